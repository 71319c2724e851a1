/*
 * Passed as the orderCheckInfo extra. OrderCode, PaymentType and OrderType form the status query,
 * and the other fields feed the result view.
 */
package com.mz.merchant.payment;

import com.mz.platform.base.BaseBean;

/**
 * 用于存储需要检查的订单信息
 * 
 */
public class OrderCheckInfoBean extends BaseBean{
	
	public long OrderId;
	public String OrderCode;
	// 提供的服务类型
	public String ServiceProduct;
	// 购买的产品（服务）购买的类型
	public int OrderType;
	// 订单的总额
	public double OrderPrice;
	// 付款的方式
	public int PaymentType;
	// 公司名称
	public String CompanyName;
	// 付款ID
	public long PayId;
	

}
