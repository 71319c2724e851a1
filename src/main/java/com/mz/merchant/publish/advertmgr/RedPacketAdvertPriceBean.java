/*
 * Holds the pricing inputs for red packet advert plays. These are the minimum, maximum and default
 * play counts, the unit price, the exchange unit name and value, and two bonus figures.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 计算播放定价实体对象
 */
public class RedPacketAdvertPriceBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	/**
	 * 最小播放次数
	 */
	public int MinCount;

	/**
	 * 最大播放次数
	 */
	public int MaxCount;

	/**
	 * 默认播放次数
	 */
	public int DefaultCount;
	/**
	 * 播放单价（精确到分）
	 */
	public double Price;
	/**
	 * 单位名称（只有兑换业务类型时该值才有意义）
	 */
	public String UnitName;

	/**
	 * 一单位对应多少玩家货币
	 */
	public int UnitValue;

	public double BonusStart;

	public double BonusRate;

}
