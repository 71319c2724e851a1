package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

public class OrgInfoBean extends BaseBean{
	/**
	 * Keep this value so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = -4967474657371082399L;
	public boolean IsCanFollow;// bool
	public boolean IsFollowing;// bool
	public int FollowerCount;// int32 商家关注数量
	public long OrgCode;// int64
	public long UserCode;// int64
	public int ProductCount;// int32 商家宝贝数量
	public String OrgLogo;// String
	public String OrgName;// String
	public boolean IsCb;
	public String Tel;// 咨询电话
	public int OrgLevel;// 企业信用级别
	public int OrgType;// 企业类型
}
