/*
 * Holds a normal advert throw configuration and compares two configurations.
 * equals(NormalThrowInfoBean) overloads rather than overrides Object.equals, so hash-based
 * collections and equals(Object) calls do not use it. It first checks the dates null-safely with
 * TextUtils.equals, then ClientType and ThrowQty. It then checks ProductList entries through
 * BeanListComparator, and finally ThrowTarget through ThrowTargetBean.equals, returning false at
 * the first mismatch.
 */
package com.mz.merchant.publish.advertmgr;

import android.text.TextUtils;

import com.mz.merchant.publish.advertmgr.create.PrdouctListBean;
import com.mz.platform.base.BaseBean;
import com.mz.platform.util.BeanListComparator;

import java.util.ArrayList;

public class NormalThrowInfoBean extends BaseBean
{
	private static final long serialVersionUID = 7354368781621428403L;

	/* 开始日期 */
	public String StartTime;
	/* 截止日期 */
	public String EndTime;
	/* 投放类型 */
	public int ClientType;
	/* 投放总量 */
	public int ThrowQty;
	/* 投放产品 */
	public ArrayList<PrdouctListBean> ProductList;
	/* 投放目标用户 */
	public ThrowTargetBean ThrowTarget;
	
	
	public boolean equals(NormalThrowInfoBean normalBean) {
		if (TextUtils.equals(this.StartTime, normalBean.StartTime)
				&& TextUtils.equals(this.EndTime, normalBean.EndTime)
				&& this.ClientType == normalBean.ClientType
				&& this.ThrowQty == normalBean.ThrowQty) 
		{
			//list
			BeanListComparator<PrdouctListBean> prodListEquals = new BeanListComparator<PrdouctListBean>(
					this.ProductList, normalBean.ProductList) {
				@Override
				public boolean checkBean(PrdouctListBean t1, PrdouctListBean t2) {
					// Only ProductCode and ThrowCount decide whether two product entries match.
					// Other product fields do not affect the result.
					return t1.ProductCode == t2.ProductCode
							&& t1.ThrowCount == t2.ThrowCount
							;
				}
			};
			if (!prodListEquals.check()) {
				return false;
			}
			BeanListComparator<ThrowTargetBean> throwTargetEquals = new BeanListComparator<ThrowTargetBean>(
					this.ThrowTarget, normalBean.ThrowTarget) {
				@Override
				public boolean checkBean(ThrowTargetBean t1, ThrowTargetBean t2) {
					return t1.equals(t2);
				}
			};
			if (!throwTargetEquals.check()) {
				return false;
			}
			return true;
		}
		return false;
	}
}
