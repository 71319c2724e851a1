/*
 * Holds an enterprise profile as plain public fields with no behaviour: identity and name, logo
 * and business license as picture ids plus URLs, phone numbers, VIP level, province, city and
 * district names with their ids, street address with longitude and latitude, industry categories,
 * and text fields. AuditMessages points to a nested ErrorInfoBean that holds one audit error text
 * per reviewed field. Callers read and write the fields directly, and serialVersionUID is fixed at
 * 1.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class EnterpriseInfoBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	/**
	 * 会员账号id
	 */
	public String ClubAccount;

	/**
	 * 企业Id
	 */
	public long EnterpriseId;

	/**
	 * 企业名称
	 */
	public String Name;

	/**
	 * 企业logo
	 */
	public String LogoPicId;

	/**
	 * 企业logo地址
	 */
	public String LogoUrl;

	/**
	 * 营业执照编号
	 */
	public String BusinessLicenseNo;

	/**
	 * 营业执照到期时间
	 */
	public String BusinessEndDate;

	/**
	 * 营业执照图片
	 */
	public String BusinessLicensePicId;

	/**
	 * 营业执照图片地址
	 */
	public String BusinessLicensePicUrl;

	/**
	 * 企业电话
	 */
	public String Tel;

	/**
	 * 企业VIP等级
	 */
	public int OrgVipLevel;

	/**
	 * 企业介绍
	 */
	public String Introduction;

	/**
	 * 企业省
	 */
	public String Province;

	/**
	 * 省Id
	 */
	public int ProvinceId;

	/**
	 * 企业市
	 */
	public String City;

	/**
	 * 市Id
	 */
	public int CityId;

	/**
	 * 企业区
	 */
	public String District;

	/**
	 * 区Id
	 */
	public int DistrictId;

	/**
	 * 详细地址
	 */
	public String Address;

	/**
	 * 经度
	 */
	public double Lng;

	/**
	 * 纬度
	 */
	public double Lat;

	/**
	 * 企业类型列表
	 */
	public List<CategoryBean> Industrys;

	/**
	 * 服务人数
	 */
	public String ServicePersonnelNumber;

	/**
	 * 所属行业
	 */
	public String ParentIndustry;

	/**
	 * 所属行业Id
	 */
	public int ParentIndustryId;

	/**
	 * 企业特色
	 */
	public String Feature;

	/**
	 * 申请人常驻电话
	 */
	public String SponsorPhone;

	/**
	 * 错误信息
	 */
	public ErrorInfoBean AuditMessages;

	/**
	 * Declared as a non-static inner class, so each instance holds a reference to an enclosing
	 * EnterpriseInfoBean and can only be created through one; every field is a nullable String of
	 * error text for one part of the profile.
	 */
	public class ErrorInfoBean extends BaseBean
	{
		private static final long serialVersionUID = 1L;

		/**
		 * 其它错误信息
		 */
		public String OtherErrmsg;

		/**
		 * 企业名称错误信息
		 */
		public String NameErrmsg;

		/**
		 * 认证错误信息
		 */
		public String CertificationErrmsg;

		/**
		 * 企业行业错误信息
		 */
		public String IndustryCertErrMsg;

		/**
		 * 其它证书错误信息
		 */
		public String OtherCertErrmsg;

		/**
		 * 企业电话错误信息
		 */
		public String TelErrmsg;

		/**
		 * logo错误信息
		 */
		public String LogoErrmsg;

		/**
		 * 企业介绍错误信息
		 */
		public String IntroductionErrmsg;

		/**
		 * 地址错误信息
		 */
		public String AddressErrmsg;

		/**
		 * 企业特色错误信息
		 */
		public String FeatureErrmsg;
	}
}
