/*
 * Holds a merchant account's details as public fields: holder, account number and id, avatar, cash
 * balance, company, name and position.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseBean;

/**
 *账户信息
 */
public class MineAccountInfoBean extends BaseBean {
    public String Account;
    public String AccountHolder;
    public long AccountId;
    public String AccountNo;
    public String Avatar;
    public double CashBalance;
    public String CompanyName;
    public String Name;
    public String Position;
}
