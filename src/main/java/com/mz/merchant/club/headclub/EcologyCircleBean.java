package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

/**
 * @Title: EcologyCircleBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 子生态圈
 * 
 */
public class EcologyCircleBean extends BaseBean {

    /** 区域ID */
    public long AreaCode;

    /** 名称 */
    public String AreaName;

    /** 头圈数量 */
    public int ClubNum;

    /** 会长数量 */
    public int VipNum;
}
