/*
 * One targeting area; PutRegionalType decides which fields carry data.
 */
package com.mz.platform.common.area;

import com.mz.platform.base.BaseBean;

/**
 * 一个地域：地图上选的位置（含半径），或定向投放的省、市、区县
 */
public class AreaBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    /**
     * 定向方式 1:所有地区 2:按省 3:按市 4:按区县 5:按范围
     */
    public int PutRegionalType;

    /**
     * 位置来源，2:地图选点
     */
    public int LocationType;

    public int ProvinceId;
    public String Province;
    public int CityId;
    public String City;
    public int DistrictId;
    public String District;

    /**
     * 详细地址
     */
    public String DetailAddress;

    /**
     * The map point of the area. Together with Range it marks the circle for type 5 areas chosen
     * on the map.
     */
    public double Lat;
    public double Lng;

    /**
     * 范围半径，单位米
     */
    public int Range;
}
