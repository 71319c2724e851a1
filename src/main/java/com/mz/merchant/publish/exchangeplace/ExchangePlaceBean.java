/*
 * Exchange place record shown in the place list and passed by intent to the add screen, which
 * copies every field except ExchangeManagers.
 */
package com.mz.merchant.publish.exchangeplace;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class ExchangePlaceBean extends BaseBean {

	/**
	 * 地址名称
	 */
	public String AddressName;
	/**
	 * 地点名称
	 */
	public String LocationName;

	/**
	 * 电话
	 */
	public String Tel;
	/**
	 * ExchangeDay:[int] 从1开始计数
	 */
	public List<Integer> ExchangeDay;

	/**
	 * 交货时间的描述
	 */
	public String ExchangeTime;

	/**
	 * Identifies the place; the settings screen matches chosen places by this code.
	 */
	public long AddressCode;

	public List<ExchangeManagerInfo> ExchangeManagers;
	public double Lat, Lng;

}
