/*
 * Holds the Data part of a message-detail response. openPushTarget picks the destination by Type
 * and reads OrderCode, ContentCode, ParamList, PackageName and ClassName for the chosen case.
 */
package com.mz.merchant.push;

import com.mz.platform.base.BaseBean;

public class PushDataBean extends BaseBean {

	public long LotteryCode;

	/*
	 * 活动Code
	 */
	public long AdvertCode;

	/*
	 * 订单code
	 */
	public long OrderCode;

	/*
	 * 产品code
	 */
	public long ProductCode;

	/*
	 * 产品类型
	 */
	public int ProductType;

	/*
	 * 团体code
	 */
	public long OrgCode;

	/*
	 * 内容code，打开WebViewActivity时传入
	 */
	public String ContentCode;

	/**
	 * 请求参数 [{},{},...]
	 */
	public String ParamList;

	public String MsgId;

	public int Type;

	/**
	 * 包名 + 具体的Activity路径
	 */
	public String PackageName;
	public String ClassName;

}
