/*
 * Runs the launch screen: it asks the server for an update, then either shows a blocking update
 * dialog or goes straight to the login check, which logs in with stored credentials when both are
 * present. Every continuing path ends in startMain, which shows a cached splash picture when its
 * date window covers today and otherwise a default one. After four seconds the splash opens the
 * main screen for a logged-in user or the login entry screen otherwise. launchIntent is shared by
 * these steps and is the intent finally started. initGuidePages builds a five-page guide whose
 * last page gates login behind an agreement check box.
 */
package com.mz.merchant.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.account.LoginHelper;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.push.PushManager2;
import com.mz.merchant.update.DownloadService;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.common.webview.WebViewController;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.NetworkUtil;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.PushUtil;
import com.mz.platform.util.RawResourcePlayer;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.FailReason;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageLoadingListener;
import com.mz.platform.util.BackgroundService;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class GuidActivity extends BaseActivity {

	public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	public static final String AUTO_LOGIN = "autoLogin";
	private ViewPager guidePager;
	private RawResourcePlayer splashPlayer;
	private ArrayList<View> guideViews;
	private TextView loginButton;
	private TextView agreementLink;
	private CheckBox agreeCheckBox;
	/**
	 * Either the intent that launched this activity, kept when it carries a notificationMsgId so
	 * its extras reach the next screen, or a fresh empty intent; its target class is set just
	 * before it is started.
	 */
	private Intent launchIntent;
	private PreferenceStore preferences;
	private ImageView splashImage;
	/**
	 * While true, the Back key is swallowed so the splash cannot be left before its timer fires.
	 */
	private boolean splashShowing;
	/**
	 * Holds the delayed navigation posted by showSplash; onDestroy clears it so the jump never
	 * fires after this activity is gone.
	 */
	private final Handler splashHandler = new Handler();

	/**
	 * Shows either the remote splash picture, which is clickable when it has a LinkUrl, or the
	 * default drawable, fading it in over 800 ms while the splash sound plays. The screen opened
	 * after the 4000 ms delay depends on isAutoLogin and on the user that LoginHelper restored.
	 */
	private void showSplash(final SplashScreenBean splash,
			final boolean isAutoLogin) {
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(800);
		anim.setFillAfter(true);
		// startMain passes null when no cached splash is usable, and an empty PictureUrl is
		// treated the same way.
		if (splash == null
				|| TextUtils.isEmpty(splash.PictureUrl)) {
			splashImage.setImageResource(R.drawable.default_splash);
		} else {
			splashImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(splash.LinkUrl)) {
						Intent intent= new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(splash.LinkUrl));
						startActivity(intent);
					}
				}
			});
			// The background is cleared so that only the loaded bitmap, or the default drawable on
			// failure, shows.
			splashImage.setBackgroundDrawable(null);
			ImageLoader.getInstance(this).loadImage(splash.PictureUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							splashImage.setImageResource(R.drawable.default_splash);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							splashImage.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
		splashImage.startAnimation(anim);
		splashImage.setVisibility(View.VISIBLE);

		splashHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAutoLogin) {
					// An exchange admin whose EnterpriseStatus is zero or less goes to
					// WaiterMainActivity; any other case, including a null currentUser, goes to
					// MainActivity.
					if (AppState.currentUser != null
							&& AppState.currentUser.IsExchangeAdmin
							&& AppState.currentUser.EnterpriseStatus <= 0) {
						launchIntent.setClass(GuidActivity.this,
								WaiterMainActivity.class);
					} else {
						launchIntent.setClass(GuidActivity.this,
								MainActivity.class);
					}
				} else {

					// Without a successful auto-login, the user lands on the register/login entry
					// screen.
					launchIntent.setClass(GuidActivity.this,
							RegistLoginEntryActivity.class);
				}
				startActivity(launchIntent);
				// Finishing here means the splash cannot be returned to from the next screen.
				GuidActivity.this.finish();
			}
		}, 4000);
		// The sound starts after the timer is posted, so it plays during the four-second display.
		splashPlayer.play();
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. With Status 2, either button
	 * continues to the login check; with any other status, both buttons exit through
	 * BaseActivity.clearExit, even after a download has been started.
	 */
	private void showUpdateDialog(final UpdateBean update) {
		// When the update sets clearCache, the cache is cleared before the dialog appears.
		if (update.clearCache) {
			clearCache();
		}
		final CommonDialog dialog = new CommonDialog(this, update.Content,
				R.string.about_has_new_version);
		dialog.setCancelable(false);
		dialog.setStyle(3);
		dialog.setPositiveButton(R.string.right_now_update,
				new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
						// DownloadService receives the URL as the downloadUrl extra; an empty
						// Downurl skips the download.
						if (!TextUtils.isEmpty(update.Downurl)) {
							Intent intent = new Intent(GuidActivity.this,
									DownloadService.class);
							intent.putExtra("downloadUrl", update.Downurl);
							GuidActivity.this.startService(intent);
						}
						// status 2: the update is optional, so continue
						if (update.Status == 2) {
							checkAutoLogin();
						} else {
							BaseActivity.clearExit();
						}
					}
				});

		dialog.setNegativeButton(R.string.delay_update,
				new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
						if (update.Status == 2) {
							checkAutoLogin();
						} else {
							BaseActivity.clearExit();
						}
					}
				});
		dialog.show();
	}

	/**
	 * Broadcasts the launcher's uninstall-shortcut action for a shortcut named after the app. The
	 * shortcut's target component is the package name joined to the local class name of this
	 * activity.
	 */
	private void removeShortcut() {
		Intent shortcut = new Intent(ACTION_REMOVE_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				this.getString(R.string.app_name));

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(this.getPackageName(), this
				.getPackageName() + "." + this.getLocalClassName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		this.sendBroadcast(shortcut);
	}

	/**
	 * Asks the launcher for a shortcut with the app name and logo, sets duplicate to false, and
	 * records create_short_cut so the guide branch does not add it again.
	 */
	private void createShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				this.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(this.getPackageName(), this
				.getPackageName() + "." + this.getLocalClassName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		this.sendBroadcast(shortcut);
		preferences.putBoolean("create_short_cut", true);
	}

	/**
	 * Inflates five guide pages into guideViews in order. Only the fifth page is wired, with the
	 * login button, the agreement link and the check box that enables login.
	 */
	private void initGuidePages() {

		LayoutInflater mInflater = getLayoutInflater();
		guidePager = (ViewPager) this.findViewById(R.id.guidePages);
		guideViews = new ArrayList<View>();
		View guideView1 = mInflater.inflate(R.layout.guide_view1, null);
		guideViews.add(guideView1);
		View guideView2 = mInflater.inflate(R.layout.guide_view2, null);
		guideViews.add(guideView2);
		View guideView3 = mInflater.inflate(R.layout.guide_view3, null);
		guideViews.add(guideView3);
		View guideView4 = mInflater.inflate(R.layout.guide_view4, null);
		guideViews.add(guideView4);

		View guideView5 = mInflater.inflate(R.layout.guide_view5, null);
		guideViews.add(guideView5);

		loginButton = (TextView) guideView5.findViewById(R.id.guid_login);
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchIntent
						.setClass(GuidActivity.this, RegistLoginEntryActivity.class);
				startActivity(launchIntent);
				// The flag key includes versionName, so it is stored separately for each app
				// version.
				preferences.putBoolean(AppState.versionName + "loadconfigure",
						true);
				GuidActivity.this.finish();
			}
		});

		agreementLink = (TextView) guideView5
				.findViewById(R.id.mz_registered_agreement);
		// Flag 8 is Paint.UNDERLINE_TEXT_FLAG, which underlines the link text.
		agreementLink.getPaint().setFlags(8);
		agreementLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				View view = LayoutInflater.from(GuidActivity.this).inflate(
						R.layout.layout_guide_login_protocol, null);
				TextView submitButton = (TextView) view
						.findViewById(R.id.submit);
				WebView webView = (WebView) view.findViewById(R.id.web);
				TextView title = (TextView) view.findViewById(R.id.web_title);
				ProgressBar progress = (ProgressBar) view
						.findViewById(R.id.web_progress);

				// The agreement opens in a dialog whose web view, title and progress bar are
				// driven by WebViewController; the submit button only dismisses it.
				WebViewController webViewController = new WebViewController(
						GuidActivity.this, webView, title, progress);
				final CommonDialog dialog = new CommonDialog(GuidActivity.this,
						view);
				dialog.setCanceledOnTouchOutside(false);
				submitButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				webViewController.load(WebUrls.AGREEMENT);

				dialog.show();

			}
		});

		agreeCheckBox = (CheckBox) guideView5
				.findViewById(R.id.new_bind_exchange_good_exchange_method_post);
		agreeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checking the box enables the button and reattaches the same navigation.
				// Unchecking only disables it, and a disabled view gets no clicks, so the old
				// listener can do nothing.
				if (agreeCheckBox.isChecked()) {
					loginButton.setEnabled(true);
					loginButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							launchIntent.setClass(GuidActivity.this,
									RegistLoginEntryActivity.class);
							startActivity(launchIntent);
							preferences.putBoolean(AppState.versionName
									+ "loadconfigure", true);
							GuidActivity.this.finish();
						}
					});
				} else if (!agreeCheckBox.isChecked()) {
					loginButton.setEnabled(false);
				}
			}
		});

		guidePager.setAdapter(new GuidePagerAdapter());
	}

	/**
	 * Serves the prebuilt views in guideViews by position. instantiateItem returns the view
	 * itself, which is why isViewFromObject can compare by identity.
	 */
	class GuidePagerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(guideViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return guideViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(guideViews.get(position));
			return guideViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
	/**
	 * A null parse result or Status 1 means there is no update, so the flow goes on to the login
	 * check; any other status shows the dialog. A failed request also continues, so a network
	 * error does not stop startup.
	 */
	private void checkUpdate() {
		HttpClient.getInstance(this).get(ApiUrls.CHECK_UPDATE_URL,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject t) {
						UpdateBean update = UpdateParser.parseUpdate(t
								.toString());
						// status 1: no update available
						if (update == null
								|| update.Status == 1) {
							checkAutoLogin();
						} else {
							showUpdateDialog(update);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						checkAutoLogin();
					}
				});
	}

	/**
	 * Auto-login is tried only when both the stored userName and userPwd are non-empty; otherwise
	 * the splash is shown with isAutoLogin false.
	 */
	private void checkAutoLogin() {
		String userName = preferences.getString("userName", "");
		String pwd = preferences.getString("userPwd", "");
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			startMain(false);
		} else {
			autoLogin();
		}
	}

	/**
	 * Runs the startup steps in order: preferences are loaded first because the later steps read
	 * them, then push, cache and location setup, then the launch intent and a one-time shortcut
	 * refresh, and last the splash layout and update check.
	 */
	@Override
	public void addViewIntoContent() {
		preferences = PreferenceStore.getInstance(this);
		// With debugEnabled, a stored server_location_switch value overrides AppState.maxRetries;
		// the current value is the default when none is stored.
		if (AppState.debugEnabled) {
			AppState.maxRetries = preferences.getInt(
					"server_location_switch", AppState.maxRetries);
		}

		// Stops the service that AdvertApplication.onCreate started.
		BackgroundService.getInstance().stop();
		PushManager2.init(this, false);
		PushUtil.init();
		CacheUtils.init();
		((AdvertApplication) getApplication()).beginLocation();

		launchIntent = this.getIntent();
		// getIntent is kept only if it carries a notificationMsgId; otherwise a blank intent
		// replaces it, so no other launch extras are passed on.
		if (launchIntent == null
				|| TextUtils.isEmpty(launchIntent
						.getStringExtra("notificationMsgId"))) {
			launchIntent = new Intent();
		}

		// The create_short_cut_new flag makes this remove-then-create refresh run once, replacing
		// any earlier shortcut.
		if (!preferences.getBoolean("create_short_cut_new", false)) {
			removeShortcut();
			createShortcut();
			preferences.putBoolean("create_short_cut_new", true);
		}

		splashShowing = true;
		// splashShowing is set just above, so the splash layout is used and checkUpdate starts the
		// startup chain.
		if (splashShowing) {
			splashPlayer = new RawResourcePlayer(this, R.raw.splash);
			setContentView(R.layout.activity_splash_screen);
			splashImage = (ImageView) findViewById(R.id.flash_img);
			checkUpdate();
		} else {
			clearCache();
			PushManager2.init(this, false);
			if (!preferences.getBoolean("create_short_cut", false)) {
				createShortcut();

			}
			setContentView(R.layout.guide);
			initGuidePages();
		}
	}

	/**
	 * Without a network it goes straight to startLogin. On success it saves the credentials and
	 * the raw login JSON, restores AppState.currentUser through LoginHelper, sets the push alias
	 * from QQ when present, broadcasts the push action, and shows the splash as logged in. A
	 * failure falls back to startLogin.
	 */
	public void autoLogin() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			startLogin();
			return;
		}
		final PreferenceStore prefs = PreferenceStore.getInstance(GuidActivity.this);
		final String userName = prefs.getString("userName", "");
		final String userPwd = prefs.getString("userPwd", "");
		LoginHelper.requestLoginByPassword(GuidActivity.this, userName,
				userPwd, new ResponseCallback<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject t) {
						prefs.putString("userName", userName);
						prefs.putString("userPwd", userPwd);
						prefs.putString("login", t.toString());
						LoginHelper.restoreLogin(GuidActivity.this);
						if (!TextUtils.isEmpty(AppState.currentUser.QQ)) {
							PushUtil.setAlias(GuidActivity.this,
									AppState.currentUser.QQ);
						}
						GuidActivity.this.sendBroadcast(new Intent(
								"com.mz.merchant.push.broadcast"));
						startMain(true);
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						startLogin();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		splashHandler.removeCallbacksAndMessages(null);
		// The player exists only once the splash layout has been set up, hence the null check.
		if (splashPlayer != null) {
			splashPlayer.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back during the splash is consumed; every other key goes to BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && splashShowing) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Used when auto-login cannot run or fails: it shows a toast and continues as logged out.
	 */
	public void startLogin() {
		ToastUtil.show(this, R.string.auto_login_failed);
		startMain(false);
	}

	/**
	 * Reads the splash bean from its cache file and uses it only when StartTime and EndTime are
	 * both set and, parsed as yyyy-MM-dd, StartTime is before now and EndTime is not. A missing
	 * bean, a missing date or a window that excludes now gives the default splash.
	 */
	public void startMain(final boolean isAutoLogin) {
		String cachedData = CacheUtils.readCache(CacheUtils.getSplashCachePath());
		SplashScreenBean splash = SplashScreenParser
				.parseSplashScreen(cachedData);
		if (splash != null) {
			if (!TextUtils.isEmpty(splash.EndTime)
					&& !TextUtils.isEmpty(splash.StartTime)
					&& DateFormatter.isBefore(
							DateFormatter.parse(splash.StartTime,
									"yyyy-MM-dd"), new Date())
					&& !DateFormatter.isBefore(
							DateFormatter.parse(splash.EndTime,
									"yyyy-MM-dd"), new Date())) {

				showSplash(splash, isAutoLogin);

			} else {
				showSplash(null, isAutoLogin);
			}

		} else {
			showSplash(null, isAutoLogin);
		}
	}
}
