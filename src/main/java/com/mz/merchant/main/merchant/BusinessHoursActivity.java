/*
 * Lets a merchant pick the hours and the week days a shop is open, starting from values passed in
 * as extras. The time picker and the day picker each update the fields and the matching TextView.
 * Save first checks that both hours and days are set. With no shop id, the values go straight back
 * as the activity result. Otherwise they are sent through ShopApi.updateShopBusinessHours, and the
 * same result is returned only after that call succeeds.
 */
package com.mz.merchant.main.merchant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.MultiDayPicker;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
  @Description: 新建或编辑商家营业时间
 */

public class BusinessHoursActivity extends BaseActivity {

	@ViewInject(R.id.business_time)
	private TextView mBusinessTime;
	@ViewInject(R.id.business_date)
	private TextView mBusinessDate;

	/**
	 * openHour and closeHour both at 0 count as "not set" in validateInput. A valid pair always
	 * has openHour lower than closeHour.
	 */
	private int openHour = 0;
	private int closeHour = 0;
	/**
	 * Holds the hours parsed from the picker until they pass the order check. Only then are they
	 * copied into openHour and closeHour.
	 */
	private int pickedOpenHour;
	private int pickedCloseHour;
	private long shopId = 0;
	/**
	 * Holds 1-based day numbers, which is the form saved and returned. It can be null when the
	 * caller passed no list.
	 */
	private List<Integer> selectedDays;
	private String dateText;

	private void readExtras() {
		openHour = getIntent().getIntExtra("open_hour", 0);
		closeHour = getIntent().getIntExtra("close_hour", 0);
		dateText = getIntent().getStringExtra("merchant_date");
		shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
		selectedDays = getIntent().getIntegerArrayListExtra("merchant_date_list");
		// The existing values are shown only when a date text exists and the hours are in order.
		// Otherwise the views keep their layout defaults.
		if (!TextUtils.isEmpty(dateText) && openHour < closeHour) {
			mBusinessTime.setText(String.valueOf(openHour)+":00 - "+String.valueOf(closeHour)+":00");
			mBusinessDate.setText(dateText);
		}
	}

	/** 展示营业时间选择器 */
	@SuppressLint("InflateParams")
	private void showTimePicker() {
		String[] from = ResourceUtil.getStringArray(R.array.business_time);
		String[] until = ResourceUtil.getStringArray(R.array.business_time);

		MzDataPicker.showAreaWithView(this, from, openHour, until, closeHour, "", ResourceUtil.getString(R.string.to), null,
				new MzDataPicker.ViewPickListener() {

					@Override
					public void onViewPicked(int openIndex, String openPicked, int closeIndex, String closePicked,
							Dialog dialog) {
						// The last character of each picked label is dropped, and the rest is
						// parsed as the hour. Row 0 is taken as hour 0 without parsing.
						String pHour = openPicked.substring(0, openPicked.length() - 1);
						String until = closePicked.substring(0, closePicked.length() - 1);
						if (openIndex == 0) {
							pickedOpenHour = 0;
						} else {
							pickedOpenHour = Integer.valueOf(pHour);
						}
						if (closeIndex == 0) {
							pickedCloseHour = 0;
						} else {
							pickedCloseHour = Integer.valueOf(until);
						}
						// An equal or reversed pair, for example open 9 and close 9, shows a toast
						// and leaves the dialog open. A pair such as 8 and 18 is stored and shown
						// as "8:00 - 18:00".
						if (pickedOpenHour >= pickedCloseHour) {
							ToastUtil.show(BusinessHoursActivity.this, R.string.please_choice_right_time);
						} else {
							openHour = pickedOpenHour;
							closeHour = pickedCloseHour;
							mBusinessTime.setText(String.valueOf(openHour)+":00 - "+String.valueOf(closeHour)+":00");
							dialog.dismiss();
						}
					}
				});
	}

	/** 展示日期选择器 */
	private void showDayPicker() {
		// 选择器按从0起的行号勾选，营业日从1起
		List<Integer> checkedRows = new ArrayList<>();
		// A null list opens the picker with no row checked.
		if (selectedDays != null) {
			for (Integer day : selectedDays) {
				checkedRows.add(day - 1);
			}
		}
		MultiDayPicker.show(this, checkedRows, null, new MultiDayPicker.OnDaysSelectedListener() {

			@Override
			public void onDaysSelected(List<Integer> sDays) {
				// Example: the picker returns rows [0, 2]. selectedIndex becomes [1, 3], and
				// dateText joins days[0] and days[2] in that order.
				selectedDays = sDays;
				int length = selectedDays.size();
				List<Integer> selectedIndex = new ArrayList<>(length);
				String[] dateArr = ResourceUtil.getStringArray(R.array.days);
				String day = "";
				dateText = "";
				for (int i = 0; i<length; i++) {
					selectedIndex.add(i, sDays.get(i) + 1);
					day = dateArr[selectedIndex.get(i) - 1];
					dateText = dateText + day;
				}
				// In both branches selectedDays ends as the 1-based list. An empty choice clears
				// the text and restores the hint, so validateInput will then reject saving.
				if (length>0) {
					mBusinessDate.setText(dateText);
					selectedDays = selectedIndex;
				}else {
					mBusinessDate.setHint(R.string.input_business_date);
					mBusinessDate.setText("");
					selectedDays = selectedIndex;
				}
			}

		});
	}

	@OnClick({ R.id.left_view, R.id.save, R.id.business_time_ll, R.id.business_date_ll })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.save:
			if (validateInput()) {
				save();
			}
			break;
		case R.id.business_time_ll:
			showTimePicker();
			break;
		case R.id.business_date_ll:
			showDayPicker();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_business_hours);
		setTitle(R.string.business_time);
		setLeftText(R.string.cancel);
		readExtras();
	}

	// 校验营业时间和营业日期是否已填写
	private boolean validateInput() {
		boolean beVaild = false;
		if (openHour == 0 && closeHour == 0) {
			ToastUtil.show(this, R.string.input_business_time);
		} else if (null == selectedDays || selectedDays.size() <= 0) {
			ToastUtil.show(this, R.string.input_business_date);
		} else {
			beVaild = true;
		}
		return beVaild;
	}

	public void save() {
		// A shop id of 0, the default when the extra is missing, skips the server call entirely.
		if (shopId == 0) {
			Intent intent = new Intent();
			intent.putExtra("open_hour", openHour);
			intent.putExtra("close_hour", closeHour);
			if (selectedDays != null && selectedDays.size()>0) {
				// The list is copied into an ArrayList because putIntegerArrayListExtra takes only
				// ArrayList. The result keys match the extras readExtras reads.
				intent.putIntegerArrayListExtra("merchant_date_list", new ArrayList<Integer>(selectedDays));
			}
			intent.putExtra("merchant_date", dateText);
			setResult(RESULT_OK, intent);
			finish();
		}else {
			// The activity stays open until the reply comes back. On failure it shows the server's
			// error message and sets no result, so the user can try again.
			showProgress(ShopApi.updateShopBusinessHours(BusinessHoursActivity.this, shopId, selectedDays, openHour,
					closeHour, new ResponseCallback<JSONObject>(this) {

						@Override
						public void onFailure(int errorCode, String errorString) {
							closeProgress();
							ToastUtil.show(BusinessHoursActivity.this, ShareApi.extractErrorMessage(errorString));
						}

						@Override
						public void onSuccess(JSONObject object) {
							closeProgress();
							Intent intent = new Intent();
							intent.putExtra("open_hour", openHour);
							intent.putExtra("close_hour", closeHour);
							if (selectedDays != null && selectedDays.size()>0) {
								intent.putIntegerArrayListExtra("merchant_date_list", new ArrayList<Integer>(selectedDays));
							}
							intent.putExtra("merchant_date", dateText);
							setResult(RESULT_OK, intent);
							finish();
						}
					}), false);
		}
	}
}
