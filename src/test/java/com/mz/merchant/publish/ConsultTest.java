/*
 * Drives the consult screens through Robolectric and checks both the views and the requests each
 * screen sends. Before each action that makes a request, the test primes the server's reply for
 * that path with answer or refuse. It then reads the newest request's fields and the views. Each
 * test runs its steps in one sequence on screens that stay open, so a later step sees the state an
 * earlier one left behind. For example, the long press in the first test acts on the advert list
 * that is still open after the detail screen.
 */
package com.mz.merchant.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.OtherAdvertDetailActivity;
import com.mz.merchant.publish.consult.AdvertConsultActivity;
import com.mz.merchant.publish.consult.CollectConsultActivity;
import com.mz.merchant.publish.consult.EcshopConsultActivity;
import com.mz.merchant.publish.consult.MerchantConsultActivity;
import com.mz.merchant.publish.consult.MerchantConsultDetailActivity;
import com.mz.merchant.publish.consult.MerchantConsultMainActiviy;
import com.mz.merchant.publish.consult.MerchantConsultTabelSettingActivity;
import com.mz.merchant.publish.consult.MerchantFavoriteConsultBean;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Consults: the counts, the four lists with their filters, a consult's detail and reply. */
public class ConsultTest extends PublishTest
{
    /**
     * One-row page of a single unread consult, id 5, type 1. It is the reply for the advert, shop
     * and merchant lists, so each list can be checked to carry id 5 into the detail screen.
     */
    private static final String ONE = "{\"PageData\":[{\"CounselId\":5,\"CustomerName\":\"王五\",\"Content\":\"还有货吗\","
            + "\"CounselTime\":\"2024-03-02T10:20:00\",\"Type\":1,\"IsUnread\":true}]}";

    /**
     * Detail reply for consult 5: a related advert with id 12, not yet a favourite, and a thread
     * of one customer message.
     */
    private static final String DETAIL = "{\"CounselId\":5,\"CustomerName\":\"王五\",\"Phone\":\"13911112222\",\"RelatedTitle\":\"春季广告\","
            + "\"Type\":1,\"AdvertId\":12,\"IsFavorite\":false,\"ContentList\":[{\"Content\":\"还有货吗\",\"CounselTime\":\"2024-03-02T10:20:00\",\"Type\":0}]}";

    /**
     * The counts are primed before the screen opens because the main screen requests them as it
     * starts. Advert 3 and shop 2 are read back from its badges.
     */
    private MerchantConsultMainActiviy main() throws Exception
    {
        answer("api/consult_main_info", "{\"AdvertCounselCount\":3,\"ProductCounselCount\":1,\"ShopCounselCount\":2}");
        return fromHome(R.id.customer_consulting, MerchantConsultMainActiviy.class);
    }

    /**
     * Reaches the plain ListView inside the activity's pull-to-refresh list, whose rows the tests
     * read.
     */
    private static ListView list(BaseListActivity activity)
    {
        return list(activity.mListView);
    }

    /**
     * Decor view of the newest dialog, so the shared click and type helpers can find the dialog's
     * buttons and check boxes by id.
     */
    private static View dialogView()
    {
        return dialog().getWindow().getDecorView();
    }

    /**
     * Follows one advert consult from the list into its detail, then through reply, favourite and
     * delete. It goes back to the list for the long press and the filter, and ends by returning to
     * the main screen.
     */
    @Test
    public void advertConsultIsAnswered() throws Exception
    {
        MerchantConsultMainActiviy main = main();
        assertEquals(3, count(main.findViewById(R.id.consult_num1_tv)));
        assertEquals(2, count(main.findViewById(R.id.consult_num3_tv)));

        answer("api/advert_consult_list", ONE);
        click(main, R.id.from_advert_ll);
        AdvertConsultActivity adverts = next(main, AdvertConsultActivity.class);
        // The advert list asks for pages of 50; the merchant list below asks for 20.
        assertEquals("50", server.last("api/advert_consult_list").fields.get("pageSize"));
        View row = row(list(adverts), 0);
        assertEquals("王五", text(row, R.id.user_tv));
        // The time column keeps only the hour and minute of CounselTime: "…T10:20:00" is shown as
        // 10:20.
        assertEquals("10:20", text(row, R.id.time_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_icon).getVisibility());

        clickItem(list(adverts), 0);
        Intent open = nextStarted(adverts);
        // A tapped row passes its consult id as a long extra under COUNSELID_KEY.
        assertEquals(5L, open.getLongExtra(MerchantConsultDetailActivity.COUNSELID_KEY, 0));

        // the detail: the thread, a reply, the favourite
        answer("api/consult_info", DETAIL);
        // The detail reads the id from that extra and sends it as the text field CounselId, "5".
        MerchantConsultDetailActivity detail = start(MerchantConsultDetailActivity.class, open);
        assertEquals("5", server.last("api/consult_info").fields.get("CounselId"));
        assertEquals("王五", text(detail, R.id.user_phone_tv));
        assertEquals("13911112222", text(detail, R.id.phone_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.mail_tv).getVisibility());
        assertEquals("春季广告", text(detail, R.id.consult_detail_from));
        // The related title links to the advert detail screen and passes AdvertId 12 under
        // advert_code.
        click(detail, R.id.consult_detail_from);
        Intent advert = nextStarted(detail);
        assertEquals(OtherAdvertDetailActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals(12L, advert.getLongExtra("advert_code", 0));
        ListView thread = (ListView) detail.findViewById(R.id.content_list);
        assertEquals("还有货吗", text(row(thread, 0), R.id.consult_info_tv));

        // An empty box shows tip5 and sends nothing.
        click(detail, R.id.send_btn);
        assertEquals(detail.getString(R.string.MerchantConsultDetailActivity_tip5), latestToast());
        // blanks alone are empty too
        ShadowToast.reset();
        // Three spaces count as empty too. The null check below proves neither attempt made a
        // request.
        type(detail, R.id.consult_send_tv, "   ");
        click(detail, R.id.send_btn);
        assertEquals(detail.getString(R.string.MerchantConsultDetailActivity_tip5), latestToast());
        assertNull(server.last("api/send_message"));
        answer("api/send_message", "null");
        // The text is trimmed before sending, so " 有的 " is sent as "有的". After that the thread
        // shows two rows, the reply in the reply-side view, and the box is cleared.
        type(detail, R.id.consult_send_tv, " 有的 ");
        click(detail, R.id.send_btn);
        ApiServer.Request sent = server.last("api/send_message");
        assertEquals("5", sent.fields.get("CounselId"));
        assertEquals("有的", sent.fields.get("Content"));
        assertEquals(2, rows(thread).getCount());
        assertEquals("有的", text(row(thread, 1), R.id.re_consult_info_tv));
        assertEquals("", text(detail, R.id.consult_send_tv));
        // A second send straight after shows a toast containing "5" and makes no request, so
        // send_message stays at one call.
        type(detail, R.id.consult_send_tv, "还在吗");
        click(detail, R.id.send_btn);
        assertTrue(latestToast().contains("5"));
        assertEquals(1, countOf("api/send_message"));

        // The same right_image button toggles the favourite. The first tap adds it through
        // consult_detail and shows tip3. The second removes it through delete_consults, with the
        // ids as a list "[5]", and shows tip4.
        answer("api/consult_detail", "null");
        click(detail, R.id.right_image);
        assertEquals("5", server.last("api/consult_detail").fields.get("CounselId"));
        assertEquals(detail.getString(R.string.MerchantConsultDetailActivity_tip3), latestToast());
        answer("api/delete_consults", "null");
        click(detail, R.id.right_image);
        assertEquals("[5]", server.last("api/delete_consults").fields.get("CounselIds"));
        assertEquals(detail.getString(R.string.MerchantConsultDetailActivity_tip4), latestToast());
        // Leaving the detail sets RESULT_OK.
        click(detail, R.id.left_view);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // a long press answers the consult and takes it off the list
        answer("api/reply_consult", "null");
        // A long press answers the consult with reply_consult, sending the id and the consult's
        // Type 1, and removes the row. The list is then empty.
        longClickItem(list(adverts), 0);
        assertEquals("5", server.last("api/reply_consult").fields.get("CounselId"));
        assertEquals("1", server.last("api/reply_consult").fields.get("Type"));
        assertEquals(0, list(adverts).getAdapter().getCount());

        // the filter: silver adverts
        answer("api/advert_consult_list", "{\"PageData\":[]}");
        // The filter dialog opens from right_view. Checking silver and confirming reloads the list
        // with Type "1". The empty page shows tip12 in sorry_content.
        click(adverts, R.id.right_view);
        click(dialogView(), R.id.silver_cb);
        click(dialogView(), R.id.ok_dialog);
        assertEquals("1", server.last("api/advert_consult_list").fields.get("Type"));
        assertEquals(adverts.getString(R.string.activity_consult_tip12), text(adverts, R.id.sorry_content));

        click(adverts, R.id.left_view);
        assertEquals(Activity.RESULT_OK, shadowOf(adverts).getResultCode());
        // When the main screen receives RESULT_OK from the list, it asks for the counts again: one
        // call at start plus this one makes two.
        shadowOf(main).receiveResult(new Intent(main, AdvertConsultActivity.class), Activity.RESULT_OK, null);
        settle();
        assertEquals(2, countOf("api/consult_main_info"));
    }

    /**
     * Counts every recorded request to the path. server.last only returns the newest, so repeats
     * and reloads have to be counted this way.
     */
    private int countOf(String path)
    {
        int n = 0;
        for (ApiServer.Request request : server.requests())
        {
            if (request.path.equals(path))
            {
                n++;
            }
        }
        return n;
    }

    /**
     * Covers the shop and merchant lists, and the collected list with its edit mode, delete and
     * label flow.
     */
    @Test
    public void shopAndMerchantListsAndCollected() throws Exception
    {
        MerchantConsultMainActiviy main = main();
        answer("api/ecshop_consult_list", ONE);
        click(main, R.id.from_ecshop_ll);
        EcshopConsultActivity shop = next(main, EcshopConsultActivity.class);
        assertEquals("还有货吗", text(row(list(shop), 0), R.id.content_tv));
        clickItem(list(shop), 0);
        assertEquals(5L, nextStarted(shop).getLongExtra(MerchantConsultDetailActivity.COUNSELID_KEY, 0));
        // Confirming the shop filter with nothing checked sends Type "0".
        click(shop, R.id.right_view);
        click(dialogView(), R.id.ok_dialog);
        assertEquals("0", server.last("api/ecshop_consult_list").fields.get("Type"));

        answer("api/merchant_consult_list", ONE);
        click(main, R.id.from_merchant_ll);
        MerchantConsultActivity merchant = next(main, MerchantConsultActivity.class);
        assertEquals("20", server.last("api/merchant_consult_list").fields.get("pageSize"));
        assertEquals("王五", text(row(list(merchant), 0), R.id.user_tv));
        clickItem(list(merchant), 0);
        assertEquals(5L, nextStarted(merchant).getLongExtra(MerchantConsultDetailActivity.COUNSELID_KEY, 0));

        // the collected consults: edit, delete one, label the rest
        answer("api/collect_consult_list", "{\"PageData\":[{\"CounselId\":5,\"CustomerName\":\"王五\",\"Content\":\"还有货吗\","
                + "\"FavoriteTime\":\"2024-03-02T10:20:00\",\"Type\":1,\"LabelName\":\"老客户\"},"
                + "{\"CounselId\":6,\"CustomerName\":\"赵六\",\"Content\":\"包邮吗\",\"FavoriteTime\":\"2024-03-01T09:00:00\",\"Type\":6}]}");
        // The collected reply has two favourites: id 5 with a label and id 6 without one.
        click(main, R.id.collect_consult_ll);
        CollectConsultActivity collected = next(main, CollectConsultActivity.class);
        // This screen keeps its list under the view id list instead of mListView, so it is
        // unwrapped by id.
        ListView rows = list((PullToRefreshSwipeListView) collected.findViewById(R.id.list));
        assertEquals("老客户", text(row(rows, 0), R.id.tabel_tv));
        // The right_image popup's item 1 turns on edit mode. This shows the bottom bar, whose
        // delete button stays disabled until a row is checked.
        click(collected, R.id.right_image);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickItem((ListView) menu.getContentView().findViewById(R.id.listView), 1);
        assertEquals(View.VISIBLE, collected.findViewById(R.id.bottom_func_rl).getVisibility());
        assertFalse(collected.findViewById(R.id.delete_collect_btn).isEnabled());
        View second = row(rows, 1);
        // Checking row 1 (id 6) enables delete. Deleting sends "[6]" and leaves one row.
        second.findViewById(R.id.setting_check).performClick();
        assertTrue(collected.findViewById(R.id.delete_collect_btn).isEnabled());
        answer("api/delete_consults", "null");
        click(collected, R.id.delete_collect_btn);
        assertEquals("[6]", server.last("api/delete_consults").fields.get("CounselIds"));
        assertEquals(1, rows(rows).getCount());

        // The remaining row (id 5) is checked and sent to the label screen, which shows its
        // current label.
        row(rows, 0).findViewById(R.id.setting_check).performClick();
        click(collected, R.id.setting_collect_btn);
        MerchantConsultTabelSettingActivity label = next(collected, MerchantConsultTabelSettingActivity.class);
        assertEquals("老客户", text(label, R.id.tabel_edittext));
        // An empty label is refused with consult_label_empty.
        type(label, R.id.tabel_edittext, "");
        click(label, R.id.right_view);
        assertEquals(label.getString(R.string.consult_label_empty), latestToast());
        answer("api/set_consult_label", "null");
        type(label, R.id.tabel_edittext, "回头客");
        click(label, R.id.right_view);
        // The new label is sent with the checked ids as "[5]", and the label screen finishes.
        ApiServer.Request saved = server.last("api/set_consult_label");
        assertEquals("[5]", saved.fields.get("CounselIds"));
        assertEquals("回头客", saved.fields.get("LabelName"));
        assertTrue(label.isFinishing());
        // The count is taken before the result arrives, so the check proves that RESULT_OK causes
        // exactly one reload and ends edit mode.
        int lists = countOf("api/collect_consult_list");
        shadowOf(collected).receiveResult(new Intent(collected, MerchantConsultTabelSettingActivity.class), Activity.RESULT_OK, null);
        settle();
        assertEquals(lists + 1, countOf("api/collect_consult_list"));
        assertEquals(View.GONE, collected.findViewById(R.id.bottom_func_rl).getVisibility());
    }

    /**
     * Covers refused replies, empty pages and a detail without an id.
     */
    @Test
    public void refusalsAndEmptyStates() throws Exception
    {
        // With the counts refused, the badges stay at 0. The screen is started directly because
        // main() would prime a success.
        refuse("api/consult_main_info", 5, "服务忙");
        answer("api/advert_consult_list", "{\"PageData\":[]}");
        logIn();
        MerchantConsultMainActiviy main = start(MerchantConsultMainActiviy.class);
        assertEquals(0, count(main.findViewById(R.id.consult_num1_tv)));
        click(main, R.id.from_advert_ll);
        AdvertConsultActivity adverts = next(main, AdvertConsultActivity.class);
        // An empty advert page shows AdvertConsultActivity_tip3 in the list's empty view.
        assertEquals(adverts.getString(R.string.AdvertConsultActivity_tip3), text(adverts, R.id.pull_list_empty_text));

        // no consult id, a refused or empty thread
        MerchantConsultDetailActivity detail = start(MerchantConsultDetailActivity.class);
        // Without an id the detail sends no request and shows tip2 in a dialog.
        assertNull(server.last("api/consult_info"));
        assertEquals(detail.getString(R.string.MerchantConsultDetailActivity_tip2), dialogMessage());
        Intent open = new Intent(main, MerchantConsultDetailActivity.class).putExtra(MerchantConsultDetailActivity.COUNSELID_KEY, 5L);
        // A refused detail shows the server's message in a dialog.
        refuse("api/consult_info", 3, "咨询不存在");
        start(MerchantConsultDetailActivity.class, open);
        assertEquals("咨询不存在", dialogMessage());
        // A detail whose thread is empty shows MerchantVipMainActivity_tip7.
        answer("api/consult_info", "{\"ContentList\":[]}");
        detail = start(MerchantConsultDetailActivity.class, open);
        assertEquals(detail.getString(R.string.MerchantVipMainActivity_tip7), dialogMessage());

        // a refused reply and favourite
        answer("api/consult_info", DETAIL);
        detail = start(MerchantConsultDetailActivity.class, open);
        // A refused reply shows the server's message as a toast and leaves the thread at its
        // single row.
        refuse("api/send_message", 3, "发送失败");
        type(detail, R.id.consult_send_tv, "有的");
        click(detail, R.id.send_btn);
        assertEquals("发送失败", latestToast());
        assertEquals(1, ((ListView) detail.findViewById(R.id.content_list)).getAdapter().getCount());
        // A refused favourite shows the message and leaves right_image enabled for another try.
        refuse("api/consult_detail", 3, "收藏失败");
        click(detail, R.id.right_image);
        assertEquals("收藏失败", latestToast());
        assertTrue(detail.findViewById(R.id.right_image).isEnabled());

        // a refused label
        ArrayList<MerchantFavoriteConsultBean> consults = new ArrayList<MerchantFavoriteConsultBean>();
        // The label screen is given one blank consult under CONSULTS_KEY, the same way the
        // collected list passes its checked rows.
        consults.add(new MerchantFavoriteConsultBean());
        MerchantConsultTabelSettingActivity label = start(MerchantConsultTabelSettingActivity.class,
                new Intent(main, MerchantConsultTabelSettingActivity.class).putExtra(MerchantConsultTabelSettingActivity.CONSULTS_KEY, consults));
        // A refused label shows the message, and the screen stays open.
        refuse("api/set_consult_label", 3, "标签过长");
        type(label, R.id.tabel_edittext, "回头客");
        click(label, R.id.right_view);
        assertEquals("标签过长", latestToast());
        assertFalse(label.isFinishing());
    }

}
