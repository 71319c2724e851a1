package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

/**
 * 商户列表信息
 *
 */
public class MerchantListBean extends BaseBean {

	/**
	 * 商户ID
	 */
	public long ShopId;
	/**
	 * 商户名
	 */
	public String ShopName;
	/**
	 * 店铺LOGOUrl
	 */
	public String LogoUrl;
	/**
	 * 商户的封面图片地址
	 */
	public String SurfaceImg;
	/**
	 * 商户地址
	 */
	public String Address;
	/**
	 * 商品数量
	 */
	public int SaleProductNum;
}
