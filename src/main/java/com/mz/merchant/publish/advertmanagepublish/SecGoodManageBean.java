/*
 * Data holder for one second-exchange goods row: ID, name, two unit prices as doubles, add and
 * review times as strings, and a picture URL.
 */
package com.mz.merchant.publish.advertmanagepublish;

import com.mz.platform.base.BaseBean;

public class SecGoodManageBean  extends BaseBean {
	
	private static final long serialVersionUID = -4887240194378020942L;

	/**
	 * 商品ID
	 */
	public long id;
	
	/**
	 * 商品名称
	 */
	public String Name;
	
	/**
	 * 底价
	 */
	public double FirstUnitPrice;
	
	/**
	 * 一拍金额
	 */
	public double SecondUnitPrice;
	
	/**
	 * 添加时间
	 */
	public String AddTime;
	
	/**
	 * 审核时间
	 */
	public String VerifyTime;
	
	/**
	 * 商品图片
	 */
	public String PictureUrl;
	
}
