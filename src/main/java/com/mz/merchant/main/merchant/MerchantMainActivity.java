/*
 * Shows a shop owner's online and same-city shops in two tabs and lets them add shops within
 * limits set on the server. init reads the starting type and loads the shop list. Only the first
 * successful load builds the tabs; after that, each add or edit result reloads the list and pushes
 * the matching sublist into its tab. Adding first fetches the per-type maximums from a dictionary,
 * then opens a chooser that compares the current counts against them before launching an add
 * screen. The lists, counts and maximums are fields shared by these callbacks, so the counts are
 * only as fresh as the last load.
 */
package com.mz.merchant.main.merchant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MerchantMainActivity extends BaseTabActivity {


	/**
	 * 商户类型
	 */
	public static final String MERCHANT_TYPE = "merchant_type";

	/**
	 * 新增线上商户的返回码
	 */
	public static final int NEW_ADD_ONLINE_MERCHANT = 10033;

	/**
	 * 新增同城商户的返回码
	 */
	public static final int NEW_ADD_CITY_MERCHANT = 10034;

	/**
	 * 编辑（线上商户）的返回码
	 */
	public static final int MERCHANT_MODIFY = 10035;

	/**
	 * 编辑（同城商户）的返回码
	 */
	public static final int MERCHANT_MODIFY_CITY = 10036;

	/**
	 * 同城商户列表
	 */
	private List<MerchantListBean> sameCityMerchants = new ArrayList<MerchantListBean>();

	/**
	 * 线上商户列表
	 */
	private List<MerchantListBean> onlineMerchants = new ArrayList<MerchantListBean>();

	/**
	 * 商户列表
	 */
	private MyShopListBean shopListBean;

	/**
	 * 商户的数量
	 */
	private int sameCityCount, onlineCount;

	/**
	 * Reloads the shop list after an add or edit and pushes one list into its tab. Both counts are
	 * refreshed, so the next limit check uses current numbers. On failure the retry runs this
	 * method again with the same type.
	 */
	private void loadMerchants(final int type) {
		// Type 1 refreshes the online tab and any other value refreshes the same-city tab. When
		// parsing yields null, the lists and counts keep their earlier values.
		showProgress(ShopApi.getCategoryList(this,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int statusCode, String content) {
						closeProgress();
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadMerchants(type);
							}
						});
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						shopListBean = ShopApi.parseMyShopList(response.toString());
						if (shopListBean!=null){
							sameCityMerchants = shopListBean.SameCityList;
							onlineMerchants = shopListBean.OnLineList;
							// A missing list counts as 0 shops, so the limit checks still compare
							// against a number.
							if (sameCityMerchants == null) {
								sameCityCount = 0;
							} else {
								sameCityCount = sameCityMerchants.size();
							}
							if (onlineMerchants == null) {
								onlineCount = 0;
							} else {
								onlineCount = onlineMerchants.size();
							}
							// Tab 0 holds the online fragment and tab 1 the same-city one,
							// matching the order in setupFragments; the second argument of
							// setNewData is passed on to the adapter.
							if (type == 1) {
								((MerchantOnlineListFragment) getFragment(0))
										.setNewData(onlineMerchants, 1);
							} else {
								((MerchantSameCityFragment) getFragment(1))
										.setNewData(sameCityMerchants, 2);
							}
						}
						
					}
				}), false);
	}

	private List<Class<? extends Fragment>> fragmentClasses;

	private void setupFragments() {
		// A non-null fragmentClasses marks the tabs as built, so loadShopListAndSetup calls this
		// only once.
		fragmentClasses = new ArrayList<Class<? extends Fragment>>();
		// 添加单List的Fragment
		fragmentClasses.add(MerchantOnlineListFragment.class);
		fragmentClasses.add(MerchantSameCityFragment.class);
		// An exception from addViews is printed and setup carries on.
		try {
			addViews(new String[] { ResourceUtil.getString(R.string.online_business_merchant),
					ResourceUtil.getString(R.string.same_city_business_merchant) },
					fragmentClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fragments receive the lists from the first load here.
		if (getFragment(0) != null) {
			if ((MerchantOnlineListFragment) getFragment(0) != null) {
				((MerchantOnlineListFragment) getFragment(0))
						.setOnlineDetailBean(onlineMerchants);
				((MerchantSameCityFragment) getFragment(1))
						.setCityDetailBean(sameCityMerchants);
			}
		}
		// merchantType also serves as a tab index: 0 selects the online tab and 1 the same-city
		// tab.
		changeText(merchantType);
		setCurrentTab(merchantType);
	}

	@Override
	public void init() {
		ViewUtils.inject(this);
		setTitle(R.string.business_merchant_manager);
		setRightTxt(R.string.new_business_merchant);
		// Defaults to 0, the online tab.
		merchantType = getIntent().getIntExtra(MERCHANT_TYPE, 0);
		loadShopListAndSetup();
	}

	@OnClick({ R.id.left_view, R.id.right_view , R.id.open_merchant})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
        case R.id.open_merchant:
			// Both buttons fetch the limits first; the chooser appears only after that request
			// succeeds.
			loadMaxShopCounts();
			break;
		case R.id.left_view:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload, and edit and add results for the same type are handled
		// alike.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// 线上商户
			case MERCHANT_MODIFY:
			case NEW_ADD_ONLINE_MERCHANT:
				setCurrentTab(0);
				loadMerchants(1);
				break;
			// 同城商户
			case MERCHANT_MODIFY_CITY:
			case NEW_ADD_CITY_MERCHANT:
				setCurrentTab(1);
				loadMerchants(2);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载商户列表，首次加载成功后初始化页面
	 */
	private void loadShopListAndSetup() {
		showProgress(ShopApi.getCategoryList(this,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int statusCode, String content) {
						closeProgress();
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadShopListAndSetup();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						shopListBean = ShopApi.parseMyShopList(response.toString());
						if (shopListBean!=null){
							sameCityMerchants = shopListBean.SameCityList;
							onlineMerchants = shopListBean.OnLineList;
							if (sameCityMerchants == null) {
								sameCityCount = 0;
							} else {
								sameCityCount = sameCityMerchants.size();
							}
							if (onlineMerchants == null) {
								onlineCount = 0;
							} else {
								onlineCount = onlineMerchants.size();
							}
							// A retry after the tabs exist updates the lists and counts but
							// rebuilds nothing.
							if (fragmentClasses == null) {
								setupFragments();
							}
						}
						
					}
				}), false);
	}

	private void showNewMerchantDialog() {
		final CommonDialog dialog = new CommonDialog(this,
				0, R.array.new_merchant, null,
				201);
		dialog.setOwnerActivity(this);
		dialog.setOnItemClickListener(new CommonDialog.OnItemClickListener() {

			public void onItemClick(int index, String title) {
				dialog.dismiss();
				switch (index) {
				// 商户类型0为线上 1为同城
				case 0:
					// With 3 online shops and a maximum of 3, the limit dialog shows and no add
					// screen opens; with a maximum of 4, the add screen opens.
					if (onlineCount >= maxOnlineCount) {
						showMaxOnlineDialog();
						return;
					}
					Intent intent = new Intent(MerchantMainActivity.this,
							NewAddOnlineMerchantActivity.class);
					startActivityForResult(intent, NEW_ADD_ONLINE_MERCHANT);
					break;
				case 1:
					if (sameCityCount >= maxCityCount) {
						showCityDialog();
						return;
					}
					intent = new Intent(MerchantMainActivity.this,
							NewAddCityMerchantActivity.class);
					startActivityForResult(intent, NEW_ADD_CITY_MERCHANT);
					break;
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 字典数据
	 */
	private List<DictionaryBean> dictionaries;

	/**
	 * 最大线上商户数
	 */
	private int maxOnlineCount;

	/**
	 * 最大同城商户数
	 * 
	 */
	private int maxCityCount;

	private void showMaxOnlineDialog() {
		final CommonDialog dialog = new CommonDialog(
				this,
				ResourceUtil.getString(R.string.max_merchant_online_two,
						maxOnlineCount), R.string.tip);
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {

			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 商户类型 0线上 1同城
	 */
	private int merchantType;

	/**
	 * 加载最大商户数量
	 */
	private void loadMaxShopCounts() {
		addRequestKey(DictionaryApi.requestDictionaryNoCache(this, "OpenShopMaxCount",
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int statusCode, String content) {
						// On failure the server's error text is shown and no chooser opens.
						closeProgressDialog();
						ToastUtil.show(MerchantMainActivity.this, ShareApi
								.extractErrorMessage(content));
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgressDialog();
						dictionaries = DictionaryApi.parseDictionaryBeans(response
								.toString());
						String itemCode;
						// A null or empty dictionary list opens no chooser. Items with other codes
						// are ignored. If a code is absent, its maximum keeps its previous value,
						// 0 at first, so any count reaches it.
						if (dictionaries != null && dictionaries.size() > 0) {
							DictionaryBean dictionaries2 = new DictionaryBean();
							// 获取系统中最大与同城商户数
							for (int i = 0; i < dictionaries.size(); i++) {
								dictionaries2 = dictionaries.get(i);
								itemCode = dictionaries2.ItemCode;
								if (itemCode.equals("OnLineShopMaxCount")) {
									// Value is parsed as a decimal integer.
									maxOnlineCount = Integer
											.valueOf(dictionaries2.Value);
								}
								if (itemCode.equals("SameCityShopMaxCount")) {
									maxCityCount = Integer
											.valueOf(dictionaries2.Value);
								}
							}
							showNewMerchantDialog();
						}

					}
				}));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK to the caller and finishes, and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提示同城商户已达最大数量
	 */
	public void showCityDialog() {
		final CommonDialog dialog = new CommonDialog(
				this,
				ResourceUtil.getString(R.string.max_merchant_city_two,
						maxCityCount), R.string.tip);
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {

			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
