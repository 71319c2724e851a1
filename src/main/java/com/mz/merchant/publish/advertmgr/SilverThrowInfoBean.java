/*
 * Holds silver advert throw settings: dates, gold and product amounts, products, shop, targets,
 * regions and per-throw and daily numbers. equals(SilverThrowInfoBean) checks the scalar fields
 * first, then ShopInfo by presence and ShopId. It then checks ProductList entries by ProductCode
 * and ThrowCount, and finally mThrowTarget through ThrowTargetBean.equals. It overloads rather
 * than overrides Object.equals, so hash-based collections and equals(Object) calls do not use it.
 */
package com.mz.merchant.publish.advertmgr;

import android.text.TextUtils;

import com.mz.merchant.publish.advertmgr.create.PrdouctListBean;
import com.mz.merchant.publish.advertmgr.create.ShopInfoBean;
import com.mz.platform.base.BaseBean;
import com.mz.platform.util.BeanListComparator;

import java.util.ArrayList;

public class SilverThrowInfoBean extends BaseBean
{

	private static final long serialVersionUID = 7822758677886112299L;

	/* 开始日期 */
	public String StartTime;
	/* 截止日期 */
	public String EndTime;
	/* 充值金额 */
	public double TotalGold;
	/* 播放次数 */
	public long PlayTimes;
	/**
	 * 产品计数
	 */
	public int ProductCount;
	/* 金额汇总 */
	public double ProductAmount;
	/* 产品列表 */
	public ArrayList<PrdouctListBean> ProductList;
	/* 商家/用户/粉宝圈/红包 */
	public ShopInfoBean ShopInfo;
	/* 投放目标 */
	public ThrowUserBean ThrowTarget;
	// 投放微粉
	public boolean IsThrowFollower;
	public ArrayList<ThrowRegionBean> ThrowRegion;//粉宝圈定位

	public int SingleNumber;

	/**
	 * 每日投放数量
	 */
	public int DailyNumber;
	/**
	 * 投放记录编号
	 * */
	public long AdvertCode;

	/**
	 * 转换商家后台数据中的投放目标
	 */
	public transient ThrowTargetBean mThrowTarget;

	/**
	 * PlayTimes, ThrowTarget, ThrowRegion and AdvertCode are not compared here, so settings that
	 * differ only in those fields count as equal.
	 */
	public boolean equals(SilverThrowInfoBean silverBean)
	{
		// TotalGold and ProductAmount are doubles compared exactly with ==.
		if (TextUtils.equals(this.StartTime, silverBean.StartTime)
				&& TextUtils.equals(this.EndTime, silverBean.EndTime)
				&& this.TotalGold == silverBean.TotalGold
				&& this.ProductCount == silverBean.ProductCount
				&& this.ProductAmount == silverBean.ProductAmount
				&& this.SingleNumber == silverBean.SingleNumber
				&& this.DailyNumber == silverBean.DailyNumber
				&& this.IsThrowFollower == silverBean.IsThrowFollower
		)
		{
			// If exactly one side has ShopInfo, the result is false. If both lack it, comparison
			// continues. If both have it, only a different ShopId makes the result false.
			if ((this.ShopInfo != null && silverBean.ShopInfo == null)
					|| (this.ShopInfo == null && silverBean.ShopInfo != null))
			{
				return false;
			} else if (this.ShopInfo == null && silverBean.ShopInfo == null)
			{
				// 均为空时视为相同
			} else if (this.ShopInfo != null && silverBean.ShopInfo != null
					&& this.ShopInfo.ShopId != silverBean.ShopInfo.ShopId) // 企业店铺编号
			{
				return false;
			}

			// list
			BeanListComparator<PrdouctListBean> prodListEquals = new BeanListComparator<PrdouctListBean>(
					this.ProductList, silverBean.ProductList)
			{
				@Override
				public boolean checkBean(PrdouctListBean t1, PrdouctListBean t2)
				{
					return t1.ProductCode == t2.ProductCode
							&& t1.ThrowCount == t2.ThrowCount
					;
				}
			};

			if (!prodListEquals.check())
			{
				return false;
			}

			// The transient mThrowTarget is compared here rather than ThrowTarget, so the result
			// depends on what mThrowTarget holds on each side.
			BeanListComparator<ThrowTargetBean> throwTargetEquals = new BeanListComparator<ThrowTargetBean>(
					this.mThrowTarget, silverBean.mThrowTarget)
			{
				@Override
				public boolean checkBean(ThrowTargetBean t1, ThrowTargetBean t2)
				{
					return t1.equals(t2);
				}
			};

			if (!throwTargetEquals.check())
			{
				return false;
			}

			return true;
		}
		return false;
	}
}
