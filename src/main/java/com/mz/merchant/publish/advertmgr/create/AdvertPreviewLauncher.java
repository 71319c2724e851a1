/*
 * Static helpers that start the advert preview screen or the other-advert detail screen. Each
 * passes the advert data or code together with a look_type number, which the fixed-type wrappers
 * choose for the caller.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mz.merchant.publish.advertmgr.AdvertPreviewDetailActivity;

/**
 * 启动广告预览详情页
 *
 */
public class AdvertPreviewLauncher {

    /**
     * 预览
     */
    public static void openPreview(Context context, int lookType, AdvertModuleDetailBean data) {
        // The caller must pass an Activity, because the context is cast to Activity before
        // startActivity and any other Context throws ClassCastException.
        Intent intent = new Intent(context, AdvertPreviewDetailActivity.class);
        intent.putExtra("preview_advert_data", data);
        intent.putExtra("look_type", lookType);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 他人广告
     */
    public static void openOtherDetail(Context context, long advertCode) {
        // Other adverts are sent by code only, with look_type fixed at 50.
        Intent otherIntent = new Intent(context, OtherAdvertDetailActivity.class);
        otherIntent.putExtra("advert_code", advertCode);
        otherIntent.putExtra("look_type", 50);
        ((Activity) context).startActivity(otherIntent);
    }

    /**
     * 广告预览
     */
    public static void openPreview(Context context, AdvertModuleDetailBean advertData) {
        // Each wrapper only fixes the look_type passed to openPreview: advert 12, silver 10,
        // red-packet throw 11.
        openPreview(context, 12, advertData);
    }

    /**
     * 银元投放预览
     */
    public static void openSilverPreview(Context context, AdvertModuleDetailBean advertData) {
        openPreview(context, 10, advertData);
    }

    /**
     * 红包投放预览
     */
    public static void openThrowPreview(Context context, AdvertModuleDetailBean advertData) {
        openPreview(context, 11, advertData);
    }
}
