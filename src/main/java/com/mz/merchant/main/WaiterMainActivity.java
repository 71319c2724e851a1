/*
 * Home screen for staff accounts. Each onResume requests the home data, keeps the staff shop list,
 * splits it by ShopType into mail (1) and city (2) shops and shows four counters. Click handlers
 * route to order screens depending on how many shops of each type exist, so they depend on the
 * last successful load; before it both lists are null and treated as empty. The scan item starts
 * ScanQrCodeActivity with request 1115, and onActivityResult turns a returned code into a
 * CityDetailActivity launch. Startup, cache sweep, area refresh and teardown mirror MainActivity
 * and share its seven-day interval.
 */
package com.mz.merchant.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.merchant.main.home.HomeBean;
import com.mz.merchant.main.home.HomeService;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.merchant.main.order.OrderManagementActivity;
import com.mz.merchant.main.order.city.CityActivity;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.city.ScanQrCodeActivity;
import com.mz.merchant.main.order.mail.MailActivity;
import com.mz.merchant.mine.CommonSettingActivity;
import com.mz.merchant.publish.consult.MerchantConsultMainActiviy;
import com.mz.merchant.push.PushHostService;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.area.AreaDataHelper;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.BackgroundService;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedCountView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WaiterMainActivity extends BaseActivity {

	@ViewInject(R.id.waiter_city_count)
	private RoundedCountView mCityCount;
	@ViewInject(R.id.waiter_mail_count)
	private RoundedCountView mMailCount;
	@ViewInject(R.id.waiter_msg_count)
	private RoundedCountView mMsgCount;
	@ViewInject(R.id.waiter_consult_count)
	private RoundedCountView mConsultCount;

	/**
	 * Last parsed home response; it stays null until a load succeeds, and showCounts does nothing
	 * while it is null.
	 */
	private HomeBean homeData;
	private long lastBackPressTime;

	/**
	 * Rebuilt by splitShops after every successful response; null before the first one, which the
	 * click handlers treat like an empty list.
	 */
	private List<GoodsHomeBean> mailShops = null;
	private List<GoodsHomeBean> cityShops = null;
	/**
	 * Whole staff shop list from the last non-null response; a response that fails to parse keeps
	 * the previous list.
	 */
	private List<GoodsHomeBean> allShops = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the counters refresh after returning from order or message
		// screens.
		loadHome();
	}

	private void loadHome() {
		showProgress(HomeService.requestHome(this,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int code, String errorMessage) {
						closeProgress();
						ToastUtil.show(WaiterMainActivity.this, ShareApi
								.extractErrorMessage(errorMessage));
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						// If parsing yields null, allShops keeps its old value and the lists are
						// rebuilt from it, while the counters stay unchanged.
						homeData = HomeService.parseHomeBean(data.toString());
						if (homeData != null) {
							allShops = homeData.StaffShopList;
						}
						splitShops();
						showCounts();
					}
				}), false);
	}

	private void showCounts() {
		if (homeData != null) {
			mMailCount.setText(homeData.PostOrderCount);
			mCityCount.setText(homeData.LocaleOrderCount);
			mConsultCount.setText(homeData.UserConsult);
			mMsgCount.setText(homeData.Information);
		}
	}

	private void splitShops() {
		mailShops = new ArrayList<GoodsHomeBean>();
		cityShops = new ArrayList<GoodsHomeBean>();

		// Shop type 1 goes to mailShops, type 2 to cityShops and any other type to neither; for
		// example, types [1, 2, 2, 3] give one mail shop and two city shops.
		if (allShops != null && allShops.size() > 0) {
			for (int i = 0; i < allShops.size(); i++) {
				if (allShops.get(i).ShopType == 1) {
					mailShops.add(allShops.get(i));
				} else if (allShops.get(i).ShopType == 2) {
					cityShops.add(allShops.get(i));
				}
			}
		}
	}
	
	/**
	 * Same seven-day staleness rule as MainActivity.refreshAreaData.
	 */
	private void refreshAreaData() {
		List<BaiduAreaBean> areas = AreaDataHelper.getAreaList(this, 0);
		if (areas == null
				|| areas.size() == 0
				|| (System.currentTimeMillis() - areas.get(0).Time) > MainActivity.CLEAR_CACHE_INTERVAL_TIME) {
			AreaDataHelper.updateAreaData(this);
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_waiter_main);
		// On first creation homeData is still null here, so this shows nothing until loadHome
		// succeeds.
		showCounts();

		setBackVisible(false);
		checkFiles();
		// 百度获取定位信息
		((AdvertApplication) getApplicationContext()).beginLocation();

		refreshAreaData();
	}

	/**
	 * Same as MainActivity.checkFiles: sweeps the cache directory on an AsyncTask unless
	 * isAutoClearCache was set false.
	 */
	public void checkFiles() {
		new AsyncTask<String, Void, String>() {
			protected String clearAutoCache(String... params) {
				PreferenceStore pref = PreferenceStore
						.getInstance(WaiterMainActivity.this);
				if (pref.getBoolean("isAutoClearCache", true)) {
					CacheUtils
							.clearExpiredFiles(params[0],
									MainActivity.CLEAR_CACHE_INTERVAL_TIME);
				}
				return "";
			}

			@Override
			protected String doInBackground(String... params) {
				return clearAutoCache(params);
			}
		}.execute(CacheUtils.getCacheDirPath());
	}

	// 用于处理双击后退退出
	private void exitOnDoubleBack() {
		// Two presses within 2000 ms exit; the timestamp is updated on every press, so the first
		// press after a pause only shows the toast.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			clearExit();
			finish();
		} else {
			Toast.makeText(this, getString(R.string.exit_again_click),
					Toast.LENGTH_SHORT).show();
		}
		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnDoubleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.waiter_right_image, R.id.waiter_mail_item,
			R.id.waiter_city_item, R.id.waiter_consult_item,
			R.id.waiter_scan_item, R.id.waiter_msg_item })
	public void onClick(View v) {
		// Branches leave intent null when they show a toast or start the scan themselves; only a
		// non-null intent is started at the end.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.waiter_right_image:
			intent = new Intent(WaiterMainActivity.this,
					CommonSettingActivity.class);
			intent.putExtra("waiterIdentity", true);
			break;

		case R.id.waiter_mail_item:
			// With no mail shop a tip is shown; with more than one, OrderManagementActivity opens
			// with allShops under shopId; with exactly one, MailActivity opens with that shop's id
			// and name.
			if (mailShops == null || mailShops.size() <= 0) {
				ToastUtil.show(this, R.string.no_mail_order_tip);
			} else if (mailShops.size() > 1) {
				intent = new Intent(WaiterMainActivity.this,
						OrderManagementActivity.class);
				intent.putExtra("shopId", (Serializable) allShops);
			} else {
				intent = new Intent(WaiterMainActivity.this,
						MailActivity.class);
				intent.putExtra("shopId", mailShops.get(0).ShopId);
				intent.putExtra("shopName", mailShops.get(0).ShopName);
			}
			break;
		case R.id.waiter_city_item:
			// City shops follow the same split, with isCityOrder set for the list screen and
			// CityActivity opened for a single shop.
			if (cityShops == null || cityShops.size() <= 0) {
				ToastUtil.show(this, R.string.no_city_order_tip);
			} else if (cityShops.size() > 1) {
				intent = new Intent(WaiterMainActivity.this,
						OrderManagementActivity.class);
				intent.putExtra("isCityOrder", true);
				intent.putExtra("shopId", (Serializable) allShops);
			} else {
				intent = new Intent(WaiterMainActivity.this, CityActivity.class);
				intent.putExtra("shopId", cityShops.get(0).ShopId);
			}
			break;
		case R.id.waiter_consult_item:
			intent = new Intent(WaiterMainActivity.this,
					MerchantConsultMainActiviy.class);
			break;
		case R.id.waiter_msg_item:
			intent = new Intent(WaiterMainActivity.this,
					MessageMainActivity.class);
			break;
		case R.id.waiter_scan_item:
			// Scanning needs at least one city shop; the result returns to onActivityResult with
			// request code 1115.
			if (cityShops == null || cityShops.size() <= 0) {
				ToastUtil.show(WaiterMainActivity.this, R.string.no_city_order_tip);
			} else {
				startActivityForResult(new Intent(WaiterMainActivity.this,
						ScanQrCodeActivity.class), 1115);
			}
			break;
		default:
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 退出，激活后台service */
	@Override
	public void onDestroy() {
		// Same teardown as MainActivity.onDestroy, without a sound player to release.
		super.onDestroy();
		// 重启下推送的服务
		this.startService(new Intent(this, PushHostService.class));
		BackgroundService.getInstance().shutdown();
		HttpClient.cancelAll();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 10011 on request 1115 is handled, and the scanned string must parse as
		// a Long: for example, "12345" becomes 12345L, while "12a" shows an error toast and stops.
		if (requestCode == 1115 && resultCode == 10011) {
			if (data != null) {
				String exchangeCode = data.getStringExtra("scanResultKey");
				if (!TextUtils.isEmpty(exchangeCode)) {
					Long code;
					try {
						code = Long.valueOf(exchangeCode);
					} catch (NumberFormatException e) {
						ToastUtil.show(this, R.string.input_exchange_code_error);
						return;
					}
					Intent exchangeIntent = new Intent(this,
							CityDetailActivity.class);
					exchangeIntent.putExtra("exchangeCode",
							code);
					exchangeIntent.putExtra("confirmExchange", true);
					// Started again with request 1115, so this method also receives
					// CityDetailActivity's result and acts on it only if that result is 10011 with
					// a scanResultKey.
					startActivityForResult(exchangeIntent, 1115);
				}
			}
		}

	}
}
