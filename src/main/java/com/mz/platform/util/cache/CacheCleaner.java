/*
 * Removes the two WebView cache databases by file name, then passes the image cache path to
 * CacheUtils.deleteDir.
 */
package com.mz.platform.util.cache;

import android.content.Context;

import com.mz.platform.util.CacheUtils;

/**
 * 清除应用中网页和图片留下的缓存
 */
public class CacheCleaner
{
    /**
     * 删除WebView的缓存库和图片缓存目录的内容，应在后台线程调用
     */
    public static void clean(Context context)
    {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        CacheUtils.deleteDir(CacheUtils.getImageCachePath());
    }
}
