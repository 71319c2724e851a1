/*
 * Holds one city order's detail, built by OrderApi.parseCityDetail or received as a Serializable
 * Intent extra. CityDetailActivity reads its public fields directly.
 */
package com.mz.merchant.main.order.city;

import com.mz.merchant.main.order.DiscountInfoBean;
import com.mz.merchant.main.order.ProductBean;
import com.mz.merchant.main.order.mail.CommentBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

public class CityDetailBean extends BaseBean {
    /**
     * Only the first entry is displayed.
     */
    public List<ProductBean> Products;

    /**
     * Only the first entry's Content and Amount are displayed.
     */
    public List<DiscountInfoBean> DiscountList;

    public CommentBean CommentInfo;

    public String ExchangeTime;

    public String CancelTime;

    public String CancelReason;

    public String VersionNo;

    /**
     * Displayed as-is as the countdown text, with no parsing or formatting.
     */
    public String RemainingTime;

    public String Operator;

    public String ShopTel;

    /** 实金 */
    public double CashAmount;

    /** 实银 */
    public double SilverAmount;

    /** 送贸易币个数 */
    public double GiftBarter;

    /** 商户佣金 */
    public double Commission;

    /** 商户收款金额 */
    public double MerchantCashAmount;

    /** 订单ID */
    public long OrderCode;

    /** 订单状态 */
    public int Status;

    /** 下单时间 */
    public String OrderTime;

    /** 消费者 */
    public String UserName;

    /** 消费者联系电话 */
    public String UserTel;

    /** 商家地址 */
    public String ShopAddress;

    /** 商家营业日 */
    public String ShopOpenDate;

    /** 商家营业时间 */
    public String ShopOpenTime;
}
