package com.alipay.sdk.app;

/** For the club order tests: lets the Alipay stand-in answer paid, then unpaid again. */
public class ClubPayAnswer
{
    public static void paid(boolean paid)
    {
        PayTask.answerPaid(paid);
    }
}
