package com.mz.merchant.club.localclub;

import com.mz.platform.base.BaseBean;

/**
 * 我的扩展合伙人条目数据
 * 
 */

public class MyExpandPartnerBean extends BaseBean {
	/** 企业（合伙人）头像*/
	public String PictureUrl;
	/** 企业（合伙人）名称 */
	public String Company;
	/** 合伙人 */
	public String Name;
	/** 所占股份 */
	public double Shares;
	/** 出资额度（经验值 ）*/
	public int Integral;
	/** 扩展数目 */
	public int Num;
}
