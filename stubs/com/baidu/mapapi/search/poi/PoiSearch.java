package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch: answers, on the main thread, with the places of
 * the map data (SearchData) whose name or address holds the keyword, PAGE_SIZE to a page, and
 * with RESULT_NOT_FOUND when none does.
 */
public class PoiSearch
{
    public static final int PAGE_SIZE = 10;

    private OnGetPoiSearchResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private PoiSearch()
    {
    }

    public static PoiSearch newInstance()
    {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener)
    {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option)
    {
        return answer(SearchData.find(option.keyword, option.city), 0);
    }

    public boolean searchNearby(PoiNearbySearchOption option)
    {
        if (option.location == null)
        {
            return false;
        }
        // A nearby search here has no radius: every matching place in the data is a candidate and
        // is only ordered by distance, whereas the SDK's nearby search keeps to a circle around
        // the point.
        List<SearchData.Place> places = SearchData.find(option.keyword, null);
        SearchData.sortByDistance(places, option.location);
        return answer(places, option.pageNum);
    }

    public void destroy()
    {
        destroyed = true;
        listener = null;
    }

    private boolean answer(List<SearchData.Place> places, int pageNum)
    {
        if (destroyed)
        {
            return false;
        }
        // A negative or past-the-end page gives an empty page with RESULT_NOT_FOUND.
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (int i = pageNum * PAGE_SIZE; i >= 0 && i < places.size()
                && page.size() < PAGE_SIZE; i++)
        {
            page.add(places.get(i).toPoiInfo());
        }
        final PoiResult result = new PoiResult(page);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
