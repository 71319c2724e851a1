/*
 * Exercises the shop detail pages and their edit screens against canned replies. Each edit screen
 * is opened from a row, filled in and saved, then the fields of its request and the value shown
 * back on the page are checked. The same-city page is opened directly for shop 7 from CITY_SHOP.
 * The online page is reached from the shop list, so the test can check that list once the page
 * closes. Refusals, blank input and out-of-order hours must show their messages, and a screen that
 * rejects its input must send no request.
 */
package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.mz.merchant.R;
import com.mz.merchant.main.merchant.BusinessHoursActivity;
import com.mz.merchant.main.merchant.FirstCategoryInfoActivity;
import com.mz.merchant.main.merchant.MerchantBriefIntroductionActivity;
import com.mz.merchant.main.merchant.MerchantMainActivity;
import com.mz.merchant.main.merchant.ModifyMerchantAddressActivity;
import com.mz.merchant.main.merchant.ModifyMerchantContactsActivity;
import com.mz.merchant.main.merchant.ModifyMerchantContactsPhoneActivity;
import com.mz.merchant.main.merchant.ModifyMerchantNameActivity;
import com.mz.merchant.main.merchant.ModifyMerchantPicActivity;
import com.mz.merchant.main.merchant.MyMerchantOnlineActivity;
import com.mz.merchant.main.merchant.MyMerchantSameCityActivity;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.swipelistview.SwipeListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/** Job 3: editing a shop from its page. */
public class EditShopTest extends ShopTestBase
{
    /**
     * Shop 7 with every field set, one picture (p1), Monday only and hours 9 to 18; the screens
     * start from these values, for example '9:00 - 18:00' and '周一'.
     */
    private static final String CITY_SHOP = "{\"ShopId\":7,\"ShopName\":\"面馆\",\"CateName\":\"餐饮\",\"Province\":\"广东省\","
            + "\"ProvinceCode\":440000,\"City\":\"深圳市\",\"CityCode\":440300,\"District\":\"南山区\",\"DistrictCode\":440305,"
            + "\"Address\":\"科技园\",\"IsOperate\":1,\"OpenHour\":9,\"CloseHour\":18,\"WeekDayStr\":\"周一\",\"WeekDay\":[1],"
            + "\"ContactUser\":\"王五\",\"ContactPhone\":\"13700000000\",\"ShopDesc\":\"家常菜\",\"Lat\":22.546,\"Lng\":113.953,"
            + "\"ShopImgList\":[{\"PictureId\":\"p1\",\"PictureUrl\":\"\"}]}";

    /**
     * Logs in and queues the shop reply before starting, because the page requests
     * api/get_shop_status for shop_id 7 as it opens.
     */
    private MyMerchantSameCityActivity cityShop() throws IOException
    {
        logIn();
        answer("api/get_shop_status", CITY_SHOP);
        return start(MyMerchantSameCityActivity.class,
                new Intent().setClassName("com.mz.merchant", MyMerchantSameCityActivity.class.getName()).putExtra("shop_id", 7L));
    }

    /** Opens an edit screen from page, types value into field, saves and hands the result back. */
    private <T extends Activity> Map<String, String> edit(Activity page, int row, Class<T> screen, int field,
            String value, String path) throws IOException
    {
        // The order matters: the reply for path must be queued before save sends the request, and
        // back must hand the finished screen's result to page before the request fields are
        // returned.
        click(page, row);
        T edit = next(page, screen);
        type(edit, field, value);
        answer(path, "null");
        click(edit, R.id.save);
        assertTrue(edit.isFinishing());
        back(page, edit);
        return server.last(path).fields;
    }

    private static File image() throws IOException
    {
        // A temp file whose path is handed back as the crop result; the upload reply that follows
        // is canned.
        File image = File.createTempFile("shop", ".jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        return image;
    }

    /** Saves field with value on a fresh screen and expects message and no request to path. */
    private void refusesEmpty(Class<? extends Activity> screen, int field, int message, String path)
    {
        // Each screen is started on its own for shop 7, not opened from the page, so only its
        // blank-input check runs.
        Activity edit = start(screen, new Intent().setClassName("com.mz.merchant", screen.getName()).putExtra("shop_id", 7L));
        // Two spaces still give the empty message, so blank input counts as empty.
        type(edit, field, "  ");
        click(edit, R.id.save);
        assertEquals(edit.getString(message), latestToast());
        assertNull(server.last(path));
    }

    @Test
    public void emptyValuesAndRefusedSavesShowTheirMessages() throws Exception
    {
        MyMerchantSameCityActivity page = cityShop();
        refusesEmpty(ModifyMerchantNameActivity.class, R.id.merchant_name, R.string.input_merchant_name, "api/update_shop_name");
        refusesEmpty(ModifyMerchantContactsActivity.class, R.id.merchant_contacts, R.string.input_contacts, "api/update_contact_user");
        refusesEmpty(ModifyMerchantContactsPhoneActivity.class, R.id.merchant_contacts_phone, R.string.input_contact_phone,
                "api/update_contact_phone");
        refusesEmpty(ModifyMerchantAddressActivity.class, R.id.merchant_address, R.string.input_merchant_address,
                "api/update_shop_address");
        refusesEmpty(MerchantBriefIntroductionActivity.class, R.id.suggest_info_et, R.string.please_reduce_your_merchant,
                "api/update_shop_desc");

        click(page, R.id.merchant_name_ll);
        ModifyMerchantNameActivity name = next(page, ModifyMerchantNameActivity.class);
        type(name, R.id.merchant_name, "牛肉面馆");
        // A refusal carrying a server code shows the server text and leaves the name screen open
        // for another try.
        refuse("api/update_shop_name", 20001, "名称已被使用");
        click(name, R.id.save);
        assertEquals("名称已被使用", latestToast());
        assertFalse(name.isFinishing());

        BusinessHoursActivity hours = start(BusinessHoursActivity.class,
                new Intent().setClassName("com.mz.merchant", BusinessHoursActivity.class.getName()).putExtra("shop_id", 7L));
        // Saving with no hours picked stops at the hours message before any date check.
        click(hours, R.id.save);
        assertEquals(hours.getString(R.string.input_business_time), latestToast());
        click(hours, R.id.business_time_ll);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_year)).setCurrentItem(18);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_month)).setCurrentItem(9);
        // Opening hour 18 with closing hour 9 is rejected with please_choice_right_time and the
        // picker stays up; after the closing wheel moves to 20, OK is accepted.
        clickInDialog(R.id.daypicker_ok);
        assertEquals(hours.getString(R.string.please_choice_right_time), latestToast());
        assertTrue(dialog().isShowing());
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_month)).setCurrentItem(20);
        clickInDialog(R.id.daypicker_ok);
        // Hours are now set but no days are chosen, so saving stops at the date message and still
        // sends no hours request.
        click(hours, R.id.save);
        assertEquals(hours.getString(R.string.input_business_date), latestToast());
        assertNull(server.last("api/update_shop_business_hours"));

        refuse("api/set_shop_operate", 500, "服务器忙");
        // The status toggle sends its request at once; here the request is refused and the server
        // text is shown.
        click(page, R.id.contry_toggle);
        assertEquals("服务器忙", latestToast());
        // the refused status goes back, and the next tap sends the flipped one
        assertFalse(((ToggleButton) page.findViewById(R.id.contry_toggle)).isChecked());
        answer("api/set_shop_operate", "null");
        click(page, R.id.contry_toggle);
        // The accepted tap sends IsOperate 0 and leaves the toggle checked.
        assertEquals("{ShopId=7, IsOperate=0}", server.last("api/set_shop_operate").fields.toString());
        assertTrue(((ToggleButton) page.findViewById(R.id.contry_toggle)).isChecked());
        refuse("api/update_shop_region", 500, "地区有误");
        // areaData runs before the region picker opens; OK then sends the region, and the refusal
        // text is toasted.
        areaData();
        click(page, R.id.location_circle_ll);
        clickInDialog(R.id.daypicker_ok);
        assertEquals("地区有误", latestToast());

        click(page, R.id.store_photos_ll);
        ModifyMerchantPicActivity photos = next(page, ModifyMerchantPicActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.goods_picture);
        // Deleting the only picture leaves none, so the right button refuses to save with
        // input_merchant_pic and sends nothing.
        row(grid, 0).findViewById(R.id.pic_delete).performClick();
        click(photos, R.id.right_view);
        assertEquals(photos.getString(R.string.input_merchant_pic), latestToast());
        assertNull(server.last("api/save_shop_images"));
    }

    @Test
    public void editsSameCityShopTexts() throws Exception
    {
        MyMerchantSameCityActivity page = cityShop();
        // The name is typed with spaces around it and sent as 牛肉面馆, and the page's merchant_name
        // and merchant_reduce views both show it.
        assertEquals("{ShopId=7, ShopName=牛肉面馆}", edit(page, R.id.merchant_name_ll, ModifyMerchantNameActivity.class,
                R.id.merchant_name, " 牛肉面馆 ", "api/update_shop_name").toString());
        assertEquals("牛肉面馆", text(page, R.id.merchant_name));
        assertEquals("牛肉面馆", text(page, R.id.merchant_reduce));
        assertEquals("{ShopId=7, ContactUser=赵六}", edit(page, R.id.contacts_ll, ModifyMerchantContactsActivity.class,
                R.id.merchant_contacts, "赵六", "api/update_contact_user").toString());
        assertEquals("赵六", text(page, R.id.contacts));
        assertEquals("{ShopId=7, ContactPhone=13600000000}", edit(page, R.id.contact_phone_ll,
                ModifyMerchantContactsPhoneActivity.class, R.id.merchant_contacts_phone, "13600000000",
                "api/update_contact_phone").toString());
        assertEquals("13600000000", text(page, R.id.contact_phone));
        assertEquals("{ShopId=7, Address=科技园2号}", edit(page, R.id.merchant_address_ll, ModifyMerchantAddressActivity.class,
                R.id.merchant_address, "科技园2号", "api/update_shop_address").toString());
        assertEquals("科技园2号", text(page, R.id.merchant_address));

        click(page, R.id.merchant_brie_ll);
        MerchantBriefIntroductionActivity brief = next(page, MerchantBriefIntroductionActivity.class);
        // The brief screen opens holding the current description from CITY_SHOP.
        assertEquals("家常菜", text(brief, R.id.suggest_info_et));
        assertEquals("{ShopId=7, ShopDesc=手工面}", edit(page, R.id.merchant_brie_ll, MerchantBriefIntroductionActivity.class,
                R.id.suggest_info_et, "手工面", "api/update_shop_desc").toString());
        click(page, R.id.merchant_brie_ll);
        // After the save, the page passes the new text as the merchant_introduction extra when the
        // brief screen is reopened.
        assertEquals("手工面", nextStarted(page).getStringExtra("merchant_introduction"));

        // The page reports the edits to the shop list when it closes.
        click(page, R.id.left_view);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void editsSameCityShopHoursCategoryRegionLocationStateAndPhotos() throws Exception
    {
        // areaData runs before the page opens; the region step below then sends the shop's current
        // province, city and district with their codes without turning any wheel.
        areaData();
        MyMerchantSameCityActivity page = cityShop();

        click(page, R.id.merchant_time_ll);
        BusinessHoursActivity hours = next(page, BusinessHoursActivity.class);
        // The hours screen opens with the shop's stored values: 9 to 18, Monday.
        assertEquals("9:00 - 18:00", text(hours, R.id.business_time));
        assertEquals("周一", text(hours, R.id.business_date));
        click(hours, R.id.business_time_ll);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_year)).setCurrentItem(10);
        ((AbstractWheelPicker) dialog().findViewById(R.id.daypicker_month)).setCurrentItem(22);
        // Wheel indexes 10 and 22 become OpenHour 10 and CloseHour 22 in the request.
        clickInDialog(R.id.daypicker_ok);
        click(hours, R.id.business_date_ll);
        SwipeListView days = ((PullToRefreshSwipeListView) dialog().findViewById(R.id.pull_to_refresh_list))
                .getRefreshableView().getWrappedList();
        // Day rows come after the list headers; offsets 5 and 6 add WeekDay 6 and 7 (周六, 周日) to
        // Monday, which is already chosen, so three days are sent.
        days.performItemClick(null, days.getHeaderViewsCount() + 5, 0);
        days.performItemClick(null, days.getHeaderViewsCount() + 6, 0);
        clickInDialog(R.id.daypicker_ok);
        answer("api/update_shop_business_hours", "null");
        click(hours, R.id.save);
        assertEquals("{ShopId=7, WeekDay[0]=1, WeekDay[1]=6, WeekDay[2]=7, OpenHour=10, CloseHour=22}",
                server.last("api/update_shop_business_hours").fields.toString());
        back(page, hours);
        // The page joins the day names and then appends the hours: 周一周六周日 followed by 10:00 -
        // 22:00.
        assertEquals("周一周六周日10:00 - 22:00", text(page, R.id.merchant_time));

        click(page, R.id.merchant_category_ll);
        answer("api/merchants_first_category", "[{\"CateId\":2,\"CateName\":\"超市\"}]");
        FirstCategoryInfoActivity category = next(page, FirstCategoryInfoActivity.class);
        // Tapping the first cell picks 超市, which the page shows once the category screen returns.
        row((GridView) category.findViewById(R.id.enterprise_categroy_gird), 0).performClick();
        back(page, category);
        assertEquals("超市", text(page, R.id.merchant_category));

        click(page, R.id.location_circle_ll);
        answer("api/update_shop_region", "null");
        clickInDialog(R.id.daypicker_ok);
        assertEquals("{ShopId=7, ProvinceCode=440000, CityCode=440300, DistrictCode=440305, Province=广东省, City=深圳市, "
                + "District=南山区}", server.last("api/update_shop_region").fields.toString());

        click(page, R.id.map_location_ll);
        MapSelectActivity map = next(page, MapSelectActivity.class);
        // The map opens at the shop's stored place, and its address joins province, city, district
        // and street.
        assertEquals("广东省深圳市南山区科技园", text(map, R.id.map_buttom_addr));
        ((MapView) map.findViewById(R.id.map_select_map_view)).getMap().clickMap(new LatLng(22.517, 113.936));
        settle();
        click(map, R.id.right_view);
        // The location request is sent only when the page receives the map result, so this reply
        // is queued after confirming but before back.
        answer("api/update_shop_location", "null");
        back(page, map);
        // The tapped point is sent as Lng 113.936 and Lat 22.517.
        assertEquals("{ShopId=7, Lng=113.936, Lat=22.517}", server.last("api/update_shop_location").fields.toString());

        answer("api/set_shop_operate", "null");
        click(page, R.id.contry_toggle);
        // CITY_SHOP has IsOperate 1, so the first tap sends 0.
        assertEquals("{ShopId=7, IsOperate=0}", server.last("api/set_shop_operate").fields.toString());
        assertTrue(((ToggleButton) page.findViewById(R.id.contry_toggle)).isChecked());

        click(page, R.id.store_photos_ll);
        ModifyMerchantPicActivity photos = next(page, ModifyMerchantPicActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.goods_picture);
        // One picture plus one more cell makes a count of 2; tapping position 1, the cell after
        // the picture, starts the crop screen.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent crop = nextStarted(photos);
        answer("api/upload_image", "{\"PictureId\":\"p2\",\"PictureUrl\":\"\"}");
        // The crop result hands back a file path; the screen uploads it, receives p2, and the grid
        // grows to three cells.
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", image().getPath()));
        settle();
        assertEquals(3, grid.getAdapter().getCount());
        answer("api/save_shop_images", "null");
        click(photos, R.id.right_view);
        // Saving sends a JSON body rather than form fields, with the picture ids in grid order.
        assertEquals("{\"ShopId\":7,\"ShopImgList\":[\"p1\",\"p2\"]}", server.last("api/save_shop_images").body);
        back(page, photos);

        click(page, R.id.left_view);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void editsOnlineShopAndTheListShowsIt() throws Exception
    {
        logIn();
        MerchantMainActivity list = shopList(null, "{\"OnLineList\":[{\"ShopId\":5,\"ShopName\":\"网店\"}],\"SameCityList\":[]}");
        // The online list holds shop 5; tapping its row's content view opens the online page,
        // which loads api/get_shop_info.
        ListView online = (ListView) list.getFragment(0).getView().findViewById(R.id.merchant_list);
        answer("api/get_shop_info", "{\"ShopId\":5,\"ShopName\":\"网店\",\"Address\":\"海岸城\"}");
        row(online, 0).findViewById(R.id.content).performClick();
        MyMerchantOnlineActivity page = next(list, MyMerchantOnlineActivity.class);
        // The reply has no Lat or Lng, so the location row reads 未标注 until a place is saved.
        assertEquals("未标注", text(page, R.id.map_location));

        assertEquals("{ShopId=5, ShopName=书店}", edit(page, R.id.merchant_name_ll, ModifyMerchantNameActivity.class,
                R.id.merchant_name, "书店", "api/update_shop_name").toString());
        // On the online page, the new name shows in merchant_name_head.
        assertEquals("书店", text(page, R.id.merchant_name_head));
        assertEquals("{ShopId=5, Address=海岸城3楼}", edit(page, R.id.merchant_address_ll, ModifyMerchantAddressActivity.class,
                R.id.merchant_address, "海岸城3楼", "api/update_shop_address").toString());
        assertEquals("海岸城3楼", text(page, R.id.merchant_address));

        click(page, R.id.merchant_logo_header);
        // The logo header starts the crop screen; the crop result leads to an upload and then a
        // logo update carrying the uploaded id p5, so both replies are queued before the result
        // arrives.
        Intent crop = nextStarted(page);
        answer("api/upload_image", "{\"PictureId\":\"p5\",\"PictureUrl\":\"\"}");
        answer("api/update_shop_logo", "null");
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", image().getPath()));
        settle();
        assertEquals("{ShopId=5, ShopLogo=p5}", server.last("api/update_shop_logo").fields.toString());

        // The baidu.location property gives the map screen a current place, so confirming without
        // a tap returns 22.5171, 113.9361. The property is cleared in finally so later tests start
        // with none.
        System.setProperty("baidu.location", "22.5171,113.9361");
        try
        {
            click(page, R.id.map_location_ll);
            MapSelectActivity map = next(page, MapSelectActivity.class);
            click(map, R.id.right_view);
            answer("api/update_shop_location", "null");
            back(page, map);
        }
        finally
        {
            System.clearProperty("baidu.location");
        }
        assertEquals("{ShopId=5, Lng=113.9361, Lat=22.5171}", server.last("api/update_shop_location").fields.toString());
        assertEquals("已标注", text(page, R.id.map_location));

        // Closing the page reloads the shop list, so the reply with 书店 is queued first and the row
        // then shows the new name.
        answer("api/get_category_list", "{\"OnLineList\":[{\"ShopId\":5,\"ShopName\":\"书店\"}],\"SameCityList\":[]}");
        click(page, R.id.left_view);
        back(list, page);
        assertEquals("书店", ((TextView) row(online, 0).findViewById(R.id.merchant_name)).getText().toString());
    }
}
