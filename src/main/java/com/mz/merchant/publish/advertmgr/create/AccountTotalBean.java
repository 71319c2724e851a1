/*
 * Four account balances parsed from the ACCOUNT_TOTAL response; AdvertBuddleProductActivity reads
 * only GoldIntegral.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

public class AccountTotalBean extends BaseBean {

	private static final long serialVersionUID = 3194460731428253013L;

	public double SilverIntegral;
	public double GoldIntegral;
	public double BarterCode;
	public double CashIntegral;
}
