/*
 * Carries a product code, per-day and total quantity fields, and a list of its spec entries.
 */
package com.mz.merchant.main.goods;

import com.mz.merchant.publish.quota.ProductSpecListBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

public class StockModifyBean extends BaseBean{

	public long ProductCode;
	public int PerDailyQty;
	public int PerTotalQty;
	public List<ProductSpecListBean> ProductSpec;

}
