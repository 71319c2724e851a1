/*
 * Walks both new-shop forms: each save attempt fails on the next empty field with that field's
 * toast, until the full form is sent and the new shop's page opens. The helpers answer for the
 * screens the form depends on. cropped hands back a temp image as a crop result and checks the
 * upload. mapPoint sets the baidu.location property and confirms the map screen. chosen returns a
 * prepared Intent for whatever the click started. The tests also cover the online-shop limit read
 * from the dictionary call, and how closing the new page returns either to the empty screen or to
 * the reloaded list.
 */
package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.merchant.BusinessHoursActivity;
import com.mz.merchant.main.merchant.FirstCategoryInfoActivity;
import com.mz.merchant.main.merchant.MerchantMainActivity;
import com.mz.merchant.main.merchant.MerchantMainNullActivity;
import com.mz.merchant.main.merchant.MyMerchantOnlineActivity;
import com.mz.merchant.main.merchant.MyMerchantSameCityActivity;
import com.mz.merchant.main.merchant.NewAddCityMerchantActivity;
import com.mz.merchant.main.merchant.NewAddOnlineMerchantActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.swipelistview.SwipeListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Job 1: opening a same-city or an online shop. */
public class OpenShopTest extends ShopTestBase
{
    @After
    public void noLocation()
    {
        // The map tests set baidu.location, and clearing it after each test keeps that point out
        // of the tests that follow.
        System.clearProperty("baidu.location");
    }

    /** A cropped picture handed to the screen that asked the crop screen for it; the upload answers p9. */
    private void cropped(Activity form) throws Exception
    {
        // The click just before this call must have started the crop screen; the three-byte temp
        // file is what the crop result will point to.
        Intent crop = nextStarted(form);
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        File image = File.createTempFile("shop", ".jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // Set before the result is delivered, because handling that result sends the upload.
        answer("api/upload_image", "{\"PictureId\":\"p9\",\"PictureUrl\":\"\"}");
        // The crop intent itself is passed so Robolectric can match the result to the form's
        // request; cropImagePath carries the file's path.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", image.getPath()));
        settle();
        // The upload's unnamed field records the file as file:<name> (3 bytes), matching the three
        // bytes written above.
        assertEquals("file:" + image.getName() + " (3 bytes)", server.last("api/upload_image").fields.get(""));
    }

    /** The point the location stand-in reports, confirmed on the map screen. */
    private void mapPoint(Activity form, int id)
    {
        // Set before the click so the map screen starts on this point. Confirming with right_view
        // keeps it, and it later appears as Lng 113.9531 and Lat 22.5461 in the saved body.
        System.setProperty("baidu.location", "22.5461,113.9531");
        click(form, id);
        MapSelectActivity map = next(form, MapSelectActivity.class);
        click(map, R.id.right_view);
        // back hands the map screen's result code and data to the form for the intent that screen
        // was started with.
        back(form, map);
        assertEquals("已标注", text(form, R.id.map_location));
    }

    /** Clicks id of form and hands back data as the screen it opened would. */
    private static void chosen(Activity form, int id, Intent data)
    {
        click(form, id);
        // Whatever the click started is answered with RESULT_OK and data without that screen ever
        // being started.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, data);
        settle();
    }

    private static void savesWith(Activity form, int message)
    {
        // Each save is expected to toast the message for the first field still missing.
        click(form, R.id.save);
        assertEquals(form.getString(message), latestToast());
    }

    @Test
    public void sameCityFormChecksEachField() throws Exception
    {
        logIn();
        NewAddCityMerchantActivity form = start(NewAddCityMerchantActivity.class);
        // The steps follow the order in which the form checks its fields: name, category, business
        // time, contacts, phone, address, map point, description and pictures. Each step fills one
        // field, and the next save then reports the following one.
        savesWith(form, R.string.input_merchant_name);
        type(form, R.id.merchant_name, "小店");
        savesWith(form, R.string.input_choice_category);
        // currentId 3 and title_name 餐饮 are returned as the category screen's result; the full
        // flow below saves the same id as CateId 3.
        chosen(form, R.id.merchant_category_ll, new Intent().putExtra("currentId", 3).putExtra("title_name", "餐饮"));
        savesWith(form, R.string.input_business_time);
        // merchant_date_list carries the chosen weekdays as integers, next to the display string
        // under merchant_date.
        chosen(form, R.id.business_time_ll, new Intent().putExtra("open_hour", 9).putExtra("close_hour", 18)
                .putExtra("merchant_date", "周一").putIntegerArrayListExtra("merchant_date_list", new ArrayList<>(Arrays.asList(1))));
        savesWith(form, R.string.input_contacts);
        type(form, R.id.contacts, "王五");
        savesWith(form, R.string.input_contact_phone);
        type(form, R.id.contact_phone, "13700000000");
        savesWith(form, R.string.input_merchant_address);
        type(form, R.id.merchant_address, "科技园1号");
        savesWith(form, R.string.input_map_location);
        AreaBean point = new AreaBean();
        point.Lat = 22.5;
        point.Lng = 113.9;
        // An AreaBean holding Lat and Lng is passed under mapDataKey as the map screen's result.
        chosen(form, R.id.map_location_ll, new Intent().putExtra("mapDataKey", point));
        savesWith(form, R.string.please_reduce_your_merchant);
        type(form, R.id.suggest_info_et, "家常菜");
        savesWith(form, R.string.new_bind_exchange_good_no_pic_toast_tip);
        // No request reaches api/save_shop while any field, pictures included, is still missing.
        assertNull(server.last("api/save_shop"));

        GridView pictures = (GridView) form.findViewById(R.id.store_pics);
        // The grid's first cell adds a picture, and the click opens the crop screen that cropped
        // expects.
        pictures.performItemClick(row(pictures, 0), 0, 0);
        cropped(form);
        // A refusal with code 20001 toasts the server's message, and no page is started because
        // the save failed.
        refuse("api/save_shop", 20001, "商家名称已存在");
        click(form, R.id.save);
        assertEquals("商家名称已存在", latestToast());
        assertNull(nextStarted(form));
    }

    @Test
    public void onlineFormChecksEachFieldAndTheShopLimit() throws Exception
    {
        logIn();
        NewAddOnlineMerchantActivity form = start(NewAddOnlineMerchantActivity.class);
        // The online form checks fewer fields: name, contacts, phone, address and description.
        // Once those are filled, a save request is sent without any map point or logo.
        savesWith(form, R.string.input_merchant_name);
        type(form, R.id.merchant_name, "网店");
        savesWith(form, R.string.input_contacts);
        type(form, R.id.contacts, "赵六");
        savesWith(form, R.string.input_contact_phone);
        type(form, R.id.contact_phone, "13600000000");
        savesWith(form, R.string.input_merchant_address);
        type(form, R.id.merchant_address, "海岸城");
        savesWith(form, R.string.please_reduce_your_merchant);
        assertNull(server.last("api/save_shop_info"));
        type(form, R.id.suggest_info_et, "卖书");
        refuse("api/save_shop_info", 20001, "商家名称已存在");
        click(form, R.id.save);
        assertEquals("商家名称已存在", latestToast());
        assertNull(nextStarted(form));

        // With as many online shops as the limit allows, the add menu shows the limit instead.
        MerchantMainActivity list = shopList(null, "{\"OnLineList\":[{\"ShopId\":5,\"ShopName\":\"网店\"}],\"SameCityList\":[]}");
        answer("api/dictionary", "[{\"ItemCode\":\"OnLineShopMaxCount\",\"Value\":\"1\"}]");
        click(list, R.id.right_view);
        pickInDialog(0);
        assertEquals("网店商户最多只能创建1个", ((TextView) dialog().findViewById(R.id.common_dialog_message)).getText().toString());
        assertNull(nextStarted(list));
        // When the dictionary call is refused, the click toasts the server's message.
        refuse("api/dictionary", 500, "服务器忙");
        click(list, R.id.right_view);
        assertEquals("服务器忙", latestToast());
    }

    @Test
    public void opensSameCityShopFromHome() throws Exception
    {
        // Area data is loaded first so the area picker has 广东省, 深圳市 and 南山区 to offer.
        areaData();
        // An empty shop summary makes my_merchant open the empty screen instead of the list, and
        // picking index 1 in its dialog opens the same-city form.
        MainActivity main = home("[]", R.id.my_merchant);
        MerchantMainNullActivity none = next(main, MerchantMainNullActivity.class);
        click(none, R.id.open_merchant);
        pickInDialog(1);
        NewAddCityMerchantActivity form = next(none, NewAddCityMerchantActivity.class);
        type(form, R.id.merchant_name, "小店");

        click(form, R.id.merchant_category_ll);
        // Answered after the click but before the category screen starts, since that screen loads
        // on start; row 1 is 餐饮 with CateId 3.
        answer("api/merchants_first_category", "[{\"CateId\":2,\"CateName\":\"超市\"},{\"CateId\":3,\"CateName\":\"餐饮\"}]");
        FirstCategoryInfoActivity category = next(form, FirstCategoryInfoActivity.class);
        row((GridView) category.findViewById(R.id.enterprise_categroy_gird), 1).performClick();
        back(form, category);
        assertEquals("餐饮", text(form, R.id.merchant_category));

        click(form, R.id.business_time_ll);
        BusinessHoursActivity hours = next(form, BusinessHoursActivity.class);
        // In the hours dialog, item 9 on the year wheel and item 18 on the month wheel become the
        // opening and closing hours, 9:00 and 18:00.
        click(hours, R.id.business_time_ll);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_year)).setCurrentItem(9);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_month)).setCurrentItem(18);
        clickInDialog(R.id.daypicker_ok);
        click(hours, R.id.business_date_ll);
        SwipeListView days = ((PullToRefreshSwipeListView) dialog().findViewById(R.id.pull_to_refresh_list))
                .getRefreshableView().getWrappedList();
        // Item positions are offset by the header count. The first and third day rows become 周一周三
        // on the form and WeekDay [1,3] in the saved body.
        days.performItemClick(null, days.getHeaderViewsCount(), 0);
        days.performItemClick(null, days.getHeaderViewsCount() + 2, 0);
        clickInDialog(R.id.daypicker_ok);
        click(hours, R.id.save);
        // For a shop that does not exist yet, saving the hours sends no update_shop_business_hours
        // request; the hours go back to the form as a result.
        assertNull(server.last("api/update_shop_business_hours"));
        back(form, hours);
        // Unlike the shop page, the form writes the hours with spaces around the dash.
        assertEquals("周一周三9:00 - 18:00", text(form, R.id.business_time));

        type(form, R.id.contacts, "王五");
        type(form, R.id.contact_phone, "13700000000");
        click(form, R.id.location_circle_ll);
        // The area dialog is confirmed without moving any wheel, and the form joins the three
        // names with two tabs between each.
        clickInDialog(R.id.daypicker_ok);
        assertEquals("广东省\t\t深圳市\t\t南山区", text(form, R.id.location_circle));
        type(form, R.id.merchant_address, "科技园1号");
        mapPoint(form, R.id.map_location_ll);
        type(form, R.id.suggest_info_et, "家常菜");
        GridView pictures = (GridView) form.findViewById(R.id.store_pics);
        pictures.performItemClick(row(pictures, 0), 0, 0);
        cropped(form);
        // After one upload the grid holds two cells, the uploaded picture and the cell used to add
        // another.
        assertEquals(2, pictures.getAdapter().getCount());

        // The save answer is the new shop's id, 88, which the new page then sends as ShopId.
        answer("api/save_shop", "88");
        click(form, R.id.save);
        // The body is JSON: the area codes come from the loaded area data, the point from the
        // location property, and the picture list holds the uploaded id p9.
        assertEquals("{\"ShopName\":\"小店\",\"CateId\":3,\"CloseHour\":18,\"OpenHour\":9,\"WeekDay\":[1,3],"
                + "\"ContactUser\":\"王五\",\"ContactPhone\":\"13700000000\",\"CityCode\":440300,\"City\":\"深圳市\","
                + "\"Province\":\"广东省\",\"ProvinceCode\":440000,\"District\":\"南山区\",\"DistrictCode\":440305,"
                + "\"Address\":\"科技园1号\",\"Lng\":113.9531,\"Lat\":22.5461,\"ShopDesc\":\"家常菜\",\"ShopImgList\":[\"p9\"]}",
                server.last("api/save_shop").body);
        MyMerchantSameCityActivity page = next(form, MyMerchantSameCityActivity.class);
        assertEquals("88", server.last("api/get_shop_status").fields.get("ShopId"));

        // Back from the new shop's page closes the form, and the empty screen opens the same-city tab.
        click(page, R.id.left_view);
        back(form, page);
        assertTrue(form.isFinishing());
        back(none, form);
        Intent list = nextStarted(none);
        assertEquals(MerchantMainActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra(MerchantMainActivity.MERCHANT_TYPE, 0));
    }

    @Test
    public void opensOnlineShopFromShopList() throws Exception
    {
        // One same-city shop on the home summary makes my_merchant open the list, and the
        // dictionary answer allows one shop of each kind.
        MainActivity main = home("[{\"ShopId\":7,\"ShopName\":\"同城店\",\"ShopType\":2}]", R.id.my_merchant);
        MerchantMainActivity list = shopList(nextStarted(main), "{\"OnLineList\":[],\"SameCityList\":[{\"ShopId\":7,\"ShopName\":\"同城店\"}]}");
        answer("api/dictionary", "[{\"ItemCode\":\"OnLineShopMaxCount\",\"Value\":\"1\"},"
                + "{\"ItemCode\":\"SameCityShopMaxCount\",\"Value\":\"1\"}]");
        click(list, R.id.right_view);
        // The add menu asks the dictionary for the OpenShopMaxCount code. With no online shop yet,
        // index 0 opens the online form.
        assertEquals("OpenShopMaxCount", server.last("api/dictionary").fields.get("DictionaryCode"));
        pickInDialog(0);
        NewAddOnlineMerchantActivity form = next(list, NewAddOnlineMerchantActivity.class);

        // The logo click goes straight to the crop screen, and the uploaded p9 is later saved as
        // LogoUrl.
        click(form, R.id.merchant_logo_content);
        cropped(form);
        type(form, R.id.merchant_name, "网店");
        type(form, R.id.contacts, "赵六");
        type(form, R.id.contact_phone, "13600000000");
        type(form, R.id.merchant_address, "海岸城");
        mapPoint(form, R.id.map_location_ll);
        type(form, R.id.suggest_info_et, "卖书");
        answer("api/save_shop_info", "66");
        click(form, R.id.save);
        // Unlike the same-city save, which sends a JSON body, this save sends form fields, checked
        // here through the field map's text.
        assertEquals("{LogoUrl=p9, ShopName=网店, ContactUser=赵六, ContactPhone=13600000000, Address=海岸城, "
                + "Lng=113.9531, Lat=22.5461, ShopDesc=卖书}", server.last("api/save_shop_info").fields.toString());
        // The save answered 66, and the new page's load is answered before the page starts.
        answer("api/get_shop_info", "{\"ShopId\":66,\"ShopName\":\"网店\"}");
        MyMerchantOnlineActivity page = next(form, MyMerchantOnlineActivity.class);
        assertEquals("网店", text(page, R.id.merchant_name));

        // Back from the new shop's page closes the form and the list reloads on the online tab.
        click(page, R.id.left_view);
        back(form, page);
        // The list's reload is answered before the form's result reaches it; afterwards the list
        // sits on tab 0 and shows the new shop.
        answer("api/get_category_list", "{\"OnLineList\":[{\"ShopId\":66,\"ShopName\":\"网店\"}],\"SameCityList\":[]}");
        back(list, form);
        assertEquals(0, list.getPos());
        ListView online = (ListView) list.getFragment(0).getView().findViewById(R.id.merchant_list);
        assertEquals("网店", ((TextView) row(online, 0).findViewById(R.id.merchant_name)).getText().toString());
    }
}
