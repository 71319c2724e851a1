package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult, the answer to a search for one place's
 * details. The app asks for none, so none is ever made; the type is here for the listener.
 */
public class PoiDetailResult extends SearchResult
{
}
