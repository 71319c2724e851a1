/*
 * Starts the push SDK when no binding exists; otherwise it reports the saved binding to the
 * server. onReceive reads the appid, userId and channelId that the push receiver's onBind saved.
 * It calls startPush if unbound, and if bound with a user logged in, sends those ids through
 * bindPushUser.
 */
package com.mz.merchant.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.mz.merchant.config.AppState;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

public class PushInitBroadreceiver extends BroadcastReceiver{
	
	/**
	 * 初始化百度push服务
	 * @param context
	 */
	public static void startPush(Context context){
		// Skips startWork once bound. The bind result arrives later in the push receiver's onBind.
		if(!PushManager2.isBound(context)){
			PushSettings.enableDebugMode(context,false);
			PushManager.startWork(context.getApplicationContext(), 0, PushManager2.getMetaValue(context, "api_key"));
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		final Context context  = ctx;
		final PreferenceStore spWrap = PreferenceStore.getInstance(context);
		// Empty when no bind has been saved yet.
		final String appid = spWrap.get("baidu_push_appid", "");
		final String userId = spWrap.get("baidu_push_userId", "");
		final String channelId = spWrap.get("baidu_push_channelId", "");
		

		if(!PushManager2.isBound(context)){
			startPush(context);
		}else{
			//绑定用户,用户已经登陆
			if(AppState.currentUser != null){
				PushHelper.bindPushUser(context,appid, userId, channelId,new ResponseCallback<JSONObject>(context) {
					
					@Override
					public void onSuccess(JSONObject json) {
						LogUtils.error("PushInitBroadreceiver", "已经启动push功能  userId==>"+userId+"  channelid==>"+channelId);
					}
					
					@Override
					public void onFailure(int errorCode, String msg) {
					}
				});
			}
		}
	}
	
	
}
