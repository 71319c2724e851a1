/*
 * Shows a pull-to-refresh list of a club's partners. The club code comes from the launching
 * intent, and setupList builds a BusinessPartnerAdapter that pages the partner-list endpoint with
 * list type 1 and ten rows per page. The back button finishes the screen, and setHeaderText fills
 * the explanation line with group and member counts through a format string.
 */
package com.mz.merchant.club.myclub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 核心合伙人
 */

public class CorePartnerActivity extends BaseActivity {
    /**
     * The list view is handed to the adapter, and the adapter is built with clubCode, so the code
     * must be read before setupList runs.
     */
    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
    /**
     * Header line that only setHeaderText writes to.
     */
    @ViewInject(R.id.explian)
    private TextView mExplain;
    
    private BusinessPartnerAdapter adapter;
    /**
     * Sent as the ListType request parameter and also passed to the adapter, so both see the same
     * value.
     */
    private int listType = 1;
    private long clubCode;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_core_partner);
        setTitle(R.string.core_partner);
        // Falls back to 0 when the intent carries no club code.
        clubCode = IntentUtil.getLongExtra(getIntent(), "club_code", 0L);
        
        setupList();
    }

    @OnClick({
            R.id.left_view,
    })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    private void setupList() {
        RequestParams params = new RequestParams();
        params.put("ListType", Integer.valueOf(listType));
        params.put("pageSize", Integer.valueOf(10));
        adapter = new BusinessPartnerAdapter(this, mListView, ApiUrls.CLUB_PARTNER_LIST,
                params, listType, clubCode);
        mListView.setAdapter(adapter);
        // Inflated with no parent view and handed to the adapter as its empty-list view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_my_expand_partner_empty, null);
        adapter.setEmptyView(emptyView);
    }

    public void setHeaderText(int groupCount, int memberCount) {
        mExplain.setText(ResourceUtil.getString(R.string.partner_list_header, groupCount, memberCount));
    }
}
