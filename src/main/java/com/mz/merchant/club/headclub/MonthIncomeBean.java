package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: MonthIncomeBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈月收益
 * 
 */
public class MonthIncomeBean extends BaseBean {
    
    private static final long serialVersionUID = 1L;
    
    /** 日期 */
    public String Date;
    
    /** 金额 */
    public double Amount;
    
}
