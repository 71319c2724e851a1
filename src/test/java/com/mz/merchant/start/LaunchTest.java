/*
 * Starts GuidActivity against the test server and checks where the launch leads. launch() lets
 * five seconds of main-looper time pass so the splash delay runs out, settles, and returns the
 * screen the launcher opened next. The tests cover a first start with no stored user, the cached
 * splash picture inside and outside its date range, the automatic log-in and its branches by
 * answer, and the update dialog's two buttons.
 */
package com.mz.merchant.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.main.GuidActivity;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.WaiterMainActivity;
import com.mz.merchant.update.DownloadService;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.CacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch: the splash, the update check and the automatic log-in. */
public class LaunchTest extends AppTest
{
    /** Starts the launcher and lets the splash run out; returns the screen it opened. */
    private Intent launch()
    {
        Activity guide = start(GuidActivity.class);
        // Five seconds covers the splash delay, so the next screen has been started by the time it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        return nextStarted(guide);
    }

    @Test
    public void firstStartShowsSplashThenLogIn() throws Exception
    {
        Intent next = launch();
        // The update check is made even when no one is logged in.
        assertNotNull(server.last("api/check_update_url"));
        // With no stored user there is no automatic log-in request, and the log-in screen opens.
        assertNull(server.last("api/login_by_password_url"));
        assertEquals(RegistLoginEntryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashUsesCachedPictureOnlyWithinItsDates() throws Exception
    {
        // Both dates fall in 2000, so the cached picture has expired and is not fetched.
        CacheUtils.writeCache("{\"PictureUrl\":\"" + server.baseUrl()
                + "images/splash.png\",\"StartTime\":\"2000-01-01\",\"EndTime\":\"2000-12-31\"}", CacheUtils.getSplashCachePath());
        launch();
        assertNull(server.last("images/splash.png"));

        // An end date in 2099 puts today inside the range, so the picture is fetched.
        CacheUtils.writeCache("{\"PictureUrl\":\"" + server.baseUrl()
                + "images/splash.png\",\"StartTime\":\"2000-01-01\",\"EndTime\":\"2099-12-31\"}", CacheUtils.getSplashCachePath());
        launch();
        assertNotNull(server.last("images/splash.png"));
    }

    @Test
    public void storedUserLogsInAutomatically() throws Exception
    {
        // logIn stores a user, so the launch logs in automatically with the stored account.
        logIn();
        Intent next = launch();
        assertEquals("13800000000", server.last("api/login_by_password_url").fields.get("UserAccount"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void automaticLogInBranches() throws Exception
    {
        // an exchange admin whose enterprise is not set up gets the waiter's screen
        logIn();
        // IsExchangeAdmin true together with EnterpriseStatus 0 sends the user to the waiter's
        // screen instead of the main screen.
        answer("api/login_by_password_url", "{\"UserName\":\"13800000000\",\"IsExchangeAdmin\":true,\"EnterpriseStatus\":0}");
        assertEquals(WaiterMainActivity.class.getName(), launch().getComponent().getClassName());

        // a refused stored password: the toast, then the log-in screen
        refuse("api/login_by_password_url", 1, "密码错误");
        Intent next = launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auto_login_failed), latestToast());
        assertEquals(RegistLoginEntryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void updateDialogStatuses() throws Exception
    {
        // status 2, "update now": the download starts and the app goes on
        answer("api/check_update_url", "{\"Status\":2,\"Content\":\"修复问题\",\"Downurl\":\"" + server.baseUrl() + "app.apk\"}");
        Activity guide = start(GuidActivity.class);
        // The update dialog is the latest dialog shown by the launcher.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the answer's Content as its message.
        assertEquals("修复问题", ((android.widget.TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Downurl is passed to the service unchanged, as the downloadUrl extra.
        assertEquals(server.baseUrl() + "app.apk", service.getStringExtra("downloadUrl"));
        // After "update now" the splash still runs out and the app goes on to the log-in screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(RegistLoginEntryActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

        // any other status, "later": the app exits
        answer("api/check_update_url", "{\"Status\":3,\"Content\":\"必须更新\",\"Downurl\":\"\"}");
        guide = start(GuidActivity.class);
        ((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.common_dialog_negative).performClick();
        // "Later" for a status other than 2 finishes the launcher at once.
        assertTrue(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The splash timer no longer opens a screen once the launcher is finishing.
        assertNull(nextStarted(guide));
    }
}
