/*
 * Form screen for a shop's details: it reads a merchant type from the intent, lets the user pick a
 * first-level category or business hours in child screens, and checks the name and category on
 * save. addViewIntoContent adds the layout, reads the extras and creates the SaveShopBean that
 * validateInput fills. The chosen category arrives through onActivityResult and is held in
 * categoryId until validation copies it into the bean.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

/**
 * 商户资料
 * 
 */
public class MerchantDataActivity extends BaseActivity {

	@ViewInject(R.id.save)
	private TextView mSave;

	/**
	 * 商户名*
	 */
	@ViewInject(R.id.merchant_name)
	private EditTextDel mMerchantName;

	/**
	 * 商户地址
	 */
	@ViewInject(R.id.merchant_address)
	private TextView mMerchantAddress;
	/**
	 * 商户分类*
	 */
	@ViewInject(R.id.merchant_category)
	private TextView mMerchantCategory;
	/**
	 * 联系人*
	 */
	@ViewInject(R.id.contacts)
	private TextView mContactPerson;
	/**
	 * 联系人手机号*
	 */
	@ViewInject(R.id.contact_phone)
	private TextView mContactPhone;

	/**
	 * 地图定位
	 */
	@ViewInject(R.id.map_location)
	private TextView mMapLocation;
	/**
	 * 可配送区域
	 */
	@ViewInject(R.id.location_circle)
	private TextView mLocationCircle;

	/**
	 * 营业时间
	 */
	@ViewInject(R.id.business_time)
	private TextView mOnlineTime;

	/**
	 * 添加商品分类的返回码
	 */
	public static final int NEW_GOOD_CATEGORIES = 1001;
	public static final int CATEGORY_CODE = 10086;
	/**
	 * 营业时间返回码
	 */
	public static final int SHOP_DATE_TIME = 1002;

	/**
	 * 商户名称
	 */
	private String merchantName;

	/**
	 * 第一分类id
	 */
	private int categoryId;

	/**
	 * 联系人
	 */
	private String contactName;

	/**
	 * 联系人手机号
	 */
	private String contactPhoneNumber;

	/**
	 * 商户地址
	 */
	private String merchantAddress;

	/**
	 * 商户类型 0线上 1同城
	 */
	private int merchantType;

	/**
	 * 传递给后台的信息
	 */
	private SaveShopBean saveShopBean;

	private void readExtras() {
		// Defaults to 0 when the extra is absent.
		merchantType = getIntent().getIntExtra("merchant_type", 0);
	}

	/**
	 * 检测数据完整性
	 */
	private boolean validateInput() {

		// Starts false and turns true only when both checks pass. The name is checked first, so an
		// empty name reports only the name error. Contact, phone and address are read and trimmed
		// but not checked here.
		boolean flag = false;
		merchantName = mMerchantName.getText().toString().trim();
		contactName = mContactPerson.getText().toString().trim();
		contactPhoneNumber = mContactPhone.getText().toString().trim();
		merchantAddress = mMerchantAddress.getText().toString().trim();
		if (TextUtils.isEmpty(merchantName)) {
			ToastUtil.show(this, R.string.input_merchant_name);
		} else {
			saveShopBean.ShopName = merchantName;
			// categoryId stays 0 until a category screen returns one, so 0 means nothing has been
			// chosen.
			if (categoryId == 0) {
				ToastUtil.show(this, R.string.input_choice_category);
			}else{
				saveShopBean.CateId = categoryId;
				flag = true;
			}
			
		}
		return flag;
	}

	@OnClick({ R.id.left_view, R.id.merchant_category_ll,
			R.id.business_time_ll, R.id.merchant_address_ll, R.id.map_location_ll,
					R.id.save })
	public void OnClick(View v) {

		Intent intent;
		switch (v.getId()) {
			// 返回按钮
			case R.id.left_view:
				this.finish();
				break;
			// 商户分类
			case R.id.merchant_category_ll:
				intent = new Intent(this, FirstCategoryInfoActivity.class);
				intent.putExtra("overCurrentActivity", true);
				// The result comes back under NEW_GOOD_CATEGORIES and is read in onActivityResult.
				startActivityForResult(intent, NEW_GOOD_CATEGORIES);
				break;
			// 营业时间
			case R.id.business_time_ll:
				startActivityForResult(new Intent(this,
						BusinessHoursActivity.class), SHOP_DATE_TIME);
				break;
			// 保存信息
			case R.id.save:
				if (validateInput()) {
				}
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.merchant_data);
		addView(R.layout.activity_merchant_data);
		readExtras();
		// Created before any click can reach validateInput, which writes into it.
		saveShopBean = new SaveShopBean();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			// 第一分类
			case NEW_GOOD_CATEGORIES:
				// resultCode is not checked, so any returned intent is read. A missing currentId
				// sets categoryId back to 0, which validation then rejects.
				if (data != null) {
					categoryId = data.getIntExtra("currentId", 0);
					mMerchantCategory.setText(data.getStringExtra("title_name"));
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
