/*
 * Shows the head club dynamics list. A ClubDynamicAdapter is bound to the pull-to-refresh list
 * with the HEAD_CLUB_INCOME_LIST endpoint and empty request parameters, so fetching and paging are
 * left to the adapter. The logo icon is set for the empty state, and the back view closes the
 * screen.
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
 * @Title: ClubDynamicActivity.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈动态
 * 
 */
public class ClubDynamicActivity extends BaseActivity {
    
    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
    
    private ClubDynamicAdapter adapter;
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_list);
        setTitle(ResourceUtil.getString(R.string.club_dynamic_title));
        RequestParams thisParams = new RequestParams();
        // Uses the same endpoint as TodayIncomeActivity; only the adapter class, and so the way
        // rows are shown, differs.
        adapter = new ClubDynamicAdapter(this, mListView, ApiUrls.HEAD_CLUB_INCOME_LIST, thisParams);
        mListView.setAdapter(adapter);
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
