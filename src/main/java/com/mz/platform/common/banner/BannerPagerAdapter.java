/*
 * Feeds a ViewPager with one ImageView page per BannerBean and loads each image through
 * ImageLoader with options built from the given style. With loop on and at least two banners, the
 * page count is effectively unbounded and positions wrap around the list by modulo. With
 * viewOnClick, tapping a page opens ImageViewActivity over all banner images, starting at the
 * tapped one.
 */
package com.mz.platform.common.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播适配器
 */
public class BannerPagerAdapter extends PagerAdapter
{
    private Context context;
    private List<BannerBean> banners;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions;
    // 两张以上时无限循环
    private boolean loop;
    // 点击图片查看大图
    private boolean viewOnClick;

    /**
     * 循环显示，点击不查看大图
     *
     * @param style 图片显示样式，见BitmapHelper.buildOptionsForStyle
     */
    public BannerPagerAdapter(Context context, List<BannerBean> banners, int style)
    {
        this(context, banners, style, true, false);
    }

    public BannerPagerAdapter(Context context, List<BannerBean> banners, int style, boolean loop, boolean viewOnClick)
    {
        this.context = context;
        this.banners = banners;
        this.loop = loop;
        this.viewOnClick = viewOnClick;
        imageLoader = ImageLoader.getInstance(context);
        imageOptions = BitmapHelper.buildOptionsForStyle(style);
    }

    @Override
    public int getCount()
    {
        if (banners == null)
        {
            return 0;
        }
        // Integer.MAX_VALUE pages make the pager seem endless, and a single banner never loops.
        // For example, 3 banners give MAX_VALUE with loop and 3 without it.
        return loop && banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Maps any pager position to a list index: with 3 banners, position 7 shows banner 1. A
        // null or empty list gives a count of 0, so no page is asked for then.
        final int index = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(banners.get(index).Image, imageView, imageOptions);
        if (viewOnClick)
        {
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The path list is rebuilt from banners on each tap, so the viewer receives
                    // every image and index selects the tapped one.
                    ArrayList<String> paths = new ArrayList<String>();
                    for (BannerBean banner : banners)
                    {
                        paths.add(banner.Image);
                    }
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putStringArrayListExtra(ImageViewActivity.IMAGE_PATH_KEY, paths);
                    intent.putExtra(ImageViewActivity.IMAGE_POSITION_KEY, index);
                    context.startActivity(intent);
                }
            });
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Each page is a plain ImageView that is also its own key, which isViewFromObject relies
        // on; removing it keeps the container from collecting old pages.
        container.removeView((View) object);
    }
}
