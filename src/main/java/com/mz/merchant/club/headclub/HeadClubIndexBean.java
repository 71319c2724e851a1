/*
 * Head club index response. MemberType is positional, so list order carries meaning.
 * ClubPieDiagram packs several quota figures into one comma-separated string.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class HeadClubIndexBean extends BaseBean {

	/**
	 * 企业博客地址
	 */
	public String Url;
	/**
	 * 是否出品会成员
	 */
	public boolean IsClubMember;
	/**
	 * 出品者会代码
	 */
	public long ClubCode;
	/**
	 * [0]=合伙人；[1]=核心顾问；[2]=职务序列合伙人；[3]=市场序列合伙人
	 */
	public List<MemberType> MemberType;
	/**
	 * 出品会主要成员的信息
	 */
	public List<Organization> ClubOrganizationalList;
	/**
	 * 名额圆饼图数据如以：10，40，30，300 为准。
	 */
	public String ClubPieDiagram;
	/**
	 * 事业总额
	 */
	public double CareerCount;
	/**
	 * 头圈消息
	 */
	public List<HeadClubMessageBean> ClubMessageList;
}
