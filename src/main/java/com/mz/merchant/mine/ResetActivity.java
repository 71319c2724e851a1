/*
 * Resets the login password using a verification code. Requesting a code sends the stored userName
 * to ShareApi.requestCaptcha. On success the code button is disabled and countdownHandler ticks
 * once a second until it re-enables the button. Submitting checks the code and new password
 * locally and posts them to RESET_PASSWORD. On success the stored password is blanked and the
 * login entry screen opens. onDestroy removes pending countdown messages so no tick touches the
 * views afterwards.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class ResetActivity extends BaseActivity {

    /**
     * countdownSeconds counts down from this value and is reset to it when the countdown ends, so
     * a later request starts again from 60.
     */
    private final int countdownTotal = 60;
    private int countdownSeconds = countdownTotal;

    @ViewInject(R.id.new_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.pwd_switch)
    private CheckBox mCbPwd;
    @ViewInject(R.id.phone_code)
    private EditText mEtCode;
    @ViewInject(R.id.get_phone_code)
    private Button mBtnCode;
    @ViewInject(R.id.send_code)
    private TextView mSendCode;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_reset);
        setTitle(R.string.motify_pwd);
    }

    @OnClick({R.id.left_view, R.id.get_phone_code, R.id.pwd_switch, R.id.reset_pw_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.get_phone_code:
                requestVerifyCode();
                break;
            case R.id.pwd_switch:
                // The trimmed text is set again after the transformation changes, so leading and
                // trailing spaces are dropped. The selection then puts the cursor after the last
                // character.
                String password = mEtPwd.getText().toString().trim();
                if (mCbPwd.isChecked()) {
                    mCbPwd.setButtonDrawable(R.drawable.show_pw_selector);
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mCbPwd.setButtonDrawable(R.drawable.hide_pw_selector);
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPwd.setText(password);
                mEtPwd.setSelection(password.length());
                break;
            case R.id.reset_pw_submit:
                resetPassword();
                break;
        }
    }

    private void requestVerifyCode() {
        final String userName = PreferenceStore.getInstance(this).getString("userName", "");
        // userName is read once from preferences and used both for the request and, masked, in the
        // tip shown on success.
        showProgressDialog(ShareApi.requestCaptcha(this, userName, null, 5, 1, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject content) {
                closeProgressDialog();
                mSendCode.setText(Html.fromHtml(getString(R.string.send_code_tip, PriceFormatter.mask(userName, 3, 7))));
                mSendCode.setVisibility(View.VISIBLE);
                mBtnCode.setEnabled(false);//使发送验证码的button不可点击
                // Only a successful request starts the countdown. Message 60 serves both as the
                // start and as each later tick.
                countdownHandler.sendEmptyMessage(60);
                ToastUtil.show(ResetActivity.this, ShareApi.getErrorMessage(content));
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                closeProgressDialog();
                ToastUtil.show(ResetActivity.this, ShareApi.extractErrorMessage(errorMessage));
            }
        }), true);
    }

    /**
     * Each what=60 message lowers countdownSeconds by one, shows it, and reposts itself a second
     * later, so the label runs 59 down to 0. The next message finds 0, re-enables the button and
     * resets the count to 60, which keeps the button disabled for about 60 seconds.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60:
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        mBtnCode.setText(Html.fromHtml(getString(R.string.re_send_pw, countdownSeconds)));
                        countdownHandler.sendEmptyMessageDelayed(60, 1000);
                    } else {
                        countdownHandler.removeMessages(60);
                        countdownSeconds = countdownTotal;
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText(R.string.get_code_again);
                    }
                    break;
            }

        }
    };

    /**
     * Code and password are read untrimmed. The checks run in order: a code must be present, the
     * password must be 4 to 20 characters (so "abc" or a 21-character value is rejected), and it
     * must differ from the value stored under userPwd.
     */
    private void resetPassword() {
        String code = mEtCode.getText().toString();
        String psw = mEtPwd.getText().toString();
        String oldPwd = PreferenceStore.getInstance(this).getString("userPwd", "");
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.please_input_verify_code);
            return;
        }
        if (TextUtils.isEmpty(psw) || psw.length() < 4 || psw.length() > 20) {
            ToastUtil.show(this, R.string.set_password);
            return;
        }
        if (psw.equals(oldPwd)) {
            ToastUtil.show(this, R.string.pwd_is_same);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("Password", psw);
        params.put("ValidateCode", code);
        // Passes the AppState flag along with the request as key_rsa_encrypt.
        params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
        showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.RESET_PASSWORD, params, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject content) {
                // On success clearExit is called and the stored password is blanked before the
                // login entry screen opens, so the user has to sign in with the new password.
                closeProgressDialog();
                ToastUtil.show(ResetActivity.this, ShareApi.getErrorMessage(content));
                ResetActivity.clearExit();
                PreferenceStore.getInstance(ResetActivity.this).putString("userPwd", "");
                startActivity(new Intent(ResetActivity.this, RegistLoginEntryActivity.class));
                finish();
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                closeProgressDialog();
                ToastUtil.show(ResetActivity.this, ShareApi.extractErrorMessage(errorMessage));
            }
        }), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the handler from changing the button after the screen is
        // destroyed.
        countdownHandler.removeMessages(60);
    }
}
