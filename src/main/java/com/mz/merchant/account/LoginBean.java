/*
 * Holds the logged-in user's profile, enterprise details, addresses and many status flags as
 * public fields, with no methods acting on them. AppState keeps the current instance in its static
 * currentUser field, so code reads and writes these values directly.
 */
package com.mz.merchant.account;

import com.mz.platform.base.BaseBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class LoginBean extends BaseBean {
	public String UserAccount;
	public String UserName;
	public String TrueName;
	public String PhotoUrl;
	/**
	 * EnterpriseId is the only identifier held as a long; CustomerId and BusinessCardId are ints.
	 */
	public long EnterpriseId;
	public String EnterpriseName;
	public String EnterpriseLogoUrl;
	public int CustomerId;
	public int BusinessCardId;
	public boolean IsDeleted;
	public boolean IsPhoneVerified;
	public String Birthday;
	public String QQ;
	public String Weixin;
	public String Weibo;
	public String Email;
	public int Gender;
	// 登录后由Gender复制而来
	public int Sex;
	public int ProvinceId;
	public int CityId;
	public int DistrictId;
	public int EnterpriseStatus;
	public int IdentityStatus;
	public int IntOrgStatus;
	public int SetPayPwdStatus;
	// 0未绑定 1已绑定
	public int ConsumerBankStatus;
	public int VipLevel;
	public List<LabelInfoBean> Labels;

	public String Province;
	public String City;
	public String District;
	public String DetailedAddress;
	public boolean NeedRequest;
	public int OrgVipLevel;
	public String OtherPhone;
	// 父母手机号码
	public String ParentPhone;
	// false企业，true公民
	public boolean IsCb;
	public boolean IsEnterpriseVip;
	public boolean IsInfoGiftCompleted;
	public boolean IsSilver;
	public boolean IsTemp;
	// 是否拥有金条父账号
	public boolean HasParent;
	// 是否有金条业务（设备）
	public boolean HasGoldOrder;
	// 是否有巨无霸金条设备
	public boolean HasBuyHugeGold;
	// 是否绑定了合作商信用卡
	public boolean IsConsumerBank;
	public boolean IsExchangeAdmin;
	public int ThankfulLevel;
	public boolean IsDeviceThankful;
	// 合作商金条开卡数
	public int EnterpriseCreatedGold;
	// 个人用户最后开卡日期
	public String GoldOrderLastDate;
	// 当前企业用户最后商家开卡的日期
	public String MerchantGoldOrderLastDate;
	public int Education;
	// 企业用户是否有一条为商家的金条设备
	public boolean HasMerchantGoldOrder;
	// 年收入
	public int YearlyIncome;
}
