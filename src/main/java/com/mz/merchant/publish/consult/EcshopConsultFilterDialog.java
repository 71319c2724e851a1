/*
 * Builds a bottom dialog that filters consultations by one of four exclusive categories and by a
 * start and end day, and reports all three to a FilterListener when OK is pressed. Category codes
 * are 0 for the no_cb option and the constants SILVER, MD and DIRECT. The days are plain strings
 * that come from the date picker or from setFilter. setFilter preloads the buttons and day fields
 * before apply shows the dialog, and two visibility setters can hide the sort title or the
 * category block.
 */
package com.mz.merchant.publish.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @Description:咨询选择分类对话框
 */
public class EcshopConsultFilterDialog {
	private BottomDialog dialog;
	private Context context;
	private View rootView;
	private RadioButton noRadio, silverRadio, mdRadio, directRadio; // 全部/银卡/md/直邮
	private ImageView noCheckImg, silverCheckImg, mdCheckImg, directCheckImg;
	private TextView startDateTv, endDateTv, sortTv;
	private LinearLayout consultLayout;
	/**
	 * Stays 0 until setFilter or an OK press changes it, so the constructor's initViews always
	 * reads 0.
	 */
	private int selectedType = 0; // 0 初始
	private final static int SILVER = 4; // 银卡
	private final static int MD = 6; // md
	private final static int DIRECT = 12; // 直邮

	private FilterListener listener;
	/**
	 * These are empty strings until a day is picked or setFilter supplies one. When OK is pressed,
	 * apply reads the text views, not these fields.
	 */
	private String startDate = "";
	private String endDate = "";

	public EcshopConsultFilterDialog(Context context) {
		this.context = context;
		initViews();
		
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.merchant_ecshop_consult_filter_dialog_view, null);
		silverRadio = (RadioButton) rootView.findViewById(R.id.silver_cb);
		// 银卡
		silverRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (silverRadio.isChecked()) {
					mdRadio.setChecked(false);
					noRadio.setChecked(false);
					directRadio.setChecked(false);

					directCheckImg.setVisibility(View.INVISIBLE);
					mdCheckImg.setVisibility(View.INVISIBLE);
					silverCheckImg.setVisibility(View.VISIBLE);
					noCheckImg.setVisibility(View.INVISIBLE);
				}
			}
		});

		silverCheckImg = (ImageView) rootView.findViewById(R.id.silver_check_img);

		// MD
		mdRadio = (RadioButton) rootView.findViewById(R.id.md_cb);
		mdRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdRadio.isChecked()) {
					silverRadio.setChecked(false);
					noRadio.setChecked(false);
					directRadio.setChecked(false);
					directCheckImg.setVisibility(View.INVISIBLE);
					mdCheckImg.setVisibility(View.VISIBLE);
					silverCheckImg.setVisibility(View.INVISIBLE);
					noCheckImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		directCheckImg = (ImageView) rootView.findViewById(R.id.direct_cb_img);

		// 直邮
		directRadio = (RadioButton) rootView.findViewById(R.id.direct_cb);
		directRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (directRadio.isChecked()) {
					mdRadio.setChecked(false);
					silverRadio.setChecked(false);
					noRadio.setChecked(false);
					noCheckImg.setVisibility(View.INVISIBLE);
					mdCheckImg.setVisibility(View.INVISIBLE);
					silverCheckImg.setVisibility(View.INVISIBLE);
					directCheckImg.setVisibility(View.VISIBLE);
				}
			}
		});
		mdCheckImg = (ImageView) rootView.findViewById(R.id.md_check_img);

		noRadio = (RadioButton) rootView.findViewById(R.id.no_cb);
		noRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noRadio.isChecked()) {
					mdRadio.setChecked(false);
					silverRadio.setChecked(false);
					directRadio.setChecked(false);
					directCheckImg.setVisibility(View.INVISIBLE);
					mdCheckImg.setVisibility(View.INVISIBLE);
					silverCheckImg.setVisibility(View.INVISIBLE);
					noCheckImg.setVisibility(View.VISIBLE);
				}
			}
		});

		sortTv = (TextView) rootView.findViewById(R.id.consult_sort);

		consultLayout = (LinearLayout) rootView.findViewById(R.id.consult_ly);
		noCheckImg = (ImageView) rootView.findViewById(R.id.no_check_img);

		startDateTv = (TextView) rootView.findViewById(R.id.start_date_tv);
		endDateTv = (TextView) rootView.findViewById(R.id.end_date_tv);

		// Because selectedType is still 0 when the constructor runs this, the no_cb option starts
		// checked; other codes are applied later by setFilter.
		switch (selectedType) {
		case 0:
			noRadio.setChecked(true);
			noCheckImg.setVisibility(View.VISIBLE);
			break;
		case DIRECT:
			directRadio.setChecked(true);
			directCheckImg.setVisibility(View.VISIBLE);
			break;
		case MD:
			mdRadio.setChecked(true);
			mdCheckImg.setVisibility(View.VISIBLE);
			break;
		case SILVER:
			silverRadio.setChecked(true);
			silverCheckImg.setVisibility(View.VISIBLE);
			break;

		}
		// 日期
		startDateTv.setText(startDate);
		startDateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each time, the picker opens on the device's current day, not on the start day
				// chosen before.
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				MzDataPicker.showDateWithTitle(context, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new MzDataPicker.DatePickListener() {
					@Override
					public void onDatePicked(int year, int month, int day, int hour, int minute) {
						// The day is joined without zero padding, so single-digit months and days
						// stay one digit. The text view is updated at once so apply reads the new
						// value.
						startDate = year + "-" + month + "-" +day;
						startDateTv.setText(startDate);
					}
				}, context.getString(R.string.MerchantConsultMainActiviy_dialog_title1));
			}
		});

		endDateTv.setText(endDate);
		endDateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				MzDataPicker.showDateWithTitle(context, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new MzDataPicker.DatePickListener() {

					@Override
					public void onDatePicked(int year, int month, int day, int hour, int minute) {
						// Built the same way as the start day and shown at once so apply picks it
						// up.
						endDate = year + "-" + month + "-" +day;
						endDateTv.setText(endDate);
					}
				}, context.getString(R.string.MerchantConsultMainActiviy_dialog_title2));
			}
		});

		dialog = new BottomDialog(rootView, R.string.advert_select);

	}

	/**
	 * 
	 * @Description:显示对话框，点击确定时回调筛选条件
	 */
	public void apply() {
		if (dialog != null) {
			// Each apply call installs a fresh OK handler and then shows the dialog. The handler
			// reads the buttons and both day texts at the moment OK is pressed.
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Buttons are tested in the order none, silver, md, direct. If none is
						// checked, as after setFilter with code 5, selectedType keeps its earlier
						// value, so 5 is reported.
						if (noRadio.isChecked()) {
							selectedType = 0;
						} else {
							if (silverRadio.isChecked()) {
								selectedType = SILVER;
							} else {
								if (mdRadio.isChecked()) {
									selectedType = MD;
								} else {
									if (directRadio.isChecked()) {
										selectedType = DIRECT;
									}
								}
							}

						}
						// The days are read from the text views, so both picked days and values
						// set through setFilter are reported, empty strings included.
						startDate = startDateTv.getText().toString();
						endDate = endDateTv.getText().toString();

						// This runs only when a listener is set; without one, pressing OK changes
						// no stored value.
						listener.onFilterChanged(selectedType, startDate, endDate);
					}
				}
			});
			dialog.show();

		}

	}

	/**
	 * 设置分类标题的可见性
	 * 
	 * @param v
	 */
	public void setSortVisibility(int v) {
		// v is a View visibility constant such as View.GONE.
		sortTv.setVisibility(v);
	}

	/**
	 * 设置筛选条件类型及起止日期
	 * 
	 * @param fl
	 */
	public void setFilter(int fl, String startDate, String endDate) {

		// Codes 0, 4, 6 and 12 each check one button and clear the others. Code 5 clears all four
		// buttons and images. Any other code is stored but leaves the buttons as they were.
		this.selectedType = fl;
		this.startDate = startDate;

		this.endDate = endDate;
		switch (selectedType) {
		case 0:
			noRadio.setChecked(true);
			noCheckImg.setVisibility(View.VISIBLE);

			silverRadio.setChecked(false);
			mdRadio.setChecked(false);
			directRadio.setChecked(false);
			mdCheckImg.setVisibility(View.INVISIBLE);
			silverCheckImg.setVisibility(View.INVISIBLE);
			directCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 4:
			silverRadio.setChecked(true);
			silverCheckImg.setVisibility(View.VISIBLE);
			noRadio.setChecked(false);
			mdRadio.setChecked(false);
			directRadio.setChecked(false);

			mdCheckImg.setVisibility(View.INVISIBLE);
			directCheckImg.setVisibility(View.INVISIBLE);
			noCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 5:
			silverRadio.setChecked(false);
			noRadio.setChecked(false);
			mdRadio.setChecked(false);
			directRadio.setChecked(false);

			mdCheckImg.setVisibility(View.INVISIBLE);
			directCheckImg.setVisibility(View.INVISIBLE);
			silverCheckImg.setVisibility(View.INVISIBLE);
			noCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 6:
			mdRadio.setChecked(true);
			mdCheckImg.setVisibility(View.VISIBLE);

			silverRadio.setChecked(false);
			noRadio.setChecked(false);
			directRadio.setChecked(false);

			directCheckImg.setVisibility(View.INVISIBLE);
			silverCheckImg.setVisibility(View.INVISIBLE);

			noCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 12:
			directRadio.setChecked(true);
			directCheckImg.setVisibility(View.VISIBLE);
			silverRadio.setChecked(false);
			noRadio.setChecked(false);
			mdRadio.setChecked(false);

			mdCheckImg.setVisibility(View.INVISIBLE);
			silverCheckImg.setVisibility(View.INVISIBLE);
			noCheckImg.setVisibility(View.INVISIBLE);

			break;
		}

		// The day fields are refreshed whatever the code. Because apply reads them back, these
		// strings are what the next OK press reports unless a day is picked first.
		startDateTv.setText(startDate);
		endDateTv.setText(this.endDate);
	}

	public void setOnFilterListener(FilterListener l) {
		this.listener = l;
	}

	/**
	 * 设置咨询类型布局的可见性
	 * 
	 * @param fl
	 */
	public void setConsultVisibility(int fl) {
		// fl takes a View visibility constant and applies it to the block found as consult_ly.
		consultLayout.setVisibility(fl);
	}

	/**
	 * 
	 * @ClassName: FilterListener
	 * @Description:筛选条件监听
	 */
	public interface FilterListener {
		/**
		 * Called on each OK press with the category code and the two day strings, either of which
		 * may be empty.
		 */
		void onFilterChanged(int type, String startDate, String endDate);
	}
}
