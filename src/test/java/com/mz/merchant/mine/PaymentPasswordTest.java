/*
 * Drives the payment password screens end to end against the test server, asserting both the
 * fields each screen sends and its toasts. It covers the first password (verify phone, enter the
 * password, choose a safety question), changing it, and resetting it when it is forgotten (image
 * code, SMS code, safety answer, new password). The happy-path tests move from screen to screen
 * with follow and followForResult. Each IntentForResult is kept in a one-element array so that
 * giveBack can later unwind the stack and check how each caller reacts to its result. The check
 * tests start each screen directly with a hand-built intent and use refused replies. A
 * SecurityCode returned by one step is what the next step must send: S1 from the phone check, S2
 * from the pay-code check, S3 from the safety answer.
 */
package com.mz.merchant.mine;

import static com.mz.merchant.mine.SettingsTest.followForResult;
import static com.mz.merchant.mine.SettingsTest.giveBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The payment password: set the first one, modify it, and set a new one when it is forgotten. */
public class PaymentPasswordTest extends AppTest
{
    /**
     * Three dictionary items in display order. The entry with ItemCode "0" is the one that shows
     * the free-text question field, while the others hide it (index 2 against index 1 in the
     * tests).
     */
    private static final String QUESTIONS = "[{\"Text\":\"您的出生地？\",\"ItemCode\":\"1\"},"
            + "{\"Text\":\"您的小学校名？\",\"ItemCode\":\"2\"},{\"Text\":\"自定义问题\",\"ItemCode\":\"0\"}]";

    /** Logs in with the given payment password status and opens the payment password entry of the settings. */
    private Activity openPaymentPassword(int status, Class<? extends Activity> expected) throws Exception
    {
        // The status is set only after logIn, so the settings entry sees it: 0 leads to
        // BeforeSetPaymentPwdActivity, 1 to ManagePaymentPwdActivity.
        logIn();
        AppState.currentUser.SetPayPwdStatus = status;
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(2);
        settle();
        click(main, R.id.setting_container);
        Activity settings = follow(main, CommonSettingActivity.class);
        click(settings, R.id.motify_payment_pwd_content);
        return follow(settings, expected);
    }

    /**
     * Takes the most recent dialog, which must be showing, then turns its wheel to index and
     * confirms. The index follows the order of QUESTIONS.
     */
    private static void pickInDialog(int index)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextWheelPicker) dialog.findViewById(R.id.daypicker_year)).setCurrentItem(index);
        dialog.findViewById(R.id.daypicker_ok).performClick();
    }

    @Test
    public void setTheFirstPaymentPassword() throws Exception
    {
        Activity before = openPaymentPassword(0, BeforeSetPaymentPwdActivity.class);
        // The send-code reply is registered before the tap because the request goes out when the
        // button is clicked.
        answer(ApiUrls.sendCaptchaUrl, "null");
        click(before, R.id.get_phone_code);
        ApiServer.Request captcha = server.last(ApiUrls.sendCaptchaUrl);
        assertEquals("13800000000", captcha.fields.get("Phone"));
        // Type "10" marks the code for a first password. The forgotten flow sends "8" instead.
        assertEquals("10", captcha.fields.get("Type"));
        // After a successful send the button stays disabled. After a refused send it is enabled
        // again.
        assertFalse(before.findViewById(R.id.get_phone_code).isEnabled());

        type(before, R.id.phone_code, "1234");
        answer(ApiUrls.VERIFY_PHONE_CODE, "{\"SecurityCode\":\"S1\"}");
        click(before, R.id.go_next);
        assertEquals("1234", server.last(ApiUrls.VERIFY_PHONE_CODE).fields.get("ValidateCode"));
        assertEquals("10", server.last(ApiUrls.VERIFY_PHONE_CODE).fields.get("PhoneCodeType"));
        ShadowActivity.IntentForResult[] toSet = new ShadowActivity.IntentForResult[1];
        // followForResult fills toSet with the request that started the screen, so giveBack can
        // return its result later.
        Activity set = followForResult(before, SetPaymentPwdActivity.class, toSet);

        type(set, R.id.payment_pwd_edit, "135790");
        type(set, R.id.confrim_payment_pwd_edit, "135790");
        click(set, R.id.payment_pwd_set_finish);
        ShadowActivity.IntentForResult[] toQuestion = new ShadowActivity.IntentForResult[1];
        Activity question = followForResult(set, SetSafeQuestionActivity.class, toQuestion);

        answer(ApiUrls.DICTIONARY, QUESTIONS);
        click(question, R.id.set_safe_question_choose);
        assertEquals("InitSecQuestions", server.last(ApiUrls.DICTIONARY).fields.get("DictionaryCode"));
        pickInDialog(1);
        assertEquals("您的小学校名？", text(question, R.id.set_safe_question_name));
        // Picking index 1, a preset question, hides the custom question field, so the question
        // sent is the picked text.
        assertEquals(View.GONE, question.findViewById(R.id.set_safe_question_question).getVisibility());
        type(question, R.id.set_safe_question_answer_edit, "实验小学");
        answer(ApiUrls.SET_PAY_PWD_WITH_SECURITY, "null");
        click(question, R.id.payment_pwd_set_finish);
        ApiServer.Request request = server.last(ApiUrls.SET_PAY_PWD_WITH_SECURITY);
        assertEquals("135790", request.fields.get("PayPwd"));
        assertEquals("您的小学校名？", request.fields.get("SecQuestion"));
        assertEquals("实验小学", request.fields.get("SecAnswer"));
        // The SecurityCode from the phone check travels through both following screens and reaches
        // this request unchanged.
        assertEquals("S1", request.fields.get("SecurityCode"));
        assertEquals(question.getString(R.string.set_safe_question_success), latestToast());

        // Unwinding in reverse order: once the question screen returns, the user's SetPayPwdStatus
        // reads 1. Once the set screen returns, the first screen finishes with RESULT_OK.
        giveBack(question, set, toQuestion[0]);
        assertEquals(1, AppState.currentUser.SetPayPwdStatus);
        giveBack(set, before, toSet[0]);
        assertTrue(before.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(before).getResultCode());
    }

    @Test
    public void setChecksAndRefusals() throws Exception
    {
        logIn();
        BeforeSetPaymentPwdActivity before = start(BeforeSetPaymentPwdActivity.class);
        // A refused send shows the server's message and leaves the button usable for another try.
        refuse(ApiUrls.sendCaptchaUrl, 1, "发送太频繁");
        click(before, R.id.get_phone_code);
        assertEquals("发送太频繁", latestToast());
        assertTrue(before.findViewById(R.id.get_phone_code).isEnabled());
        click(before, R.id.go_next);
        assertEquals(before.getString(R.string.please_input_verify_code), latestToast());
        type(before, R.id.phone_code, "9999");
        refuse(ApiUrls.VERIFY_PHONE_CODE, 1, "验证码错误");
        click(before, R.id.go_next);
        assertEquals("验证码错误", latestToast());
        // A refused verification starts no next screen, so the user stays on this step.
        assertNull(shadowOf(before).getNextStartedActivity());
        click(before, R.id.customer_telephone);
        Intent dial = shadowOf(before).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + before.getString(R.string.customer_telephone_number), dial.getDataString());

        // This intent mirrors what the first screen passes on: the security code plus the
        // first-set flag.
        Intent first = new Intent().putExtra("SecurityCode", "S1").putExtra(SetPaymentPwdActivity.IS_FIRST_SET, true);
        SetPaymentPwdActivity set = start(SetPaymentPwdActivity.class, first.setClass(before, SetPaymentPwdActivity.class));
        type(set, R.id.payment_pwd_edit, "123456");
        type(set, R.id.confrim_payment_pwd_edit, "123457");
        click(set, R.id.payment_pwd_set_finish);
        // Checks run in a fixed order: differing entries give payment_pwd_set_toast, blank ones
        // give toast3, and a five-digit password gives toast2. No case opens the next screen.
        assertEquals(set.getString(R.string.payment_pwd_set_toast), latestToast());
        type(set, R.id.payment_pwd_edit, "");
        // A lone space in the confirm field counts as blank here, since it gives the same toast3
        // as an empty one.
        type(set, R.id.confrim_payment_pwd_edit, " ");
        click(set, R.id.payment_pwd_set_finish);
        assertEquals(set.getString(R.string.payment_pwd_set_toast3), latestToast());
        type(set, R.id.payment_pwd_edit, "12345");
        type(set, R.id.confrim_payment_pwd_edit, "12345");
        click(set, R.id.payment_pwd_set_finish);
        assertEquals(set.getString(R.string.payment_pwd_set_toast2), latestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        click(set, R.id.left_view);
        // Leaving by the left view returns RESULT_CANCELED, which tells the caller that no
        // password was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());

        Intent toQuestion = new Intent(before, SetSafeQuestionActivity.class)
                .putExtra(SetSafeQuestionActivity.PWD, "123456").putExtra("SecurityCode", "S1");
        SetSafeQuestionActivity question = start(SetSafeQuestionActivity.class, toQuestion);
        // A refused dictionary request shows the server's message and opens no dialog. The next
        // tap, with a good reply, does open one.
        refuse(ApiUrls.DICTIONARY, 1, "字典不存在");
        click(question, R.id.set_safe_question_choose);
        assertEquals("字典不存在", latestToast());
        answer(ApiUrls.DICTIONARY, QUESTIONS);
        click(question, R.id.set_safe_question_choose);
        pickInDialog(2);
        assertEquals(View.VISIBLE, question.findViewById(R.id.set_safe_question_question).getVisibility());
        click(question, R.id.payment_pwd_set_finish);
        assertEquals(question.getString(R.string.please_input_safe_question), latestToast());
        type(question, R.id.set_safe_question_edit, "我的小名？");
        click(question, R.id.payment_pwd_set_finish);
        assertEquals(question.getString(R.string.please_input_safe_question_answer), latestToast());
        // Neither missing field lets the request out, and the server records nothing for it.
        assertNull(server.last(ApiUrls.SET_PAY_PWD_WITH_SECURITY));
        type(question, R.id.set_safe_question_answer_edit, "小明");
        refuse(ApiUrls.SET_PAY_PWD_WITH_SECURITY, 1, "安全码已过期");
        click(question, R.id.payment_pwd_set_finish);
        assertEquals("我的小名？", server.last(ApiUrls.SET_PAY_PWD_WITH_SECURITY).fields.get("SecQuestion"));
        assertEquals("安全码已过期", latestToast());
        // A refused request keeps the screen open so the user can edit and resend.
        assertFalse(question.isFinishing());
        // the question edited after the refusal is the one sent again
        type(question, R.id.set_safe_question_edit, "我的乳名？");
        click(question, R.id.payment_pwd_set_finish);
        assertEquals("我的乳名？", server.last(ApiUrls.SET_PAY_PWD_WITH_SECURITY).fields.get("SecQuestion"));
    }

    @Test
    public void modifyThePaymentPassword() throws Exception
    {
        Activity manage = openPaymentPassword(1, ManagePaymentPwdActivity.class);
        click(manage, R.id.motify_payment_pwd);
        Activity modify = follow(manage, ModifyPaymentPwdActivity.class);

        // Each missing field is reported in turn (old, new, confirm), then a mismatch (tip1), then
        // a five-digit password (tip2). None of these reach the server.
        click(modify, R.id.payment_pwd_set_finish);
        assertEquals(modify.getString(R.string.please_input_old_payment_pwd), latestToast());
        type(modify, R.id.payment_pwd_edit, "111111");
        click(modify, R.id.payment_pwd_set_finish);
        assertEquals(modify.getString(R.string.please_input_new_payment_pwd), latestToast());
        type(modify, R.id.new_payment_pwd_edit, "222222");
        click(modify, R.id.payment_pwd_set_finish);
        assertEquals(modify.getString(R.string.please_input_new_payment_pwd_again), latestToast());
        type(modify, R.id.confirm_new_payment_pwd_edit, "222223");
        click(modify, R.id.payment_pwd_set_finish);
        assertEquals(modify.getString(R.string.modify_payment_pwd_dialog_tip1), latestToast());
        type(modify, R.id.new_payment_pwd_edit, "22222");
        type(modify, R.id.confirm_new_payment_pwd_edit, "22222");
        click(modify, R.id.payment_pwd_set_finish);
        assertEquals(modify.getString(R.string.modify_payment_pwd_dialog_tip2), latestToast());
        assertNull(server.last(ApiUrls.CHANGE_PAY_PWD));

        type(modify, R.id.new_payment_pwd_edit, "222222");
        type(modify, R.id.confirm_new_payment_pwd_edit, "222222");
        refuse(ApiUrls.CHANGE_PAY_PWD, 1, "原支付密码错误");
        click(modify, R.id.payment_pwd_set_finish);
        // A refused change shows the server's message and keeps the screen open with the typed
        // values, so the next tap resends them.
        assertEquals("原支付密码错误", latestToast());
        assertFalse(modify.isFinishing());

        answer(ApiUrls.CHANGE_PAY_PWD, "null");
        click(modify, R.id.payment_pwd_set_finish);
        ApiServer.Request request = server.last(ApiUrls.CHANGE_PAY_PWD);
        assertEquals("111111", request.fields.get("OriginPayPwd"));
        assertEquals("222222", request.fields.get("NewPayPwd"));
        assertEquals(modify.getString(R.string.set_payment_pwd_success), latestToast());
        // Only a successful change finishes the screen.
        assertTrue(modify.isFinishing());
    }

    @Test
    public void setANewOneWhenForgotten() throws Exception
    {
        // An 80 by 30 PNG is written where the server serves the download path, so the image code
        // screen has a decodable picture to show.
        File code = new File(server.dataDir(), ApiUrls.fileDownloadUrl);
        ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", code);
        Activity manage = openPaymentPassword(1, ManagePaymentPwdActivity.class);
        click(manage, R.id.forget_payment_pwd);
        Activity forget = follow(manage, ForgetPaymentPwdActivity.class);

        answer(ApiUrls.QUERY_PAY_PWD_STATUS, "null");
        click(forget, R.id.forget_payment_pwd_contact_customer);
        // Contacting customer service first POSTs a status query, then starts a dial intent.
        assertEquals("POST", server.last(ApiUrls.QUERY_PAY_PWD_STATUS).method);
        assertEquals(Intent.ACTION_DIAL, shadowOf(forget).getNextStartedActivity().getAction());

        click(forget, R.id.answer_safe_question);
        ShadowActivity.IntentForResult[] toImage = new ShadowActivity.IntentForResult[1];
        final Activity image = followForResult(forget, CheckImageVerifyCodeActivity.class, toImage);
        // The test waits until the downloaded image has become the view's background, since the
        // code field is only used after that.
        SettingsTest.waitFor(() -> image.findViewById(R.id.changeVerifyCode).getBackground() instanceof BitmapDrawable);
        type(image, R.id.image_code, "ab12");
        answer(ApiUrls.sendCaptchaUrl, "null");
        click(image, R.id.get_verify_code);
        ApiServer.Request captcha = server.last(ApiUrls.sendCaptchaUrl);
        assertEquals("ab12", captcha.fields.get("CaptchaCode"));
        assertEquals("8", captcha.fields.get("Type"));
        ShadowActivity.IntentForResult[] toCode = new ShadowActivity.IntentForResult[1];
        Activity check = followForResult(image, CheckVerifyCodeActivity.class, toCode);
        // The head tip shows the logged-in phone masked, with its middle four digits hidden.
        assertTrue(text(check, R.id.head_tip).contains("1380****000"));
        // The send button arrives disabled, because a code was already sent from the image code
        // screen.
        assertFalse(check.findViewById(R.id.get_phone_code).isEnabled());

        type(check, R.id.phone_code, "5678");
        answer(ApiUrls.VERIFY_PAY_CODE, "{\"SecurityCode\":\"S2\"}");
        click(check, R.id.go_next);
        assertEquals("5678", server.last(ApiUrls.VERIFY_PAY_CODE).fields.get("ValidateCode"));
        // The question reply is registered before following, because AnswerSafeQuestionActivity
        // fetches the question by GET as it opens.
        answer(ApiUrls.QUERY_SAFE_QUESTION_STATUS, "{\"SecQuestion\":\"您的出生地？\"}");
        ShadowActivity.IntentForResult[] toAnswer = new ShadowActivity.IntentForResult[1];
        Activity answer = followForResult(check, AnswerSafeQuestionActivity.class, toAnswer);
        assertEquals("GET", server.last(ApiUrls.QUERY_SAFE_QUESTION_STATUS).method);
        assertEquals("您的出生地？", text(answer, R.id.safe_question_name));

        type(answer, R.id.safe_question_answer, "北京");
        answer(ApiUrls.VERIFY_SAFE_ANSWER, "{\"SecurityCode\":\"S3\"}");
        click(answer, R.id.go_next);
        assertEquals("北京", server.last(ApiUrls.VERIFY_SAFE_ANSWER).fields.get("SecAnswer"));
        // The answer check sends S2 from the pay-code check and returns S3, which the reset
        // request must carry.
        assertEquals("S2", server.last(ApiUrls.VERIFY_SAFE_ANSWER).fields.get("SecurityCode"));
        ShadowActivity.IntentForResult[] toSet = new ShadowActivity.IntentForResult[1];
        Activity set = followForResult(answer, SetPaymentPwdActivity.class, toSet);

        type(set, R.id.payment_pwd_edit, "246810");
        type(set, R.id.confrim_payment_pwd_edit, "246810");
        answer(ApiUrls.RESET_PAY_PWD, "null");
        click(set, R.id.payment_pwd_set_finish);
        assertEquals("246810", server.last(ApiUrls.RESET_PAY_PWD).fields.get("NewPayPwd"));
        assertEquals("S3", server.last(ApiUrls.RESET_PAY_PWD).fields.get("SecurityCode"));
        assertEquals(set.getString(R.string.set_payment_pwd_success), latestToast());

        // Each screen hands its result back to the one that started it, from the innermost
        // outwards. At the end ForgetPaymentPwdActivity finishes.
        giveBack(set, answer, toSet[0]);
        giveBack(answer, check, toAnswer[0]);
        giveBack(check, image, toCode[0]);
        giveBack(image, forget, toImage[0]);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgottenChecksAndRefusals() throws Exception
    {
        File code = new File(server.dataDir(), ApiUrls.fileDownloadUrl);
        ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", code);
        logIn();
        // With the phone not verified, the forgotten entry starts nothing.
        AppState.currentUser.IsPhoneVerified = false;
        ManagePaymentPwdActivity manage = start(ManagePaymentPwdActivity.class);
        click(manage, R.id.forget_payment_pwd);
        assertNull(shadowOf(manage).getNextStartedActivity());

        CheckImageVerifyCodeActivity image = start(CheckImageVerifyCodeActivity.class);
        click(image, R.id.get_verify_code);
        // An empty image code is caught before any request is made.
        assertEquals(image.getString(R.string.input_pic_code), latestToast());
        // Downloads are counted from here on, so any made while the screen started do not matter.
        int downloads = count(ApiUrls.fileDownloadUrl);
        type(image, R.id.image_code, "zzzz");
        refuse(ApiUrls.sendCaptchaUrl, 1, "图形验证码错误");
        click(image, R.id.get_verify_code);
        assertEquals("图形验证码错误", latestToast());
        // A refused send downloads a fresh image once, and tapping the image downloads another,
        // giving two more in all.
        assertEquals(downloads + 1, count(ApiUrls.fileDownloadUrl));
        click(image, R.id.changeVerifyCode);
        assertEquals(downloads + 2, count(ApiUrls.fileDownloadUrl));
        assertNull(shadowOf(image).getNextStartedActivityForResult());

        CheckVerifyCodeActivity check = start(CheckVerifyCodeActivity.class);
        click(check, R.id.go_next);
        assertEquals(check.getString(R.string.please_input_verify_code), latestToast());
        type(check, R.id.phone_code, "0000");
        refuse(ApiUrls.VERIFY_PAY_CODE, 1, "验证码错误");
        click(check, R.id.go_next);
        assertEquals("验证码错误", latestToast());
        assertNull(shadowOf(check).getNextStartedActivityForResult());

        refuse(ApiUrls.QUERY_SAFE_QUESTION_STATUS, 1, "未设置安全问题");
        Intent toAnswer = new Intent(check, AnswerSafeQuestionActivity.class).putExtra("SecurityCode", "S2");
        AnswerSafeQuestionActivity answer = start(AnswerSafeQuestionActivity.class, toAnswer);
        // The question query runs when the screen opens, so its refusal shows as a toast before
        // any tap.
        assertEquals("未设置安全问题", latestToast());
        click(answer, R.id.go_next);
        assertEquals(answer.getString(R.string.please_input_safe_question_answer), latestToast());
        type(answer, R.id.safe_question_answer, "上海");
        refuse(ApiUrls.VERIFY_SAFE_ANSWER, 1, "答案错误");
        click(answer, R.id.go_next);
        assertEquals("答案错误", latestToast());
        assertNull(shadowOf(answer).getNextStartedActivityForResult());

        Intent reset = new Intent(check, SetPaymentPwdActivity.class).putExtra("SecurityCode", "S3");
        SetPaymentPwdActivity set = start(SetPaymentPwdActivity.class, reset);
        type(set, R.id.payment_pwd_edit, "246810");
        type(set, R.id.confrim_payment_pwd_edit, "246810");
        refuse(ApiUrls.RESET_PAY_PWD, 1, "安全码已过期");
        click(set, R.id.payment_pwd_set_finish);
        assertEquals("安全码已过期", latestToast());
        // A refused reset keeps the screen open, so the new password can be sent again.
        assertFalse(set.isFinishing());
    }

    /**
     * Counts the server's recorded requests whose path equals path exactly. Callers compare two
     * counts rather than trusting a single total.
     */
    private int count(String path)
    {
        int n = 0;
        for (ApiServer.Request request : server.requests())
        {
            if (request.path.equals(path))
            {
                n++;
            }
        }
        return n;
    }
}
