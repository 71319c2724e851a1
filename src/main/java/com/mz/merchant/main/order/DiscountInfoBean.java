package com.mz.merchant.main.order;

import com.mz.platform.base.BaseBean;

/**
 * 交易优惠信息
 */
public class DiscountInfoBean extends BaseBean {

	/**
	 * 优惠类型
	 */
	public int Type;

	/**
	 * 优惠金额
	 */
	public double Amount;

	/**
	 * 银鼎币数量
	 */
	public double Silver;

	/**
	 * 优惠类型内容
	 */
	public String Content;

}
