package com.tencent.mm.sdk.openapi;

/** For the club order tests: lets the WeChat stand-in answer paid, then unpaid again. */
public class ClubPayAnswer
{
    public static void paid(boolean paid)
    {
        WXAPIFactory.answerPaid(paid);
    }
}
