/*
 * Lists daily profit totals for one month in a pull-to-refresh list. The adapter is built with the
 * month from the current search condition. Each later condition change replaces its request
 * parameters with the new month. The shop list from the intent is handed on, so tapping a day
 * opens ToDayProfitActivity for those shops.
 */
package com.mz.merchant.main.profit;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.club.headclub.AccountCommonListActivity;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

import java.util.List;

/**
 * 月收益界面
 */
public class MonthProfitActivity extends AccountCommonListActivity {
    public static final String SHOP_ID_LIST = "shop_id_list";
    private MonthProfitAdapter profitAdapter;
    /**
     * The same page size is sent in the first request and in every condition-change request.
     */
    private int pageSize = 31;
    private List<GoodsHomeBean> shopList;//店铺集合

    @OnClick({R.id.left_view})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    public void setInitDataView() {
        setTitle(R.string.month_profit);
        // This list is only passed along to the adapter; ToDayProfitActivity shows its empty view
        // when it arrives null or empty.
        shopList = (List<GoodsHomeBean>) getIntent().getSerializableExtra(SHOP_ID_LIST);

        setConditonChangeListener(new ConditionChangeListener() {

            @Override
            public void onConditionChanged(boolean isFirstPage, String condition) {
                RequestParams httpParams = new RequestParams();
                httpParams.put("Month", condition);
                httpParams.put("pageSize", pageSize);
                profitAdapter.updateParams(httpParams);
            }
        });
        RequestParams httpParams = new RequestParams();
        httpParams.put("Month", getParamSearchValue());
        httpParams.put("pageSize", pageSize);
        profitAdapter = new MonthProfitAdapter(this, listView,
                ApiUrls.MONTH_PROFIT_LIST, httpParams, shopList);

        listView.setAdapter(profitAdapter);
        profitAdapter.setEmptyIcon(R.drawable.no_comment_icon);
    }
}
