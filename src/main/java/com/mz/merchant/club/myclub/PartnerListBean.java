package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * One member row of a partner list. Score and Stock are kept as doubles.
 */
public class PartnerListBean extends BaseBean{
	public long MemberId;// 成员Id
	public String Avatar;// 头像
	public String Name;// 名字
	public String MerchantName;// 公司名称
	public String TitleName;// 职位名称
	public int CopartnerCount;// 合作商户总量
	public double Score;// 积分
	public double Stock;// 股份
}
