/*
 * Parses push payloads with Gson and turns a clicked push message into a screen. fetchPushMessage
 * posts the message id to the detail endpoint. handlePushData unwraps the response's Data into a
 * PushDataBean and stamps it with that id, and openPushTarget maps its Type to an activity or to a
 * tab of a running MainActivity. bindPushUser reports the push SDK's ids to the server, and
 * startActivityByClassName launches an activity named at runtime with extras taken from a JSON
 * array.
 */
package com.mz.merchant.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.NetworkUtil;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushHelper {

	/**
	 * Returns null instead of throwing when parsing fails.
	 */
	public static PushBean parsePushBean(String message) {
		PushBean bean = null;
		try {
			Gson gson = new Gson();
			bean = gson.fromJson(message, new TypeToken<PushBean>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Unwraps the Data field of a BaseResponseBean. It returns null if parsing fails or no
	 * response object results.
	 */
	public static PushDataBean parseDataBean(String message) {
		PushDataBean bean = null;
		BaseResponseBean<PushDataBean> response = null;
		try {
			Gson gson = new Gson();
			response = gson.fromJson(message,new TypeToken<BaseResponseBean<PushDataBean>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null) {
			bean = response.Data;
		}
		return bean;
	}

	private static void openPushTarget(Context context, PushDataBean bean) {
		Intent intent = new Intent();
		/**
		 * 从非Activity的context启动activity时要增加此标志位
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Non-null only while a MainActivity exists; cases 2 and 15 then reuse it instead of
		// starting a new one.
		MainActivity activity = (MainActivity) BaseActivity.getActivity(MainActivity.class);
		// For example, Type 16 opens MailDetailActivity with orderCode, Type 4 opens MainActivity
		// on tab 1, and Type 1000 starts a class named by the payload.
		switch (bean.Type) {
		// 首页tab
		case 2:
			// With MainActivity alive, records isPosition0, brings its task forward and finishes
			// every other activity. Setting intent to null stops a second launch below.
			if(activity != null) {
				PreferenceStore.getInstance(context).put("isPosition0", true);
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				//将任务移到前台
				manager.moveTaskToFront(activity.getTaskId(), 0);
				//只保留main页面
				BaseActivity.finishExceptActivity(MainActivity.class);
				//不用启动界面
				intent = null;
			} else {
				intent = intent.setClass(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tabPosition", 0);
			}
			break;
			
		case 3:
		case 4:
		case 10:
			intent = intent.setClass(context, MainActivity.class);
			intent.putExtra("tabPosition", 1);
			break;
			
		case 15:
			if(activity != null) {
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				//将任务移到前台
				manager.moveTaskToFront(activity.getTaskId(), 0);
				//只保留main页面
				BaseActivity.finishExceptActivity(MainActivity.class);
				// Switches the running MainActivity directly instead of passing a tab position
				// through an intent.
				activity.setCurrentTab(3);
				intent = null;
			} else {
				intent = intent.setClass(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tabPosition", 2);
			}
			break;

		case 12:
			// 加载h5
			intent = intent.setClass(context, WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY, bean.ContentCode);
			break;
		case 16:
			intent = intent.setClass(context, MailDetailActivity.class);
			intent.putExtra("orderCode", bean.OrderCode);
			break;
		case 17:
			intent = intent.setClass(context, CityDetailActivity.class);
			intent.putExtra("orderCode", bean.OrderCode);
			break;
		case 1000:
			// 跳转到activity
			JSONArray params = new JSONArray();
			try {
				if (!TextUtils.isEmpty(bean.ParamList)) {
					// ParamList must be JSON array text. An empty value leaves an empty array, and
					// malformed text lands in the catch without launching anything.
					params = new JSONArray(bean.ParamList);
				}
				// This launches by itself, so intent is cleared to skip the common start below.
				startActivityByClassName(context, bean.PackageName + "."
						+ bean.ClassName, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent = null;
			break;
		default:

			break;
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// 站内消息通知
	public static void fetchPushMessage(final Context context, final String pushMsgId) {

		// A null id sends nothing. Without a logged-in user, the request uses customerId 0.
		if (pushMsgId != null) {
			RequestParams params = new RequestParams();
			if (AppState.currentUser == null) {
				params.put("customerId", 0);
			} else {
				params.put("customerId",
						AppState.currentUser.CustomerId);
			}
			params.put("PushMsgId", pushMsgId);
			HttpClient.getInstance(context).post(
					ApiUrls.PUSH_MESSAGE_DETAIL,
					params,
					new ResponseCallback<JSONObject>(context) {

						@Override
						public void onFailure(int errorCode, String msg) {

							// A 200 code that reaches onFailure still has its text parsed as push
							// data; any other code just shows msg as a toast.
							if (errorCode == 200) {
								handlePushData(context, pushMsgId, msg);
							} else {
								ToastUtil.show(context, msg);
							}
						}

						@Override
						public void onSuccess(JSONObject json) {
							handlePushData(context, pushMsgId, json.toString());
						}
					});

		}
	}

	private static void handlePushData(Context context, String pushMsgId,
			String responseMsg) {
		PushDataBean pushDataBean = parseDataBean(responseMsg);
		if (pushDataBean != null) {

			// Overwrites MsgId with the id that was requested. If parsing fails, nothing opens.
			pushDataBean.MsgId = pushMsgId;
			openPushTarget(context, pushDataBean);
		}
	}

	/**
	 * 百度push,绑定用户
	 * 
	 * @param context
	 * @param appId
	 * @param userId
	 * @param channelId
	 * @param callback
	 */
	public static void bindPushUser(Context context, String appId, String userId, String channelId,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("Uuid", NetworkUtil.getUuid(context));
		params.put("AppId",appId);
		params.put("UserId", userId);
		params.put("ChannelId", channelId);
		params.put("PushVersion", 6);
		// Without a uuid no request is sent, even though params were already filled.
		if (TextUtils.isEmpty(NetworkUtil.getUuid(context))) {
			return;
		}
		HttpClient.getInstance(context).post(ApiUrls.BIND_PUSH,
				params, callback);
	}

	/**
	 * 跳转到activity
	 * 
	 * @param context
	 * @param className
	 * @param params
	 */
	public static void startActivityByClassName(Context context,
			String className, JSONArray params) {
		try {
			// Class.forName needs a fully qualified name. An unknown name throws and is reported
			// by the toast in the catch.
			Class<?> clazz = Class.forName(className);

			if (clazz != null) {

				Intent intent = new Intent(context, clazz);
				if (params != null) {
					int len = params.length();
					for (int i = 0; i < len; i++) {
						// Each array element must be an object; a non-object gives null here, and
						// the resulting exception also ends in the toast. For example,
						// [{"id":5},{"tags":[1,2]}] adds id as a single value and tags as an
						// array, while an empty array value is skipped.
						JSONObject obj = params.optJSONObject(i);

						Iterator<String> iterator = obj.keys();
						while (iterator != null && iterator.hasNext()) {

							String key = iterator.next();

							Object val = obj.opt(key);
							if (val != null && val instanceof JSONArray) {
								JSONArray valuesArr = (JSONArray) val;
								if (valuesArr.length() > 0) {
									WebViewActivity.handleArrayParamAdd(intent, key, valuesArr);
								}

							} else if (val != null) {
								WebViewActivity.handleSingleParamAdd(intent, key, val);
							}

						}
					}

				}
				// NEW_TASK is needed because context may not be an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();

			ToastUtil.show(context, R.string.web_params_wrong);
		}
	}
}
