/*
 * Plain data record for a mail order summary, with a subset of MailDetailBean's fields and the
 * same remaining-time string, exposed as public fields.
 */
package com.mz.merchant.main.order.mail;

import com.mz.merchant.main.order.ProductBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

/***
 * 邮购订单列表数据bean
 *
 */
public class MailListBean extends BaseBean {

	/**
	 * 订单编码
	 **/
	public long OrderCode;
	/**
	 * 淘礼总数
	 **/
	public double SilverAmount;
	/**
	 * 兑换淘币数量
	 **/
	public double GiftBarter;
	/**
	 * 现金订单总金额
	 **/
	public double CashAmount;
	/**
	 * 运费 无运费返回0
	 **/
	public double Postage;
	/**
	 * 运费状态
	 */
	public int PostageFlag;
	/**
	 * 订单状态
	 **/
	public int Status;
	/**
	 * 商品列表
	 **/
	public List<ProductBean> Products;

	public String RemainingTime;//剩余支付时间
}
