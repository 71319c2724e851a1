/*
 * Main tabbed screen for the merchant app, built on BaseTabActivity with three fragments for home,
 * club and mine. init sets up the top bar, starts location, refreshes area data and caches the
 * splash screen, then builds the tabs. It also handles any notification message id in the launch
 * intent, starts a background cache sweep and resets several preference flags before possibly
 * showing a blocking merchant-status dialog. onPageChanged restyles the top bar for each tab
 * index, and onResume replays it after honouring the isPosition0 preference as a request to jump
 * to tab 0. Back exits only on a second press within two seconds, and onDestroy restarts the push
 * service and tears down shared workers.
 */
package com.mz.merchant.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.club.ClubFragment;
import com.mz.merchant.main.home.HomeFragment;
import com.mz.merchant.main.mine.MineFragment;
import com.mz.merchant.mine.CommonSettingActivity;
import com.mz.merchant.mine.EnterpriseQualificationActivity;
import com.mz.merchant.push.BadgeHelper;
import com.mz.merchant.push.PushHelper;
import com.mz.merchant.push.PushHostService;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.common.area.AreaDataHelper;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.RawResourcePlayer;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.BackgroundService;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseTabActivity {
	// 对应的tab位置的key
	public static final String TAB_POSITION_KEY = "tabPosition";
	/**
	 * Its value matches the literal preference key that onResume reads as a request to jump to tab
	 * 0 and that init resets to false.
	 */
	public static final String IS_POSITION0 = "isPosition0";
	/**
	 * Intent extra carrying a push message id; handleNotificationIntent passes any non-empty value
	 * to PushHelper.fetchPushMessage.
	 */
	public static final String NOTIFICATION_MSG_ID = "notificationMsgId";
	/**
	 * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which is seven days; the product is computed in
	 * int and still fits below 2,147,483,648 before widening to long. WaiterMainActivity also uses
	 * it for cache sweeping and area refresh.
	 */
	public static long CLEAR_CACHE_INTERVAL_TIME = 1000 * 60 * 60 * 24 * 7;
	/**
	 * True until the first onResume, which is the only call that passes true to getMsgConter.
	 */
	private boolean isFirstResume = true;
	/**
	 * Cleared by the first onPageChanged for the club tab that finds its fragment added.
	 */
	private boolean isFirstClubShow = true;// 避免首次加载时候刷新数据
	/**
	 * Created by the first showMerchantStatusDialog call and reused after that; each call replaces
	 * its content view.
	 */
	private Dialog qualificationDialog;
	private ImageView auditPicView;
	private TextView statusText;
	private TextView openMerchantButton;
	/**
	 * Created in init and released in onDestroy; the null check there covers a destroy that
	 * happens without init having run.
	 */
	private RawResourcePlayer newMsgPlayer;

	/** 退出，激活后台service */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 重启下推送的服务
		this.startService(new Intent(this, PushHostService.class));
		// Shuts down the BackgroundService singleton and cancels pending HttpClient requests once
		// the screen is destroyed.
		BackgroundService.getInstance().shutdown();
		HttpClient.cancelAll();
		if (newMsgPlayer != null) {
			newMsgPlayer.release();
		}
	}

	// 缓存闪屏页图片
	private void cacheSplashScreen(SplashScreenBean splashScreenBean) {
		// A missing bean or empty PictureUrl returns without touching the existing cache, so the
		// previously cached splash stays in place; otherwise the image is loaded into a throwaway
		// ImageView only to get it into ImageLoader's cache, and the bean is written as JSON to
		// the splash cache path.
		if (splashScreenBean == null
				|| TextUtils.isEmpty(splashScreenBean.PictureUrl)) {
			return;
		}

		// 加载图片以便缓存
		ImageLoader.getInstance(this).displayImage(splashScreenBean.PictureUrl,
				new ImageView(this));
		// 缓存闪屏页信息
		CacheUtils.writeCache(new Gson().toJson(splashScreenBean),
				CacheUtils.getSplashCachePath());
	}


	/* 展示不同商家状态的Dialog */
	private void showMerchantStatusDialog(int statue) {
		// Status 0 (not submitted) and 2 (reapply) open the qualification form with request code
		// HomeFragment.MERCHANT_STATUE, and status 1 hides the button. Any other value shows the
		// layout's defaults. The view is inflated on every call, but the Dialog is created once
		// and reused.
		View qualificationView = LayoutInflater.from(this).inflate(
				R.layout.actvity_fake_merchant, null);
		// The three view fields are reassigned from the freshly inflated layout on every call, so
		// they always refer to the content currently in the dialog.
		auditPicView = (ImageView) qualificationView
				.findViewById(R.id.merchant_audit_pic);
		statusText = (TextView) qualificationView
				.findViewById(R.id.merchant_statue);
		openMerchantButton = (TextView) qualificationView
				.findViewById(R.id.open_merchant);
		if (null == qualificationDialog) {
			qualificationDialog = new Dialog(this, R.style.common_dialog);
		}
		qualificationDialog.setContentView(qualificationView);
		if (statue == 0) {// 资料未提交
			auditPicView
					.setBackgroundResource(R.drawable.uncommitted_qualification);
			statusText.setText(ResourceUtil
					.getString(R.string.not_submit_merchant_qualifications));
			openMerchantButton.setText(ResourceUtil
					.getString(R.string.apply_for_business));
			openMerchantButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							EnterpriseQualificationActivity.class);
					// The result returns to onActivityResult, which on RESULT_OK refills this
					// dialog with status 1.
					startActivityForResult(intent, HomeFragment.MERCHANT_STATUE);
				}
			});
		} else if (statue == 1) {//商家信息审核中
			auditPicView.setBackgroundResource(R.drawable.uncommitted_qualification);
			statusText.setText(ResourceUtil.getString(R.string.please_wait_your_merchant));
			// With the button gone, the only way out of this dialog is the back key, which
			// exitKeyListener handles.
			openMerchantButton.setVisibility(View.GONE);
		} else if(statue == 2) {//重新申请
			auditPicView.setBackgroundResource(R.drawable.auditting);
			statusText.setText(ResourceUtil.getString(R.string.your_merchant_not_fail));
			openMerchantButton.setText(ResourceUtil.getString(R.string.exchange_input));
			openMerchantButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							EnterpriseQualificationActivity.class);
					startActivityForResult(intent, HomeFragment.MERCHANT_STATUE);
				}
			});
		}
		// Not cancelable, so back does not simply dismiss it; exitKeyListener, attached after
		// show, turns back into a return to the login entry screen.
		qualificationDialog.setCancelable(false);
		qualificationDialog.show();
		qualificationDialog.setOnKeyListener(exitKeyListener);

	}

	/**
	 * 商家资料未完整提交的提示
	 */
	private void showQualificationDialogIfNeeded() {
		// Status 4 is the only value that skips the dialog; any other status shows it, including
		// values that have no branch in showMerchantStatusDialog.
		if (AppState.currentUser.EnterpriseStatus != 4) {
			showMerchantStatusDialog(AppState.currentUser.EnterpriseStatus);
		}
	}

	/**
	 * Back on ACTION_DOWN dismisses the dialog, opens RegistLoginEntryActivity and finishes this
	 * activity; the matching ACTION_UP is ignored, so this runs once per press.
	 */
	private DialogInterface.OnKeyListener exitKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dialog.dismiss();
				Intent intent = new Intent(MainActivity.this,
						RegistLoginEntryActivity.class);
				startActivity(intent);
				finish();
			}
			// Returns false even when handled, which leaves the event to the dialog's default
			// handling; that handling does not cancel it because the dialog is not cancelable.
			return false;
		}
	};

	/**
	 * Configures the top bar and the tab pager, then starts location, refreshes stale area data
	 * and requests the splash screen; the cast below requires the application object to be an
	 * AdvertApplication.
	 */
	private void setupTopBar() {
		setLeftDrawable(R.drawable.share_selector);
		setRightDrawable(R.drawable.msg_selector);
		setOffscreenPageLimit(6);
		setTabBgAlpha(242);
		// 百度获取定位信息
		((AdvertApplication) getApplicationContext()).beginLocation();

		refreshAreaData();
		requestSplashScreen();
	}

	private void setupTabs() {
		try {
			// Fragment classes, titles and icons are listed in the same order, and that order
			// fixes the tab indexes 0, 1 and 2 that onPageChanged and onClick switch on.
			List<Class<? extends Fragment>> fragments = new ArrayList<Class<? extends Fragment>>();
			fragments.add(HomeFragment.class);
			fragments.add(ClubFragment.class);
			fragments.add(MineFragment.class);

			addViews(new String[] { ResourceUtil.getString(R.string.ad_look),
					ResourceUtil.getString(R.string.club_title), ResourceUtil.getString(R.string.ad_mine)}, null, new int[]{
					R.drawable.ad_club_selector,
					R.drawable.merchant_club_selector,
					R.drawable.ad_mine_selector}, fragments);
			hideMidBtn();
		} catch (Exception e) {
			// Any failure is only printed, which can leave the tabs unset.
			e.printStackTrace();
		}
	}


	private void handleNotificationIntent() {
		Intent intent = getIntent();
		// Checked before the null test; a launch reported as coming from history skips fetching,
		// so an old notification extra is not replayed.
		if (IntentUtil.isLaunchedFromHistory(intent)) {
			return;
		}
		if (intent != null) {

			String msgId = intent.getStringExtra(NOTIFICATION_MSG_ID);
			if (!TextUtils.isEmpty(msgId)) {
				PushHelper.fetchPushMessage(this, msgId);
			}
		}
	}

	@Override
	public void init() {
		// Runs once at start: view injection and the sound player come first, then the top bar and
		// tabs, notification handling and a background cache sweep.
		ViewUtils.inject(this);
		newMsgPlayer = new RawResourcePlayer(this, R.raw.new_msg);
		setupTopBar();
		setupTabs();
		handleNotificationIntent();
		checkFiles();

		setShowNetDefault(false);

		// Resets the unread message count and the push flags on every start, then BadgeHelper
		// refreshes the badge.
		PreferenceStore preferenceStore = PreferenceStore
				.getInstance(getApplicationContext());
		preferenceStore.putInt("message_num", 0);
		preferenceStore.putBoolean("can_receive_push", false);
		// Clears any pending jump-to-tab-0 request left from an earlier run.
		preferenceStore.putBoolean("isPosition0", false);
		preferenceStore.putBoolean("can_get_time", true);
		// 刷新badge的数目
		BadgeHelper.updateBadge(getApplicationContext());
		// 显示商家资料未验证的状态
		showQualificationDialogIfNeeded();

	}

	@Override
	protected void setContentBackground() {
		getBaseContent().setBackgroundColor(
				ResourceUtil.getColor(R.color.common_grey_bg_color3));
	}

	@OnClick({ R.id.left_view })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			// Only the third tab, index 2, reacts by opening CommonSettingActivity; the left icon
			// on tabs 0 and 1 does nothing here.
			switch (this.getPos()) {
			case 2: // 我
				startActivity(new Intent(this, CommonSettingActivity.class));
				break;
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; exitOnDoubleBack decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnDoubleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageChanged(int pos) {
		// Each known tab index sets the left icon, the visibility of both top-bar buttons and the
		// title, and hides the back button; unknown indexes leave the bar as it is.
		switch (pos) {
		case 0:
			setLeftDrawable(R.drawable.share_selector);
			setLeftVisibility(View.VISIBLE);
			setRightVisibility(View.VISIBLE);
			setTitle(R.string.enterprise);
			Fragment fragment = getFragment(pos);
			if (fragment != null && fragment.isAdded()) {

			}
			setBackVisible(false);
			break;
		case 1:
			setLeftDrawable(R.drawable.setting_icon);
			setLeftVisibility(View.VISIBLE);
			setRightVisibility(View.VISIBLE);
			setTitle(R.string.club_title);
			setBackVisible(false);

			// Tab 1 reuses the fragment local declared in case 0, because Java scopes it to the
			// whole switch block.
			fragment = getFragment(pos);
			if (fragment != null && fragment.isAdded()) {
				// 首次显示时不让fragment自行刷新，之后允许刷新
				if (isFirstClubShow) {
					((ClubFragment) fragment).setCanRefreshData(false);
					isFirstClubShow = false;
				} else {
					((ClubFragment) fragment).setCanRefreshData(true);
				}
				((ClubFragment) fragment).refreshData();

			}

			break;
		case 2:
			setLeftDrawable(R.drawable.setting_icon);
			setLeftVisibility(View.VISIBLE);
			setRightVisibility(View.VISIBLE);
			setTitle(R.string.ad_mine);
			setBackVisible(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PreferenceStore preferenceStore = PreferenceStore
				.getInstance(getApplicationContext());

		// isPosition0 acts as a one-shot request: when set, the pager jumps to tab 0 unless it is
		// already there, and the flag is cleared either way.
		boolean isClickBill = preferenceStore.getBoolean("isPosition0", false);
		if (getPos() != 0 && isClickBill)
		{
			setCurrentTab(0);
		}
		if (isClickBill) {
			preferenceStore.putBoolean("isPosition0", false);
		}

		// Replays onPageChanged for the current tab so the top bar matches it after returning.
		onPageChanged(getPos());

		getMsgConter(isFirstResume);
		if (isFirstResume)
			isFirstResume = false;

		// When the club tab is current, refreshData runs here as well as inside onPageChanged
		// above.
		Fragment fragment = getFragment(getPos());
		if (fragment instanceof ClubFragment) {
			((ClubFragment) fragment).refreshData();
		}
	}

	/**
	 * Runs the sweep on an AsyncTask with the cache directory as params[0]; isAutoClearCache
	 * defaults to true, so files are swept unless that preference was explicitly set false.
	 */
	public void checkFiles() {
		new AsyncTask<String, Void, String>() {
			protected String clearAutoCache(String... params) {
				PreferenceStore pref = PreferenceStore.getInstance(MainActivity.this);
				if (pref.getBoolean("isAutoClearCache", true)) {
					CacheUtils.clearExpiredFiles(params[0],
							CLEAR_CACHE_INTERVAL_TIME);
				}
				return "";
			}

			@Override
			protected String doInBackground(String... params) {
				return clearAutoCache(params);
			}
		}.execute(CacheUtils.getCacheDirPath());
	}

	public void getMsgConter(boolean clear) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the qualification form launched by the status dialog is handled;
		// the same Dialog is then refilled with status 1.
		if (resultCode == RESULT_OK
				&& requestCode == HomeFragment.MERCHANT_STATUE) {
			showMerchantStatusDialog(1);// 刚认证完的工商认证为审核中状态
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshAreaData() {
		List<BaiduAreaBean> areas = AreaDataHelper.getAreaList(this, 0);
		// Refreshes when no cached areas exist or when the first entry's Time is older than seven
		// days; for example, a Time eight days back gives 691,200,000 > 604,800,000 and triggers
		// updateAreaData. The short-circuit keeps get(0) from running on an empty list.
		if (areas == null
				|| areas.size() == 0
				|| (System.currentTimeMillis() - areas.get(0).Time) > CLEAR_CACHE_INTERVAL_TIME) {
			AreaDataHelper.updateAreaData(this);
		}
	}

	// 获取系统闪屏页样式并缓存
	private void requestSplashScreen() {
		// Failures are ignored. On success the body is parsed with a TypeToken so that Gson knows
		// the generic Data type; parse errors are caught and printed, leaving the cached splash
		// unchanged.
		addRequestKey(HttpClient.getInstance(this).get(
				ApiUrls.SPLASH_SCREEN, new ResponseCallback<JSONObject>(
						this) {
					@Override
					public void onFailure(int code, String errorMessage) {
					}

					@Override
					public void onSuccess(JSONObject obj) {
						try {
							BaseResponseBean<SplashScreenBean> splashScreenBeanBaseResponseBean = new Gson()
									.fromJson(obj.toString(),
											new TypeToken<BaseResponseBean<SplashScreenBean>>() {
											}.getType());
							if (splashScreenBeanBaseResponseBean != null
									&& splashScreenBeanBaseResponseBean.Data != null) {
								cacheSplashScreen(splashScreenBeanBaseResponseBean.Data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}));
	}

	// 用于处理双击后退退出
	private long lastBackPressTime;

	/**
	 * lastBackPressTime starts at 0, so the first press only shows the toast. Example: presses at
	 * 10,000 ms and 11,500 ms give 12,000 > 11,500, so the app exits.
	 */
	private void exitOnDoubleBack() {
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			clearExit();
			finish();
		} else {
			Toast.makeText(this, getString(R.string.exit_again_click),
					Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so each toast restarts the two-second window.
		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent runs before handleNotificationIntent because that method reads getIntent(); an
		// intent without the tab extra passes -1 to setCurrentTab.
		if (intent != null) {
			int position = intent.getIntExtra(TAB_POSITION_KEY, -1);
			setCurrentTab(position);
			setIntent(intent);

			handleNotificationIntent();
		}
	}
}
