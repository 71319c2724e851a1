/*
 * Carries the order to the settlement page as the orderPageParams extra. PaymentType 61 sends it
 * down the membership-map path, and gotoPayPlatform replaces OrderSerialNo with the server's
 * value.
 */
package com.mz.merchant.payment;

import com.mz.platform.base.BaseBean;

/**
 * 用于在发起支付页面的参数传递
 * 
 */
public class OrderParamsBean extends BaseBean{
	
	public int PaymentType; 
	public String OrderSerialNo;
	public long ProductCount;
	public String MerchantAccount;
	public String RecommendAccount;
	public int TitleId;
	public int SetMealType;
	public String ProductName;
	public double ProductTotalPrice;
	public double ProductUnitPrice;

}
