package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchData;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: a reverse geocode answers, on the main thread,
 * with the address of the nearest place in the map data (SearchData) within its range, or with
 * RESULT_NOT_FOUND when no place is that near.
 */
public class GeoCoder
{
    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GeoCoder()
    {
    }

    public static GeoCoder newInstance()
    {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener)
    {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option)
    {
        if (option == null || option.location == null)
        {
            return false;
        }
        SearchData.Place place = SearchData.nearest(option.location);
        final ReverseGeoCodeResult result;
        if (place == null)
        {
            result = new ReverseGeoCodeResult(null, null, option.location);
        } else
        {
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = place.province;
            detail.city = place.city;
            detail.district = place.district;
            result = new ReverseGeoCodeResult(place.address, detail, option.location);
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy()
    {
        listener = null;
    }
}
