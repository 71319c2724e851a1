/*
 * Holds one gold transaction record, parsed as a list by GoldJsonParser and shown in the history.
 */
package com.mz.merchant.main.gold;

import com.mz.platform.base.BaseBean;

public class GoldTransactionDetailBean extends BaseBean {

	/**
	 * 交易流水号
	 */
	public String TransCode;

	/**
	 * 交易类型
	 */
	public int TransType;
	public String TransTypeStr;

	/**
	 * 交易金币数量
	 */
	public double TransGold;

	/**
	 * 交易时间
	 */
	public String TransTime;

}
