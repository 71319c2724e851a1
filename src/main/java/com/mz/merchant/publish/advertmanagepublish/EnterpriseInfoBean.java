/*
 * Data holder for an enterprise's ID, name and logo URL plus several status flags and a level; it
 * has no logic.
 */
package com.mz.merchant.publish.advertmanagepublish;

import com.mz.platform.base.BaseBean;

public class EnterpriseInfoBean extends BaseBean {

	public long Id;
	public String Name;
	public String LogoUrl;

	public boolean IsVip;
	public boolean IsSilver;
	public int OrgVipLevel;
	public boolean IsBad;
	public boolean IsCb;
}
