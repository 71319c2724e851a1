/*
 * A Gson-filled title entry ordered by ascending TitleCode, so Collections.sort on a list of these
 * sorts by code.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * 所有职务
 */
public class TitleBean extends BaseBean implements  Comparable<TitleBean> {
	/**
	 * 职务编码
	 */
	public int TitleCode;
	/**
	 * 职务名称
	 */
	public String TtileDesc;

	@Override
	public int compareTo(TitleBean another) {
		// Compares with explicit checks rather than subtraction; for example, 3 against 5 gives -1
		// and equal codes give 0.
		return this.TitleCode > another.TitleCode ? 1 : this.TitleCode < another.TitleCode ? -1 : 0;
	}
}
