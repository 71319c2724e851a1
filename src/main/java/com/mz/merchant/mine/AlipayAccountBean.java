/*
 * Holds Alipay account data: read from the server by AlipayAccountActivity, filled from input and
 * the verification code by AddAlipayAccountActivity.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseBean;

public class AlipayAccountBean extends BaseBean{

	private static final long serialVersionUID = -3990524392106628469L;
	public String AccountId;
	public String AccountNo;
	public String AccountName;
	public String InfoId;
	public String BankIconUrl;
	public int BankType;



	public int AccountType;



	public String ValidateCode;
	
	public boolean isCheck;
}
