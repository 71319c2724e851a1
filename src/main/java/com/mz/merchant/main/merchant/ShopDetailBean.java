/*
 * Shop summary bound by ShopDetailActivity: ShopImgList supplies the banner URLs and the contact
 * fields fill formatted text lines. The day text and the two hours make one opening-time line, and
 * ProductList feeds ShopGoodsAdapter.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城店铺详情(商铺概要)
 */
public class ShopDetailBean extends BaseBean {
    public long ShopId;                     //店铺id
    public String ShopName;                 //店铺名称
    public String Address;                  //店铺地址
    public String ContactPhone;             //联系电话
    public String WeekDayStr;               //营业日期描述
    public int OpenHour;                    //开门时间
    public int CloseHour;                   //关门时间
    public String ShopDesc;                 //店铺简介
    public List<PictureBean> ShopImgList;   //店铺照片
    public ArrayList<ShopGoodsBean> ProductList;    //店铺商品
}
