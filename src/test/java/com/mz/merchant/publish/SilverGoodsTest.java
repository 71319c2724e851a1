package com.mz.merchant.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.merchant.FirstCategoryInfoActivity;
import com.mz.merchant.publish.advertmanagepublish.ExchangeGoodManageCommonListActivity;
import com.mz.merchant.publish.advertmanagepublish.NewBindExchangeGoodActivity;
import com.mz.merchant.publish.advertmanagepublish.NewBindExchangeGoodLimitActivity;
import com.mz.merchant.publish.advertmanagepublish.SecExchangeGoodManageActivity;
import com.mz.merchant.publish.advertmanagepublish.SilverAdvertPublishAndManageHomeActivity;
import com.mz.merchant.publish.advertmanagepublish.SilverExchangeGoodManageActivity;
import com.mz.merchant.publish.advertmanagepublish.SilverProductPreviewActivity;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceSettingActivity;
import com.mz.platform.base.BaseTabFragment;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.activity.ContentActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Silver exchange goods: binding a new one, drafts and failed ones edited again, the lists, the preview. */
public class SilverGoodsTest extends PublishTest
{
    /**
     * Place code 31, open on days 1 and 3; the preview shows those days as Monday and Wednesday,
     * and a submitted good sends the code in ProductExchangeAddress.
     */
    private static final String PLACE = "{\"AddressCode\":31,\"AddressName\":\"总店\",\"LocationName\":\"深圳南山\",\"Tel\":\"075512345678\","
            + "\"ExchangeDay\":[1,3],\"ExchangeTime\":\"9:00-18:00\"}";

    /**
     * One path serves all the manage lists, and QueryType tells them apart: 1 for drafts, 3 for
     * failed goods, 4 for bound ones.
     */
    private static final String LIST = "api/exchange_good_manage_list";

    private SilverExchangeGoodManageActivity manage() throws Exception
    {
        logIn();
        // ProductCount 3 becomes the badge on the goods entry of the home screen.
        answer("api/advert_status", "{\"AdvertCount\":2,\"ProductCount\":3}");
        SilverAdvertPublishAndManageHomeActivity home = start(SilverAdvertPublishAndManageHomeActivity.class);
        assertEquals(3, count(home.findViewById(R.id.silver_goods_manage_layout_message_num)));
        click(home, R.id.silver_advert_publish_manage_illustration_layout);
        assertEquals(WebUrls.SILVER_ADVERT_ILLUSTRATION, nextStarted(home).getStringExtra(WebViewActivity.WEB_TYPE_KEY));
        // Stubbed before the click; the counts of 1 failed and 4 bound become badges on the manage
        // screen.
        answer("api/good_status", "{\"AuditFailedCount\":1,\"AuditSucceedCount\":4}");
        click(home, R.id.silver_goods_manage_layout);
        return next(home, SilverExchangeGoodManageActivity.class);
    }

    /**
     * Looked up afresh after every click, so it reaches whichever dialog is showing at that
     * moment.
     */
    private static View dialogView()
    {
        return dialog().getWindow().getDecorView();
    }

    private static Intent croppedPicture() throws Exception
    {
        // A temp file gives the activity a real path to read, as if the crop screen had written
        // it.
        File file = File.createTempFile("crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // An 8 by 8 red bitmap saved as JPEG makes a small, valid image for the screen to load
            // and upload.
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result hands the picture's path back under "cropImagePath".
        return new Intent().putExtra("cropImagePath", file.getPath());
    }

    /** Taps the grid's add cell and answers the crop screen with a picture, uploaded as id. */
    private void addPicture(Activity good, int grid, String id) throws Exception
    {
        // The upload answer supplies the picture id, and that id is what a later submit sends in
        // the picture lists.
        answer("api/upload_image", "{\"PictureId\":\"" + id + "\",\"PictureUrl\":\"\"}");
        AdapterView<?> cells = (AdapterView<?>) good.findViewById(grid);
        // The add cell is the last one, after the pictures already in the grid, so in an empty
        // grid it is cell 0.
        int last = cells.getAdapter().getCount() - 1;
        cells.performItemClick(row(cells, last), last, last);
        Intent crop = nextStarted(good);
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(good).receiveResult(crop, Activity.RESULT_OK, croppedPicture());
        settle();
    }

    @Test
    public void newGoodBoundAndSubmitted() throws Exception
    {
        SilverExchangeGoodManageActivity manage = manage();
        // These badges come from the good_status answer stubbed in manage().
        assertEquals(1, count(manage.findViewById(R.id.silver_advert_fail_exchange_good_message_num)));
        assertEquals(4, count(manage.findViewById(R.id.silver_exchange_binded_exchange_good_message_num)));
        answer("api/advert_request", "{\"PageData\":[" + PLACE + "]}");
        click(manage, R.id.silver_exchange_manage_new_good_layout);
        NewBindExchangeGoodActivity good = next(manage, NewBindExchangeGoodActivity.class);
        // The new good screen asks for the merchant's places with a page size of 1.
        assertEquals("1", server.last("api/advert_request").fields.get("pageSize"));

        // With nothing filled in, the name check is the first to fire.
        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        assertEquals(good.getString(R.string.new_bind_exchange_good_no_name_toast_tip), latestToast());
        type(good, R.id.new_bind_exchange_good_name_edittext, "电影票");
        type(good, R.id.new_bind_exchange_good_value_edit, "12.55");
        // The value field keeps one decimal, so 12.55 becomes 12.5, and its silver value is 12.5 ×
        // 100 = 1250.
        assertEquals("12.5", text(good, R.id.new_bind_exchange_good_value_edit));
        assertEquals(good.getString(R.string.new_bind_exchange_good_value_with_silver, "1250"),
                text(good, R.id.new_bind_exchange_good_value_silver_value));

        // the category
        answer("api/merchant_first_category", "[{\"CateId\":2,\"CateName\":\"食品\"}]");
        click(good, R.id.new_bind_exchange_good_categories_layout);
        FirstCategoryInfoActivity category = next(good, FirstCategoryInfoActivity.class);
        // Tapping the first category cell returns its name to the good screen.
        row((GridView) category.findViewById(R.id.enterprise_categroy_gird), 0).performClick();
        back(good, category);
        assertEquals("食品", text(good, R.id.new_bind_exchange_good_categories_text));

        // the description and the limits
        click(good, R.id.new_bind_exchange_good_description_layout);
        ContentActivity description = next(good, ContentActivity.class);
        type(description, R.id.content_input, "凭券入场");
        click(description, R.id.right_view);
        back(good, description);
        assertEquals(good.getString(R.string.writed), text(good, R.id.new_bind_exchange_good_description_write_or_not));
        click(good, R.id.new_bind_exchange_good_limit_layout);
        NewBindExchangeGoodLimitActivity limits = next(good, NewBindExchangeGoodLimitActivity.class);
        // A daily limit of 2 and a total of 5, sent as PerPersonPerDayNumber and PerPersonNumber.
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_one, "2");
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_two, "5");
        click(limits, R.id.right_view);
        back(good, limits);
        assertEquals(good.getString(R.string.advert_step_two_set), text(good, R.id.new_bind_exchange_good_exchange_limit_set_or_not));

        // on the spot at a chosen place, and by post
        ((CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_scene)).setChecked(true);
        ViewGroup places = (ViewGroup) good.findViewById(R.id.new_bind_exchange_good_exchange_method_content);
        // The last child of the places container is the entry for adding a place.
        places.getChildAt(places.getChildCount() - 1).performClick();
        // Stubbed after the click but before next(), which is where the place screen is brought up
        // and loads its list.
        answer("api/exchange_address_list_url", "{\"PageData\":[" + PLACE + "]}");
        ExchangePlaceSettingActivity choose = next(good, ExchangePlaceSettingActivity.class);
        // The chosen place comes back as a row in the container, showing its name.
        clickItem(list((PullToRefreshSwipeListView) choose.findViewById(R.id.pull_to_refresh_list)), 0);
        click(choose, R.id.right_view);
        back(good, choose);
        assertEquals("总店", text(places, R.id.new_silver_good_exchange_place_company_name));
        ((CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_post)).setChecked(true);
        // Checking post reveals the mail section with the postage field.
        assertEquals(View.VISIBLE, good.findViewById(R.id.choise_mail_exchange).getVisibility());
        type(good, R.id.new_bind_exchange_good_postage_edit, "8");

        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        // Once the fields are filled, the picture checks come next: goods pictures first, then
        // promise pictures.
        assertEquals(good.getString(R.string.new_bind_exchange_good_no_pic_toast_tip), latestToast());
        addPicture(good, R.id.new_bind_exchange_good_gridview, "p1");
        // The grid then holds the uploaded picture plus the add cell.
        assertEquals(2, rows((AdapterView<?>) good.findViewById(R.id.new_bind_exchange_good_gridview)).getCount());
        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        assertEquals(good.getString(R.string.new_bind_exchange_good_no_promise_pic_toast_tip), latestToast());
        addPicture(good, R.id.new_bind_exchange_good_commitment_gridview, "p2");

        answer("api/good_submit", "null");
        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        // Committing first asks for confirmation, and the good is sent only on the positive
        // button.
        assertEquals(good.getString(R.string.new_bind_exchange_good_address_commit_tip), text(dialogView(), R.id.common_dialog_message));
        click(dialogView(), R.id.common_dialog_positive);
        ApiServer.Request sent = server.last("api/good_submit");
        assertEquals("电影票", sent.fields.get("Name"));
        assertEquals("2", sent.fields.get("CategoryCode"));
        assertEquals("12.5", sent.fields.get("UnitPrice"));
        assertEquals("1250", sent.fields.get("UnitIntegral"));
        assertEquals("2", sent.fields.get("PerPersonPerDayNumber"));
        assertEquals("5", sent.fields.get("PerPersonNumber"));
        assertEquals("凭券入场", sent.fields.get("Describe"));
        // With both exchange methods checked, ExchangeType goes out as 0; the typed postage 8 goes
        // out as 8.0.
        assertEquals("0", sent.fields.get("ExchangeType"));
        assertEquals("8.0", sent.fields.get("Postage"));
        assertEquals("[31]", sent.fields.get("ProductExchangeAddress"));
        assertEquals("[\"p1\"]", sent.fields.get("SilverProductPictures"));
        assertEquals("[\"p2\"]", sent.fields.get("ExchangePromisePictures"));
        // A submit sends VerifyState 0, while saving a draft sends -1.
        assertEquals("0", sent.fields.get("VerifyState"));
        assertEquals(good.getString(R.string.direct_advert_submit_successful), latestToast());
        // A successful submit finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
        assertTrue(good.isFinishing());
    }

    /**
     * A saved good, Id 7, set for post only, with audit messages; the draft screen hides them and
     * the failed screen shows them.
     */
    private static final String SAVED = "{\"Id\":7,\"Name\":\"电影票\",\"UnitPrice\":12.5,\"UnitIntegral\":1250,\"Postage\":8,\"Describe\":\"凭券入场\","
            + "\"PerPersonNumber\":5,\"PerPersonPerDayNumber\":2,\"ExchangeType\":2,\"CategoryCode\":2,\"CategoryName\":\"食品\","
            + "\"SilverProductPictures\":[{\"PictureId\":\"p1\"}],\"ExchangePromisePictures\":[{\"PictureId\":\"p2\"}],"
            + "\"AuditMessage\":{\"OtherErrmsg\":\"图片模糊\",\"BasicErrmsg\":\"价格偏高\"}}";

    /**
     * Stubs one page holding the given rows, opens the list behind the manage screen's entry, and
     * returns that list screen.
     */
    private ExchangeGoodManageCommonListActivity list(SilverExchangeGoodManageActivity manage, int entry, String rows) throws Exception
    {
        answer(LIST, "{\"PageData\":[" + rows + "]}");
        click(manage, entry);
        return next(manage, ExchangeGoodManageCommonListActivity.class);
    }

    private static ListView rowsOf(Activity list)
    {
        // The ListView lies inside the pull-to-refresh wrapper, so it is reached through list().
        return list((PullToRefreshSwipeListView) list.findViewById(R.id.pull_to_refresh_list));
    }

    @Test
    public void draftsFailedAndBoundGoods() throws Exception
    {
        SilverExchangeGoodManageActivity manage = manage();
        ExchangeGoodManageCommonListActivity drafts = list(manage, R.id.silver_exchange_manage_draft_box_layout,
                "{\"Id\":7,\"UpdatedTime\":\"2024-03-02T10:20:00\"},{\"Id\":8,\"Name\":\"水杯\",\"UpdatedTime\":\"2024-03-01T09:00:00\"}");
        ApiServer.Request asked = server.last(LIST);
        // Drafts are asked for with QueryType 1 and pages of 30.
        assertEquals("1", asked.fields.get("QueryType"));
        assertEquals("30", asked.fields.get("pageSize"));
        assertEquals(View.INVISIBLE, manage.findViewById(R.id.silver_exchange_manage_draft_box_message_num).getVisibility());
        View draft = row(rowsOf(drafts), 0);
        // A draft with no name shows a placeholder, and its save time is shown without seconds.
        assertEquals(drafts.getString(R.string.good_name_is_null), text(draft, R.id.layout_exchange_good_manage_common_item_name));
        assertEquals(drafts.getString(R.string.silver_good_save_time, "2024-03-02 10:20"), text(draft, R.id.layout_exchange_good_manage_common_item_tip1));

        // a draft opened again: loaded, unchanged, changed and saved, left with a change
        clickItem(rowsOf(drafts), 0);
        Intent edit = nextStarted(drafts);
        // Opening a draft starts the good screen with DRAFT_BOX as FROMWHERE.
        assertEquals(NewBindExchangeGoodActivity.DRAFT_BOX, edit.getIntExtra(NewBindExchangeGoodActivity.FROMWHERE, 0));
        answer("api/advert_request", "{\"PageData\":[]}");
        answer("api/advert_update_query", SAVED);
        NewBindExchangeGoodActivity good = start(NewBindExchangeGoodActivity.class, edit);
        // The draft is reloaded by the Id from its row, 7.
        assertEquals("7", server.last("api/advert_update_query").fields.get("ProductId"));
        assertEquals("电影票", text(good, R.id.new_bind_exchange_good_name_edittext));
        assertEquals("12.5", text(good, R.id.new_bind_exchange_good_value_edit));
        assertEquals("食品", text(good, R.id.new_bind_exchange_good_categories_text));
        // A saved ExchangeType of 2 comes back as post checked.
        assertTrue(((CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_post)).isChecked());
        assertEquals(View.GONE, good.findViewById(R.id.error_content).getVisibility());
        // Saving with nothing changed sends nothing and only shows a toast.
        click(good, R.id.right_view);
        assertEquals(good.getString(R.string.history_not_selected), latestToast());
        // This stub is given as the whole reply, with Code, Desc and Data.
        server.answer("api/good_submit", "{\"Code\":0,\"Desc\":\"\",\"Data\":7}");
        type(good, R.id.new_bind_exchange_good_name_edittext, "电影票两张");
        click(good, R.id.right_view);
        ApiServer.Request saved = server.last("api/good_submit");
        assertEquals("7", saved.fields.get("Id"));
        // The save keeps the draft's Id, marks it -1 as a draft, and keeps its ExchangeType of 2.
        assertEquals("-1", saved.fields.get("VerifyState"));
        assertEquals("电影票两张", saved.fields.get("Name"));
        assertEquals("2", saved.fields.get("ExchangeType"));
        assertEquals(good.getString(R.string.direct_advert_save_successful), latestToast());
        type(good, R.id.new_bind_exchange_good_name_edittext, "电影票三张");
        // Leaving with an unsaved change offers a choice; item 0 saves the change and finishes
        // with RESULT_OK.
        click(good, R.id.left_view);
        clickItem((ListView) dialogView().findViewById(R.id.common_dialog_list), 0);
        assertEquals("电影票三张", server.last("api/good_submit").fields.get("Name"));
        assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
        assertTrue(good.isFinishing());
        // Returning to the drafts reloads them, so the request count grows.
        int loads = server.requests().size();
        back(drafts, good);
        assertTrue(server.requests().size() > loads);

        // a draft deleted
        server.answer("api/delete_goods", "{\"Code\":0,\"Desc\":\"已删除\",\"Data\":null}");
        // Swiping row 1, Id 8, then confirming deletes it; the toast is the reply's Desc, and one
        // row is left.
        swipeDelete(rowsOf(drafts), 1);
        click(dialogView(), R.id.common_dialog_positive);
        assertEquals("8", server.last("api/delete_goods").fields.get("ProductId"));
        assertEquals("已删除", latestToast());
        assertEquals(1, rows(rowsOf(drafts)).getCount());

        // a failed good shows why
        ExchangeGoodManageCommonListActivity failed = list(manage, R.id.silver_exchange_fail_exchange_good_layout,
                "{\"Id\":7,\"Name\":\"电影票\",\"VerifyTime\":\"2024-03-03T08:00:00\"}");
        // Failed goods are asked for with QueryType 3 and open the good screen as EXAM_FAIL.
        assertEquals("3", server.last(LIST).fields.get("QueryType"));
        clickItem(rowsOf(failed), 0);
        edit = nextStarted(failed);
        assertEquals(NewBindExchangeGoodActivity.EXAM_FAIL, edit.getIntExtra(NewBindExchangeGoodActivity.FROMWHERE, 0));
        // No new answer is stubbed, so the SAVED answer from the draft step loads again, this time
        // showing both audit messages.
        good = start(NewBindExchangeGoodActivity.class, edit);
        assertEquals("图片模糊", text(good, R.id.error_info));
        assertEquals("价格偏高", text(good, R.id.goods_base_error));

        // a bound good and its preview
        ExchangeGoodManageCommonListActivity bound = list(manage, R.id.silver_exchange_binded_exchange_good_layout,
                "{\"Id\":9,\"Name\":\"电影票\",\"UnitIntegral\":1250,\"ProductStatus\":5}");
        // Bound goods use QueryType 4; a row with no Postage shows the postage-to-write tip.
        assertEquals("4", server.last(LIST).fields.get("QueryType"));
        View row = row(rowsOf(bound), 0);
        assertEquals(bound.getString(R.string.silver_postage_to_write), text(row, R.id.layout_exchange_good_manage_common_item_tip3));
        clickItem(rowsOf(bound), 0);
        Intent preview = nextStarted(bound);
        // The preview is started with the product id as a long, 9, and asks for it as ProductCode.
        assertEquals(9L, preview.getLongExtra(SilverProductPreviewActivity.PRODUCT_ID_KEY, 0));
        answer("api/get_silver_product_detail", "{\"Name\":\"电影票\",\"UnitIntegral\":1250,\"UnitPrice\":12.5,\"Postage\":8,\"ExchangeType\":1,"
                + "\"Describe\":\"凭券入场\",\"ExchangeableCount\":3,\"RemainExchangeCount\":4,\"ExchangedCount\":5,"
                + "\"EnterpriseInfo\":{\"Name\":\"示例商家\"},\"Pictures\":[{\"PictureUrl\":\"\"}],\"ProductExchangeAddress\":[" + PLACE + "]}");
        SilverProductPreviewActivity shown = start(SilverProductPreviewActivity.class, preview);
        assertEquals("9", server.last("api/get_silver_product_detail").fields.get("ProductCode"));
        assertEquals("电影票", text(shown, R.id.product_name));
        assertEquals("1250", text(shown, R.id.silver_price));
        // ExchangeType 1 shows only the on-site tip, and the place's days and hours are joined as
        // "Monday,Wednesday 9:00-18:00".
        assertEquals(View.GONE, shown.findViewById(R.id.post_exchange_tip).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.site_exchange_tip).getVisibility());
        assertEquals("3", text(shown, R.id.available_exchange_num));
        assertEquals("示例商家", text(shown, R.id.merchant_name));
        assertEquals("深圳南山", text(shown, R.id.tv_step_two_silver_follow_me));
        assertEquals(shown.getString(R.string.monday) + "," + shown.getString(R.string.wendnesday) + " 9:00-18:00",
                text(shown, R.id.exchange_time));
        // The description is shown in the first tab fragment of the product_des fragment.
        BaseTabFragment tabs = (BaseTabFragment) shown.getSupportFragmentManager().findFragmentById(R.id.product_des);
        assertEquals("凭券入场", text(tabs.getFragment(0).getView(), R.id.intro_des));

        // the goods bought in seconds
        answer("api/sec_good_manage_list", "{\"PageData\":[{\"Name\":\"秒兑水杯\",\"FirstUnitPrice\":100,\"SecondUnitPrice\":9.9}]}");
        SecExchangeGoodManageActivity seconds = start(SecExchangeGoodManageActivity.class);
        // The seconds list asks with QueryType 4 as well.
        assertEquals("4", server.last("api/sec_good_manage_list").fields.get("QueryType"));
        assertEquals("秒兑水杯", text(row(list(seconds.mListView), 0), R.id.sec_good_name));
    }

    @Test
    public void checksAndRefusals() throws Exception
    {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBindExchangeGoodActivity.class)
                .putExtra(NewBindExchangeGoodActivity.FROMWHERE, NewBindExchangeGoodActivity.NEW_BIND);
        refuse("api/advert_request", 5, "服务忙");
        NewBindExchangeGoodActivity good = start(NewBindExchangeGoodActivity.class, intent);
        answer("api/advert_request", "{\"PageData\":[]}");
        click(good, R.id.failed_reflesh);
        // After the refused load, the retry button asks again, so the path is requested twice.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("api/advert_request")).count());

        // each check in its turn
        type(good, R.id.new_bind_exchange_good_name_edittext, "电影票");
        // With only a name given, the category check fires next.
        commits(good, R.string.new_bind_exchange_good_no_categories_toast_tip);
        click(good, R.id.new_bind_exchange_good_categories_layout);
        // The category is delivered as the picker's result, with its id under currentId and its
        // name under title_name.
        shadowOf(good).receiveResult(nextStarted(good), Activity.RESULT_OK, new Intent().putExtra("currentId", 2).putExtra("title_name", "食品"));
        commits(good, R.string.new_bind_exchange_good_no_unit_price_toast_tip);
        type(good, R.id.new_bind_exchange_good_value_edit, "3");
        commits(good, R.string.new_bind_exchange_good_no_choose_exchange_type_toast_tip);
        CheckBox scene = (CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_scene);
        scene.setChecked(true);
        ViewGroup places = (ViewGroup) good.findViewById(R.id.new_bind_exchange_good_exchange_method_content);
        // With no place yet, the container holds only the add entry, which opens the place screen
        // set to enter a new place.
        assertEquals(good.getString(R.string.new_bind_exchange_good_exchange_method_new_sence),
                ((TextView) places.getChildAt(places.getChildCount() - 1)).getText().toString());
        places.getChildAt(places.getChildCount() - 1).performClick();
        assertTrue(nextStarted(good).getBooleanExtra(ExchangePlaceSettingActivity.EXCHANGE_PLACE_IS_ENTER_NEW, false));
        // On-site exchange checked with no place chosen trips the address check.
        commits(good, R.string.new_bind_exchange_good_no_address_toast_tip);
        scene.setChecked(false);
        // Unchecking on-site exchange empties the places container, add entry included.
        assertEquals(0, places.getChildCount());
        ((CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_post)).setChecked(true);
        commits(good, R.string.new_bind_exchange_good_no_unit_postage_toast_tip);
        // A postage of 0 passes, and the limits check is next.
        type(good, R.id.new_bind_exchange_good_postage_edit, "0");
        commits(good, R.string.new_bind_exchange_good_no_limit_toast_tip);

        // limits: the daily one above the total is refused
        click(good, R.id.new_bind_exchange_good_limit_layout);
        NewBindExchangeGoodLimitActivity limits = next(good, NewBindExchangeGoodLimitActivity.class);
        // A daily limit of 6 above a total of 5 is refused, and the limits screen stays open; 5
        // and 5 are accepted.
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_one, "6");
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_two, "5");
        click(limits, R.id.right_view);
        assertEquals(limits.getString(R.string.new_bind_exchange_good_no_limit_toast_wrong), latestToast());
        assertFalse(limits.isFinishing());
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_one, "5");
        click(limits, R.id.right_view);
        back(good, limits);
        // The description check comes last before the pictures.
        commits(good, R.string.new_bind_exchange_good_no_des_toast_tip);

        // a refused upload, a refused draft, leaving without saving
        refuse("api/upload_image", 3, "图片过大");
        AdapterView<?> cells = (AdapterView<?>) good.findViewById(R.id.new_bind_exchange_good_gridview);
        // In the empty grid the only cell, 0, is the add cell.
        cells.performItemClick(row(cells, 0), 0, 0);
        shadowOf(good).receiveResult(nextStarted(good), Activity.RESULT_OK, croppedPicture());
        settle();
        assertEquals("图片过大", latestToast());
        // After the refused upload, the grid holds only the add cell.
        assertEquals(1, rows(cells).getCount());
        refuse("api/good_submit", 3, "名称重复");
        // A refused draft save shows the reply's message.
        click(good, R.id.right_view);
        assertEquals("名称重复", latestToast());
        click(good, R.id.left_view);
        // Item 1 leaves without saving and finishes with RESULT_CANCELED.
        clickItem((ListView) dialogView().findViewById(R.id.common_dialog_list), 1);
        assertTrue(good.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(good).getResultCode());

        // a screen opened from nowhere says so; a refused preview and delete
        good = start(NewBindExchangeGoodActivity.class);
        assertEquals(good.getString(R.string.unknow_from_where), text(dialogView(), R.id.common_dialog_message));
        refuse("api/get_silver_product_detail", 5, "服务忙");
        SilverProductPreviewActivity shown = start(SilverProductPreviewActivity.class,
                new Intent(good, SilverProductPreviewActivity.class).putExtra(SilverProductPreviewActivity.PRODUCT_ID_KEY, 9L));
        // After the refused load, the retry shows the product; a Postage of -1 hides the postage
        // row, and no places hides the place section.
        answer("api/get_silver_product_detail", "{\"Name\":\"电影票\",\"Postage\":-1}");
        click(shown, R.id.failed_reflesh);
        assertEquals("电影票", text(shown, R.id.product_name));
        assertEquals(View.GONE, shown.findViewById(R.id.need_postage).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.exchange_place_all).getVisibility());
        answer(LIST, "{\"PageData\":[{\"Id\":8,\"Name\":\"水杯\"}]}");
        // The failed list is opened directly by passing its type under TYPE_NAME.
        ExchangeGoodManageCommonListActivity failed = start(ExchangeGoodManageCommonListActivity.class,
                new Intent(good, ExchangeGoodManageCommonListActivity.class).putExtra(ExchangeGoodManageCommonListActivity.TYPE_NAME,
                        ExchangeGoodManageCommonListActivity.TYPE_FAIL_SILVER_EXCHANGE_GOOD));
        // A refused delete shows the reply's message and keeps the row.
        refuse("api/delete_goods", 3, "审核中不能删除");
        swipeDelete(rowsOf(failed), 0);
        click(dialogView(), R.id.common_dialog_positive);
        assertEquals("审核中不能删除", latestToast());
        assertEquals(1, rows(rowsOf(failed)).getCount());
        answer(LIST, "{\"PageData\":[]}");
        ExchangeGoodManageCommonListActivity examining = start(ExchangeGoodManageCommonListActivity.class,
                new Intent(good, ExchangeGoodManageCommonListActivity.class).putExtra(ExchangeGoodManageCommonListActivity.TYPE_NAME,
                        ExchangeGoodManageCommonListActivity.TYPE_EXAMING_SILVER_EXCHANGE_GOOD));
        // An empty list of goods under audit shows its own empty tip.
        assertEquals(examining.getString(R.string.silver_manage_no_auditing_tip), text(examining, R.id.pull_list_empty_text));
    }

    /** Commits the good and expects the check's message. */
    private void commits(Activity good, int message)
    {
        // Each check must stop the commit before any request, so no good_submit may have been
        // recorded.
        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        assertEquals(good.getString(message), latestToast());
        assertNull(server.last("api/good_submit"));
    }

    private static void limitValue(Activity limits, int id, String value)
    {
        // The edit field is child 1 of the limit row's layout.
        EditText edit = (EditText) ((ViewGroup) limits.findViewById(id)).getChildAt(1);
        edit.requestFocus();
        // the host's activity reports the focus that a test gives it
        shadowOf(limits).setCurrentFocus(edit);
        edit.setText(value);
    }
}
