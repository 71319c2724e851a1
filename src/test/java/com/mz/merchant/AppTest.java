package com.mz.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.account.LoginHelper;
import com.mz.merchant.config.AppState;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.image.ImageLoader;
import com.mz.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * What the app's tests share: the API stand-in on 127.0.0.1 with a copy of the sample data in
 * stubs/data (a test answers a path its own way with {@link #answer}), AppState pointed at it,
 * and a way to let the main looper and the background requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected ApiServer server;

    @Before
    public void startServer() throws IOException
    {
        Path data = Files.createTempDirectory("standin");
        Path sample = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(sample))
        {
            for (Path from : (Iterable<Path>) files::iterator)
            {
                Path to = data.resolve(sample.relativize(from).toString());
                if (Files.isDirectory(from))
                {
                    Files.createDirectories(to);
                }
                else
                {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // the app's singletons hold the context of an earlier test's application
        for (Class<?> type : new Class<?>[] { PreferenceStore.class, HttpClient.class, ImageLoader.class })
        {
            try
            {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
        server = ApiServer.start(data.toFile(), 0);
        AppState.serverLocation = server.baseUrl();
        AppState.currentUser = null;
    }

    @After
    public void stopServer()
    {
        HttpClient.cancelAll();
        server.stop();
    }

    /** The path answers with Code 0 and this Data (JSON text). */
    protected void answer(String path, String data) throws IOException
    {
        server.answer(path, "{\"Code\":0,\"Desc\":\"\",\"Data\":" + data + "}");
    }

    /** The path answers with a refusal: this Code and Desc. */
    protected void refuse(String path, int code, String desc) throws IOException
    {
        server.answer(path, "{\"Code\":" + code + ",\"Desc\":\"" + desc + "\",\"Data\":null}");
    }

    /** Runs the main looper until no request is in flight three rounds in a row (or 10 s pass). */
    protected static void settle()
    {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = HttpClient.requestMap.isEmpty() ? quiet + 1 : 0;
            try
            {
                Thread.sleep(quiet > 0 ? 5 : 10);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the sample user as a log-in would and sets AppState.currentUser. */
    protected void logIn() throws IOException
    {
        String login = new String(Files.readAllBytes(new File(server.dataDir(), "api/login_by_password_url.json").toPath()), "UTF-8");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("userName", "13800000000");
        prefs.putString("userPwd", "123456");
        prefs.putString("login", login);
        LoginHelper.restoreLogin(RuntimeEnvironment.getApplication());
    }

    protected <T extends Activity> T start(Class<T> type)
    {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the screen that the given one started last, checking its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type)
    {
        Intent next = nextStarted(from);
        assertNotNull("expected " + type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity)
    {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String latestToast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString();
    }

    protected static void click(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }
}
