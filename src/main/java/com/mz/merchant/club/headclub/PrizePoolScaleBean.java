package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: PrizePoolScaleBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 奖池-收益比例
 * 
 */
public class PrizePoolScaleBean extends BaseBean {

    /** 名称 */
    public String Name;
    
    /** 比例 */
    public double Scale;
}
