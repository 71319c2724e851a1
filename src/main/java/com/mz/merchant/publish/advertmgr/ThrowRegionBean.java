/*
 * Describes one target area for an advert throw: named and numbered province, city and district,
 * plus address, coordinates and range.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

public class ThrowRegionBean extends BaseBean {

	private static final long serialVersionUID = -8693583128752383701L;
	public String Province;
	public String City;
	public String District;
	public String Address;
	public int RegionType;
	public int ProvinceId;
	public int CityId;
	public int DistrictId;
	public double Lng;
	public double Lat;
	public int Range;
}
