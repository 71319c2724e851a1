/*
 * Plain data for one product spec: id, description, on-hand stock and several prices, all public
 * fields.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;

public class SpecBean extends BaseBean{
		
	/**
	 * 原价
	 */
	public double OldPrice;

	public String SpecId;
	
	/**
	 * 售价
	 */
	public double UnitPrice;
	
	/**
	 * 库存
	 */
	public int OnhandQty;
	
	/**
	 * 规格描述
	 */
	public String SpecDesc;
	
	/**
	 * 金额
	 */
	public double CashPrice;
	
	public double SilverPrice;
	
	public double GiftBarter;
	
}
