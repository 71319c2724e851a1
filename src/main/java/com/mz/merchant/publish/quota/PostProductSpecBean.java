/*
 * Bean pairing a product code with per-total and per-daily quantities and its spec entries.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class PostProductSpecBean extends BaseBean {
	public long ProductCode;
	public int PerTotalQty;
	public int PerDailyQty;
	public List<ProductSpecListBean> ProductSpec;
}
