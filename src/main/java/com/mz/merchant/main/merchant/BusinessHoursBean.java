/*
 * Carries a shop id, its open and close hours and its week days.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

public class BusinessHoursBean extends BaseBean {
	public long ShopId;
	public String WeekDay;
	public int OpenHour;
	public int CloseHour;
}
