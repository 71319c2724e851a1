package com.mz.merchant.main.profit;

import com.mz.platform.base.BaseBean;

public class ShopBean extends BaseBean {
    public long ShopId;// 店铺id
    public String ShopName;// 店铺名称
    public String ShopLogoUr;// 商家logo地址
    public double Lat;// 纬度
    public double Lng;// 经度
    public double ShopTotal;// 商家总收益
}
