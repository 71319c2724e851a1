package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * One row of the silver advert list. ShowTime is a count but is typed String, and RemainTime is
 * also a string.
 */
public class SilverAdvertBean extends BaseBean
{
	private static final long serialVersionUID = 1L;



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
	 * 封面图片
	 */
	public String PictureUrl;

	/**
	 * 投放日期 =投放时间
	 */
	public String ThrowTime;
	/**
	 * 投放时间 =投放日期
	 */
	public String AdvertTime;

	/**
	 * 广告版本Id
	 */
	public int VersionId;
	/**
	 * 是否正在播放
	 */
	public boolean IsPaly;

	/**
	 * 广告类型
	 */
	public int AdvertType;
	/**
	 * 播放次数
	 */
	public int PlayCount;

	/**
	 * 展示次数
	 */
	public String ShowTime;

	/**
	 * 剩余投放时间
	 */
	public String RemainTime;

	/**
	 * 播放人数
	 */
	public int PlayUserCount;
}
