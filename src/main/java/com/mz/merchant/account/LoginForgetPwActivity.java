/*
 * Lets a user who forgot the password check a phone number against a downloaded captcha image
 * before moving on to ResetPwActivity. The captcha is fetched when the content is added, when the
 * image is tapped, and again after ResetPwActivity returns RESULT_OK. Tapping the submit view runs
 * submitPhone, which validates the inputs and passes phone and captcha to ShareApi.requestCaptcha.
 * On success it opens ResetPwActivity with both values. The captchaLoaded flag, set by
 * showCaptcha, gates submission until an image stream has arrived.
 */
package com.mz.merchant.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.Response;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 登录忘记密码界面
 */
public class LoginForgetPwActivity extends BaseActivity {

    /**
     * This is the captcha image: the downloaded bitmap becomes its background, and tapping it
     * fetches a new one.
     */
    @ViewInject(R.id.changeVerifyCode)
    private ImageView mTVChangeVerify;

    /**
     * Tapping this view runs submitPhone.
     */
    @ViewInject(R.id.get_verify_code)
    private TextView mDesContent;

    @ViewInject(R.id.verifyNumberInput)
    private EditText mEtVerifyCode;

    @ViewInject(R.id.phoneNumberInput)
    private EditText mEtPhone;

    /**
     * 下一步请求码
     */
    private final int requestCode = 100;

    /**
     * 向重置密码页面传输手机号Key
     */
    public static final String PHONE_KEY = "phoneNumKey";

    /**
     * 向重置密码页面传输验证码Key
     */
    public static final String INPUT_CODE_KEY = "inputCodeKey";

    /**
     * 验证码图片是否已加载标识
     */
    private boolean captchaLoaded = false;

    /**
     * Decodes the captcha stream and shows it as the image background. The flag becomes true even
     * when decoding yields null, so submitPhone only depends on a stream having been opened. No
     * shown code sets it back to false.
     */
    private void showCaptcha(InputStream is) {
        Bitmap captchaB = BitmapHelper.decodeStreamSafely(is);
        if (captchaB != null) {
            mTVChangeVerify.setBackgroundDrawable(new BitmapDrawable(captchaB));
        }
        captchaLoaded = true;
    }

    /**
     * Sends the trimmed captcha and phone through ShareApi.requestCaptcha under a progress dialog,
     * and both callbacks close the dialog first. On success the same phone and code go to
     * ResetPwActivity, started with request code 100 so onActivityResult can recognise its return.
     */
    private void sendResetCode(final String code, final String phone) {
        // 请求验证码
        showProgressDialog(ShareApi.requestCaptcha(LoginForgetPwActivity.this,
                phone, code, 1, 1, new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int failCode, String message) {
                        closeProgressDialog();
                        ToastUtil.show(LoginForgetPwActivity.this,
                                ShareApi.extractErrorMessage(message));
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        closeProgressDialog();
                        Intent intent = new Intent(LoginForgetPwActivity.this,
                                ResetPwActivity.class);
                        intent.putExtra(PHONE_KEY, phone);
                        intent.putExtra(INPUT_CODE_KEY, code);
                        startActivityForResult(intent, requestCode);
                    }

                }), true);
    }

    /**
     * Stops at the first problem in a fixed order: empty or invalid phone, then empty captcha,
     * then no image loaded yet. In the last case it only starts a download and sends nothing, so
     * the user must tap again once the image appears.
     */
    private void submitPhone() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtVerifyCode.getText().toString().trim();
        // 手机为空或格式不对
        if (TextUtils.isEmpty(phone) || !ShareApi.isValidPhone(phone)) {
            ToastUtil.show(this, R.string.input_right_phone_num);
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.input_pic_code);
            return;
        } else if (!captchaLoaded) {
            // 验证码没下载
            loadCaptcha();
            return;
        }
        sendResetCode(code, phone);
    }

    private void loadCaptcha() {
        // Every download uses the same cache file name, and the image is read back from that path
        // rather than from the response object.
        final String imgPath = CacheUtils.getCacheDirPath() + "img_verify.png";
        ShareApi.downloadFile(this, imgPath,
                new DownloadCallback<File>() {

                    @Override
                    public void onFailure(int failCode, String message) {
                        ToastUtil.show(LoginForgetPwActivity.this,
                                ShareApi.extractErrorMessage(message));

                    }

                    @Override
                    public void onSuccess(Response<File> rsp) {
                        // Only a non-null response with status 200 shows the image; any other
                        // outcome leaves the old image and the flag as they were, with no message.
                        if (rsp != null && rsp.statusCode == 200) {
                            InputStream is = null;
                            try {
                                is = CacheUtils.openFileInputStream(imgPath);
                            } catch (IOException e) {
                                // A file that cannot be opened is only logged, so the captcha
                                // stays unchanged.
                                e.printStackTrace();
                            }
                            if (is != null) {
                                showCaptcha(is);
                            }
                        }
                    }
                });
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_login_forget_pw);
        setTitle(R.string.login_forget_pw);
        // Fetches the first captcha as soon as the layout is added, so the screen opens with an
        // image.
        loadCaptcha();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter shadows the field, so the field is reached through this. Only RESULT_OK
        // from the reset screen reloads the captcha and clears the typed code; any other result
        // leaves both unchanged.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {
            // 重新加载图片
            loadCaptcha();
            // 清空输入框
            mEtVerifyCode.setText("");
        }
    }

    @OnClick({R.id.changeVerifyCode, R.id.get_verify_code, R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeVerifyCode:
                loadCaptcha();
                break;
            case R.id.get_verify_code:
                submitPhone();
                break;
            // left_view closes the screen without setting a result.
            case R.id.left_view:
                finish();
                break;
        }
    }

}
