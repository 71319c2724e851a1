package com.mz.merchant.club.buy;

import com.mz.platform.base.BaseBean;

/**
 * 下单检查信息Bean
 */
public class OrderCheckInfoBean extends BaseBean {
	
	/** 支付ID */
	public long PayId;
	/** 订单Id */
	public long OrderId;
	/** 订单号 */
	public String OrderCode;
	/** 订单类型 */
	public int OrderType;
	/** 订单金额 */
	public double OrderPrice;
	/** 服务商品 */
	public String ServiceProduct;
	/** 公司名称 */
	public String CompanyName;
	/** 支付方式 */
	public int PaymentType;
	
}
