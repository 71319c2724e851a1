package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's SuggestionSearch: offers, on the main thread, the names of
 * the places in the map data (SearchData) that match the typed text, at most MAX_SUGGESTIONS.
 */
public class SuggestionSearch
{
    public static final int MAX_SUGGESTIONS = 10;

    private OnGetSuggestionResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private SuggestionSearch()
    {
    }

    public static SuggestionSearch newInstance()
    {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener)
    {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option)
    {
        if (destroyed)
        {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (SearchData.Place place : SearchData.find(option.keyword, option.city))
        {
            if (list.size() == MAX_SUGGESTIONS)
            {
                break;
            }
            // Only key, city and district are filled; the SDK's SuggestionInfo also gives the
            // place's point and uid, which this stub lacks.
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.district = place.district;
            list.add(info);
        }
        final SuggestionResult result = new SuggestionResult(list);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy()
    {
        destroyed = true;
        listener = null;
    }
}
