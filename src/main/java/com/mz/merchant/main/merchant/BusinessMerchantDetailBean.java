/*
 * Holds a merchant's detail figures and profile text as parsed from the getMerchantOnline reply.
 * OpenShopTime must follow "yyyy-MM-dd'T'HH:mm:ss" to be formatted by
 * BusinessMerchantDetailActivity.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class BusinessMerchantDetailBean extends BaseBean {

	private static final long serialVersionUID = 140210177169029012L;

	public long ShopId;

	/** * 用户浏览人数 */
	public int UserLookNum;
	/** * 免费兑换 */
	public int FreeExchangeNum;
	/** * 播放广告 */
	public int PlayAdvertNum;
	/** * 累计销量 */
	public int SaleNum;
	
	/** * 投放红包数量 */
	public int RedBagNum;
	
	/** * 极速派货 */
	public int FastNum;

	/** * 商家简介 */
	public String Comment;
	
	/** * 店铺地址 */
	public String Address;
	
	/** * 开设时间 */
	public String OpenShopTime;
	
	/** * 联系电话 */
	public String Phone;
	
	/** * 图片链接地址 */
	public String QrUrl;
	
	/** * 认证 */
	public ArrayList<String> Certs;

}
