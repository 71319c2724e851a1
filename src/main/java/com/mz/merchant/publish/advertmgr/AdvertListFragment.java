/*
 * Shows a list of adverts filtered by a status value, in a pull-to-refresh list backed by
 * AdvertListAdapter, which requests ApiUrls.ADVERT_LIST. The host should call setArgmentType
 * before initData, because initData sends the status as the Status parameter when it first builds
 * the adapter. That first call also builds an empty view whose button opens AdvertAddActivity.
 * Later initData or doRefresh calls only refresh the same adapter.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 功能：投放列表页面
 *
 */
public class AdvertListFragment extends BaseFragment {
    @ViewInject(R.id.order_refresh_list)
    private PullToRefreshSwipeListView mListView;
    private AdvertListAdapter adapter;
    /**
     * Status filter sent with the list request; it stays 0 until setArgmentType is called.
     */
    private int status;

    public void doRefresh() {
        // Before initData has built the adapter there is nothing to reload, so the call does
        // nothing.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public View getContainerView() {
        View view = View.inflate(mContext, R.layout.activity_order, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams();
        params.put("Status", status);
        // The adapter and empty view are built only once; the else branch reuses them, so repeated
        // initData calls reload instead of stacking new adapters.
        if (adapter == null) {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_send_advert_consume_empty, null);
            ImageView bgView = (ImageView) emptyView.findViewById(R.id.gold_no_data_img);
            bgView.setImageDrawable(getResources().getDrawable(R.drawable.no_silver_list_data_icon));
            TextView tvTip = (TextView) emptyView.findViewById(R.id.gold_no_data_tip);
            tvTip.setText(R.string.no_silver_list_data);
            Button btn = (Button) emptyView.findViewById(R.id.goto_other_page);
            btn.setText(R.string.silver_manage_new_title);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AdvertAddActivity.class)
                            .putExtra("add_type", 0)
                            .putExtra("throw_type", 100);
                    startActivity(intent);
                }
            });
            adapter = new AdvertListAdapter(mContext, mListView, ApiUrls.ADVERT_LIST, params, status);
            adapter.setEmptyView(emptyView);
            mListView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }
    }

    /**
     * 功能：设置列表页面类型
     */
    public void setArgmentType(Integer type) {
        // Unboxes the argument, so a null type throws NullPointerException.
        status = type.intValue();
    }

}
