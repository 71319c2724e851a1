/*
 * Holds the order status that the status-check reply is parsed into.
 */
package com.mz.merchant.payment;

import com.mz.platform.base.BaseBean;

/**
 * 检查订单状态实体
 * 
 */
public class BuyNotifyBean extends BaseBean{
	
	public int Status;

}
