/*
 * Holds express-order counts parsed from the server: one total per tab, plus a list of status code
 * and count pairs that MailActivity maps onto badges.
 */
package com.mz.merchant.main.order.mail;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 快递订单数量
 */
public class MailCountBean extends BaseBean {
	 public int PendingPayCount; //待支付
	 public int PendingDeliverCount; //待发货
	 public int DeliverdCount; //已发货（待签收）
	 public int ReturningCount; //退货中
	 public int TransCloseCount; //交易关闭
	 public List<CountBean> StatusCount; //具体小项
	 
	 public class CountBean extends BaseBean{
		 public int Status; //状态
		 public int Count; //数量
	 }

}
