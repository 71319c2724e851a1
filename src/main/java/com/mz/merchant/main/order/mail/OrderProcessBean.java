/*
 * Two-string record, Desc and Time, for each entry of an order's process list.
 */
package com.mz.merchant.main.order.mail;

import com.mz.platform.base.BaseBean;

/**
 * 订单处理过程
 */
public class OrderProcessBean extends BaseBean {

	public String Desc;

	public String Time;
}
