package com.mz.merchant.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.mz.merchant.main.GuidActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.PreferenceStore;

import java.util.List;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class MzPushMessageReceiver extends PushMessageReceiver {
	/**
	 * TAG to Log
	 */
	public static final String TAG = MzPushMessageReceiver.class.getSimpleName();

	/**
	 * 调用PushManager.startWork后，绑定请求的结果通过onBind返回。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		LogUtils.debug(TAG, responseString);

		// 绑定成功，设置已绑定flag，可以有效的减少不必要的绑定请求
		if (errorCode == 0) {
			if (!PushManager2.isBound(context)) {
			    PushManager2.setBound(context, true);
			    PreferenceStore spWrap = PreferenceStore.getInstance(context);
			    spWrap.put("baidu_push_appid", appid);
			    spWrap.put("baidu_push_userId", userId);
			    spWrap.put("baidu_push_channelId", channelId);
				// 向服务端发送当前账号与channelid 和user id
				context.sendBroadcast(new Intent("com.mz.merchant.push.broadcast"));
			}
		}
	}

	/**
	 * 接收透传消息的函数。
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		LogUtils.verbose(TAG, "msg==>" + message);
		LogUtils.verbose(TAG, "customContentString==>" + customContentString);
		PushBean pBean = PushHelper.parsePushBean(message);
		PreferenceStore spWrap = PreferenceStore.getInstance(context);
		if (spWrap.get("can_receive_push", false)) {
			if (pBean != null) {
				if (pBean.custom_content != null
						&& (pBean.custom_content.Source == 111
								|| pBean.custom_content.Source == 112
								|| pBean.custom_content.Source == 211
								|| pBean.custom_content.Source == 213
								|| pBean.custom_content.Source == 221
								|| pBean.custom_content.Source == 231
								|| pBean.custom_content.Source == 232 || pBean.custom_content.Source == 233)) {
					if (!TextUtils.isEmpty(pBean.custom_content.Time)) {
						long exitAppTime = spWrap.get("exit_app_time", 0L);
						String[] timeStrings = pBean.custom_content.Time
								.split(" ");
						long msgStamp = DateFormatter.toDateMillis(pBean.custom_content.Time);
						if (timeStrings.length == 2) {
							msgStamp += DateFormatter.toTimeMillis(timeStrings[1]);
						}
						if (msgStamp >= exitAppTime) {
							int preNum = spWrap.get("message_num",0);
							preNum++;
							if (preNum < 101) {
								spWrap.put("message_num", preNum);
							}
							BadgeHelper.setBadgeCount(context,preNum > 99 ? "99+" : String.valueOf(preNum));
						} else {
							LogUtils.verbose(TAG, "msg is invalid");
						}
					}

				}
			}
		}

	}

	/**
	 * 接收通知到达的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		LogUtils.verbose(TAG, "customContentString onNotificationArrived ==>"
				+ customContentString);

	}

	/**
	 * 接收通知点击的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		LogUtils.verbose(TAG, "customContentString onNotificationClicked==>"
				+ customContentString);
		PushBean bean = PushHelper.parsePushBean(customContentString);
		openTargetActivity(context,bean);
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// 解绑定成功，设置未绑定flag，
		if (errorCode == 0) {
			PushManager2.setBound(context, false);
		}
	}

	private void openTargetActivity(final Context context, final PushBean bean){
		Intent intent = new Intent();
		if(bean != null && bean.mType == 1){
			if(BaseActivity.hasActivityExist()){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PushHelper.fetchPushMessage(context, bean.MsgId);
					}
				}, 1000);
			}else{
				intent.setClass(context, GuidActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("notificationMsgId", bean.MsgId);
				context.startActivity(intent);
			}
			
			
		}else{
			if(!BaseActivity.hasActivityExist()){
				intent.setClass(context, GuidActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
