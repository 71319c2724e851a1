/*
 * Drives the profit screens against canned server replies. Each test queues the replies it needs,
 * enters from a home-tab entry through fromHome, and starts the screen with the intent that entry
 * produced. It then checks the request fields sent, the texts shown and the intent a tapped row
 * starts. Today's and estimated profit both run in ToDayProfitActivity and are told apart by the
 * PROFIT_TYPE extra. The month screen hands a day's row to that same activity with type 3, so the
 * third test ends where the first begins and reuses ORDERS.
 */
package com.mz.merchant.money;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.mz.merchant.R;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.merchant.main.profit.MonthProfitActivity;
import com.mz.merchant.main.profit.ToDayProfitActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Profit: today's and the estimated profit by shop, the month's days, a row opening its order.
 */
public class ProfitTest extends MoneyTest
{
    /**
     * One page of day-profit orders for shop 7, shared by the first and third tests. Its order
     * code, product name, spec and status 501 reappear as the shown texts asserted below, and
     * ExtraData carries the shop's id, name and total.
     */
    private static final String ORDERS = "{\"PageIndex\":0,\"PageData\":[{\"OrderCode\":880001,\"ProductName\":\"茶叶\",\"ProductSpec\":\"250g\",\"OrderType\":1,"
            + "\"Status\":501,\"CashAmount\":20,\"MerchantCashAmount\":18.5,\"TransQty\":2}],"
            + "\"ExtraData\":{\"ShopId\":7,\"ShopName\":\"小店\",\"ShopTotal\":18.5}}";

    @Test
    public void todayProfitListsTheShopsOrdersAndOpensOne() throws Exception
    {
        // The reply is queued before fromHome so it is ready when the started screen asks for it;
        // fromHome itself queues only the shop list.
        answer("api/day_profit_list", ORDERS);
        Intent intent = fromHome(R.id.today_price_ly);
        ToDayProfitActivity profit = start(ToDayProfitActivity.class, intent);
        View screen = profit.getWindow().getDecorView();

        // With no day in its intent, the screen uses the current date, both shown and sent as Day,
        // so the expectation is built from the clock when the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(profit, R.id.date));
        assertEquals(today, server.last("api/day_profit_list").fields.get("Day"));
        // ShopId comes from the single shop in fromHome's default list, not from the profit reply.
        assertEquals("7", server.last("api/day_profit_list").fields.get("ShopId"));
        assertNotNull(find(screen, "小店"));
        assertNotNull(find(screen, "订单编号：880001"));
        assertNotNull(find(screen, "用户已确认收货"));
        assertNotNull(find(screen, "规格：250g"));

        // clickAround climbs from the product name's TextView to its product_ly ancestor, which
        // takes the click. This row's OrderType is 1, so it opens MailDetailActivity keyed by its
        // order code.
        clickAround(screen, "茶叶", R.id.product_ly);
        Intent order = nextStarted(profit);
        assertEquals(MailDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(880001L, order.getLongExtra("orderCode", 0));
    }

    @Test
    public void estimatedProfitByShopAndARefusal() throws Exception
    {
        // The estimated list's one order belongs to shop 8, has OrderType 2 and carries no
        // ExtraData.
        answer("api/expected_profit_list", "{\"PageIndex\":0,\"PageData\":[{\"OrderCode\":880002,\"ProductName\":\"蛋糕\","
                + "\"OrderType\":2,\"ShopId\":8,\"Status\":201,\"CashAmount\":30,\"MerchantCashAmount\":30,\"TransQty\":1}]}");
        // Two shops are listed so the cover flow and the pager each hold two entries; the estimate
        // entry marks its intent with PROFIT_TYPE 2.
        Intent intent = fromHome(R.id.estimate_price_ly, "[{\"ShopId\":7,\"ShopName\":\"小店\",\"ShopType\":1},"
                + "{\"ShopId\":8,\"ShopName\":\"同城店\",\"ShopType\":2}]");
        assertEquals(2, intent.getIntExtra(ToDayProfitActivity.PROFIT_TYPE, 0));
        ToDayProfitActivity profit = start(ToDayProfitActivity.class, intent);
        View screen = profit.getWindow().getDecorView();

        // Estimated profit is not tied to a day, so no Day field is sent.
        assertNull(server.last("api/expected_profit_list").fields.get("Day"));
        assertNotNull(find(screen, "同城店"));
        assertNotNull(find(screen, "待发货"));
        // the cover flow's shop picks the pager's page
        ((AdapterView<?>) profit.findViewById(R.id.fancy_cover_flow)).setSelection(0);
        // Selecting position 0 and then 1 checks that each cover-flow selection moves the pager to
        // the same index. settle is called before the pager is read so the selection's effect has
        // landed.
        settle();
        assertEquals(0, ((ViewPager) profit.findViewById(R.id.pager)).getCurrentItem());
        ((AdapterView<?>) profit.findViewById(R.id.fancy_cover_flow)).setSelection(1);
        settle();
        assertEquals(1, ((ViewPager) profit.findViewById(R.id.pager)).getCurrentItem());

        // This row's OrderType is 2, so it opens CityDetailActivity, keyed by the order's ShopId 8
        // instead of an order code.
        clickAround(screen, "蛋糕", R.id.product_ly);
        Intent order = nextStarted(profit);
        assertEquals(CityDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(8L, order.getLongExtra("shopId", 0));

        // After a refusal with code 1, a fresh start of the same screen shows the refusal's
        // message as a toast.
        refuse("api/expected_profit_list", 1, "暂不能查询");
        start(ToDayProfitActivity.class, intent);
        assertEquals("暂不能查询", latestToast());
    }

    @Test
    public void monthProfitShowsItsDaysAndADayOpensThatDaysOrders() throws Exception
    {
        // One day earning 66, with a month Total of 66. The Day keeps its time part, which the day
        // screen later sends back unchanged.
        answer("api/month_profit_list", "{\"PageIndex\":0,\"PageData\":[{\"Day\":\"2024-05-03T00:00:00\",\"Amount\":66}],"
                + "\"ExtraData\":{\"Total\":66}}");
        Intent intent = fromHome(R.id.month_profit);
        MonthProfitActivity month = start(MonthProfitActivity.class, intent);
        View screen = month.getWindow().getDecorView();

        // The month is sent as the first day of the current month, with pageSize 31 so that a
        // whole month fits on one page.
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01";
        assertEquals(thisMonth, server.last("api/month_profit_list").fields.get("Month"));
        assertEquals("31", server.last("api/month_profit_list").fields.get("pageSize"));
        // Amounts show with two decimals: 66 becomes ￥66.00 in the header and 66.00 with the
        // points suffix in the row.
        assertEquals("￥66.00", text(month, R.id.account_common_top_data_value));
        assertNotNull(find(screen, "66.00积分"));

        // The previous-month control asks again with Month moved back one calendar month, still on
        // day 01; Calendar handles the year wrap when this runs in January.
        click(month, R.id.account_common_conditions_previous);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(before.getTime()) + "-01",
                server.last("api/month_profit_list").fields.get("Month"));

        // The row shows the day as MM-dd, here 05-03. Its layout_content ancestor takes the click
        // and starts the day screen with PROFIT_TYPE 3.
        clickAround(screen, "05-03", R.id.layout_content);
        Intent day = nextStarted(month);
        assertEquals(3, day.getIntExtra(ToDayProfitActivity.PROFIT_TYPE, 0));
        // The orders are queued after the click but before the start, because only starting
        // ToDayProfitActivity requests day_profit_list.
        answer("api/day_profit_list", ORDERS);
        ToDayProfitActivity profit = start(ToDayProfitActivity.class, day);
        // The day screen shows only the date part, yet it sends the full Day string it was given,
        // time part included.
        assertEquals("2024-05-03", text(profit, R.id.date));
        assertEquals("2024-05-03T00:00:00", server.last("api/day_profit_list").fields.get("Day"));
        assertNotNull(find(profit.getWindow().getDecorView(), "茶叶"));
    }
}
