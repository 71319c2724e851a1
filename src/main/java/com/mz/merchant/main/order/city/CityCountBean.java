/*
 * Holds the per-status order counts that updateCounts shows on the four tabs.
 */
package com.mz.merchant.main.order.city;

import com.mz.platform.base.BaseBean;

/**
 * 同城商品状态数量
 */
public class CityCountBean extends BaseBean {
    public int PendingPayCount;// 待付款
    public int PendingExchangeCount;// 待兑换
    public int ExchangeSucceedCount;// 兑换成功
    public int ExchangeCancelledCount;// 取消兑换
}
