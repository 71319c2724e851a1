/*
 * Lists the head club's daily income. A TodayIncomeAdapter is bound to the pull-to-refresh list
 * with the HEAD_CLUB_INCOME_LIST endpoint and no extra parameters, which leaves loading and paging
 * to the adapter. The back view closes the screen.
 */
package com.mz.merchant.club.headclub;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * @Title: TodayIncomeActivity.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈每日收益
 * 
 */
public class TodayIncomeActivity extends BaseActivity {

    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
    
    private TodayIncomeAdapter adapter;
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_list);
        setTitle(ResourceUtil.getString(R.string.head_club_income_day));
        RequestParams thisParams = new RequestParams();
        // Shares its endpoint with ClubDynamicActivity; the adapter class decides how the rows are
        // shown.
        adapter = new TodayIncomeAdapter(this, mListView, ApiUrls.HEAD_CLUB_INCOME_LIST, thisParams);
        mListView.setAdapter(adapter);
        // The logo is used as the icon shown when the list is empty.
        adapter.setEmptyIcon(R.drawable.logo);
        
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
