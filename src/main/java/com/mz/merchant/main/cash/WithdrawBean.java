/*
 * Holds one withdrawal record that WithdrawActivity passes, ungrouped, to its adapter.
 */
package com.mz.merchant.main.cash;

public class WithdrawBean {

    public double CashAmount;

    public int Status;

    public int PayType;

    public String CreateTime;
}
