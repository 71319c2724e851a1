/*
 * Drives the shop list from the home tab through both of its tabs and into each kind of shop page,
 * checking rows and page fields against canned server JSON. Each server answer is set before the
 * action that sends its request. The started intent is then followed with the base class's next,
 * which asserts the target screen and starts it. The second test covers empty lists and pages
 * whose first load is refused and then retried through the failed_reflesh view.
 */
package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.merchant.MerchantMainActivity;
import com.mz.merchant.main.merchant.MyMerchantOnlineActivity;
import com.mz.merchant.main.merchant.MyMerchantSameCityActivity;

import org.junit.Test;

/** Job 2: the shop list's two tabs and each shop's page. */
public class MyShopsTest extends ShopTestBase
{
    /**
     * Returns the ListView inside the pager fragment at position: 0 is the online tab and 1 the
     * same-city tab. getView() is dereferenced directly, so the fragment must already have created
     * its view.
     */
    private static ListView tab(MerchantMainActivity list, int position)
    {
        return (ListView) list.getFragment(position).getView().findViewById(R.id.merchant_list);
    }

    /**
     * Goes through row(), which measures and lays out the list first so that rows past the first
     * exist as children before their TextView is read.
     */
    private static String rowText(ListView list, int position, int id)
    {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsShopsAndOpensTheirPages() throws Exception
    {
        // A non-empty home summary makes the my_merchant click start the list intent, which the
        // next line passes to shopList; shopList answers api/get_category_list before starting the
        // list.
        MainActivity main = home("[{\"ShopId\":5,\"ShopName\":\"网店\",\"ShopType\":1}]", R.id.my_merchant);
        MerchantMainActivity list = shopList(nextStarted(main), "{\"OnLineList\":[{\"ShopId\":5,\"ShopName\":\"网店\","
                + "\"SaleProductNum\":3},{\"ShopId\":6,\"ShopName\":\"书店\"}],\"SameCityList\":[{\"ShopId\":7,\"ShopName\":\"面馆\"}]}");
        // Two online shops come back, so the first tab's adapter counts 2, while the single
        // same-city shop shows only on the second tab.
        assertEquals(2, tab(list, 0).getAdapter().getCount());
        assertEquals("书店", rowText(tab(list, 0), 1, R.id.merchant_name));
        // The first row's SaleProductNum of 3 is rendered through the online_product string, with
        // 3 as its format argument.
        assertEquals(list.getString(R.string.online_product, 3), rowText(tab(list, 0), 0, R.id.salse_num));

        // Set before the click so the online page's load on start finds it; with Lat and Lng
        // given, the map field is expected to read 已标注.
        answer("api/get_shop_info", "{\"ShopId\":5,\"ShopName\":\"网店\",\"ContactUser\":\"李四\","
                + "\"ContactPhone\":\"13900000000\",\"Address\":\"海岸城\",\"Lat\":22.5,\"Lng\":113.9}");
        // The click goes to the row's content view, not to the row itself.
        row(tab(list, 0), 0).findViewById(R.id.content).performClick();
        MyMerchantOnlineActivity online = next(list, MyMerchantOnlineActivity.class);
        // The page requests the clicked row's ShopId, 5, sent as a string field.
        assertEquals("5", server.last("api/get_shop_info").fields.get("ShopId"));
        assertEquals("网店", text(online, R.id.merchant_name_head));
        assertEquals("李四", text(online, R.id.contacts));
        assertEquals("13900000000", text(online, R.id.contact_phone));
        assertEquals("海岸城", text(online, R.id.merchant_address));
        assertEquals("已标注", text(online, R.id.map_location));

        // Switches the pager to the same-city tab before its row is read and clicked.
        list.setCurrentTab(1);
        assertEquals("面馆", rowText(tab(list, 1), 0, R.id.merchant_name));
        // ShopImgList holds one picture whose URL uses the ${base} placeholder, and the page is
        // expected to build a shop_banner for it.
        answer("api/get_shop_status", "{\"ShopId\":7,\"ShopName\":\"面馆\",\"CateName\":\"餐饮\",\"Province\":\"广东省\","
                + "\"City\":\"深圳市\",\"District\":\"南山区\",\"Address\":\"科技园\",\"IsOperate\":0,\"OpenHour\":9,"
                + "\"CloseHour\":18,\"WeekDayStr\":\"周一\",\"ContactUser\":\"王五\",\"ContactPhone\":\"13700000000\","
                + "\"ShopImgList\":[{\"PictureId\":\"p1\",\"PictureUrl\":\"${base}p1.png\"}]}");
        row(tab(list, 1), 0).findViewById(R.id.content).performClick();
        MyMerchantSameCityActivity city = next(list, MyMerchantSameCityActivity.class);
        assertEquals("7", server.last("api/get_shop_status").fields.get("ShopId"));
        assertEquals("面馆", text(city, R.id.merchant_reduce));
        assertEquals("餐饮", text(city, R.id.merchant_category));
        // WeekDayStr 周一 with OpenHour 9 and CloseHour 18 becomes 周一9:00-18:00, with no spaces
        // around the dash.
        assertEquals("周一9:00-18:00", text(city, R.id.merchant_time));
        // Province, city and district are joined with no separator.
        assertEquals("广东省深圳市南山区", text(city, R.id.location_circle));
        assertEquals("科技园", text(city, R.id.merchant_address));
        assertEquals("王五", text(city, R.id.contacts));
        // IsOperate 0 leaves contry_toggle checked, while IsOperate 1 in the second test leaves it
        // unchecked.
        assertEquals(true, ((ToggleButton) city.findViewById(R.id.contry_toggle)).isChecked());
        assertNotNull(city.findViewById(R.id.shop_banner));
    }

    @Test
    public void emptyTabsAndRefusedPagesOfferARetry() throws Exception
    {
        // No home entry is clicked here, so shopList gets null and starts a plain
        // MerchantMainActivity.
        logIn();
        MerchantMainActivity list = shopList(null, "{\"OnLineList\":[],\"SameCityList\":[]}");
        // With both lists empty, each fragment shows its own list_empty view.
        assertEquals(View.VISIBLE, list.getFragment(0).getView().findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.VISIBLE, list.getFragment(1).getView().findViewById(R.id.list_empty).getVisibility());

        // Refused with code 500 before the page starts, so the first load fails and only the retry
        // click gets the answer set afterwards.
        refuse("api/get_shop_info", 500, "忙");
        // Started directly with a long shop_id extra, with no list row involved.
        MyMerchantOnlineActivity online = start(MyMerchantOnlineActivity.class,
                new Intent(list, MyMerchantOnlineActivity.class).putExtra("shop_id", 5L));
        answer("api/get_shop_info", "{\"ShopId\":5,\"ShopName\":\"网店\"}");
        click(online, R.id.failed_reflesh);
        // After the retry the name shows in merchant_name, a different view from the
        // merchant_name_head checked in the first test.
        assertEquals("网店", text(online, R.id.merchant_name));

        refuse("api/get_shop_status", 500, "忙");
        MyMerchantSameCityActivity city = start(MyMerchantSameCityActivity.class,
                new Intent(list, MyMerchantSameCityActivity.class).putExtra("shop_id", 7L));
        answer("api/get_shop_status", "{\"ShopId\":7,\"ShopName\":\"面馆\",\"IsOperate\":1}");
        click(city, R.id.failed_reflesh);
        assertEquals("面馆", text(city, R.id.merchant_name));
        assertEquals(false, ((ToggleButton) city.findViewById(R.id.contry_toggle)).isChecked());
    }
}
