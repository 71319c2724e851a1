/*
 * Screen for withdrawing cash to a bound Alipay account. The caller passes the available balance.
 * Every edit of the amount field is checked against a minimum of 200 and that balance, and the
 * result sets the colour of the balance line and enables or disables the confirm button. The bound
 * account is fetched on start and again after the add-account screen returns. Confirming hands the
 * amount and the account to PaymentDialogActivity, and an OK result from it finishes this screen
 * with RESULT_OK, so CashHomeActivity reloads its balances.
 */
package com.mz.merchant.main.cash;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.mine.AddAlipayAccountActivity;
import com.mz.merchant.mine.AlipayAccountActivity;
import com.mz.merchant.mine.AlipayAccountBean;
import com.mz.merchant.payment.PaymentDialogActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

public class ApplyWithDrawActivity extends BaseActivity {

    @ViewInject(R.id.withdraw_alipay_value)
    private EditTextDel mInput;

    @ViewInject(R.id.withdraw_alipay_all)
    private Button mWithdrawAll;

    @ViewInject(R.id.withdraw_alipay_confirm)
    private Button mWithdraw;

    @ViewInject(R.id.withdraw_alipay_account_wrapper)
    private LinearLayout mAlipayAccountWrapper;

    @ViewInject(R.id.withdraw_alipay_add)
    private TextView mAddAlipayAccount;

    @ViewInject(R.id.withdraw_alipay_account)
    private TextView mAlipayAccount;

    @ViewInject(R.id.withdraw_alipay_name)
    private TextView mAlipayName;

    @ViewInject(R.id.withdraw_available_cash)
    private TextView mAvailableCashAmount;

    @ViewInject(R.id.withdraw_available_cash_tip)
    private TextView mAvailableCashTip;

    /**
     * Balance passed by the caller under key_available_cash, 0 when absent; it is the upper bound
     * for a valid amount.
     */
    private double mAvailableCash;

    /**
     * Null until the account request succeeds with a parsable account; submitting and the top row
     * both branch on it.
     */
    private AlipayAccountBean mAlipayAccountInfo;

    /**
     * Smallest amount accepted, in the same unit as mAvailableCash.
     */
    private final int mMinWithdraw = 200;

    private static final int REQUEST_ADD_ALIPAY_ACCOUNT = 101;
    private static final int REQUEST_PAYMENT_DIALOG = 102;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_apply_cash_withdraw);
        setTitle(R.string.apply_to_withdraw);
        Intent intent = getIntent();
        if (intent != null) {
            mAvailableCash = intent.getDoubleExtra("key_available_cash", 0);
        }
        // The button starts disabled, since 0 is below the minimum.
        updateWithdrawButton(0);
        mAvailableCashAmount.setText(ResourceUtil.getString(R.string.available_cash_amount, PriceFormatter.format(mAvailableCash, 2, false)));
        //输入框监听
        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field restores the normal balance text and disables the button.
                if (TextUtils.isEmpty(s.toString())) {
                    mAvailableCashAmount.setTextColor(ResourceUtil.getColor(R.color.grey_light_font1));
                    mAvailableCashAmount.setText(ResourceUtil.getString(R.string.available_cash_amount,
                            PriceFormatter.format(mAvailableCash, 2, false)));
                    mAvailableCashTip.setVisibility(View.VISIBLE);
                    updateWithdrawButton(0);
                } else {
                    double fvalue = 0;
                    try {
                        // Text that fails to parse, such as a lone ".", is treated as 0 and so
                        // lands in the below-minimum branch.
                        fvalue = Double.parseDouble(s.toString());
                    } catch (Exception e) {
                    }
                    updateAvailableCashView(fvalue);
                    updateWithdrawButton(fvalue);
                }
            }
        });
        //输入框最多输入两位小数
        mInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Once the existing text has a point followed by two digits, every further
                // insertion is refused. Example: dest "12.34" gives substring ".34" of length 3,
                // so "" replaces the typed text, while returning null keeps it. The check looks at
                // the whole text, not at the cursor position.
                if (dest.toString().contains(".")) {//包含小数
                    int position = dest.toString().indexOf(".");//小数点的位置
                    String substring = dest.toString().substring(position);//小数点及之后的部分
                    int length = substring.length();
                    if (length == 3) {
                        return "";//已有两位小数时，不再接受输入
                    }
                }
                return null;
            }
        }});
        // true shows the blocking progress dialog for the first load.
        loadAlipayAccount(true);

    }

    /*
    更新余额提示
     */
    private void updateAvailableCashView(double value){
        // Example with 500 available: 300 keeps the grey balance text, 600 shows
        // bad_available_cash, and 150 or 0 shows bad_available_cash1.
        if (value >= mMinWithdraw && value <= mAvailableCash) {
            mAvailableCashAmount.setTextColor(ResourceUtil.getColor(R.color.grey_light_font1));
            mAvailableCashAmount.setText(ResourceUtil.getString(R.string.available_cash_amount,
                    PriceFormatter.format(mAvailableCash, 2, false)));
            mAvailableCashTip.setVisibility(View.VISIBLE);
        } else if (value > mAvailableCash) {
            mAvailableCashAmount.setTextColor(ResourceUtil.getColor(R.color.red_font));
            mAvailableCashAmount.setText(R.string.bad_available_cash);
            mAvailableCashTip.setVisibility(View.GONE);
        } else {
            mAvailableCashAmount.setTextColor(ResourceUtil.getColor(R.color.red_font));
            mAvailableCashAmount.setText(R.string.bad_available_cash1);
            mAvailableCashTip.setVisibility(View.GONE);
        }
    }
    /*
    更新申请按钮的可点击状态
     */
    private void updateWithdrawButton(double value){
        // Uses the same range as updateAvailableCashView, so the button is enabled exactly when
        // the balance line shows no error.
        if (value >= mMinWithdraw && value <= mAvailableCash) {
            mWithdraw.setEnabled(true);
        } else {
            mWithdraw.setEnabled(false);
        }
    }

    /**
     * r true shows a progress dialog bound to the request; false only registers the request key,
     * which the silent reload after adding an account uses. Both callbacks close the dialog.
     */
    private void loadAlipayAccount(boolean r) {
        String requestUrl = ApiUrls.ALIPAY_ACCOUNT;
        String request = HttpClient.getInstance(this).get(requestUrl,new ResponseCallback<JSONObject>(this){
            @Override
            public void onSuccess(JSONObject result) {
                closeProgressDialog();
                mAlipayAccountInfo = AlipayAccountActivity.parseAlipayAccount(result.toString());
                // A response that parses to null hides the account row and shows the add-account
                // link instead.
                if (mAlipayAccountInfo != null) {
                    mAlipayAccountWrapper.setVisibility(View.VISIBLE);
                    mAddAlipayAccount.setVisibility(View.GONE);
                    mAlipayAccount.setText(mAlipayAccountInfo.AccountNo);
                    mAlipayName.setText(mAlipayAccountInfo.AccountName);
                } else {
                    mAlipayAccountWrapper.setVisibility(View.GONE);
                    mAddAlipayAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                closeProgressDialog();
                showMsg(ShareApi.extractErrorMessage(message), R.string.tip);
            }
        });
        if (r) {
            showProgressDialog(request, false);
        } else {
            addRequestKey(request);
        }
    }

    private void submitWithdraw() {
        // Without a bound account nothing is sent, and a toast asks the user to bind one.
        if (mAlipayAccountInfo == null) {
            ToastUtil.show(this, R.string.please_bind_alipay_account_tip);
            return;
        }
        double amount = 0;
        try {
            amount = Double.parseDouble(mInput.getText().toString());
        } catch (Exception e) {
        }
        // Only a positive amount is checked here; the minimum and the balance limit are enforced
        // by the button staying disabled outside that range.
        if (amount > 0) {
            Intent intent = new Intent(this, PaymentDialogActivity.class);
            intent.putExtra("pay_total_money", amount);
            intent.putExtra("key_alipay_bean", mAlipayAccountInfo);
            startActivityForResult(intent, REQUEST_PAYMENT_DIALOG);
        } else {
            ToastUtil.show(this, R.string.please_input_withdraw_amount_tip);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_ALIPAY_ACCOUNT:
                // The account is reloaded whatever the result code, so a cancelled add also
                // refreshes it.
                loadAlipayAccount(false);
                break;
            case REQUEST_PAYMENT_DIALOG:
                if (resultCode == RESULT_OK) {
                    // Passing RESULT_OK up lets CashHomeActivity refresh its balances.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.left_view, R.id.withdraw_alipay_all, R.id.withdraw_alipay_confirm, R.id.withdraw_alipay_top})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.withdraw_alipay_top:
                // Only the add screen is started for a result; changes made from the account
                // screen are not reloaded here.
                if (mAlipayAccountInfo == null) {
                    startActivityForResult(new Intent(this, AddAlipayAccountActivity.class), REQUEST_ADD_ALIPAY_ACCOUNT);
                } else {
                    startActivity(new Intent(this, AlipayAccountActivity.class));
                }
                break;
            case R.id.withdraw_alipay_all:
                if (mAvailableCash > 0) {
                    // Setting the text fires the TextWatcher, which validates the full balance
                    // like typed input.
                    mInput.setText(PriceFormatter.format(mAvailableCash,
                            2, false));
                }
                break;
            case R.id.withdraw_alipay_confirm:
                submitWithdraw();
                break;
            default:
                break;
        }
    }
}
