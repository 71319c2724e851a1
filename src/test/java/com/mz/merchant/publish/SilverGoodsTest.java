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
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.activity.ContentActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.standin.ApiServer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** Silver exchange goods: binding a new one, drafts and failed ones edited again, the lists, the preview. */
public class SilverGoodsTest extends PublishTest
{
    private static final String PLACE = "{\"AddressCode\":31,\"AddressName\":\"总店\",\"LocationName\":\"深圳南山\",\"Tel\":\"075512345678\","
            + "\"ExchangeDay\":[1,3],\"ExchangeTime\":\"9:00-18:00\"}";

    private static final String LIST = "api/exchange_good_manage_list";

    private SilverExchangeGoodManageActivity manage() throws Exception
    {
        logIn();
        answer("api/advert_status", "{\"AdvertCount\":2,\"ProductCount\":3}");
        SilverAdvertPublishAndManageHomeActivity home = start(SilverAdvertPublishAndManageHomeActivity.class);
        assertEquals(3, count(home.findViewById(R.id.silver_goods_manage_layout_message_num)));
        click(home, R.id.silver_advert_publish_manage_illustration_layout);
        assertEquals(WebUrls.SILVER_ADVERT_ILLUSTRATION, nextStarted(home).getStringExtra(WebViewActivity.WEB_TYPE_KEY));
        answer("api/good_status", "{\"AuditFailedCount\":1,\"AuditSucceedCount\":4}");
        click(home, R.id.silver_goods_manage_layout);
        return next(home, SilverExchangeGoodManageActivity.class);
    }

    private static View dialogView()
    {
        return dialog().getWindow().getDecorView();
    }

    private static Intent croppedPicture() throws Exception
    {
        File file = File.createTempFile("crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra("cropImagePath", file.getPath());
    }

    /** Taps the grid's add cell and answers the crop screen with a picture, uploaded as id. */
    private void addPicture(Activity good, int grid, String id) throws Exception
    {
        answer("api/upload_image", "{\"PictureId\":\"" + id + "\",\"PictureUrl\":\"\"}");
        AdapterView<?> cells = (AdapterView<?>) good.findViewById(grid);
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
        assertEquals(1, count(manage.findViewById(R.id.silver_advert_fail_exchange_good_message_num)));
        assertEquals(4, count(manage.findViewById(R.id.silver_exchange_binded_exchange_good_message_num)));
        answer("api/advert_request", "{\"PageData\":[" + PLACE + "]}");
        click(manage, R.id.silver_exchange_manage_new_good_layout);
        NewBindExchangeGoodActivity good = next(manage, NewBindExchangeGoodActivity.class);
        assertEquals("1", server.last("api/advert_request").fields.get("pageSize"));

        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        assertEquals(good.getString(R.string.new_bind_exchange_good_no_name_toast_tip), latestToast());
        type(good, R.id.new_bind_exchange_good_name_edittext, "电影票");
        type(good, R.id.new_bind_exchange_good_value_edit, "12.55");
        assertEquals("12.5", text(good, R.id.new_bind_exchange_good_value_edit));
        assertEquals(good.getString(R.string.new_bind_exchange_good_value_with_silver, "1250"),
                text(good, R.id.new_bind_exchange_good_value_silver_value));

        // the category
        answer("api/merchant_first_category", "[{\"CateId\":2,\"CateName\":\"食品\"}]");
        click(good, R.id.new_bind_exchange_good_categories_layout);
        FirstCategoryInfoActivity category = next(good, FirstCategoryInfoActivity.class);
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
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_one, "2");
        limitValue(limits, R.id.new_bind_exchange_good_exchange_limit_edit_two, "5");
        click(limits, R.id.right_view);
        back(good, limits);
        assertEquals(good.getString(R.string.advert_step_two_set), text(good, R.id.new_bind_exchange_good_exchange_limit_set_or_not));

        // on the spot at a chosen place, and by post
        ((CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_scene)).setChecked(true);
        ViewGroup places = (ViewGroup) good.findViewById(R.id.new_bind_exchange_good_exchange_method_content);
        places.getChildAt(places.getChildCount() - 1).performClick();
        answer("api/exchange_address_list_url", "{\"PageData\":[" + PLACE + "]}");
        ExchangePlaceSettingActivity choose = next(good, ExchangePlaceSettingActivity.class);
        clickItem(list((PullToRefreshSwipeListView) choose.findViewById(R.id.pull_to_refresh_list)), 0);
        click(choose, R.id.right_view);
        back(good, choose);
        assertEquals("总店", text(places, R.id.new_silver_good_exchange_place_company_name));
        ((CheckBox) good.findViewById(R.id.new_bind_exchange_good_exchange_method_post)).setChecked(true);
        assertEquals(View.VISIBLE, good.findViewById(R.id.choise_mail_exchange).getVisibility());
        type(good, R.id.new_bind_exchange_good_postage_edit, "8");

        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        assertEquals(good.getString(R.string.new_bind_exchange_good_no_pic_toast_tip), latestToast());
        addPicture(good, R.id.new_bind_exchange_good_gridview, "p1");
        assertEquals(2, rows((AdapterView<?>) good.findViewById(R.id.new_bind_exchange_good_gridview)).getCount());
        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
        assertEquals(good.getString(R.string.new_bind_exchange_good_no_promise_pic_toast_tip), latestToast());
        addPicture(good, R.id.new_bind_exchange_good_commitment_gridview, "p2");

        answer("api/good_submit", "null");
        click(good, R.id.new_bind_exchange_good_bottom_commit_btn);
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
        assertEquals("0", sent.fields.get("ExchangeType"));
        assertEquals("8.0", sent.fields.get("Postage"));
        assertEquals("[31]", sent.fields.get("ProductExchangeAddress"));
        assertEquals("[\"p1\"]", sent.fields.get("SilverProductPictures"));
        assertEquals("[\"p2\"]", sent.fields.get("ExchangePromisePictures"));
        assertEquals("0", sent.fields.get("VerifyState"));
        assertEquals(good.getString(R.string.direct_advert_submit_successful), latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
        assertTrue(good.isFinishing());
    }

    private static void limitValue(Activity limits, int id, String value)
    {
        EditText edit = (EditText) ((ViewGroup) limits.findViewById(id)).getChildAt(1);
        edit.requestFocus();
        // the host's activity reports the focus that a test gives it
        shadowOf(limits).setCurrentFocus(edit);
        edit.setText(value);
    }
}
