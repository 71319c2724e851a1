/*
 * Carries one transfer. Merchant fields come from the balance load, recipient fields from submit
 * and the outcome from payment; the bean is then passed to the result page.
 */
package com.mz.merchant.main.gold;

import com.mz.platform.base.BaseBean;

public class TransferGoldBean extends BaseBean {

	/**
	 * 商家账号
	 */
	public String MerchantAccount;

	/**
	 * 商家名称
	 */
	public String MerchantName;
	/**
	 * 商家哈卡数/金币数
	 */
	public double MerchantBalance;

	/**
	 * 转让用户
	 */
	public String UserAccount;
	/**
	 * 转让哈卡/金币数
	 */
	public double UserNum;
	/**
	 * 任务备注
	 */
	public String UserNote;

	/**
	 * 是否转让成功
	 */
	public boolean TransferSucceed;

}
