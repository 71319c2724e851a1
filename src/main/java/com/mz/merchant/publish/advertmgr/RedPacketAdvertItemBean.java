/*
 * Carries one red packet advert throw record for listing. It holds throw and advert codes, name,
 * cover picture, play flag, reward status, throw and open counts, reward rate, version, type and
 * several time strings. It contains public fields only and no logic.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

public class RedPacketAdvertItemBean extends BaseBean
{

	private static final long serialVersionUID = 6900091267673001535L;
	/**
	 * 投放编号
	 */
	public long ThrowCode;
	/**
	 * 广告编号
	 */
	public long AdvertCode;

	/**
	 * 广告名称
	 */
	public String AdvertName;
	/**
	 * 是否正在播放
	 */
	public boolean IsPaly;

	/**
	 * 封面图片
	 */
	public String PictureUrl;
	/**
	 * 奖励状态
	 */
	public int Status;

	/**
	 * 投放次数
	 */
	public int ThrowCount;
	/**
	 * 版本Id
	 */
	public int VersionId;
	/**
	 * 投放类型
	 */
	public int ThrowType;

	/**
	 * 投放时间
	 */
	public String ThrowTime;
	/**
	 * 开打次数
	 */
	public int OpenCount;
	/**
	 * 奖励汇率汇
	 */
	public String OpenRate;

	/**
	 * 投放日期
	 */
	public String AdvertTime;

	/**
	 * 开始时间
	 */
	public String StartTime;

	/**
	 * 结束时间
	 */
	public String EndTime;
	

	
}
