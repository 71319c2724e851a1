/*
 * Drives the published-advert list screen against stubbed replies and checks what its first tab
 * shows and sends. One test takes a row through preview, both ways of reopening the editor,
 * deletion behind a confirm dialog, then paging and refresh on the same tab. The other checks that
 * refused list and delete replies show their messages as toasts and leave the rows alone. The row
 * view is fetched once and reused after later loads, so the steps rely on the row order of PAGE.
 */
package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.AdvertListActivity;
import com.mz.merchant.publish.advertmgr.AdvertPreviewDetailActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the advert lists, their rows' preview, edit and delete. */
public class AdvertListTest extends AdvertJobTest
{
    /**
     * Two rows in reply order. The first has a ThrowCode, a VersionId and ThrowType 100; the
     * second has ThrowType 1. This lets later steps tell which row's values reached an intent or a
     * request.
     */
    static final String PAGE = "{\"PageData\":[{\"AdvertCode\":11,\"AdvertName\":\"春茶\",\"ThrowType\":100,\"ThrowCode\":21,"
            + "\"VersionId\":2,\"AdvertTime\":\"2026-12-01T10:00:00\"},{\"AdvertCode\":12,\"AdvertName\":\"红包\",\"ThrowType\":1,"
            + "\"IsPlay\":true,\"AdvertTime\":\"2026-12-02T10:00:00\"}]}";

    @Test
    public void rowsPreviewThrowEditDeleteAndPages() throws Exception
    {
        logIn();
        answer("api/advert_list", PAGE);
        AdvertListActivity list = start(AdvertListActivity.class);
        View tab = list.getFragment(0).getView();
        assertEquals(2, Rows.count(tab));
        // Status "1" is the filter the first tab's load is expected to send. It is searched for
        // among all requests, since tabs may load in any order.
        assertTrue(requested("api/advert_list", "Status", "1"));
        View row = Rows.row(tab, 0);
        assertEquals("春茶", ((TextView) row.findViewById(R.id.common_silver_name)).getText().toString());
        // The row shows the advert time with slashes in the date and a space in place of the T,
        // keeping the seconds.
        assertEquals("2026/12/01 10:00:00", ((TextView) row.findViewById(R.id.common_silver_txt2)).getText().toString());

        // preview, and "throw now" there opens the editor for this advert
        row.findViewById(R.id.common_silver_mid_btn).performClick();
        IntentForResult preview = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AdvertPreviewDetailActivity.class.getName(), preview.intent.getComponent().getClassName());
        // look_type 15 is the mode the preview is expected to open in from this list.
        assertEquals(15, preview.intent.getIntExtra("look_type", 0));
        answer("api/special_throw_detail", "{\"AdvertCode\":11,\"ModuleList\":[{\"ModuleType\":2,\"SortNo\":1,\"ContentFlag\":true,"
                + "\"Content\":\"春茶上市\"}],\"ShopInfo\":{\"ShopName\":\"小店\"}}");
        AdvertPreviewDetailActivity detail = start(AdvertPreviewDetailActivity.class, preview.intent);
        // The preview loads by the row's ThrowCode, 21, which is sent as a string form field.
        assertEquals("21", server.last("api/special_throw_detail").fields.get("ThrowCode"));
        assertEquals("春茶上市", text(detail, R.id.advert_template_advert_name));
        assertEquals("小店", text(detail, R.id.advert_template_merchant_name));
        click(detail, R.id.advert_template_open_btn);
        // The preview runs as its own activity, so its result is handed back to the list by hand.
        // The list's reaction to that result is what opens the editor checked next.
        shadowOf(list).receiveResult(preview.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AdvertAddActivity.class.getName(), add.intent.getComponent().getClassName());
        // The editor is asked to place advert 11 again with ThrowType 100 and add_type 2, all
        // taken from the first row.
        assertEquals(11L, add.intent.getLongExtra("advert_code", 0));
        assertEquals(100, add.intent.getIntExtra("throw_type", 0));
        assertEquals(2, add.intent.getIntExtra("add_type", 0));

        // "throw now" on the row opens the editor as well
        row.findViewById(R.id.common_silver_right_btn).performClick();
        add = shadowOf(list).getNextStartedActivityForResult();
        // Request code 1001 is how the list is expected to recognise the editor's result.
        assertEquals(1001, add.requestCode);
        assertEquals(21L, add.intent.getLongExtra("throw_code", 0));

        // delete after the confirm dialog
        answer("api/delete_advert", "null");
        row.findViewById(R.id.common_silver_left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        // The delete sends the first row's code. The list then drops to one row, and the second
        // row moves to index 0.
        assertEquals("11", server.last("api/delete_advert").fields.get("AdvertCode"));
        assertEquals(1, Rows.count(tab));
        assertEquals("红包", ((TextView) Rows.row(tab, 0).findViewById(R.id.common_silver_name)).getText().toString());

        // next page, then a refresh
        answer("api/advert_list", "{\"PageData\":[]}");
        // With an empty page stubbed, pulling up asks for page 1 and keeps the one row already
        // shown. Pulling down asks for page 0 again, and the empty reply clears the tab and shows
        // the no-data tip.
        Rows.pullUp(tab);
        settle();
        assertEquals("1", server.last("api/advert_list").fields.get("pageIndex"));
        assertEquals(1, Rows.count(tab));
        Rows.pullDown(tab);
        settle();
        assertEquals("0", server.last("api/advert_list").fields.get("pageIndex"));
        assertEquals(0, Rows.count(tab));
        View empty = list.findViewById(R.id.gold_no_data_tip);
        assertEquals(list.getString(R.string.no_silver_list_data), ((TextView) empty).getText().toString());
    }

    @Test
    public void refusedListAndRefusedDelete() throws Exception
    {
        logIn();
        // The refusal is set before start, so the very first load fails and its message becomes
        // the toast.
        refuse("api/advert_list", 500, "列表忙");
        AdvertListActivity list = start(AdvertListActivity.class);
        assertEquals("列表忙", latestToast());

        answer("api/advert_list", PAGE);
        refuse("api/delete_advert", 500, "不能删除");
        View tab = list.getFragment(0).getView();
        // After the stubs change, a pull-down reloads the two rows of PAGE before the delete is
        // tried.
        Rows.pullDown(tab);
        settle();
        Rows.row(tab, 0).findViewById(R.id.common_silver_left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals("不能删除", latestToast());
        // A refused delete leaves both rows in place.
        assertEquals(2, Rows.count(tab));
    }
}
