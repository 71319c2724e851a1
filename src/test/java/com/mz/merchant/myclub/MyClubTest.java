/*
 * Checks my club reached from the club tab's button, its summary fields filled from MY_CLUB, and
 * the member map that lists one point's shops and opens a shop. The second test covers a refused
 * first load, an edit button that opens nothing without a summary, and a retry that loads with
 * MyRole 203.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mz.merchant.R;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.merchant.ShopDetailActivity;
import com.mz.platform.common.area.MapSelectActivity;

import org.junit.Test;

/** Job 1: my club, from the club tab's banner, and its member map. */
public class MyClubTest extends ClubTest
{
    @Test
    public void myClubFromBannerAndItsMap() throws Exception
    {
        logIn();
        // The club tab's two requests are answered before tab 1 is shown, with IsClubMember true.
        answer("api/club_home", "{\"IsClubMember\":true}");
        answer("api/club_article_list", "{\"PageIndex\":0,\"PageData\":[]}");
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(1);
        settle();
        click(main, R.id.fragment_club_mine);
        // my_club is answered after the click but before follow starts the club screen, which
        // requests it on start.
        answer("api/my_club", MY_CLUB);
        MyClubActivity club = follow(main, MyClubActivity.class);
        assertEquals("甲俱乐部", text(club, R.id.club_name));
        assertEquals("张三", text(club, R.id.sponsor));
        assertEquals("3/8", text(club, R.id.core_partner_number));
        assertEquals("2/10", text(club, R.id.merchant_partner_number));
        // MyStock 0.0125 is shown as a percentage: 1.25%.
        assertEquals("1.25%", text(club, R.id.shares));
        assertEquals("4", text(club, R.id.expand_partner));
        assertEquals("6", text(club, R.id.expand_member_merchant));
        assertEquals(club.getString(R.string.sponsor), text(club, R.id.my_identity));
        assertTrue(shown(club, R.id.new_add_partner_content));

        // One map point holding two shops. Its SubVipMapList becomes the list's rows.
        answer("api/nearby_merchants", "[{\"Lat\":30.5,\"Lng\":114.3,\"ShopCount\":2,\"ShowNowShopName\":\"一店\","
                + "\"SubVipMapList\":[{\"ShopId\":31,\"ShopName\":\"一店\"},{\"ShopId\":32,\"ShopName\":\"二店\"}]}]");
        click(club, R.id.go_to_map);
        MapSelectActivity map = follow(club, MapSelectActivity.class);
        assertTrue(server.last("api/nearby_merchants").fields.containsKey("Distance"));
        assertEquals(2, rows(map, R.id.list));
        assertEquals("二店", text(row(map, R.id.list, 1), R.id.name));
        // Row 1 is the second shop, so the click opens shop 32.
        row(map, R.id.list, 1).performClick();
        Intent shop = nextStarted(map);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(32L, shop.getLongExtra("shop_id", 0));
    }

    @Test
    public void refusedAndRetried() throws Exception
    {
        logIn();
        refuse("api/my_club", 500, "忙");
        MyClubActivity club = start(MyClubActivity.class);
        // After a refused load, the failure view shows and the summary fields stay empty.
        assertTrue(shown(club, R.id.base_failed));
        assertEquals("", text(club, R.id.club_name));
        // with no summary the edit button opens nothing
        click(club, R.id.edit_club);
        assertNull(nextStarted(club));
        // 201 appears in MY_CLUB only as MyRole, so the replace changes the role alone. The
        // identity then reads business partner, and the second partner block shows in place of the
        // first.
        answer("api/my_club", MY_CLUB.replace("201", "203"));
        // failed_reflesh requests my_club again, now answered with the changed role.
        click(club, R.id.failed_reflesh);
        assertEquals("甲俱乐部", text(club, R.id.club_name));
        assertEquals(club.getString(R.string.business_partner), text(club, R.id.my_identity));
        assertTrue(shown(club, R.id.new_add_partner_content2));
        assertTrue(!shown(club, R.id.new_add_partner_content));
    }
}
