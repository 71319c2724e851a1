/*
 * Holds two lists of MerchantListBean items: online shops and same-city shops.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 我的商家列表数据
 */
public class MyShopListBean extends BaseBean {
    public List<MerchantListBean> OnLineList;       //线上商家列表
    public List<MerchantListBean> SameCityList;
}
