/*
 * Club list response: the clubs of one type plus the quota summary text shown as the list header.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class ClubListBean extends BaseBean {

	public List<PromotionBean> ClubList;
	public String QuotaOfPeopleStr;

}
