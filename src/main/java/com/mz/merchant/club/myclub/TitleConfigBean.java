/*
 * A selectable title: the id sent to the server and its display name.
 */
package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

public class TitleConfigBean extends BaseBean{
	public int TitleId;
	public String TitleName;
}
