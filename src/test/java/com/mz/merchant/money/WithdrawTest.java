/*
 * Exercises cash withdrawal. openApply enters the cash home from the home tab and starts the apply
 * screen, keeping the cash screen and the apply intent in fields so results can be passed back.
 * The apply screen loads the bound Alipay account and checks the typed amount against a minimum
 * and the balance. A valid amount goes to PaymentDialogActivity, which sends the withdrawal once
 * the password is typed. Results flow from the password dialog to the apply screen and from there
 * to the cash screen, which then reloads its balance.
 */
package com.mz.merchant.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mz.merchant.R;
import com.mz.merchant.main.cash.ApplyWithDrawActivity;
import com.mz.merchant.main.cash.CashHomeActivity;
import com.mz.merchant.mine.AddAlipayAccountActivity;
import com.mz.merchant.mine.AlipayAccountActivity;
import com.mz.merchant.payment.PaymentDialogActivity;

import org.junit.Test;

/**
 * Withdrawing cash to the bound Alipay account, with the payment password.
 */
public class WithdrawTest extends MoneyTest
{
    /**
     * The bound account's InfoId and AccountType come back in the withdraw request as AccountId
     * and AccountType.
     */
    private static final String ACCOUNT = "{\"InfoId\":\"A-9\",\"AccountNo\":\"13900001111\",\"AccountName\":\"张三\",\"AccountType\":2}";

    /**
     * The cash screen that started the apply screen; in the first test it receives the apply
     * result.
     */
    private CashHomeActivity cash;

    /**
     * The intent that started the apply screen, used as the request key for that result and to
     * start the screen again.
     */
    private Intent applyIntent;

    private ApplyWithDrawActivity openApply() throws Exception
    {
        // A balance of 1250.5 is shown as 1250.50 and is the upper bound for the amounts tested.
        answer("api/cash_account", "{\"CashBalance\":1250.5,\"CashWithdraw\":0}");
        cash = start(CashHomeActivity.class, fromHome(R.id.amount_ly));
        click(cash, R.id.cash_apply_withdraw);
        applyIntent = nextStarted(cash);
        return start(ApplyWithDrawActivity.class, applyIntent);
    }

    @Test
    public void withdrawToTheBoundAccount() throws Exception
    {
        answer("api/alipay_account", ACCOUNT);
        ApplyWithDrawActivity apply = openApply();
        assertEquals("13900001111", text(apply, R.id.withdraw_alipay_account));
        assertEquals("张三", text(apply, R.id.withdraw_alipay_name));
        assertEquals("可提现金额￥1250.50", text(apply, R.id.withdraw_available_cash));

        // The all button fills in the whole balance to two decimals and enables confirm.
        click(apply, R.id.withdraw_alipay_all);
        assertEquals("1250.50", text(apply, R.id.withdraw_alipay_value));
        assertTrue(apply.findViewById(R.id.withdraw_alipay_confirm).isEnabled());

        // 300 lies between the minimum and the balance, so confirm opens the password dialog,
        // which shows the amount as typed.
        type(apply, R.id.withdraw_alipay_value, "300");
        click(apply, R.id.withdraw_alipay_confirm);
        Intent payIntent = nextStarted(apply);
        assertEquals(PaymentDialogActivity.class.getName(), payIntent.getComponent().getClassName());
        PaymentDialogActivity pay = start(PaymentDialogActivity.class, payIntent);
        assertEquals("申请提现", text(pay, R.id.pay_tittle_tip));
        assertEquals("300", text(pay, R.id.order_pay_total_money));

        answer("api/cash_withdraw", "null");
        // Typing the password alone sends the withdrawal, with no confirm tap; the amount goes out
        // as a double, 300.0.
        type(pay, R.id.order_pay_password_edit, "123456");
        assertEquals("300.0", server.last("api/cash_withdraw").fields.get("CashAmount"));
        assertEquals("123456", server.last("api/cash_withdraw").fields.get("PayPwd"));
        assertEquals("A-9", server.last("api/cash_withdraw").fields.get("AccountId"));
        assertEquals("2", server.last("api/cash_withdraw").fields.get("AccountType"));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        returnResult(apply, payIntent, pay);
        // The request count is taken before the result reaches the cash screen, so the next
        // request recorded must be the balance reload that this result triggers.
        int before = server.requests().size();
        returnResult(cash, applyIntent, apply);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertEquals("api/cash_account", server.requests().get(before).path);
    }

    @Test
    public void amountChecksAndRefusals() throws Exception
    {
        answer("api/alipay_account", ACCOUNT);
        ApplyWithDrawActivity apply = openApply();
        // Confirm starts disabled while the amount is empty.
        assertFalse(apply.findViewById(R.id.withdraw_alipay_confirm).isEnabled());
        type(apply, R.id.withdraw_alipay_value, "150");
        // 150 is below the minimum and 1300 is above the 1250.50 balance. Each replaces the
        // balance line with its message and keeps confirm off, and clearing the field brings the
        // balance line back.
        assertEquals("输入金额低于最低提现金额", text(apply, R.id.withdraw_available_cash));
        assertFalse(apply.findViewById(R.id.withdraw_alipay_confirm).isEnabled());
        type(apply, R.id.withdraw_alipay_value, "1300");
        assertEquals("输入金额超过可提现金额", text(apply, R.id.withdraw_available_cash));
        assertFalse(apply.findViewById(R.id.withdraw_alipay_confirm).isEnabled());
        type(apply, R.id.withdraw_alipay_value, "");
        assertEquals("可提现金额￥1250.50", text(apply, R.id.withdraw_available_cash));

        type(apply, R.id.withdraw_alipay_value, "500");
        click(apply, R.id.withdraw_alipay_confirm);
        PaymentDialogActivity pay = start(PaymentDialogActivity.class, nextStarted(apply));
        // A refused password shows its message and leaves the dialog open for another try.
        refuse("api/cash_withdraw", 7, "支付密码错误");
        type(pay, R.id.order_pay_password_edit, "654321");
        assertEquals("支付密码错误", latestToast());
        assertFalse(pay.isFinishing());

        // Starting the apply screen again with a refused account lookup shows the message in the
        // common dialog, not in a toast.
        refuse("api/alipay_account", 1, "查询失败");
        start(ApplyWithDrawActivity.class, applyIntent);
        assertEquals("查询失败", dialogMessage());
    }

    @Test
    public void withNoBoundAccountAddOneFirst() throws Exception
    {
        // A null account reply shows the add control instead of the account row.
        answer("api/alipay_account", "null");
        ApplyWithDrawActivity apply = openApply();
        assertTrue(apply.findViewById(R.id.withdraw_alipay_add).isShown());
        assertFalse(apply.findViewById(R.id.withdraw_alipay_account_wrapper).isShown());

        // Without an account, even a valid amount is stopped: a toast shows and no screen is
        // started.
        type(apply, R.id.withdraw_alipay_value, "300");
        click(apply, R.id.withdraw_alipay_confirm);
        assertEquals("请先绑定支付宝账号", latestToast());
        assertNull(nextStarted(apply));

        // While no account is bound, the top area opens the add screen. A result code of 1 from
        // that screen makes the apply screen fetch the account again, so the new reply is queued
        // before the result is delivered.
        click(apply, R.id.withdraw_alipay_top);
        Intent add = nextStarted(apply);
        assertEquals(AddAlipayAccountActivity.class.getName(), add.getComponent().getClassName());
        answer("api/alipay_account", ACCOUNT);
        shadowOf(apply).receiveResult(add, 1, null);
        settle();
        assertTrue(apply.findViewById(R.id.withdraw_alipay_account_wrapper).isShown());
        assertEquals("13900001111", text(apply, R.id.withdraw_alipay_account));

        // With an account bound, the same top area opens the account screen instead.
        click(apply, R.id.withdraw_alipay_top);
        assertEquals(AlipayAccountActivity.class.getName(), nextStarted(apply).getComponent().getClassName());
    }
}
