/*
 * Holds one same-city shop as parsed by ShopApi.parseSameCityMerchant. The activity fills its
 * views from these fields and writes edited values back into them, so later editor launches and
 * save requests use the updated values.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

import java.util.List;

/**
 * 我的同城商家Bean
 */
public class MyMerchantSameCityBean extends BaseBean {
        public long ShopId;                      //商家Id
        public String ShopName;                  //商家名称
        public int CateId;                       //商家分类Id
        public String CateName;                  //商家分类名称
        /**
         * The three codes seed the area picker and are sent with the names when the region is
         * saved.
         */
        public int ProvinceCode;                 //地区编码
        public String Province;                  //省
        public int CityCode;                     //地区编码
        public String City;                      //市
        public int DistrictCode;                 //地区编码
        public String District;                  //区/县
        public String Address;                   //商家地址
        /**
         * The activity treats 1 as operating and any other value as paused.
         */
        public int IsOperate;                   //是否营业
        public double Lng;                       //经度
        /**
         * Latitude; the activity treats a point as marked when Lat or Lng is nonzero.
         */
        public double Lat;
        public int OpenHour;                    //开门时间
        public int CloseHour;                   //关门时间
        public String WeekDayStr;              //营业日期描述
        /**
         * Copied into an ArrayList before it is passed to the hours editor.
         */
        public List<Integer> WeekDay;           //营业日期列表
        public String ContactUser;              //联系人
        public String ContactPhone;               //联系方式
        public String ShopDesc;      //商家简介
        public List<PictureBean> ShopImgList;       //商家照片列表
}
