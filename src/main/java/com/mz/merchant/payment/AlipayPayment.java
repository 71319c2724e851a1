/*
 * Runs an Alipay SDK payment on a background thread and reports success or failure to a callback
 * on the main thread. pay2 starts a new thread that calls PayTask.pay with the order string, then
 * posts the raw result string to payHandler as message 1. The handler is built in the constructor;
 * it pulls resultStatus out of the semicolon-separated result and passes true to AlipayCallback
 * for 9000 or 8000, and false otherwise. The remaining overrides supply the name, tip, icon,
 * recommended flag and type string for the inherited payment way.
 */
package com.mz.merchant.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mz.merchant.R;

public class AlipayPayment extends PaymentWay {

    /**
     * Bound to the main looper in the constructor, so the callback runs on the UI thread whichever
     * thread sends the message.
     */
    private Handler payHandler;

    public AlipayPayment(Activity activity, final AlipayCallback callback) {
        super(activity);

        payHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String resultInfo = (String) msg.obj;
                // A null or unparsable result gives a null status, which matches neither code and
                // ends in onAlipayBack(false).
                String resultStatus = parseResultStatus(resultInfo);
                switch (msg.what) {
                    case 1:

                        // 9000、8000 都当作支付成功
                        if(TextUtils.equals(resultStatus, "9000")){

                            callback.onAlipayBack(true);
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {

                                callback.onAlipayBack(true);

                            } else {
                                callback.onAlipayBack(false);
                            }

                        }
                        break;
                    // pay2 sends only message 1; any other code is ignored.
                    default:
                        break;
                }
            };
        };
    }

    /**
     * 从SDK返回的字符串中取出resultStatus的值
     */
    private String parseResultStatus(String result) {
        String resultStatus = null;
        try {
            // Example: "resultStatus={abc};memo={}" splits into two parts, and the first yields
            // "abc". If several parts start with resultStatus, the last one wins. An exception,
            // such as from a null result, is printed and null is returned.
            String[] resultParams = result.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractField(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    extractField(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    extractField(resultParam, "memo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStatus;
    }

    /**
     * Returns the text between the "field={" prefix and the last closing brace in the part, e.g.
     * "memo={x}" with field memo gives "x". A part with no closing brace makes substring throw,
     * and parseResultStatus catches that.
     */
    private String extractField(String extract, String field) {
        String prefix = field + "={";
        int start = extract.indexOf(prefix);
        String result = extract.substring(start + prefix.length(), extract.lastIndexOf("}"));
        return result;
    }

    @Override
    protected int getNameRes() {
        return R.string.alipay_payment;
    }

    @Override
    protected int getTipRes() {
        return R.string.alipay_pay_tip;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.alipay_item_icon;
    }

    @Override
    protected boolean isRecommended() {
        return true;
    }

    @Override
    protected String getPayType() {
        return "alipay";
    }

    /**
     * PayTask.pay blocks until the SDK returns, so it runs on a new thread; the inherited context
     * must be an Activity, since it is cast for PayTask.
     */
    public void pay2(final String orderInfo){
        Runnable alipayRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // The true flag asks the SDK to show its own loading indicator while it works.
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(alipayRunnable);
        payThread.start();
    }

    public interface AlipayCallback{
        void onAlipayBack(boolean success);
    }
}
