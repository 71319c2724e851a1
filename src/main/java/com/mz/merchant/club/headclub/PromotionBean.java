/*
 * A Gson-filled club row for PromotionAdapter: Id becomes the detail extra, while DifferCount,
 * VipBusiness and Partner feed the row text.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * 俱乐部实体
 * 
 */
public class PromotionBean extends BaseBean {
	/** 俱乐部ID **/
	public String Id;
	/** 俱乐部名称 **/
	public String ClubName;
	public String Promotion;
	/**
	 * 新增商家个数
	 */
	public int DifferCount;
	/**
	 * 商家个数
	 */
	public int VipBusiness;
	/**
	 * 同行个数
	 */
	public int Partner;
	/**
	 * logo
	 */
	public String ClubLogo;
	/**
	 * 所属企业
	 */
	public String OrgName;
}
