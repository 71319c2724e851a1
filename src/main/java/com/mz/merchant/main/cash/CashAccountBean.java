/*
 * Balances shown by CashHomeActivity; CashBalance also becomes the withdrawal limit.
 */
package com.mz.merchant.main.cash;

public class CashAccountBean {
    /*
    待提现金额
     */
    public double CashBalance;

    public double CashWithdraw;

    public String Image;
}
