package com.mz.platform.widget.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;
import com.mz.platform.widget.datapicker.core.WheelPickedListener;
import com.mz.platform.widget.datapicker.view.ArrayWheelAdapter;
import com.mz.platform.widget.datapicker.view.RangeWheelAdapter;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 通用日期和地址数据选择器
 */
public class MzDataPicker {

	/**
	 * Used to build the dialog, every wheel adapter and every AreaDataLoader call.
	 */
	private Context context;
	/**
	 * Only one of these listeners is set, by whichever constructor runs: dateListener is read by
	 * the date OK handler, fullListener by the three-column area handler, and viewListener,
	 * simpleListener and areaListener by the simple area handler, checked in that order.
	 */
	private DatePickListener dateListener;
	private CustomPickListener fullListener;
	private AreaPickListener areaListener;
	private SimplePickListener simpleListener;
	private ViewPickListener viewListener;

	/**
	 * Created lazily by initDialog the first time a show method runs on this instance.
	 */
	private Dialog dialog;

	private TextView titleView;
	private Button cancelButton;
	private Button okButton;

	/**
	 * Looked up by id in showDayPicker; the area pickers reuse the same three layout ids, so the
	 * year, month and day wheels double as the first, second and third area columns.
	 */
	private TextWheelPicker yearPicker;
	private TextWheelPicker monthPicker;
	private TextWheelPicker dayPicker;

	private TextWheelPicker provincePicker;
	private TextWheelPicker cityPicker;
	private TextWheelPicker districtPicker;

	/**
	 * Adapters are replaced rather than updated; updateDayAdapters reads monthAdapter's item count
	 * in offset mode to decide whether the month wheel needs a new one.
	 */
	private NumberWheelAdapter yearAdapter;
	private NumberWheelAdapter monthAdapter;
	private NumberWheelAdapter dayAdapter;
	private NumberWheelAdapter hourAdapter;
	private NumberWheelAdapter minuteAdapter;
	private StringWheelAdapter provinceAdapter;
	private StringWheelAdapter cityAdapter;
	private StringWheelAdapter districtAdapter;

	private OptionalListener optionalListener;
	private boolean pickerEnabled = true;

	/**
	 * Working date after clamping: month and day are zero-based, so day holds day-of-month minus
	 * 1, and in offset and range modes they are also the base that wheel positions are added to.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	/**
	 * The area constructors always force type 7; showDayPicker refuses types above 4 and the area
	 * show methods refuse anything but 7.
	 */
	private int type = 0;// 0-年月日，1-年月，2-月日，3-年月日时，4-年月日时分，7-地址数据

	/**
	 * Static, so shared by every instance: showDateTime fills both fields and the next
	 * showDayPicker reads them, then sets minuteValues back to null so later pickers fall back to
	 * the 0–59 range.
	 */
	private static ArrayList<Integer> minuteValues;// 备选minute
	private static int minuteSelected;

	/**
	 * Wheel positions for the three area columns, copied from selectedIndex right after each name
	 * array is built.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int districtIndex = 0;
	/**
	 * Each names array is parallel to the list of the same level: names[i] is list.get(i).Name or
	 * an empty string, so a wheel position indexes both.
	 */
	private String[] provinceNames;
	private String[] cityNames;
	private String[] districtNames;
	private List<BaiduAreaBean> provinceList;
	private List<BaiduAreaBean> cityList;
	private List<BaiduAreaBean> districtList;

	/**
	 * Read only by the areaListener branch of the simple OK handler, which takes the region id at
	 * the picked province position.
	 */
	private List<BaiduAreaBean> areaList;

	/**
	 * Stored only when the caller passes a positive id; otherwise the stored location names are
	 * used instead.
	 */
	private int initialProvinceId;
	private int initialCityId;
	private int initialDistrictId;

	/**
	 * mode stays modeDefault unless the offset constructor switches it to modeOffset; each mode
	 * picks its own branch in showDayPicker, updateDayAdapters and the OK handler.
	 */
	private final int modeDefault = 100;
	private final int modeOffset = 101;
	private final int modeRange = 102;
	private final int modeFixed = 103;
	private int mode = modeDefault;
	/**
	 * Bounds for modeRange; showDayPicker swaps them when start is after end, so the later code
	 * can treat startCalendar as the earlier date.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;

	/**
	 * Side outputs of toNames and toNamesSelected: selectedIndex is reset to 0 on every call,
	 * while selectedRegionId changes only on a match and otherwise keeps the id from an earlier
	 * level.
	 */
	private int selectedIndex = 0;
	private int selectedRegionId = 0;

	/**
	 * -1 means no offset; in offset mode a negative value leaves the working date unset and makes
	 * the OK handler skip the callback.
	 */
	private int offsetDays = -1;

	/**
	 * Added as the second child of the layout's container view in initDialog when not null.
	 */
	private View extraView;

	/**
	 * Date constructor with no optional listener; used by showDateTime (type 4) and
	 * showDateWithTitle (type 0).
	 */
	private MzDataPicker(Context context,
						 int type, DatePickListener dateListener) {
		this(context, type, dateListener, null);
	}

	private MzDataPicker(Context context, int type,
						 DatePickListener dateListener, OptionalListener listener) {
		this.context = context;
		this.type = type;
		this.dateListener = dateListener;
		this.optionalListener = listener;
		// pickerEnabled is true only for type 6.
		if (this.type == 6) {
			pickerEnabled = true;
		} else {
			pickerEnabled = false;
		}
	}

	/**
	 * Runs the shared date setup first, then stores the offset and switches to modeOffset so later
	 * code limits choices to dates from the shifted start onward.
	 */
	private MzDataPicker(Context context, int type,
						 DatePickListener dateListener, int offsetDays) {
		this(context, type, dateListener, null);
		this.offsetDays = offsetDays;
		mode = modeOffset;
	}

	/**
	 * Area constructor that preselects the province, city and district names saved under
	 * "province", "city" and "district", falling back to the location_fail text when a key is
	 * missing; type sets how many levels are loaded.
	 */
	private MzDataPicker(int type, Context context,
						 CustomPickListener listener) {
		this.context = context;
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String province = preferenceStore.getString("province",
				ResourceUtil.getString(R.string.location_fail));
		String city = preferenceStore.getString("city",
				ResourceUtil.getString(R.string.location_fail));
		String district = preferenceStore.getString("district",
				ResourceUtil.getString(R.string.location_fail));

		this.type = 7;
		// selectedRegionId is still 0 here, so the province list is loaded with 0 as the parent
		// id.
		provinceList = AreaDataLoader.loadChildren(selectedRegionId,
				this.context, false);
		// A stored value equal to the location_fail text stands for "no location", so the first
		// province is preselected instead.
		if (ResourceUtil.getString(R.string.location_fail).equals(province)
				&& provinceList != null && provinceList.size() > 0) {
			province = provinceList.get(0).Name;
		}
		// Sets selectedIndex to the matching province position and selectedRegionId to its id,
		// which the city load below uses as parent.
		provinceNames = toNamesSelected(province, provinceList);
		provinceIndex = selectedIndex;

		// Type 0 shows only provinces, so no city list is loaded; toNamesSelected then returns
		// null for cities and resets selectedIndex to 0, while selectedRegionId keeps the province
		// id for the district load.
		if (type == 0) {
			cityList = null;
		} else {
			cityList = AreaDataLoader.loadChildren(
					selectedRegionId, this.context, false);
			// For two-column type 2, a province with exactly one child is skipped: the list is
			// replaced by the children of the region id that findRegionId returns for an empty
			// name.
			if (type == 2) {
				if (cityList.size() == 1) {
					cityList = AreaDataLoader.loadChildren(AreaDataLoader
							.findRegionId(cityList, ""), this.context,
							false);
				}
			}
		}
		// Same fallback as for the province, applied to the loaded city list.
		if (ResourceUtil.getString(R.string.location_fail).equals(city)
				&& cityList != null && cityList.size() > 0) {
			city = cityList.get(0).Name;
		}
		cityNames = toNamesSelected(city, cityList);
		cityIndex = selectedIndex;

		// The third loadChildren argument is false only for type 3, the only type that shows a
		// district column.
		boolean y = true;
		if (type == 3) {
			y = false;
		}

		// Loaded under the city id that toNamesSelected just stored in selectedRegionId.
		districtList = AreaDataLoader.loadChildren(
				selectedRegionId, this.context, y);
		districtNames = toNamesSelected(district, districtList);
		districtIndex = selectedIndex;

		this.fullListener = listener;
	}

	/**
	 * Same flow as the name-based area constructor, except that each level with a positive initial
	 * id is preselected by region id through toNames instead of by stored name.
	 */
	private MzDataPicker(int type, Context context,
						 CustomPickListener listener, int initialProvinceId,
						 int initialCityId, int initialDistrictId) {
		this.context = context;
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String province;
		String city;
		String district;

		this.type = 7;
		provinceList = AreaDataLoader.loadChildren(selectedRegionId,
				this.context, false);
		String noValue = ResourceUtil.getString(R.string.location_fail);
		// toNames matches on RegionId, so a positive id that is not in the list leaves position 0
		// selected and selectedRegionId unchanged.
		if (initialProvinceId > 0) {
			this.initialProvinceId = initialProvinceId;
			provinceNames = toNames(this.initialProvinceId, provinceList);
		} else {
			province = preferenceStore.getString("province", noValue);
			if (noValue.equals(province)
					&& provinceList != null && provinceList.size() > 0) {
				province = provinceList.get(0).Name;
			}
			provinceNames = toNamesSelected(province, provinceList);
		}
		// Read after either branch, because both toNames and toNamesSelected leave their result in
		// selectedIndex.
		provinceIndex = selectedIndex;

		// Same city loading rules as the other area constructor: none for type 0, single-child
		// descent for type 2.
		if (type == 0) {
			cityList = null;
		} else {
			cityList = AreaDataLoader.loadChildren(
					selectedRegionId, this.context, false);
			if (type == 2) {
				if (cityList.size() == 1) {
					cityList = AreaDataLoader.loadChildren(AreaDataLoader
							.findRegionId(cityList, ""), this.context,
							false);
				}
			}
		}
		// The positive id branch does not read the stored city name.
		if (initialCityId > 0) {
			this.initialCityId = initialCityId;
			cityNames = toNames(this.initialCityId, cityList);
		} else {
			city = preferenceStore.getString("city", ResourceUtil
					.getString(R.string.location_fail));
			if (noValue.equals(city) && cityList != null && cityList.size() > 0) {
				city = cityList.get(0).Name;
			}
			cityNames = toNamesSelected(city, cityList);
		}
		// In the toNames branch this is the position of the matching city id, or 0 when none
		// matched.
		cityIndex = selectedIndex;

		boolean y = true;
		if (type == 3) {
			y = false;
		}
		// Districts load under selectedRegionId, which is the matched city id, or an earlier
		// level's id when no city matched.
		districtList = AreaDataLoader.loadChildren(
				selectedRegionId, this.context, y);
		// When no positive district id is given, the stored district name is used, with the first
		// district as fallback for the location_fail text.
		if (initialDistrictId > 0) {
			this.initialDistrictId = initialDistrictId;
			districtNames = toNames(this.initialDistrictId, districtList);
		} else {
			district = preferenceStore.getString("district", noValue);
			if (noValue.equals(district) && districtList != null
					&& districtList.size() > 0) {
				district = districtList.get(0).Name;
			}
			districtNames = toNamesSelected(district, districtList);
		}
		districtIndex = selectedIndex;
		this.fullListener = listener;
	}

	/**
	 * Simple area constructor with caller-supplied name arrays; no area lists are loaded, so only
	 * names and positions are reported, and the extra view is placed inside the dialog.
	 */
	private MzDataPicker(Context context, String[] provinceNames,
						 int provinceIndex, String[] districtNames, int districtIndex,
						 View extraView, ViewPickListener listener) {
		this.context = context;
		this.type = 7;
		this.provinceNames = provinceNames;
		this.provinceIndex = provinceIndex;
		this.districtNames = districtNames;
		this.districtIndex = districtIndex;
		this.viewListener = listener;
		this.extraView = extraView;
	}

	/**
	 * Like the view constructor but without an extra view, reporting through SimplePickListener,
	 * which does not receive the dialog.
	 */
	private MzDataPicker(Context context, String[] provinceNames,
						 int provinceIndex, String[] districtNames, int districtIndex,
						 SimplePickListener listener) {
		this.context = context;
		this.type = 7;
		this.provinceNames = provinceNames;
		this.provinceIndex = provinceIndex;
		this.districtNames = districtNames;
		this.districtIndex = districtIndex;
		this.simpleListener = listener;
	}

	/**
	 * Builds the dialog once per instance from the shared wheel layout; show methods then set
	 * size, gravity and content.
	 */
	private void initDialog() {
		dialog = new Dialog(context, R.style.common_dialog);
		// Tapping outside closes the dialog without calling any listener, the same as cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.data_wheel_picker);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.wheelDialogWindowAnim);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims the activity behind the dialog to half opacity; the flag must be set for dimAmount
		// to apply.
		lp.dimAmount = 0.5f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);

		// Index 1 places the extra view right after the container's first child; if the layout has
		// no container the view is not shown.
		if (extraView != null) {
			LinearLayout container = (LinearLayout) dialog
					.findViewById(R.id.container);
			if (container != null) {
				container.addView(extraView, 1);
			}
		}
	}

	/**
	 * Receives the region id and position of the picked first-column entry.
	 */
	public interface AreaPickListener {
		void onAreaPicked(int regionId, int provinceIndex, String provinceName);
	}

	/**
	 * Also receives the dialog, because the simple OK handler leaves dismissing it to this
	 * listener.
	 */
	public interface ViewPickListener {
		void onViewPicked(int provinceIndex, String provinceName,
						  int districtIndex, String districtName, Dialog dialog);
	}

	/**
	 * districtIndex is -1 and districtName null when only one column was shown.
	 */
	public interface SimplePickListener {
		void onSimplePicked(int provinceIndex, String provinceName,
							int districtIndex, String districtName);
	}

	/**
	 * Columns that were not shown are reported as id -1 and index -1; their name is an empty
	 * string when the column is absent by column count.
	 */
	public interface CustomPickListener {
		void onResult(int provinceId, int provinceIndex, String provinceName,
					  int cityId, int cityIndex, String cityName, int districtId,
					  int districtIndex, String districtName);
	}

	/**
	 * month and day are one-based; hour and minute are the positions of their wheels.
	 */
	public interface DatePickListener {
		void onDatePicked(int year, int month, int day, int hour, int minute);
	}

	public interface OptionalListener {

	}

	/**
	 * Thin wrapper over ArrayWheelAdapter; both overrides pass straight to the superclass.
	 */
	private class StringWheelAdapter extends ArrayWheelAdapter<String> {

		public StringWheelAdapter(Context context, String[] items, int value) {
			super(context, items);
		}

		@Override
		public int getItemsCount() {
			return super.getItemsCount();
		}

		@Override
		public String getItemText(int index) {
			return super.getItemText(index);
		}
	}

	/**
	 * Numbered wheel items with an optional unit suffix, taken either from an explicit list of
	 * values or from a min..max range handled by RangeWheelAdapter.
	 */
	private class NumberWheelAdapter extends RangeWheelAdapter {
		private String unit;
		private Context context;
		private ArrayList<Integer> items;

		public NumberWheelAdapter(Context context, ArrayList<Integer> items,
								  String unit) {
			super(context);
			// ArrayList.clone copies the list, so later changes to the caller's list, such as the
			// static minuteValues, do not change the wheel.
			this.items = (ArrayList<Integer>) items.clone();
			this.unit = unit;
			this.context = context;
		}

		/**
		 * Range form: item count and text come from RangeWheelAdapter; for example 1..12 gives 12
		 * items, the first labelled with 1.
		 */
		public NumberWheelAdapter(Context context, int min, int max, String unit) {
			super(context, min, max);
			this.unit = unit;
			this.context = context;
		}

		/**
		 * items is null only when the range constructor was used.
		 */
		@Override
		public int getItemsCount() {
			if (null == items) {
				return super.getItemsCount();
			} else {
				return items.size();
			}
		}

		/**
		 * The unit is appended only when it is not empty; for a list of 0, 15, 30 with a minute
		 * unit, position 1 shows 15 followed by that unit.
		 */
		@Override
		public String getItemText(int index) {
			if (null == items) {
				return (TextUtils.isEmpty(unit)) ? super.getItemText(index) : super
						.getItemText(index) + unit;
			} else {
				return (TextUtils.isEmpty(unit)) ? ("" + items.get(index))
						: (items.get(index) + unit);
			}
		}
	}

	/**
	 * Date and time picker with all five wheels (type 4); mInumtes and iSelectNum are stashed
	 * statically first, because the constructor and showDayPicker read them from there.
	 */
	public static void showDateTime(Context context, int defaultYear,
									int defaultMonth, int defaultDay, int defaultHour,
									ArrayList<Integer> mInumtes, int iSelectNum, String title,
									MzDataPicker.DatePickListener listener) {
		minuteValues = mInumtes;
		minuteSelected = iSelectNum;
		MzDataPicker picker = new MzDataPicker(context, 4, listener);
		Calendar calendar = Calendar.getInstance();
		// The current minute is passed as the default, but when a minute list is given the wheel
		// starts at iSelectNum instead.
		int defaultMinute = calendar.get(Calendar.MINUTE);
		picker.showDayPicker(defaultYear, defaultMonth, defaultDay, defaultHour,
				defaultMinute, title);
	}

	/**
	 * Date picker whose choices start offsetDays after the given date; defaultMonth is zero-based
	 * because it is set straight into a Calendar MONTH field.
	 */
	public static void showDateWithOffset(Context context, int defaultYear,
										  int defaultMonth, int defaultDay, DatePickListener listener,
										  int offsetDays) {
		MzDataPicker picker = new MzDataPicker(context, 0, listener,
				offsetDays);
		picker.showDayPicker(defaultYear, defaultMonth, defaultDay, 0, 0, "");
	}

	/**
	 * Plain year-month-day picker in default mode, with hour and minute reported as 0.
	 */
	public static void showDateWithTitle(Context context, int defaultYear,
										 int defaultMonth, int defaultDay, DatePickListener listener,
										 String title) {
		MzDataPicker picker = new MzDataPicker(context, 0, listener);
		picker.showDayPicker(defaultYear, defaultMonth, defaultDay, 0, 0, title);
	}

	/**
	 * Shows one or two caller-supplied columns with an extra view; see ViewPickListener for who
	 * dismisses the dialog.
	 */
	public static void showAreaWithView(Context context, String[] provinceNames,
										int provinceIndex, String[] districtNames, int districtIndex,
										String title, String hint, View extraView,
										ViewPickListener listener) {
		MzDataPicker picker = new MzDataPicker(context, provinceNames,
				provinceIndex, districtNames, districtIndex, extraView, listener);
		picker.showSimplePicker(title, hint);
	}

	/**
	 * Shows one or two caller-supplied columns and reports through SimplePickListener.
	 */
	public static void showArea(Context context, String[] provinceNames,
								int provinceIndex, String[] districtNames, int districtIndex,
								String title, String hint, SimplePickListener listener) {
		MzDataPicker picker = new MzDataPicker(context, provinceNames,
				provinceIndex, districtNames, districtIndex, listener);
		picker.showSimplePicker(title, hint);
	}

	/**
	 * type is used twice: to choose which levels the constructor loads and as the column count
	 * passed to showCustomPicker.
	 */
	public static void showWithInitialIds(int type, Context context,
										  String title, int initialProvinceId, int initialCityId,
										  int initialDistrictId, CustomPickListener listener) {
		MzDataPicker picker = new MzDataPicker(type, context, listener,
				initialProvinceId, initialCityId, initialDistrictId);
		picker.showCustomPicker(title, type);
	}

	/**
	 * Area picker preselected from the stored location names.
	 */
	public static void show(int type, Context context, String title,
							CustomPickListener listener) {
		MzDataPicker picker = new MzDataPicker(type, context, listener);
		picker.showCustomPicker(title, type);
	}

	/**
	 * Builds the date wheels for the current type and mode, seeds them from the defaults and shows
	 * the dialog; the OK handler turns wheel positions back into calendar values.
	 */
	private void showDayPicker(int defaultYear, int defaultMonth,
							   int defaultDay, int defaultHour, int defaultMinute, String title) {
		// Types above 4 are area types, so this only logs and shows nothing.
		if (type > 4) {
			LogUtils.debug("MzDataPicker", "show day picker with wrong type!");
		} else {
			// Each static entry creates a new instance, so in practice the dialog is built here
			// once per show.
			if (dialog == null) {
				initDialog();
			}
			Window window = dialog.getWindow();
			// Full width, content height, anchored at the bottom of the screen.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);

			// All five date wheels are looked up, even the hidden ones, because the OK handler
			// reads every one of them.
			titleView = (TextView) window.findViewById(R.id.zditdialog_title);
			yearPicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_year);
			monthPicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_month);
			dayPicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_day);
			hourPicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_hour);
			minutePicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_minute);
			titleView.setText(title);

			// Only the wheels listed for the type are made visible; the rest stay as the layout
			// declares them.
			switch (type) {
				case 0: {
					yearPicker.setVisibility(View.VISIBLE);
					monthPicker.setVisibility(View.VISIBLE);
					dayPicker.setVisibility(View.VISIBLE);
					break;
				}
				case 1: {
					yearPicker.setVisibility(View.VISIBLE);
					monthPicker.setVisibility(View.VISIBLE);
					break;
				}
				case 2: {
					monthPicker.setVisibility(View.VISIBLE);
					dayPicker.setVisibility(View.VISIBLE);
					break;
				}
				case 3: {
					yearPicker.setVisibility(View.VISIBLE);
					monthPicker.setVisibility(View.VISIBLE);
					dayPicker.setVisibility(View.VISIBLE);
					hourPicker.setVisibility(View.VISIBLE);
					break;
				}
				case 4: {
					yearPicker.setVisibility(View.VISIBLE);
					monthPicker.setVisibility(View.VISIBLE);
					dayPicker.setVisibility(View.VISIBLE);
					hourPicker.setVisibility(View.VISIBLE);
					minutePicker.setVisibility(View.VISIBLE);
					break;
				}
			}

			// Only year and month changes matter, since they change how many days and, in some
			// modes, which months are allowed; day changes need no rebuild.
			WheelPickedListener onWheelPickedListener = new WheelPickedListener() {

				@Override
				public void onWheelPicked(AbstractWheelPicker picker,
										  int newPosition, Object newVal) {
					switch (picker.getId()) {
						case R.id.daypicker_year: {
							updateDayAdapters(yearPicker, monthPicker, dayPicker);
							break;
						}
						case R.id.daypicker_month: {
							updateDayAdapters(yearPicker, monthPicker, dayPicker);
							break;
						}
					}
				}
			};

			// Sets the zero-based starting position for year, month and day; in offset mode the
			// start is shifted by offsetDays.
			switch (mode) {
				case modeDefault: {
					year = defaultYear;
					month = defaultMonth;
					day = defaultDay - 1;
					break;
				}
				// Calendar.add rolls over month and year boundaries: month 0, day 30 plus 5 days
				// gives month 1, day 4, stored as day index 3.
				case modeOffset: {
					if (offsetDays >= 0) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, defaultYear);
						calendar.set(Calendar.MONTH, defaultMonth);
						calendar.set(Calendar.DAY_OF_MONTH, defaultDay);
						calendar.add(Calendar.DATE, offsetDays);
						year = calendar.get(Calendar.YEAR);
						month = calendar.get(Calendar.MONTH);
						day = calendar.get(Calendar.DATE) - 1;
					}
					break;
				}
				case modeRange: {
					// Calendar.compareTo returns 1 when startCalendar is later, so the two bounds
					// are swapped to keep start first.
					if (startCalendar.compareTo(endCalendar) == 1) {
						Calendar startCalendar2 = startCalendar;
						startCalendar = endCalendar;
						endCalendar = startCalendar2;
					}
					year = startCalendar.get(Calendar.YEAR);
					month = startCalendar.get(Calendar.MONTH);
					day = startCalendar.get(Calendar.DATE) - 1;
					break;
				}
				case modeFixed: {
					year = defaultYear;
					month = defaultMonth;
					day = defaultDay - 1;
					break;
				}
				default: {
					year = defaultYear;
					month = defaultMonth;
					day = defaultDay - 1;
					break;
				}
			}
			// Clamps every field to its wheel's range: hour 25 becomes 23, year 1850 becomes 1900,
			// and day index 35 becomes 30, which is day 31.
			hour = defaultHour;
			minute = defaultMinute;
			if (hour < 0) {
				hour = 0;
			} else if (hour > 23) {
				hour = 23;
			}
			if (minute < 0) {
				minute = 0;
			} else if (minute > 59) {
				minute = 59;
			}
			if (year < 1900) {
				year = 1900;
			} else if (year > 2100) {
				year = 2100;
			}
			if (month < 0) {
				month = 0;
			} else if (month > 11) {
				month = 11;
			}
			// The day is clamped only to 0..30 here; updateDayAdapters later limits the position
			// to the real length of the month.
			if (day < 0) {
				day = 0;
			} else if (day > 30) {
				day = 30;
			}

			// Attaches adapters for each mode; month and year are set before updateDayAdapters so
			// it reads their final positions, and the day position is set afterwards because the
			// day adapter is replaced there.
			switch (mode) {
				case modeDefault: {
					monthAdapter = new NumberWheelAdapter(context, 1, 12,
							ResourceUtil.getString(R.string.month));
					monthPicker.setAdapter(monthAdapter);
					monthPicker.setCurrentItem(month);
					monthPicker.setOnWheelPickedListener(onWheelPickedListener);

					yearAdapter = new NumberWheelAdapter(context, 1900, 2100,
							ResourceUtil.getString(R.string.year));
					yearPicker.setIsDatePicker(true);
					yearPicker.setAdapter(yearAdapter);
					// Position is the year minus 1900: year 1950 is position 50.
					yearPicker.setCurrentItem(year - 1900);
					yearPicker.setOnWheelPickedListener(onWheelPickedListener);

					updateDayAdapters(yearPicker, monthPicker, dayPicker);
					dayPicker.setCurrentItem(day);
					break;
				}
				// In offset mode the year wheel starts at the shifted year at position 0, and no
				// month adapter is set here; updateDayAdapters creates one running from the
				// shifted month to 12.
				case modeOffset: {
					yearAdapter = new NumberWheelAdapter(context, year,
							10000, ResourceUtil.getString(R.string.year));
					yearPicker.setIsDatePicker(true);
					yearPicker.setAdapter(yearAdapter);
					yearPicker.setCurrentItem(0);
					yearPicker.setOnWheelPickedListener(onWheelPickedListener);
					monthPicker.setOnWheelPickedListener(onWheelPickedListener);
					// Position 0 on the rebuilt day wheel is the shifted start day itself, because
					// that wheel starts at day + 1.
					updateDayAdapters(yearPicker, monthPicker, dayPicker);
					dayPicker.setCurrentItem(0);
					break;
				}
				// The year wheel spans the two bound years, starting at position 0, which is the
				// start year after the swap above.
				case modeRange: {
					int startYear = startCalendar.get(Calendar.YEAR);
					int endYear = endCalendar.get(Calendar.YEAR);
					if (startYear > endYear) {
						yearAdapter = new NumberWheelAdapter(context, endYear,
								startYear, ResourceUtil.getString(R.string.year));
					} else {
						yearAdapter = new NumberWheelAdapter(context, startYear,
								endYear, ResourceUtil.getString(R.string.year));
					}
					yearPicker.setIsDatePicker(true);
					yearPicker.setAdapter(yearAdapter);
					yearPicker.setCurrentItem(0);
					yearPicker.setOnWheelPickedListener(onWheelPickedListener);
					monthPicker.setOnWheelPickedListener(onWheelPickedListener);
					updateDayAdapters(yearPicker, monthPicker, dayPicker);
					dayPicker.setCurrentItem(0);
					break;
				}
				// Fixed mode ends the year wheel at the current year, so future years cannot be
				// picked.
				case modeFixed: {
					monthAdapter = new NumberWheelAdapter(context, 1, 12,
							ResourceUtil.getString(R.string.month));
					monthPicker.setAdapter(monthAdapter);
					monthPicker.setCurrentItem(month);
					monthPicker.setOnWheelPickedListener(onWheelPickedListener);
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					yearAdapter = new NumberWheelAdapter(context, 1900,
							calendar.get(Calendar.YEAR),
							ResourceUtil.getString(R.string.year));
					yearPicker.setIsDatePicker(true);
					yearPicker.setAdapter(yearAdapter);
					yearPicker.setCurrentItem(year - 1900);
					yearPicker.setOnWheelPickedListener(onWheelPickedListener);
					updateDayAdapters(yearPicker, monthPicker, dayPicker);
					dayPicker.setCurrentItem(day);
					break;
				}
				default: {
					monthAdapter = new NumberWheelAdapter(context, 1, 12,
							ResourceUtil.getString(R.string.month));
					monthPicker.setAdapter(monthAdapter);
					monthPicker.setCurrentItem(month);
					monthPicker.setOnWheelPickedListener(onWheelPickedListener);

					yearAdapter = new NumberWheelAdapter(context, 1900, 2100,
							ResourceUtil.getString(R.string.year));
					yearPicker.setIsDatePicker(true);
					yearPicker.setAdapter(yearAdapter);
					yearPicker.setCurrentItem(year - 1900);
					yearPicker.setOnWheelPickedListener(onWheelPickedListener);

					updateDayAdapters(yearPicker, monthPicker, dayPicker);
					dayPicker.setCurrentItem(day);
					break;
				}
			}

			// Hour positions equal hours, 0..23, so the hour reported on OK is the position
			// itself.
			hourAdapter = new NumberWheelAdapter(context, 0, 23,
					ResourceUtil.getString(R.string.hour));
			hourPicker.setAdapter(hourAdapter);
			hourPicker.setCurrentItem(hour);

			// Without a custom list, minute positions equal minutes 0..59; with one, the wheel
			// starts at the stored position.
			if (minuteValues == null) {
				minuteAdapter = new NumberWheelAdapter(context, 0, 59,
						ResourceUtil.getString(R.string.minute));
				minutePicker.setAdapter(minuteAdapter);
				minutePicker.setCurrentItem(minute);

			} else {
				minuteAdapter = new NumberWheelAdapter(context, minuteValues,
						ResourceUtil.getString(R.string.minute));
				minutePicker.setAdapter(minuteAdapter);
				minutePicker.setCurrentItem(minuteSelected);
				// Cleared after use so a later picker does not reuse this list.
				minuteValues = null;
			}

			okButton = (Button) window.findViewById(R.id.daypicker_ok);
			cancelButton = (Button) window.findViewById(R.id.daypicker_cancle);

			// Converts wheel positions back to a date for the listener, then always dismisses,
			// even when no listener is set.
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dateListener != null) {
						switch (mode) {
							case modeDefault: {
								// Year wheel starts at 1900, and month and day are reported
								// one-based: positions 50, 0 and 9 give 1950, 1 and 10.
								dateListener.onDatePicked(
										yearPicker.getCurrentItem() + 1900,
										monthPicker.getCurrentItem() + 1,
										dayPicker.getCurrentItem() + 1,
										hourPicker.getCurrentItem(),
										minutePicker.getCurrentItem());
								break;
							}
							// In offset mode the first year's month wheel starts at month + 1 and
							// the first month's day wheel starts at day + 1, so positions there
							// are offsets from the working date rather than plain values.
							case modeOffset: {
								if (offsetDays >= 0) {
									int mYear = year;
									int mMonth = year;
									int mDay = day;
									// Example in the first year and first month: working day index
									// 3 with day position 2 gives 3 + 2 + 1 = 6; a later month at
									// position 2 after working month 9 gives 9 + 2 + 1 = 12.
									if (yearPicker.getCurrentItem() == 0) {
										mYear = year;
										if (monthPicker.getCurrentItem() == 0) {
											mMonth = month + 1;
											mDay = day
													+ dayPicker.getCurrentItem() + 1;
										} else {
											mMonth = month
													+ monthPicker.getCurrentItem() + 1;
											mDay = dayPicker.getCurrentItem() + 1;
										}
									} else {
										// After the first year the month and day wheels are full,
										// so positions map directly to one-based values.
										mYear = year + yearPicker.getCurrentItem();
										mMonth = monthPicker.getCurrentItem() + 1;
										mDay = dayPicker.getCurrentItem() + 1;
									}
									dateListener.onDatePicked(mYear, mMonth, mDay,
											hourPicker.getCurrentItem(),
											minutePicker.getCurrentItem());
								}
								break;
							}
							// Range mode offsets from startCalendar the same way: the first year's
							// month wheel starts at the start month and the first month's day
							// wheel at the start date.
							case modeRange: {
								int mYear;
								int mMonth;
								int mDay;
								// A one-item year wheel means both bounds fall in the same year,
								// so only month and day positions are added to the start.
								if (yearAdapter.getItemsCount() == 1) {
									mYear = startCalendar.get(Calendar.YEAR);
									mMonth = startCalendar.get(Calendar.MONTH) + 1
											+ monthPicker.getCurrentItem();
									if (monthPicker.getCurrentItem() == 0) {
										mDay = startCalendar.get(Calendar.DATE)
												+ dayPicker.getCurrentItem();
									} else {
										mDay = dayPicker.getCurrentItem() + 1;
									}
								} else {
									mYear = startCalendar.get(Calendar.YEAR)
											+ yearPicker.getCurrentItem();
									if (yearPicker.getCurrentItem() == 0) {
										mMonth = startCalendar.get(Calendar.MONTH) + 1
												+ monthPicker.getCurrentItem();
										if (monthPicker.getCurrentItem() == 0) {
											mDay = startCalendar.get(Calendar.DATE)
													+ dayPicker.getCurrentItem();
										} else {
											mDay = dayPicker.getCurrentItem() + 1;
										}
									} else {
										mMonth = monthPicker.getCurrentItem() + 1;
										mDay = dayPicker.getCurrentItem() + 1;
									}
								}
								dateListener.onDatePicked(mYear, mMonth, mDay,
										hourPicker.getCurrentItem(),
										minutePicker.getCurrentItem());
								break;
							}
							case modeFixed: {
								dateListener.onDatePicked(
										yearPicker.getCurrentItem() + 1900,
										monthPicker.getCurrentItem() + 1,
										dayPicker.getCurrentItem() + 1,
										hourPicker.getCurrentItem(),
										minutePicker.getCurrentItem());
								break;
							}
							default: {
								dateListener.onDatePicked(
										yearPicker.getCurrentItem() + 1900,
										monthPicker.getCurrentItem() + 1,
										dayPicker.getCurrentItem() + 1,
										hourPicker.getCurrentItem(),
										minutePicker.getCurrentItem());
								break;
							}
						}
						// Logged only when a listener was called.
						LogUtils.debug("MzDataPicker", "day picker result callback");
					}
					dialog.dismiss();
				}
			});

			// Cancel only closes the dialog; no listener is called.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	/**
	 * Recomputes the day wheel, and in offset, range and fixed modes the month wheel, from the
	 * current wheel positions; the previous day position is kept when it still fits.
	 */
	private void updateDayAdapters(TextWheelPicker yearPicker,
								   TextWheelPicker monthPicker, TextWheelPicker dayPicker) {
		Calendar calendar = Calendar.getInstance();

		// Read before the adapter is replaced, so the position can be clamped to the new length at
		// the end.
		int currentItem = dayPicker.getCurrentItem();
		switch (mode) {
			case modeDefault: {
				calendar.set(Calendar.YEAR, yearPicker.getCurrentItem() + 1900);
				calendar.set(Calendar.MONTH, monthPicker.getCurrentItem());
				// Setting day 1 before getActualMaximum stops a lenient Calendar holding a late
				// day such as the 31st from rolling into the next month and measuring that month
				// instead.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				dayAdapter = new NumberWheelAdapter(context, 1, maxDays,
						ResourceUtil.getString(R.string.day));
				break;
			}
			// Nothing is rebuilt when offsetDays is negative; dayAdapter then stays as it was.
			case modeOffset: {
				if (offsetDays >= 0) {
					// In the first year the month wheel starts at month + 1, so the real
					// zero-based month is month plus the position; later years use the position as
					// is.
					if (yearPicker.getCurrentItem() == 0) {
						calendar.set(Calendar.MONTH,
								month + monthPicker.getCurrentItem());
					} else {
						calendar.set(Calendar.MONTH,
								monthPicker.getCurrentItem());
					}
					calendar.set(Calendar.YEAR, year + yearPicker.getCurrentItem());
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					int maxDays = calendar
							.getActualMaximum(Calendar.DAY_OF_MONTH);
					// Example: working month 9 gives a first-year month wheel of 10..12 with 3
					// items, which is 12 - month, so it is replaced only when its count differs
					// from that.
					if (yearPicker.getCurrentItem() == 0) {
						if (monthAdapter == null
								|| (monthAdapter.getItemsCount() != 12 - month)) {
							monthAdapter = new NumberWheelAdapter(context,
									month + 1, 12,
									ResourceUtil.getString(R.string.month));
							monthPicker.setAdapter(monthAdapter);
						} else if (!(monthAdapter.getItemsCount() == 12 || monthAdapter
								.getItemsCount() == (12 - month))) {
							monthAdapter = new NumberWheelAdapter(context, 1, 12,
									ResourceUtil.getString(R.string.month));
							monthPicker.setAdapter(monthAdapter);
						}
					} else {
						// Moving to a later year restores the full 1..12 month wheel.
						if (monthAdapter.getItemsCount() != 12) {
							monthAdapter = new NumberWheelAdapter(context, 1, 12,
									ResourceUtil.getString(R.string.month));
							monthPicker.setAdapter(monthAdapter);
						}
					}
					// Only the first month of the first year is cut short, starting at the shifted
					// day: working day index 3 gives a wheel of 4..maxDays.
					if (yearPicker.getCurrentItem() == 0
							&& monthPicker.getCurrentItem() == 0) {
						dayAdapter = new NumberWheelAdapter(context, day + 1,
								maxDays, ResourceUtil.getString(R.string.day));
					} else {
						dayAdapter = new NumberWheelAdapter(context, 1, maxDays,
								ResourceUtil.getString(R.string.day));
					}
				}
				break;
			}
			// Range mode cuts the month wheel at the start month in the first year and at the end
			// month in the last year, and the day wheel at the start date or end date in those
			// bounding months.
			case modeRange: {
				if (yearPicker.getCurrentItem() == 0) {
					calendar.set(Calendar.MONTH,
							month + monthPicker.getCurrentItem());
				} else {
					calendar.set(Calendar.MONTH,
							monthPicker.getCurrentItem());
				}
				// year and month here are the start bounds copied in showDayPicker.
				calendar.set(Calendar.YEAR, year + yearPicker.getCurrentItem());
				int startDate = startCalendar.get(Calendar.DATE);
				int endDate = endCalendar.get(Calendar.DATE);
				int startMonth = startCalendar.get(Calendar.MONTH) + 1;
				int endMonth = endCalendar.get(Calendar.MONTH) + 1;
				int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Same-year range: months run from start month to end month, the first shown month
				// starts at the start date and the last ends at the end date.
				if (yearAdapter.getItemsCount() == 1) {
					monthAdapter = new NumberWheelAdapter(context, startMonth,
							endMonth, ResourceUtil.getString(R.string.month));
					monthPicker.setAdapter(monthAdapter);

					if (monthPicker.getCurrentItem() == 0) {
						dayAdapter = new NumberWheelAdapter(context, startDate,
								maxDays, ResourceUtil.getString(R.string.day));
					} else if (monthPicker.getCurrentItem() == monthAdapter
							.getItemsCount() - 1) {
						dayAdapter = new NumberWheelAdapter(context, 1, endDate,
								ResourceUtil.getString(R.string.day));
					} else {
						dayAdapter = new NumberWheelAdapter(context, 1, maxDays,
								ResourceUtil.getString(R.string.day));
					}
				} else {
					// First year of a multi-year range: months run from the start month to 12, and
					// only the first month is cut at the start date.
					if (yearPicker.getCurrentItem() == 0) {
						monthAdapter = new NumberWheelAdapter(context, startMonth,
								12, ResourceUtil.getString(R.string.month));
						if (monthPicker.getCurrentItem() == 0) {
							dayAdapter = new NumberWheelAdapter(context,
									startDate, maxDays,
									ResourceUtil.getString(R.string.day));
						} else {
							dayAdapter = new NumberWheelAdapter(context, 1,
									maxDays, ResourceUtil.getString(R.string.day));
						}
					} else if (yearPicker.getCurrentItem() == yearAdapter.getItemsCount() - 1) {
						// Last year of the range: months run from 1 to the end month, and only the
						// last month ends at the end date.
						monthAdapter = new NumberWheelAdapter(context, 1,
								endMonth, ResourceUtil.getString(R.string.month));
						if (monthPicker.getCurrentItem() == monthAdapter.getItemsCount() - 1) {
							dayAdapter = new NumberWheelAdapter(context, 1,
									endDate, ResourceUtil.getString(R.string.day));
						} else {
							dayAdapter = new NumberWheelAdapter(context, 1,
									maxDays, ResourceUtil.getString(R.string.day));
						}
					} else {
						// Years strictly between the bounds have full months and days.
						monthAdapter = new NumberWheelAdapter(context, 1, 12,
								ResourceUtil.getString(R.string.month));
						dayAdapter = new NumberWheelAdapter(context, 1, maxDays,
								ResourceUtil.getString(R.string.day));
					}
					monthPicker.setAdapter(monthAdapter);
				}
				break;
			}
			// Fixed mode keeps the choice on or before yesterday, using the current date from a
			// China-locale Calendar.
			case modeFixed: {
				int mYear = yearPicker.getCurrentItem() + 1900;
				int mMonth = monthPicker.getCurrentItem();
				int mDay = dayPicker.getCurrentItem() + 1;
				calendar.set(Calendar.YEAR, mYear);
				calendar.set(Calendar.MONTH, mMonth);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
				int nowYear = nowCalendar.get(Calendar.YEAR);
				int nowMonth = nowCalendar.get(Calendar.MONTH);
				int nowDate = nowCalendar.get(Calendar.DATE);
				// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int; the wheels
				// are then rebuilt so that they end at yesterday's year, month and date.
				if (nowYear == mYear && mMonth == nowMonth && mDay == nowDate) {
					// 选中今天时回退到昨天
					nowCalendar.setTimeInMillis(System.currentTimeMillis()
							- 24 * 60 * 60 * 1000);
					year = nowCalendar.get(Calendar.YEAR);
					month = nowCalendar.get(Calendar.MONTH);
					day = nowCalendar.get(Calendar.DATE) - 1;
					yearAdapter = new NumberWheelAdapter(context, 1900, year,
							ResourceUtil.getString(R.string.year));
					monthAdapter = new NumberWheelAdapter(context, 1, month + 1,
							ResourceUtil.getString(R.string.month));
					dayAdapter = new NumberWheelAdapter(context, 1,
							nowCalendar.get(Calendar.DATE),
							ResourceUtil.getString(R.string.day));
					yearPicker.setAdapter(yearAdapter);
					monthPicker.setAdapter(monthAdapter);
					yearPicker.setCurrentItem(year - 1900);
					monthPicker.setCurrentItem(month);
				} else {
					// In the current year the month wheel ends at the current month, or at the
					// previous month on the 1st, since the 1st has no earlier day in its own
					// month.
					if (nowYear == mYear) {
						if (nowDate > 1) {
							monthAdapter = new NumberWheelAdapter(context, 1,
									nowMonth + 1,
									ResourceUtil.getString(R.string.month));
						} else {
							monthAdapter = new NumberWheelAdapter(context, 1,
									nowMonth, ResourceUtil.getString(R.string.month));
						}
						monthPicker.setAdapter(monthAdapter);
						// For the current month or later, the day wheel ends at yesterday's date,
						// or on the 1st covers the full previous month.
						if (mMonth >= nowMonth) {
							monthPicker.setCurrentItem(nowDate > 1 ? nowMonth + 1
									: nowMonth);
							if (nowDate > 1) {
								dayAdapter = new NumberWheelAdapter(context, 1,
										nowCalendar.get(Calendar.DATE) - 1,
										ResourceUtil.getString(R.string.day));
							} else {
								calendar.set(Calendar.MONTH, mMonth - 1);
								calendar.set(Calendar.DAY_OF_MONTH, 1);
								int days = calendar
										.getActualMaximum(Calendar.DAY_OF_MONTH);
								dayAdapter = new NumberWheelAdapter(context, 1,
										days, ResourceUtil.getString(R.string.day));
							}
						} else {
							dayAdapter = new NumberWheelAdapter(context, 1,
									maxDays, ResourceUtil.getString(R.string.day));
						}
					} else {
						// Any other year gets all 12 months and the full length of the picked
						// month.
						monthAdapter = new NumberWheelAdapter(context, 1, 12,
								ResourceUtil.getString(R.string.month));
						monthPicker.setAdapter(monthAdapter);
						dayAdapter = new NumberWheelAdapter(context, 1, maxDays,
								ResourceUtil.getString(R.string.day));
					}
				}
				break;
			}
			default: {
				calendar.set(Calendar.YEAR, yearPicker.getCurrentItem() + 1900);
				calendar.set(Calendar.MONTH, monthPicker.getCurrentItem());
				int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				dayAdapter = new NumberWheelAdapter(context, 1, maxDays,
						ResourceUtil.getString(R.string.day));
				break;
			}
		}
		// dayAdapter can still be null only when no branch has built one yet, for example in
		// offset mode with a negative offset; the day wheel is then left unchanged.
		if (dayAdapter == null) {
			return;
		}
		dayPicker.setAdapter(dayAdapter);

		// Example: day position 30 (the 31st) moved to a 30-day month gives 30 items, so the
		// position becomes 29.
		if (currentItem >= dayAdapter.getItemsCount()) {
			dayPicker.setCurrentItem(dayAdapter.getItemsCount() - 1);
		}
	}

	/**
	 * Looked up in showDayPicker and shown only for types 3 and 4, but always read on OK, where
	 * its position is the reported hour.
	 */
	private TextWheelPicker hourPicker;

	private TextWheelPicker minutePicker;

	/**
	 * Shows up to three cascading area columns using the lists loaded by the constructor; columns
	 * is the caller's type: 0 shows province only, 1 and 2 show province and city, 3 shows all
	 * three.
	 */
	private void showCustomPicker(String title, final int columns) {
		// Only the area constructors set type 7, so any other instance only logs.
		if (this.type != 7) {
			LogUtils.debug("MzDataPicker",
					"show custom data picker with wrong type!");
		} else {
			if (dialog == null) {
				initDialog();
			}
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);

			titleView = (TextView) window.findViewById(R.id.zditdialog_title);
			titleView.setText(title);
			provincePicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_year);
			cityPicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_month);
			districtPicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_day);

			switch (columns) {
				case 0: {
					provincePicker.setVisibility(View.VISIBLE);
					break;
				}
				case 1: {
					provincePicker.setVisibility(View.VISIBLE);
					cityPicker.setVisibility(View.VISIBLE);
					break;
				}
				case 2: {
					provincePicker.setVisibility(View.VISIBLE);
					cityPicker.setVisibility(View.VISIBLE);
					break;
				}
				case 3: {
					provincePicker.setVisibility(View.VISIBLE);
					cityPicker.setVisibility(View.VISIBLE);
					districtPicker.setVisibility(View.VISIBLE);
					break;
				}
			}

			// An empty or missing name array forces position 0 so the wheel is not set past its
			// end.
			if (provinceNames == null || provinceNames.length < 1) {
				provinceIndex = 0;
			}
			if (cityNames == null || cityNames.length < 1) {
				cityIndex = 0;
			}
			if (districtNames == null || districtNames.length < 1) {
				districtIndex = 0;
			}

			// Reacts to a city change: finds the picked city's id by name, reloads its districts
			// and resets the district wheel to the first entry.
			final WheelPickedListener cascadeListener = new WheelPickedListener() {

				@Override
				public void onWheelPicked(AbstractWheelPicker picker,
										  int newPosition, Object newVal) {
					// newPosition indexes cityNames, which is parallel to cityList, so the name
					// lookup finds that city.
					int cityId = AreaDataLoader.findRegionId(cityList,
							cityNames[newPosition]);
					boolean y = true;
					if (columns == 3) {
						y = false;
					}
					districtList = AreaDataLoader.loadChildren(cityId, context,
							y);
					// An empty name matches nothing, so the new district list starts at position
					// 0.
					districtNames = toNamesSelected("", districtList);
					if (districtNames == null || districtNames.length < 1) {
						districtIndex = 0;
					}
					districtAdapter = new StringWheelAdapter(context,
							districtNames, districtIndex);
					districtPicker.setAdapter(districtAdapter);
					districtPicker.setCurrentItem(0);
				}
			};

			// Province wheel first, since the city and district listeners below read the lists
			// that a province change rebuilds.
			provinceAdapter = new StringWheelAdapter(context, provinceNames,
					provinceIndex);
			provincePicker.setAdapter(provinceAdapter);
			provincePicker.setCurrentItem(provinceIndex);

			// With a single column there is nothing to cascade, so province changes are ignored.
			if (columns != 0) {
				provincePicker.setOnWheelPickedListener(new WheelPickedListener() {
					@Override
					public void onWheelPicked(AbstractWheelPicker picker,
											  int newPosition, Object newVal) {
						// A province change reloads its cities (with the same single-child descent
						// for two columns), resets the city wheel to 0, then reloads districts for
						// that first city so all three columns stay consistent.
						int provinceId = AreaDataLoader.findRegionId(
								provinceList, provinceNames[newPosition]);
						cityList = AreaDataLoader.loadChildren(provinceId,
								MzDataPicker.this.context, false);
						if (columns == 2) {
							if (cityList.size() == 1) {
								cityList = AreaDataLoader.loadChildren(
										AreaDataLoader.findRegionId(cityList, ""),
										MzDataPicker.this.context, false);
							}
						}
						cityNames = toNamesSelected("", cityList);

						cityIndex = 0;
						cityAdapter = new StringWheelAdapter(context, cityNames,
								cityIndex);
						cityPicker.setAdapter(cityAdapter);
						cityPicker.setCurrentItem(cityIndex);
						int cityId = AreaDataLoader.findRegionId(cityList,
								cityNames[cityIndex]);
						boolean y = true;
						if (columns == 3) {
							y = false;
						}
						districtList = AreaDataLoader.loadChildren(cityId,
								MzDataPicker.this.context, y);
						districtNames = toNamesSelected("", districtList);
						districtIndex = 0;
						districtAdapter = new StringWheelAdapter(context,
								districtNames, districtIndex);
						districtPicker.setAdapter(districtAdapter);
						districtPicker.setCurrentItem(districtIndex);

						cityPicker.setShadowGravity(1);
						// For three columns the city cascade is attached again after every
						// province change.
						if (columns == 3) {
							cityPicker
									.setOnWheelPickedListener(cascadeListener);
						}
					}
				});
			}

			// City and district wheels start at the positions the constructor found; for one
			// column they are filled but not made visible here.
			cityAdapter = new StringWheelAdapter(context, cityNames, cityIndex);
			cityPicker.setAdapter(cityAdapter);
			cityPicker.setCurrentItem(cityIndex);

			// City changes cascade to districts only when more than one column is shown.
			if (columns != 0) {
				cityPicker.setOnWheelPickedListener(cascadeListener);
			}

			districtAdapter = new StringWheelAdapter(context, districtNames,
					districtIndex);
			districtPicker.setAdapter(districtAdapter);
			districtPicker.setCurrentItem(districtIndex);

			okButton = (Button) window.findViewById(R.id.daypicker_ok);
			cancelButton = (Button) window.findViewById(R.id.daypicker_cancle);

			// Reports ids, positions and names for the shown columns, reading ids from the lists
			// at the same positions as the name arrays, then always dismisses.
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fullListener != null) {
						int pIndex = provincePicker.getCurrentItem();
						// Hidden columns report position -1: for columns 1, dIndex is -1, dText
						// stays "" and dId is -1.
						int cIndex = columns == 0 ? -1 : (cityPicker != null ? cityPicker
								.getCurrentItem() : -1);
						int dIndex = (columns < 3) ? -1
								: (districtPicker != null ? districtPicker
								.getCurrentItem() : -1);
						String dText = "";
						if (columns >= 3) {
							dText = (dIndex >= 0) ? districtNames[dIndex] : null;
						}
						// Relies on provinceList and provinceNames having been built from the same
						// list, so one position indexes both.
						int pId = provinceList.get(pIndex).RegionId;
						int cId = -1;
						String cText = "";
						if (columns != 0) {
							cText = (cIndex >= 0) ? cityNames[cIndex] : null;
							cId = cityList.get(cIndex).RegionId;
						}
						// The district id is read only when three columns are shown.
						int dId = (columns < 3) ? -1 : districtList
								.get(dIndex).RegionId;
						fullListener.onResult(pId, pIndex,
								provinceNames[pIndex], cId, cIndex, cText, dId,
								dIndex, dText);
						LogUtils.debug("MzDataPicker",
								"custom data picker result callback");
					}
					dialog.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Shows one or two columns from caller-supplied names with no cascading; the second column
	 * uses the month wheel's id and appears only when districtNames is not empty.
	 */
	private void showSimplePicker(String title, String hint) {
		if (this.type != 7) {
			LogUtils.debug("MzDataPicker",
					"show custom data picker with wrong type!");
		} else {
			if (dialog == null) {
				initDialog();
			}
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);

			titleView = (TextView) window.findViewById(R.id.zditdialog_title);
			titleView.setText(title);
			// The hint text view is shown only for a non-empty hint.
			if (!TextUtils.isEmpty(hint)) {
				TextView mHint = (TextView) window
						.findViewById(R.id.middle_des);
				mHint.setVisibility(View.VISIBLE);
				mHint.setText(hint);
			}

			provincePicker = (TextWheelPicker) window
					.findViewById(R.id.daypicker_year);
			provincePicker.setVisibility(View.VISIBLE);
			if (districtNames != null && districtNames.length > 0) {
				districtPicker = (TextWheelPicker) window
						.findViewById(R.id.daypicker_month);
				districtPicker.setVisibility(View.VISIBLE);
			}

			// Picks need no reaction here because the columns do not depend on each other.
			WheelPickedListener onPickedListener = new WheelPickedListener() {
				@Override
				public void onWheelPicked(AbstractWheelPicker picker,
										  int newPosition, Object newVal) {
				}
			};

			// An empty province array forces position 0.
			if (provinceNames == null || provinceNames.length < 1) {
				provinceIndex = 0;
			}
			provinceAdapter = new StringWheelAdapter(context, provinceNames,
					provinceIndex);
			provincePicker.setAdapter(provinceAdapter);
			provincePicker.setCurrentItem(provinceIndex);
			provincePicker.setOnWheelPickedListener(onPickedListener);

			// Without district names the second wheel is never looked up, so districtPicker stays
			// null and the OK handler reports -1 for it.
			if (districtNames != null && districtNames.length > 0) {
				districtAdapter = new StringWheelAdapter(context, districtNames,
						districtIndex);
				districtPicker.setAdapter(districtAdapter);
				districtPicker.setCurrentItem(districtIndex);
				districtPicker.setOnWheelPickedListener(onPickedListener);
			} else {
				provincePicker.setShadowGravity(1);
			}

			okButton = (Button) window.findViewById(R.id.daypicker_ok);
			cancelButton = (Button) window.findViewById(R.id.daypicker_cancle);

			// Reports the picked names to the first non-null listener, in the order view, simple,
			// area.
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This branch does not dismiss: the dialog is passed to the listener, which
					// decides when to close it.
					if (viewListener != null) {
						int pIndex = provincePicker.getCurrentItem();
						int cIndex = (districtPicker != null) ? districtPicker
								.getCurrentItem() : -1;
						String dText = (cIndex >= 0) ? districtNames[cIndex]
								: null;
						viewListener.onViewPicked(pIndex,
								provinceNames[pIndex], cIndex, dText, dialog);
					} else if (simpleListener != null) {
						int pIndex = provincePicker.getCurrentItem();
						int cIndex = (districtPicker != null) ? districtPicker
								.getCurrentItem() : -1;
						String dText = (cIndex >= 0) ? districtNames[cIndex]
								: null;
						simpleListener.onSimplePicked(pIndex,
								provinceNames[pIndex], cIndex, dText);
						LogUtils.debug("MzDataPicker",
								"custom data picker result callback");
						dialog.dismiss();
					} else if (areaListener != null) {
						int pIndex = provincePicker.getCurrentItem();
						int pId = areaList.get(pIndex).RegionId;
						areaListener.onAreaPicked(pId, pIndex,
								provinceNames[pIndex]);
						dialog.dismiss();
					}
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Builds the name array for a list and finds the entry whose RegionId equals id; a null or
	 * empty list gives null, and if several entries match, the last one wins.
	 */
	private String[] toNames(int id, List<BaiduAreaBean> list) {
		// Reset first, so a list with no match leaves the first entry selected; selectedRegionId
		// is not reset and keeps any earlier value.
		selectedIndex = 0;
		String[] names = null;
		if (list != null && list.size() > 0) {
			names = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// A non-positive id turns every name into an empty string; the constructors call
				// this only with positive ids.
				if (id > 0) {
					if (list.get(i).RegionId == id) {
						selectedIndex = i;
						selectedRegionId = list.get(i).RegionId;
					}
					names[i] = list.get(i).Name;
				} else {
					names[i] = "";
				}
			}
		} else {
			names = null;
		}
		return names;
	}

	/**
	 * Same as toNames but matches on Name: an empty name never matches, so position 0 is selected,
	 * and on duplicates the last match wins.
	 */
	private String[] toNamesSelected(String name, List<BaiduAreaBean> list) {
		selectedIndex = 0;
		String[] names = null;
		if (list != null && list.size() > 0) {
			names = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Entries with an empty name become "" and are never matched, so the array stays
				// parallel to the list.
				if (!TextUtils.isEmpty(list.get(i).Name)) {
					if (!TextUtils.isEmpty(name)
							&& list.get(i).Name.equals(name)) {
						selectedIndex = i;
						selectedRegionId = list.get(i).RegionId;
					}
					names[i] = list.get(i).Name;
				} else {
					names[i] = "";
				}
			}
		} else {
			names = null;
		}
		return names;
	}
}
