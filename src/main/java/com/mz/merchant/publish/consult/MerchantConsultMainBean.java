/*
 * Holds the three consult counts that the consult hub screen shows on its counters.
 */
package com.mz.merchant.publish.consult;

import com.mz.platform.base.BaseBean;

/**
 * 商家我的商圈中各种咨询的数量
 */
public class MerchantConsultMainBean extends BaseBean {

    private static final long serialVersionUID = 5214867169325732170L;
    public int AdvertCounselCount, ProductCounselCount, ShopCounselCount;
}
