/*
 * Banner entry: image, type code routed by ClubBannerView.openBanner, and click parameters.
 */
package com.mz.merchant.main.club;

import com.mz.platform.base.BaseBean;

/**
 * 首页轮播
 */
public class ClubBannerBean extends BaseBean {

	/**轮播事件*/
	public String Event;
	/**轮播个性化Code*/
	public int Type;
	/**轮播参数*/
	public ParamsBean Params;
	/**轮播图*/
	public String Image;

	/**
	 * Click parameters; a banner tap only checks that they are present.
	 */
	public class ParamsBean extends BaseBean {
		/**标题*/
		public String Title;
		public String Id;
	}
}
