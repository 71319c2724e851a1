/*
 * Holds a NowCount against a MaxCount for one MemberType, which is kept as a String.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

public class StockBean extends BaseBean {
	/**
	 * 职务编号
	 */
	public String MemberType;
	/**
	 * 现有数量
	 */
	public int NowCount;
	/**
	 * 最大数量
	 */
	public int MaxCount;
}
