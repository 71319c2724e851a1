/*
 * Signs a user in with account and password, then opens the right home screen. initViews wires the
 * text watchers and refills the fields from stored preferences or the LOGIN_PHONE extra. login
 * validates the input and posts through LoginHelper.requestLoginByPassword. Its success callback
 * stores the raw response under "login" so that LoginHelper.restoreLogin can rebuild
 * AppState.currentUser from it. The LOGIN_UNAUTH extra decides whether a successful login opens a
 * home activity or only closes this screen, and onNewIntent reruns initViews so a reused instance
 * reads new extras.
 */
package com.mz.merchant.account;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.WaiterMainActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.PushUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class RegistLoginEntryActivity extends BaseActivity {
    /**
     * Read from the LOGIN_UNAUTH extra. When true, a successful login only finishes this activity,
     * so the screen underneath is shown again and no home activity is started.
     */
    private boolean fromCookieTimeout = false;
    public static final String LOGIN_UNAUTH = "cookie_time_out";
    public static final String LAST_PWD = "lastPwd";
    /**
     * Intent extra with a phone number. It prefills the name field only when no user name is
     * stored in preferences.
     */
    public static final String LOGIN_PHONE = "loginPhone";
    private String savedPassword;

    @ViewInject(R.id.phoneNumberInput)
    private EditText mEtName;
    @ViewInject(R.id.pwInput)
    private EditText mEtPwd;
    @ViewInject(R.id.hide_pwd)
    private ImageView mHidePwdBtn;
    @ViewInject(R.id.login)
    private TextView mLoginBtn;
    /**
     * Registration and forgotten password open their own screens without finishing this one.
     */
    @OnClick({R.id.hide_pwd, R.id.login, R.id.regist, R.id.forget_pw})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_pwd:
                togglePasswordVisibility();
                break;
            case R.id.login:
                login();
                break;
            case R.id.regist:
                Intent regIntent = new Intent(this, RegistActivity.class);
                startActivity(regIntent);
                break;

            case R.id.forget_pw:
                Intent intent = new Intent(this, LoginForgetPwActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.regist)
    private TextView mRegist;
    @ViewInject(R.id.forget_pw)
    private TextView mDesContent;

    /**
     * Starts true. While it is true, togglePasswordVisibility reveals the text and sets it false;
     * while it is false, the toggle masks the text and sets it true.
     */
    private boolean pwdVisible = true;

    /**
     * Both fields are trimmed and an empty one stops here with a tip. Otherwise the string
     * returned for the request goes to showProgressDialog so the dialog can cancel it.
     */
    private void login() {
        String name = this.mEtName.getText().toString().trim();
        final String pwd = this.mEtPwd.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            showMsg(ResourceUtil.getString(R.string.phone_or_pwd_is_null), R.string.tip);
            return;
        }

        String cancelUrl = LoginHelper.requestLoginByPassword(this, name, pwd, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                MANService manService = MANServiceProvider.getService();

                // Cleared before restoreLogin runs, so restoreLogin saves the portrait URL for
                // this user.
                AppState.forceUpdate = false;

                PreferenceStore preference = PreferenceStore.getInstance(RegistLoginEntryActivity.this);
                // The name and password stored here are what initViews puts back into the fields
                // on the next visit.
                preference.putString("userName", name);
                preference.putString("userPwd", pwd);
                // The whole response is kept under "login". restoreLogin must run right after,
                // because every read of AppState.currentUser below depends on it.
                preference.putString("login", response.toString());

                LoginHelper.restoreLogin(RegistLoginEntryActivity.this);
                if (!TextUtils.isEmpty(AppState.currentUser.QQ)) {
                    PushUtil.setAlias(RegistLoginEntryActivity.this, AppState.currentUser.QQ);
                }
                // String.valueOf never returns an empty string, so only an empty UserName skips
                // the analytics account update.
                if (!TextUtils.isEmpty(String.valueOf(AppState.currentUser.CustomerId)) && !TextUtils.isEmpty(AppState.currentUser.UserName)) {
                    manService.getMANAnalytics().updateUserAccount(AppState.currentUser.UserName, String.valueOf(AppState.currentUser.CustomerId));
                }

                sendBroadcast(new Intent("com.mz.merchant.push.broadcast"));

                if (!fromCookieTimeout) {
                    Intent intent = getIntent();
                    // When the screen was opened with a notificationMsgId extra, the incoming
                    // intent is reused with a new target, so its extras reach the home activity.
                    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("notificationMsgId"))) {
                        // Exchange admins whose EnterpriseStatus is zero or less go to the waiter
                        // home and everyone else goes to the main home. For example,
                        // IsExchangeAdmin true with status 0 opens WaiterMainActivity, and with
                        // status 1 opens MainActivity.
                        if (AppState.currentUser.IsExchangeAdmin && AppState.currentUser.EnterpriseStatus <= 0) {
                            intent.setClass(RegistLoginEntryActivity.this, WaiterMainActivity.class);
                        } else {
                            intent.setClass(RegistLoginEntryActivity.this, MainActivity.class);
                        }
                    } else {
                        if (AppState.currentUser.IsExchangeAdmin && AppState.currentUser.EnterpriseStatus <= 0) {
                            intent = new Intent(RegistLoginEntryActivity.this, WaiterMainActivity.class);
                        } else {
                            intent = new Intent(RegistLoginEntryActivity.this, MainActivity.class);
                        }
                    }
                    startActivity(intent);
                }

                // Runs in every success case, including a cookie-timeout login where no new
                // activity was started.
                RegistLoginEntryActivity.this.finish();

            }

            @Override
            public void onFailure(int code, String message) {
                closeProgressDialog();
                showMsg(ShareApi.extractErrorMessage(message), R.string.tip);
            }

        });
        showProgressDialog(cancelUrl, true);

    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_regist_login);
        setHeadVisible(false);
        initViews();

    }

    private void initViews() {
        AppState.pendingMessage = null;
        Intent i = getIntent();
        if (i != null) {
            fromCookieTimeout = i.getBooleanExtra(LOGIN_UNAUTH, false);
        }

        // Any change to the name clears the password, so an old password never stays next to
        // another account. This also fires when initViews fills the name from code.
        mEtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mEtPwd.setText("");
                updateLoginButtonState();
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        PreferenceStore preference = PreferenceStore.getInstance(this);

        String lastName = preference.getString("userName", "");
        String lastPwd = preference.getString("userPwd", "");

        // The name must be filled before the password: setting the name fires its watcher and
        // clears the password field, so the reverse order would lose the restored password.
        if (!TextUtils.isEmpty(lastName)) {
            mEtName.setText(lastName);
        } else {
            if (i != null) {
                String loginPhone = i.getStringExtra(LOGIN_PHONE);
                if (!TextUtils.isEmpty(loginPhone)) {
                    mEtName.setText(loginPhone);
                }
            }
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            mEtPwd.setText(savedPassword);
        } else {
            mEtPwd.setText(lastPwd);
        }
        // Selecting the restored name lets the first keystroke replace it.
        if (!TextUtils.isEmpty(lastName)) {
            Selection.selectAll(mEtName.getText());
        }
    }

    /**
     * While either field is empty the button text is drawn at alpha 128 of 255, about half
     * opacity. The button stays clickable, and login() does the real empty check.
     */
    private void updateLoginButtonState() {
        String name = mEtName.getEditableText().toString();
        String pwd = mEtPwd.getEditableText().toString();

        int color = getResources().getColor(R.color.white_font);
        if ((TextUtils.isEmpty(name)) || (TextUtils.isEmpty(pwd))) {

            mLoginBtn.setTextColor(Color.argb(128, Color.red(color), Color.green(color),
                    Color.blue(color)));
        } else {
            mLoginBtn.setTextColor(color);
        }
    }

    /**
     * After the transformation method changes, the text is set again trimmed and the cursor is
     * moved to its end. A 6-character password leaves the cursor at 6. Leading and trailing spaces
     * are dropped by the trim.
     */
    private void togglePasswordVisibility() {
        String pw = mEtPwd.getText().toString().trim();
        if (pwdVisible) {

            mHidePwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.show_pw_selector));
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdVisible = false;

        } else {
            mHidePwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.hide_pw_selector));
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdVisible = true;
        }
        mEtPwd.setText(pw);
        mEtPwd.setSelection(pw.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: clearExit runs and the activity finishes instead of using the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearExit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Rereads LOGIN_UNAUTH and refills the fields from preferences when the activity is reused
     * with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initViews();
    }

    /**
     * Closes any progress indicator once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closeProgress();
    }

}
