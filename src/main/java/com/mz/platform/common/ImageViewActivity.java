/*
 * Shows a full-screen pager of images taken from a list of network URLs or local paths in the
 * intent, starting at a given index and closing when any image is tapped. addViewIntoContent reads
 * the extras, attaches the adapter and keeps the "n/total" label in step through a page-change
 * listener. The inner adapter builds one ImageView per page and hands it to the shared image
 * loader with screen-sized options.
 */
package com.mz.platform.common;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览一组图片(网络地址或本地路径)，点击图片关闭
 */
public class ImageViewActivity extends BaseActivity
{
    /**
     * 图片地址列表，ArrayList<String>
     */
    public static final String IMAGE_PATH_KEY = "imagePathKey";

    /**
     * 首先显示的图片下标
     */
    public static final String IMAGE_POSITION_KEY = "imagePositionKey";

    @ViewInject(R.id.image_view_pager)
    private ViewPager mPager;

    @ViewInject(R.id.image_view_index)
    private TextView mIndex;

    private ArrayList<String> imagePaths;

    @Override
    public void addViewIntoContent()
    {
        setHeadVisible(false);
        addView(R.layout.activity_image_view);
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra(IMAGE_PATH_KEY);
        // A missing extra becomes an empty list, so getCount and the index label never read a null
        // list.
        if (imagePaths == null)
        {
            imagePaths = new ArrayList<String>();
        }
        int position = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
        mPager.setAdapter(new ImagePagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                showIndex(position);
            }
        });
        mPager.setCurrentItem(position);
        // Reads back the pager's actual current item rather than the requested position, because
        // the label must also be set when no page-selected event fires, as on the first page.
        showIndex(mPager.getCurrentItem());
    }

    private void showIndex(int position)
    {
        // Shows a one-based index, e.g. page position 2 of 5 images reads "3/5".
        mIndex.setText((position + 1) + "/" + imagePaths.size());
    }

    private class ImagePagerAdapter extends PagerAdapter
    {
        private ImageLoader imageLoader = ImageLoader.getInstance(ImageViewActivity.this);
        /**
         * Built once per adapter, so every page shares the same options sized to the screen width
         * and height.
         */
        private ImageOptions options = BitmapHelper.buildDisplayOptions(0, ResourceUtil.getScreenWidth(),
                ResourceUtil.getScreenHeight());

        @Override
        public int getCount()
        {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The key returned by instantiateItem is the ImageView itself, so a view matches only
            // its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView imageView = new ImageView(ImageViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.displayImage(imagePaths.get(position), imageView, options);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping any image closes the whole viewer, not just the current page.
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The key object is the ImageView that instantiateItem added, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }
}
