/*
 * One club as returned by the area list and detail endpoints. It is read by EcosystemAreaActivity
 * rows and by EcosystemClubDetailActivity, and only the detail screen uses ClubDesc.
 */
package com.mz.merchant.club.ecosystem;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 某地区「创客生态」列表中的某一个「创客生态」
 */
public class EcosystemAreaBean extends BaseBean {
    public String Avatar;//头像
    public String CreatorName;//创建者名称
    public long ClubCode;//编号
    public String ClubName;//「创客生态」名称
    public int VipBusiness;//「创客生态」成员总数
    public String ClubDesc;//「创客生态」描述
    public List<EcosystemAreaRelationBean> ClubRoleRelationList;//「创客生态」内角色列表
}
