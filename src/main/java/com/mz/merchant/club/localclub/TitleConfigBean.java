/*
 * Holds one title option: its display name and its numeric id.
 */
package com.mz.merchant.club.localclub;

import com.mz.platform.base.BaseBean;

/**
 * 官衔配置
 * 
 */

public class TitleConfigBean extends BaseBean {
	public String TitleName;
	public int TitleId;
}
