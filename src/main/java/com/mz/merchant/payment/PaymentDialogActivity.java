/*
 * Collects a six-character payment password in a dialog-style screen and, once six characters are
 * typed, sends a withdrawal, gold transfer or barter transfer request chosen by the PAY_TYPE
 * extra. addViewIntoContent reads the intent extras into fields and sets up the header for
 * withdrawal or transfer mode. It also installs a TextWatcher that shows one dot per typed
 * character and calls the matching submit method at length six. Each submit method shows a
 * progress indicator; its callbacks close it and then either report the outcome through setResult
 * and finish, or show a toast and leave the screen open. The close buttons cancel with
 * RESULT_CANCELED.
 */
package com.mz.merchant.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.cash.CashApi;
import com.mz.merchant.mine.AlipayAccountBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class PaymentDialogActivity extends BaseActivity {

    /**
     * Intent extra keys that callers use to pass the amount, text, account, request parameters and
     * mode into this screen.
     */
    public static final String PAY_TOTAL_MONEY = "pay_total_money";
    public static final String PAY_CONTENT = "pay_content";
    public static final String ALIPAY_BEAN = "key_alipay_bean";
    public static final String PAY_PARAMS = "pay_params";
    public static final String PAY_TYPE = "key_pay_type";
    public static final String PAY_TITLE = "pay_title";

    /**
     * Shown only in the transfer modes, where it carries the input tip instead of an amount.
     */
    @ViewInject(R.id.order_pay_total_money1)
    private TextView mTvTotalMoney1;

    @ViewInject(R.id.pay_tittle_tip)
    private TextView mPayTittleTip;//标题

    @ViewInject(R.id.order_pay_input_tip)
    private TextView mInputTip;

    @ViewInject(R.id.order_pay_total_money)
    private TextView mTvTotalMoney;//总价格

    @ViewInject(R.id.order_pay_remaining_money)
    private TextView mTvRemainingMoney;

    /**
     * Six dot views, one per password character; the nth is visible once at least n characters are
     * typed.
     */
    @ViewInject(R.id.order_pay_password_1)
    private LinearLayout mLlPassWord1;

    @ViewInject(R.id.order_pay_password_2)
    private LinearLayout mLlPassWord2;

    @ViewInject(R.id.order_pay_password_3)
    private LinearLayout mLlPassWord3;

    @ViewInject(R.id.order_pay_password_4)
    private LinearLayout mLlPassWord4;

    @ViewInject(R.id.order_pay_password_5)
    private LinearLayout mLlPassWord5;

    @ViewInject(R.id.order_pay_password_6)
    private LinearLayout mLlPassWord6;

    /**
     * Input field whose text length drives both the dots and the submission.
     */
    @ViewInject(R.id.order_pay_password_edit)
    private EditText mTvPassWordEdit;

    /**
     * Stays 0 if the caller passes no amount; it is used only in withdrawal mode.
     */
    private double totalMoney = 0;
    /**
     * Falls back to TYPE_WITH_DRAW when the extra is absent, so a caller that sets no type gets
     * withdrawal behaviour.
     */
    private int payType;//支付类型

    /**
     * 支付密码：输入满6位时提交
     */
    private String password = "";

    /**
     * Inserted into the remaining-money line in the transfer modes; it is null if the extra was
     * not supplied.
     */
    private String payContent = "";

    /**
     * Read only in withdrawal mode; while it is null, submitWithdraw sends nothing.
     */
    private AlipayAccountBean alipayAccount;
    /**
     * Caller-built request body that the transfer modes extend with the password and post; those
     * modes call put on it directly, so they need this extra.
     */
    private RequestParams requestParams;

    /**
     * These values must match what the caller puts under PAY_TYPE; 1 is also the default.
     */
    public static final int TYPE_WITH_DRAW = 1;//提现
    public static final int TYPE_GOLD_TRANSFER = 2;//金币转增
    public static final int TYPE_BARTER_TRANSFER = 3;//以物换物转账

    /**
     * Run before re-showing dots on every edit, so that deleting characters shrinks the display
     * instead of leaving stale dots.
     */
    private void hidePasswordDots() {

        mLlPassWord1.setVisibility(View.INVISIBLE);
        mLlPassWord2.setVisibility(View.INVISIBLE);
        mLlPassWord3.setVisibility(View.INVISIBLE);
        mLlPassWord4.setVisibility(View.INVISIBLE);
        mLlPassWord5.setVisibility(View.INVISIBLE);
        mLlPassWord6.setVisibility(View.INVISIBLE);

    }

    @Override
    public void addViewIntoContent() {

        addView(R.layout.activity_pay_input_dialog);
        setHeadVisible(false);
        setBaseBg(android.R.color.transparent);

        // The extras are read once here; later requests use the stored fields, not the intent.
        if(getIntent()!=null){
            totalMoney = getIntent().getDoubleExtra(PAY_TOTAL_MONEY, 0);
            payContent = getIntent().getStringExtra(PAY_CONTENT);
            payType = getIntent().getIntExtra(PAY_TYPE, TYPE_WITH_DRAW);
            requestParams = (RequestParams) getIntent().getSerializableExtra(PAY_PARAMS);
        }

        // Withdrawal mode shows the formatted amount in red and loads the payout account bean.
        if (payType == TYPE_WITH_DRAW) {
            //申请提现
            mPayTittleTip.setText(R.string.apply_to_withdraw);
            mTvTotalMoney.setVisibility(View.VISIBLE);
            mTvTotalMoney.setTextColor(ResourceUtil.getColor(R.color.red_font));
            mTvTotalMoney.setText(PriceFormatter.format(totalMoney));
            alipayAccount = (AlipayAccountBean) getIntent().getSerializableExtra(ALIPAY_BEAN);
        } else if (payType == TYPE_GOLD_TRANSFER || payType == TYPE_BARTER_TRANSFER) {
            //金币转增、以物换物转账
            mTvTotalMoney.setVisibility(View.GONE);
            // Transfer modes hide the amount and title and move the input tip into mTvTotalMoney1,
            // leaving payContent to describe what is being paid.
            mTvTotalMoney1.setVisibility(View.VISIBLE);
            mTvTotalMoney1.setText(R.string.order_pay_input_tip);
            mInputTip.setVisibility(View.INVISIBLE);
            mPayTittleTip.setVisibility(View.GONE);

            // payContent fills the format string, and the result is rendered as HTML so markup in
            // the resource takes effect.
            mTvRemainingMoney.setText(Html.fromHtml(ResourceUtil.getString(R.string.user_will_pay_money_title, payContent)));
        }

        // Focuses the password field so typing goes to it straight away.
        mTvPassWordEdit.requestFocus();

        hidePasswordDots();

        mTvPassWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: text "123" first hides all six dots, then case 3 shows dots 1 to 3. An
                // empty text leaves all of them hidden.
                hidePasswordDots();
                password = "" + s;
                if (!TextUtils.isEmpty(password)) {

                    // A length above six matches no case, so every dot stays hidden and nothing is
                    // submitted.
                    switch (password.length()) {
                        case 1:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            mLlPassWord4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            mLlPassWord4.setVisibility(View.VISIBLE);
                            mLlPassWord5.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            mLlPassWord1.setVisibility(View.VISIBLE);
                            mLlPassWord2.setVisibility(View.VISIBLE);
                            mLlPassWord3.setVisibility(View.VISIBLE);
                            mLlPassWord4.setVisibility(View.VISIBLE);
                            mLlPassWord5.setVisibility(View.VISIBLE);
                            mLlPassWord6.setVisibility(View.VISIBLE);

                            // Submission fires on every edit that lands on exactly six characters,
                            // so deleting one and retyping it sends the request again.
                            if(payType == TYPE_WITH_DRAW) {
                                submitWithdraw();
                            }else if(payType == TYPE_GOLD_TRANSFER){
                                requestGoldTransfer();
                            }else if(payType ==TYPE_BARTER_TRANSFER){
                                requestBarterTransfer();
                            }

                            break;
                    }

                }
            }
        });
    }

    /**
     * Sends the amount, the password and the account's InfoId and AccountType through CashApi. On
     * success it shows the server's message, returns RESULT_OK and closes. On failure it shows the
     * extracted error and stays open for another try.
     */
    private void submitWithdraw() {
        if (alipayAccount != null) {
            String request = CashApi.requestWithdraw(this,
                    totalMoney,
                    password,
                    alipayAccount.InfoId,
                    alipayAccount.AccountType,
                    new ResponseCallback<JSONObject>(this) {
                        @Override
                        public void onFailure(int error, String message) {
                            closeProgress();
                            ToastUtil.show(PaymentDialogActivity.this, ShareApi.extractErrorMessage(message));
                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            closeProgress();
                            ToastUtil.show(PaymentDialogActivity.this, ShareApi.getErrorMessage(json));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
            );
            // The progress indicator is tied to the request string returned above; both callbacks
            // close it before doing anything else.
            showProgress(request, false);
        }
    }

    /**
     * Adds the password and the app's key_rsa_encrypt flag to the caller's parameters and posts
     * them to the gold transfer URL. The caller learns the outcome from the boolean extra
     * transferGoldSucceed.
     */
    private void requestGoldTransfer(){
        requestParams.put("PayPwd", password);
        requestParams.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
        // Created before the request so that both callbacks fill and return the same result
        // intent.
        final Intent intent = new Intent();
        String request = HttpClient.getInstance(PaymentDialogActivity.this).post(ApiUrls.transferGoldUrl,
                requestParams,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int error, String message) {
                        closeProgress();
                        //错误码-100时把失败结果交给调用方处理
                        if (ShareApi.extractErrorCode(message) == -100) {
                            intent.putExtra("transferGoldSucceed", false);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show(PaymentDialogActivity.this, ShareApi.extractErrorMessage(message));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        closeProgress();

                        intent.putExtra("transferGoldSucceed", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        showProgress(request, false);
    }

    /**
     * Same flow as requestGoldTransfer but posts to the barter transfer URL. It reuses the
     * transferGoldSucceed extra, so the caller reads one key for both transfer types.
     */
    private void requestBarterTransfer(){
        requestParams.put("PayPwd", password);
        requestParams.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
        final Intent intent = new Intent();
        String request = HttpClient.getInstance(PaymentDialogActivity.this).post(ApiUrls.transferBarterUrl,
                requestParams,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int error, String message) {
                        closeProgress();
                        //错误码-100时把失败结果交给调用方处理
                        if (ShareApi.extractErrorCode(message) == -100) {
                            intent.putExtra("transferGoldSucceed", false);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show(PaymentDialogActivity.this, ShareApi.extractErrorMessage(message));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        closeProgress();

                        intent.putExtra("transferGoldSucceed", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        showProgress(request, false);
    }

    /**
     * All three close controls end the screen with RESULT_CANCELED and send no request.
     */
    @OnClick({R.id.order_pay_dialog_dismiss_tv,R.id.order_pay_dialog_dismiss_tv1, R.id.order_pay_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_pay_back:
            case R.id.order_pay_dialog_dismiss_tv:
            case R.id.order_pay_dialog_dismiss_tv1:
                setResult(RESULT_CANCELED);
                finish();
                break;

        }
    }

}
