package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult, the answer to an address-to-point search.
 * The app asks for none, so none is ever made; the type is here for the listener.
 */
public class GeoCodeResult extends SearchResult
{
}
