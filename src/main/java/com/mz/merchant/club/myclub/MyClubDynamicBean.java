package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * One entry of the club activity list. Date is kept as the string received.
 */
public class MyClubDynamicBean extends BaseBean{
	public String Id;// 动态ID
	public long UserCode;//用户Id
	public String Avatar;// 头像
	public String TitleName;//头衔
	public String Name;// 用户
	public String MerchantName;// 公司
	public String Content;// 内容
	public String Date;// 时间
}
