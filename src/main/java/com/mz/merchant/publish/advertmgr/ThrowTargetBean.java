/*
 * Groups where an advert is thrown, as a list of regions, and whom it targets, as one user
 * profile, and compares two targets field by field.
 */
package com.mz.merchant.publish.advertmgr;

import android.text.TextUtils;

import com.mz.platform.base.BaseBean;
import com.mz.platform.util.BeanListComparator;

import java.util.ArrayList;

/**
 * 广告投放目标
 */
public class ThrowTargetBean extends BaseBean {

	private static final long serialVersionUID = -7669216573055356269L;
	public ArrayList<ThrowRegionBean> ThrowRegion;
	public ThrowUserBean ThrowUser;

	/**
	 * Regions match on every field of ThrowRegionBean, with Lng and Lat compared by exact double
	 * equality, so even tiny coordinate drift counts as a change. The && short-circuits, so the
	 * user comparator is built only when the regions already match.
	 */
	public boolean equals(final ThrowTargetBean other) {
		return new BeanListComparator<ThrowRegionBean>(this.ThrowRegion, other.ThrowRegion) {
			@Override
			public boolean checkBean(ThrowRegionBean dest, ThrowRegionBean source) {
				return TextUtils.equals(dest.Province, source.Province)
						&& TextUtils.equals(dest.City, source.City)
						&& TextUtils.equals(dest.District, source.District)
						&& TextUtils.equals(dest.Address, source.Address)
						&& dest.RegionType == source.RegionType
						&& dest.ProvinceId == source.ProvinceId
						&& dest.CityId == source.CityId
						&& dest.DistrictId == source.DistrictId
						&& dest.Lng == source.Lng
						&& dest.Lat == source.Lat
						&& dest.Range == source.Range;
			}
		}.check() 
			&& new BeanListComparator<ThrowUserBean>(this.ThrowUser, other.ThrowUser) {
			@Override
			public boolean checkBean(ThrowUserBean dest, ThrowUserBean source) {
				return dest.Gender == source.Gender
						&& dest.MinAge == source.MinAge
						&& dest.MaxAge == source.MaxAge
						&& dest.MinYearlyIncome == source.MinYearlyIncome
						&& dest.MaxYearlyIncome == source.MaxYearlyIncome;
			}
		}.check();
	}
}
