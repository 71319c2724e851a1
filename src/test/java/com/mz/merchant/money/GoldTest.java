/*
 * Tests the gold screens reached from the home tab: the account with its balance and frozen
 * amount, the transaction list, buying gold through the order settlement, and transferring gold or
 * the barter balance with the payment password. openGold answers the account query and starts the
 * gold screen into the gold field, which the tests then use as the screen to return to. Screens
 * started for a result get their result back through returnResult. The transfer tests set
 * AppState.currentUser directly to choose whether a payment password is set.
 */
package com.mz.merchant.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.gold.BuyGoldActivity;
import com.mz.merchant.main.gold.GoldMainActivity;
import com.mz.merchant.main.gold.GoldTransactionDetailActivity;
import com.mz.merchant.main.gold.TransferGoldActivity;
import com.mz.merchant.mine.BeforeSetPaymentPwdActivity;
import com.mz.merchant.payment.OrderCheckResultActivity;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.mz.merchant.payment.PaymentDialogActivity;

import org.junit.Test;

/**
 * Gold: the account and its transactions, buying gold, transferring it to another account.
 */
public class GoldTest extends MoneyTest
{
    /**
     * Set by openGold; tests that log in on their own leave it unset.
     */
    private GoldMainActivity gold;

    private GoldMainActivity openGold() throws Exception
    {
        // Queued before the gold screen starts, since it loads the account as it starts.
        answer("api/gold_account", "{\"GoldBalance\":1500,\"GoldFrozen\":20}");
        Intent intent = fromHome(R.id.gold_ly);
        assertEquals(GoldMainActivity.class.getName(), intent.getComponent().getClassName());
        gold = start(GoldMainActivity.class, intent);
        return gold;
    }

    @Test
    public void goldAccountAndItsTransactions() throws Exception
    {
        openGold();
        // 1500 shows as 1500.00 and the frozen 20 as 20.00.
        assertEquals("1500.00", text(gold, R.id.gold_available));
        assertEquals("20.00", text(gold, R.id.gold_in_freezing));

        answer("api/gold_transaction_detail", "[{\"TransCode\":\"T1\",\"TransTypeStr\":\"购买\",\"TransGold\":100,"
                + "\"TransTime\":\"2024-05-03T10:00:00\"},{\"TransCode\":\"T2\",\"TransTypeStr\":\"转账\",\"TransGold\":-30,"
                + "\"TransTime\":\"2024-05-03T11:30:00\"}]");
        click(gold, R.id.gold_transaction_detail);
        GoldTransactionDetailActivity detail = start(GoldTransactionDetailActivity.class, nextStarted(gold));
        View screen = detail.getWindow().getDecorView();
        // The day appears as a header and the time in the row; gains and losses carry a sign, 100
        // as +100.00 and -30 as -30.00.
        assertNotNull(find(screen, "2024-05-03"));
        assertNotNull(find(screen, "11:30"));
        assertNotNull(find(screen, "购买"));
        assertNotNull(find(screen, "单号：T2"));
        assertNotNull(find(screen, "+100.00"));
        assertNotNull(find(screen, "-30.00"));

        answer("api/gold_transaction_detail", "[]");
        GoldTransactionDetailActivity empty = start(GoldTransactionDetailActivity.class);
        // An empty list shows the empty tip; a refused one shows the message and closes the
        // screen.
        assertEquals("暂无信息", text(empty, R.id.empty_tip));
        refuse("api/gold_transaction_detail", 1, "查询失败");
        GoldTransactionDetailActivity refused = start(GoldTransactionDetailActivity.class);
        assertEquals("查询失败", latestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void buyGoldOpensTheSettlement() throws Exception
    {
        openGold();
        click(gold, R.id.gold_buy);
        Intent buyIntent = nextStarted(gold);
        BuyGoldActivity buy = start(BuyGoldActivity.class, buyIntent);
        assertEquals("金币余额：1500.00", text(buy, R.id.gold_balance));
        // The payment button starts disabled; typing 05 leaves 0 in the field, and a count of zero
        // keeps the button disabled.
        assertFalse(buy.findViewById(R.id.gold_goto_payment).isEnabled());
        type(buy, R.id.gold_buy_num, "05");
        assertEquals("0", text(buy, R.id.gold_buy_num));
        assertFalse(buy.findViewById(R.id.gold_goto_payment).isEnabled());

        type(buy, R.id.gold_buy_num, "7");
        // The price is one currency unit per gold with two decimals: 7 gold costs 7.00 and 25
        // costs 25.00.
        assertEquals("应付金额：￥7.00", text(buy, R.id.gold_payment_price));
        type(buy, R.id.gold_buy_num, "25");
        assertEquals("应付金额：￥25.00", text(buy, R.id.gold_payment_price));
        // A refused order shows its message in a dialog.
        refuse("api/payment_url", 2, "下单失败");
        click(buy, R.id.gold_goto_payment);
        assertEquals("下单失败", dialogMessage());

        answer("api/payment_url", "{\"OrderSerialNo\":\"S-1\"}");
        click(buy, R.id.gold_goto_payment);
        // The order goes out with type 4 and the typed count, and the settlement screen gets an
        // order naming 25 gold with payment type 4.
        assertEquals("4", server.last("api/payment_url").fields.get("OrderType"));
        assertEquals("25", server.last("api/payment_url").fields.get("ItemCount"));
        Intent settle = nextStarted(buy);
        assertEquals(OrderSettlementActivity.class.getName(), settle.getComponent().getClassName());
        OrderParamsBean order = (OrderParamsBean) settle.getSerializableExtra("orderPageParams");
        assertEquals("S-1", order.OrderSerialNo);
        assertEquals("25金币", order.ProductName);
        assertEquals(4, order.PaymentType);

        // a paid settlement closes the purchase, and the account reloads
        shadowOf(buy).receiveResult(settle, Activity.RESULT_OK, new Intent());
        settle();
        // Remembering the request count marks where the account reload must appear.
        int before = server.requests().size();
        // Handing the closed purchase's result to the gold screen must make the account query the
        // very next request.
        returnResult(gold, buyIntent, buy);
        assertEquals("api/gold_account", server.requests().get(before).path);
    }

    @Test
    public void transferGoldWithThePaymentPassword() throws Exception
    {
        openGold();
        // The account totals supply the gold balance and the barter balance of 70 that the trade
        // transfer shows.
        answer("api/account_total", "{\"GoldIntegral\":1500,\"BarterCode\":70}");
        click(gold, R.id.gold_transfer);
        TransferGoldActivity transfer = start(TransferGoldActivity.class, nextStarted(gold));
        assertEquals("商家账号：13800000000", text(transfer, R.id.gold_merchant_account));
        assertEquals("商家名称：示例商贸有限公司", text(transfer, R.id.gold_merchant_name));
        assertEquals("金币余额：1500.00", text(transfer, R.id.gold_merchant_balance));

        type(transfer, R.id.gold_transferee_account, "13900001111");
        type(transfer, R.id.gold_transferee_num, "50");
        type(transfer, R.id.gold_task_note, "货款");
        click(transfer, R.id.gold_confirm_transfer);
        // Confirming with all fields filled opens the payment password dialog, which shows the
        // amount with two decimals.
        Intent payIntent = nextStarted(transfer);
        assertEquals(PaymentDialogActivity.class.getName(), payIntent.getComponent().getClassName());
        PaymentDialogActivity pay = start(PaymentDialogActivity.class, payIntent);
        assertEquals("需支付50.00金币", text(pay, R.id.order_pay_remaining_money));

        answer("api/transfer_gold_url", "null");
        // Typing the six-digit password sends the transfer at once, with account, count, note and
        // password.
        type(pay, R.id.order_pay_password_edit, "123456");
        java.util.Map<String, String> sent = server.last("api/transfer_gold_url").fields;
        assertEquals("13900001111", sent.get("Phone"));
        assertEquals("50", sent.get("GoldNumber"));
        assertEquals("货款", sent.get("Notes"));
        assertEquals("123456", sent.get("PayPwd"));
        // Returning the dialog's result makes the transfer screen start the result screen showing
        // account, count and note.
        returnResult(transfer, payIntent, pay);

        Intent resultIntent = nextStarted(transfer);
        assertEquals(OrderCheckResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        OrderCheckResultActivity result = start(OrderCheckResultActivity.class, resultIntent);
        assertEquals("用户账号：13900001111", text(result, R.id.result_user_account));
        assertEquals("转账金币：50.00", text(result, R.id.result_user_num));
        assertEquals("备注：货款", text(result, R.id.result_user_note));
        click(result, R.id.right_view);
        // Confirming on the result screen and handing its result back closes the transfer screen.
        returnResult(transfer, resultIntent, result);
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void transferChecksRefusalsAndTheTradeTransfer() throws Exception
    {
        logIn();
        answer("api/account_total", "{\"GoldIntegral\":1500,\"BarterCode\":70}");
        TransferGoldActivity transfer = start(TransferGoldActivity.class);
        // Checks run: account present, account a valid phone (ten digits fail), count present;
        // none of them opens the password dialog.
        click(transfer, R.id.gold_confirm_transfer);
        assertEquals("请输入收款账号", latestToast());
        type(transfer, R.id.gold_transferee_account, "1390000111");
        click(transfer, R.id.gold_confirm_transfer);
        assertEquals("请输入正确的手机号", latestToast());
        type(transfer, R.id.gold_transferee_account, "13900001111");
        click(transfer, R.id.gold_confirm_transfer);
        assertEquals("请输入转账金币数量", latestToast());
        assertNull(nextStarted(transfer));

        // a refusal with code -100 is a failed transfer, shown on the result screen
        type(transfer, R.id.gold_transferee_num, "50");
        click(transfer, R.id.gold_confirm_transfer);
        Intent payIntent = nextStarted(transfer);
        PaymentDialogActivity pay = start(PaymentDialogActivity.class, payIntent);
        refuse("api/transfer_gold_url", -100, "余额不足");
        type(pay, R.id.order_pay_password_edit, "123456");
        returnResult(transfer, payIntent, pay);
        OrderCheckResultActivity result = start(OrderCheckResultActivity.class, nextStarted(transfer));
        // The failed transfer shows the result screen with its call button.
        assertTrue(result.findViewById(R.id.transfer_gold_call).isShown());

        // any other refusal keeps the password dialog open with the message
        pay = start(PaymentDialogActivity.class, payIntent);
        refuse("api/transfer_gold_url", 5, "支付密码错误");
        type(pay, R.id.order_pay_password_edit, "111111");
        // The message appears as a toast while the dialog stays.
        assertEquals("支付密码错误", latestToast());
        assertFalse(pay.isFinishing());

        // with no payment password, the user sets one first
        AppState.currentUser.SetPayPwdStatus = 0;
        // The fields are still filled, so the click reaches the password check and opens the
        // set-password screen instead of the dialog.
        click(transfer, R.id.gold_confirm_transfer);
        assertEquals(BeforeSetPaymentPwdActivity.class.getName(), nextStarted(transfer).getComponent().getClassName());

        // the trade transfer from the home tab moves the barter balance
        AppState.currentUser.SetPayPwdStatus = 1;
        // The FROM_TYPE_TRADE extra switches the screen to the barter balance and the barter
        // transfer request.
        TransferGoldActivity trade = start(TransferGoldActivity.class,
                new Intent().setClass(transfer, TransferGoldActivity.class).putExtra(TransferGoldActivity.FROM_TYPE_TRADE, true));
        assertEquals("易货余额：70.00", text(trade, R.id.gold_merchant_balance));
        type(trade, R.id.gold_transferee_account, "13900001111");
        type(trade, R.id.gold_transferee_num, "8");
        click(trade, R.id.gold_confirm_transfer);
        pay = start(PaymentDialogActivity.class, nextStarted(trade));
        answer("api/transfer_barter_url", "null");
        type(pay, R.id.order_pay_password_edit, "123456");
        // The barter request names the receiver as SideUserAccount and the count as Qty, and
        // success closes the dialog.
        assertEquals("13900001111", server.last("api/transfer_barter_url").fields.get("SideUserAccount"));
        assertEquals("8", server.last("api/transfer_barter_url").fields.get("Qty"));
        assertTrue(pay.isFinishing());
    }
}
