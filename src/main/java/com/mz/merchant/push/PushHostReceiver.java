/*
 * Logs whatever broadcast arrives and starts PushHostService, whose start resumes push work.
 */
package com.mz.merchant.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mz.platform.util.LogUtils;

public class PushHostReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.warn("BootReceiver", "action ==>" + intent.getAction());
		Intent intent2 = new Intent(context, PushHostService.class);
		context.startService(intent2);
	}

}
