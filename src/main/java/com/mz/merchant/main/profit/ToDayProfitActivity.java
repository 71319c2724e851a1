/*
 * Shows profit for a list of shops as a FancyCoverFlow header of shops above a pager with one
 * ToDayProfitFragment per shop, kept on the same index. PROFIT_TYPE picks the title and the shown
 * date: 1 and 2 show today, and any other value shows PROFIT_DATE. The same type and date go into
 * each fragment's arguments. With no shops, only the empty view is shown.
 */
package com.mz.merchant.main.profit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.FragmentListAdapter;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.LazyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToDayProfitActivity extends BaseActivity {
    public final static String PROFIT_TYPE = "profit_type";
    public final static String MERCHANT_ID = "merchant_id";
    public final static String PROFIT_DATE = "profit_date";
    @ViewInject(R.id.pager)
    private LazyViewPager mPager;

    @ViewInject(R.id.fancy_cover_flow_Rl)
    private RelativeLayout mFlowrl;

    @ViewInject(R.id.fancy_cover_flow)
    private FancyCoverFlow mFlow;

    @ViewInject(R.id.gold_transaction_empty)
    private LinearLayout mEmptyView;
    @ViewInject(R.id.date)
    private TextView mDate;// 当前日期
    private List<GoodsHomeBean> shopList;
    private int profitType;
    private String profitDate;
    private ShopAdapter headerAdapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_today_profit);
        // initData runs after the layout is added because it sets text and visibility on that
        // layout's views.
        initData();
    }

    private void initData() {
        profitType = getIntent().getIntExtra(PROFIT_TYPE, 0);
        profitDate = getIntent().getStringExtra(PROFIT_DATE);
        shopList = (List<GoodsHomeBean>) getIntent().getSerializableExtra(
                MonthProfitActivity.SHOP_ID_LIST);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        if (profitType == 1) {
            setTitle(R.string.head_club_income_day);
            mDate.setText(date);
        } else if (profitType == 2) {
            setTitle(R.string.expected_return);
            mDate.setText(date);
        } else {
            setTitle(R.string.every_day_income);
            // PROFIT_DATE is used only in this branch; types 1 and 2 ignore it.
            mDate.setText(DateFormatter.format(profitDate, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd"));
        }
        if (shopList != null && shopList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            notifyHeader(shopList);
            setupPager();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mFlowrl.setVisibility(View.GONE);
            mDate.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);
        }

    }

    private void setupPager() {
        List<Fragment> overList = new ArrayList<Fragment>();

        // One fragment is created per shop in list order, so pager index i matches cover flow
        // position i.
        for (GoodsHomeBean shopBean : shopList) {
            ToDayProfitFragment innerBillFragment = new ToDayProfitFragment();
            Bundle b = new Bundle();
            // ToDayProfitFragment reads this back and sends it as ShopId in its request.
            b.putLong(MERCHANT_ID, shopBean.ShopId);
            b.putInt(PROFIT_TYPE, profitType);// 传递类型
            b.putString(PROFIT_DATE, profitDate);// 传递date
            innerBillFragment.setArguments(b);
            overList.add(innerBillFragment);
        }

        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(
                getSupportFragmentManager(), overList);
        mPager.setAdapter(fragmentListAdapter);
        mPager.setSrollState(false);
    }

    @OnClick({R.id.left_view,})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    /**
     * 填充数据adapter
     *
     * @param data
     */
    public void notifyHeader(List<GoodsHomeBean> data) {
        if (headerAdapter == null) {
            // ShopAdapter has to be a CoverFlowAdapter, since FancyCoverFlow.setAdapter throws for
            // any other adapter.
            headerAdapter = new ShopAdapter(this, data);
            mFlow.setAdapter(headerAdapter);
            headerAdapter.notifyDataSetChanged();
            mFlow.setUnselectedAlpha(0.7f);// 设置非选择透明度
            mFlow.setUnselectedSaturation(0.8f);// 饱和度
            mFlow.setUnselectedScale(0.86f);// 缩放度
            mFlow.setSpacing(0);
            // A rotation of 0 skips the camera step, leaving alpha, saturation and scale. With an
            // action distance of px40, a cover at least that far from center gets the full
            // unselected values, such as alpha 0.7 and scale 0.86.
            mFlow.setMaxRotation(0);
            mFlow.setScaleDownGravity(0.5f);
            mFlow.setActionDistance(ResourceUtil.getDimensionPixelSize(R.dimen.px40));
            mFlow.setSelection(1);
            mFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // arg2 is the selected cover's adapter position and is used directly as the
                    // pager index.
                    mPager.setCurrentItem(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } else {
            // Later calls refresh only the header; the pager built in setupPager is not rebuilt.
            headerAdapter.updateShops(data);
        }
    }
}
