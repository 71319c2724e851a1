/*
 * Shows a swipeable image pager with an "n/total" page label. setAdapter installs the URLs,
 * applies the click and indicator flags, sets the scroll interval and starts auto scroll, so those
 * flags must be set before it. The page listener then keeps mCurrentPage and the label in step as
 * pages change.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;

/**
 * 水平滚动的图片控件
 */
public class AdvertTemplateHorizontalImageView extends LinearLayout {
    private Context mContext;
    private ScrollerViewPager mViewPager;
    private TextView mPageIndexText;
    private AdvertImagePagerAdapter mAdapter;
    private ArrayList<String> mImageUrls;
    private int mCurrentPage = 0;   //当前图片索引
    private boolean mNeedIndicator = true;
    private boolean mCanClick = true;//是否支持点击事件

    public AdvertTemplateHorizontalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    //***************************************初始化方法*********************************************************************************************/
    //初始化视图
    private void initView() {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, then added filling this layout in both directions.
        View view = mInflater.inflate(R.layout.layout_template_horizontal_scroll_images, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager = (ScrollerViewPager) view.findViewById(R.id.scroll_view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates index and label on every selection, using the URL list stored by
                // setAdapter.
                mCurrentPage = position;
                mPageIndexText.setText(getCurrentPageStr() + "");
            }
        });

        mPageIndexText = (TextView) view.findViewById(R.id.page_change_text_view);

    }

    /**
     * 启动自动滚动
     */
    public void startAutoScroll() {
        if (mViewPager != null) {
            mViewPager.startAutoScroll();
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
    }

    /**
     * 获得当前页码
     *
     * @return
     */
    public String getCurrentPageStr() {

        // Example: position 4 with 3 images gives 4 % 3 + 1 = 2, shown as "2/3".
        return (mCurrentPage % mImageUrls.size() + 1) + "/" + mImageUrls.size();
    }


    /**
     * 设置适配器
     *
     * @param urls
     */
    public void setAdapter(ArrayList<String> urls) {
        // Null or empty lists are ignored, leaving any earlier adapter and label as they were.
        if (urls != null && urls.size() > 0) {
            mImageUrls = urls;
            mAdapter = new AdvertImagePagerAdapter(mContext, mImageUrls);
            mViewPager.setAdapter(mAdapter);
            // mCanClick and mNeedIndicator are read only in this method, so setIsCanClick and
            // setNeedIndicateView take effect only when called before setAdapter.
            mAdapter.setAllowClick(mCanClick);

            mViewPager.setInterval(3000);
            if (mNeedIndicator) {
                mPageIndexText.setVisibility(View.VISIBLE);
                mPageIndexText.setText(getCurrentPageStr() + "");
                // Auto scroll starts only with the indicator shown and more than one image.
                if (mImageUrls.size() > 1) {
                    mViewPager.startAutoScroll();//开启滚动
                }
            } else {
                mPageIndexText.setVisibility(View.GONE);
            }


        }
    }

    /**
     * 设置是否能点击
     *
     * @param flag
     */
    public void setIsCanClick(boolean flag) {
        mCanClick = flag;
    }

    /**
     * 设置分页控件是否显示
     *
     * @param flag
     */
    public void setNeedIndicateView(boolean flag) {
        mNeedIndicator = flag;
    }
}
