/*
 * Callbacks a caller implements to hear the start, failure, success or cancellation of one image
 * load, each given the image address and the target view.
 */
package com.mz.platform.util.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载过程的回调，在主线程执行；只加载不显示时view为null
 */
public interface ImageLoadingListener
{
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
