/*
 * Lists advert drafts in a pull-to-refresh list backed by DraftBoxAdapter, which requests
 * ApiUrls.ADVERT_LIST with Status fixed at 0. addViewIntoContent adds the layout before setupList
 * runs, since setupList uses mListView. When the list is empty, a button opens AdvertAddActivity
 * for a result, and a RESULT_OK return refreshes the adapter.
 */
package com.mz.merchant.publish.advertmgr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 功能：广告草稿箱
 */
public class DraftBoxActivity extends BaseActivity {
    @ViewInject(R.id.order_refresh_list)
    private PullToRefreshSwipeListView mListView;
    private DraftBoxAdapter adapter;

    @SuppressLint("InflateParams")
    private void setupList() {
        RequestParams params = new RequestParams();
        // Status 0 is sent to the same endpoint AdvertListFragment uses, which takes its status
        // from setArgmentType.
        params.put("Status", 0);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_send_advert_consume_empty, null);
        ImageView bgView = (ImageView) emptyView.findViewById(R.id.gold_no_data_img);
        bgView.setImageDrawable(getResources().getDrawable(R.drawable.no_silver_list_data_icon));
        TextView tvTip = (TextView) emptyView.findViewById(R.id.gold_no_data_tip);
        tvTip.setText(R.string.silver_check_box_nodata);
        Button btn = (Button) emptyView.findViewById(R.id.goto_other_page);
        btn.setText(R.string.create_silver_advert);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DraftBoxActivity.this, AdvertAddActivity.class).putExtra("add_type", 0)
                        .putExtra("throw_type", 100);
                // Request code 1001 is not checked in onActivityResult; any RESULT_OK return
                // triggers the refresh.
                startActivityForResult(intent, 1001);
            }
        });
        adapter = new DraftBoxAdapter(this, mListView, ApiUrls.ADVERT_LIST, params);
        adapter.setEmptyView(emptyView);
        mListView.setAdapter(adapter);
        // Puts the list into its refreshing state straight away instead of waiting for the user to
        // pull.
        mListView.setRefreshing();
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_order);
        setTitle(R.string.direct_advert_draft_title);
        setupList();
    }

    @OnClick({ R.id.left_view, 2131297242 })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled add screen, leaves the list as it
        // is.
        if (resultCode == RESULT_OK) {
            adapter.refresh();
        }
    }

}
