/*
 * Runs the head club home and each page it opens against canned replies. It checks number formats,
 * the request fields each page sends, and where taps lead. The refusals test starts four of these
 * pages without extras and checks that each refusal's message is toasted. rowText reads a TextView
 * from a row of a pull-to-refresh list by child index.
 */
package com.mz.merchant.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.club.headclub.ClubDetailActivity;
import com.mz.merchant.club.headclub.ClubDynamicActivity;
import com.mz.merchant.club.headclub.EcologyCircleActivity;
import com.mz.merchant.club.headclub.HeadClubHomeActivity;
import com.mz.merchant.club.headclub.ManagementFrameworkActivity;
import com.mz.merchant.club.headclub.MonthIncomeActivity;
import com.mz.merchant.club.headclub.PrizePoolActivity;
import com.mz.merchant.club.headclub.TodayIncomeActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The head club home and the pages it opens. Nothing in the program starts the head club home,
 * the prize pool or the club detail (the manifest declares them), so these start them directly.
 */
public class HeadClubTest extends AppTest
{
    private static TextView rowText(View list, int position, int id)
    {
        // The view passed in must be a PullToRefreshSwipeListView. Rows are read from the list it
        // wraps, so position is a laid-out child index.
        ListView rows = ((PullToRefreshSwipeListView) list).getRefreshableView().getWrappedList();
        return (TextView) rows.getChildAt(position).findViewById(id);
    }

    @Test
    public void headClubPages() throws Exception
    {
        logIn();
        answer("api/head_club_index", "{\"CareerCount\":1234.5,\"ClubMessageList\":[{\"MerchantName\":\"甲店\",\"TypeString\":\"晋级\"}]}");
        answer("api/head_club_promotion_list", "{\"PageIndex\":0,\"PageData\":[{\"Name\":\"乙\",\"PartnerNum\":3,\"DifferenceNum\":2}]}");
        HeadClubHomeActivity home = start(HeadClubHomeActivity.class);
        // CareerCount 1234.5 is shown with two decimals.
        assertEquals("1234.50", text(home, R.id.club_detail_name));
        // DifferenceNum 2 fills the remaining-count text.
        assertEquals("距晋级还差2家", rowText(home.findViewById(R.id.head_club_echelon_list), 0, R.id.remain).getText().toString());
        ((ViewGroup) home.findViewById(R.id.marquee_info)).getChildAt(0).performClick();
        assertEquals(ClubDynamicActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // This one income list answer serves both today's income and the dynamic page opened next.
        answer("api/head_club_income_list", "{\"PageIndex\":0,\"PageData\":[{\"MerchantName\":\"丙店\",\"TypeString\":\"分红\",\"Time\":\"2016-05-04 10:20:00\",\"Amount\":8.5,\"OrderCount\":2}]}");
        click(home, R.id.head_club_income_day_layout);
        TodayIncomeActivity today = follow(home, TodayIncomeActivity.class);
        View todayList = today.findViewById(R.id.pull_to_refresh_list);
        assertEquals("丙店", rowText(todayList, 0, R.id.head_club_income_name).getText().toString());
        // Amount 8.5 is shown as a currency sign followed by 8.50.
        assertEquals("￥8.50", rowText(todayList, 0, R.id.head_club_income_amount).getText().toString());

        click(home, R.id.head_club_stock_divide);
        ClubDynamicActivity dynamics = follow(home, ClubDynamicActivity.class);
        // OrderCount 2 fills the order count text.
        assertEquals("订单2笔", rowText(dynamics.findViewById(R.id.pull_to_refresh_list), 0, R.id.head_club_dynamic_count).getText().toString());

        // month income: this month first, then the month before
        answer("api/head_club_month_income_list", "{\"PageIndex\":0,\"PageData\":[{\"Date\":\"2016-05-04\",\"Amount\":3}],\"ExtraData\":{\"Total\":99}}");
        click(home, R.id.head_club_income_month_layout);
        MonthIncomeActivity month = follow(home, MonthIncomeActivity.class);
        // yyyy-MM-01 gives the first day of a month, the form the Month field takes. now is read
        // after the page has asked, so both use the same month unless the month ends in between.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-01", Locale.CHINA);
        Calendar now = Calendar.getInstance();
        assertEquals(format.format(now.getTime()), server.last("api/head_club_month_income_list").fields.get("Month"));
        // ExtraData Total 99 is the top value, and the row's Date is shown as month-day.
        assertEquals("99.00", text(month, R.id.account_common_top_data_value));
        assertEquals("05-04", rowText(month.findViewById(R.id.account_common_list), 0, R.id.date).getText().toString());
        // Next is disabled while the current month is shown.
        assertFalse(month.findViewById(R.id.account_common_conditions_next).isEnabled());
        click(month, R.id.account_common_conditions_previous);
        // Calendar.add rolls the year as well, so in January the previous month is December of the
        // year before. MONTH is zero-based, hence the +1 in the title.
        now.add(Calendar.MONTH, -1);
        assertEquals(format.format(now.getTime()), server.last("api/head_club_month_income_list").fields.get("Month"));
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(month, R.id.account_common_conditions));

        // the ecology circle: the areas, and an area's circles when it is opened
        answer("api/head_club_ecology_list", "{\"PageData\":[{\"AreaCode\":44,\"AreaName\":\"广东\",\"VipNum\":6}]}");
        click(home, R.id.head_club_ecology);
        EcologyCircleActivity ecology = follow(home, EcologyCircleActivity.class);
        // The first request asks for AreaCode 0.
        assertEquals("0", server.last("api/head_club_ecology_list").fields.get("AreaCode"));
        ExpandableListView areas = (ExpandableListView) ecology.findViewById(R.id.pull_to_refresh_expand_list);
        assertEquals("会长6人", ((TextView) areas.getChildAt(0).findViewById(R.id.ecology_circle_count)).getText().toString());
        answer("api/head_club_ecology_list", "{\"PageData\":[{\"AreaCode\":4401,\"AreaName\":\"广州\",\"ClubNum\":2,\"VipNum\":3}]}");
        // Clicking area 44 asks for its circles with AreaCode 44 and expands them under it, so the
        // list holds the area and one circle.
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        settle();
        assertEquals("44", server.last("api/head_club_ecology_list").fields.get("AreaCode"));
        assertEquals(2, areas.getCount());
        // The text is built from ClubNum 2 and VipNum 3.
        assertEquals("头圈2个，会长3人", ((TextView) areas.getChildAt(1).findViewById(R.id.ecology_circle_count)).getText().toString());

        click(home, R.id.head_club_management_framework);
        assertEquals(ManagementFrameworkActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // the prize pool and the club detail
        answer("api/prize_pool", "{\"IncomeAmount\":100,\"PayAmount\":40}");
        // Started directly; both amounts are shown with two decimals.
        PrizePoolActivity pool = start(PrizePoolActivity.class);
        assertEquals("100.00", text(pool, R.id.club_prize_pool_income));
        assertEquals("40.00", text(pool, R.id.club_prize_pool_cost));
        ClubDetailActivity detail = start(ClubDetailActivity.class);
        // The club detail shows 100.00, the same value as IncomeAmount in the prize_pool reply,
        // which is still answered.
        assertEquals("100.00", text(detail, R.id.club_detail_name));
    }

    @Test
    public void refusals() throws Exception
    {
        logIn();
        // Each page is refused with code 1, and the toast carries the message.
        refuse("api/head_club_index", 1, "头圈繁忙");
        start(HeadClubHomeActivity.class);
        assertEquals("头圈繁忙", latestToast());
        refuse("api/head_club_ecology_list", 1, "生态圈繁忙");
        start(EcologyCircleActivity.class);
        assertEquals("生态圈繁忙", latestToast());
        refuse("api/prize_pool", 1, "奖池繁忙");
        start(PrizePoolActivity.class);
        assertEquals("奖池繁忙", latestToast());
        refuse("api/head_club_income_list", 1, "收益繁忙");
        start(TodayIncomeActivity.class);
        assertEquals("收益繁忙", latestToast());
    }
}
