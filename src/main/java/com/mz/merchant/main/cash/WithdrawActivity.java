/*
 * Lists the merchant's withdrawal records. When init runs, the list is styled, then the records
 * are fetched through CashApi, parsed and bound to the inherited list view. A failed load shows a
 * failure view whose click repeats the request, and an empty or unparsable result hides the list
 * and shows the empty tip.
 */
package com.mz.merchant.main.cash;

import android.graphics.Color;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTopHoverActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.util.List;

import org.json.JSONObject;

public class WithdrawActivity extends BaseTopHoverActivity {

    private WithdrawAdapter mWithdrawAdapter;

    private List<WithdrawBean> mWithdraws;

    @Override
    public void init() {
        setTitle(R.string.withdraw_record);
        // Sets a white background, and on the list wrapped inside the refreshable sticky-header
        // view sets dividers of zero height with a transparent drawable.
        mListView.setBackgroundResource(R.color.layout_white);
        mListView.getRefreshableView().getWrappedList().setDividerHeight(0);
        mListView.getRefreshableView().getWrappedList().setDivider(getResources().getDrawable(android.R.color.transparent));
        loadWithdraws();
    }

    @OnClick({R.id.left_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadWithdraws() {
        String request = CashApi.fetchWithdrawRecords(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();
                mWithdraws = CashApi.parseWithdraws(json.toString());
                showWithdraws();
            }

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry calls loadWithdraws again, which starts a new request and a
                        // new progress view.
                        loadWithdraws();
                    }
                });
            }
        });
        showProgress(request, false);
    }

    private void showWithdraws() {
        // A null list from parsing is handled like an empty one.
        if (mWithdraws != null && mWithdraws.size() > 0) {
            // Unlike the transaction and benefit screens, the records go to the adapter ungrouped,
            // in the order they were parsed.
            mWithdrawAdapter = new WithdrawAdapter(this, mListView, mWithdraws);
            mWithdrawAdapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
            mWithdrawAdapter.setEmptyColor(Color.WHITE);
            mWithdrawAdapter.setEmptyText(R.string.withdraw_record_empty_tip);
            mListView.setAdapter(mWithdrawAdapter);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTip.setText(R.string.withdraw_record_empty_tip);
        }
    }

    @Override
    protected void onHoverScroll(int scrollY) {

    }
}
