package com.alibaba.sdk.android.man;

/**
 * Stand-in for the Alibaba mobile analytics (MAN) SDK's MANService: gives the analytics object.
 */
public class MANService
{
    private final MANAnalytics analytics = new MANAnalytics();

    MANService()
    {
    }

    public MANAnalytics getMANAnalytics()
    {
        return analytics;
    }
}
