/*
 * Screen for adding exchange managers by phone number and removing them from a swipe list. A valid
 * number is posted to the add endpoint, and the returned manager is appended to the list. A swipe
 * opens a confirm dialog whose positive button posts the delete and then removes the row.
 * hasChanged records any successful add or delete. When it is set, leaving through the left button
 * or the back key sets RESULT_OK, which ExchangeManagerCheckActivity uses to reload its own list.
 */
package com.mz.merchant.publish.exchangeplace;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

public class ExchangeManagerAddActivity extends BaseActivity{
	@ViewInject(R.id.add_input)
	private EditTextDel mPhone;
	
	@ViewInject(R.id.mgrs_list)
	private PullToRefreshSwipeListView mListView;

	private ExchangeManagerListAdapter adapter;

	/**
	 * Set by either successful request. While it stays false, the screen exits with the default
	 * result, and the caller does not refresh.
	 */
	private boolean hasChanged = false;
	
	@OnClick({ R.id.left_view, R.id.add_mgrs })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			if(hasChanged) {
				setResult(RESULT_OK);
			}
			finish(); 
			break;
		case R.id.add_mgrs:
			// The trimmed input is checked for emptiness first, then by ShareApi.isValidPhone, and
			// each check has its own toast. Only a value that passes both is sent.
			String phones = mPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phones)) {
				ToastUtil.show(this, R.string.shop_mgr_num_empty);
			} else if(!ShareApi.isValidPhone(phones)) {
				ToastUtil.show(this, R.string.shop_mgr_num_error);
			} else {
				addManager(phones);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_exchange_manager_add);
		setTitle(R.string.exchange_manager);
		setupList();
	}

	private void showDeleteConfirm(final int position) {
		final CommonDialog dialog = new CommonDialog(this,
				R.string.exchange_product_delete_note, R.string.exchange_delete_manager_title);
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				deleteManager(position);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Loads 30 managers per page. The delete listener returns false and only opens the confirm
	 * dialog; deleteManager's success callback removes the row later.
	 */
	private void setupList() {
		RequestParams params = new RequestParams();
		params.put("pageSize", 30);
		adapter = new ExchangeManagerListAdapter(this, mListView, ApiUrls.EXCHANGE_MANAGER_LIST,
				params, 0);
		mListView.initRefreshMode();
		mListView.setAdapter(adapter);
		adapter.setOnItemDeleteListener(new PullToRefreshAdapter.OnItemDeleteListener() {
			@Override
			public boolean onItemDelete(int position) {
				showDeleteConfirm(position);
				return false;
			}
		});
		adapter.setEmptyColor(-1);
		adapter.setEmptyText(R.string.exchange_manager_choose_empty);
		adapter.setEmptyIcon(R.drawable.not_historical_contacts);
	}
	
	/**
	 * On success the input is cleared and the reply is parsed into
	 * BaseResponseBean<ExchangeManagerBean>. The manager is appended only when both the wrapper
	 * and its Data are non-null.
	 */
	private void addManager(String phones) { 
		RequestParams params = new RequestParams();
		params.put("Account", phones);
		showProgressDialog(HttpClient.getInstance(this).post(
				ApiUrls.ADD_EXCHANGE_MANAGER, params, new ResponseCallback<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject data) {
						closeProgressDialog();
						hasChanged = true;
						mPhone.setText("");
						BaseResponseBean<ExchangeManagerBean> mManager = 
								new Gson().fromJson(data.toString(),
								new TypeToken<BaseResponseBean<ExchangeManagerBean>>() {
								}.getType());
						if(mManager != null && mManager.Data != null) {
							adapter.addItem(mManager.Data);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						closeProgressDialog();
						ToastUtil.show(ExchangeManagerAddActivity.this,
								ShareApi.extractErrorMessage(errorMsg));
					}
				}), true);
	}
	
	/**
	 * Reads the manager id before the request is sent. On success the row at the same position is
	 * removed, and the message taken from the reply is toasted.
	 */
	private void deleteManager(final int position) { 
		RequestParams params = new RequestParams();
		ExchangeManagerBean data = (ExchangeManagerBean)adapter.getItem(position);
		params.put("ExchangeManagerId", data.Id);
		showProgressDialog(HttpClient.getInstance(this).post(
				ApiUrls.DELETE_EXCHANGE_MANAGER, params, new ResponseCallback<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject data) {
						closeProgressDialog();
						hasChanged = true;
						adapter.removeItem(position);
						ToastUtil.show(ExchangeManagerAddActivity.this,
								ShareApi.getErrorMessage(data));
					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						closeProgressDialog();
						ToastUtil.show(ExchangeManagerAddActivity.this,
								ShareApi.extractErrorMessage(errorMsg));
					}
				}), true);
	}
	 
	/**
	 * With changes pending, back sets RESULT_OK and finishes here, and super.onKeyDown still runs
	 * afterwards. Without changes, only the default back handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && hasChanged) {  
        	setResult(RESULT_OK);
        	finish();
        }
		return super.onKeyDown(keyCode, event); 
	}
}
