package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

/**
 * The activity treats Lat and Lng both 0 as no map location, and shows a VIP label for ShopLevel
 * 1.
 */
public class MyMerchantOnlineBean extends BaseBean {

    // 店铺id
    public long ShopId;
    // 店铺名
    public String ShopName;
    // logo
    public String LogoUrl;
    // 联系人姓名
    public String ContactUser;
    // 联系人电话
    public String ContactPhone;
    // 地址
    public String Address;
    // 纬度
    public double Lat;
    // 经度
    public double Lng;
    // 店铺简介
    public String ShopDesc;
    // 粉丝数
    public int FollowerNum;
    // 是否已关注
    public int IsAtte;
    // 店铺等级 1vip
    public int ShopLevel;
}
