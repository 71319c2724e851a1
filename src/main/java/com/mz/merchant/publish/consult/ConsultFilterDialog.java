/*
 * Shows a bottom dialog with four exclusive category options and reports the chosen code, 0 to 3,
 * to a FilterListener when OK is pressed. The constructor builds all views at once, so
 * setSelectedType can preselect an option before apply shows the dialog. apply attaches the OK
 * handler and shows the dialog. The listener must be set first, or pressing OK reports nothing.
 */
package com.mz.merchant.publish.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.mz.merchant.R;
import com.mz.platform.dialog.BottomDialog;

/**
 * 
 * @Description:咨询选择分类对话框
 */
public class ConsultFilterDialog {
	private BottomDialog dialog;
	private Context context;
	private View view;
	private RadioButton noRadio, advertRadio, ecshopRadio, merchantRadio; // 全部/广告/商城/商家
	private ImageView noCheckImg, advertCheckImg, ecshopCheckImg, merchantCheckImg;
	private int selectedType = 0; // 0全部 1广告 2商城 3商家
	/**
	 * Receives the code on OK. While this is null, the OK handler does not update selectedType
	 * either.
	 */
	private FilterListener listener;

	public ConsultFilterDialog(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		view = LayoutInflater.from(context).inflate(R.layout.merchant_collect_consult_filter_dialog_view, null);
		advertRadio = (RadioButton) view.findViewById(R.id.advert_cb);
		// The four click handlers keep the buttons exclusive by hand: a click leaves the pressed
		// button checked, and its handler unchecks the other three and shows only its own check
		// image. The handlers read fields such as ecshopRadio that are assigned further down,
		// which works because they only run on a click after initViews has finished.
		advertRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (advertRadio.isChecked()) {
					ecshopRadio.setChecked(false);
					noRadio.setChecked(false);
					merchantRadio.setChecked(false);
					advertCheckImg.setVisibility(View.VISIBLE);
					ecshopCheckImg.setVisibility(View.INVISIBLE);
					noCheckImg.setVisibility(View.INVISIBLE);
					merchantCheckImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		advertCheckImg = (ImageView) view.findViewById(R.id.advert_check_img);

		ecshopRadio = (RadioButton) view.findViewById(R.id.ecshop_cb);
		ecshopRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ecshopRadio.isChecked()) {
					advertRadio.setChecked(false);
					noRadio.setChecked(false);
					merchantRadio.setChecked(false);
					advertCheckImg.setVisibility(View.INVISIBLE);
					ecshopCheckImg.setVisibility(View.VISIBLE);
					noCheckImg.setVisibility(View.INVISIBLE);
					merchantCheckImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		ecshopCheckImg = (ImageView) view.findViewById(R.id.ecshop_check_img);

		merchantRadio = (RadioButton) view.findViewById(R.id.merchant_cb);
		merchantRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (merchantRadio.isChecked()) {
					advertRadio.setChecked(false);
					noRadio.setChecked(false);
					ecshopRadio.setChecked(false);
					merchantCheckImg.setVisibility(View.VISIBLE);
					advertCheckImg.setVisibility(View.INVISIBLE);
					ecshopCheckImg.setVisibility(View.INVISIBLE);
					noCheckImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		merchantCheckImg = (ImageView) view.findViewById(R.id.merchant_check_img);

		noRadio = (RadioButton) view.findViewById(R.id.no_cb);
		noRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noRadio.isChecked()) {
					advertRadio.setChecked(false);
					ecshopRadio.setChecked(false);
					merchantRadio.setChecked(false);
					noCheckImg.setVisibility(View.VISIBLE);
					advertCheckImg.setVisibility(View.INVISIBLE);
					ecshopCheckImg.setVisibility(View.INVISIBLE);
					merchantCheckImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		noCheckImg = (ImageView) view.findViewById(R.id.no_check_img);

		// When the constructor runs this, selectedType is still the initial 0, so the no_cb option
		// starts checked; other codes arrive later through setSelectedType.
		switch (selectedType) {
		case 0:
			noRadio.setChecked(true);
			noCheckImg.setVisibility(View.VISIBLE);
			break;
		case 1:
			advertRadio.setChecked(true);
			advertCheckImg.setVisibility(View.VISIBLE);
			break;
		case 2:
			ecshopRadio.setChecked(true);
			ecshopCheckImg.setVisibility(View.VISIBLE);
			break;
		case 3:
			merchantRadio.setChecked(true);
			merchantCheckImg.setVisibility(View.VISIBLE);
			break;

		}

		// The dialog wraps the inflated view but is not shown until apply is called.
		dialog = new BottomDialog(view, R.string.advert_select);

	}

	/**
	 * 
	 * @Description:显示对话框，点击确定时回调所选类型
	 */
	public void apply() {
		if (dialog != null) {
			// Each apply call installs a new OK handler before showing, so the handler reads the
			// buttons as they are at the moment OK is pressed.
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {

						// Buttons are tested in the order none, ecshop, advert, merchant. If no
						// button is checked, selectedType keeps its previous value, and that value
						// is reported again.
						if (noRadio.isChecked()) {
							selectedType = 0;
						} else {
							if (ecshopRadio.isChecked()) {
								selectedType = 2;

							} else {
								if (advertRadio.isChecked()) {
									selectedType = 1;
								} else {
									if (merchantRadio.isChecked()) {
										selectedType = 3;
									}
								}
							}

						}
						listener.onFilterChanged(selectedType);
					}
				}
			});
			dialog.show();

		}

	}

	/**
	 * 设置筛选条件类型
	 * 
	 * @param type
	 */
	public void setSelectedType(int type) {
		this.selectedType = type;
		// Each case checks one button and unchecks the other three, so the dialog matches the code
		// the next time it is shown. A code outside 0 to 3 is stored but leaves the buttons and
		// images as they were.
		switch (selectedType) {
		case 0:
			noRadio.setChecked(true);
			merchantRadio.setChecked(false);
			ecshopRadio.setChecked(false);
			advertRadio.setChecked(false);
			noCheckImg.setVisibility(View.VISIBLE);

			advertCheckImg.setVisibility(View.INVISIBLE);
			ecshopCheckImg.setVisibility(View.INVISIBLE);

			merchantCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 1:

			advertRadio.setChecked(true);
			merchantRadio.setChecked(false);
			ecshopRadio.setChecked(false);
			noRadio.setChecked(false);
			advertCheckImg.setVisibility(View.VISIBLE);
			ecshopCheckImg.setVisibility(View.INVISIBLE);
			noCheckImg.setVisibility(View.INVISIBLE);
			merchantCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 2:
			ecshopRadio.setChecked(true);
			merchantRadio.setChecked(false);
			advertRadio.setChecked(false);
			noRadio.setChecked(false);
			ecshopCheckImg.setVisibility(View.VISIBLE);
			advertCheckImg.setVisibility(View.INVISIBLE);
			noCheckImg.setVisibility(View.INVISIBLE);

			merchantCheckImg.setVisibility(View.INVISIBLE);
			break;
		case 3:
			merchantRadio.setChecked(true);
			ecshopRadio.setChecked(false);
			advertRadio.setChecked(false);
			noRadio.setChecked(false);
			merchantCheckImg.setVisibility(View.VISIBLE);
			ecshopCheckImg.setVisibility(View.INVISIBLE);
			advertCheckImg.setVisibility(View.INVISIBLE);
			noCheckImg.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public void setOnFilterListener(FilterListener l) {
		this.listener = l;
	}

	/**
	 * 
	 * @ClassName: FilterListener
	 * @Description:筛选条件监听
	 */
	public interface FilterListener {
		/**
		 * Called on every OK press with the current code, including when it equals the previous
		 * one.
		 */
		void onFilterChanged(int type);
	}

}
