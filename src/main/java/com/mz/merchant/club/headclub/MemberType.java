/*
 * Member type code with description, ordered by ascending MemberType so lists of types can be
 * sorted.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

public class MemberType extends BaseBean implements Comparable<MemberType> {

	public int MemberType;
	public String TypeDesc;

	@Override
	public int compareTo(MemberType another) {
		return this.MemberType > another.MemberType ? 1 : (this.MemberType < another.MemberType ? -1 : 0);
	}
}
