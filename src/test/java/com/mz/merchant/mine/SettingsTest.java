/*
 * Covers the settings screen reached from the mine tab: resetting the log-in password by SMS code,
 * clearing the cache with its sound, the auto-clear and voice switches, the about page and logging
 * out. The static helpers are shared with other tests in this package. waitFor polls the main
 * looper for work finished on other threads, followForResult and giveBack pair a start-for-result
 * with its returned result, and clickDialogButton presses a button on the newest dialog. Each test
 * logs in first, and the stored password that logIn leaves is how the tests see whether a reset or
 * log-out cleared it.
 */
package com.mz.merchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Settings: log-in password, cache, switches, about and log-out. */
public class SettingsTest extends AppTest
{
    /** Logs in, opens the mine tab and its settings entry, and starts the settings screen. */
    private CommonSettingActivity openSettings() throws Exception
    {
        logIn();
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(2);
        settle();
        click(main, R.id.setting_container);
        return (CommonSettingActivity) follow(main, CommonSettingActivity.class);
    }

    /** Starts the activity that from started for a result last; returns it, its request in request[0]. */
    static Activity followForResult(Activity from, Class<? extends Activity> type, ShadowActivity.IntentForResult[] request)
    {
        // Only the newest start-for-result is taken, so it must come from the last action on from;
        // the request goes out through request[0] because the method already returns the new
        // activity.
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
        // setup runs the new screen through create, start and resume with the same intent, and
        // settle lets its startup requests complete.
        Activity next = Robolectric.buildActivity(type, request[0].intent).setup().get();
        settle();
        return next;
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void giveBack(Activity from, Activity to, ShadowActivity.IntentForResult request)
    {
        // The result is read only after the returning screen has finished, so a missing finish
        // fails here instead of handing back an empty result.
        assertTrue(from.isFinishing());
        // The original request intent is the key receiveResult matches against.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Runs the main looper until the condition holds (background tasks included) or 10 s pass. */
    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s of sleep in
        // all; the condition is checked before each round, so one that already holds costs no
        // wait.
        for (int i = 0; i < 1000 && !condition.call(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This final check fails the test when the rounds ran out.
        assertTrue(condition.call());
    }

    static void clickDialogButton(int id)
    {
        // Only the newest dialog is pressed, and it must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        settle();
    }

    @Test
    public void resetLogInPassword() throws Exception
    {
        CommonSettingActivity settings = openSettings();
        click(settings, R.id.motify_pwd_content);
        ResetActivity reset = (ResetActivity) follow(settings, ResetActivity.class);

        answer(ApiUrls.sendCaptchaUrl, "null");
        click(reset, R.id.get_phone_code);
        ApiServer.Request captcha = server.last(ApiUrls.sendCaptchaUrl);
        assertEquals("13800000000", captcha.fields.get("Phone"));
        // The code request goes out for the logged-in user's phone with type 5.
        assertEquals("5", captcha.fields.get("Type"));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.send_code).getVisibility());
        // After sending, the hint shows the phone with its middle four digits masked and the send
        // button is disabled.
        assertTrue(text(reset, R.id.send_code).contains("138****0000"));
        assertFalse(reset.findViewById(R.id.get_phone_code).isEnabled());

        type(reset, R.id.phone_code, "4321");
        type(reset, R.id.new_pwd, "654321");
        server.answer(ApiUrls.RESET_PASSWORD, "{\"Code\":0,\"Desc\":\"密码已修改\",\"Data\":null}");
        click(reset, R.id.reset_pw_submit);
        ApiServer.Request request = server.last(ApiUrls.RESET_PASSWORD);
        assertEquals("654321", request.fields.get("Password"));
        assertEquals("4321", request.fields.get("ValidateCode"));
        assertEquals("密码已修改", latestToast());
        // A successful reset clears the stored password, closes both the reset and the settings
        // screens and starts the login entry.
        assertEquals("", PreferenceStore.getInstance(reset).getString("userPwd", null));
        assertTrue(reset.isFinishing());
        assertTrue(settings.isFinishing());
        follow(reset, RegistLoginEntryActivity.class);
    }

    @Test
    public void resetChecksItsFields() throws Exception
    {
        logIn();
        ResetActivity reset = start(ResetActivity.class);
        // A refused code request shows the message and leaves the send button enabled for a retry.
        refuse(ApiUrls.sendCaptchaUrl, 1, "发送太频繁");
        click(reset, R.id.get_phone_code);
        assertEquals("发送太频繁", latestToast());
        assertTrue(reset.findViewById(R.id.get_phone_code).isEnabled());

        // Checks run in order: code present, new password long enough (three characters fail), new
        // password different from the stored one; none of them sends a reset request.
        click(reset, R.id.reset_pw_submit);
        assertEquals(reset.getString(R.string.please_input_verify_code), latestToast());
        type(reset, R.id.phone_code, "4321");
        type(reset, R.id.new_pwd, "123");
        click(reset, R.id.reset_pw_submit);
        assertEquals(reset.getString(R.string.set_password), latestToast());
        type(reset, R.id.new_pwd, "123456");
        click(reset, R.id.reset_pw_submit);
        assertEquals(reset.getString(R.string.pwd_is_same), latestToast());
        assertEquals(null, server.last(ApiUrls.RESET_PASSWORD));

        type(reset, R.id.new_pwd, "abcdef");
        // A refused reset shows the message, keeps the screen open and leaves the stored password
        // as it was.
        refuse(ApiUrls.RESET_PASSWORD, 1, "验证码错误");
        click(reset, R.id.reset_pw_submit);
        assertEquals("验证码错误", latestToast());
        assertFalse(reset.isFinishing());
        assertEquals("123456", PreferenceStore.getInstance(reset).getString("userPwd", null));
    }

    @Test
    public void clearCacheSwitchesAndAbout() throws Exception
    {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The shadow player accepts any media source, and every created player is collected so the
        // test can check the last one's state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final CommonSettingActivity settings = openSettings();
        File cached = new File(CacheUtils.getCacheDirPath(), "old.txt");
        // A 4096-byte file gives the cache something to delete.
        Files.write(cached.toPath(), new byte[4096]);

        click(settings, R.id.clear_cache_content);
        // Clearing finishes off the main thread, so the test waits for the finish toast and then
        // for the size label to read zero in the app's own format.
        waitFor(() -> settings.getString(R.string.clear_finish).equals(latestToast()));
        assertFalse(cached.exists());
        waitFor(() -> text(settings, R.id.clear_cache_size).equals(CacheUtils.formatSize(settings, 0)));
        MediaPlayer sound = players.get(players.size() - 1);
        // With the voice switch on, a finished clear plays a sound.
        assertTrue(sound.isPlaying());

        // both switches start on; a row click turns its switch off and keeps it across starts
        ToggleButton cache = (ToggleButton) settings.findViewById(R.id.clear_auto_tg);
        ToggleButton voice = (ToggleButton) settings.findViewById(R.id.voice_switch_tg);
        assertTrue(cache.isChecked());
        assertTrue(voice.isChecked());
        // Clicking each row toggles its switch; the new screen started next reads both as off, so
        // the states are stored, not just shown.
        click(settings, R.id.clear_auto_content);
        click(settings, R.id.voice_switch_content);
        CommonSettingActivity again = start(CommonSettingActivity.class);
        assertFalse(((ToggleButton) again.findViewById(R.id.clear_auto_tg)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.voice_switch_tg)).isChecked());
        // a tap on the switch itself flips it and is kept too
        again.findViewById(R.id.voice_switch_tg).performClick();
        // A tap on the toggle itself also flips the setting, and the new value is stored under
        // voiceSwitch.
        assertTrue(PreferenceStore.getInstance(again).getBoolean("voiceSwitch", false));

        // with the sound off, clearing plays nothing
        again.findViewById(R.id.voice_switch_tg).performClick();
        int before = players.size();
        click(again, R.id.clear_cache_content);
        // A player is still created for the clear with the voice off, but it is not playing once
        // the clear has finished.
        waitFor(() -> players.size() > before && !again.isFinishing());
        waitFor(() -> again.getString(R.string.clear_finish).equals(latestToast()));
        assertFalse(players.get(players.size() - 1).isPlaying());

        click(settings, R.id.mine_about);
        WebViewActivity about = (WebViewActivity) follow(settings, WebViewActivity.class);
        WebView page = (WebView) about.findViewById(R.id.web_view_page);
        // The about entry opens the web screen on web/about.html under the server's base URL.
        assertEquals(server.baseUrl() + "web/about.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logOut() throws Exception
    {
        CommonSettingActivity settings = openSettings();
        click(settings, R.id.setting_loginout);
        // Cancelling the confirm dialog sends no log-out request.
        clickDialogButton(R.id.common_dialog_negative);
        assertEquals(null, server.last(ApiUrls.LOGOUT));

        // A refused log-out shows the message, keeps the screen open and keeps the stored
        // password.
        refuse(ApiUrls.LOGOUT, 1, "网络繁忙");
        click(settings, R.id.setting_loginout);
        clickDialogButton(R.id.common_dialog_positive);
        assertEquals("网络繁忙", latestToast());
        assertFalse(settings.isFinishing());
        assertEquals("123456", PreferenceStore.getInstance(settings).getString("userPwd", null));

        answer(ApiUrls.LOGOUT, "null");
        click(settings, R.id.setting_loginout);
        clickDialogButton(R.id.common_dialog_positive);
        // An accepted log-out clears the stored password, starts the login entry and closes
        // settings.
        assertEquals("", PreferenceStore.getInstance(settings).getString("userPwd", null));
        assertEquals(RegistLoginEntryActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
