/*
 * Draws the POIs of a stored Baidu search result as map markers and turns marker taps back into
 * result positions. setPoiResult stores the result, and addToMap creates one marker for each POI
 * that has a location and records it in markers. zoomToSpan fits the camera to those markers, and
 * onMarkerClick passes a tap on to onPoiClick. addToMap has to run before zoomToSpan or before
 * taps take effect, because both read the markers list that it fills. Here onPoiClick returns
 * false, so a tap stays unhandled unless that method is overridden.
 */
package com.mz.platform.common.area;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.mz.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一次POI搜索的结果标在地图上：每个有坐标的POI一个标记，点标记时回调onPoiClick(在结果中的下标)。
 * 要收到点击，须把它设为地图的OnMarkerClickListener。
 */
public class PoiOverlayManager implements BaiduMap.OnMarkerClickListener
{
    private final BaiduMap baiduMap;
    private PoiResult poiResult;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlayManager(BaiduMap baiduMap)
    {
        this.baiduMap = baiduMap;
    }

    public void setPoiResult(PoiResult poiResult)
    {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult()
    {
        return poiResult;
    }

    /**
     * 标出结果中的POI；标记的zIndex是它在结果中的下标。地图上原有的覆盖物由调用者清除。
     */
    public void addToMap()
    {
        // Clearing first drops markers from an earlier call so they no longer match taps; only
        // this bookkeeping is reset here.
        markers.clear();
        if (poiResult == null || poiResult.getAllPoi() == null)
        {
            return;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_position);
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++)
        {
            if (pois.get(i).location != null)
            {
                // zIndex carries the result index i, not the marker's place in markers, so POIs
                // skipped for lacking a location don't shift later indices: with POI 1 unlocated,
                // POI 2's marker still reports 2.
                markers.add((Marker) baiduMap.addOverlay(new MarkerOptions()
                        .position(pois.get(i).location).icon(icon).zIndex(i)));
            }
        }
    }

    /**
     * 移动并缩放地图，使所有标记都在视野内
     */
    public void zoomToSpan()
    {
        if (markers.isEmpty())
        {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers)
        {
            builder.include(marker.getPosition());
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Markers this manager did not create, such as other overlays on the same map, return
        // false without calling onPoiClick.
        return markers.contains(marker) && onPoiClick(marker.getZIndex());
    }

    /**
     * 点了第index个POI的标记；返回true表示已处理
     */
    public boolean onPoiClick(int index)
    {
        return false;
    }
}
