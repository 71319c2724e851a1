/*
 * Opens the dynamics screen from the first marquee item of my club. It checks the current month's
 * page, one row's fields and the member link it opens. Then it steps back a month to an empty page
 * and forward again to a refused request. The expected Month is computed from the device clock as
 * the first day of the current month, so the test follows whichever month it runs in.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mz.merchant.R;
import com.mz.merchant.club.headclub.PersonalDetailActivity;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.club.myclub.MyClubDynamicActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Job 3: the club's dynamics, from my club's marquee, month by month. */
public class DynamicTest extends ClubTest
{
    @Test
    public void dynamics() throws Exception
    {
        MyClubActivity club = myClub();
        // Two rows on the same day. The first shows the date header, with the time taken from
        // Date; the second, on that same day, hides its header.
        answer("api/url_club_dynamic_list", "{\"PageIndex\":0,\"PageData\":["
                + "{\"Id\":\"m1\",\"Name\":\"李四\",\"TitleName\":\"会员\",\"MerchantName\":\"乙公司\",\"Content\":\"加入俱乐部\",\"Date\":\"2024-05-03T09:05:30\"},"
                + "{\"Id\":\"m2\",\"Name\":\"赵六\",\"MerchantName\":\"丁公司\",\"Content\":\"发布动态\",\"Date\":\"2024-05-03T08:00:00\"}]}");
        ((ViewGroup) club.findViewById(R.id.marquee_info)).getChildAt(0).performClick();
        MyClubDynamicActivity dynamics = follow(club, MyClubDynamicActivity.class);
        Calendar month = Calendar.getInstance();
        // Formats any date as the first day of its month: 2024-05-17 gives 2024-05-01, matching
        // the Month field the screen sends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-01", Locale.CHINA);
        assertEquals("{pageSize=10, Month=" + format.format(month.getTime()) + ", pageIndex=0}",
                server.last("api/url_club_dynamic_list").fields.toString());
        assertEquals(2, rows(dynamics, R.id.account_common_list));
        View first = row(dynamics, R.id.account_common_list, 0);
        assertEquals("2024-05-03", text(first, R.id.dynamics_time));
        assertEquals("李四", text(first, R.id.name));
        assertEquals("会员", text(first, R.id.merchant_title));
        assertEquals("乙公司", text(first, R.id.company));
        // Content is shown wrapped in square brackets.
        assertEquals("[加入俱乐部]", text(first, R.id.content));
        assertEquals("09:05:30", text(first, R.id.date));
        assertEquals(View.GONE, row(dynamics, R.id.account_common_list, 1).findViewById(R.id.dynamics_time).getVisibility());
        first.findViewById(R.id.dynamics_item).performClick();
        Intent member = nextStarted(dynamics);
        assertEquals(PersonalDetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("m1", member.getStringExtra("member_id"));
        // The club code 9 comes from MY_CLUB, not from the dynamics reply.
        assertEquals(9L, member.getLongExtra("club_code", 0));

        // the month before, with nothing in it
        answer("api/url_club_dynamic_list", "{\"PageIndex\":0,\"PageData\":[]}");
        click(dynamics, R.id.account_common_conditions_previous);
        // Calendar.add rolls the year as well, so a run in January expects December of the year
        // before.
        month.add(Calendar.MONTH, -1);
        assertEquals(format.format(month.getTime()), server.last("api/url_club_dynamic_list").fields.get("Month"));
        // Calendar months count from 0, hence the +1 in the header, so May shows as 5月.
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月",
                text(dynamics, R.id.account_common_conditions));
        assertEquals(0, rows(dynamics, R.id.account_common_list));
        assertTrue(shown(dynamics, R.id.empty_tip));
        assertEquals(dynamics.getString(R.string.no_club_info_dynamic), text(dynamics, R.id.empty_tip));

        // From the previous month, next asks again, and this time the refusal is toasted.
        refuse("api/url_club_dynamic_list", 500, "服务器忙");
        click(dynamics, R.id.account_common_conditions_next);
        assertEquals("服务器忙", latestToast());
    }
}
