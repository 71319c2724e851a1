/*
 * Holds one product line of an order: its name, spec, main picture URL, bought quantity, two
 * prices and product code.
 */
package com.mz.merchant.main.order;

import com.mz.platform.base.BaseBean;

public class ProductBean extends BaseBean {

	/** 产品名称 */
	public String ProductName;

	/** 产品规格 */
	public String ProductSpec;

	/** 图片主地址 */
	public String PictureUrl;

	/** 购买数量 */
	public int TransQty;

	/** 现金支付价 */
	public double CashPrice;

	/** 银鼎币 支付价 */
	public double SilverPrice;

	public long ProductCode;
}
