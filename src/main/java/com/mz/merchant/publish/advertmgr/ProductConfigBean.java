/*
 * Groups a product's per-membership limits as dictionary entries for non-members, ordinary members
 * and VIP3 members.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.DictionaryBean;

public class ProductConfigBean extends BaseBean
{

	private static final long serialVersionUID = -1744157138352786119L;

	/**
	 * 非会员限制
	 */
	public DictionaryBean Vip0;

	/**
	 * 普通会员限制
	 */
	public DictionaryBean Vip1;

	/**
	 * VIP3会员
	 */
	public DictionaryBean Vip3;
}
