/*
 * Home screen response; ClubHomeActivity reads Stock by position 0 to 3 and shows ClubList as
 * promotions.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class HomeBean extends BaseBean {

	public long ClubCode;
	public String ClubLogo;
	public List<StockBean> Stock;
	public List<PromotionBean> ClubList;

}
