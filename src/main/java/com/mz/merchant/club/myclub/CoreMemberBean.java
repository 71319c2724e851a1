package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * 我的商务圈，核心人员参数
 */
public class CoreMemberBean extends BaseBean {
    /***
     * 会员头像
     */
    public String Avatar;
    /***
     * 所属商圈编码
     */
    public String ClubCode;
    /***
     * 成员编号
     */
    public String MemberId;
    /***
     * 成员姓名
     */
    public String TrueName;
    /***
     * 职务名称
     */
    public String JobName;
    /***
     * 隶属商家名称
     */
    public String OrgName;
    /***
     * 持股比例
     */
    public double Percentage;
}
