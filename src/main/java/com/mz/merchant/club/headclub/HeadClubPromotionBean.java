package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: HeadClubPromotionBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈晋级
 * 
 */
public class HeadClubPromotionBean extends BaseBean {
    
    /** 合作商家 */
    public long PartnerNum;
    
    /** 相差数量 */
    public long DifferenceNum;
    
    /** 头像 */
    public String Avatar;
    
    /** 名称 */
    public String Name;
    
}
