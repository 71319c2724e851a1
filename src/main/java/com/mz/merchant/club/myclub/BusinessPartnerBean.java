package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * 我的合作伙伴响应
 */
public class BusinessPartnerBean extends BaseBean {
    /**
     * 编号
     */
    public String Id;
    /**
     * 用户名
     */
    public String TrueName;
    /**
     * 头像
     */
    public String Avatar;
    /**
     * 职务
     */
    public String JobTitle;
    /**
     * 所属商家名称
     */
    public String MerchantName;
    /**
     * 创建时间
     */
    public String CreateTime;
    /**
     * 持股比例
     */
    public double Stock;
    /**
     * 称谓
     */
    public String TitleName;
    /**
     * 伙伴人数
     */
    public int CopartnerCount;
    /**
     * 评分
     */
    public double Score;

}
