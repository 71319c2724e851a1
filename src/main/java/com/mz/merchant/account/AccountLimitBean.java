/*
 * Holds an account's type together with its balance and frozen amount.
 */
package com.mz.merchant.account;

import com.mz.platform.base.BaseBean;

public class AccountLimitBean extends BaseBean {
	public int AccountType;
	public double Balance;
	public double FreezeAccount;
}
