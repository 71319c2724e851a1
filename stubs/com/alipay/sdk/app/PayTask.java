package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, the billing service. There is no Alipay here, so every
 * payment ends as if the user left without paying: pay answers at once with the status string
 * "resultStatus={6001};memo={...};result={}" that the app's payment code parses. Only a test
 * may make it answer paid (status 9000), through answerPaid from a test class in this package;
 * no start, setting or app code can.
 */
public class PayTask
{
    static final String STATUS_PAID = "9000";
    static final String STATUS_UNPAID = "6001";

    private static boolean paid;
    private static String lastOrderInfo;

    public PayTask(Activity activity)
    {
    }

    /** Answers the order; called off the main thread, as it would block on the pay screen. */
    public String pay(String orderInfo, boolean showLoading)
    {
        lastOrderInfo = orderInfo;
        if (paid)
        {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={}";
        }
        return "resultStatus={" + STATUS_UNPAID + "};memo={用户中途取消};result={}";
    }

    /** For tests only: whether later payments are answered paid. */
    static void answerPaid(boolean answerPaid)
    {
        paid = answerPaid;
    }

    /** For tests only: the order string of the last payment, or null. */
    static String lastOrderInfo()
    {
        return lastOrderInfo;
    }
}
