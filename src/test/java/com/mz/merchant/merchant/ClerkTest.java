/*
 * Drives the clerk screens through canned server replies: the management list loaded from
 * api/clerk_list, adding a clerk on AddClerkActivity with a shop chosen on a wheel picker,
 * deleting one from its swipe row, and the messages shown when input is missing or the server
 * refuses. Each step queues the reply for a path before the tap that sends the request. It then
 * checks the fields of the last request to that path and what the screens show.
 */
package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.clerk.AddClerkActivity;
import com.mz.merchant.main.clerk.ClerkManagementActivity;
import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.swipelistview.SwipeItemLayout;
import com.mz.platform.widget.swipelistview.SwipeListView;

import org.junit.Test;

/** Job 6: the clerks of the merchant's shops. */
public class ClerkTest extends ShopTestBase
{
    /**
     * Two shops in this order, so picker item 0 is 网店 (ShopId 5) and item 1 is 面馆 (ShopId 7).
     */
    private static final String SHOPS = "[{\"ShopId\":5,\"ShopName\":\"网店\"},{\"ShopId\":7,\"ShopName\":\"面馆\"}]";

    /**
     * The list sits inside the pull-to-refresh wrapper; rows and adapter counts are read from the
     * wrapped list.
     */
    private static SwipeListView clerks(ClerkManagementActivity screen)
    {
        return ((PullToRefreshSwipeListView) screen.findViewById(R.id.add_clerk_list)).getRefreshableView().getWrappedList();
    }

    private static String rowText(SwipeListView list, int position, int id)
    {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAddsAndDeletesClerks() throws Exception
    {
        // This page-0 reply is queued before the screen opens, because the screen requests its
        // first page while starting.
        answer("api/clerk_list", "{\"PageIndex\":0,\"PageData\":[{\"StaffId\":31,\"StaffName\":\"小李\",\"ShopName\":\"网店\","
                + "\"StaffPhone\":\"13500000001\"}]}");
        MainActivity main = home("[{\"ShopId\":5,\"ShopName\":\"网店\",\"ShopType\":1}]", R.id.the_waiter);
        ClerkManagementActivity screen = next(main, ClerkManagementActivity.class);
        // The request sends a lowercase pageIndex key, although the reply carries PageIndex.
        assertEquals("0", server.last("api/clerk_list").fields.get("pageIndex"));
        assertEquals("小李", rowText(clerks(screen), 0, R.id.clerk_list_name));
        assertEquals("网店", rowText(clerks(screen), 0, R.id.clerk_list_shop));
        assertEquals("13500000001", rowText(clerks(screen), 0, R.id.clerk_list_phone));

        answer("api/shop_list", SHOPS);
        // The right title button opens the add screen, which loads its shops from the SHOPS reply
        // queued just above.
        click(screen, R.id.right_view);
        AddClerkActivity add = next(screen, AddClerkActivity.class);
        click(add, R.id.add_clerk_select_shop);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_year)).setCurrentItem(1);
        // With picker item 1 chosen, OK puts 面馆 in the shop field, and the add request later
        // carries ShopId 7.
        clickInDialog(R.id.daypicker_ok);
        assertEquals("面馆", text(add, R.id.add_clerk_select_shop));
        type(add, R.id.add_clerk_phone, "13500000002");
        answer("api/add_clerk", "null");
        // A second page-0 reply holding both clerks; the two rows checked after returning from the
        // add screen come from this reply.
        answer("api/clerk_list", "{\"PageIndex\":0,\"PageData\":[{\"StaffId\":31,\"StaffName\":\"小李\"},"
                + "{\"StaffId\":32,\"StaffName\":\"小王\",\"ShopName\":\"面馆\",\"StaffPhone\":\"13500000002\"}]}");
        click(add, R.id.add_clerk_btn);
        // Only the shop id and the phone are sent: ShopId 7 from picker item 1, and the phone as
        // typed.
        assertEquals("{ShopId=7, StaffPhone=13500000002}", server.last("api/add_clerk").fields.toString());
        assertEquals(add.getString(R.string.add_succeed), latestToast());
        assertTrue(add.isFinishing());
        back(screen, add);
        assertEquals(2, clerks(screen).getAdapter().getCount());
        assertEquals("小王", rowText(clerks(screen), 1, R.id.clerk_list_name));

        answer("api/delete_clerk", "null");
        // Tapping the back view of row 0 deletes 小李 (StaffId 31), and the row is dropped, so 小王
        // moves up to position 0.
        SwipeItemLayout.find(row(clerks(screen), 0)).getBackView().performClick();
        settle();
        assertEquals("31", server.last("api/delete_clerk").fields.get("StaffId"));
        assertEquals(1, clerks(screen).getAdapter().getCount());
        assertEquals("小王", rowText(clerks(screen), 0, R.id.clerk_list_name));
    }

    @Test
    public void addChecksPhoneShopAndRefusals() throws Exception
    {
        logIn();
        // With the shop list refused, the server text is toasted and tapping the shop field opens
        // no picker, because there are no shops to pick.
        refuse("api/shop_list", 500, "门店读取失败");
        AddClerkActivity add = start(AddClerkActivity.class);
        assertEquals("门店读取失败", latestToast());
        click(add, R.id.add_clerk_select_shop);
        assertNull(dialog());

        answer("api/shop_list", SHOPS);
        add = start(AddClerkActivity.class);
        // The phone is checked before the shop: with both empty only the phone message shows, and
        // with a phone but no shop the shop message shows; neither case sends a request.
        click(add, R.id.add_clerk_btn);
        assertEquals(add.getString(R.string.input_phone_number), latestToast());
        type(add, R.id.add_clerk_phone, "13500000002");
        click(add, R.id.add_clerk_btn);
        assertEquals(add.getString(R.string.select_shop_store), latestToast());
        assertNull(server.last("api/add_clerk"));

        click(add, R.id.add_clerk_select_shop);
        // Pressing OK without turning the wheel takes item 0, 网店.
        clickInDialog(R.id.daypicker_ok);
        assertEquals("网店", text(add, R.id.add_clerk_select_shop));
        // Codes 10000 and 10003 show the app's own account messages whatever text comes with them;
        // any other code, such as 500 below, shows the server text, and the screen stays open
        // after each refusal.
        refuse("api/add_clerk", 10000, "x");
        click(add, R.id.add_clerk_btn);
        assertEquals(add.getString(R.string.account_not_exist), latestToast());
        refuse("api/add_clerk", 10003, "x");
        click(add, R.id.add_clerk_btn);
        assertEquals(add.getString(R.string.account_has_add), latestToast());
        refuse("api/add_clerk", 500, "服务器忙");
        click(add, R.id.add_clerk_btn);
        assertEquals("服务器忙", latestToast());
        assertFalse(add.isFinishing());
    }
}
