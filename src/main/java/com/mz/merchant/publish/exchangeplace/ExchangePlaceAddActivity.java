/*
 * Screen that either creates a new exchange place or shows an existing one read-only. With no
 * place passed in, the user types a name, phone and time text. The location is picked in
 * MapSelectActivity and lands in area via onActivityResult. Weekdays are picked in MultiDayPicker
 * and kept 1-based in exchangeDays. Save runs validateInput, which copies the form into
 * saveRequest, and submit posts that as JSON. When a place is passed, copyExchangePlace loads it
 * into saveRequest and area, and showExchangePlace fills and locks the fields. Success finishes
 * with RESULT_OK and the enter-new flag echoed back; the back key or left button finishes with
 * RESULT_CANCELED.
 */
package com.mz.merchant.publish.exchangeplace;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.dialog.MultiDayPicker;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangePlaceAddActivity extends BaseActivity {

	/**
	 * Request code for the map picker; onActivityResult ignores results carrying any other code.
	 */
	private int requestCode = 1001;
	public static final String TAG = "ExchangePlaceAddActivity";
	public static final String EXCHANGE_PLACE_KEY = "exchange_place_key";

	private ExchangePlaceBean exchangePlace;

	@ViewInject(R.id.nameInput)
	private EditText mNameValue;
	@ViewInject(R.id.location)
	private LinearLayout mLocationLy;
	@ViewInject(R.id.locationValue)
	private TextView mLocationValue;
	@ViewInject(R.id.telValue)
	private EditText mTelValue;
	@ViewInject(R.id.time)
	private LinearLayout mTimeLy;
	@ViewInject(R.id.timeInput)
	private EditText mDetailTimeValue;
	@ViewInject(R.id.timeValue)
	private TextView mTimeValue;
	@ViewInject(R.id.exchange_time_icon)
	private ImageView mTimeIcon;
	@ViewInject(R.id.location_icon)
	private ImageView mLocationIcon;

	/**
	 * 选中的天数
	 */
	private List<Integer> selectedDayIndexes = null;

	/**
	 * Body of the save request, filled by copyExchangePlace and validateInput and serialized in
	 * submit. Its AddressCode stays 0 for a new place and carries the passed place's code
	 * otherwise.
	 */
	private SaveExchangeAddressReq saveRequest;
	/**
	 * 地址信息
	 */
	private AreaBean area;

	/**
	 * 1-based weekdays that are submitted, while selectedDayIndexes holds the picker's 0-based
	 * indexes for the same days.
	 */
	private List<Integer> exchangeDays;

	/**
	 * Read from the launching intent and only echoed back in the success result.
	 */
	private boolean enterNew = false;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_exchange_place_add);
		setRightTxt(R.string.save);

		setTitle(R.string.add_exchange_title);
		Intent intent = getIntent();
		if (intent != null) {
			// A non-null bean here switches the screen into view mode in showExchangePlace.
			exchangePlace = (ExchangePlaceBean) intent.getSerializableExtra(EXCHANGE_PLACE_KEY);
			enterNew = intent.getBooleanExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_IS_ENTER_NEW, false);
		}
		// saveRequest and area must exist before copyExchangePlace copies the passed place
		// into them. That copy must come before showExchangePlace, which fills the views from
		// saveRequest.
		saveRequest = new SaveExchangeAddressReq();
		area = new AreaBean();
		// A new area starts with these type values and is what openMapSelect passes to the map
		// screen until a map result replaces it.
		area.PutRegionalType = 1;
		area.LocationType = 2;
		copyExchangePlace();
		showExchangePlace();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data and this screen's request code is used. A returned area
		// replaces this.area even when its DetailAddress is empty, but the label only changes when
		// there is text to show.
		if (resultCode == RESULT_OK && data != null && requestCode == this.requestCode) {
			AreaBean area = (AreaBean) data.getSerializableExtra("mapDataKey");
			if (area != null) {
				if (!TextUtils.isEmpty(area.DetailAddress)) {
					mLocationValue.setText(area.DetailAddress);
					mLocationValue.setTextColor(ResourceUtil.getColor(R.color.common_btn_black_text));
				}
				this.area = area;
			}
		}
	}

	/**
	 * 把传入的交换地点复制到保存请求和地址信息中
	 */
	private void copyExchangePlace() {
		if (exchangePlace != null) {
			saveRequest.AddressCode = exchangePlace.AddressCode;
			saveRequest.AddressName = exchangePlace.AddressName;
			saveRequest.ExchangeDay = exchangePlace.ExchangeDay;
			saveRequest.ExchangeTime = exchangePlace.ExchangeTime;
			saveRequest.LocationName = exchangePlace.LocationName;
			saveRequest.Tel = exchangePlace.Tel;
			saveRequest.Lat = exchangePlace.Lat;
			saveRequest.Lng = exchangePlace.Lng;

			// Seeding area from the place lets the map picker open at the stored location and lets
			// validateInput see its address.
			area.LocationType = 2;
			area.Lat = saveRequest.Lat;
			area.Lng = saveRequest.Lng;
			area.DetailAddress = saveRequest.LocationName;
		}
	}

	@OnClick({ R.id.person, R.id.location, R.id.time, R.id.left_view, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person:// 进入管理人员选择页面
			Intent i = new Intent(this, ExchangeManagerCheckActivity.class);
			startActivity(i);
			break;
		case R.id.location:// 选点
			openMapSelect();
			break;
		case R.id.time:// 选天数
			// The picker gets the current indexes so it opens with the previous choice ticked.
			MultiDayPicker.show(this, selectedDayIndexes, new MultiDayPicker.OnDaysSelectedListener() {
				@Override
				public void onDaysSelected(List<Integer> daysOfWeek) {
					// Indexes are stored even when empty or null. In that case the outer check
					// skips everything else, so exchangeDays and the label keep their old values.
					selectedDayIndexes = daysOfWeek;
					if (selectedDayIndexes != null && selectedDayIndexes.size() > 0) {
						int length = selectedDayIndexes.size();
						List<Integer> days = new ArrayList<Integer>(length);
						String str = "";
						String[] strDay = ResourceUtil.getStringArray(R.array.days);
						for (int i = 0; i < length; i++) {
							// Picker indexes are 0-based and ExchangeDay is 1-based. For example,
							// [0, 2] becomes days [1, 3] and the label strDay[0] + strDay[2].
							days.add(i, daysOfWeek.get(i) + 1);
							str += strDay[days.get(i) - 1];
						}
						if (length > 0) {
							mTimeValue.setText(str);
							exchangeDays = days;
							mTimeValue.setTextColor(ResourceUtil.getColor(R.color.common_bold_des_text));
						}
						else {
							exchangeDays = days;
							mTimeValue.setText(R.string.exchange_time_des);
							mTimeValue.setTextColor(ResourceUtil.getColor(R.color.common_edit_hint_text));
						}
					}

				}
			});
			break;
		case R.id.left_view:// 返回
			cancelAndExit();
			break;
		case R.id.right_view:// 保存
			submit();
			break;
		default:
			break;
		}
	}

	private void showExchangePlace() {
		if (exchangePlace != null) {
			setTitle(R.string.check_exchange_title);
			setRightTxt(0);
			mNameValue.setText(saveRequest.AddressName);
			mTelValue.setText(saveRequest.Tel);
			if (!TextUtils.isEmpty(saveRequest.LocationName)) {
				mLocationValue.setText(saveRequest.LocationName);
				mLocationValue.setTextColor(ResourceUtil.getColor(R.color.common_btn_black_text));
			}
			mTimeLy.setEnabled(false);
			mLocationLy.setEnabled(false);
			// Reverses the day mapping: ExchangeDay [2, 5] gives the label strDay[1] + strDay[4]
			// and picker indexes [1, 4]. A null list gives count 0 and an empty label.
			int count = saveRequest.ExchangeDay != null ? saveRequest.ExchangeDay.size() : 0;
			String str = "";
			if (count > 0) {
				String[] strDay = ResourceUtil.getStringArray(R.array.days);
				if (selectedDayIndexes == null) {
					selectedDayIndexes = new ArrayList<Integer>();
				}
				selectedDayIndexes.clear();
				for (int i = 0; i < count; i++) {
					str += strDay[saveRequest.ExchangeDay.get(i) - 1];
					selectedDayIndexes.add(saveRequest.ExchangeDay.get(i) - 1);
				}
			}
			mTimeValue.setText(str);
			mTimeValue.setTextColor(ResourceUtil.getColor(R.color.common_btn_black_text));
			mDetailTimeValue.setText(saveRequest.ExchangeTime);
			exchangeDays = saveRequest.ExchangeDay;
			// Every input is disabled and both arrow icons are hidden with INVISIBLE, which keeps
			// their space in the layout, so the screen stays read-only.
			mNameValue.setEnabled(false);
			mLocationLy.setEnabled(false);
			mTelValue.setEnabled(false);
			mTimeLy.setEnabled(false);
			mDetailTimeValue.setEnabled(false);
			mTimeIcon.setVisibility(View.INVISIBLE);
			mLocationIcon.setVisibility(View.INVISIBLE);

		}
	}

	private void openMapSelect() {
		Intent i = new Intent(this, MapSelectActivity.class);
		if (area != null) {
			// The current area goes out under the same "mapDataKey" that onActivityResult reads
			// the picked area back from.
			i.putExtra("mapDataKey", area);
		}
		i.putExtra("mapTypeKey", 302);
		startActivityForResult(i, requestCode);
	}

	/**
	 * 检测输入
	 * 
	 * @return true表示可以提交，否则表示不可以提交
	 */
	private boolean validateInput() {
		String name = mNameValue.getEditableText().toString();
		String telephone = mTelValue.getEditableText().toString();
		String time = mDetailTimeValue.getEditableText().toString();
		// Checks run in order and the first failure picks the single toast shown. A value of 0
		// means every check passed.
		int wrongMsgId = 0;
		if (TextUtils.isEmpty(name)) {// 名称
			wrongMsgId = R.string.no_exchange_place_name_tip;
		}
		else if (TextUtils.isEmpty(area.DetailAddress)) {// 地址
			wrongMsgId = R.string.no_exchange_place_location_tip;
		}
		else if (TextUtils.isEmpty(telephone)) {
			wrongMsgId = R.string.no_exchange_place_tel_tip;
		}
		else if (!ShareApi.isValidNumberLength(telephone)) {
			wrongMsgId = R.string.exchange_place_tel_not_valid;
		}
		else if (exchangeDays == null || exchangeDays.size() == 0 || TextUtils.isEmpty(time)) {
			wrongMsgId = R.string.no_exchange_place_time_tip;
		}

		if (wrongMsgId != 0) {
			ToastUtil.show(this, wrongMsgId);
			return false;
		}
		// Form values reach saveRequest only after every check passes, so a failed attempt leaves
		// saveRequest as it was loaded.
		saveRequest.ExchangeTime = time;
		saveRequest.ExchangeDay = exchangeDays;
		saveRequest.AddressName = name;
		saveRequest.Tel = telephone;
		saveRequest.LocationName = area.DetailAddress;
		if (area != null) {
			saveRequest.Lat = area.Lat;
			saveRequest.Lng = area.Lng;
		}
		return true;
	}

	private void submit() {
		if (validateInput()) {
			Gson gson = new Gson();
			// The same JSON string is logged and then used as the request body.
			LogUtils.debug(TAG, gson.toJson(saveRequest));
			RequestParams params = new RequestParams();
			params.setBody((Object) gson.toJson(saveRequest));
			// The progress dialog is shown for the request returned by post. Both callbacks close
			// it before acting.
			showProgressDialog(HttpClient.getInstance(ExchangePlaceAddActivity.this).post(ApiUrls.SAVE_EXCHANGE_ADDRESS_URL, params, new ResponseCallback<JSONObject>(this) {

				@Override
				public void onSuccess(JSONObject jo) {
					closeProgressDialog();
					// On success the server's message is shown, then the screen finishes with
					// RESULT_OK and the enter-new flag, which the settings screen reads back.
					ToastUtil.show(ExchangePlaceAddActivity.this, ShareApi.getErrorMessage(jo));
					Intent intent = new Intent();
					intent.putExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_IS_ENTER_NEW, enterNew);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onFailure(int statusCode, String content) {
					closeProgressDialog();
					// On failure the screen stays open, so the user can retry with the same input.
					showMsg(ShareApi.extractErrorMessage(content), R.string.tip);
				}

			}), true);
		}
	}

	private void cancelAndExit() {
		// The keyboard is hidden through the focused view's window token before finishing; with no
		// focused view this step is skipped.
		View focus = getCurrentFocus();
		if (focus != null) {
			AppConfig.hideSoftInput(this, focus.getWindowToken());
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击了返回键
			// The back key takes the same cancel path as the left button and consumes the event,
			// so the caller always gets RESULT_CANCELED.
			cancelAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
