package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi, the place label a user taps on a drawn map. This map
 * draws no labels, so none is ever tapped; the type is here for OnMapClickListener.
 */
public class MapPoi
{
}
