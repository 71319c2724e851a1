/*
 * Base class for API callbacks that HttpClient runs on the main thread, with an owner check that
 * suppresses callbacks for closed screens.
 */
package com.mz.platform.util.http;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

/**
 * 请求结果的回调，在主线程执行。
 * onSuccess得到整个返回体 {"Code":0,"Desc":"","Data":...}；
 * onFailure得到HTTP状态码（Code不为0时是200，连不上服务器时是0）和返回的原文，可交给ShareApi.extractErrorMessage。
 * owner（Activity、Fragment、Adapter...）已关闭或移除时不再回调。
 */
public abstract class ResponseCallback<T extends JSONObject>
{
    private final Object owner;

    public ResponseCallback(Object owner)
    {
        this.owner = owner;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(int statusCode, String responseText);

    boolean isOwnerAlive()
    {
        // An Activity counts as dead once it is finishing or destroyed.
        if (owner instanceof Activity)
        {
            return !((Activity) owner).isFinishing() && !((Activity) owner).isDestroyed();
        }
        if (owner instanceof Fragment)
        {
            // A support Fragment counts as dead once getActivity returns null.
            return ((Fragment) owner).getActivity() != null;
        }
        // Any other owner, including null, always counts as alive.
        return true;
    }
}
