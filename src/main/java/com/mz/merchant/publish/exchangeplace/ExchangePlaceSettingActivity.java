/*
 * Lists exchange places in a pull-to-refresh swipe list, either for browsing and editing or, when
 * launched with the choose-mode extra, for ticking places to return. Tapping a row opens
 * ExchangePlaceAddActivity on that place under REQUEST_EDIT_PLACE, and the add buttons open it
 * blank under 1001; a successful result refreshes the list. In choose mode ticked places collect
 * in chosenPlaces and the save button returns them under EXCHANGE_PLACE_DATA_KEY. With the
 * enter-new extra the add screen opens at once, and cancelling it closes this screen too.
 */
package com.mz.merchant.publish.exchangeplace;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;
import com.mz.platform.widget.swipelistview.SimpleSwipeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExchangePlaceSettingActivity extends BaseActivity {

	/**
	 * Kept apart from 1001, the code for adds, so onActivityResult can tell an edit from an add.
	 */
	public static final int REQUEST_EDIT_PLACE = 1002;

	/**
	 * Extra key shared with ExchangePlaceAddActivity, which reads the flag and echoes it back on
	 * success.
	 */
	public static final String EXCHANGE_PLACE_IS_ENTER_NEW = "enter_new";

	public static final String EXCHANGE_PLACE_CHOOSE_MODE = "choose_mode";
	public static final String EXCHANGE_PLACE_DATA_KEY = "exchange_place_data_key";

	public static final String EXCHANGE_PLACE_CHOOSE_BEAN = "choose_bean";

	private ExchangePlaceAdapter adapter;

	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;

	/**
	 * 如果处于选择模式
	 */
	private boolean chooseMode = false;
	/**
	 * 是否有结果
	 */
	private boolean hasResult = false;

	/**
	 * 是否是进入的时候添加
	 */
	private boolean enterNew = false;

	/**
	 * Seeded from the caller's list in choose mode, or empty if none was passed; changed by the
	 * check callbacks and returned by returnChosenPlaces.
	 */
	private List<ExchangePlaceBean> chosenPlaces;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_exchange_place_settings);
		Intent intent = getIntent();
		if (intent != null) {
			chooseMode = intent.getBooleanExtra(EXCHANGE_PLACE_CHOOSE_MODE, false);
		}

		if (chooseMode) {
			setRightTxt(R.string.save);
			chosenPlaces = (List<ExchangePlaceBean>) getIntent().getSerializableExtra(EXCHANGE_PLACE_CHOOSE_BEAN);
			if (chosenPlaces == null) {
				chosenPlaces = new ArrayList<ExchangePlaceBean>();
			}
			enterNew = getIntent().getBooleanExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_IS_ENTER_NEW, false);
			setTitle(R.string.exchange_setting_choose);
		}
		else {
			setTitle(R.string.exchange_setting_title);
		}
		setupList();
	}

	/**
	 * 初始化列表和适配器
	 */
	private void setupList() {

		RequestParams requestParams = new RequestParams();
		// Each page request asks for 30 places.
		requestParams.put("pageSize", Integer.valueOf(30));
		adapter = new ExchangePlaceAdapter(this, mListView, ApiUrls.EXCHANGE_ADDRESS_LIST_URL, requestParams, chosenPlaces);

		// Swiping, and with it row checking, is left on only in choose mode.
		if (!chooseMode) {
			mListView.setSwipeEnabled(false);
		}

		mListView.getRefreshableView().getWrappedList().setSwipeListViewListener(new SimpleSwipeListener() {
			@Override
			public void onBackViewClick(int position) {
			}

			@Override
			public void onItemCheckChanged(int position, boolean isChecked) {
				// Unticking removes the first entry with the same AddressCode, matching by code
				// rather than by object.
				ExchangePlaceBean place = (ExchangePlaceBean) adapter.getItem(position);
				if (isChecked) {
					chosenPlaces.add(place);
				}
				else {
					if (chosenPlaces != null && chosenPlaces.size() != 0) {
						for (int i = 0; i < chosenPlaces.size(); i++) {
							if (place.AddressCode == chosenPlaces.get(i).AddressCode) {
								chosenPlaces.remove(i);
								return;
							}
						}
						return;
					}
				}
			}

			@Override
			public void onItemClick(int position) {
				openEditPlace(position);
			}
		});

		mListView.setAdapter(adapter);
		adapter.setEmptyIcon(-1);
		adapter.setEmptyText(-1);
		adapter.setEmptyButtonText(-1);

		if (chooseMode) {
			adapter.enableChoiceMode();
			adapter.setCheckable(true);
		}

		if (enterNew) {
			// The adapter's selection is adopted only if nothing was chosen yet. Either way
			// enterNew is cleared, which stops the deferred add screen below if this runs first.
			adapter.setListener(new ExchangePlaceAdapter.ExchangePlaceCallback() {

				@Override
				public void onItemsSelected(List<ExchangePlaceBean> exchangePlaces) {
					if (chosenPlaces == null || chosenPlaces.size() == 0) {
						chosenPlaces = exchangePlaces;
					}
					enterNew = false;
				}
			});
		}

		final Handler handler = new Handler();
		// Posting defers the check until after setup returns, so the add screen opens only if
		// enterNew is still set at that point.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (enterNew) {
					Intent intent = new Intent(ExchangePlaceSettingActivity.this, ExchangePlaceAddActivity.class);
					intent.putExtra(EXCHANGE_PLACE_IS_ENTER_NEW, enterNew);
					startActivityForResult(intent, 1001);
				}
			}
		});

	}

	private void openEditPlace(final int position) {
		ExchangePlaceBean edit = (ExchangePlaceBean) adapter.getItem(position);
		Intent intent = new Intent(ExchangePlaceSettingActivity.this, ExchangePlaceAddActivity.class);
		if (edit != null) {
			intent.putExtra(ExchangePlaceAddActivity.EXCHANGE_PLACE_KEY, edit);
		}
		startActivityForResult(intent, REQUEST_EDIT_PLACE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK or carry no data are ignored, except a cancel while enterNew is
		// still set, which closes this screen as well.
		if (resultCode != RESULT_OK || data == null) {
			if (resultCode == RESULT_CANCELED) {
				if (enterNew) {
					exitSetting();
				}
			}
			return;
		}

		switch (requestCode) {
		case 1001:
			if (adapter != null) {
				// The echoed enter-new flag tells the adapter whether to select the first item
				// after the refresh. hasResult makes exitSetting report result code 1.
				adapter.setSelectFirstOnLoad(data.getBooleanExtra(EXCHANGE_PLACE_IS_ENTER_NEW, false));
				adapter.refresh();
			}

			hasResult = true;
			break;
		case REQUEST_EDIT_PLACE:
			if (adapter != null) {
				adapter.refresh();
			}
			break;
		}
	}

	@OnClick({ R.id.add_new_exchange_place, R.id.add_new_exchange_place_container, R.id.left_view, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			returnChosenPlaces();
			break;
		case R.id.left_view:
			exitSetting();
			break;
		case R.id.add_new_exchange_place:
		case R.id.add_new_exchange_place_container:
			Intent intent = new Intent(ExchangePlaceSettingActivity.this, ExchangePlaceAddActivity.class);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击了返回键
			exitSetting();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void returnChosenPlaces() {
		// A null or empty selection keeps the screen open and shows a toast whose text depends on
		// chooseMode.
		if (chosenPlaces != null && chosenPlaces.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra(EXCHANGE_PLACE_DATA_KEY, (Serializable) chosenPlaces);
			setResult(RESULT_OK, intent);
			finish();
		}
		else {
			ToastUtil.show(this, chooseMode ? R.string.exchange_manager_please_choose : R.string.exchange_manager_choose_no_result);
		}
	}

	private void exitSetting() {
		// Result code 1 is set only after a successful add; otherwise the result is left as is,
		// which Android reports as RESULT_CANCELED.
		if (hasResult) {
			setResult(1);
		}
		finish();
	}
}
