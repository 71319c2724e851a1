/*
 * Plain counts of what the merchant may publish; AdvertLimit is the only fractional field, the
 * rest are ints.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 我可发布的 数量
 */
public class SnapBean extends BaseBean {

	private static final long serialVersionUID = 252284232269852035L;
	/**
	 * 红包数量
	 */
	public int RedbagCount;
	/**
	 * 发布额度
	 */
	public double AdvertLimit;
	/**
	 * 发布总限额
	 */
	public int Total;
	/**
	 * 冻结包数量
	 */
	public int Frozen;
}
