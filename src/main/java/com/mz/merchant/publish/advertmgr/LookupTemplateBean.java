package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * ModuleType uses the 1 to 7 codes read by LookUpTemplateActivity. sortTemplates overwrites
 * SortNo.
 */
public class LookupTemplateBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    // 模板类别

    /**
     * 轮播图:1 标题:2 详情:3 视频:4 额外添加:5 外部链接:6 平台内页面链接:7
     */
    public int ModuleType;
    /**
     * 排序号
     */
    public int SortNo;

    /**
     * 是否必填
     */
    public boolean IsMust;

}
