/*
 * Exercises the two placement lists reached from the home tab, red-packet and silver, and placing
 * an advert again from either. Each path opens a list from its home entry, then opens a row in the
 * editor with the saved placement loaded. It picks new times, submits through a confirm dialog,
 * and hands the editor's result back to the list, which is expected to move to its second tab. The
 * red-packet path also opens the per-user open records. The last test covers an empty list, its
 * tip dialog, and refused list and record loads.
 */
package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.publish.advertmgr.AdvertOpenDetailActivity;
import com.mz.merchant.publish.advertmgr.RedpacketThrowListActivity;
import com.mz.merchant.publish.advertmgr.SilverThrowListActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: red-packet and silver placements: their lists, a red packet's opens, placing again. */
public class PlacementTest extends AdvertJobTest
{
    /**
     * Reads a row child's text by id. The cast fails if the id is not a TextView.
     */
    static String rowText(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void redPacketPlacementsOpensAndPlacingAgain() throws Exception
    {
        logIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.red_packet_advert);
        Intent intent = nextStarted(main);
        assertEquals(RedpacketThrowListActivity.class.getName(), intent.getComponent().getClassName());
        answer("api/redpacket_throw_list", "{\"PageData\":[{\"AdvertCode\":61,\"ThrowCode\":71,\"ThrowType\":1,\"AdvertName\":\"红包广告\","
                + "\"ThrowCount\":100,\"OpenCount\":40,\"OpenRate\":\"40%\",\"RemainTime\":\"2天\"}]}");
        RedpacketThrowListActivity list = start(RedpacketThrowListActivity.class, intent);
        // The first tab loads with Status "1". requested searches every request, since tabs may
        // load in any order.
        assertTrue(requested("api/redpacket_throw_list", "Status", "1"));
        View tab = list.getFragment(0).getView();
        View row = Rows.row(tab, 0);
        assertEquals("红包广告", rowText(row, R.id.common_silver_name));
        // ThrowCount, OpenCount and RemainTime go to the first three text fields in that order.
        // For the open rate only the end of its label is checked, so any leading text there is
        // left free.
        assertEquals("100", rowText(row, R.id.common_silver_txt1));
        assertEquals("40", rowText(row, R.id.common_silver_txt2));
        assertEquals("2天", rowText(row, R.id.common_silver_txt3));
        assertTrue(rowText(row, R.id.common_redpack_open).endsWith("40%"));

        // who opened the red packets
        row.findViewById(R.id.common_silver_click_item).performClick();
        Intent opens = nextStarted(list);
        assertEquals(AdvertOpenDetailActivity.class.getName(), opens.getComponent().getClassName());
        answer("api/redbag_open_detail", "{\"PageData\":[{\"UserName\":\"李四\",\"UserAccount\":\"13900000000\",\"OpenTime\":\"2026-12-10T08:05:00\","
                + "\"OpenCount\":2,\"VipLevel\":1}]}");
        AdvertOpenDetailActivity detail = start(AdvertOpenDetailActivity.class, opens);
        // Open records are requested by the row's ThrowCode, 71, sent under the field
        // RedbagThrowCode.
        assertEquals("71", server.last("api/redbag_open_detail").fields.get("RedbagThrowCode"));
        View open = Rows.row(detail.getWindow().getDecorView(), 0);
        // A record shows the user name with the account in parentheses. The open time is shown as
        // month and day with their unit characters, then hours and minutes, with no year or
        // seconds.
        assertEquals("李四(13900000000)", rowText(open, R.id.open_advert_open_user_name));
        assertEquals("12月10日 08:05", rowText(open, R.id.red_advert_open_record_detail_time));

        // place it again: the saved placement comes back, a new start and period are chosen
        row.findViewById(R.id.common_silver_right_btn).performClick();
        IntentForResult again = shadowOf(list).getNextStartedActivityForResult();
        // add_type 5 opens the editor to place this advert again.
        assertEquals(5, again.intent.getIntExtra("add_type", 0));
        answerEditorSetup();
        // The saved placement has a quantity, a start and end, and a target with a region and a
        // gender, all expected to be loaded by ThrowCode.
        answer("api/normal_throw_detail", "{\"AdvertCode\":61,\"ThrowCode\":71,\"ThrowType\":1,\"KeyWord\":\"红包\",\"CoverPictureId\":\"c1\","
                + "\"CoverPictureUrl\":\"http://x/c1.jpg\",\"ModuleList\":[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1,\"Content\":\"红包广告\"}],"
                + "\"NormalThrowInfo\":{\"ThrowQty\":120,\"StartTime\":\"2026-12-01T10:00:00\",\"EndTime\":\"2026-12-02T10:00:00\","
                + "\"ThrowTarget\":{\"ThrowRegion\":[{\"RegionType\":5}],\"ThrowUser\":{\"Gender\":1}}}}");
        AdvertAddActivity add = start(AdvertAddActivity.class, again.intent);
        assertEquals("71", server.last("api/normal_throw_detail").fields.get("ThrowCode"));
        // The editor's title, the prefilled quantity 120 and the "set" target label show that the
        // saved placement was applied.
        assertEquals(add.getString(R.string.advert_add_set), text(add, R.id.middle_view));
        assertEquals("120", text(add, R.id.etd_step_two_normal_person_count));
        assertEquals(add.getString(R.string.advert_step_two_set), text(add, R.id.tv_step_two_normal_target));
        click(add, R.id.btn_next);
        // The saved start time is not reused: submitting before picking one raises the start-time
        // toast.
        assertEquals(add.getString(R.string.advert_step_two_start_time_null), latestToast());
        click(add, R.id.rl_step_two_normal_start_time);
        java.util.Calendar next = java.util.Calendar.getInstance();
        // The year value is next year minus 1900 and the hour is 9. This keeps the start after the
        // current time whenever the test runs, and the body is later checked for a time ending
        // 09:00:00.
        AdvertCreateTest.pick(R.id.daypicker_year, next.get(java.util.Calendar.YEAR) + 1 - 1900, R.id.daypicker_hour, 9);
        click(add, R.id.rl_step_two_normal_validity);
        AdvertCreateTest.pick();
        answer("api/advert_throw_submit", "{\"AdvertCode\":61,\"ThrowCode\":72}");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        String body = server.last("api/advert_throw_submit").body;
        // The submit carries the saved quantity and gender with SaveType 1, where a draft save
        // uses 0.
        assertTrue(body, body.contains("\"AdvertCode\":61") && body.contains("\"ThrowQty\":120") && body.contains("\"Gender\":1")
                && body.contains("\"SaveType\":1") && body.contains(" 09:00:00\""));

        // back in the list, "waiting" shows and loads again
        int loads = server.requests().size();
        // Requests counted before this line are ignored below. The editor's result moves the list
        // to its second tab, index 1, which loads with Status "2".
        shadowOf(list).receiveResult(again.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        assertEquals(1, list.getPos());
        assertTrue(requestedSince(loads, "api/redpacket_throw_list", "Status", "2"));
    }

    @Test
    public void silverPlacementsAndPlacingAgain() throws Exception
    {
        logIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.silver_advertising);
        Intent intent = nextStarted(main);
        assertEquals(SilverThrowListActivity.class.getName(), intent.getComponent().getClassName());
        answer("api/silver_throw_list", "{\"PageData\":[{\"AdvertCode\":81,\"ThrowCode\":91,\"ThrowType\":100,\"AdvertName\":\"赠币广告\"}]}");
        SilverThrowListActivity list = start(SilverThrowListActivity.class, intent);
        // The silver list is only checked by its first row's name; no Status filter is asserted.
        View row = Rows.row(list.getFragment(0).getView(), 0);
        assertEquals("赠币广告", rowText(row, R.id.common_silver_name));

        row.findViewById(R.id.common_silver_right_btn).performClick();
        IntentForResult again = shadowOf(list).getNextStartedActivityForResult();
        // Placing again from the silver list keeps ThrowType 100 in the intent.
        assertEquals(100, again.intent.getIntExtra("throw_type", 0));
        answerEditorSetup();
        answer("api/special_throw_detail", "{\"AdvertCode\":81,\"ThrowCode\":91,\"ThrowType\":100,\"KeyWord\":\"赠币\",\"CoverPictureId\":\"c1\","
                + "\"CoverPictureUrl\":\"http://x/c1.jpg\",\"ModuleList\":[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1,\"Content\":\"赠币广告\"}],"
                + "\"ThrowInfo\":{\"SingleNumber\":50,\"DailyNumber\":2,\"ThrowRegion\":[{\"RegionType\":5}],\"ThrowTarget\":{\"Gender\":2}}}");
        AdvertAddActivity add = start(AdvertAddActivity.class, again.intent);
        // The silver placement loads through the special detail by ThrowCode 91, and SingleNumber
        // 50 is prefilled.
        assertEquals("91", server.last("api/special_throw_detail").fields.get("ThrowCode"));
        assertEquals("50", text(add, R.id.etd_step_two_silver_sum_num));
        click(add, R.id.tv_step_two_silver_start_time);
        AdvertCreateTest.pick();
        click(add, R.id.tv_step_two_silver_end_time);
        // The end time is picked with a year value of 1, where the start takes the picker's
        // defaults.
        AdvertCreateTest.pick(R.id.daypicker_year, 1);

        // The first submit is refused and its message shows as a toast. The same form is then sent
        // again once the submit is answered.
        refuse("api/silver_throw_submit", 500, "余额不足");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals("余额不足", latestToast());
        answer("api/silver_throw_submit", "{\"AdvertCode\":81,\"ThrowCode\":92}");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        String body = server.last("api/silver_throw_submit").body;
        // ShopId 7 comes from the shop list in answerEditorSetup. The body has to open with
        // StartTime, so field order matters to this check.
        assertTrue(body, body.startsWith("{\"StartTime\"") && body.contains("\"SingleNumber\":50") && body.contains("\"AdvertCode\":81")
                && body.contains("\"ThrowTarget\":{\"Gender\":2") && body.contains("\"ShopId\":7"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        // After a successful silver placement, this list also moves to its second tab.
        assertEquals(1, list.getPos());
    }

    @Test
    public void emptyAndRefusedPlacementLists() throws Exception
    {
        logIn();
        answer("api/redpacket_throw_list", "{\"PageData\":[]}");
        RedpacketThrowListActivity list = start(RedpacketThrowListActivity.class);
        // An empty red-packet list shows the no-playing tip in its first tab.
        assertEquals(list.getString(R.string.no_playing_advert_tip),
                ((TextView) list.getFragment(0).getView().findViewById(R.id.gold_no_data_tip)).getText().toString());
        click(list, R.id.right_image);
        // The top-right image opens a dialog holding the red-packet tip text.
        assertEquals(list.getString(R.string.text_redpack_tip_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());

        refuse("api/silver_throw_list", 500, "列表忙");
        start(SilverThrowListActivity.class);
        // Refused list and open-record loads each show their message as a toast. Starting without
        // an intent is enough for these checks.
        assertEquals("列表忙", latestToast());
        refuse("api/redbag_open_detail", 500, "明细忙");
        start(AdvertOpenDetailActivity.class);
        assertEquals("明细忙", latestToast());
    }
}
