/*
 * Holds one online shop's name, introduction, address, contact person and phone, logo address and
 * coordinates as public fields.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

/**
 * 线上商户列表信息
 *
 */
public class MerchantOnlineBean extends BaseBean {

	/**
	 * 商家名字
	 */
	public String ShopName;

	/**
	 * 商家简介
	 */
	public String ShopDesc;

	/**
	 * 地址
	 */
	public String Address;

	/**
	 * 联系人
	 */
	public String ContactUser;

	/**
	 * 联系人电话
	 */
	public String ContactPhone;

	/**
	 * 商户LOGO地址
	 */
	public String LogoUrl;
	
	/**
	 * Latitude and longitude of the shop.
	 */
	public double Lat;
	public double Lng;
}
