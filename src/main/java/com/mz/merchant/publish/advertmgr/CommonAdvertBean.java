package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 功能：配置广告的数据
 */
public class CommonAdvertBean extends BaseBean {

    /**
     * Changing this breaks reading back instances serialized with the current value. IsPlay and
     * IsPaly are separate fields, and nothing here keeps them in sync.
     */
    private static final long serialVersionUID = 8018913381936669536L;

    //广告Code
    public long AdvertCode;
    //广告名称
    public String AdvertName;
    //图片URL
    public String PictureUrl;
    //状态
    public int Status;
    //历史投放次数
    public int ThrowCount;
    //是否正在播放
    public boolean IsPlay;
    //投放倒记时
    public String RemainTime;
    //打开数
    public int OpenCount;
    //广告查看人数
    public int PlayUserCount;
    //广告查看次数
    public int PlayCount;
    //广告开启率
    public String OpenRate;
    //开始时间
    public String StartTime;
    //投放时间
    public String AdvertTime;

    public int AdvertType;

    public int VersionId;
    //是否正在播放广告
    public boolean IsPaly;
    //广告展示时间
    public String ShowTime;
    //广告投放方案Code
    public long ThrowCode;
    //投放方式
    public int ThrowType;

    //结束时间
    public String EndTime;

    /**
     * 投放时间
     */
    public String ThrowTime;

}
