package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

/**
 * 店铺商品列表(推荐商品)的一项
 */
public class SearchProductBean extends BaseBean {
    public String PictureUrl;       //商品图片
    public String ProductName;      //商品名称
    public boolean IsNew;           //是否新品
    public double OldPrice;         //原价
    public double CashPrice;        //现金价
    public double SilverPrice;      //银元价
    public int SoldQty;             //已售数量
    public int StoreQty;            //库存
}
