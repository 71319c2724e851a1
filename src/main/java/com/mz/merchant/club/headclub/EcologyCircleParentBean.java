package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * @Title: EcologyCircleParentBean.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 父生态圈
 * 
 */
public class EcologyCircleParentBean extends BaseBean {

    /** 区域ID */
    public long AreaCode;

    /** 名称 */
    public String AreaName;

    /** 会长数 */
    public int VipNum;
    
    /** 子生态圈 */
    public ArrayList<EcologyCircleBean> ChildList = new ArrayList<EcologyCircleBean>();
    
}
