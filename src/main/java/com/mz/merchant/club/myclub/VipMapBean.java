package com.mz.merchant.club.myclub;

import com.mz.merchant.main.profit.ShopBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * One shop on the map, with coordinates in Lat and Lng. SubVipMapList holds the shops under it.
 */
public class VipMapBean extends BaseBean{
	public String ShopName;// 门店名称
	public long ShopId;// 门店Id
	public double Distance;// 距离
	public double Lat;// 纬度
	public double Lng;// 经度
	public int ShopCount;//门店数量
	public int OrderNum;//总订单数
	public String ShowNowShopName; // 当前显示的门店名称
	public List<ShopBean> SubVipMapList; // 地图下门店集合
}
