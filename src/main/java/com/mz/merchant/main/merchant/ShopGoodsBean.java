/*
 * One product of a shop detail; ShopDetailBean.ProductList holds these, and ShopGoodsAdapter
 * receives that list.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

/**
 * 同城店铺详情中的商品
 */
public class ShopGoodsBean extends BaseBean {
    public String PictureUrl;       //商品图片
    public String ProductName;      //商品名称
    public double ShopPrice;        //门店价
    public double CashPrice;        //现金价
    public double SilverPrice;      //银元价
    public int SoldQty;             //已售数量
}
