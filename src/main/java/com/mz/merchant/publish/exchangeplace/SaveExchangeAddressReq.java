package com.mz.merchant.publish.exchangeplace;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * Body posted as JSON by ExchangePlaceAddActivity; Gson uses these field names as the JSON keys.
 */
public class SaveExchangeAddressReq extends BaseBean {

	/**
	 * AddressCode ： add 为0， edit为地址的AddressCode
	 */
	public long AddressCode;
	/**
	 * 地址名称
	 */
	public String AddressName;
	/**
	 * 地点名称
	 */
	public String LocationName;

	/**
	 * ExchangeManagerCardIds:[int]
	 */
	public List<Integer> ExchangeManagerCardIds;

	/**
	 * Tel : 电话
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

	public double Lat, Lng;
}
