/*
 * One group of the ecosystem list; EcosystemActivity drops it when ClubCount and MemberCount are
 * both not positive, unless it is first.
 */
package com.mz.merchant.club.ecosystem;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 「创客生态」列表
 */
public class EcosystemBean extends BaseBean {
    public long AreaCode;//编号
    public String AreaName;//名称
    public int ClubCount;//「创客生态」个数
    public int MemberCount;//成员总数
    public List<EcosystemItemBean> AreaList;//「创客生态」地区列表
}
