/*
 * Takes an update from the dialog to the installer: an update answer with status 2 shows the
 * update dialog on the launcher, "update now" starts DownloadService, and the service fetches the
 * file from the test server. updateFrom does these steps and then runs the service by hand, since
 * Robolectric records a service start but does not run it. The tests then settle and check either
 * an install intent that points at an exact copy of the served bytes, or the failed notice with no
 * installer.
 */
package com.mz.merchant.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.GuidActivity;
import com.mz.merchant.update.DownloadService;
import com.mz.platform.dialog.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The update download: from the update dialog to the installer. */
public class UpdateDownloadTest extends AppTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** Takes "update now" in the update dialog and runs the download service it starts. */
    private void updateFrom(String file) throws Exception
    {
        // The download URL is the server's base URL followed by the file name, for example baseUrl
        // + "merchant-2.apk".
        answer("api/check_update_url", "{\"Status\":2,\"Content\":\"新版本\",\"Downurl\":\"" + server.baseUrl() + file + "\"}");
        start(GuidActivity.class);
        ((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.common_dialog_positive).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the recorded intent and delivers it once, with start id 1, so
        // the service sees the URL the dialog passed.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    private List<Notification> notifications()
    {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String shownText()
    {
        // Reads the first notification and throws if none is shown.
        return notifications().get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void downloadedFileGoesToTheInstaller() throws Exception
    {
        // The bytes begin with the zip signature that an apk file starts with; the rest is filler.
        byte[] apk = { 'P', 'K', 3, 4, 1, 2, 3 };
        // Writing into the server's data directory is what lets the server serve the file.
        Files.write(new File(server.dataDir(), "merchant-2.apk").toPath(), apk);
        updateFrom("merchant-2.apk");
        // Before settling, only the downloading notice is shown.
        assertEquals(app.getString(R.string.update_downloading), shownText());

        settle();
        assertNotNull(server.last("merchant-2.apk"));
        // After a successful download the notice is removed.
        assertEquals(0, notifications().size());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package-archive MIME type is what sends the intent to the system installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(install.getData().getPath());
        assertEquals("merchant-2.apk", saved.getName());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void missingFileEndsInTheFailedNotice() throws Exception
    {
        // gone.apk is never written, so the server has no file to serve.
        updateFrom("gone.apk");
        settle();
        // The request is still made, so the failure comes from the download and not from the
        // dialog.
        assertNotNull(server.last("gone.apk"));
        assertEquals(app.getString(R.string.update_download_failed), shownText());
        // No installer is opened after a failed download.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
