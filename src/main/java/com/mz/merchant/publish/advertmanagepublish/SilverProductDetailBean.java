/*
 * Holds one silver product's detail in public fields with no logic. SilverProductPreviewActivity
 * reads it with Gson from the Data field of a BaseResponseBean.
 */
package com.mz.merchant.publish.advertmanagepublish;

import com.mz.merchant.publish.exchangeplace.ExchangePlaceBean;
import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

import java.util.List;

public class SilverProductDetailBean extends BaseBean {

	public long ProductCode;
	public long OrgCode;
	public List<PictureBean> Pictures;
	public String Name;
	/**
	 * The preview shows UnitIntegral as a plain number, while UnitPrice goes through
	 * PriceFormatter.
	 */
	public long UnitIntegral;
	public int ExchangeTotal;
	public int BuyNum;
	public String Describe;
	public double UnitPrice;// 商户价格
	public double CustomerCashBalance;
	public long CustomerSilverBalance;
	public int ExchangeType;// 兑换方式：0,全部；1,现场；2,邮寄
	public List<ExchangePlaceBean> ProductExchangeAddress;// 兑换地址实体结构
	public EnterpriseInfoBean EnterpriseInfo;// 商户信息
	/**
	 * In the preview, a negative Postage hides the postage line. Zero or more shows it, so a
	 * Postage of 0 still appears.
	 */
	public double Postage;
	public int PerPersonPerDayNumber;
	public int PerPersonNumber;
	public List<PictureBean> ExchangePromisePictures;
	public double SecondPrice;
	public double FirstPrice;
	public int ExchangeableCount;// 可兑换数
	public int RemainExchangeCount;// 即将兑换数
	public int ExchangedCount;// 已兑换数

	public boolean IsCollect;// 是否收藏
	public int ExchangeWays;
	public int TodayLimitCount;
	public int TotalLimitCount;

}
