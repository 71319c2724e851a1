/*
 * Drives the registration screen under Robolectric against a scripted API server. Each test queues
 * canned answers or refusals with answer and refuse, then acts on views through click, type and
 * the radio buttons. It then reads back the requests the screen sent, along with the toasts,
 * dialogs and started intents it produced. The open helper reaches the screen the way a user does,
 * through the register link of the log-in entry screen. An answer must be queued before the action
 * that sends its request, because typing a phone, tapping send or tapping finish fires the call at
 * once.
 */
package com.mz.merchant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.platform.common.WebViewActivity;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Register, from the log-in screen's link. */
public class RegistActivityTest extends AppTest
{
    /**
     * Dictionary answer whose Value is itself a JSON string, hence the doubled escaping. It lists
     * two verification ways, Type 1 and Type 2, and only Type 2 has Default 1, which is why the
     * voice button starts checked in the first test.
     */
    private static final String DICT = "[{\"ItemCode\":\"PhoneVerifiyConfig\",\"Value\":"
            + "\"[{\\\"Type\\\":1,\\\"Text\\\":\\\"短信\\\",\\\"Default\\\":0},{\\\"Type\\\":2,\\\"Text\\\":\\\"语音\\\",\\\"Default\\\":1}]\"}]";

    /**
     * Starts RegistActivity with the very intent the register tap produced, so the screen gets
     * whatever extras the link adds; the class-name assertion fails the test early if the link
     * leads elsewhere.
     */
    private RegistActivity open() throws Exception
    {
        // Both answers are queued before anything starts: the screen fetches its picture code and
        // the dictionary of verification ways while it opens.
        AccountData.picture(server);
        answer("api/get_dictionary", DICT);
        RegistLoginEntryActivity login = start(RegistLoginEntryActivity.class);
        click(login, R.id.regist);
        Intent next = nextStarted(login);
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
        return start(RegistActivity.class, next);
    }

    /**
     * Sets the text, then calls settle so the work the field's listeners start, such as the phone
     * check request, is done before the test reads the server's requests.
     */
    private static void type(RegistActivity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    @Test
    public void registersAndReturnsToLogInWithThePhone() throws Exception
    {
        RegistActivity activity = open();
        // The screen's dictionary request names the SendCodeType dictionary; only that request
        // field is checked here, not how the answer is matched.
        assertEquals("SendCodeType", server.last("api/get_dictionary").fields.get("DictionaryCode"));
        assertTrue(((RadioButton) activity.findViewById(R.id.voice_verif_btn)).isChecked());
        // The picture code arrives as a bitmap background, and each tap on it must fetch a fresh
        // one, counted as exactly one more file_download_url request.
        assertTrue(activity.findViewById(R.id.img_verif_code).getBackground() instanceof BitmapDrawable);
        int pictures = AccountData.count(server, "api/file_download_url");
        click(activity, R.id.img_verif_code);
        assertEquals(pictures + 1, AccountData.count(server, "api/file_download_url"));

        // A null answer is a plain success, so typing the eleven-digit phone sends the check
        // without any toast or dialog.
        answer("api/check_phone", "null");
        type(activity, R.id.phone_num, "13912345678");
        assertEquals("13912345678", server.last("api/check_phone").fields.get("phone"));

        ((RadioButton) activity.findViewById(R.id.sms_verif_btn)).setChecked(true);
        // Checking a radio button swaps the tip text to that way's Text from the dictionary, with
        // no request involved.
        assertEquals("短信", text(activity, R.id.verif_tips));
        ((RadioButton) activity.findViewById(R.id.voice_verif_btn)).setChecked(true);
        assertEquals("语音", text(activity, R.id.verif_tips));
        // The picture-code field is given focus before the tap, as the refusal test also does. The
        // captcha request carries the phone, the typed picture code, Type 12 and SendModel 2, the
        // Type of the voice way checked last.
        answer("api/send_captcha_url", "null");
        type(activity, R.id.img_verif_code_txt, "ab12");
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.img_verif_code_txt));
        click(activity, R.id.get_verif_code);
        ApiServer.Request captcha = server.last("api/send_captcha_url");
        assertEquals("13912345678", captcha.fields.get("Phone"));
        assertEquals("ab12", captcha.fields.get("CaptchaCode"));
        assertEquals("12", captcha.fields.get("Type"));
        assertEquals("2", captcha.fields.get("SendModel"));
        assertEquals("验证码已发送", latestToast());
        // After a sent code the button stays disabled and shows a countdown until it can send
        // again.
        assertFalse(activity.findViewById(R.id.get_verif_code).isEnabled());
        assertTrue(text(activity, R.id.get_verif_code).contains("秒后重新发送"));

        // The eye button toggles the password: one tap shows it with
        // HideReturnsTransformationMethod, a second tap hides it again with
        // PasswordTransformationMethod.
        EditText pwd = (EditText) activity.findViewById(R.id.reg_pwd);
        type(activity, R.id.reg_pwd, "abcd1234");
        click(activity, R.id.hide_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(activity, R.id.hide_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The protocol text carries a ClickableSpan, and calling its onClick directly opens
        // WebViewActivity on the protocol page under the server's base URL.
        Spanned protocol = (Spanned) ((TextView) activity.findViewById(R.id.regist_protocol)).getText();
        protocol.getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(activity.findViewById(R.id.regist_protocol));
        Intent web = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = start(WebViewActivity.class, web);
        assertEquals(server.baseUrl() + "web/regist_protocol.html",
                shadowOf((WebView) page.findViewById(R.id.web_view_page)).getLastLoadedUrl());

        // Register posts the account, the password and the typed verification code. On success the
        // screen toasts, starts the log-in entry screen and finishes, and the log-in screen shows
        // the registered phone already filled in.
        answer("api/register", "{\"CustomerId\":7,\"UserName\":\"13912345678\"}");
        type(activity, R.id.sms_voice_verif_code, "246810");
        click(activity, R.id.regist_finish_btn);
        ApiServer.Request reg = server.last("api/register");
        assertEquals("13912345678", reg.fields.get("UserAccount"));
        assertEquals("abcd1234", reg.fields.get("Password"));
        assertEquals("246810", reg.fields.get("ValidateCode"));
        assertEquals("注册成功", latestToast());
        Intent back = nextStarted(activity);
        assertEquals(RegistLoginEntryActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        RegistLoginEntryActivity login = start(RegistLoginEntryActivity.class, back);
        assertEquals("13912345678", text(login, R.id.phoneNumberInput));
    }

    /**
     * With a dictionary offering only Type 2, the screen is started directly rather than through
     * open. The tip and the SendModel both follow that single way without any radio tap.
     */
    @Test
    public void aVoiceOnlyConfigAsksForAVoiceCode() throws Exception
    {
        AccountData.picture(server);
        answer("api/get_dictionary", "[{\"ItemCode\":\"PhoneVerifiyConfig\",\"Value\":"
                + "\"[{\\\"Type\\\":2,\\\"Text\\\":\\\"语音\\\",\\\"Default\\\":1}]\"}]");
        RegistActivity activity = start(RegistActivity.class);
        assertEquals("语音", text(activity, R.id.verif_tips));
        answer("api/check_phone", "null");
        type(activity, R.id.phone_num, "13912345678");
        answer("api/send_captcha_url", "null");
        type(activity, R.id.img_verif_code_txt, "ab12");
        click(activity, R.id.get_verif_code);
        assertEquals("2", server.last("api/send_captcha_url").fields.get("SendModel"));
    }

    @Test
    public void checksTheFormInTheCodesOrder() throws Exception
    {
        RegistActivity activity = open();
        // Each row pairs the field typed before a tap on finish with the toast expected after it,
        // and 0 means nothing is typed. The rows are: empty phone, an eleven-digit number refused
        // as not a valid phone, a valid phone but no picture code, no verification code, no
        // password, then passwords too short and too long for the length rule.
        int[][] steps = {
                {0, R.string.input_phone_num},
                {R.id.phone_num, R.string.input_right_phone_num},
                {R.id.phone_num, R.string.img_verify_code_hint},
                {R.id.img_verif_code_txt, R.string.insert_identifying_code},
                {R.id.sms_voice_verif_code, R.string.register_please_input_pw},
                {R.id.reg_pwd, R.string.register_error_length},
                {R.id.reg_pwd, R.string.register_error_length}};
        // Aligned by index with steps. The last two passwords have 3 and 21 characters, just
        // outside the 4 to 20 range the final toast names.
        String[] typed = {"", "12345678901", "13912345678", "ab12", "2468", "abc", "abcdefghij0123456789x"};
        answer("api/check_phone", "null");
        for (int i = 0; i < steps.length; i++)
        {
            if (steps[i][0] != 0)
            {
                type(activity, steps[i][0], typed[i]);
            }
            click(activity, R.id.regist_finish_btn);
            assertEquals(activity.getString(steps[i][1]), latestToast());
        }
        assertEquals("密码长度为4-20位", latestToast());
        // An emptied picture code also stops the send button. None of these failed checks may
        // reach register or send_captcha_url, so both last requests stay null.
        type(activity, R.id.img_verif_code_txt, "");
        click(activity, R.id.get_verif_code);
        assertEquals(activity.getString(R.string.img_verify_code_hint), latestToast());
        assertEquals(null, server.last("api/register"));
        assertEquals(null, server.last("api/send_captcha_url"));
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception
    {
        RegistActivity activity = open();
        // refuse queues an error code and message for the next call; for code 1200 the screen only
        // toasts the server's message.
        refuse("api/check_phone", 1200, "号码不可用");
        type(activity, R.id.phone_num, "13912345678");
        assertEquals("号码不可用", latestToast());

        refuse("api/send_captcha_url", 1300, "图片验证码错误");
        type(activity, R.id.img_verif_code_txt, "ab12");
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.img_verif_code_txt));
        // A refused captcha leaves the send button enabled, so no countdown starts and the user
        // can try again.
        click(activity, R.id.get_verif_code);
        assertEquals("图片验证码错误", latestToast());
        assertTrue(activity.findViewById(R.id.get_verif_code).isEnabled());

        // A refused register toasts the message and keeps the screen open.
        refuse("api/register", 1400, "短信验证码错误");
        type(activity, R.id.sms_voice_verif_code, "2468");
        type(activity, R.id.reg_pwd, "abcd");
        click(activity, R.id.regist_finish_btn);
        assertEquals("短信验证码错误", latestToast());
        assertFalse(activity.isFinishing());

        // Code 1501 on check_phone is handled apart from other refusals. A dialog shows the
        // message, and its positive button opens log-in with the new phone in LOGIN_PHONE and
        // finishes registration.
        refuse("api/check_phone", 1501, "该手机号已注册");
        type(activity, R.id.phone_num, "13912345679");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Intent login = nextStarted(activity);
        assertEquals(RegistLoginEntryActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13912345679", login.getStringExtra(RegistLoginEntryActivity.LOGIN_PHONE));
        assertTrue(activity.isFinishing());
    }
}
