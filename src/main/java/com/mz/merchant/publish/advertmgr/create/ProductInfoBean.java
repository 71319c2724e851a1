/*
 * Data holder pairing a product list with ShowCount, the number of products that points can be
 * used to buy.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class ProductInfoBean extends BaseBean {

    private static final long serialVersionUID = 2646798892268996331L;
    public int ShowCount; // 积分抵用购买商品数
    public ArrayList<PrdouctListBean> ProductList; // 商品信息列表
}
