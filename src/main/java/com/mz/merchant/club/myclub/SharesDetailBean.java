package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * Total is shown on the detail screen multiplied by 100 as a percentage.
 */
public class SharesDetailBean extends BaseBean{
	public long MemberId;// 成员Id
	public String Avatar;// 成员头像
	public String Name;// 成员名称
	public String MerchantName;// 成员公司
	public String TitleName;// 头衔
	public double Total;// 总分数
	public List<SharesDataListBean> DetailList;// 明细列表
}
