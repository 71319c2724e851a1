package com.mz.merchant.club.buy;

import com.mz.platform.base.BaseBean;

/**
 * 支付结果通知Bean
 */
public class BuyNotifyBean extends BaseBean {
	
	/** 支付结果状态 */
	public int Status;

}
