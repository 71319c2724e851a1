/*
 * Callback pair that HttpClient.download runs on the main thread, reporting either the downloaded
 * file or the failing status and reply text.
 */
package com.mz.platform.util.http;

/**
 * 下载的回调，在主线程执行。
 * onFailure得到HTTP状态码（连不上服务器时是0）和返回的原文，可交给ShareApi.extractErrorMessage。
 */
public abstract class DownloadCallback<T>
{
    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(int statusCode, String responseText);
}
