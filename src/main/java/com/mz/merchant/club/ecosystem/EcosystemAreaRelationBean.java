/*
 * One role of a club; adapters and the detail screen format NowNum and MaxNum through partner_num.
 */
package com.mz.merchant.club.ecosystem;

import com.mz.platform.base.BaseBean;

/**
 * 某地区「创客生态」内角色列表
 */
public class EcosystemAreaRelationBean extends BaseBean {
    public int MaxNum;//最大数量
    public int NowNum;//现有数量
    public String RoleName;//角色名称
}
