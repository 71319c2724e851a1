/*
 * Public-field data holder for one shop: its id, level, name, logo, sales, product and follower
 * counts, follow state and phone number, plus an isChecked flag.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

public class ShopInfoBean extends BaseBean {
	public long ShopId;
	public int OrgLevel;
	public String ShopName;
	public String LogoUrl;
	public int SaleQty;
	public boolean isChecked;
	/*
	 * 是否已关注
	 */
	public boolean IsFollowing;
	/*
	 * 产品数
	 */
	public int ProductCount;
	/*
	 * 关注用户数
	 */
	public int FollowerCount;
	/*
	 * 电话
	 */
	public String Tel;
}
