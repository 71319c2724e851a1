/*
 * Holds one club's detail as parsed from the server, read by MyClubDetailActivity.
 */
package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

public class MyClubDetailBean extends BaseBean{
	public String Id;// Id
	public long ClubCode;// 俱乐部编码
	public String ClubName;// 俱乐部名称
	public PictureBean ClubLogo;// 俱乐部LOGO
	public String ClubDesc;// 俱乐部描述
}
