package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * Summary of the user's club. Logo is a String here, while MyClubDetailBean holds a PictureBean.
 */
public class MyClubMainBean extends BaseBean{
	public long OrgCode; // 机构码
	public long ClubCode; // 俱乐部码
	public String ClubName; // 俱乐部名称
	public String Logo;
	public int CoreCount; // 精英数量
	public int CoreMaxCount; // 精英最大数量
	public int MyCopartnerCount; // 合作专家数量
	public int MyVipOrgCount; // 永久合作商家数量
	public int MerchantCount; // 商家数量
	public int MerchantMaxCount; // 商家数量最大数量
	public int MyRole; // 我的身份
	public double MyScore; // 我的积分
	public double MyStock; //我的股份
	public List<ClubMessageListBean> ClubMessageList; // 俱乐部消息列表
	public int ClubType; // 俱乐部类别
	public long CreatorUserCode; // 创建者Code
	public String CreatorName; // 创建者名称
}
