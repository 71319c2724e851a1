/*
 * Pairs a reward rule description with one page of red packet open records.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class RedPacketOpenDetailBean extends BaseBean
{

	private static final long serialVersionUID = -4426485535504640703L;
	/**
	 * 奖励规则描述
	 */
	public String Desc;

	public List<RedPacketAdvertOpenDetailBean> mPageList;

}
