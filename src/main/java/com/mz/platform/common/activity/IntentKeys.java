/*
 * Intent extra keys for passing an advert's id and type between screens.
 */
package com.mz.platform.common.activity;

/**
 * 平台界面之间传参用的Intent键
 */
public class IntentKeys
{
    public static final String ADVERT_ID = "advert_id";

    public static final String ADVERT_TYPE = "advert_type";
}
