/*
 * Opens my shares from my club and checks the holder's details and each share entry, with
 * fractions shown as percentages, then the shares list of the detail screen that serves shares and
 * integral both. The second test starts from a refused load, checks the failure view, and reloads
 * into an empty record.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mz.merchant.R;
import com.mz.merchant.club.localclub.SharesIntegralDetailActivity;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.club.myclub.SharesDetailActivity;

import org.junit.Test;

/** Job 5: my shares, from my club. */
public class SharesTest extends ClubTest
{
    @Test
    public void shares() throws Exception
    {
        MyClubActivity club = myClub();
        answer("api/club_list", "{\"Name\":\"张三\",\"MerchantName\":\"甲公司\",\"TitleName\":\"顾问\",\"Total\":0.0325,"
                + "\"DetailList\":[{\"TypeStr\":\"入股\",\"Date\":\"2024-05-03T09:05:30\",\"Value\":0.03},"
                + "{\"TypeStr\":\"奖励\",\"Date\":\"2024-05-04T10:00:00\",\"Value\":0.0025}]}");
        click(club, R.id.my_shares);
        SharesDetailActivity shares = follow(club, SharesDetailActivity.class);
        // The request carries OrgCode 7 and ListType 1; fractions are shown times 100 to two
        // places, so Total 0.0325 becomes 3.25%.
        assertEquals("{OrgCode=7, ListType=1}", server.last("api/club_list").fields.toString());
        assertEquals("张三", text(shares, R.id.name));
        assertEquals("顾问", text(shares, R.id.label));
        assertEquals("甲公司", text(shares, R.id.company));
        assertEquals("3.25%", text(shares, R.id.shares_or_integral));
        // Each entry shows its type, its date with the T replaced by a space, and its value as a
        // percentage: 0.03 as 3.00% and 0.0025 as 0.25%.
        assertEquals("入股|2024-05-03 09:05:30|3.00%|奖励|2024-05-04 10:00:00|0.25%",
                allText(shares.findViewById(R.id.shares_list)));

        // the shares list of the detail screen that serves shares and integral both
        answer("api/shares_or_integral_list", "{\"PageIndex\":0,\"PageData\":[],\"ExtraData\":{\"Name\":\"张三\",\"Total\":0.0325}}");
        // LIST_TYPE 1 picks the shares list; its heading total comes from ExtraData.Total, 0.0325
        // shown as 3.25%.
        SharesIntegralDetailActivity list = start(SharesIntegralDetailActivity.class,
                new Intent(club, SharesIntegralDetailActivity.class).putExtra(SharesIntegralDetailActivity.LIST_TYPE, 1));
        assertEquals("累计股份：3.25%", text(list, R.id.shares_or_integral));
    }

    @Test
    public void refusedThenEmpty() throws Exception
    {
        logIn();
        answer("api/my_club", MY_CLUB);
        refuse("api/club_list", 500, "服务器忙");
        MyClubActivity club = start(MyClubActivity.class);
        click(club, R.id.my_shares);
        SharesDetailActivity shares = follow(club, SharesDetailActivity.class);
        // The refused load leaves base_failed shown; failed_reflesh requests club_list again with
        // the new reply.
        assertTrue(shown(shares, R.id.base_failed));
        answer("api/club_list", "{\"Name\":\"张三\",\"Total\":0,\"DetailList\":[]}");
        click(shares, R.id.failed_reflesh);
        assertEquals("张三", text(shares, R.id.name));
        // Total 0 reads 0.00%; an empty DetailList hides the list, and a reply without TitleName
        // hides the label.
        assertEquals("0.00%", text(shares, R.id.shares_or_integral));
        assertFalse(shown(shares, R.id.shares_list_content));
        assertFalse(shown(shares, R.id.label));
    }
}
