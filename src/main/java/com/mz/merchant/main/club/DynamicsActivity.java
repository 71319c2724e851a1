/*
 * Club dynamics list screen, opened from the banner header's hot row and from banner type 3. It
 * reuses the order management layout and list id, tints the list background, and lets
 * DynamicsAdapter load pages from the club dynamics url. The left title button finishes the
 * screen.
 */
package com.mz.merchant.main.club;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class DynamicsActivity extends BaseActivity {

    @ViewInject(R.id.order_management)
    private PullToRefreshSwipeListView mListView;
    private DynamicsAdapter adapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_order_management);
        setTitle(R.string.club_dynamics);
        mListView.setBackgroundResource(R.color.layout_blue);
        adapter = new DynamicsAdapter(this, mListView, ApiUrls.CLUB_DYNAMICS, null);
        mListView.setAdapter(adapter);
    }

    @OnClick({R.id.left_view})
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
