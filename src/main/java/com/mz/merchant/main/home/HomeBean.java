/*
 * Holds the merchant figures for the home screen, produced by HomeService.parseHomeBean in
 * HomeFragment. HomeFragment shows the income and balance doubles with two decimals and
 * AdvertLimit with none, and the int counts fill its badge views.
 */
package com.mz.merchant.main.home;

import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

public class HomeBean extends BaseBean {
	public double MonthIncome;                       //商家本月收入
	public double TodayIncome;                       //商家今日收入
	public double ExpectedIncome;                    //商家预估收入
	public double CashBalance;                       //商家现金余额
	public double GoldBalance;                       //商家金元宝余额
	public double AdvertLimit;						 //商家广告额度
	public int PostOrderCount;                       //邮寄订单数量
	public int Information;                          //消息中心信息提示数量
	public int UserConsult;                          //客服咨询未读数量
	public int LocaleOrderCount;                     //同城订单数量
	public String alipayAccount;					//支付宝账号
	public String OrgNotActiveMoney;				//锁定金额
	
	public String OrgName;//商户名称
	
	public List<GoodsHomeBean> StaffShopList;
}
