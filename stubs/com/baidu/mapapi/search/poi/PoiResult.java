package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult: one page of the places a search found.
 */
public class PoiResult extends SearchResult
{
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois)
    {
        this.pois = pois;
        if (!pois.isEmpty())
        {
            error = ERRORNO.NO_ERROR;
        }
    }

    /** The places of this page; empty, with RESULT_NOT_FOUND, when the search found none. */
    public List<PoiInfo> getAllPoi()
    {
        return pois;
    }
}
