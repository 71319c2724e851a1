package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI, the link to the WeChat client; WXAPIFactory makes it.
 */
public interface IWXAPI
{
    /** The API level of the installed WeChat client. */
    int getWXAppSupportAPI();

    boolean registerApp(String appId);

    /** Hands the request to WeChat; the answer comes back later to the activity that asked. */
    boolean sendReq(PayReq req);
}
