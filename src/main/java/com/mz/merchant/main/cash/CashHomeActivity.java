/*
 * Shows the cash account's withdrawable and in-progress amounts, and links to the withdrawal,
 * withdrawal-record, transaction and benefit screens. The balances come from CashApi on start. The
 * apply screen receives CashBalance as its limit, and when it returns RESULT_OK the balances are
 * reloaded without a progress view.
 */
package com.mz.merchant.main.cash;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class CashHomeActivity extends BaseActivity {

    @ViewInject(R.id.cash_of_withdraw)
    private TextView mAmountWithdraw;

    @ViewInject(R.id.cash_of_withdrawing)
    private TextView mWithdrawHandling;

    /**
     * Must match the case in onActivityResult; ApplyWithDrawActivity returns RESULT_OK after a
     * completed payment.
     */
    private static final int REQUEST_APPLY_WITHDRAW = 102;

    /**
     * Null until the first load succeeds; it also controls whether the apply screen can be opened.
     */
    private CashAccountBean mCashAccount;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_cash_home);
        setTitle(R.string.cash_account);
        loadCashAccount(true);
    }

    private void showBalances() {
        // Does nothing while no account has loaded, so the views keep their previous text.
        if (mCashAccount != null) {
            mAmountWithdraw.setText(PriceFormatter.format(mCashAccount.CashBalance, 2, false));
            mWithdrawHandling.setText(PriceFormatter.format(mCashAccount.CashWithdraw, 2, false));
        }
    }

    /**
     * r true shows a progress view and a toast on failure; false only registers the request and
     * fails without a message, which the refresh after a withdrawal uses.
     */
    private void loadCashAccount(final boolean r) {
        String request = CashApi.fetchCashAccount(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject result) {
                closeProgress();
                mCashAccount = CashApi.parseAccount(result.toString());
                showBalances();
            }

            @Override
            public void onFailure(int code, String message) {
                closeProgress();
                if (r) {
                    ToastUtil.show(CashHomeActivity.this, ShareApi.extractErrorMessage(message));
                }
            }
        });
        if (r) {
            showProgress(request, false);
        } else {
            addRequestKey(request);
        }
    }

    @OnClick({R.id.left_view, R.id.transaction_detail, R.id.cash_apply_withdraw, R.id.back_arrow, R.id.withdraw_benefit, R.id.withdraw_record})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_apply_withdraw:
                // Clicks are ignored until the account has loaded, because the available balance
                // is unknown before then.
                if (mCashAccount != null) {
                    Intent intent = new Intent(this, ApplyWithDrawActivity.class);
                    // ApplyWithDrawActivity reads this as its upper limit and defaults to 0 when
                    // it is missing.
                    intent.putExtra("key_available_cash", mCashAccount.CashBalance);
                    startActivityForResult(intent, REQUEST_APPLY_WITHDRAW);
                }
                break;
            case R.id.withdraw_record:
                Intent withdraw = new Intent(this, WithdrawActivity.class);
                startActivity(withdraw);
                break;
            case R.id.transaction_detail:
                Intent transaction = new Intent(this, TransactionActivity.class);
                startActivity(transaction);
                break;
            case R.id.withdraw_benefit:
                Intent sharebenefit = new Intent(this, ShareBenefitActivity.class);
                startActivity(sharebenefit);
                break;
            // Both the back arrow and the title's left view close the screen.
            case R.id.back_arrow:
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_APPLY_WITHDRAW:
                if (resultCode == RESULT_OK) {
                    loadCashAccount(false);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
