package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * @Title: PrizePoolBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 奖池信息
 * 
 */
public class PrizePoolBean extends BaseBean {

	//总收益
	public double IncomeAmount;
	
	//总支出
    public double PayAmount;
	
	//收益信息
	public List<PrizePoolScaleBean> IncomeScaleList;
}
