/*
 * One main club member: identity, display fields, MemberType and TitleCode codes, and the member's
 * quota percentage as StockPercent.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

public class Organization extends BaseBean {

	/**
	 * ID
	 */
	public String id;
	public long ClubCode;
	/**
	 * 头像
	 */
	public String Avatar;
	/**
	 * 真实姓名
	 */
	public String TrueName;
	/**
	 * 职务
	 */
	public String JobName;
	/**
	 * 所属组织
	 */
	public String OrgName;
	public int MemberType;
	/**
	 * 该成员的名额百分比
	 */
	public double StockPercent;
	public String UserId;
	public int TitleCode;
	public String TtileDesc;
}
