/*
 * Template layout that shows a horizontal image carousel from a list of URLs, or an empty-list tip
 * when that list is null or empty.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 图片轮播布局
 *
 */
public class AdvertPictureCarouselView extends BaseTemplateLayout {

    public AdvertTemplateHorizontalImageView scrollView;
    private boolean clickable = true;

    public AdvertPictureCarouselView(Context context) {
        super(context);
    }

    @Override
    public void initContent() {
        setContentLayout(R.layout.layout_template_scroll_view);
        // initContent must run before setAdapter, because scrollView is only assigned here.
        scrollView = (AdvertTemplateHorizontalImageView) contentView.findViewById(R.id.advert_template_scroll);
    }

    public void setAdapter(ArrayList<String> adapter) {
        // The click flag reaches the carousel only at this point, so setIsCanClick must be called
        // before setAdapter to take effect.
        this.scrollView.setIsCanClick(clickable);
        if (adapter == null || adapter.size() == 0) {
            scrollView.setAdapter(null);
            showEmptyTip(ResourceUtil.getString(R.string.advert_template_empty_tip_scroll), true);
            return;
        } else {
            scrollView.setAdapter(adapter);
            showEmptyTip(ResourceUtil.getString(R.string.advert_template_empty_tip_scroll), false);
        }
    }

    public void setIsCanClick(boolean clickable) {
        this.clickable = clickable;
    }

}
