package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * 商务圈职务人数
 */
public class ClubRoleRelationListBean extends BaseBean {
    /**
     * 职务名称
     */
    public String RoleName;
    /**
     * 实际有的人数
     */
    public int NowNum;
    /**
     * 最大人数
     */
    public int MaxNum;
}
