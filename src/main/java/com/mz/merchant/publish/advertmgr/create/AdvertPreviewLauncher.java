package com.mz.merchant.publish.advertmgr.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动广告预览详情页
 *
 */
public class AdvertPreviewLauncher {

    /**
     * 预览
     */
    public static void openPreview(Context context, int lookType, AdvertModuleDetailBean data) {
        // The context must be an Activity, or the cast below throws.
        Intent intent = new Intent(context, AdvertPreviewDetailActivity.class);
        intent.putExtra("preview_advert_data", data);
        intent.putExtra("look_type", lookType);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 他人广告
     */
    public static void openOtherDetail(Context context, long advertCode) {
        Intent otherIntent = new Intent(context, OtherAdvertDetailActivity.class);
        otherIntent.putExtra("advert_code", advertCode);
        // The other-advert screen always gets look_type 50.
        otherIntent.putExtra("look_type", 50);
        ((Activity) context).startActivity(otherIntent);
    }

    /**
     * 预览-A
     */
    public static void openPreviewLookA(Context context, AdvertModuleDetailBean advertData) {
        // Each wrapper only fixes the look_type passed to openPreview: A is 12, B is 10, C is 11.
        openPreview(context, 12, advertData);
    }

    /**
     * 预览-B
     */
    public static void openPreviewLookB(Context context, AdvertModuleDetailBean advertData) {
        openPreview(context, 10, advertData);
    }

    /**
     * 预览-C
     */
    public static void openPreviewLookC(Context context, AdvertModuleDetailBean advertData) {
        openPreview(context, 11, advertData);
    }
}
