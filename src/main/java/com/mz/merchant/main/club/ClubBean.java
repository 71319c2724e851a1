/*
 * Club home payload: membership flag, banners and dynamics, built by ClubParser.parseClub.
 */
package com.mz.merchant.main.club;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 会所
 */
public class ClubBean extends BaseBean {

	/**是否加入会所*/
	public boolean IsClubMember;
	public List<ClubBannerBean> Banner;
	public List<DynamicsBean> Dynamics;
}
