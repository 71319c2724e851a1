/*
 * Drives the exchange place screens through Robolectric: the place list in choose mode, the add
 * form with its map and day pickers, the read-only view of a place, and the managers' list and add
 * screen. Each request is primed before the action that sends it. Screens are linked by starting
 * the next one from the last intent a screen started, and by handing results back with back.
 */
package com.mz.merchant.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.mz.merchant.R;
import com.mz.merchant.publish.exchangeplace.ExchangeManagerAddActivity;
import com.mz.merchant.publish.exchangeplace.ExchangeManagerCheckActivity;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceAddActivity;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceBean;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceSettingActivity;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Exchange places: choosing, adding and viewing one; the places' managers. */
public class ExchangePlaceTest extends PublishTest
{
    /**
     * Request paths for the place list and the manager list, used both to prime replies and to
     * look up requests.
     */
    private static final String PLACES = "api/exchange_address_list_url";

    /**
     * One place with code 31, days 1 and 3, and coordinates. It serves as a list row and, parsed
     * with Gson, as the bean opened read-only.
     */
    private static final String PLACE = "{\"AddressCode\":31,\"AddressName\":\"总店\",\"LocationName\":\"深圳南山\",\"Tel\":\"075512345678\","
            + "\"ExchangeDay\":[1,3],\"ExchangeTime\":\"9:00-18:00\",\"Lat\":22.5,\"Lng\":113.9}";

    private static final String MANAGERS = "api/exchange_manager_list";

    /**
     * Opens the place list in choose mode. The extra goes on a bare intent whose target class is
     * set afterwards.
     */
    private ExchangePlaceSettingActivity places() throws Exception
    {
        logIn();
        Intent intent = new Intent().putExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_CHOOSE_MODE, true);
        return start(ExchangePlaceSettingActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                ExchangePlaceSettingActivity.class));
    }

    /**
     * Reaches the plain ListView inside the pull-to-refresh list with the given view id.
     */
    private static ListView list(Activity activity, int id)
    {
        return list((PullToRefreshSwipeListView) activity.findViewById(id));
    }

    @Test
    public void placeAddedAndChosen() throws Exception
    {
        // The place list asks for pages of 30.
        answer(PLACES, "{\"PageData\":[" + PLACE + "]}");
        ExchangePlaceSettingActivity places = places();
        assertEquals("30", server.last(PLACES).fields.get("pageSize"));
        ListView rows = list(places, R.id.pull_to_refresh_list);
        View row = row(rows, 0);
        assertEquals("总店", text(row, R.id.corp_name));
        // ExchangeDay [1,3] is shown as 周一周三, followed by the time range, at the end of the row's
        // time line.
        assertTrue(text(row, R.id.time).endsWith("周一周三9:00-18:00"));

        click(places, R.id.add_new_exchange_place);
        ExchangePlaceAddActivity add = next(places, ExchangePlaceAddActivity.class);
        // Each save attempt shows the tip for the first missing field, in this order: name,
        // location, tel, tel validity, then time.
        click(add, R.id.right_view);
        assertEquals(add.getString(R.string.no_exchange_place_name_tip), latestToast());
        type(add, R.id.nameInput, "分店");
        click(add, R.id.right_view);
        assertEquals(add.getString(R.string.no_exchange_place_location_tip), latestToast());

        // the address on the map, with a detail typed after it
        click(add, R.id.location);
        // Tapping the map picks a point. Confirming opens a dialog whose typed detail, 3楼, is
        // added after the point's address. back hands the map's result to the form.
        MapSelectActivity map = next(add, MapSelectActivity.class);
        ((MapView) map.findViewById(R.id.map_select_map_view)).getMap().clickMap(new LatLng(22.517, 113.936));
        settle();
        click(map, R.id.right_view);
        type(dialog().getWindow().getDecorView(), R.id.area_map_edit, "3楼");
        click(dialog().getWindow().getDecorView(), R.id.ok_dialog);
        back(add, map);
        assertEquals("广东省深圳市南山区文心五路海岸城3楼", text(add, R.id.locationValue));

        click(add, R.id.right_view);
        assertEquals(add.getString(R.string.no_exchange_place_tel_tip), latestToast());
        type(add, R.id.telValue, "12");
        click(add, R.id.right_view);
        assertEquals(add.getString(R.string.exchange_place_tel_not_valid), latestToast());
        type(add, R.id.telValue, "075587654321");
        click(add, R.id.right_view);
        assertEquals(add.getString(R.string.no_exchange_place_time_tip), latestToast());

        click(add, R.id.time);
        // Picker rows 5 and 6, counted after the headers, are the weekend. They are shown as 周六周日
        // and sent as ExchangeDay [6,7], so row p stands for day p+1.
        ListView days = list((PullToRefreshSwipeListView) dialog().findViewById(R.id.pull_to_refresh_list));
        days.performItemClick(null, days.getHeaderViewsCount() + 5, 0);
        days.performItemClick(null, days.getHeaderViewsCount() + 6, 0);
        click(dialog().getWindow().getDecorView(), R.id.daypicker_ok);
        assertEquals("周六周日", text(add, R.id.timeValue));
        type(add, R.id.timeInput, "10:00-16:00");

        answer("api/save_exchange_address_url", "null");
        click(add, R.id.right_view);
        // The save is sent as a JSON body rather than form fields, so the body is parsed to read
        // each value.
        JSONObject saved = new JSONObject(server.last("api/save_exchange_address_url").body);
        assertEquals("分店", saved.getString("AddressName"));
        assertEquals("广东省深圳市南山区文心五路海岸城3楼", saved.getString("LocationName"));
        assertEquals("075587654321", saved.getString("Tel"));
        assertEquals("[6,7]", saved.getJSONArray("ExchangeDay").toString());
        assertEquals("10:00-16:00", saved.getString("ExchangeTime"));
        assertEquals(22.517, saved.getDouble("Lat"), 0.001);
        assertTrue(add.isFinishing());
        // The request count is taken before back, so its growth shows that the list reloads after
        // a save.
        int loads = server.requests().size();
        back(places, add);
        assertTrue(server.requests().size() > loads);

        // choose the place and hand it back
        click(places, R.id.right_view);
        // Confirming with nothing chosen shows please_choose. After row 0 is chosen, the result
        // carries a list of the chosen beans under EXCHANGE_PLACE_DATA_KEY.
        assertEquals(places.getString(R.string.exchange_manager_please_choose), latestToast());
        clickItem(rows, 0);
        click(places, R.id.right_view);
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        @SuppressWarnings("unchecked")
        List<ExchangePlaceBean> chosen = (List<ExchangePlaceBean>) shadowOf(places).getResultIntent()
                .getSerializableExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_DATA_KEY);
        assertEquals(31L, chosen.get(0).AddressCode);
    }

    /**
     * IS_ENTER_NEW opens the add form as soon as the list starts.
     */
    @Test
    public void firstPlaceAddedOnEntry() throws Exception
    {
        answer(PLACES, "{\"PageData\":[]}");
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangePlaceSettingActivity.class)
                .putExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_CHOOSE_MODE, true)
                .putExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_IS_ENTER_NEW, true);
        // the form opens at once; cancelling it closes the list too
        ExchangePlaceSettingActivity places = start(ExchangePlaceSettingActivity.class, intent);
        ExchangePlaceAddActivity add = next(places, ExchangePlaceAddActivity.class);
        // Cancelling that form also finishes the list.
        click(add, R.id.left_view);
        back(places, add);
        assertTrue(places.isFinishing());

        // saved: the new place comes back chosen
        places = start(ExchangePlaceSettingActivity.class, intent);
        add = next(places, ExchangePlaceAddActivity.class);
        // The list reply is primed before the result arrives, because a result with IS_ENTER_NEW
        // reloads the list. The new place comes back already chosen, so right_view returns it
        // without a row being tapped.
        answer(PLACES, "{\"PageData\":[" + PLACE + "]}");
        add.setResult(Activity.RESULT_OK, new Intent().putExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_IS_ENTER_NEW, true));
        back(places, add);
        click(places, R.id.right_view);
        @SuppressWarnings("unchecked")
        List<ExchangePlaceBean> chosen = (List<ExchangePlaceBean>) shadowOf(places).getResultIntent()
                .getSerializableExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_DATA_KEY);
        assertEquals("总店", chosen.get(0).AddressName);
    }

    @Test
    public void placeShownReadOnlyAndSaveRefused() throws Exception
    {
        logIn();
        // A place passed under EXCHANGE_PLACE_KEY opens the form filled in, with the name and
        // location fields disabled.
        ExchangePlaceBean place = new Gson().fromJson(PLACE, ExchangePlaceBean.class);
        Intent view = new Intent(RuntimeEnvironment.getApplication(), ExchangePlaceAddActivity.class)
                .putExtra(ExchangePlaceAddActivity.EXCHANGE_PLACE_KEY, place);
        ExchangePlaceAddActivity add = start(ExchangePlaceAddActivity.class, view);
        assertEquals("总店", text(add, R.id.nameInput));
        assertEquals("周一周三", text(add, R.id.timeValue));
        assertFalse(add.findViewById(R.id.nameInput).isEnabled());
        assertFalse(add.findViewById(R.id.location).isEnabled());

        // a place saved again is refused: the form stays with the server's message
        add = start(ExchangePlaceAddActivity.class, view);
        refuse("api/save_exchange_address_url", 3, "地点重复");
        // The save handler is called straight on the form's right_view, and settle runs the
        // request. The server's refusal appears in the common dialog, and the form stays open.
        add.onClick(add.findViewById(R.id.right_view));
        settle();
        assertEquals("地点重复", text(dialog().getWindow().getDecorView(), R.id.common_dialog_message));
        assertFalse(add.isFinishing());
    }

    @Test
    public void managersAddedAndDeleted() throws Exception
    {
        // One manager, id 4, is listed for the check screen that person opens.
        answer(MANAGERS, "{\"PageData\":[{\"Id\":4,\"Name\":\"李四\",\"Phone\":\"13900001111\",\"ExchangeAddressCount\":2}]}");
        logIn();
        ExchangePlaceAddActivity add = start(ExchangePlaceAddActivity.class);
        click(add, R.id.person);
        ExchangeManagerCheckActivity check = next(add, ExchangeManagerCheckActivity.class);
        // The check screen is cast to BaseListActivity to reach its list.
        ListView rows = list(((BaseListActivity) check).mListView);
        assertEquals(1, rows(rows).getCount());

        click(check, R.id.right_view);
        ExchangeManagerAddActivity manager = next(check, ExchangeManagerAddActivity.class);
        click(manager, R.id.add_mgrs);
        // An empty number shows the empty tip and "123" shows the error tip. A full number is sent
        // as the field Account, the returned manager is added as a second row, and the input is
        // cleared.
        assertEquals(manager.getString(R.string.shop_mgr_num_empty), latestToast());
        type(manager, R.id.add_input, "123");
        click(manager, R.id.add_mgrs);
        assertEquals(manager.getString(R.string.shop_mgr_num_error), latestToast());
        answer("api/add_exchange_manager", "{\"Id\":5,\"Name\":\"王五\",\"Phone\":\"13900002222\"}");
        type(manager, R.id.add_input, "13900002222");
        click(manager, R.id.add_mgrs);
        assertEquals("13900002222", server.last("api/add_exchange_manager").fields.get("Account"));
        ListView added = list(manager, R.id.mgrs_list);
        assertEquals(2, rows(added).getCount());
        assertEquals("", text(manager, R.id.add_input));

        refuse("api/delete_exchange_manager", 3, "正在使用");
        // Deleting asks first in a dialog, and a refusal shows the server's message. The reply
        // that follows is set straight on the server with Code 0, so the success toast shows its
        // Desc, and id 4 leaves the list.
        longClickItem(added, 0);
        click(dialog().getWindow().getDecorView(), R.id.common_dialog_positive);
        assertEquals("正在使用", latestToast());
        server.answer("api/delete_exchange_manager", "{\"Code\":0,\"Desc\":\"已删除\",\"Data\":null}");
        longClickItem(added, 0);
        click(dialog().getWindow().getDecorView(), R.id.common_dialog_positive);
        assertEquals("4", server.last("api/delete_exchange_manager").fields.get("ExchangeManagerId"));
        assertEquals("已删除", latestToast());
        assertEquals(1, rows(added).getCount());

        // A refused add shows the message and leaves the list at one row.
        refuse("api/add_exchange_manager", 3, "不是会员");
        type(manager, R.id.add_input, "13900003333");
        click(manager, R.id.add_mgrs);
        assertEquals("不是会员", latestToast());
        assertEquals(1, rows(added).getCount());

        click(manager, R.id.left_view);
        // The count is taken before back, so the check screen is shown to reload after the manager
        // screen closes.
        int loads = server.requests().size();
        back(check, manager);
        assertTrue(server.requests().size() > loads);

        // deleting from the list asks first
        answer("api/delete_exchange_manager", "null");
        // A long press on the check screen's list also asks before deleting, and it sends id 4.
        longClickItem(rows, 0);
        click(dialog().getWindow().getDecorView(), R.id.common_dialog_positive);
        assertEquals("4", server.last("api/delete_exchange_manager").fields.get("ExchangeManagerId"));
        refuse("api/add_exchange_manager", 3, "不是会员");
        type(manager, R.id.add_input, "13900003333");
        click(manager, R.id.add_mgrs);
        assertEquals("不是会员", latestToast());
            }
}
