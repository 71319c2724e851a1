/*
 * One day's row from the month profit list, filled by Gson.
 */
package com.mz.merchant.main.profit;

import com.mz.platform.base.BaseBean;

public class MonthProfitBean extends BaseBean {
    public String Day;// 日期
    public double Amount;// 金额
}
