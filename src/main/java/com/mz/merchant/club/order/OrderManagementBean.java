package com.mz.merchant.club.order;

import com.mz.platform.base.BaseBean;

/**
 * 订单管理条目数据
 *
 */

public class OrderManagementBean extends BaseBean {
	/** 订单id */
	public long OrderId;
	/** 订单代码 */
	public String OrderCode;
	/** 成员名称 */
	public String MemberName;
	/** 产品名称 */
	public String ProductName;
	/** 产品数量 */
	public int Qty;
	/** 订单金额 */
	public double Amount;
	/** 状态 */
	public int Status;
}
