package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon. Nothing draws it here, so it
 * keeps nothing of the drawable or view it was made from.
 */
public class BitmapDescriptor
{
    BitmapDescriptor()
    {
    }
}
