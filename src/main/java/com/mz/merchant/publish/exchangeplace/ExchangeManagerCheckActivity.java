/*
 * Lists the merchant's exchange managers in the inherited mListView. The right-bar button opens
 * ExchangeManagerAddActivity under request code 1001. A swipe asks for confirmation, then posts
 * the manager id to the delete endpoint and removes the row on success. When the add screen
 * returns RESULT_OK for code 1001, the adapter reloads from the server.
 */
package com.mz.merchant.publish.exchangeplace;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;

import org.json.JSONObject;

public class ExchangeManagerCheckActivity extends BaseListActivity { 
	
	private ExchangeManagerListAdapter adapter;
	
	@OnClick({ R.id.left_view, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			Intent check = new Intent(this, ExchangeManagerAddActivity.class);
			startActivityForResult(check, 1001);
			break;
		default:
			break;
		}
	}

	
	private void showDeleteDialog(final int position) {
		final CommonDialog dialog = new CommonDialog(this, R.string.exchange_delete_manager_note,
				R.string.exchange_delete_manager_title);
		dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				// The delete request starts before this dialog closes, and its own progress dialog
				// then covers the wait.
				deleteItem(position);
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns silently when the position has no bean. After a successful delete the row is
	 * removed, and if that left the adapter empty, refresh reloads the list from the server. A
	 * failure shows the extracted server message under the tip title.
	 */
	private void deleteItem(final int position) {
		ExchangeManagerBean mgr = (ExchangeManagerBean)adapter.getItem(position);
		if(null == mgr) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("ExchangeManagerId", mgr.Id);	
		
		showProgressDialog(HttpClient
				.getInstance(this)
				.post(ApiUrls.DELETE_EXCHANGE_MANAGER, params,
						new ResponseCallback<JSONObject>(this) {
							@Override
							public void onSuccess(JSONObject data) {
								closeProgressDialog();
								if (null != adapter) {
									adapter.removeItem(position);
									if (adapter.getCount() <= 0) {
										adapter.refresh();
									}
								}

							}
	
							@Override
							public void onFailure(
									int statusCode, String errorMsg) {
								closeProgressDialog();
								showMsg(ShareApi.extractErrorMessage(errorMsg),
										R.string.tip);
							}

						}), true);
	}
	
 
	@Override
	public void init() {
		setTitle(R.string.exchange_manager);
		setRightTxt(R.string.add);
		setupList();
	}
	
	/**
	 * Sets the list up the same way as ExchangeManagerAddActivity. Only the last constructor
	 * argument differs, here the exchange_manager_des layout, along with the empty text.
	 */
	private void setupList() {
		RequestParams params = new RequestParams();
		params.put("pageSize", 30);
		adapter = new ExchangeManagerListAdapter(this, mListView, ApiUrls.EXCHANGE_MANAGER_LIST,
				params, R.layout.exchange_manager_des);
		mListView.initRefreshMode();
		mListView.setAdapter(adapter);
		adapter.setOnItemDeleteListener(new PullToRefreshAdapter.OnItemDeleteListener() {
			@Override
			public boolean onItemDelete(int position) {
				showDeleteDialog(position);
				return false;
			}
		});
		adapter.setEmptyColor(-1);
		adapter.setEmptyText(R.string.mine_no_exchange_manager);
		adapter.setEmptyIcon(R.drawable.not_historical_contacts);
	}
	
    /**
     * Any other request code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1001:
                if (adapter != null) {
                	adapter.refresh();
                } 
                break;
            }
        }
    }
 
	
}
