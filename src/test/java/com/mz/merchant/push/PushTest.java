/*
 * Drives the app's push handling under Robolectric by sending the broadcasts the push service
 * would send, then checking what follows: the bind report to the API server, the stored channel
 * and bound flag, the message count and badge while the app is in the background, what a tapped
 * notification opens, and the restarts of the host service. push and bind build intents limited to
 * the app's own package and settle after sending, so each assertion sees the receiver's result.
 * The preference store, the server's recorded requests and BaseActivity's static screen list keep
 * their state from one step to the next, so each test reads counts and latest requests in the
 * order it made them.
 */
package com.mz.merchant.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.GuidActivity;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PreferenceStore;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** Push: binding the channel, messages on the badge, a tapped notification, the host service. */
public class PushTest extends AppTest
{
    /**
     * Id under which the app posts the badge notification; badge() looks it up by this id, so it
     * has to match the id the app posts with.
     */
    private static final int BADGE_ID = 13234124;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays the push service: one of its broadcasts to the app's receiver. */
    private void push(String action, String... extras)
    {
        // setPackage limits the broadcast to this app's receivers, as the push service's own
        // broadcasts would be.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // Extras come as key, value pairs, so an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2)
        {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        settle();
    }

    /**
     * Sends the push service's bind result with fixed app, user and channel ids; in these tests 0
     * leaves the channel bound and a nonzero code does not.
     */
    private void bind(int errorCode)
    {
        Intent intent = new Intent(PushMessageReceiver.ACTION_BIND).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, "app1")
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, "user1")
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "chan1");
        app.sendBroadcast(intent);
        settle();
    }

    private Notification badge()
    {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing has been posted under BADGE_ID.
        return shadowOf(manager).getNotification(BADGE_ID);
    }

    /** No screen of the app is open (the screen list is static and outlives a test). */
    private static void noScreens() throws Exception
    {
        // Clears the static screen list through reflection, since the field is private; setting it
        // to null makes the click handler take the app as closed.
        java.lang.reflect.Field stack = BaseActivity.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        stack.set(null, null);
    }

    @Test
    public void bindingAfterLogInReportsTheChannel() throws Exception
    {
        logIn();
        // The answer is registered before the launch so the report made after binding gets a
        // reply.
        answer("api/bind_push", "null");
        GuidActivity guide = start(GuidActivity.class);
        // Five seconds of main-looper time lets the splash delay run out before the next screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // The launch hands the API key to the push library, but nothing is reported until the
        // service confirms a bind.
        assertEquals("push_api_key", PushManager.getApiKey());
        // No channel is bound yet, so the launch alone sends no report.
        assertNull(server.last("api/bind_push"));

        // A successful bind with a logged-in user sends the report straight away.
        bind(0);
        ApiServer.Request bound = server.last("api/bind_push");
        assertEquals("app1", bound.fields.get("AppId"));
        assertEquals("user1", bound.fields.get("UserId"));
        assertEquals("chan1", bound.fields.get("ChannelId"));
        assertEquals("6", bound.fields.get("PushVersion"));
        // The Uuid value itself is not fixed here, so the test only checks that one is sent.
        assertFalse(bound.fields.get("Uuid").isEmpty());
        assertTrue(PushManager2.isBound(app));

        // once bound, each log-in reports the stored channel again
        app.sendBroadcast(new Intent("com.mz.merchant.push.broadcast").setPackage(app.getPackageName()));
        // The log-in broadcast counts as the second report, which is why the total below is 2 and
        // carries the stored channel.
        settle();
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("api/bind_push")).count());
        assertEquals("chan1", server.last("api/bind_push").fields.get("ChannelId"));
    }

    @Test
    public void failedBindOrNoUserReportsNothing() throws Exception
    {
        // A nonzero code leaves the channel unbound.
        bind(30607);
        assertFalse(PushManager2.isBound(app));
        // With no one logged in, a successful bind still stores the channel, but no report is
        // sent, as the null below shows.
        bind(0);
        assertTrue(PushManager2.isBound(app));
        assertEquals("chan1", PreferenceStore.getInstance(app).getString("baidu_push_channelId", ""));
        assertNull(server.last("api/bind_push"));

        // Unbinding clears the bound flag that the previous bind set.
        push(PushMessageReceiver.ACTION_UNBIND);
        assertFalse(PushManager2.isBound(app));
    }

    @Test
    public void messageInTheBackgroundIsCountedAndNotified() throws Exception
    {
        logIn();
        // setup() runs the main screen through create, start and resume, so it is visible before
        // the app goes to the background.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // the app goes to the background: messages count from now on
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A process entry for the app's own package with background importance makes the app's
        // foreground check see it as not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // Stopping the main screen is what turns can_receive_push on.
        main.pause().stop();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        assertTrue(prefs.getBoolean("can_receive_push", false));

        String message = "{\"title\":\"新订单\",\"description\":\"有一笔新订单\","
                + "\"custom_content\":{\"Time\":\"2099-01-01 10:00:00\",\"Source\":211}}";
        // Source 211 and a time well after the exit make this the one shape of message that is
        // counted; one message moves the count from 0 to 1.
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, message);
        assertEquals(1, prefs.getInt("message_num", 0));
        Notification shown = badge();
        // Title and text come from the app's string resources, not from the message's own title
        // and description.
        assertEquals(app.getString(R.string.main_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.msg_tip), shown.extras.getString(Notification.EXTRA_TEXT));
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, message);
        assertEquals(2, prefs.getInt("message_num", 0));

        // not counted: another source, a message older than the exit, no time, not JSON
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, message.replace("211", "999"));
        // Changing the year to 2000 puts the message before the exit, so it is dropped.
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, message.replace("2099", "2000"));
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, message.replace("2099-01-01 10:00:00", ""));
        // Plain text that is not JSON is dropped, and the count stays at 2.
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, "新订单");
        assertEquals(2, prefs.getInt("message_num", 0));

        // back in the app: the count is cleared and messages no longer count
        main.start().resume();
        // Resuming clears the count and turns can_receive_push off, so the next message is not
        // counted.
        assertEquals(0, prefs.getInt("message_num", 0));
        assertFalse(prefs.getBoolean("can_receive_push", true));
        push(PushMessageReceiver.ACTION_MESSAGE, PushMessageReceiver.EXTRA_MESSAGE, message);
        assertEquals(0, prefs.getInt("message_num", 0));
    }

    @Test
    public void tappedNotificationOpensTheAppAndItsScreen() throws Exception
    {
        // the app is closed: the launcher opens with the message id, and the main screen fetches it
        noScreens();
        logIn();
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"MsgId\":\"m6\"}");
        // Without mType the launcher still opens, but it carries no message id.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("notificationMsgId"));
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, PushMessageReceiver.EXTRA_CUSTOM_CONTENT,
                "{\"MsgId\":\"m7\",\"mType\":1}");
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(GuidActivity.class.getName(), launcher.getComponent().getClassName());
        // With mType 1 the message id travels to the launcher as the notificationMsgId extra.
        assertEquals("m7", launcher.getStringExtra("notificationMsgId"));

        // Type 16 with OrderCode 31 is the answer that leads to the order detail screen.
        answer("api/push_message_detail", "{\"Type\":16,\"OrderCode\":31}");
        // The launcher intent is passed on so the guide screen sees the message id and hands it to
        // the main screen.
        GuidActivity guide = start(GuidActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        Intent mainIntent = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, mainIntent);
        // The main screen asks for the message details with the id it received, m7.
        assertEquals("m7", server.last("api/push_message_detail").fields.get("PushMsgId"));
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), order.getComponent().getClassName());
        // The OrderCode from the answer arrives as the long extra orderCode, 31.
        assertEquals(31L, order.getLongExtra("orderCode", 0));

        // the app is open: the message is fetched at once; this one names the message centre
        answer("api/push_message_detail", "{\"Type\":1000,\"PackageName\":\"com.mz.merchant.main.msgcenter\","
                + "\"ClassName\":\"MessageMainActivity\"}");
        // The main screen now exists, so the app counts as open and the tap fetches the details at
        // once, without the launcher.
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, PushMessageReceiver.EXTRA_CUSTOM_CONTENT,
                "{\"MsgId\":\"m8\",\"mType\":1}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("m8", server.last("api/push_message_detail").fields.get("PushMsgId"));
        // Type 1000 names a package and class, and the screen opened is the one those two fields
        // name.
        assertEquals(MessageMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a refused message opens nothing
        refuse("api/push_message_detail", 1, "消息不存在");
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, PushMessageReceiver.EXTRA_CUSTOM_CONTENT,
                "{\"MsgId\":\"m9\",\"mType\":1}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("m9", server.last("api/push_message_detail").fields.get("PushMsgId"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hostServiceStartsOnBootAndResumesPush() throws Exception
    {
        // The boot broadcast has to start the host service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushHostService.class.getName(), started.getComponent().getClassName());

        // Reads the resume count first, because the count may carry over from earlier runs.
        int resumed = PushManager.getResumeCount();
        // Two start commands raise the count by two, so each start resumes push once.
        Robolectric.buildService(PushHostService.class, started).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(resumed + 2, PushManager.getResumeCount());
        // the screen going on or off starts it again after half a second, once however often it was started
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // 600 ms covers the half-second delay before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(PushHostService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only one start was queued for the single screen-on broadcast.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
