package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * 商务圈消息响应
 */
public class ClubMessageListBean extends BaseBean {

    /***
     * 消息编码
     */
    public long MessageCode;
    /**
     * 目标名称
     */
    public String TargetName;
    /**
     * 创建时间
     */
    public String CreateTime;
    /***
     * 消息内容
     */
    public String Content;

}
