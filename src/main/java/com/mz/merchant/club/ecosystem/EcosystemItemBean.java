package com.mz.merchant.club.ecosystem;

import com.mz.platform.base.BaseBean;

/**
 * 「创客生态」地区列表中的某一个地区
 */
public class EcosystemItemBean extends BaseBean {
    public long AreaCode;//地区编号
    public String AreaName;//地区名称
    public int ClubCount;//「创客生态」个数
    public int MemberCount;//成员总数
}
