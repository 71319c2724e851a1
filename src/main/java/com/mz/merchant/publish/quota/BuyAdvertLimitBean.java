/*
 * Bean holding a single order id, stored as a long.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

public class BuyAdvertLimitBean extends BaseBean {
	public long OrderId;
}
