package com.mz.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mz.merchant.config.AppState;
import com.mz.platform.util.http.HttpClient;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, with Robolectric as the host (not a test; the README's start command runs it):
 * brings up the API stand-in on 127.0.0.1 with the sample data in stubs/data, starts the
 * manifest's launcher activity under its application, lets the app run (the splash, the update
 * check, the log-in), follows each screen the app opens, prints which screen is shown and saves
 * a picture of it in target/start/. With -Dlogin=PHONE:PASSWORD the host then types them into
 * the log-in screen and taps "log in", as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        ApiServer server = ApiServer.start(new File("stubs/data"), 0);
        AppState.serverLocation = server.baseUrl();
        System.out.println("API stand-in: " + server.baseUrl() + " on stubs/data");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mz.merchant");
        Activity shown = follow(Robolectric.buildActivity(launchable(launcher), launcher).setup().get());
        String login = System.getProperty("login");
        if (login != null && login.contains(":"))
        {
            String[] parts = login.split(":", 2);
            ((EditText) shown.findViewById(R.id.phoneNumberInput)).setText(parts[0]);
            ((EditText) shown.findViewById(R.id.pwInput)).setText(parts[1]);
            shown.findViewById(R.id.login).performClick();
            shown = follow(shown);
        }
        for (ApiServer.Request request : server.requests())
        {
            System.out.println("request: " + request);
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchable(Intent intent) throws ClassNotFoundException
    {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Lets the app run; while it opens another screen, goes there. Returns the screen shown. */
    private static Activity follow(Activity activity) throws Exception
    {
        while (true)
        {
            run(Duration.ofSeconds(6));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null)
            {
                show(activity);
                return activity;
            }
            show(activity);
            activity = Robolectric.buildActivity(launchable(next), next).setup().get();
        }
    }

    private static void run(Duration time) throws InterruptedException
    {
        for (long waited = 0; waited < time.toMillis(); waited += 100)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(HttpClient.requestMap.isEmpty() ? 0 : 20);
        }
        for (int i = 0; i < 500 && !HttpClient.requestMap.isEmpty(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity activity) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        File dir = new File("target/start");
        dir.mkdirs();
        File picture = new File(dir, name + ".png");
        if (root.getWidth() > 0 && root.getHeight() > 0)
        {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(picture))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("Screen shown: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + ", picture: " + picture.getPath());
    }
}
