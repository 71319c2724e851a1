/*
 * Base for one selectable payment option row: subclasses supply a pay-type string, name, tip and
 * icon resource IDs and a recommend flag, and getView fills a shared row layout from them. A
 * PaymentTypeGroup set through setSelectListener receives the row's check box and pay type,
 * through addOption when the view is built and through selectOption when the box is clicked. A tap
 * anywhere on the row is forwarded to the box. The listener must be set before getView for the box
 * to be registered with the group, because setSelectListener alone only rewires the click of an
 * existing box.
 */
package com.mz.merchant.payment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;

/**
 *  支付方式选项基类。
 * 
 */
public abstract class PaymentWay {

	protected Context context;
	protected CheckBox checkBox;
	protected View rootView;
	protected PaymentTypeGroup selectListener;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public PaymentWay(Activity activity) {
		context = activity;
	}

	/**
	 * 获取视图
	 * 
	 * @param position
	 */
	public View getView(int position) {
		// The row is inflated only on the first call. Later calls reuse the same view and box and
		// just rebind the text, icon and listeners, so one instance backs one row.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.payment_type_item, null);
			checkBox = (CheckBox) rootView.findViewById(R.id.payment_way_select);
		}

		checkBox.setTag(getPayType());
		if (selectListener != null) {
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectListener.selectOption(checkBox, getPayType());
				}
			});
		}

		// 添加到选择类
		if (selectListener != null) {
			selectListener.addOption(checkBox, getPayType());
		}

		// 名称
		TextView nameTxt = (TextView) rootView.findViewById(R.id.payment_way_name);
		nameTxt.setText(getNameRes());

		// 提示
		TextView tipTxt = (TextView) rootView.findViewById(R.id.payment_way_tip);
		tipTxt.setText(getTipRes());

		// 图标
		ImageView icon = (ImageView) rootView.findViewById(R.id.payment_way_img);
		icon.setImageResource(getIconRes());

		ImageView recommend = (ImageView) rootView.findViewById(R.id.payment_way_recommend);
		if (isRecommended()) {
			recommend.setVisibility(View.VISIBLE);
		} else {
			recommend.setVisibility(View.GONE);
		}

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routing the row click through performClick toggles the box and fires its
				// listener, so the group sees the same path as a direct tap on the box.
				checkBox.performClick();
			}
		});

		return rootView;
	}

	/**
	 * 设置支付选项的选择监听
	 * 
	 * @param listener
	 */
	public void setSelectListener(PaymentTypeGroup listener) {
		selectListener = listener;

		if (checkBox != null) {
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectListener.selectOption(checkBox, getPayType());
				}
			});
		}
	}

	/**
	 * 设置是否可用，可用时同时选中
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		// Does nothing before getView has created the box. Passing true enables the box and clicks
		// it, which toggles its checked state and notifies the group; passing false only disables
		// it.
		if (checkBox != null) {
			checkBox.setEnabled(selected);
			if (selected) {
				checkBox.performClick();
			}
		}
	}

	/**
	 * 获取支付类型。
	 */
	protected abstract String getPayType();

	/**
	 * 获取名称的资源ID
	 */
	protected abstract int getNameRes();

	/**
	 * 获取提示的资源ID
	 */
	protected abstract int getTipRes();

	/**
	 * 获取图标的资源ID
	 */
	protected abstract int getIconRes();

	/**
	 * 是否采用推荐图片
	 */
	protected abstract boolean isRecommended();

}
