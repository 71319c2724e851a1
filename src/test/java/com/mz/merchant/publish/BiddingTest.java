/*
 * Tests the bidding screens reached from the home page. These are the manage screen with its help
 * link, the hot-bid list with an area filter and a splash tab, and the list of my own bids with a
 * status filter and a dialog that changes a price. Each test serves hot_bidding_list or
 * my_home_rotation_list before opening the screens and reads the requests back by their fields.
 * The price dialog is checked for empty input, a lone dot, cutting to two decimals, a success that
 * disables the row's update button, and a refusal that shows the server's message.
 */
package com.mz.merchant.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mz.merchant.R;
import com.mz.merchant.publish.bidding.BiddingManageActivity;
import com.mz.merchant.publish.bidding.HotBiddingActivity;
import com.mz.merchant.publish.bidding.MyBiddingActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bidding: the hot bids with their area filter, my bids and changing a bid. */
public class BiddingTest extends PublishTest
{
    /**
     * HOT and MINE are the request paths that the tests answer and then inspect.
     */
    private static final String HOT = "api/hot_bidding_list";

    private static final String MINE = "api/my_home_rotation_list";

    @Test
    public void hotBidsByAreaAndTab() throws Exception
    {
        answer(HOT, "[{\"EnterpriseName\":\"甲商家\",\"Region\":\"广东省\",\"Price\":2.5,\"BiddingId\":7}]");
        BiddingManageActivity manage = fromHome(R.id.bidding_advertisement, BiddingManageActivity.class);
        click(manage, R.id.right_view);
        Intent help = nextStarted(manage);
        // The right title-bar button opens the bidding illustration web page, chosen through
        // WEB_TYPE_KEY.
        assertEquals(WebUrls.BIDDING_ILLUSTRATION, help.getStringExtra(WebViewActivity.WEB_TYPE_KEY));

        click(manage, R.id.bidding_manage_hot);
        HotBiddingActivity hot = next(manage, HotBiddingActivity.class);
        // Before any filter is chosen, the first tab asks for AdvertType 2 across the whole
        // country, with RegionType 1 and RegionId 0.
        ApiServer.Request request = last(HOT, "AdvertType", "2");
        assertEquals("1", request.fields.get("RegionType"));
        assertEquals("0", request.fields.get("RegionId"));
        View page = hot.getFragment(0).getView();
        View row = row((ListView) page.findViewById(R.id.hot_list), 0);
        assertEquals("甲商家", text(row, R.id.hot_name));
        assertEquals("广东省", text(row, R.id.hot_area));
        // hot_number shows 1 for the first row, not its BiddingId of 7.
        assertEquals("1", text(row, R.id.hot_number));
        assertEquals(View.VISIBLE, page.findViewById(R.id.hot_item_title).getVisibility());

        // the province filter: a row of the pop-up, then the picker
        click(page, R.id.hot_area_select);
        assertEquals(View.VISIBLE, page.findViewById(R.id.hot_select).getVisibility());
        // Row 1 of the pop-up is the province choice: picking it hides the pop-up and opens the
        // picker dialog, and the picker's OK is what sends the request.
        clickItem((ListView) page.findViewById(R.id.hot_select).findViewById(R.id.list), 1);
        assertEquals(View.GONE, page.findViewById(R.id.hot_select).getVisibility());
        answer(HOT, "[]");
        click(dialog().getWindow().getDecorView(), R.id.daypicker_ok);
        request = server.last(HOT);
        assertEquals("2", request.fields.get("AdvertType"));
        // With a province picked, the request switches to RegionType 2 and the picked id 1. The
        // empty answer shows the empty view, and the filter label keeps the province name.
        assertEquals("2", request.fields.get("RegionType"));
        assertEquals("1", request.fields.get("RegionId"));
        assertTrue(text(page, R.id.hot_area_select).contains("广东省"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.hot_empty_view).getVisibility());

        // the splash tab asks for its own kind
        hot.setCurrentTab(1);
        settle();
        assertNotNull(last(HOT, "AdvertType", "1"));
        assertEquals(View.VISIBLE, hot.getFragment(1).getView().findViewById(R.id.hot_item_title).getVisibility());
    }

    @Test
    public void myBidIsRaised() throws Exception
    {
        // The two served rows give the two cases: the first has a large Count and TodayCanUpdate
        // true, while the second, with Status 3 and no TodayCanUpdate, gets its update button
        // disabled.
        answer(MINE, "{\"PageData\":[{\"AdvertName\":\"春季广告\",\"BiddingId\":9,\"Count\":1234567,\"Price\":3,\"Status\":1,\"TodayCanUpdate\":true},"
                + "{\"AdvertName\":\"旧广告\",\"BiddingId\":10,\"Count\":5,\"Price\":1,\"Status\":3}]}");
        BiddingManageActivity manage = fromHome(R.id.bidding_advertisement, BiddingManageActivity.class);
        click(manage, R.id.bidding_manage_my);
        MyBiddingActivity mine = next(manage, MyBiddingActivity.class);
        // Opening my bids sends RegionType 0 and StatusType 0, and also asks for the splash list.
        assertEquals("0", server.last(MINE).fields.get("RegionType"));
        assertEquals("0", server.last(MINE).fields.get("StatusType"));
        assertNotNull(server.last("api/my_splash_list"));
        View page = mine.getFragment(0).getView();
        ListView list = list((PullToRefreshSwipeListView) page.findViewById(R.id.hot_list));
        View row = row(list, 0);
        assertEquals("春季广告", text(row, R.id.myhot_name));
        // 1234567 divided by 10000 is 123.4567, shown with one decimal as 123.5 followed by the
        // ten-thousand unit.
        assertEquals("123.5" + mine.getString(R.string.ten_thousand), text(row, R.id.myhot_count));
        assertFalse(row(list, 1).findViewById(R.id.myhot_update).isEnabled());

        // the status filter: row 1 is "playing"
        click(page, R.id.myhot_status);
        clickItem((ListView) page.findViewById(R.id.hot_select).findViewById(R.id.list), 1);
        // Status row 1 sends StatusType 2 and labels the filter with that status.
        assertEquals("2", server.last(MINE).fields.get("StatusType"));
        assertEquals("投放中", text(page, R.id.myhot_status));

        row = row(list, 0);
        click(row, R.id.myhot_update);
        Dialog input = dialog();
        // Pressing OK with nothing typed shows the empty tip and keeps the dialog open.
        click(input.getWindow().getDecorView(), R.id.ok_dialog);
        assertEquals(mine.getString(R.string.myhot_update_empty), latestToast());
        assertTrue(input.isShowing());
        // a lone dot is no price either: the same tip, the dialog stays and nothing is sent
        ShadowToast.reset();
        type(input.getWindow().getDecorView(), R.id.bidding_pop_input, ".");
        click(input.getWindow().getDecorView(), R.id.ok_dialog);
        assertEquals(mine.getString(R.string.myhot_update_empty), latestToast());
        assertTrue(input.isShowing());
        assertNull(server.last("api/update_bidding"));
        type(input.getWindow().getDecorView(), R.id.bidding_pop_input, "4.567");
        // Input is cut to two decimals, not rounded: 4.567 becomes 4.56, and that is the Price
        // sent.
        assertEquals("4.56", text(input.getWindow().getDecorView(), R.id.bidding_pop_input));
        answer("api/update_bidding", "{\"Success\":true,\"Message\":\"出价已修改\"}");
        click(input.getWindow().getDecorView(), R.id.ok_dialog);
        ApiServer.Request request = server.last("api/update_bidding");
        assertEquals("9", request.fields.get("BiddingId"));
        // The update carries the row's BiddingId and its Count unchanged, together with the new
        // price.
        assertEquals("1234567", request.fields.get("Count"));
        assertEquals("4.56", request.fields.get("Price"));
        assertEquals("出价已修改", latestToast());
        // After a successful change, the row's update button turns off.
        assertFalse(row.findViewById(R.id.myhot_update).isEnabled());

        // a refused bid says why
        refuse("api/update_bidding", 3, "出价过低");
        click(row(list, 0), R.id.myhot_update);
        input = dialog();
        type(input.getWindow().getDecorView(), R.id.bidding_pop_input, "0.1");
        click(input.getWindow().getDecorView(), R.id.ok_dialog);
        // A refusal with code 3 shows the server's message as the toast.
        assertEquals("出价过低", latestToast());
    }

    @Test
    public void hotListRefusedShowsRetry() throws Exception
    {
        // With the hot list refused, the first tab hides its title row; the retry button then
        // sends the request again.
        refuse(HOT, 5, "服务忙");
        BiddingManageActivity manage = fromHome(R.id.bidding_advertisement, BiddingManageActivity.class);
        click(manage, R.id.bidding_manage_hot);
        HotBiddingActivity hot = next(manage, HotBiddingActivity.class);
        assertEquals(View.GONE, hot.getFragment(0).getView().findViewById(R.id.hot_item_title).getVisibility());
        int before = server.requests().size();
        answer(HOT, "[{\"EnterpriseName\":\"乙\",\"Region\":\"全国\",\"Price\":1,\"BiddingId\":1}]");
        click(hot, R.id.failed_reflesh);
        assertTrue(server.requests().size() > before);
        // Once the retried request is answered, the title row of fragment 1 is visible.
        assertEquals(View.VISIBLE, hot.getFragment(1).getView().findViewById(R.id.hot_item_title).getVisibility());
    }
}
