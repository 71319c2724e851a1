package com.mz.merchant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Forgotten password and its reset, from the log-in screen's link. */
public class ForgetPwTest extends AppTest
{
    /**
     * Set by openReset, so it is valid only in tests that call it.
     */
    private LoginForgetPwActivity forget;

    /**
     * Kept so that a result can be handed back to the forget screen under the same intent.
     */
    private Intent resetIntent;

    private LoginForgetPwActivity openForget() throws Exception
    {
        RegistLoginEntryActivity login = start(RegistLoginEntryActivity.class);
        click(login, R.id.forget_pw);
        Intent next = nextStarted(login);
        assertEquals(LoginForgetPwActivity.class.getName(), next.getComponent().getClassName());
        return start(LoginForgetPwActivity.class, next);
    }

    /** Types the phone and picture code and asks for the code, as far as ResetPwActivity. */
    private ResetPwActivity openReset() throws Exception
    {
        // The PNG must be in place before the forget screen opens, since the screen fetches the
        // picture as it starts.
        AccountData.picture(server);
        forget = openForget();
        // Data null with Code 0 is enough for the app to treat the code as sent.
        answer("api/send_captcha_url", "null");
        type(forget, R.id.phoneNumberInput, "13912345678");
        type(forget, R.id.verifyNumberInput, "ab12");
        click(forget, R.id.get_verify_code);
        // The reset screen is opened for a result, so it shows up in the for-result queue and not
        // in getNextStartedActivity.
        ShadowActivity.IntentForResult next = shadowOf(forget).getNextStartedActivityForResult();
        resetIntent = next.intent;
        assertEquals(ResetPwActivity.class.getName(), resetIntent.getComponent().getClassName());
        return start(ResetPwActivity.class, resetIntent);
    }

    @Test
    public void resetsThePasswordAndReturnsToLogIn() throws Exception
    {
        ResetPwActivity reset = openReset();
        assertTrue(forget.findViewById(R.id.changeVerifyCode).getBackground() instanceof BitmapDrawable);
        ApiServer.Request captcha = server.last("api/send_captcha_url");
        assertEquals("13912345678", captcha.fields.get("Phone"));
        assertEquals("ab12", captcha.fields.get("CaptchaCode"));
        // Type "1" is what this flow sends; the phone and picture code go through as typed.
        assertEquals("1", captcha.fields.get("Type"));
        assertEquals("13912345678", resetIntent.getStringExtra(LoginForgetPwActivity.PHONE_KEY));
        int pictures = AccountData.count(server, "api/file_download_url");
        click(forget, R.id.changeVerifyCode);
        assertEquals(pictures + 1, AccountData.count(server, "api/file_download_url"));

        // Only the first three and last four digits of 13912345678 are shown.
        assertTrue(text(reset, R.id.send_des).endsWith("139****5678"));
        assertFalse(reset.findViewById(R.id.resend_verify_code).isEnabled());
        // Sixty-one seconds outlast the resend countdown, so the button is enabled again and shows
        // get_code_again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(reset.findViewById(R.id.resend_verify_code).isEnabled());
        assertEquals(reset.getString(R.string.get_code_again), text(reset, R.id.resend_verify_code));
        int sent = AccountData.count(server, "api/send_captcha_url");
        click(reset, R.id.resend_verify_code);
        assertEquals(sent + 1, AccountData.count(server, "api/send_captcha_url"));
        // A resend reuses the picture code typed on the forget screen.
        assertEquals("ab12", server.last("api/send_captcha_url").fields.get("CaptchaCode"));
        // One second later the button is disabled again, showing that the resend restarted the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reset.findViewById(R.id.resend_verify_code).isEnabled());

        type(reset, R.id.verificationCodeInput, "2468");
        type(reset, R.id.newPwInput, "newpw1");
        click(reset, R.id.hidePw);
        // hidePw switches the field to shown text.
        assertTrue(((EditText) reset.findViewById(R.id.newPwInput)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        answer("api/reset_password_url", "null");
        click(reset, R.id.reset_pw_submit);
        ApiServer.Request request = server.last("api/reset_password_url");
        assertEquals("13912345678", request.fields.get("UserAccount"));
        assertEquals("2468", request.fields.get("ValidateCode"));
        assertEquals("newpw1", request.fields.get("Password"));
        Intent login = nextStarted(reset);
        assertEquals(RegistLoginEntryActivity.class.getName(), login.getComponent().getClassName());
        // After a reset the app opens the log-in screen and closes this one.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void forgetChecksPhoneAndPictureCode() throws Exception
    {
        new File(server.dataDir(), "api/file_download_url").delete();
        LoginForgetPwActivity activity = openForget();
        click(activity, R.id.get_verify_code);
        assertEquals(activity.getString(R.string.input_right_phone_num), latestToast());
        // Eleven digits starting with 12 are still refused as a phone number.
        type(activity, R.id.phoneNumberInput, "12345678901");
        click(activity, R.id.get_verify_code);
        assertEquals(activity.getString(R.string.input_right_phone_num), latestToast());
        type(activity, R.id.phoneNumberInput, "13912345678");
        click(activity, R.id.get_verify_code);
        assertEquals(activity.getString(R.string.input_pic_code), latestToast());

        // no picture came: the click fetches it again instead of asking for the code
        type(activity, R.id.verifyNumberInput, "ab12");
        // With no picture loaded, the app fetches the picture again and never asks for a code, as
        // the null check on send_captcha_url shows.
        int pictures = AccountData.count(server, "api/file_download_url");
        click(activity, R.id.get_verify_code);
        assertEquals(pictures + 1, AccountData.count(server, "api/file_download_url"));
        assertNull(server.last("api/send_captcha_url"));

        AccountData.picture(server);
        click(activity, R.id.changeVerifyCode);
        // A refusal's Desc text is shown to the user as it comes.
        refuse("api/send_captcha_url", 1300, "图片验证码错误");
        // Empties the for-result queue, so the check below sees only what the next click starts.
        while (shadowOf(activity).getNextStartedActivityForResult() != null)
        {
        }
        click(activity, R.id.get_verify_code);
        assertEquals("图片验证码错误", latestToast());
        // After a refusal the reset screen is not opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void resetChecksItsFormAndShowsRefusals() throws Exception
    {
        ResetPwActivity reset = openReset();
        click(reset, R.id.reset_pw_submit);
        // The checks run in order: code first, then the new password, then its length.
        assertEquals(reset.getString(R.string.please_input_verify_code), latestToast());
        type(reset, R.id.verificationCodeInput, "2468");
        click(reset, R.id.reset_pw_submit);
        assertEquals(reset.getString(R.string.input_new_pwd), latestToast());
        type(reset, R.id.newPwInput, "abc");
        click(reset, R.id.reset_pw_submit);
        // Three characters fail the length check, the four of "abcd" below get through to the
        // server, and nothing is sent before that.
        assertEquals(reset.getString(R.string.register_error_length), latestToast());
        assertNull(server.last("api/reset_password_url"));

        type(reset, R.id.newPwInput, "abcd");
        // Code 1400 gives a toast and leaves the screen open for another try.
        refuse("api/reset_password_url", 1400, "验证码错误");
        click(reset, R.id.reset_pw_submit);
        assertEquals("验证码错误", latestToast());
        assertFalse(reset.isFinishing());

        // Code 1001 shows a dialog with the message and a regist_request_help button, not a toast.
        refuse("api/reset_password_url", 1001, "账号已冻结");
        click(reset, R.id.reset_pw_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号已冻结", ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        assertEquals(reset.getString(R.string.regist_request_help), ((TextView) dialog.findViewById(R.id.common_dialog_positive)).getText().toString());

        // 1002: the reset screen closes with RESULT_OK; the forget screen then fetches a new
        // picture and clears the typed code
        refuse("api/reset_password_url", 1002, "验证码已过期");
        // Code 1002 is treated as an expired code: the screen closes with RESULT_OK.
        click(reset, R.id.reset_pw_submit);
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        int pictures = AccountData.count(server, "api/file_download_url");
        // The result is handed back to the forget screen by hand, as its onActivityResult would
        // receive it.
        shadowOf(forget).receiveResult(resetIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals(pictures + 1, AccountData.count(server, "api/file_download_url"));
        // The forget screen answers RESULT_OK by fetching one new picture and clearing the typed
        // picture code.
        assertEquals("", text(forget, R.id.verifyNumberInput));
    }
}
