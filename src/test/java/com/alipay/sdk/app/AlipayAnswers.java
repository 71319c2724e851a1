package com.alipay.sdk.app;

/**
 * For tests only: makes the Alipay stand-in answer paid or unpaid.
 */
public class AlipayAnswers
{
    public static void paid(boolean paid)
    {
        PayTask.answerPaid(paid);
    }

    public static String lastOrderInfo()
    {
        return PayTask.lastOrderInfo();
    }
}
