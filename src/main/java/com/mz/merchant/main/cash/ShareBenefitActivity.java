/*
 * Lists the merchant's shared-benefit entries. When init runs, the list is fetched through
 * CashApi, parsed, grouped by date and bound to the inherited list view. A failed load shows a
 * failure view whose click repeats the request, and an empty or unparsable result shows the empty
 * tip instead of the list.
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

public class ShareBenefitActivity extends BaseTopHoverActivity {

    private BenefitAdapter mBenefitAdapter;
    private List<BenefitBean> mBenefits;

    @Override
    public void init() {
        setTitle(R.string.share_benefit);
        loadBenefits();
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

    private void loadBenefits() {
        String request = CashApi.fetchBenefits(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();
                mBenefits = CashApi.parseBenefits(json.toString());
                showBenefits();
            }

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry calls loadBenefits again, which starts a new request and a new
                        // progress view.
                        loadBenefits();
                    }
                });
            }
        });
        showProgress(request, true);
    }

    private void showBenefits() {
        // A null list from parsing is handled like an empty one.
        if (mBenefits != null && mBenefits.size() > 0) {
            mBenefitAdapter = new BenefitAdapter(this, mListView, CashApi.groupBenefitsByDate(mBenefits));
            // These settings apply only inside the adapter; the empty branch below sets the
            // inherited empty view directly.
            mBenefitAdapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
            mBenefitAdapter.setEmptyColor(Color.WHITE);
            mBenefitAdapter.setEmptyText(R.string.benefit_empty_tip);
            mListView.setAdapter(mBenefitAdapter);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTip.setText(R.string.benefit_empty_tip);
        }
    }

    /**
     * Hover scrolling is ignored here, unlike in TransactionActivity.
     */
    @Override
    protected void onHoverScroll(int scrollY) {

    }
}
