/*
 * Covers adding, publishing, editing and reloading goods through the goods list and its two add
 * screens, one for same-city goods and one for online goods. Each test registers replies, drives
 * the form with clicks, typed text, dialogs and activity results, then parses the JSON body of the
 * last save request to check what was sent. Shared helpers build the launch intents, add a picture
 * through the crop screen, and check the toast a button shows. Quotas come from the account limit
 * reply, and several steps check how price times stock is weighed against that quota before a save
 * or stock change may go out.
 */
package com.mz.merchant.goods;

import static com.mz.merchant.goods.Views.clickInDialog;
import static com.mz.merchant.goods.Views.clickText;
import static com.mz.merchant.goods.Views.croppedPicture;
import static com.mz.merchant.goods.Views.dialog;
import static com.mz.merchant.goods.Views.findText;
import static com.mz.merchant.goods.Views.pickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.GridView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.goods.AddCityWideGoodsActivity;
import com.mz.merchant.main.goods.AddOnlineGoodsActivity;
import com.mz.merchant.main.goods.SpecView;
import com.mz.merchant.main.merchant.FirstCategoryInfoActivity;
import com.mz.merchant.publish.quota.BuyAdvertQuotaActivity;
import com.mz.merchant.main.goods.GoodsListActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.StringFormatter;
import com.mz.platform.widget.PlusReduceEditView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddGoodsTest extends AppTest
{
    /**
     * Two balances: account type 3 holds 1000 and type 10 holds 50; same-city goods of type 2 are
     * expected to show 1000 and cash goods of type 6 to show 50, so the goods type picks which
     * balance is the quota.
     */
    static final String LIMITS = "[{\"AccountType\":3,\"Balance\":1000},{\"AccountType\":10,\"Balance\":50}]";
    /**
     * Upload reply; its id p1 is what the saved goods must carry for its picture.
     */
    static final String PICTURE = "{\"PictureId\":\"p1\",\"PictureUrl\":\"${base}images/p1.jpg\"}";

    /**
     * Launch intent for the goods list of shop 12 with the given shop type; in these tests type 2
     * leads to the same-city add screen and type 1 to the online one.
     */
    static Intent listOf(int shopType)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        intent.putExtra("key_shop_id", 12L);
        intent.putExtra("key_shop_name", "店");
        intent.putExtra("key_shop_type", shopType);
        return intent;
    }

    /** Taps the grid's add cell and answers the crop screen with a picture file. */
    static void addPicture(Activity screen) throws Exception
    {
        GridView grid = (GridView) screen.findViewById(R.id.goods_picture);
        // The add cell is the grid's last position, so with no picture the count is 1 and position
        // 0 is tapped; after one picture the count is 2 and position 1 is tapped.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        Intent crop = nextStarted(screen);
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen's answer is fed back as RESULT_OK, and settle lets the upload reply land
        // before the caller inspects the grid.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, croppedPicture());
        settle();
    }

    @Test
    public void addCityWideGoodsAndPublish() throws Exception
    {
        logIn();
        answer("api/goods_list", "{\"PageIndex\":0,\"PageData\":[]}");
        answer("api/account_limit_url", LIMITS);
        answer("api/upload_image", PICTURE);
        answer("api/query_goods", "null");
        GoodsListActivity list = start(GoodsListActivity.class, listOf(2));
        click(list, R.id.right_view);
        // The right button opens a choice dialog; its first item starts the add screen, which for
        // shop type 2 is expected to carry goods type 2.
        pickInDialog(R.id.common_dialog_list, 0);
        Intent add = nextStarted(list);
        assertEquals(2, add.getIntExtra("key_goods_type", 0));

        AddCityWideGoodsActivity screen = start(AddCityWideGoodsActivity.class, add);
        // Opening the screen asks for the account limit with EntityCode 1001, and the type 3
        // balance shows as the available quota.
        assertEquals("1001", server.last("api/account_limit_url").fields.get("EntityCode"));
        assertTrue(text(screen, R.id.available_quota).contains("1000"));
        addPicture(screen);
        assertNotNull(server.last("api/upload_image"));
        assertEquals(2, ((GridView) screen.findViewById(R.id.goods_picture)).getAdapter().getCount());

        type(screen, R.id.goods_name, "月饼");
        type(screen, R.id.goods_real_price, "12.5");
        // 12.5 is expected to split into ￥2.50 plus 1000 silver; with 1.5 giving 150 silver in the
        // online test, that is 10.00 of the price at 100 silver each, which is 80% of 12.5.
        assertEquals(screen.getString(R.string.value_price, "￥2.50+1000银元"), text(screen, R.id.goods_price_with_silver));
        type(screen, R.id.goods_stock, "10");
        type(screen, R.id.max_exchange_every_day, "1");
        type(screen, R.id.max_exchange_every_account, "2");
        // button2 publishes: it first shows a confirm dialog naming the quota used, and the save
        // request goes out only after its positive button.
        click(screen, R.id.button2);
        // 80% of 12.5 x 10 is 100 of the quota
        assertTrue(((TextView) dialog().findViewById(R.id.common_dialog_message)).getText().toString().contains("100"));
        clickInDialog(R.id.common_dialog_positive);
        settle();

        // SaveType 1 marks a publish here, while the draft save in the edit test sends 2; ShopId
        // and ProductType come from the launch intent, not the form.
        JSONObject goods = new JSONObject(server.last("api/query_goods").body);
        assertEquals("月饼", goods.getString("ProductName"));
        assertEquals(1, goods.getInt("SaveType"));
        assertEquals(12, goods.getLong("ShopId"));
        assertEquals(2, goods.getInt("ProductType"));
        // The picture is sent under PicGuid with the upload's id, and the single spec takes the
        // typed price and stock.
        assertEquals("p1", goods.getJSONArray("ProductPicUrls").getJSONObject(0).getString("PicGuid"));
        JSONObject spec = goods.getJSONArray("ProductSpecList").getJSONObject(0);
        assertEquals(12.5, spec.getDouble("UnitPrice"), 0);
        assertEquals(10, spec.getInt("OnhandQty"));
        assertEquals(1, goods.getInt("PerDailyQty"));
        assertEquals(screen.getString(R.string.publish_success), latestToast());
        // A successful publish toasts publish_success and closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addOnlineGoodsWithSpecsCategoryAndQuota() throws Exception
    {
        logIn();
        answer("api/goods_list", "{\"PageIndex\":0,\"PageData\":[]}");
        // A single balance of 100 is the quota the two specs below will exceed.
        answer("api/account_limit_url", "[{\"AccountType\":3,\"Balance\":100}]");
        answer("api/upload_image", PICTURE);
        answer("api/query_goods", "null");
        answer("api/merchant_first_category", "[{\"CateId\":7,\"CateName\":\"食品\"}]");
        GoodsListActivity list = start(GoodsListActivity.class, listOf(1));
        click(list, R.id.right_view);
        pickInDialog(R.id.common_dialog_list, 0);
        Intent add = nextStarted(list);
        assertEquals(1, add.getIntExtra("key_goods_type", 0));

        AddOnlineGoodsActivity screen = start(AddOnlineGoodsActivity.class, add);
        addPicture(screen);
        type(screen, R.id.goods_name, "茶具");
        type(screen, R.id.goods_detail, "紫砂");
        // The category screen is started from the intent the add screen fired, and its result is
        // handed back by hand, so CateId 7 and the name 食品 reach the form.
        click(screen, R.id.goods_category_wrapper);
        Intent category = nextStarted(screen);
        FirstCategoryInfoActivity categories = start(FirstCategoryInfoActivity.class, category);
        clickText(categories.getWindow().getDecorView(), "食品");
        shadowOf(screen).receiveResult(category, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("食品", text(screen, R.id.goods_category));
        type(screen, R.id.goods_fee, "5");
        // Each button3 tap adds one spec view to goods_spec_wrapper, so two taps give the two
        // specs filled below, with stocks 40 and 100.
        click(screen, R.id.button3);
        click(screen, R.id.button3);
        LinearLayout specs = (LinearLayout) screen.findViewById(R.id.goods_spec_wrapper);
        for (int i = 0; i < 2; i++)
        {
            SpecView spec = (SpecView) specs.getChildAt(i);
            spec.getDesc().setText("规格" + i);
            spec.getRealPrice().setText("1.5");
            spec.getStock().setText(String.valueOf(40 + i * 60));
        }
        // silver goods: 1.5 is worth 150 silver
        assertNotNull(findText(specs, screen.getString(R.string.value_price, "150银元")));

        // 1.5 x 140 = 210 is more than the quota of 100: buy quota, then publish
        click(screen, R.id.button2);
        // On the shortfall dialog the positive button starts the quota purchase with
        // advert_limit_lost 100 instead of saving anything.
        clickInDialog(R.id.common_dialog_positive);
        Intent buy = nextStarted(screen);
        assertEquals(BuyAdvertQuotaActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(100, buy.getDoubleExtra("advert_limit_lost", 0), 0);
        // The new limit reply must be registered before the purchase result arrives, as the screen
        // is expected to show 300 right after RESULT_OK.
        answer("api/account_limit_url", "[{\"AccountType\":3,\"Balance\":300}]");
        shadowOf(screen).receiveResult(buy, Activity.RESULT_OK, null);
        settle();
        assertTrue(text(screen, R.id.available_quota).contains("300"));
        // With a quota of 300 the same publish passes its check and sends the goods.
        click(screen, R.id.button2);
        clickInDialog(R.id.common_dialog_positive);
        settle();

        JSONObject goods = new JSONObject(server.last("api/query_goods").body);
        assertEquals("茶具", goods.getString("ProductName"));
        assertEquals("紫砂", goods.getString("ProductDesc"));
        assertEquals(7, goods.getInt("CateId"));
        assertEquals(5, goods.getDouble("Postage"), 0);
        assertEquals(1, goods.getInt("SaveType"));
        assertEquals(1, goods.getInt("ProductType"));
        assertEquals(2, goods.getJSONArray("ProductSpecList").length());
        // Specs keep the order they were added: the second has stock 100 and description 规格1.
        assertEquals(100, goods.getJSONArray("ProductSpecList").getJSONObject(1).getInt("OnhandQty"));
        assertEquals("规格1", goods.getJSONArray("ProductSpecList").getJSONObject(1).getString("SpecDesc"));
        assertEquals(screen.getString(R.string.publish_success), latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editStockAndDraftsLoadBack() throws Exception
    {
        logIn();
        answer("api/account_limit_url", LIMITS);
        // One same-city row with code 88; the same list reply also fills the draft tab later in
        // this test.
        answer("api/goods_list", "{\"PageIndex\":0,\"PageData\":[{\"ProductName\":\"月饼\",\"ProductCode\":88,\"ProductType\":2}]}");
        // Detail with one spec s1 at 10 with stock 5, plus daily and total limits, category and
        // picture, so the loaded forms can be checked.
        String detail = "{\"ProductCode\":88,\"ProductName\":\"月饼\",\"ProductType\":2,\"ShopId\":12,"
                + "\"PerDailyQty\":1,\"PerTotalQty\":3,\"CateName\":\"食品\",\"ProductPicUrls\":[" + PICTURE + "],"
                + "\"ProductSpecList\":[{\"SpecId\":\"s1\",\"SpecDesc\":\"盒\",\"UnitPrice\":10,\"OnhandQty\":5}]}";
        answer("api/get_product_detail_with_draft", detail);
        answer("api/modify_stock", "null");
        answer("api/query_goods", "null");

        // a same-city goods on sale: its stock goes up by 5 in the stock dialog
        GoodsListActivity list = start(GoodsListActivity.class, listOf(2));
        // button1 on the first row opens the edit screen; its detail request asks for product 88
        // with IsDraft false, and the name shows as a label.
        list.getFragment(0).getView().findViewById(R.id.button1).performClick();
        AddCityWideGoodsActivity city = start(AddCityWideGoodsActivity.class, nextStarted(list));
        assertEquals("88", server.last("api/get_product_detail_with_draft").fields.get("ProductCode"));
        assertEquals("false", server.last("api/get_product_detail_with_draft").fields.get("IsDraft"));
        assertEquals("月饼", text(city, R.id.goods_name_label));
        assertEquals("5", text(city, R.id.goods_stock));
        // 80% of 10 x 500 is more than the quota of 1000: buy quota first
        click(city, R.id.goods_stock);
        ((PlusReduceEditView) dialog().findViewById(R.id.modify_stock_input)).setEditText(500);
        // Confirming 500 more units runs the quota check before anything is sent.
        clickInDialog(R.id.modify_stock_ok);
        assertEquals(city.getString(R.string.quota_insufficient),
                ((TextView) dialog().findViewById(R.id.common_dialog_message)).getText().toString());
        clickInDialog(R.id.common_dialog_positive);
        // Agreeing to buy starts the quota purchase and leaves the shown stock at 5.
        assertEquals(BuyAdvertQuotaActivity.class.getName(), nextStarted(city).getComponent().getClassName());
        assertEquals("5", text(city, R.id.goods_stock));
        click(city, R.id.goods_stock);
        ((PlusReduceEditView) dialog().findViewById(R.id.modify_stock_input)).setEditText(5);
        clickInDialog(R.id.modify_stock_ok);
        // An increase of 5 shows the new total of 10 at once; no request goes out until button1.
        assertEquals("10", text(city, R.id.goods_stock));
        click(city, R.id.button1);
        // The stock change is sent as a difference, Differ 5 for spec s1, with PerTotalQty 3
        // carried over from the detail.
        JSONObject modify = new JSONObject(server.last("api/modify_stock").body);
        assertEquals(88, modify.getLong("ProductCode"));
        assertEquals("s1", modify.getJSONArray("ProductSpec").getJSONObject(0).getString("ProductSpecId"));
        assertEquals(5, modify.getJSONArray("ProductSpec").getJSONObject(0).getInt("Differ"));
        assertEquals(3, modify.getInt("PerTotalQty"));
        // 80% of 10 x 5 comes back to the quota
        assertNotNull(findText(dialog().getWindow().getDecorView(), city.getString(R.string.amount_of_resume_quota, "40")));
        // The ok button of the returned-quota dialog closes the screen.
        clickInDialog(R.id.ok);
        assertTrue(city.isFinishing());
        // for a goods of type 1 the preview takes the full cost, as the confirm check does
        answer("api/get_product_detail_with_draft", detail.replace("\"ProductType\":2", "\"ProductType\":1"));
        // The same row is opened again; only the detail reply changed, now to goods type 1.
        list.getFragment(0).getView().findViewById(R.id.button1).performClick();
        city = start(AddCityWideGoodsActivity.class, nextStarted(list));
        click(city, R.id.goods_stock);
        ((PlusReduceEditView) dialog().findViewById(R.id.modify_stock_input)).setEditText(5);
        // For type 1 the preview is 10 x 5 = 50, the whole cost rather than 80% of it.
        assertEquals(city.getString(R.string.param_with_resume_quota, "50"),
                ((TextView) dialog().findViewById(R.id.modify_stock_resume_quota)).getText().toString());
        // The type 2 detail is restored before the draft part.
        answer("api/get_product_detail_with_draft", detail);

        // an online draft loads back into the form and is saved again
        list = start(GoodsListActivity.class, listOf(1));
        // Tab 4 of the online list holds drafts; its row's button2 opens the draft, and the detail
        // request carries IsDraft true.
        list.setCurrentTab(4);
        settle();
        list.getFragment(4).getView().findViewById(R.id.button2).performClick();
        AddOnlineGoodsActivity draft = start(AddOnlineGoodsActivity.class, nextStarted(list));
        assertEquals("true", server.last("api/get_product_detail_with_draft").fields.get("IsDraft"));
        assertEquals("月饼", text(draft, R.id.goods_name));
        assertEquals("食品", text(draft, R.id.goods_category));
        SpecView spec = (SpecView) ((LinearLayout) draft.findViewById(R.id.goods_spec_wrapper)).getChildAt(0);
        assertEquals("盒", spec.getDesc().getText().toString());
        spec.getStock().setText("6");
        // button1 saves the draft with SaveType 2, the same ProductCode and SpecId, the new stock
        // 6, and the picture under PictureId, then toasts modify_success.
        click(draft, R.id.button1);
        JSONObject goods = new JSONObject(server.last("api/query_goods").body);
        assertEquals(88, goods.getLong("ProductCode"));
        assertEquals(2, goods.getInt("SaveType"));
        assertEquals("s1", goods.getJSONArray("ProductSpecList").getJSONObject(0).getString("SpecId"));
        assertEquals(6, goods.getJSONArray("ProductSpecList").getJSONObject(0).getInt("OnhandQty"));
        assertEquals("p1", goods.getJSONArray("ProductPicUrls").getJSONObject(0).getString("PictureId"));
        assertEquals(draft.getString(R.string.modify_success), latestToast());
    }

    /**
     * Launch intent for an add screen of shop 12 with explicit shop and goods types, bypassing the
     * list.
     */
    static Intent addIntent(Class<?> screen, int shopType, int goodsType)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("key_shop_id", 12L);
        intent.putExtra("key_shop_type", shopType);
        intent.putExtra("key_goods_type", goodsType);
        return intent;
    }

    /**
     * Clicks a button and expects the newest toast to be the given string resource.
     */
    void assertToast(Activity screen, int button, int message)
    {
        click(screen, button);
        assertEquals(screen.getString(message), latestToast());
    }

    @Test
    public void addGoodsChecksRefusalsAndLeaving() throws Exception
    {
        logIn();
        answer("api/account_limit_url", LIMITS);
        answer("api/upload_image", PICTURE);

        // a same-city cash goods (type 6): each empty field has its message
        AddCityWideGoodsActivity city = start(AddCityWideGoodsActivity.class, addIntent(AddCityWideGoodsActivity.class, 2, 6));
        // Cash goods of type 6 read the type 10 balance, so 50 is shown.
        assertTrue(text(city, R.id.available_quota).contains("50"));
        // button1 on an empty form toasts please_input_content, while button2 checks the fields
        // one at a time in this order: picture, name, shop price, real price, stock.
        assertToast(city, R.id.button1, R.string.please_input_content);
        assertToast(city, R.id.button2, R.string.goods_pic_empty_tip);
        addPicture(city);
        // Each field filled moves the first error on to the next field.
        assertToast(city, R.id.button2, R.string.goods_name_empty_tip);
        type(city, R.id.goods_name, "咖啡");
        assertToast(city, R.id.button2, R.string.goods_shop_price_empty_tip);
        type(city, R.id.goods_shop_price, "30");
        assertToast(city, R.id.button2, R.string.goods_real_price_empty_tip);
        type(city, R.id.goods_real_price, "20");
        assertToast(city, R.id.button2, R.string.goods_stock_empty_tip);
        type(city, R.id.goods_stock, "30");
        // 2 codes each for 30 is more than the 50 codes left
        type(city, R.id.ex_code, "2");
        click(city, R.id.button2);
        // Two codes for each of 30 units need 60, more than the 50 left, so the dialog shows
        // confirm_ex_code_less formatted with 60.
        assertNotNull(findText(dialog().getWindow().getDecorView(),
                StringFormatter.formatHtml(R.string.confirm_ex_code_less, 60).toString()));
        dialog().dismiss();
        // a refused save shows the server's message and stays
        refuse("api/query_goods", 1, "名称重复");
        // The save is refused with code 1 and the server's text becomes the toast; the screen
        // stays open.
        click(city, R.id.button1);
        assertEquals("名称重复", latestToast());
        // leaving with changes asks first
        city.onBackPressed();
        assertEquals(city.getString(R.string.confirm_quit_add_goods),
                ((TextView) dialog().findViewById(R.id.common_dialog_message)).getText().toString());
        // Confirming the leave dialog closes the screen.
        clickInDialog(R.id.common_dialog_positive);
        assertTrue(city.isFinishing());

        // online silver goods (type 1): category, postage and a spec are needed
        AddOnlineGoodsActivity online = start(AddOnlineGoodsActivity.class, addIntent(AddOnlineGoodsActivity.class, 1, 1));
        addPicture(online);
        GridView grid = (GridView) online.findViewById(R.id.goods_picture);
        // Deleting the only picture from its cell leaves just the add cell, so publishing again
        // reports an empty picture.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertToast(online, R.id.button2, R.string.goods_pic_empty_tip);
        addPicture(online);
        type(online, R.id.goods_name, "茶具");
        // Online goods check the category before postage and specs.
        assertToast(online, R.id.button2, R.string.input_choice_category);
        click(online, R.id.goods_category_wrapper);
        // The category result is built by hand with currentId 7 and title_name.
        shadowOf(online).receiveResult(nextStarted(online), Activity.RESULT_OK,
                new Intent().putExtra("currentId", 7).putExtra("title_name", "食品"));
        assertToast(online, R.id.button2, R.string.post_fee_hint);
        // A postage of 0 passes the postage check.
        type(online, R.id.goods_fee, "0");
        assertToast(online, R.id.button2, R.string.spec_empty_tip);
        // An added but empty spec fails on its real price.
        click(online, R.id.button3);
        assertToast(online, R.id.button2, R.string.goods_real_price_empty_tip);
        // a refused detail of a draft offers to load it again
        refuse("api/get_product_detail_with_draft", 1, "不存在");
        // The draft intent carries goods id 5 and key_is_draft; with the detail refused, the
        // failure view is expected to be shown.
        Intent draft = addIntent(AddOnlineGoodsActivity.class, 1, 1).putExtra("key_goods_id", 5L).putExtra("key_is_draft", true);
        AddOnlineGoodsActivity failed = start(AddOnlineGoodsActivity.class, draft);
        assertTrue(failed.findViewById(R.id.base_failed).isShown());
        // in edit mode a refused detail still lets back close the screen
        AddOnlineGoodsActivity onlineEdit = start(AddOnlineGoodsActivity.class, addIntent(AddOnlineGoodsActivity.class, 1, 1)
                .putExtra("key_goods_id", 5L).putExtra("key_edit_mode", true));
        // No confirm dialog comes up here: one back press is expected to finish the online and the
        // same-city edit screens alike.
        onlineEdit.onBackPressed();
        assertTrue(onlineEdit.isFinishing());
        AddCityWideGoodsActivity cityEdit = start(AddCityWideGoodsActivity.class, addIntent(AddCityWideGoodsActivity.class, 2, 2)
                .putExtra("key_goods_id", 5L).putExtra("key_edit_mode", true));
        cityEdit.onBackPressed();
        assertTrue(cityEdit.isFinishing());
    }
}
