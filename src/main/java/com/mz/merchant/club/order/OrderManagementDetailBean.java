package com.mz.merchant.club.order;

import com.mz.platform.base.BaseBean;

/**
 * 订单管理详情条目数据
 *
 */

public class OrderManagementDetailBean extends BaseBean {

	/** 成员名称 */
	public String MemberName;
	/** 订单代码 */
	public String OrderCode;
	/** 产品名称 */
	public String ProductName;
	/** 支付类型 */
	public int PayType;
	/** 订单状态 */
	public int Status;
	/** 订单id */
	public long OrderId;
	/** 订单金额 */
	public double Amount;
}
