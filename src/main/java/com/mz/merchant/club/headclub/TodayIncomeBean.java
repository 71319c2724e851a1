package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: TodayIncomeBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈每日收益
 * 
 */
public class TodayIncomeBean extends BaseBean {
    
    /** 时间 */
    public String Time;
    
    /** 金额 */
    public double Amount;
    
    /** 类型 */
    public String TypeString;
    
    /** 商家名称 */
    public String MerchantName;
    
}
