package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

public class PrdouctListBean extends BaseBean {
	/**
	 * Keep this value so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1460899249362681062L;
	public long ProductCode;// int64
	public String ProductName;// String
	public double UnitPrice;// decimal
	public int ThrowCount;// int32
	public int ExchangeCount;// int32
	public String ProductPicUrl;// String
	public int ProductCategory;// int32 商品主分类
	public boolean isChecked;
	
	/**
	 * Prices are doubles, so sums of them can carry binary rounding error.
	 */
	public double CashPrice;//现金
	public double SilverPrice;//银币
}
