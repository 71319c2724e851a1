/*
 * Six flags that choose which users a direct throw targets, based on past collections, follows and
 * exchanges; DirectThrowInfoBean.equals compares all six.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 功能：直接投放的人群下的目标对象
 */
public class DirectThrowTargetBean extends BaseBean {
	private static final long serialVersionUID = 3682741350231547658L;
	public boolean CollectedSilverAdvert;// 收藏过银币广告
	public boolean CollectedSilverProduct;// 收藏过银币商品
	public boolean CollectedBrandProduct;// 收藏过品牌折扣
	public boolean FollowingOrg;// 关注本机构
	public boolean ExchangedBrandProduct;// 兑换过品牌折扣
	public boolean ExchangedSilverProduct;// 兑换过银币商品
}
