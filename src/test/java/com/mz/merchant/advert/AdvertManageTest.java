/*
 * Checks the advert management screen reached from the home tab: the counts it shows from the
 * category reply, and that each of its nine entries starts the expected screen with the expected
 * extras. The second test covers three cases. A refused counts reply leaves the count empty, an
 * empty goods summary keeps the home entry from opening anything, and a price reply of null closes
 * the buy screen.
 */
package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.publish.advertmgr.AdvertBuyActivity;
import com.mz.merchant.publish.advertmgr.AdvertListActivity;
import com.mz.merchant.publish.advertmgr.AdvertManagerActivity;
import com.mz.merchant.publish.advertmgr.BiddingAdvertManagerActivity;
import com.mz.merchant.publish.advertmgr.DraftBoxActivity;
import com.mz.merchant.publish.advertmgr.RedpacketThrowListActivity;
import com.mz.merchant.publish.advertmgr.SilverThrowListActivity;
import com.mz.merchant.publish.advertmgr.TemplateManagmentActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.merchant.publish.quota.AdvertProductActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;

import org.junit.Test;

/** Job 1: advert management, reached from the home tab. */
public class AdvertManageTest extends AppTest
{
    @Test
    public void homeOpensAdvertManagementAndEachEntryItsScreen() throws Exception
    {
        logIn();
        answer("api/advert_category_list", "{\"RedbagCount\":3,\"AdvertLimit\":12000}");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.advert_manage);
        Intent intent = nextStarted(main);
        assertEquals(AdvertManagerActivity.class.getName(), intent.getComponent().getClassName());

        AdvertManagerActivity manager = start(AdvertManagerActivity.class, intent);
        // The counts 3 and 12000 from the reply are each shown with a unit suffix.
        assertEquals("3条", text(manager, R.id.tv_remain_redpacket_count));
        assertEquals("12000次", text(manager, R.id.tv_playtimes_count));

        // entries and screens are parallel arrays: clicking entries[i] is expected to start
        // screens[i]. Both arrays have to keep the same length and order.
        int[] entries = { R.id.silver_manage_add, R.id.silver_manage_draft_box, R.id.silver_advert_list_item,
                R.id.put_silver_list_item, R.id.playtimes_list_item, R.id.put_redpacket_list_item,
                R.id.manage_templates_item, R.id.manage_bidding_item, R.id.right_view };
        Class<?>[] screens = { AdvertAddActivity.class, DraftBoxActivity.class, AdvertListActivity.class,
                SilverThrowListActivity.class, AdvertProductActivity.class, RedpacketThrowListActivity.class,
                TemplateManagmentActivity.class, BiddingAdvertManagerActivity.class, WebViewActivity.class };
        // Every started intent is kept, so extras can be checked by index after the loop.
        Intent[] opened = new Intent[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            click(manager, entries[i]);
            opened[i] = nextStarted(manager);
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // Index 0, the add entry, opens a new advert (add_type 0) with ThrowType 100. Index 6
        // opens templates with look_type 10, and index 8 opens the help page in the web view.
        assertEquals(0, opened[0].getIntExtra("add_type", -1));
        assertEquals(100, opened[0].getIntExtra("throw_type", -1));
        assertEquals(10, opened[6].getIntExtra("look_type", -1));
        assertEquals(WebUrls.ADVERT_MANAGE_HELP, opened[8].getStringExtra(WebViewActivity.WEB_TYPE_KEY));
    }

    @Test
    public void refusedCountsKeepTheLayoutAndNoShopOpensNothing() throws Exception
    {
        logIn();
        refuse("api/advert_category_list", 500, "忙");
        AdvertManagerActivity manager = start(AdvertManagerActivity.class);
        // A refused counts reply leaves the count text empty rather than showing a number.
        assertEquals("", text(manager, R.id.tv_remain_redpacket_count));

        answer("api/get_goods_summary", "[]");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.advert_manage);
        // With an empty goods summary, the home entry starts no activity at all.
        assertNull(nextStarted(main));

        // a price reply with no price closes the buy screen, as a refused one does
        answer("api/advert_price", "null");
        assertTrue(start(AdvertBuyActivity.class).isFinishing());
    }
}
