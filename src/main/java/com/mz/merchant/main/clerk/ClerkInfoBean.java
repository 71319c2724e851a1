/*
 * One clerk row of the paged list; StaffId is what deletion sends.
 */
package com.mz.merchant.main.clerk;

import com.mz.platform.base.BaseBean;

public class ClerkInfoBean extends BaseBean {

	/**员工头像*/
	public String LogoUrl;
	/**店铺编码*/
	public long ShopId;
	/**店铺名称*/
	public String ShopName;
	/**员工编码*/
	public long StaffId;
	/**员工名称*/
	public String StaffName;
	public String StaffPhone;
}
