/*
 * One product spec with its cash and silver prices, id, description, stock count and Differ.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

public class ProductSpecListBean extends BaseBean {
	public double CashPrice;
	public double SilverPrice;
	public String ProductSpecId;
	public String Desc;
	public int StoreQty;
	public int Differ;
}
