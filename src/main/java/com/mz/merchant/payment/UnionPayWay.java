/*
 * Union payment option row: fixes the pay type string "unionpay" and its name, tip and icon
 * resources, and never shows the recommend badge; it has no payment call of its own.
 */
package com.mz.merchant.payment;

import android.app.Activity;

import com.mz.merchant.R;

/**
 * 银联支付方式
 *
 */
public class UnionPayWay extends PaymentWay {
	
	private final String successCode = "00";// 成功

	public UnionPayWay(Activity activity) {
		super(activity);
	}

	/**
	 * 获取银联支付类型。
	 */
	@Override
	protected String getPayType() {
		return "unionpay";
	}

	/**
	 * 支付方式名称
	 */
	@Override
	protected int getNameRes() {
		return R.string.union_payment;
	}

	/**
	 * 支付提示
	 */
	@Override
	protected int getTipRes() {
		return R.string.union_pay_tip;
	}

	/**
	 * 支付方式图标
	 */
	@Override
	protected int getIconRes() {
		return R.drawable.union_item_icon;
	}

	@Override
	protected boolean isRecommended() {
		return false;
	}

}
