package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as the drawable resource
 * or the view it was made from, since nothing draws it here.
 */
public class BitmapDescriptor
{
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view)
    {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource, or 0 for an icon made from a view. */
    public int getResourceId()
    {
        return resourceId;
    }

    /** The view, or null for an icon made from a resource. */
    public View getView()
    {
        return view;
    }
}
