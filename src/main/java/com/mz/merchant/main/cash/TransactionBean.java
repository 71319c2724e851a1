/*
 * Holds one transaction row for TransactionActivity, grouped by date through CashApi before
 * display.
 */
package com.mz.merchant.main.cash;

public class TransactionBean {

    public long RefCode;

    public String TransTime;

    public double TransCash;

    public String TransTypeName;

    public boolean DateItem;
}
