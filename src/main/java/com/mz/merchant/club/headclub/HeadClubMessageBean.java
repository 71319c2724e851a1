package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: HeadClubMessageBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 头圈消息
 * 
 */
public class HeadClubMessageBean extends BaseBean {

    /** 类型 */
    public String TypeString;
    
    /** 商家名称 */
    public String MerchantName;
}
