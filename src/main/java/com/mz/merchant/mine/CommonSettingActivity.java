/*
 * Runs the merchant settings screen: it shows the cache size, clears the cache, keeps two on/off
 * switches, opens the password, payment and about screens, and logs the user out. Cache work runs
 * in AsyncTasks that report back through messageHandler with what 100 (a formatted size string) or
 * 101 (clearing done), so views are only touched on the main thread. The switch states are stored
 * in PreferenceStore under "isAutoClearCache" and "voiceSwitch", and initSwitches loads them when
 * addViewIntoContent builds the screen. Logout asks the server first and, on success or a 401
 * reply, goes to exitToLogin, which blanks the saved password and opens the login entry screen.
 */
package com.mz.merchant.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mz.merchant.R;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.RawResourcePlayer;

import java.io.File;

import org.json.JSONObject;

public class CommonSettingActivity extends BaseActivity
{
	/**
	 * Intent extra key read in addViewIntoContent; a true value hides the login info row, and an
	 * absent extra counts as false.
	 */
	public static final String WAITER_IDENTITY = "waiterIdentity";
	// 清除缓存动画相关
	private RawResourcePlayer clearCacheAnimation;

	// 按钮开关
	@ViewInject(R.id.clear_auto_tg)
	private ToggleButton mTbCache;
	@ViewInject(R.id.voice_switch_tg)
	private ToggleButton mTbVoice;
	// 登录信息模块，当身份是服务员的时候隐藏该项
	@ViewInject(R.id.common_setting_login_item)
	private LinearLayout mLoginInfoItem;
	// 缓存大小
	@ViewInject(R.id.clear_cache_size)
	private TextView mTvCacheSize;

	/**
	 * Set only from the intent extra in addViewIntoContent; stays false when the intent carries no
	 * such extra.
	 */
	private boolean waiterIdentity;

	/**
	 * 保存switch开关状态
	 */
	private void saveSwitchPref(String pref, boolean isChecked)
	{
		PreferenceStore.getInstance(this).putBoolean(pref, isChecked);
	}

	/**
	 * 初始化switch开关
	 */
	private void initSwitches()
	{
		// Starts the cache-size refresh and loads both switch states. Each preference defaults to
		// true when it has never been saved.
		refreshCacheSize();
		PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
		// 自动清除缓存开关，默认是true
		boolean isAutoClearCache = preferenceStore.getBoolean("isAutoClearCache", true);
		// 语音开关
		boolean voiceSwitch = preferenceStore.getBoolean("voiceSwitch", true);

		mTbCache.setChecked(isAutoClearCache);
		mTbVoice.setChecked(voiceSwitch);
	}

	private void refreshCacheSize()
	{
		// Walks the cache directory off the main thread and formats the size there, then passes
		// only the resulting String to messageHandler in msg.obj.
		new AsyncTask<Integer, Integer, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Integer... params)
			{
				String readableSize = CacheUtils.formatSize(CommonSettingActivity.this,
						CacheUtils.getDirSize(CacheUtils.getCacheDirPath()));

				// Message.obtain takes a message from the shared pool instead of allocating one on
				// each refresh.
				Message msg = Message.obtain();
				msg.what = cacheSizeMsg;
				msg.obj = readableSize;
				messageHandler.sendMessage(msg);
				return true;
			}
		}.execute(0);
	}

	/**
	 * The two what codes must differ so handleMessage can tell a size report (100) from the end of
	 * a clear (101).
	 */
	private final int cacheSizeMsg = 100;

	private final int clearFinishMsg = 101;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The Handler is built with no Looper argument while the activity is created, so these
			// cases run on the main thread that may update views.
			switch (msg.what)
			{
			// 获取缓存大小
			case cacheSizeMsg:
				String cacheSizeStr = (String) msg.obj;
				// An empty or null size string leaves the previously shown size unchanged.
				if (!TextUtils.isEmpty(cacheSizeStr))
				{
					mTvCacheSize.setText(cacheSizeStr);
				}
				break;
			// 清除缓存动画完成
			case clearFinishMsg:
				// clearCacheAnimation is assigned in the background task before this message is
				// sent, so it is set here. refreshCacheSize then re-measures the directory after
				// deletion.
				clearCacheAnimation.play();
				refreshCacheSize();
				ToastUtil.show(CommonSettingActivity.this, 0, R.string.clear_finish, 1);
				break;
			}
		};
	};

	/**
	 * 清除缓存
	 */
	private void clearCache2()
	{
		// The dialog is shown before the task starts and is closed from inside the task once
		// deletion is finished.
		showProgressDialog(null, true);
		new AsyncTask<Integer, Integer, Boolean>()
		{

			@Override
			protected Boolean doInBackground(Integer... params)
			{
				// The player is created on the first clear and reused afterwards. onDestroy releases it.
				if (clearCacheAnimation == null)
				{
					clearCacheAnimation = new RawResourcePlayer(CommonSettingActivity.this,
							R.raw.clear_cache);
				}

				// Removes the whole cache directory and then the internal cache, and only
				// afterwards sends message 101, so the re-measure in the handler sees the emptied
				// directory.
				File file = new File(CacheUtils.getCacheDirPath());
				CacheUtils.deleteFile(file);// 删除缓存目录
				CacheUtils.clearInternalCache();
				closeProgressDialog();
				messageHandler.sendEmptyMessage(clearFinishMsg);

				return true;
			}
		}.execute(0);
	}

	@OnClick({ R.id.motify_pwd_content, R.id.motify_payment_pwd_content,
			R.id.clear_cache_content, R.id.clear_auto_content, R.id.clear_auto_tg,
			R.id.voice_switch_content, R.id.voice_switch_tg, R.id.mine_about,
			R.id.setting_loginout, R.id.left_view })
	private void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.motify_pwd_content:
			// 重置密码
			startActivity(new Intent(this, ResetActivity.class));

			break;
		case R.id.motify_payment_pwd_content:
			// 跳转到支付管理页
			int pwdStatus = AppState.currentUser.SetPayPwdStatus;
			// A status of 1 opens payment password management; any other value, 0 included, goes
			// to the screen shown before a payment password is set.
			if (pwdStatus == 1) // 1代表支付密码可用
			{
				startActivity(new Intent(this, ManagePaymentPwdActivity.class));
			} else
			// 0代表支付密码不可用
			{
				startActivity(new Intent(this, BeforeSetPaymentPwdActivity.class));
			}

			break;
		case R.id.clear_cache_content:
			// 清除缓存

			clearCache2();
			break;
		// A row click changes the toggle itself and then saves it. The key must match the one read
		// in initSwitches.
		case R.id.clear_auto_content:
			// 自动清除缓存
			mTbCache.setChecked(mTbCache.isChecked() ? false : true);
			saveSwitchPref("isAutoClearCache", mTbCache.isChecked());
			break;
		// Tapping the toggle itself has already flipped its checked state, so this case only saves
		// it.
		case R.id.clear_auto_tg:
			saveSwitchPref("isAutoClearCache", mTbCache.isChecked());
			break;
		case R.id.voice_switch_content:
			mTbVoice.setChecked(mTbVoice.isChecked() ? false : true);
			saveSwitchPref("voiceSwitch", mTbVoice.isChecked());
			break;
		case R.id.voice_switch_tg:
			saveSwitchPref("voiceSwitch", mTbVoice.isChecked());
			break;
		case R.id.mine_about:
			// 关于
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.ABOUT);
			startActivity(intent);
			break;
		case R.id.setting_loginout:
			showLogoutDialog();
			break;
		case R.id.left_view:
			finish();
			break;
		}
	}

	/**
	 * 显示退出提示的Dialog
	 */
	private void showLogoutDialog()
	{
		final CommonDialog dialog = new CommonDialog(this, R.string.logout_tip,
				0);
		// 确定
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener()
		{
			@Override
			public void onClick()
			{
				// The dialog is dismissed before the logout request starts; the cancel button
				// below only dismisses it.
				dialog.dismiss();
				requestLogout();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener()
		{
			@Override
			public void onClick()
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 退出登陆
	 */
	private void exitToLogin()
	{
		clearExit();

		// Blanking "userPwd" keeps the saved password from being reused after logout; the pending
		// message is also emptied before this screen finishes.
		PreferenceStore.getInstance(this).putString("userPwd", "");
		startActivity(new Intent(this, RegistLoginEntryActivity.class));
		AppState.pendingMessage = "";
		finish();
	}

	/**
	 * 申请退出登陆
	 */
	private void requestLogout()
	{
		// The progress dialog belongs to the GET on ApiUrls.LOGOUT and is closed first in both
		// callbacks.
		showProgressDialog(HttpClient.getInstance(this).get(ApiUrls.LOGOUT,
				new ResponseCallback<JSONObject>(CommonSettingActivity.this)
				{
					@Override
					public void onSuccess(JSONObject json)
					{
						closeProgressDialog();
						// 清除统计中的用户账号
						MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");
						exitToLogin();
					}

					@Override
					public void onFailure(int statusCode, String message)
					{
						closeProgressDialog();
						// A 401 means the server no longer accepts the session, so the app logs
						// out locally anyway; any other failure shows the extracted error text and
						// keeps the user on this screen.
						if (401 == statusCode)
						{
							exitToLogin();
						} else
						{
							ToastUtil.show(CommonSettingActivity.this,
									ShareApi.extractErrorMessage(message));
						}
					}
				}), true);
	}

	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_common_setting);
		setTitle(R.string.mine_setting);
		if (getIntent() != null)
		{
			waiterIdentity = getIntent().getBooleanExtra(WAITER_IDENTITY, false);
		}

		if (waiterIdentity)
		{
			mLoginInfoItem.setVisibility(View.GONE);
		}

		initSwitches();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The player exists only after at least one clear has run, so the null check covers a
		// screen closed without clearing.
		if (clearCacheAnimation != null)
		{
			clearCacheAnimation.release();
		}
	}
}
