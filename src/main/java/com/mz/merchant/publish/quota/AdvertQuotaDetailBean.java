/*
 * Gson bean for one quota detail record; its field names serve as the response keys.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

public class AdvertQuotaDetailBean extends BaseBean {
	public String TransTime;
	public String BillTypeName;
	public String BillBuyName;
	public double Amount;
	public boolean DateItem;
}
