/*
 * Target audience filter of gender plus age and yearly income bounds, all compared in
 * ThrowTargetBean.equals.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 投放目标 用户
 */
public class ThrowUserBean extends BaseBean {

	private static final long serialVersionUID = -4859267082457776883L;
	public int Gender; 
	public int MinAge;
	public int MaxAge;
	public int MinYearlyIncome;
	public int MaxYearlyIncome;
}
