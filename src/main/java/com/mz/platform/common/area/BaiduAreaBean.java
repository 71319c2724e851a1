/*
 * Holds one region record as public fields on a BaseBean, and the fixed serialVersionUID keeps
 * serialized copies readable while these fields stay the same.
 */
package com.mz.platform.common.area;

import com.mz.platform.base.BaseBean;

/**
 * 地区数据的一项（省、市、区县），按ParentId组成树，省的ParentId为0
 */
public class BaiduAreaBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public int RegionId;
    public String Name;
    public int ParentId;

    /**
     * 保存到本地的时间(毫秒)，用来判断数据是否过期
     */
    public long Time;
}
