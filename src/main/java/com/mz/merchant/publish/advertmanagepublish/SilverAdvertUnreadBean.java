/*
 * Holds the unread product and advert counts parsed from the status response.
 */
package com.mz.merchant.publish.advertmanagepublish;

public class SilverAdvertUnreadBean {

	/**
	 * 未阅读的商品数量
	 */
	public int ProductCount;
	/**
	 * 未阅读的广告数量
	 */
	public int AdvertCount;
}
