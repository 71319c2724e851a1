/*
 * Feeds a ViewPager with one ImageView per page. Each page loads its URL through the shared
 * ImageLoader, and a tap opens ImageViewActivity with the whole URL list. With two or more URLs
 * the page count is Integer.MAX_VALUE and each position is folded back onto the list with a
 * modulo, so the pager can be swiped without end. setAllowClick turns the tap action off.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;

public class AdvertImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> items;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions;
    private boolean allowClick = true;

    public AdvertImagePagerAdapter(Context context, ArrayList<String> items) {
        super();
        this.context = context;
        this.items = items;
        this.imageLoader = ImageLoader.getInstance(context);
        this.imageOptions = BitmapHelper.buildOptionsForStyle(3055);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = null;
        imageView = new ImageView(this.context);
        // Page height is derived from screen width; for example, a 690 px wide screen gives 690 /
        // 0.69 = 1000 px.
        int height = (int) (ResourceUtil.getDisplayMetrics().widthPixels / 0.69);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Positions run far past the list when getCount reports Integer.MAX_VALUE; with 3 URLs,
        // position 7 maps to index 1.
        String url = items.get(position % items.size());
        imageLoader.displayImage(url, imageView, imageOptions);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allowClick) {
                    // With exactly two URLs the raw, unwrapped position is passed on, while any
                    // other size passes the wrapped index.
                    if (items != null && items.size() == 2) {
                        context.startActivity(new Intent(context, ImageViewActivity.class)
                                .putExtra("imagePathKey", items)
                                .putExtra("imagePositionKey", position));
                    } else {
                        context.startActivity(new Intent(context, ImageViewActivity.class)
                                .putExtra("imagePathKey", items)
                                .putExtra("imagePositionKey", position % items.size()));
                    }
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages, 0 or 1 URL gives exactly that many pages, and 2 or more give
        // the effectively endless count.
        return items == null ? 0 : items.size() <= 1 ? items.size()
                : Integer.MAX_VALUE;
    }

    public void setAllowClick(boolean val) {
        this.allowClick = val;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

}
