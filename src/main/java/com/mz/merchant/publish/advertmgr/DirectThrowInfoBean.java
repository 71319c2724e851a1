/*
 * Holds the settings of a direct throw: its time window, mode and quantities, a random range, a
 * members-only flag, the products thrown and the target audience. equals tells whether two such
 * settings match field by field.
 */
package com.mz.merchant.publish.advertmgr;

import android.text.TextUtils;

import com.mz.merchant.publish.advertmgr.create.PrdouctListBean;
import com.mz.platform.base.BaseBean;
import com.mz.platform.util.BeanListComparator;

import java.util.ArrayList;

/**
 * 功能：直接投放信息
 */
public class DirectThrowInfoBean extends BaseBean {
    private static final long serialVersionUID = 7354368781621428403L;
    // 投放开始时间
    public String StartTime;
    // 投放结束时间
    public String EndTime;
    // 投放方式
    public int ThrowMode;
    // 投放数量(人数或次数)
    public int ThrowQty;
    // 参与人数
    public int ThrowUserQty;
    // 随机投放范围最小值
    public int RangeMin;
    // 随机投放范围最大值
    public int RangeMax;
    // 是否只投放给会员看
    public boolean OnlySendVip;
    // 专项投放
    public ArrayList<PrdouctListBean> ProductList;
    // 目标对象
    public DirectThrowTargetBean ThrowTarget;

    /**
     * Compares the two time strings with TextUtils.equals, which treats two nulls as equal, and
     * each numeric or boolean field with ==. It then hands ProductList and ThrowTarget to
     * BeanListComparator, whose checkBean decides when two entries match. The && chain stops at
     * the first difference, so the comparators run only when all the simple fields agree. The
     * argument is dereferenced directly, so passing null throws NullPointerException.
     */
    public boolean equals(DirectThrowInfoBean info) {
        return TextUtils.equals(StartTime, info.StartTime) && TextUtils.equals(EndTime, info.EndTime)
                && (ThrowMode == info.ThrowMode) && (ThrowQty == info.ThrowQty) && (ThrowUserQty == info.ThrowUserQty)
                && (RangeMin == info.RangeMin) && (RangeMax == info.RangeMax) && (OnlySendVip == info.OnlySendVip)
                && new BeanListComparator<PrdouctListBean>(ProductList, info.ProductList) {
            @Override
            public boolean checkBean(PrdouctListBean t0, PrdouctListBean t1) {
                // Products match on code and throw count only; other PrdouctListBean fields are
                // ignored.
                return (t0.ProductCode == t1.ProductCode) && (t0.ThrowCount == t1.ThrowCount);
            }
        }.check()
                && new BeanListComparator<DirectThrowTargetBean>(ThrowTarget, info.ThrowTarget) {
            @Override
            public boolean checkBean(DirectThrowTargetBean t0, DirectThrowTargetBean t1) {
                // Targets match only when all six audience flags agree.
                return (t0.CollectedSilverAdvert == t1.CollectedSilverAdvert)
                        && (t0.CollectedSilverProduct == t1.CollectedSilverProduct)
                        && (t0.CollectedBrandProduct == t1.CollectedBrandProduct)
                        && (t0.FollowingOrg == t1.FollowingOrg)
                        && (t0.ExchangedBrandProduct == t1.ExchangedBrandProduct)
                        && (t0.ExchangedSilverProduct == t1.ExchangedSilverProduct);
            }
        }.check();
    }
}
