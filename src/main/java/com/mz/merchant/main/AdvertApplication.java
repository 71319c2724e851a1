/*
 * Sets up process-wide state when the app starts: resources, storage paths and the cache, the map
 * SDK, the version name and a background service. It then reads the install channel and passes it
 * to the analytics clients. getSdcardpath fills CacheUtils before CacheUtils.init runs, and
 * beginLocation is left for the launch activity to call.
 */
package com.mz.merchant.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.baidu.mapapi.SDKInitializer;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.CrashReporter;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.BackgroundService;
import com.tencent.stat.StatConfig;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Method;

public class AdvertApplication extends Application {
	public final static String TD_APP_ID = "YOUR_TALKINGDATA_APP_ID";
	/**
	 * Replaced in onCreate by the channel read from the package, so code that reads it before then
	 * sees "1".
	 */
	public static String CHANNEL = "1";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ResourceUtil.setResources(getResources());
		getSdcardpath();
		SDKInitializer.initialize(this);
		AppState.versionName = DeviceInfo.getVersionName(this);
		BackgroundService.getInstance().start();

		// The same channel string goes to all three analytics clients below, so their reports
		// agree.
		String channel = ApkChannelReader.getChannel(this, "zdit.advert", "1");
		CHANNEL = channel;
		StatConfig.setInstallChannel(channel);

		TCAgent.LOG_ON = false;
		TCAgent.init(this, TD_APP_ID, channel);
		TCAgent.setReportUncaughtExceptions(true);

		MANService manService = MANServiceProvider.getService();
		manService.getMANAnalytics().init(this, getApplicationContext());
		manService.getMANAnalytics().setChannel(channel);
	}

	public void beginLocation() {
		ShareApi.requestLocation(getApplicationContext(), null);
	}

	@SuppressLint("InlinedApi")
	public void getSdcardpath() {
		StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);

		try {
			// getVolumePaths is called by reflection, and any failure is caught and printed, so
			// the cache directory is still set and CacheUtils.init still runs.
			Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getVolumePaths.invoke(sm);
			if (paths != null && paths.length != 0) {
				int n = paths.length;
				for (int i = 0; i < n; i++) {
					// A volume path that differs from the current sdcardPath replaces it only
					// while external storage reports MEDIA_REMOVED, so when several paths qualify,
					// the last one wins.
					if (!CacheUtils.sdcardPath.equals(paths[i].trim())) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_REMOVED))
							CacheUtils.sdcardPath = paths[i].trim();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		CacheUtils.cacheDir = this.getCacheDir().getAbsolutePath();

		CacheUtils.init();
	}

	public void initCrash() {
		CrashReporter.getInstance().init(this);
	}

}
