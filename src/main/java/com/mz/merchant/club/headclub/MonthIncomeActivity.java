/*
 * Shows monthly head club income in the list provided by AccountCommonListActivity.
 * setInitDataView sets the title and a total of 0.00, then builds a MonthIncomeAdapter for the
 * current search month. It also registers a listener that passes each newly chosen month to that
 * adapter.
 */
package com.mz.merchant.club.headclub;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * @Title: MonthIncomeActivity.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈月度收益
 * 
 */
public class MonthIncomeActivity extends AccountCommonListActivity {
    
    private MonthIncomeAdapter adapter;
    
    @Override
    public void setInitDataView() {
        setTitle(R.string.head_club_income_month);
        // The listener calls methods on adapter, so a condition change must not arrive before
        // loadMonthData has created it.
        setConditonChangeListener(new ConditionChangeListener() {
            
            @Override
            public void onConditionChanged(boolean onlyRefresh, String conditionValue) {
                RequestParams thisParams = new RequestParams();
                // On each change, a new parameter set holding only Month is handed to
                // updateParams.
                thisParams.put("Month", conditionValue);
                adapter.updateParams(thisParams);
            }
        });
        setTopKeyValue(R.string.head_club_income_month_total, "0.00");
        loadMonthData(getParamSearchValue());
    }
    
    private void loadMonthData(String month) {
        RequestParams thisParams = new RequestParams();
        thisParams.put("Month", month);
        // The first request asks for pages of 20 rows along with the month.
        thisParams.put("pageSize", 20);
        adapter = new MonthIncomeAdapter(this, listView, ApiUrls.HEAD_CLUB_MONTH_INCOME_LIST, thisParams);
        listView.setAdapter(adapter);
    }
    
    @OnClick(R.id.left_view)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
                
            default:
                break;
        }
    }
}
