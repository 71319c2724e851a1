/*
 * Walks a gold purchase from the home tab into order settlement, then on through payment and the
 * order-check screen, using canned server replies and the Alipay and WeChat answer helpers.
 * openSettlement builds the chain GoldMainActivity, BuyGoldActivity, OrderSettlementActivity. It
 * keeps the buy screen and the intent that started settlement in fields, so a test can hand
 * results back up the chain with returnResult. The helpers' paid switch is turned on by some tests
 * and reset to unpaid after each one. The membership test skips the chain and builds its own
 * intents, reaching settlement and the check screen directly.
 */
package com.mz.merchant.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alipay.sdk.app.AlipayAnswers;
import com.mz.merchant.R;
import com.mz.merchant.main.gold.BuyGoldActivity;
import com.mz.merchant.main.gold.GoldMainActivity;
import com.mz.merchant.payment.OrderCheckInfoBean;
import com.mz.merchant.payment.OrderCheckResultActivity;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.tencent.mm.sdk.openapi.WeixinAnswers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Settling an order (here from buying gold) and paying it with Alipay or WeChat; the stand-ins
 * answer unpaid unless a test switches them to paid.
 */
public class SettlementTest extends MoneyTest
{
    /**
     * The purchase screen that started settlement, kept so the Alipay test can deliver
     * settlement's result to it at the end.
     */
    private BuyGoldActivity buy;

    /**
     * The intent settlement was started with, needed as the request key when settlement's result
     * is delivered to the purchase screen.
     */
    private Intent settleIntent;

    /**
     * Runs after every test so a paid switch set by one test does not carry into the next.
     */
    @After
    public void unpaid()
    {
        AlipayAnswers.paid(false);
        WeixinAnswers.paid(false);
    }

    /** From the home tab: gold, buy 25, to the settlement of order S-1. */
    private ActivityController<OrderSettlementActivity> openSettlement(String paymentTypes) throws Exception
    {
        // Queued up front: the gold balance, the payment URL reply that yields serial S-1, and the
        // payment-type dictionary the caller passes in.
        answer("api/gold_account", "{\"GoldBalance\":1500}");
        answer("api/payment_url", "{\"OrderSerialNo\":\"S-1\"}");
        answer("api/dictionary", paymentTypes);
        GoldMainActivity gold = start(GoldMainActivity.class, fromHome(R.id.gold_ly));
        click(gold, R.id.gold_buy);
        buy = start(BuyGoldActivity.class, nextStarted(gold));
        // The 25 typed here reappears as ItemCount 25 and as the ￥25.00 due on settlement.
        type(buy, R.id.gold_buy_num, "25");
        click(buy, R.id.gold_goto_payment);
        settleIntent = nextStarted(buy);
        // Built with a controller rather than start so the WeChat test can later deliver newIntent
        // to the same live activity; setup takes it through its lifecycle to visible.
        ActivityController<OrderSettlementActivity> controller = Robolectric.buildActivity(OrderSettlementActivity.class, settleIntent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until the pay thread has answered (a toast shows), at most 5 s. */
    private static void awaitToast() throws InterruptedException
    {
        // Each pass sleeps 10 ms and idles the main looper so work posted back from the paying
        // thread can run. The loop leaves early once any toast exists, and after 500 passes it
        // simply falls through without failing, leaving the caller's toast assertion to catch a
        // missing reply.
        for (int i = 0; i < 500 && latestToast() == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static CheckBox way(Activity settlement, int index)
    {
        // Each child of the payment item container is one payment way; index picks the row, then
        // its payment_way_select CheckBox.
        ViewGroup ways = (ViewGroup) settlement.findViewById(R.id.order_settlement_payment_item);
        return (CheckBox) ways.getChildAt(index).findViewById(R.id.payment_way_select);
    }

    @Test
    public void payWithAlipayUnpaidThenPaidAndCheckTheOrder() throws Exception
    {
        // A dictionary holding only value 2 gives one payment way, checked by default.
        OrderSettlementActivity settlement = openSettlement("[{\"Value\":\"2\"}]").get();
        assertEquals("PaymentType", server.last("api/dictionary").fields.get("DictionaryCode"));
        assertEquals("应付金额：￥25.00", text(settlement, R.id.order_settlement_price));
        assertEquals("25金币", text(settlement, R.id.order_settlement_name));
        assertEquals(1, ((ViewGroup) settlement.findViewById(R.id.order_settlement_payment_item)).getChildCount());
        assertTrue(way(settlement, 0).isChecked());

        // The Token in the create-order reply is what the Alipay helper receives as order info.
        answer("api/create_order_url", "{\"OrderSerialNo\":\"S-1\",\"Token\":\"alipay-order-S-1\"}");
        click(settlement, R.id.order_settlement_confirm_payment);
        java.util.Map<String, String> sent = server.last("api/create_order_url").fields;
        // The create request carries OrderType 4, the chosen PaymentType 2, the bought count and
        // the serial from the payment URL reply.
        assertEquals("4", sent.get("OrderType"));
        assertEquals("2", sent.get("PaymentType"));
        assertEquals("25", sent.get("ItemCount"));
        assertEquals("S-1", sent.get("OrderSerialNo"));
        // Alipay answers off the main thread, so the toast is awaited. While unpaid, the payment
        // fails and no check screen is started.
        awaitToast();
        assertEquals("alipay-order-S-1", AlipayAnswers.lastOrderInfo());
        assertEquals("支付失败", latestToast());
        assertNull(nextStarted(settlement));

        AlipayAnswers.paid(true);
        // Toasts are reset so that awaitToast waits for the new reply instead of returning at once
        // on the earlier failure toast.
        org.robolectric.shadows.ShadowToast.reset();
        click(settlement, R.id.order_settlement_confirm_payment);
        awaitToast();
        assertEquals("支付成功", latestToast());
        // On success, settlement starts the check screen with an OrderCheckInfoBean whose
        // OrderCode is the serial S-1.
        Intent checkIntent = nextStarted(settlement);
        OrderCheckInfoBean info = (OrderCheckInfoBean) checkIntent.getSerializableExtra("orderCheckInfo");
        assertEquals("S-1", info.OrderCode);

        // The check is sent with the same serial, payment type and order type. Status 501 maps to
        // the success, way, product and cash texts asserted next.
        answer("api/check_order_status", "{\"Status\":501}");
        OrderCheckResultActivity check = start(OrderCheckResultActivity.class, checkIntent);
        sent = server.last("api/check_order_status").fields;
        assertEquals("S-1", sent.get("OrderSerialNo"));
        assertEquals("2", sent.get("PaymentType"));
        assertEquals("4", sent.get("OrderType"));
        assertEquals("交易成功", text(check, R.id.check_result_status));
        assertEquals("支付宝", text(check, R.id.check_result_ways));
        assertEquals("25金币", text(check, R.id.check_result_product));
        assertEquals("￥25.00", text(check, R.id.check_result_cash));

        // done: the result goes back through the settlement to the purchase, which closes
        click(check, R.id.right_view);
        // Results are handed up one level at a time. The check screen's result goes to settlement,
        // which then finishes with RESULT_OK and buyExtraKey 2; settlement's result then goes to
        // the purchase screen, which finishes in turn.
        returnResult(settlement, checkIntent, check);
        assertEquals(Activity.RESULT_OK, shadowOf(settlement).getResultCode());
        assertEquals(2, shadowOf(settlement).getResultIntent().getIntExtra("buyExtraKey", 0));
        returnResult(buy, settleIntent, settlement);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void payWithWeixinCancelledThenPaid() throws Exception
    {
        // Three dictionary values give the payment ways picked below by index; in this layout
        // index 4 sends PaymentType 1 and index 2 sends PaymentType 4.
        ActivityController<OrderSettlementActivity> controller = openSettlement("[{\"Value\":\"2\"},{\"Value\":\"4\"},{\"Value\":\"1\"}]");
        OrderSettlementActivity settlement = controller.get();
        // UnionPay orders go out under its own code
        way(settlement, 4).performClick();
        // This create reply has neither a Token nor a WeChat payload, so only the PaymentType sent
        // is checked.
        answer("api/create_order_url", "{\"OrderSerialNo\":\"S-1\"}");
        click(settlement, R.id.order_settlement_confirm_payment);
        assertEquals("1", server.last("api/create_order_url").fields.get("PaymentType"));
        CheckBox weixin = way(settlement, 2);
        // Checking the way at index 2 clears the default at index 0.
        weixin.performClick();
        assertTrue(weixin.isChecked());
        assertFalse(way(settlement, 0).isChecked());

        // With a WeChat payload, the prepay id reaches the WeChat helper's request. The helper's
        // reply comes back as a started activity, which nextStarted captures.
        answer("api/create_order_url", "{\"OrderSerialNo\":\"S-1\",\"WeixinPayload\":{\"AppId\":\"wx1\",\"PrePayId\":\"P-1\"}}");
        click(settlement, R.id.order_settlement_confirm_payment);
        assertEquals("4", server.last("api/create_order_url").fields.get("PaymentType"));
        assertEquals("P-1", WeixinAnswers.lastReq().prepayId);
        Intent answer = nextStarted(settlement);
        // That reply intent goes to the same settlement through newIntent, which is why the
        // controller was kept. While unpaid, it shows the cancelled toast and starts nothing.
        controller.newIntent(answer);
        settle();
        assertEquals("支付已取消", latestToast());
        assertNull(nextStarted(settlement));

        WeixinAnswers.paid(true);
        click(settlement, R.id.order_settlement_confirm_payment);
        // Once paid, the same round trip ends in the check screen, whose info carries PaymentType
        // 4.
        controller.newIntent(nextStarted(settlement));
        settle();
        Intent check = nextStarted(settlement);
        assertEquals(OrderCheckResultActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(4, ((OrderCheckInfoBean) check.getSerializableExtra("orderCheckInfo")).PaymentType);
    }

    @Test
    public void membershipFeeOrderAndTheCheckScreensOtherStates() throws Exception
    {
        // Skips the gold path: after logIn, settlement is started directly with an OrderParamsBean
        // under orderPageParams and an empty dictionary.
        logIn();
        answer("api/dictionary", "[]");
        OrderParamsBean fee = new OrderParamsBean();
        // With these params, settlement shows the membership title and confirms through
        // membership_map_order.
        fee.PaymentType = 61;
        fee.OrderSerialNo = "M-7";
        fee.MerchantAccount = "13800000000";
        fee.RecommendAccount = "13900001111";
        fee.TitleId = 3;
        fee.SetMealType = 1;
        Intent intent = new Intent().putExtra("orderPageParams", fee);
        OrderSettlementActivity settlement = start(OrderSettlementActivity.class,
                intent.setClassName("com.mz.merchant", OrderSettlementActivity.class.getName()));
        assertEquals("会员地图费用", text(settlement, R.id.middle_view));

        // A refusal shows its message. A null reply body shows the server-error toast, even though
        // the request went out with the expected fields.
        refuse("api/membership_map_order", 9, "套餐已下架");
        click(settlement, R.id.order_settlement_confirm_payment);
        assertEquals("套餐已下架", latestToast());
        answer("api/membership_map_order", "null");
        click(settlement, R.id.order_settlement_confirm_payment);
        java.util.Map<String, String> sent = server.last("api/membership_map_order").fields;
        assertEquals("M-7", sent.get("OrderSerialNo"));
        assertEquals("13900001111", sent.get("RecommendAccount"));
        assertEquals("3", sent.get("TitleId"));
        // PaymentType is sent as 2, not the 61 stored on the params.
        assertEquals("2", sent.get("PaymentType"));
        assertEquals("服务器错误，请稍后重试", latestToast());

        // a refused payment-type dictionary: the message, and the page with Alipay only
        refuse("api/dictionary", 1, "字典不存在");
        // Counting requests before and after the start proves that exactly one dictionary request
        // is made.
        int dictionaries = sent("api/dictionary");
        // The same intent is reused; setClassName above set its component on that same object.
        settlement = start(OrderSettlementActivity.class, intent);
        assertEquals(dictionaries + 1, sent("api/dictionary"));
        assertEquals("字典不存在", latestToast());
        // Even when the dictionary is refused, one payment way stays on the page.
        assertEquals(1, ((ViewGroup) settlement.findViewById(R.id.order_settlement_payment_item)).getChildCount());

        // the order check: unpaid, refused then retried, and still paying when the time runs out
        OrderCheckInfoBean info = new OrderCheckInfoBean();
        info.OrderCode = "M-7";
        // The check screen is also started directly, with only an OrderCode in its info.
        Intent checkIntent = new Intent().setClassName("com.mz.merchant", OrderCheckResultActivity.class.getName())
                .putExtra("orderCheckInfo", info);
        // Status 101 shows the unpaid text.
        answer("api/check_order_status", "{\"Status\":101}");
        OrderCheckResultActivity check = start(OrderCheckResultActivity.class, checkIntent);
        assertEquals("待付款", text(check, R.id.check_result_status));

        // A refused check shows the failed view; its refresh button asks again and shows the new
        // status.
        refuse("api/check_order_status", 1, "忙");
        check = start(OrderCheckResultActivity.class, checkIntent);
        assertTrue(check.findViewById(R.id.base_failed).isShown());
        answer("api/check_order_status", "{\"Status\":501}");
        click(check, R.id.failed_reflesh);
        assertEquals("交易成功", text(check, R.id.check_result_status));

        refuse("api/check_order_status", 1, "忙");
        check = start(OrderCheckResultActivity.class, checkIntent);
        // Advancing the main looper by 10 s runs the screen's delayed work. With every check
        // refused, the screen ends on the paying status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("支付中", text(check, R.id.check_result_status));

        // a reply that does not parse shows the failed view, and is not asked again
        answer("api/check_order_status", "null");
        // The count before and after the start shows that an unparsable reply is asked for once
        // and not retried before the failed view shows.
        int checks = sent("api/check_order_status");
        check = start(OrderCheckResultActivity.class, checkIntent);
        assertEquals(checks + 1, sent("api/check_order_status"));
        assertTrue(check.findViewById(R.id.base_failed).isShown());
    }

    /**
     * Counts the recorded requests whose path equals the given one.
     */
    private int sent(String path)
    {
        return (int) server.requests().stream().filter(request -> request.path.equals(path)).count();
    }
}
