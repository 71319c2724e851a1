/*
 * Resets an account password with an SMS verification code. The phone number and captcha input
 * arrive as the phoneNumKey and inputCodeKey extras. addViewIntoContent shows the number and
 * starts a 60-second resend countdown driven by countdownHandler. The resend button asks for a new
 * code through ShareApi.requestCaptcha and restarts the countdown, while submit checks the code
 * and password and posts them to the reset URL. Both request callbacks handle failures the same
 * way: error code 1002 finishes with RESULT_OK and 1001 opens a dialog with a help call button.
 */
package com.mz.merchant.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.PhoneUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class ResetPwActivity extends BaseActivity {

    @ViewInject(R.id.newPwInput)
    private EditText mEtPwd;
    @ViewInject(R.id.verificationCodeInput)
    private EditText mEtCode;
    @ViewInject(R.id.resend_verify_code)
    private TextView mBtnSendCode;
    @ViewInject(R.id.reset_pw_submit)
    private TextView mConfirmSubmit;
    @ViewInject(R.id.send_des)
    private TextView mDes;
    @ViewInject(R.id.hidePw)
    private ImageView mBtnHidePw;

    /**
     * Passwords shorter than 4 characters after trimming are rejected before any request is sent.
     */
    private final int minPwdLength = 4;
    /**
     * Captcha input passed on from the previous screen and sent again with every resend request.
     */
    private String inputCode;

    @OnClick({R.id.resend_verify_code, R.id.reset_pw_submit, R.id.hidePw, R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_verify_code:
                // phoneNumber defaults to an empty string, so without the phoneNumKey extra the
                // resend button does nothing.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String cancelUrl = ShareApi.requestCaptcha(this, phoneNumber, inputCode, 1,
                            1, new ResponseCallback<JSONObject>(this) {

                                @Override
                                public void onSuccess(JSONObject response) {
                                    closeProgressDialog();
                                    ToastUtil.show(ResetPwActivity.this, ShareApi.getErrorMessage(response));
                                    // Restarts the countdown from 60. The first tick is posted one
                                    // second later, so the button reads 59 after about one second.
                                    secondsLeft = countdownTotal;
                                    countdownHandler.sendEmptyMessageDelayed(countdownTotal, 1000);
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    closeProgressDialog();
                                    ToastUtil.show(ResetPwActivity.this, ShareApi.extractErrorMessage(message));
                                    // The code is parsed out of the failure message text. Any code
                                    // other than 1001 and 1002 only shows the toast.
                                    int errorCode = ShareApi.extractErrorCode(message);
                                    if (errorCode == errorCodeFinish) {
                                        finishWithResult();
                                    } else if (errorCode == errorCodeShowDialog) {
                                        showErrorDialog(message);
                                    }
                                }

                            });
                    showProgressDialog(cancelUrl, true);
                }
                break;

            case R.id.reset_pw_submit:
                resetPassword();
                break;
            case R.id.hidePw:
                String pw = mEtPwd.getText().toString().trim();
                // While pwdHidden is true the text is revealed; otherwise it is masked. In both
                // cases the trimmed text is set again with the cursor at its end.
                if (pwdHidden) {

                    mBtnHidePw.setImageDrawable(getResources().getDrawable(R.drawable.show_pw_selector));
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdHidden = false;

                } else {
                    mBtnHidePw.setImageDrawable(getResources().getDrawable(R.drawable.hide_pw_selector));
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdHidden = true;
                }
                mEtPwd.setText(pw);
                mEtPwd.setSelection(pw.length());

                break;
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Used both as the countdown length in seconds and as the Handler message what value that
     * marks a tick.
     */
    private final int countdownTotal = 60;
    private final int errorCodeShowDialog = 1001;
    private final int errorCodeFinish = 1002;

    /**
     * Counts down from 60 in countdownHandler and is reset to 60 after each successful resend.
     */
    private int secondsLeft = countdownTotal;

    /**
     * Stays empty unless the phoneNumKey extra is present. The resend button and the reset request
     * both use it.
     */
    private String phoneNumber = "";

    /**
     * Cancel only closes the dialog. The positive button closes it and then places a call through
     * PhoneUtil to the fixed number.
     */
    private void showErrorDialog(String msg) {
        final CommonDialog dialog = new CommonDialog(this, ShareApi.extractErrorMessage(msg), R.string.tip);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.regist_request_help, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                PhoneUtil.call(ResetPwActivity.this, "4000000000", -1);
            }
        });
        dialog.show();
    }

    /**
     * RESULT_OK tells a caller that started this screen for a result that the flow ended here.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The checks run in a fixed order, and each stops at the first problem: empty code, then empty
     * password, then a password under 4 characters.
     */
    private void resetPassword() {
        String code = mEtCode.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.please_input_verify_code);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.input_new_pwd);
            return;
        }

        if (pwd.length() < minPwdLength) {
            ToastUtil.show(this, R.string.register_error_length);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("UserAccount", phoneNumber);
        params.put("ValidateCode", code);
        params.put("Password", pwd);
        String imei = AppConfig.getImei(this);
        params.put("Imei", imei);
        params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);

        // A missing IMEI only shows a toast. The request is still posted with the empty value.
        if (TextUtils.isEmpty(imei)) {
            ToastUtil.show(this, R.string.read_imei_failed);
        }
        String cancelUrl = HttpClient.getInstance(this).post(ApiUrls.resetPasswordUrl, params,
                resetCallback);

        showProgressDialog(cancelUrl, true);
    }

    /**
     * Shared by every reset request. On success it shows the server message, opens a new login
     * entry screen and finishes this one.
     */
    private ResponseCallback<JSONObject> resetCallback = new ResponseCallback<JSONObject>(this) {

        @Override
        public void onSuccess(JSONObject response) {
            closeProgressDialog();
            ToastUtil.show(ResetPwActivity.this, ShareApi.getErrorMessage(response));
            Intent regIntent = new Intent(ResetPwActivity.this, RegistLoginEntryActivity.class);
            startActivity(regIntent);

            finish();

        }

        @Override
        public void onFailure(int code, String message) {
            closeProgressDialog();
            ToastUtil.show(ResetPwActivity.this, ShareApi.extractErrorMessage(message));
            int errorCode = ShareApi.extractErrorCode(message);
            if (errorCode == errorCodeFinish) {
                finishWithResult();
            } else if (errorCode == errorCodeShowDialog) {
                showErrorDialog(message);
            }
        }

    };

    /**
     * Each message whose what is 60 is one tick. While secondsLeft is above zero, the tick
     * disables the button, decrements the count and posts itself again after one second. At zero
     * it enables the button again. Starting from 60, the label reads 59, 58 and so on, and the
     * button is enabled on the 61st tick, about 60 seconds after the first.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownTotal:
                    if (secondsLeft <= 0) {
                        mBtnSendCode.setEnabled(true);
                        mBtnSendCode.setText(R.string.get_code_again);
                    } else {
                        mBtnSendCode.setEnabled(false);
                        secondsLeft--;
                        mBtnSendCode.setText(Html.fromHtml(getString(R.string.re_send_pw, secondsLeft)));
                        countdownHandler.sendEmptyMessageDelayed(countdownTotal, 1000);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    private boolean pwdHidden = true;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_reset_pw);
        setTitle(R.string.reset_pw);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("phoneNumKey")) {
            phoneNumber = intent.getStringExtra("phoneNumKey");
            inputCode = intent.getStringExtra("inputCodeKey");
        }

        String text = phoneNumber;
        // Numbers of 7 or more characters are passed to PriceFormatter.mask with bounds 3 and 7.
        // Shorter or empty numbers are shown as they are.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 7) {
            text = PriceFormatter.mask(phoneNumber, 3, 7);
        }

        String note = ResourceUtil.getString(R.string.verify_code_to_user_note);
        // The note text, from 0 to firstColorEnd, gets the small description colour. The part
        // after it, the space plus the number, gets the bold colour.
        int firstColorEnd = note.length();
        SpannableString spannable = new SpannableString(note + " " + text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_bold_des_text)), firstColorEnd, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_small_des_text)), 0, firstColorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDes.setText(spannable);

        // The first tick is sent at once, so the resend button starts disabled.
        countdownHandler.sendEmptyMessage(countdownTotal);
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the handler from updating mBtnSendCode after the activity
        // is destroyed.
        countdownHandler.removeMessages(countdownTotal);
        super.onDestroy();
    }
}
