package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: ClubDynamicBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈动态
 * 
 */
public class ClubDynamicBean extends BaseBean {
    
    /** 时间 */
    public String Time;
    /** 金额 */
    public double Amount;
    /** 订单量 */
    public int OrderCount;
    
}
