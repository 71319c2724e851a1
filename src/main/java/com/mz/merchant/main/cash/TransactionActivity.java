/*
 * Lists the cash account's transactions. When init runs, the list is fetched through CashApi,
 * parsed, grouped by date and bound to the inherited list view. A failed load shows a failure view
 * whose click repeats the request, and an empty or unparsable result hides the list and shows the
 * empty tip.
 */
package com.mz.merchant.main.cash;

import android.graphics.Color;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTopHoverActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;

import java.util.List;

import org.json.JSONObject;

public class TransactionActivity extends BaseTopHoverActivity {

    private TransactionAdapter mTransactionAdapter;

    private List<TransactionBean> mTransactions;

    @Override
    public void init() {
        setTitle(R.string.transaction_detail);
        loadTransactions();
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

    private void loadTransactions() {
        String request = CashApi.fetchTransactions(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();
                mTransactions = CashApi.parseTransactions(json.toString());
                showTransactions();
            }

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry calls loadTransactions again, which starts a new request and a
                        // new progress view.
                        loadTransactions();
                    }
                });
            }
        });
        showProgress(request, false);
    }

    private void showTransactions() {
        // A null list from parsing is handled like an empty one.
        if (mTransactions != null && mTransactions.size() > 0) {
            // CashApi groups the transactions by date before the adapter receives them.
            mTransactionAdapter = new TransactionAdapter(this, mListView, CashApi.groupTransactionsByDate(mTransactions));
            mTransactionAdapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
            mTransactionAdapter.setEmptyColor(Color.WHITE);
            mTransactionAdapter.setEmptyText(R.string.transaction_detail_empty_tip);
            mListView.setAdapter(mTransactionAdapter);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTip.setText(R.string.transaction_detail_empty_tip);
        }
    }

    @Override
    protected void onHoverScroll(int scrollY) {
        // Hides the hover header on any scroll, whatever the value of scrollY.
        mHover.setVisibility(View.GONE);
    }
}
