/*
 * Runs a phone-number sign-up screen. On creation it watches the phone field, makes part of the
 * terms text a link, downloads an image captcha, and fetches a dictionary entry that decides
 * whether SMS codes, voice codes, or a choice of both are offered. Typing an 11-character number
 * checks whether it is already registered; code 1501 offers a jump to the login entry screen.
 * Requesting a code needs the phone number and the image captcha, and a success starts a 60-second
 * countdown. Submitting re-validates every field, posts the registration, stores the account data
 * locally and opens login entry.
 */
package com.mz.merchant.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.Response;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegistActivity extends BaseActivity {

    @ViewInject(R.id.get_verif_code)
    private TextView mGetVerifCode;

    @ViewInject(R.id.phone_num)
    private TextView mPhoneNum;
    @ViewInject(R.id.img_verif_layout)
    private View mImgVerifDivideLayout;
    @ViewInject(R.id.img_verif_code)
    private ImageView mImgVerifCode;
    @ViewInject(R.id.img_verif_code_txt)
    private EditText mImgVerifCodeTxt;
    @ViewInject(R.id.sms_voice_verif_code)
    private EditText mSMSVoiceVerifCode;
    @ViewInject(R.id.verif_layout)
    private View mSMSVoiceVerifCodeLayout;

    @ViewInject(R.id.verif_mode)
    private RadioGroup mVerifModeGroup;
    @ViewInject(R.id.sms_verif_btn)
    private RadioButton mSmsVerifBtn;
    @ViewInject(R.id.voice_verif_btn)
    private RadioButton mVoiceVerifBtn;
    @ViewInject(R.id.verif_tips)
    private TextView mVerifTips;
    @ViewInject(R.id.verif_code_desc)
    private TextView mVerifCodeDesc;

    @ViewInject(R.id.reg_pwd)
    private EditText mRegPwd;
    @ViewInject(R.id.hide_pwd)
    private ImageView mHidePwdBtn;
    @ViewInject(R.id.regist_protocol)
    private TextView mRegProtocol;

    /**
     * Server error code for a phone number that already has an account. It is matched both inside
     * success JSON and inside failure message strings.
     */
    private final int accountExistsCode = 1501;
    /**
     * Countdown start value. The resend button stays disabled until the count reaches zero.
     */
    private final int resendIntervalSeconds = 60;
    /**
     * Dictionary code sent to the server. The entry whose ItemCode equals phoneVerifyConfigCode
     * holds a JSON list of PhoneVerifiyBean in its Value.
     */
    private final String sendCodeDictCode = "SendCodeType";
    private final String phoneVerifyConfigCode = "PhoneVerifiyConfig";
    /**
     * Business type passed with every code request from this screen.
     */
    private final int verifyBizType = 12;
    /**
     * Type values found in PhoneVerifiyBean and sent as the code delivery mode; the radio listener
     * below uses the literals 1 and 2 for the same meaning.
     */
    private final int smsVerifyType = 1;
    private final int voiceVerifyType = 2;
    /**
     * Mode sent with the next code request. It stays SMS unless the config or the radio group
     * changes it.
     */
    private int verifyMode = smsVerifyType;
    /**
     * Seconds left before a resend is allowed; any value above zero means a countdown is running.
     */
    private int countdownSeconds = 0;
    /**
     * Stays null until the config is parsed, and remains null if the item is missing or
     * unparsable.
     */
    private List<PhoneVerifiyBean> verifyConfigs;
    /**
     * Raw JSON of the last phone check that did not report an existing account.
     */
    private String phoneCheckResult;
    private boolean passwordHidden = true;
    /**
     * Blocks overlapping captcha downloads. It is cleared on click and set back to true on every
     * download outcome.
     */
    private boolean canRefreshImgCode = true;
    private boolean isLoading = false;

    /**
     * Each message either ticks one second off and reposts itself 1000 ms later, or, once the
     * count is zero, restores the buttons. Starting from 60, the first message shows 59 at once
     * and the one carrying 1 shows 0; the next message, 60 seconds after the start, re-enables the
     * buttons.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds > 0) {
                // The SMS/voice buttons are locked too, so the mode can't change while a code is
                // pending.
                mGetVerifCode.setEnabled(false);
                mSmsVerifBtn.setEnabled(false);
                mVoiceVerifBtn.setEnabled(false);
                countdownSeconds--;
                // The chain keeps itself alive by reposting what=0, which is what onDestroy
                // removes to stop it.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                mGetVerifCode.setText(Html.fromHtml(getString(R.string
                        .re_send_sms, countdownSeconds)));
            } else {
                mGetVerifCode.setEnabled(true);
                mSmsVerifBtn.setEnabled(true);
                mVoiceVerifBtn.setEnabled(true);
                mGetVerifCode.setTextColor(getResources().getColor(R.color
                        .layout_grey2));
                mGetVerifCode.setText(R.string.get_verify_code_again);
            }
        }
    };

    /**
     * Linear scan that returns the first config with a matching Type. It returns null when the
     * list is null, empty or has no match.
     */
    private PhoneVerifiyBean findVerifyBeanByType(int type) {
        if (verifyConfigs != null && verifyConfigs.size() > 0) {
            for (int i = 0; i < verifyConfigs.size(); i++) {
                if (verifyConfigs.get(i).Type == type) {
                    return verifyConfigs.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Fetches the send-code dictionary, picks the verification-config item, parses it into
     * verifyConfigs, and then lays out the mode controls.
     */
    private void loadVerifyConfig(Context context) {
        RequestParams params = new RequestParams();
        params.put("DictionaryCode", sendCodeDictCode);
        showProgress(HttpClient.getInstance(context).get(ApiUrls.GET_DICTIONARY, params,
                new ResponseCallback<JSONObject>(context) {
                    @Override
                    public void onSuccess(JSONObject json) {
                        closeProgress();
                        List<DictionaryBean> dictionaryBeanList = DictionaryApi
                                .parseDictionaryBeans(json.toString());
                        if (dictionaryBeanList != null && dictionaryBeanList.size() > 0) {
                            for (DictionaryBean bean : dictionaryBeanList) {
                                // Only the first item with the matching code is parsed; the break
                                // skips any later duplicates.
                                if (phoneVerifyConfigCode.equals(bean.ItemCode)) {
                                    // A parse error is swallowed, leaving verifyConfigs unchanged
                                    // (null on first load), so the default SMS layout stays.
                                    try {
                                        verifyConfigs = new Gson()
                                                .fromJson(bean.Value, new TypeToken<List<PhoneVerifiyBean>>
                                                        () {
                                                }.getType());
                                    } catch (Exception e) {
                                    }
                                    break;
                                }
                            }
                        }
                        // Runs even when nothing was parsed, in which case both methods return at
                        // once on the null check. applyVerifyConfig goes first so its radio
                        // listener is installed before updateVerifyViews checks a button; a check
                        // that changes state then updates verifyMode and the tips.
                        applyVerifyConfig();
                        updateVerifyViews();
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMsg) {
                        // On failure only the progress is closed, so the screen keeps SMS mode and
                        // the layout defaults.
                        closeProgress();
                    }
                }), true);
    }

    /**
     * If decoding yields no bitmap, the previous captcha image stays visible. The refresh flag is
     * re-armed either way.
     */
    private void showImgVerifCode(InputStream is) {
        Bitmap bitmap = BitmapHelper.decodeStreamSafely(is);
        if (bitmap != null) {
            mImgVerifCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        canRefreshImgCode = true;
    }

    /**
     * Hands the phone number to the login entry screen under "loginPhone" and closes this screen
     * so back does not return to it.
     */
    private void gotoLoginEntry(String loginPhone) {
        Intent intent = new Intent(RegistActivity.this, RegistLoginEntryActivity
                .class);
        intent.putExtra("loginPhone", loginPhone);
        RegistActivity.this.startActivity(intent);
        RegistActivity.this.finish();
    }

    private void setupPhoneWatcher() {
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                    count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires on every edit, but only a trimmed length of exactly 11 starts a check. Typing
            // the 11th digit checks once; deleting to 10 and retyping checks again.
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = s.toString().trim();
                if (phoneNum.length() == 11) {
                    checkPhoneNum(phoneNum);
                }
            }
        });
    }

    /**
     * An invalid number only shows a toast; no request is made.
     */
    private void checkPhoneNum(String phoneNum) {
        if (!ShareApi.isValidPhone(phoneNum)) {
            ToastUtil.show(RegistActivity.this, R.string
                    .input_right_phone_num);
        } else {
            checkPhoneRegistered(phoneNum);
        }
    }

    private void checkPhoneRegistered(final String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        HttpClient.getInstance(this).get(ApiUrls.CHECK_PHONE,
                params, new ResponseCallback<JSONObject>(RegistActivity.this) {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // The server can report an existing account inside a success response;
                        // that case only shows a toast and does not store a result.
                        if (accountExistsCode == ShareApi.getErrorCode(json)) {
                            ToastUtil.show(RegistActivity.this, ShareApi
                                    .getErrorMessage(json));
                        } else {
                            phoneCheckResult = json.toString();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMsg) {
                        // The error code is pulled out of the failure message string. Code 1501
                        // gets a dialog whose confirm button does the same navigation as
                        // gotoLoginEntry, while other codes just show the message.
                        if (ShareApi.extractErrorCode(errorMsg) == accountExistsCode) {
                            final CommonDialog dialog = new CommonDialog(RegistActivity.this,
                                    ShareApi.extractErrorMessage(errorMsg), R.string.tip);
                            dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setPositiveButton(R.string.login_right_now, new CommonDialog.DialogButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                    Intent intent = new Intent(RegistActivity.this, RegistLoginEntryActivity
                                            .class);
                                    intent.putExtra("loginPhone", phone);
                                    RegistActivity.this.startActivity(intent);
                                    RegistActivity.this.finish();
                                }
                            });
                            dialog.show();
                        } else {
                            ToastUtil.show(RegistActivity.this, ShareApi.extractErrorMessage(errorMsg));
                        }
                    }
                });
    }

    /**
     * With exactly one config, the mode is fixed to that entry and its tip and matching input hint
     * are shown. For any other size, including an empty list, a listener is installed so the radio
     * group chooses the mode.
     */
    private void applyVerifyConfig() {
        if (verifyConfigs != null) {
            if (verifyConfigs.size() == 1) {
                PhoneVerifiyBean bean = verifyConfigs.get(0);
                if (bean != null) {
                    mVerifTips.setText(bean.Text);
                    verifyMode = bean.Type;
                    if (bean.Type == smsVerifyType) {
                        mSMSVoiceVerifCode.setHint(R.string.please_input_verify_code);
                    } else if (bean.Type == voiceVerifyType) {
                        mSMSVoiceVerifCode.setHint(R.string.please_input_voice_verify_code);
                    }
                }
            } else {
                mVerifModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked id other than the SMS button maps to voice (2).
                        verifyMode = (checkedId == R.id.sms_verif_btn) ? 1 : 2;
                        if (checkedId == R.id.sms_verif_btn) {
                            // Tip text comes from the config of the chosen type; if none matches,
                            // the previous tip stays while the hint still switches.
                            PhoneVerifiyBean bean = findVerifyBeanByType(smsVerifyType);
                            if (bean != null) {
                                mVerifTips.setText(bean.Text);
                            }
                            mSMSVoiceVerifCode.setHint(R.string.please_input_verify_code);
                        } else {
                            PhoneVerifiyBean bean = findVerifyBeanByType(voiceVerifyType);
                            if (bean != null) {
                                mVerifTips.setText(bean.Text);
                            }
                            mSMSVoiceVerifCode.setHint(R.string.please_input_voice_verify_code);
                        }
                    }
                });
            }
        }
    }

    /**
     * Styles the terms sentence from R.string.regist_des by fixed character offsets. Characters
     * 0–15 get the muted color, and 17–24 become a link that opens the registration protocol in
     * the web view.
     */
    private void setupProtocolText() {
        SpannableString spannableStr = new SpannableString(ResourceUtil.getString(R.string.regist_des));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color
                .common_small_des_text));
        // The offsets are tied to the resource text: if it changes length or wording, these
        // indices must be updated. setSpan throws IndexOutOfBoundsException if the string is
        // shorter than the end index.
        spannableStr.setSpan(colorSpan, 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.REGIST_PROTOCOL);
                RegistActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtil.getColor(R.color
                        .blue_link_font));
                // The link is shown in blue without an underline.
                ds.setUnderlineText(false);
            }
        };
        spannableStr.setSpan(clickableSpan, 17, 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mRegProtocol.setText(spannableStr);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        mRegProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Flips between plain and masked password display and swaps the eye icon to match.
     */
    private void togglePasswordVisibility() {
        String pwd = mRegPwd.getText().toString().trim();
        if (passwordHidden) {
            mHidePwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.show_pw_selector));
            mRegPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordHidden = false;
        } else {
            mHidePwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.hide_pw_selector));
            mRegPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordHidden = true;
        }
        // Writing the text back and selecting its length keeps the cursor at the end after the
        // transformation change. This also drops leading and trailing spaces from the field.
        mRegPwd.setText(pwd);
        mRegPwd.setSelection(pwd.length());
    }

    /**
     * Checks the phone number and captcha in the same order as validateInput, then sends the
     * captcha, business type 12 and the current verifyMode with the code request.
     */
    private void requestVerifyCode() {
        String phoneNum = mPhoneNum.getText().toString().trim();
        String imgVerifCode = mImgVerifCodeTxt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(this, R.string
                    .input_phone_num);
        } else if (!ShareApi.isValidPhone(phoneNum)) {
            ToastUtil.show(this, R.string
                    .input_right_phone_num);
        } else if (TextUtils.isEmpty(imgVerifCode)) {
            ToastUtil.show(this, R.string.img_verify_code_hint);
        } else {
            AppConfig.hideSoftInput(this, getWindow().getDecorView().getWindowToken());
            showProgress(ShareApi.requestCaptchaWithModel(RegistActivity.this,
                    phoneNum, imgVerifCode, verifyBizType, 0, verifyMode, new
                            ResponseCallback<JSONObject>
                                    (RegistActivity.this) {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    closeProgress();
                                    ToastUtil.show(RegistActivity.this, R.string.code_success);
                                    // The countdown starts only after the server accepts the
                                    // request, so a failed request leaves the button usable.
                                    countdownSeconds = resendIntervalSeconds;
                                    countdownHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onFailure(int errorNo, String errorMsg) {
                                    closeProgress();
                                    String msg = ShareApi.extractErrorMessage(errorMsg);
                                    ToastUtil.show(RegistActivity.this, msg);
                                }
                            }), false);
        }
    }

    /**
     * Submits only after validateInput re-reads and checks every field. The password travels in
     * the request and is also handed to RegisterCallback for local storage.
     */
    private void submitRegister() {
        String phoneNum = mPhoneNum.getText().toString().trim();
        String pwd = mRegPwd.getText().toString().trim();
        String verifCode = mSMSVoiceVerifCode.getText().toString().trim();
        if (validateInput()) {
            RequestParams params = new RequestParams();
            params.put("UserAccount", phoneNum);
            params.put("Password", pwd);
            params.put("ValidateCode", verifCode);
            params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
            showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.REGISTER, params,
                    new RegisterCallback(phoneNum, pwd, RegistActivity.this)), true);
        }
    }

    /**
     * Downloads the captcha to a fixed cache file, overwriting the previous one, then shows it.
     */
    private void loadImgVerifCode() {
        final String imgVerifCodePath = CacheUtils.getCacheDirPath()
                + "reg_img_verify.png";
        ShareApi.downloadFile(this, imgVerifCodePath, new DownloadCallback<File>() {
            @Override
            public void onSuccess(Response<File> response) {
                FileInputStream fis = null;
                // Only an HTTP 200 response opens the file. An IOException leaves fis null, which
                // re-arms the refresh flag without changing the image.
                if (response != null && response.statusCode == 200) {
                    try {
                        fis = CacheUtils.openFileInputStream(imgVerifCodePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    showImgVerifCode(fis);
                } else {
                    canRefreshImgCode = true;
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                ToastUtil.show(RegistActivity.this, ShareApi
                        .extractErrorMessage(errorMsg));
                canRefreshImgCode = true;
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast is shown.
     * Unlike the others, the image captcha text is not trimmed here, so whitespace alone passes
     * this check.
     */
    private boolean validateInput() {
        String phoneNum = mPhoneNum.getText().toString().trim();
        String pwd = mRegPwd.getText().toString().trim();
        String verifCode = mSMSVoiceVerifCode.getText().toString().trim();
        String imgVerifCode = mImgVerifCodeTxt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(this, R.string
                    .input_phone_num);
            return false;
        } else if (!ShareApi.isValidPhone(phoneNum)) {
            ToastUtil.show(RegistActivity.this, R.string
                    .input_right_phone_num);
            return false;
        } else if (TextUtils.isEmpty(imgVerifCode)) {
            ToastUtil.show(this, R.string.img_verify_code_hint);
            return false;
        } else if (TextUtils.isEmpty(verifCode)) {
            ToastUtil.show(this, R.string
                    .insert_identifying_code);
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string
                    .register_please_input_pw);
            return false;
        } else if (pwd.length() < 4 || pwd.length() > 20) {
            ToastUtil.show(this, R.string
                    .register_error_length);
            return false;
        }
        return true;
    }

    /**
     * One config hides the radio group, shows the description and reapplies the px28 dimension as
     * top and bottom padding. It then checks the button for that type. Two configs show the group
     * and check the first entry with Default == 1, falling back to SMS. Any other size changes
     * nothing.
     */
    private void updateVerifyViews() {
        if (verifyConfigs != null) {
            if (verifyConfigs.size() == 1) {
                mVerifModeGroup.setVisibility(View.GONE);
                mVerifCodeDesc.setVisibility(View.VISIBLE);
                int paddingLeft = mSMSVoiceVerifCodeLayout.getPaddingLeft();
                int paddingRight = mSMSVoiceVerifCodeLayout.getPaddingRight();
                int paddingTop = getResources().getDimensionPixelOffset(R.dimen.px28);
                mSMSVoiceVerifCodeLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);

                if (verifyConfigs.get(0).Type == smsVerifyType) {
                    mSmsVerifBtn.setChecked(true);
                    mVoiceVerifBtn.setChecked(false);
                } else {
                    mSmsVerifBtn.setChecked(false);
                    mVoiceVerifBtn.setChecked(true);
                }
            } else if (verifyConfigs.size() == 2) {
                mVerifModeGroup.setVisibility(View.VISIBLE);
                mVerifCodeDesc.setVisibility(View.GONE);
                int verifyType = smsVerifyType;
                for (PhoneVerifiyBean bean : verifyConfigs) {
                    if (bean.Default == 1) {
                        verifyType = bean.Type;
                        break;
                    }
                }
                if (verifyType == smsVerifyType) {
                    mSmsVerifBtn.setChecked(true);
                    mVoiceVerifBtn.setChecked(false);
                } else {
                    mSmsVerifBtn.setChecked(false);
                    mVoiceVerifBtn.setChecked(true);
                }
            }
        }
    }

    /**
     * Runs after the layout is added, since each setup step below works on its views. The captcha
     * download and the config fetch both start here in parallel.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_regist);
        setTitle(R.string.regist_login_regist);
        setupPhoneWatcher();
        setupProtocolText();
        loadImgVerifCode();
        loadVerifyConfig(this);
        isLoading = false;
    }

    @OnClick({R.id.left_view, R.id.get_verif_code, R.id.hide_pwd, R.id.regist_finish_btn, R.id
            .img_verif_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_verif_code:
                // The flag drops to false until the download reports back, so rapid taps start
                // only one download.
                if (canRefreshImgCode) {
                    canRefreshImgCode = false;
                    loadImgVerifCode();
                }
                break;
            case R.id.left_view:
                finish();
                break;
            case R.id.get_verif_code:
                requestVerifyCode();
                break;
            case R.id.hide_pwd:
                togglePasswordVisibility();
                break;
            case R.id.regist_finish_btn:
                submitRegister();
                break;
        }
    }

    /**
     * Carries the submitted account and password so that a successful registration can store them
     * and report the account.
     */
    private class RegisterCallback extends ResponseCallback<JSONObject> {
        public String userAccount;
        public String password;

        public RegisterCallback(String useAccount, String pwd, Object tag) {
            super(tag);
            this.userAccount = useAccount;
            this.password = pwd;
        }

        @Override
        public void onSuccess(JSONObject json) {
            closeProgressDialog();
            MANService manService = MANServiceProvider.getService();
            PreferenceStore store = PreferenceStore.
                    getInstance(RegistActivity.this);
            // Saves the account, password and login response, then calls LoginHelper.restoreLogin,
            // so the user is treated as logged in before leaving this screen.
            store.putString("userName", userAccount);
            store.putString("userPwd", this.password);
            //登录
            store.putString("login", json.toString());
            LoginHelper.restoreLogin(RegistActivity.this);
            // Registration analytics are sent only for a non-empty account.
            if(!userAccount.isEmpty()) {
                manService.getMANAnalytics().userRegister(userAccount);
            }
            // Notifies receivers of this action string that a user has just registered.
            sendBroadcast(new Intent("com.mz.merchant.push.broadcast"));
            ToastUtil.show(RegistActivity.this, R.string.register_finish);
            gotoLoginEntry(userAccount);

        }

        @Override
        public void onFailure(int errorNo, String errorMsg) {
            closeProgressDialog();
            // Same 1501 handling as the phone check, routed through gotoLoginEntry with the
            // submitted account.
            if (ShareApi.extractErrorCode(errorMsg) == accountExistsCode) {
                final CommonDialog dialog = new CommonDialog(RegistActivity.this,
                        ShareApi.extractErrorMessage(errorMsg), R.string.tip);
                dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.login_right_now, new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        gotoLoginEntry(userAccount);
                    }
                });
                dialog.show();
            } else {
                ToastUtil.show(RegistActivity.this, ShareApi.extractErrorMessage(errorMsg));
            }
        }
    }

    /**
     * Removing pending what=0 messages stops the countdown from reposting and updating views after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }
}
