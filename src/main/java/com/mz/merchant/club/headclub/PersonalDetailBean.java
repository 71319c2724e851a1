/*
 * A plain Gson target for one member record, whose public fields are filled by name from the
 * response. parsePersonList fills one of these for each list element.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * 成员信息类
 */
public class PersonalDetailBean extends BaseBean {
	/**用户ID*/
	public String UserId;
	public String MemberId;
	/**头像图片地址*/
	public String Avatar;
	public String Address;
	/**真实名称*/
	public String TrueName;
	/**职务名称*/
	public String JobName;
	/**俱乐部代码*/
	public String ClubCode;
	/**职务*/
	public int TitleCode;
	/**绑定手机*/
	public String BindTel;
	/**所属企业*/
	public String OrgName;
	public double Percentage;
	public String ProvinceName;
	public String Card;
}
