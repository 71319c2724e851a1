/*
 * One shop offered by the add-clerk picker, by id and name.
 */
package com.mz.merchant.main.clerk;

import com.mz.platform.base.BaseBean;

public class ShopListBean extends BaseBean {

	/**店铺编码*/
	public long ShopId;
	/**店铺名称*/
	public String ShopName;
}
