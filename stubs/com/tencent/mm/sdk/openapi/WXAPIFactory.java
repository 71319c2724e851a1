package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and, inside, the WeChat client as a billing service.
 * The client is new enough to pay, but there is no WeChat here, so every payment ends as if the
 * user left without paying: the activity that sent the request is started again, on the main
 * thread, with FLAG_ACTIVITY_SINGLE_TOP and CLEAR_TOP and the int extra "ERRCODE" = -2 (cancelled),
 * which is what the app's payment screens read in onNewIntent. (Under Robolectric, a test takes
 * that intent from the started activities and hands it to the activity's controller.) Only a
 * test may make it answer paid (ERRCODE 0), through answerPaid from a test class in this package;
 * no start, setting or app code can.
 */
public class WXAPIFactory
{
    public static final String EXTRA_ERRCODE = "ERRCODE";
    static final int ERRCODE_PAID = 0;
    static final int ERRCODE_CANCELLED = -2;
    /** The level the stand-in client reports: the lowest that supports payment. */
    static final int CLIENT_API_LEVEL = 0x22000001;

    private static boolean paid;
    private static PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId)
    {
        return new Client(context);
    }

    /** For tests only: whether later payments are answered paid. */
    static void answerPaid(boolean answerPaid)
    {
        paid = answerPaid;
    }

    /** For tests only: the last request sent, or null. */
    static PayReq lastReq()
    {
        return lastReq;
    }

    private static class Client implements IWXAPI
    {
        private final Context context;
        private String registeredAppId;

        Client(Context context)
        {
            this.context = context;
        }

        @Override
        public int getWXAppSupportAPI()
        {
            return CLIENT_API_LEVEL;
        }

        @Override
        public boolean registerApp(String appId)
        {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req)
        {
            if (registeredAppId == null)
            {
                return false;
            }
            lastReq = req;
            final Intent answer = new Intent(context, context.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            answer.putExtra(EXTRA_ERRCODE, paid ? ERRCODE_PAID : ERRCODE_CANCELLED);
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    context.startActivity(answer);
                }
            });
            return true;
        }
    }
}
