/*
 * Shows an unread count on the app's launcher icon, choosing one delivery method from AppConfig
 * flags. setBadgeCount sends a count and updateBadge resets it; both test the flags in the same
 * order and act on only the first one that is set. Most paths broadcast an intent naming this
 * package and its launcher activity, which getLauncherActivityName finds. One path calls a
 * launcher content provider, and others post a notification. The notification paths share one
 * fixed id, so cancelling it removes whichever of them posted last.
 */
package com.mz.merchant.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mz.merchant.R;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.ResourceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BadgeHelper {
	/**
	 * Returns the first MAIN/LAUNCHER activity whose package equals this app's, ignoring case. It
	 * returns null when none matches or the query throws, and callers that don't check pass that
	 * null on as the class name.
	 */
	public static String getLauncherActivityName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		String launcherActivityName = null;

		try {
			for (ResolveInfo res : pm.queryIntentActivities(intent, 0)) {
				if (res.activityInfo.applicationInfo.packageName
						.equalsIgnoreCase(context.getPackageName())) {
					launcherActivityName = res.activityInfo.name;
					break;
				}
			}

		} catch (Exception e) {

		}
		return launcherActivityName;
	}

	public static void updateAppBadge(Context context, String badges) {
		// Counts above 99 become the text "99+", e.g. "150" becomes "99+". An empty string skips
		// parsing and is sent as is, which is how the clearing path in setNotificationBadge blanks
		// the badge.
		if(!TextUtils.isEmpty(badges) && Integer.parseInt(badges) > 99) {
			badges = "99+";
		}
		Intent intent = new Intent(
				"android.intent.action.APPLICATION_MESSAGE_UPDATE");
		intent.putExtra("android.intent.extra.update_application_component_name",
						context.getPackageName() + "/" + getLauncherActivityName(context));
		intent.putExtra("android.intent.extra.update_application_message_text",badges);
		context.sendBroadcast(intent);
	}

	/**
	 * 通过notification更新图标
	 */
	public static void setNotificationBadge(Context ctx, String nu,
			boolean empty) {

		// With empty set, the fixed-id notification is cancelled and an empty count is broadcast.
		// Otherwise an auto-cancel notification is built and the count is attached to it by
		// reflection.
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int messageId = 13234124;
		if (empty) {
			nm.cancel(messageId);
			updateAppBadge(ctx,"");
		} else {
			Notification n = new Notification.Builder(ctx)
					.setContentTitle(ResourceUtil.getString(R.string.main_title))
					.setContentText(ResourceUtil.getString(R.string.msg_tip))
					.setSmallIcon(R.drawable.img_ren_point).getNotification();
			n.flags = Notification.FLAG_AUTO_CANCEL;
			int unReadNum = Integer.parseInt(nu);

			// 通过反射设置extraNotification的未读数，失败时改用广播
			try {
				// Reads the notification's extraNotification field and calls its
				// setMessageCount(int). The notification is posted only if all of this succeeds;
				// any failure, such as the field not existing, sends the count by broadcast
				// instead.
				Field transportationField = n.getClass().getDeclaredField(
						"extraNotification");
				Object transportation = transportationField.get(n);
				Class<?> transportationClazz = transportation.getClass();
				Method setMessageCount = transportationClazz.getDeclaredMethod("setMessageCount",
						new Class[] { int.class });
				setMessageCount.invoke(transportation,
						unReadNum);
				nm.notify(messageId, n);
			} catch (Exception e) {
				e.printStackTrace();
				updateAppBadge(ctx,nu);
			}
		}
	}

	public static void updateBadge(Context ctx) {
		// Resets the badge through the first enabled flag, in the same order as setBadgeCount. The
		// notification path cancels its notification rather than sending a zero, and the provider
		// path runs only when getSdkVersion() is at least 11.
		if (AppConfig.isNotificationBadge) {
			setNotificationBadge(ctx,"", true);
		} else if(AppConfig.isAospBadge) {
			updateAospBadge(ctx, "0");
		} else if (AppConfig.isSonyBadge) {
			updateSonyBadge(ctx, "0");
		} else if (AppConfig.isHtcBadge) {
			updateHtcBadge(ctx, "0");
		} else if (AppConfig.isGenericBadge) {
			updateGenericBadge(ctx, "0");
		} else if (AppConfig.isHuaweiBadge) {
			if (AppConfig.getSdkVersion() >= 11) {
				HuaweiBadgeHelper badgeHelper = new HuaweiBadgeHelper();
				badgeHelper.updateBadge(ctx, "0");
			}
		} else if(AppConfig.isNotificationNumBadge) {
			updateNotificationNumBadge(ctx,"0");
		}
	}

	/**
	 * Sony Badge
	 */
	public static void updateSonyBadge(Context context, String number) {
		String activityName = getLauncherActivityName(context);
		if (activityName != null) {
			Intent intent = new Intent();
			boolean isShowMessage = true;
			// Below 1 the badge is hidden with empty text, and above 99 it stays shown but with
			// empty text: "0" is hidden, "150" is shown blank, "7" shows "7". Nothing is sent when
			// no launcher activity is found.
			int n = Integer.valueOf(number);
			if ( n < 1) {
				isShowMessage = false;
				number = "";
			} else if(n > 99) {
				number = "";
			}
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShowMessage);
			intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", activityName);
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number);
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME",context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Huawei Badge
	 */
	private static class HuaweiBadgeHelper {

		public void updateBadge(Context context,String number) {
			String activityName = getLauncherActivityName(context);
			// Needs both a launcher activity and a matching device model. The count goes to the
			// launcher settings provider's change_badge call as an int under badgenumber.
			if (activityName != null && isBadgeModel()) {
				int n = Integer.parseInt(number);
				Bundle bundle = new Bundle();
				bundle.putString("package", context.getPackageName());
				bundle.putString("class", activityName);
				bundle.putInt("badgenumber", n);
				context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
						"change_badge", null, bundle);
			}
		}
	}

	/**
	 * 支持Badge的机器型号
	 */
	private static boolean isBadgeModel() {
	    return Build.MODEL.equalsIgnoreCase("")
	    || Build.MODEL.equalsIgnoreCase("")
	    || Build.MODEL.equalsIgnoreCase("");
	}

	/**
	 * AOSP Badge
	 */
	public static void updateAospBadge(Context context,String bs) {
		// Clamps the count into 0..99, e.g. "-3" becomes 0 and "250" becomes 99, and sends it as
		// an int extra.
		int b = Integer.valueOf(bs);
		if(b < 1) {
			b = 0;
		}else if(b > 99) {
			b = 99;
		}
		String activityName = getLauncherActivityName(context);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", b);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", activityName);
		context.sendBroadcast(intent);
	}

	/**
	 * HTC Badge
	 */
	public static void updateHtcBadge(Context context, String number) {
		String activityName = getLauncherActivityName(context);
		Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
		// The count is passed as given, with no clamping, as a String extra.
		intent.putExtra("packagename", activityName);
		intent.putExtra("count", number);

		context.sendBroadcast(intent);
	}

	/**
	 * 通用更新图标
	 */
	public static void updateGenericBadge(Context context, String number) {
		// Uses the same action and extra names as updateAospBadge, but sends the count unclamped
		// and as a String rather than an int.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", getLauncherActivityName(context));
		intent.putExtra("badge_count", number);
		context.sendBroadcast(intent);
	}

	/**
	 * 第三方托盘未读消息数
	 * 
	 * @param context
	 * @param number
	 */
	public static void updateNotificationNumBadge(Context context,
			String number) {
		// Clamps to 0..99 like updateAospBadge. The class name comes from the app's launch intent
		// component rather than from getLauncherActivityName.
		int b = Integer.valueOf(number);
		if(b < 1) {
			b = 0;
		}else if(b>99) {
			b = 99;
		}
		String packageName = context.getPackageName();
		Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");

		Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		
		String className = mIntent.getComponent().getClassName();

		intent.putExtra("packageName", packageName);
		intent.putExtra("className", className);
		intent.putExtra("notificationNum", b);

		context.sendBroadcast(intent);
	}

	/**
	 * 通知栏显示
	 */
	public static void setBadgeCount(Context ctx,String nu) {
		// Only the first set flag is used. The order must match updateBadge so that a reset goes
		// through the same path that set the count.
		if (AppConfig.isNotificationBadge) {
			setNotificationBadge(ctx, nu, false);
		} else if(AppConfig.isAospBadge) {
			updateAospBadge(ctx, nu);
		} else if (AppConfig.isSonyBadge) {
			updateSonyBadge(ctx, nu);
		} else if (AppConfig.isHtcBadge) {
			updateHtcBadge(ctx, nu);
		} else if (AppConfig.isGenericBadge) {
			updateGenericBadge(ctx, nu);
		} else if (AppConfig.isHuaweiBadge) {
			if (AppConfig.getSdkVersion() >= 11) {
				HuaweiBadgeHelper badgeHelper = new HuaweiBadgeHelper();
				badgeHelper.updateBadge(ctx, nu);
			}
		} else if(AppConfig.isNotificationNumBadge) {
			updateNotificationNumBadge(ctx,nu);
		} else {
			// 默认只去通知栏
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			// With no flag set, posts a plain auto-cancel notification without a count, under the
			// same id that setNotificationBadge cancels.
			Notification n = new Notification.Builder(ctx).setContentTitle(ResourceUtil.getString(R.string.main_title))
					.setContentText(ResourceUtil.getString(R.string.msg_tip))
					.setSmallIcon(R.drawable.img_ren_point).getNotification();
			n.flags = Notification.FLAG_AUTO_CANCEL;
			int messageId = 13234124;
			nm.notify(messageId, n);
		}
	}
}
