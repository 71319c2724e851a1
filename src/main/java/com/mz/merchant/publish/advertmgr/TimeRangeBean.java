/*
 * A throw time point with its display text and validity period, held as plain fields.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 投放时间 & 节点
 */
public class TimeRangeBean extends BaseBean {

	private static final long serialVersionUID = 674677766854554076L;
	public int Time; // 时间节点
	public String TimeDesc; // 时间描述
	public int ValidPeriod; // 有效时间
}
