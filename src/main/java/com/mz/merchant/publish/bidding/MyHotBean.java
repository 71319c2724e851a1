/*
 * Public fields for one of the merchant's bidding items: name, id, count, price, status, region,
 * and whether it can be updated today.
 */
package com.mz.merchant.publish.bidding;

import com.mz.platform.base.BaseBean;

/**
 * @TODO: 我的热卖bean
 */
public class MyHotBean extends BaseBean {

	private static final long serialVersionUID = -4168079997567128875L;
	
	public String AdvertName;
	public long BiddingId;
	public int Count;
	public double Price;
	public int Status;
	public String Region;
	public boolean TodayCanUpdate;

}
