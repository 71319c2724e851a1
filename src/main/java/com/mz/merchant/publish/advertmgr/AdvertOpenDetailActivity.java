/*
 * Lists the open details of one red packet throw, chosen by the throw_code extra, through
 * RedPacketOpenDetailAdapter against ApiUrls.REDBAG_OPEN_DETAIL.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 功能：直接投放，开启详情
 *
 */
public class AdvertOpenDetailActivity extends BaseActivity {
    @ViewInject(R.id.my_advert_list)
    private PullToRefreshSwipeListView mListView;
    private RedPacketOpenDetailAdapter detailAdapter;
    /**
     * Sent as RedbagThrowCode; read with -1L as the default, and left at 0 if the activity has no
     * intent.
     */
    private long throwCode;

    private void loadOpenDetail() {
        RequestParams params = new RequestParams();
        params.put("RedbagThrowCode", throwCode);
        // The first call builds the adapter with these params; a later call refreshes the existing
        // adapter and does not pass the new params to it.
        if (detailAdapter == null) {
            detailAdapter = new RedPacketOpenDetailAdapter(this, mListView, ApiUrls.REDBAG_OPEN_DETAIL, params);
            mListView.setAdapter(detailAdapter);
        } else {
            detailAdapter.refresh();
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_list);
        setTitle(R.string.direct_advert_open_detial);
        Intent intent = getIntent();
        if (intent != null) {
            throwCode = IntentUtil.getLongExtra(intent, "throw_code", -1L);
        }
        // Runs after throwCode is read, because the request params are built from it.
        loadOpenDetail();
    }

    @OnClick({ R.id.left_view })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                AdvertOpenDetailActivity.this.finish();
                break;
        }
    }

}
