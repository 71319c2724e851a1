/*
 * Describes one opening of a red packet advert: the open time, the user's account and account
 * type, user name, VIP level and open count.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

public class RedPacketAdvertOpenDetailBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public String OpenTime;

	/**
	 * 用户账号
	 */

	public String UserAccount;
	/**
	 * 用户账号类型
	 */

	public int UserAccountType;

	/**
	 * 用户名
	 */

	public String UserName;

	/**
	 * VIP（VIP0/VIP1/VIP3）
	 */

	public int VipLevel;

	/**
	 * 开打次数
	 */
	public int OpenCount;

}
