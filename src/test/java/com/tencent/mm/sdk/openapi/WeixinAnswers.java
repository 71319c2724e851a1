package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * For tests only: makes the WeChat stand-in answer paid or cancelled.
 */
public class WeixinAnswers
{
    public static void paid(boolean paid)
    {
        WXAPIFactory.answerPaid(paid);
    }

    public static PayReq lastReq()
    {
        return WXAPIFactory.lastReq();
    }
}
