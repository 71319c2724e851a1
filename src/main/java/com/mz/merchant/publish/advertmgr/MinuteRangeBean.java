package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

public class MinuteRangeBean extends BaseBean {

	private static final long serialVersionUID = -9121549295222510519L;

	/**
	 * Minute is the polling rate as a count per minute. MinuteDesc is its text.
	 */
	public int Minute;// 次/分钟

	/**
	 * 轮训速度 ： 次/分钟 ； 次/天 =次/每天
	 */
	public String MinuteDesc;// 轮询次数 , 2次/分 ；

	public String MinuteRanage;// 10-120 分钟

}
