package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  上传线下商家用到的 Bean
 */
public class SaveShopBean extends BaseBean {

    /**
     * Serialized by Gson in submitShop, so these field names are the JSON keys.
     */
    public String ShopName ;//商家名称
    public int CateId;//商家所属分类ID
    public int CloseHour;//营业结束时间
    public int OpenHour;//营业开始时间
    public List<Integer> WeekDay;//营业时间区间-周数
    public String ContactUser;//联系人
    public String ContactPhone;//联系电话
    public int CityCode;//地区区间-城市ID
    public String City;//地区区间-城市
    public String Province;//地区区间-省份
    public int ProvinceCode;//地区区间
    public String District;//地区区间-地区
    public int DistrictCode;//地区区间-地区ID
    public String Address;//公司地址
    public double Lng;//经度
    public double Lat;//纬度
    public String ShopDesc;//商户简介
    /**
     * Starts empty and non-null. validateInput clears it and refills it with picture ids.
     */
    public List<String> ShopImgList = new ArrayList<String>();
}
