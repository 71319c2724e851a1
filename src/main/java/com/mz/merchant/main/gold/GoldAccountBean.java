/*
 * Holds a merchant's gold account as parsed from the account response.
 */
package com.mz.merchant.main.gold;

import com.mz.platform.base.BaseBean;

public class GoldAccountBean extends BaseBean {

	public String Image;

	/**
	 * 可用金币
	 */
	public double GoldBalance;
	/**
	 * 冻结金币
	 */
	public double GoldFrozen;
}
