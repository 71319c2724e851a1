/*
 * Tests the cash screen reached from the home tab and its three record lists: transactions,
 * withdrawals and shared benefit. Each list screen is started with the intent the cash screen
 * produced and shows what the queued answer held, with amounts in two decimals. The second test
 * covers refused and empty answers.
 */
package com.mz.merchant.money;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.main.cash.CashHomeActivity;
import com.mz.merchant.main.cash.ShareBenefitActivity;
import com.mz.merchant.main.cash.TransactionActivity;
import com.mz.merchant.main.cash.WithdrawActivity;

import org.junit.Test;

/**
 * Cash: the account, its transactions, withdrawal records and shared benefit.
 */
public class CashTest extends MoneyTest
{
    /**
     * fromHome clicks the amount area and returns the started intent, which must point at the cash
     * screen.
     */
    private CashHomeActivity openCash() throws Exception
    {
        Intent intent = fromHome(R.id.amount_ly);
        assertEquals(CashHomeActivity.class.getName(), intent.getComponent().getClassName());
        return start(CashHomeActivity.class, intent);
    }

    @Test
    public void cashAccountAndItsRecords() throws Exception
    {
        answer("api/cash_account", "{\"CashBalance\":1250.5,\"CashWithdraw\":300}");
        CashHomeActivity cash = openCash();
        // Amounts show with two decimals: 1250.5 as 1250.50 and 300 as 300.00.
        assertEquals("1250.50", text(cash, R.id.cash_of_withdraw));
        assertEquals("300.00", text(cash, R.id.cash_of_withdrawing));

        answer("api/cash_transactions", "[{\"RefCode\":5001,\"TransTime\":\"2024-05-03T09:05:00\",\"TransCash\":-20,"
                + "\"TransTypeName\":\"提现\"},{\"RefCode\":5002,\"TransTime\":\"2024-05-03T10:00:00\",\"TransCash\":35,"
                + "\"TransTypeName\":\"订单收入\"}]");
        click(cash, R.id.transaction_detail);
        TransactionActivity transactions = start(TransactionActivity.class, nextStarted(cash));
        View screen = transactions.getWindow().getDecorView();
        assertNotNull(server.last("api/cash_transactions"));
        // Each transaction's time is split, the day as a header and hours and minutes in the row,
        // and RefCode is shown as the order number.
        assertNotNull(find(screen, "2024-05-03"));
        assertNotNull(find(screen, "订单收入"));
        assertNotNull(find(screen, "单号：5002"));
        assertNotNull(find(screen, "09:05"));

        answer("api/withdraw_records", "[{\"CashAmount\":200,\"Status\":3,\"CreateTime\":\"2024-04-28T08:00:00\"},"
                + "{\"CashAmount\":300,\"Status\":1,\"CreateTime\":\"2024-05-02T08:00:00\"}]");
        click(cash, R.id.withdraw_record);
        WithdrawActivity withdraws = start(WithdrawActivity.class, nextStarted(cash));
        screen = withdraws.getWindow().getDecorView();
        // A withdrawal of 200 shows as -200.00; status 3 shows as success and status 1 as in
        // progress.
        assertNotNull(find(screen, "-200.00"));
        assertNotNull(find(screen, "提现成功"));
        assertNotNull(find(screen, "处理中"));
        assertNotNull(find(screen, "2024-05-02"));

        answer("api/benefit_records", "[{\"RewardSource\":\"合伙人王五\",\"TransTime\":\"2024-05-01T12:00:00\",\"TransCash\":8.8,"
                + "\"TransTypeName\":\"分润\"}]");
        click(cash, R.id.withdraw_benefit);
        ShareBenefitActivity benefits = start(ShareBenefitActivity.class, nextStarted(cash));
        screen = benefits.getWindow().getDecorView();
        assertNotNull(server.last("api/benefit_records"));
        assertNotNull(find(screen, "合伙人王五"));
        // A benefit of 8.8 shows with a plus sign, as +8.80.
        assertNotNull(find(screen, "+8.80"));
    }

    @Test
    public void emptyAndRefusedRecords() throws Exception
    {
        refuse("api/cash_account", 1, "账户不可用");
        CashHomeActivity cash = openCash();
        // A refused account shows its message.
        assertEquals("账户不可用", latestToast());
        // with no account loaded, withdrawing starts nothing
        click(cash, R.id.cash_apply_withdraw);
        assertNull(nextStarted(cash));

        answer("api/cash_transactions", "[]");
        TransactionActivity transactions = start(TransactionActivity.class);
        // An empty list shows the empty view with its tip.
        assertTrue(transactions.findViewById(R.id.top_hover_empty).isShown());
        assertEquals("暂无交易记录", text(transactions, R.id.top_hover_empty_tip));

        refuse("api/withdraw_records", 1, "稍后再试");
        WithdrawActivity withdraws = start(WithdrawActivity.class);
        // A refused list shows the failure view; its refresh button asks again, and the empty
        // answer then shows the tip.
        assertTrue(withdraws.findViewById(R.id.base_failed).isShown());
        answer("api/withdraw_records", "[]");
        click(withdraws, R.id.failed_reflesh);
        assertEquals("暂无提现记录", text(withdraws, R.id.top_hover_empty_tip));

        answer("api/benefit_records", "[]");
        ShareBenefitActivity benefits = start(ShareBenefitActivity.class);
        assertEquals("暂无分润记录", text(benefits, R.id.top_hover_empty_tip));
    }
}
