/*
 * Empty-state screen for shop management that offers the same online or same-city chooser as the
 * main list screen, but without count limits. After an add screen returns RESULT_OK, it closes
 * itself and opens MerchantMainActivity on the tab for the type just added. It uses the request
 * codes MerchantMainActivity defines, so both screens recognise the same results.
 */
package com.mz.merchant.main.merchant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.view.OnClick;

public class MerchantMainNullActivity extends BaseActivity {

	/**
	 * 显示新增商户列表框
	 */
	private void showNewMerchantDialog() {
		final CommonDialog dialog = new CommonDialog(this,
				0, R.array.new_merchant, null,
				201);
		dialog.setOwnerActivity(this);
		dialog.setOnItemClickListener(new CommonDialog.OnItemClickListener() {

			public void onItemClick(int index, String title) {
				dialog.dismiss();
				// Index 0 is the online entry and index 1 the same-city entry of the new_merchant
				// array.
				switch (index) {
				// 线上商户
				case 0:
					Intent intent = new Intent(MerchantMainNullActivity.this,
							NewAddOnlineMerchantActivity.class);
					startActivityForResult(intent, MerchantMainActivity.NEW_ADD_ONLINE_MERCHANT);
					break;
				// 同城商户
				case 1:
					intent = new Intent(MerchantMainNullActivity.this,
							NewAddCityMerchantActivity.class);
					startActivityForResult(intent, MerchantMainActivity.NEW_ADD_CITY_MERCHANT);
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

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_merchant_null);
		// 设置标题及右侧新增商户按钮
		setTitle(R.string.business_merchant_manager);
		setRightTxt(R.string.new_business_merchant);
	}

	@OnClick({ R.id.left_view, R.id.open_merchant, R.id.right_view })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.open_merchant:
		case R.id.right_view:
			showNewMerchantDialog();
			break;
		case R.id.left_view:
			// The caller receives RESULT_OK when the user leaves through the left button.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 线上商户
			case MerchantMainActivity.NEW_ADD_ONLINE_MERCHANT:
				// finish only marks this screen to close, so the code below still runs and passes
				// 0, the online tab index.
				finish();
				intent = new Intent(MerchantMainNullActivity.this,
						MerchantMainActivity.class);
				intent.putExtra(MerchantMainActivity.MERCHANT_TYPE, 0);
				startActivity(intent);
				break;
			// 同城商户
			case MerchantMainActivity.NEW_ADD_CITY_MERCHANT:
				finish();
				intent = new Intent(MerchantMainNullActivity.this,
						MerchantMainActivity.class);
				// 1 selects the same-city tab.
				intent.putExtra(MerchantMainActivity.MERCHANT_TYPE, 1);
				startActivity(intent);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
