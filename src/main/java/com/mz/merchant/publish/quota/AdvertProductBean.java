/*
 * One entry of the product list parsed by parseProducts, with its spec list and lowest silver and
 * cash prices.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class AdvertProductBean extends BaseBean {
    public long ProductCode;
	public String ProductName;//商品标题
	public String PictureUrl;
	public List<ProductSpecListBean> ProductSpecList;
	public String CreateTime;
	public double MinSilverPrice;
	public double MinCashPrice;
    public int ShopType ;

}
