/*
 * Wraps a ScrollerViewPager and a PointIndicateView into a view that installs itself in a caller's
 * container. The constructor inflates the layout, replaces whatever the container held, then feeds
 * the URLs to updateImages. Each update builds a fresh BannerPagerAdapter and rebinds the
 * indicator. The owning screen drives startAutoScroll and stopAutoScroll from its own pause and
 * resume.
 */
package com.mz.merchant.main.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.common.banner.BannerBean;
import com.mz.platform.common.banner.BannerPagerAdapter;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺、商品图片的自动轮播，放进给定的容器，点击图片查看大图
 */
public class ShopBannerView extends FrameLayout
{
    private ScrollerViewPager viewPager;
    private PointIndicateView indicator;

    public ShopBannerView(Context context, LinearLayout container, List<String> urls)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_shop_banner_view, this);
        viewPager = (ScrollerViewPager) findViewById(R.id.shop_banner);
        indicator = (PointIndicateView) findViewById(R.id.shop_banner_point);
        // Clearing first means a repeated construction into the same container replaces the
        // earlier banner instead of stacking a second one.
        container.removeAllViews();
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateImages(urls);
    }

    /**
     * 换成新的图片并从第一张开始轮播
     */
    public void updateImages(List<String> urls)
    {
        List<BannerBean> banners = new ArrayList<BannerBean>();
        // A null list yields zero banners, so the pager is empty and the indicator is hidden.
        if (urls != null)
        {
            for (String url : urls)
            {
                BannerBean banner = new BannerBean();
                banner.Image = url;
                banners.add(banner);
            }
        }
        viewPager.setAdapter(new BannerPagerAdapter(getContext(), banners, 3011, true, true));
        indicator.bindViewPager(viewPager, banners.size(), 0, true, null);
        // 只有一张时不显示圆点
        indicator.setVisibility(banners.size() > 1 ? VISIBLE : GONE);
        startAutoScroll();
    }

    public void startAutoScroll()
    {
        viewPager.startAutoScroll();
    }

    public void stopAutoScroll()
    {
        viewPager.stopAutoScroll();
    }
}
