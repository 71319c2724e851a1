/*
 * Keeps push work running by restarting itself. Every start runs onStart, which resumes the push
 * SDK. Screen on/off and time tick or change broadcasts each schedule restartTask 500 ms later,
 * which starts the service again. onDestroy unregisters both receivers and starts the service
 * anew.
 */
package com.mz.merchant.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.android.pushservice.PushManager;
import com.mz.platform.util.LogUtils;

public class PushHostService extends Service {

	private final String tag = "PushHostService";

	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.info(tag, "oncreate");
		// Created before the receivers are registered, since both post to it.
		handler = new Handler();
		// Registered once here, as onStart runs again on every restart; onDestroy unregisters.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Intent.ACTION_TIME_TICK);
		filter2.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeReceiver, filter2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		unregisterReceiver(timeReceiver);
		// Starts itself again right after being destroyed, so the service keeps coming back.
		startService(new Intent(this, PushHostService.class));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.warn(tag, "start");
		super.onStart(intent, startId);
		PushManager.resumeWork(getApplicationContext());// 启用push
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.warn(tag, "onStartCommand");
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Starting a service that is already running doesn't create it again; it only calls
	 * onStartCommand and onStart, so each run resumes push work.
	 */
	private Runnable restartTask = new Runnable() {

		@Override
		public void run() {
			LogUtils.info(tag, "start service again");
			startService(new Intent(PushHostService.this, PushHostService.class));
		}
	};

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.postDelayed(restartTask, 500);
		}
	};

	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_TIME_TICK arrives once a minute, so a restart is scheduled every minute while
			// the service lives.
			handler.postDelayed(restartTask, 500);
		}
	};

}
