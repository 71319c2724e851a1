/*
 * Loads one shop's profit orders into a pull-to-refresh list. initData reads the shop id, type and
 * date from the arguments that ToDayProfitActivity sets. It picks the endpoint and Day parameter
 * from the type, then hands them to TodayProfitAdapter.
 */
package com.mz.merchant.main.profit;

import android.os.Bundle;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToDayProfitFragment extends BaseFragment {

    private String url;
    private TodayProfitAdapter listAdapter;
    private long merchantId;
    private int profitType;
    private String profitDate;

    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;

    @Override
    public View getContainerView() {
        View layout = View.inflate(getActivity(), R.layout.activity_list, null);
        // 依赖注入
        ViewUtils.inject(ToDayProfitFragment.this, layout);
        return layout;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, merchantId and profitType both stay 0, which falls into the
        // expected-profit branch below.
        if (bundle != null) {
            merchantId = bundle.getLong(ToDayProfitActivity.MERCHANT_ID);
            profitType = bundle.getInt(ToDayProfitActivity.PROFIT_TYPE, 0);
            profitDate = bundle.getString(ToDayProfitActivity.PROFIT_DATE);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());

        RequestParams httpParams = new RequestParams();
        // Type 1 requests the day list for today, and type 3 requests it for the passed date. Any
        // other type, including 2, requests the expected list without a Day parameter.
        if (profitType == 1) {
            url = ApiUrls.DAY_PROFIT_LIST;
            httpParams.put("Day", date);
        } else if (profitType == 3) {
            url = ApiUrls.DAY_PROFIT_LIST;
            httpParams.put("Day", profitDate);
        } else {
            url = ApiUrls.EXPECTED_PROFIT_LIST;
        }
        // ShopId is added for every type.
        httpParams.put("ShopId", merchantId);
        listAdapter = new TodayProfitAdapter(mContext, mListView, url,
                httpParams, profitType);
        mListView.setAdapter(listAdapter);
    }
}
