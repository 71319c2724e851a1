/*
 * Downloads an update package named by the "downloadUrl" extra and installs it. onStartCommand
 * checks the URL, posts an ongoing notification and starts download. The download callbacks either
 * cancel that notification and open the package installer, or replace it with a dismissible
 * failure notice. Every path ends in stopSelf with the start id of the command that began it.
 */
package com.mz.merchant.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.mz.merchant.R;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.Response;

import java.io.File;

/**
 * 下载新版本安装包：下载中在通知栏显示进度，完成后交给系统安装器
 */
public class DownloadService extends Service
{
    /**
     * One fixed id, so the failure notice replaces the progress notification and the cancel on
     * success removes it.
     */
    private static final int NOTIFY_ID = 20160101;

    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String url = intent == null ? null : intent.getStringExtra("downloadUrl");
        if (TextUtils.isEmpty(url))
        {
            // stopSelf with a start id stops the service only if no newer command has arrived
            // since, so a second download keeps it alive.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Must be set before the notify call below, which posts through it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notify(getString(R.string.update_downloading), true);
        download(url, startId);
        return START_NOT_STICKY;
    }

    private void download(String url, final int startId)
    {
        // The file is named after the URL's last path segment: a URL ending in /pkg/merchant.apk
        // saves as download/merchant.apk under the cache root, and a URL with no path falls back
        // to update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name))
        {
            name = "update.apk";
        }
        String filePath = CacheUtils.getRootDir() + "download" + File.separator + name;
        HttpClient.getInstance(this).download(url, filePath, new DownloadCallback<File>()
        {
            @Override
            public void onSuccess(Response<File> response)
            {
                notificationManager.cancel(NOTIFY_ID);
                install(response.result);
                stopSelf(startId);
            }

            @Override
            public void onFailure(int statusCode, String responseText)
            {
                DownloadService.this.notify(getString(R.string.update_download_failed), false);
                stopSelf(startId);
            }
        });
    }

    private void notify(String text, boolean downloading)
    {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(downloading)
                .setAutoCancel(!downloading);
        if (downloading)
        {
            // 下载接口不报告已下载的字节数，进度为不确定样式
            builder.setProgress(0, 0, true);
        }
        notificationManager.notify(NOTIFY_ID, builder.getNotification());
    }

    private void install(File file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the activity is started from a Service rather than an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
