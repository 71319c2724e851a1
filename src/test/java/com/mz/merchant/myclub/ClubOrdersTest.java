/*
 * Covers club orders from the order list to the detail, and from there payment, cancel and delete.
 * Paying goes through the Alipay and Weixin answer classes, whose paid flags the tests set.
 * orders() logs in and opens the list on a page built from ORDER. detail() answers the detail
 * request with ORDER and a chosen status, then opens the first row. With status 101 the detail
 * offers pay and cancel; with 504 it offers only delete. Results are handed back with returnResult
 * so the list loads again.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.AlipayAnswers;
import com.mz.merchant.R;
import com.mz.merchant.club.buy.OrderCheckActivity;
import com.mz.merchant.club.buy.OrderCheckResultActivity;
import com.mz.merchant.club.order.OrderManagementActivity;
import com.mz.merchant.club.order.OrderManagementDetailActivity;

import com.tencent.mm.sdk.openapi.WeixinAnswers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: club orders, their detail, cancel and delete, and paying one. Nothing in the program
 * starts the order list (it is joined through the manifest only), so the test starts it.
 */
public class ClubOrdersTest extends ClubTest
{
    /**
     * An unfinished JSON object. Callers append a Status value and the rest, as detail() does with
     * PayType 2, or splice in Qty, as orders() does.
     */
    static final String ORDER = "{\"OrderId\":41,\"OrderCode\":\"C041\",\"MemberName\":\"甲公司\",\"ProductName\":\"会员费\","
            + "\"Amount\":300,\"Status\":";

    @After
    public void unpaid()
    {
        // The paid flags are set through static calls, so they are reset after every test and
        // cannot carry into the next one.
        AlipayAnswers.paid(false);
        WeixinAnswers.paid(false);
    }

    private OrderManagementDetailActivity detail(OrderManagementActivity orders, int status) throws Exception
    {
        // PayType 2 is what the detail shows as 支付宝 and what the pay request sends back.
        answer("api/order_detail", ORDER + status + ",\"PayType\":2}");
        clickRow(orders, R.id.order_management, 0);
        return follow(orders, OrderManagementDetailActivity.class);
    }

    private OrderManagementActivity orders() throws Exception
    {
        logIn();
        // The replace inserts "Qty":1 before Amount, which the row shows as 数量：1. Status 101
        // closes the single order in the page.
        answer("api/order_management_list", "{\"PageIndex\":0,\"PageData\":[" + ORDER.replace("Amount", "Qty\":1,\"Amount") + "101}]}");
        return start(OrderManagementActivity.class);
    }

    /** Runs the main looper until the toast shows (the Alipay stand-in answers from its thread). */
    private static String toastAfterPay()
    {
        // At most 500 rounds of 10 ms, about five seconds. On a timeout or an interrupt, the
        // latest toast is returned anyway, possibly null, for the assertion to fail on.
        for (int i = 0; i < 500 && latestToast() == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        return latestToast();
    }

    @Test
    public void ordersAndAlipay() throws Exception
    {
        OrderManagementActivity orders = orders();
        // The first page is requested with pageIndex 0 as its only field.
        assertEquals("{pageIndex=0}", server.last("api/order_management_list").fields.toString());
        // allText joins the row's visible texts in layout order. Amount 300 is formatted with two
        // decimals as ￥300.00.
        assertEquals("订单编号：C041|待付款|会员费|甲公司|数量：1|￥300.00", allText(row(orders, R.id.order_management, 0)));

        OrderManagementDetailActivity detail = detail(orders, 101);
        assertEquals("{OrderId=41}", server.last("api/order_detail").fields.toString());
        assertEquals("甲公司", text(detail, R.id.management_detail_name));
        assertEquals("订单编号：C041", text(detail, R.id.management_detail_code));
        assertEquals(detail.getString(R.string.status_not_pay), text(detail, R.id.management_detail_status));
        assertEquals("支付宝", text(detail, R.id.management_detail_ways));
        assertEquals("￥300.00", text(detail, R.id.management_detail_cash));
        assertEquals(detail.getString(R.string.do_pay), text(detail, R.id.management_detail_btn1));
        // Status 101 also shows the second button, which cancelDeleteAndUnpaid uses to cancel.
        assertTrue(shown(detail, R.id.management_detail_btn2));

        click(detail, R.id.management_detail_btn1);
        OrderCheckActivity check = follow(detail, OrderCheckActivity.class);
        assertEquals("￥300.00", text(check, R.id.order_info_cash));
        assertEquals("会员费", text(check, R.id.order_info_product));
        assertEquals("订单编号：C041", text(check, R.id.order_info_code));
        // The pay reply carries a Token, and the Alipay flag is set before the bottom button is
        // clicked, so the payment succeeds and the pay screen finishes.
        answer("api/order_pay", "{\"PayId\":5,\"Token\":\"tok\"}");
        AlipayAnswers.paid(true);
        click(check, R.id.order_info_bottom_btn);
        // Fields arrive as strings: OrderId 41 and PayType 2, both taken from the order detail.
        assertEquals("41", server.last("api/order_pay").fields.get("OrderId"));
        assertEquals("2", server.last("api/order_pay").fields.get("PayType"));
        assertEquals(check.getString(R.string.pay_success), toastAfterPay());
        assertTrue(check.isFinishing());

        // paid: the detail closes with RESULT_OK and the list loads again
        returnResult(detail, check);
        assertTrue(detail.isFinishing());
        int loads = sent("api/order_management_list").size();
        // The reload is counted as one more list request once the detail's result reaches the
        // list.
        returnResult(orders, detail);
        assertEquals(loads + 1, sent("api/order_management_list").size());
    }

    @Test
    public void weixinToPayResult() throws Exception
    {
        OrderManagementActivity orders = orders();
        OrderManagementDetailActivity detail = detail(orders, 101);
        click(detail, R.id.management_detail_btn1);
        // The controller is kept so the pay screen can later receive the Weixin answer through
        // newIntent.
        ActivityController<OrderCheckActivity> controller = followController(detail, OrderCheckActivity.class);
        OrderCheckActivity check = controller.get();
        ((ViewGroup) check.findViewById(R.id.payment_layout)).getChildAt(4).performClick();
        // Child 4 of payment_layout picks Weixin, so the request carries PayType 4 and the reply
        // holds a WeixinPayload instead of a Token.
        answer("api/order_pay", "{\"PayId\":5,\"WeixinPayload\":{\"AppId\":\"wx1\",\"PrePayId\":\"pp\"}}");
        WeixinAnswers.paid(true);
        click(check, R.id.order_info_top_btn);
        assertEquals("4", server.last("api/order_pay").fields.get("PayType"));
        // The Weixin answer comes back as a started Intent with ERRCODE 0. Delivering it through
        // newIntent is what makes the pay screen show success.
        Intent answered = nextStarted(check);
        assertEquals(0, answered.getIntExtra("ERRCODE", -1));
        controller.newIntent(answered);
        settle();
        assertEquals(check.getString(R.string.pay_success), latestToast());

        // Answered before the result screen starts, because it requests the pay status on start.
        // Status 501 is shown as translation_success.
        answer("api/order_pay_status", "{\"Status\":501}");
        ActivityController<OrderCheckResultActivity> result = followController(check, OrderCheckResultActivity.class);
        OrderCheckResultActivity paid = result.get();
        // OrderSerialNo is the order code C041, and PaymentType is the chosen 4.
        assertEquals("{OrderSerialNo=C041, PaymentType=4, OrderType=0}", server.last("api/order_pay_status").fields.toString());
        assertEquals(paid.getString(R.string.translation_success), text(paid, R.id.check_result_status));
        assertEquals("甲公司", text(paid, R.id.check_result_name));
        assertEquals("微信", text(paid, R.id.check_result_ways));
        assertEquals("￥300.00", text(paid, R.id.check_result_cash));
        // right_view closes the result screen with RESULT_OK. The pay screen passes that on with
        // buyExtraKey 4.
        click(paid, R.id.right_view);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        returnResult(check, paid);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals(4, shadowOf(check).getResultIntent().getIntExtra("buyExtraKey", 0));
    }

    @Test
    public void cancelDeleteAndUnpaid() throws Exception
    {
        OrderManagementActivity orders = orders();
        OrderManagementDetailActivity detail = detail(orders, 101);

        // unpaid and refused payments keep the pay screen open
        click(detail, R.id.management_detail_btn1);
        OrderCheckActivity check = follow(detail, OrderCheckActivity.class);
        // A refusal with code 300 toasts the server's message and leaves the pay screen open.
        refuse("api/order_pay", 300, "订单已关闭");
        click(check, R.id.order_info_bottom_btn);
        assertEquals("订单已关闭", latestToast());
        answer("api/order_pay", "{\"PayId\":5,\"Token\":\"tok\"}");
        // Cleared so that toastAfterPay waits for the new toast rather than returning the
        // refusal's.
        ShadowToast.reset();
        click(check, R.id.order_info_bottom_btn);
        // The paid flag is still false, so the payment reports pay_failed and the screen stays
        // open.
        assertEquals(check.getString(R.string.pay_failed), toastAfterPay());
        assertFalse(check.isFinishing());

        // cancel: declined, then refused, then done
        click(detail, R.id.management_detail_btn2);
        // Declining with the negative button sends no cancel request at all.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_negative).performClick();
        assertNull(server.last("api/order_cancel"));
        refuse("api/order_cancel", 300, "不能取消");
        click(detail, R.id.management_detail_btn2);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        // A refused cancel leaves the detail open.
        assertFalse(detail.isFinishing());
        answer("api/order_cancel", "null");
        click(detail, R.id.management_detail_btn2);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals("{OrderId=41}", server.last("api/order_cancel").fields.toString());
        assertTrue(detail.isFinishing());
        // A completed cancel finishes the detail with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // delete a closed order
        OrderManagementDetailActivity closed = detail(orders, 504);
        assertEquals(closed.getString(R.string.order_del), text(closed, R.id.management_detail_btn1));
        assertEquals(View.GONE, closed.findViewById(R.id.management_detail_btn2).getVisibility());
        answer("api/order_delete", "null");
        click(closed, R.id.management_detail_btn1);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals("{OrderId=41}", server.last("api/order_delete").fields.toString());
        assertTrue(closed.isFinishing());
    }
}
