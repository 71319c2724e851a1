package com.mz.merchant.club.localclub;

import com.mz.platform.base.BaseBean;

/**
 * 积分和股份明细条目数据
 * 
 */

public class SharesIntegralDetailBean extends BaseBean {
	/** 积分or股份 */
	public int String;
	/** 日期 */
	public String Date;
	/** 增加or减少 */
	public int Type;
	/** 股权金额 */
	public double Value;
}
