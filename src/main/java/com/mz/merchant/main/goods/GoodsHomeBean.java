/*
 * Public-field holder for one shop row, passed to GoodsHomeActivity in an intent or built by
 * parseGoodsHomeList.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;

public class GoodsHomeBean extends BaseBean {
    public long ShopId;
    public String ShopName;
    public String ShopLogoUrl;
    public int ProductCount;
    public int ShopType;
    //商家累计销售金额
    public double ShopTotal;
}
