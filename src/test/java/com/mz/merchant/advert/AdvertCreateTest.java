/*
 * Exercises the two-step advert editor AdvertAddActivity against scripted API answers. Step one
 * collects name, keyword, texts, phone and pictures; each picture passes through the crop screen,
 * whose result code decides upload, cover, view or delete, and next saves a draft with SaveType 0.
 * Step two picks silver or red-packet placement, products, shop, a target built in the target and
 * area screens, counts and times; submitting after a confirm dialog saves with SaveType 1 and
 * opens a list. Helpers chain screens by taking the intent a tap starts, starting that screen and
 * feeding its result back, and assertions search the advert_save JSON body by substring.
 */
package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.AdvertListActivity;
import com.mz.merchant.publish.advertmgr.AdvertPreviewDetailActivity;
import com.mz.merchant.publish.advertmgr.RedpacketThrowListActivity;
import com.mz.merchant.publish.advertmgr.SilverThrowListActivity;
import com.mz.merchant.publish.advertmgr.ThrowTargetBean;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertSelectMerchantActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertSelectProductActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertSetTargetActivity;
import com.mz.merchant.publish.advertmgr.create.TipGuide;
import com.mz.merchant.publish.quota.AdvertProductActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.area.AreaDataHelper;
import com.mz.platform.common.area.AreaSettingActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Job 5: creating an advert, step one and step two, saving and submitting it. */
public class AdvertCreateTest extends AdvertJobTest
{
    /**
     * Logs in, queues the editor's setup answers and the template modules that step one is laid
     * out from, then starts the editor as a new advert with add_type 0 and throw_type 100.
     */
    AdvertAddActivity startNewAdvert(String modules) throws Exception
    {
        logIn();
        answerEditorSetup();
        answer("api/tp_detail", modules);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertAddActivity.class)
                .putExtra("add_type", 0).putExtra("throw_type", 100);
        return start(AdvertAddActivity.class, intent);
    }

    /** Taps a picture cell; the crop screen that opens answers with this result. */
    void cropCell(AdvertAddActivity add, int position, int resultCode, Intent data)
    {
        AbsListView grid = (AbsListView) add.findViewById(R.id.agv_step_one_image);
        grid.performItemClick(null, position, 0);
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        // receiveResult hands back the crop screen's result as if it had finished, so the editor
        // acts on resultCode without the crop screen ever running. RESULT_OK with a path uploads;
        // the other codes used here view, make the cover or delete.
        shadowOf(add).receiveResult(crop, resultCode, data);
        settle();
    }

    /** Adds a picture: crops one and uploads it; the stand-in names it id. */
    void addPicture(AdvertAddActivity add, String id) throws Exception
    {
        // The upload answer is queued before the crop result because the editor uploads as soon as
        // the crop screen returns OK. The temp file holds three bytes so there is content to send.
        answer("api/upload_image", "{\"PictureId\":\"" + id + "\",\"PictureUrl\":\"http://x/" + id + ".jpg\"}");
        File file = File.createTempFile("crop", ".jpg");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        AbsListView grid = (AbsListView) add.findViewById(R.id.agv_step_one_image);
        // The last cell is the add cell, so its position is the count minus one. With one picture
        // the grid has two cells, and the new picture is added from position 1.
        cropCell(add, grid.getAdapter().getCount() - 1, Activity.RESULT_OK,
                new Intent().putExtra("cropImagePath", file.getPath()));
    }

    @Test
    public void stepOnePicturesCoverTextsAndDraftOnNext() throws Exception
    {
        AdvertAddActivity add = startNewAdvert("[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1},{\"ModuleType\":1,\"IsMust\":true,\"SortNo\":2},"
                + "{\"ModuleType\":3,\"IsMust\":true,\"SortNo\":3},{\"ModuleType\":6,\"IsMust\":false,\"SortNo\":4},"
                + "{\"ModuleType\":4,\"IsMust\":false,\"SortNo\":5}]");
        // A new advert asks for template code 0.
        assertEquals("0", server.last("api/tp_detail").fields.get("TpCode"));
        assertEquals(add.getString(R.string.advert_add_new), text(add, R.id.middle_view));
        assertEquals("13800000000", text(add, R.id.etd_step_one_tel));
        type(add, R.id.etd_step_one_name, "新品春茶");
        type(add, R.id.etd_step_one_key_word, "春茶");
        type(add, R.id.etd_step_one_outside_url, "http://shop.example/tea");
        type(add, R.id.etd_step_one_video_url, "http://video.example/tea.mp4");
        LinearLayout descriptions = (LinearLayout) add.findViewById(R.id.ll_step_one_description);
        ((EditText) descriptions.getChildAt(0).findViewById(R.id.et_step_one_description)).setText("明前春茶，一芽一叶");
        // The counter shows what is left as the description is typed: this nine-character text
        // leaves 491.
        assertTrue(((TextView) descriptions.getChildAt(0).findViewById(R.id.tv_step_one_description_limit)).getText()
                .toString().contains("491"));

        // two pictures through the crop screen and the upload; the second becomes the cover
        addPicture(add, "p1");
        addPicture(add, "p2");
        AbsListView grid = (AbsListView) add.findViewById(R.id.agv_step_one_image);
        // Two pictures plus the add cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());
        // The upload posts its file under an empty field name.
        assertTrue(server.last("api/upload_image").fields.containsKey(""));
        // Tapping an existing picture opens the crop screen with need_cover set. Tapping
        // crop_cover there sets a result code that makes this picture the cover, and no result
        // intent is needed because the code alone carries the choice.
        grid.performItemClick(null, 1, 0);
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertTrue(crop.getBooleanExtra("need_cover", false));
        CropImageMainActivity cropScreen = start(CropImageMainActivity.class, crop);
        click(cropScreen, R.id.crop_cover);
        shadowOf(add).receiveResult(crop, shadowOf(cropScreen).getResultCode(), null);

        // a picture can be looked at
        cropCell(add, 0, CropImageMainActivity.RESULT_LOOK, null);
        Intent look = shadowOf(add).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("http://x/p1.jpg", look.getStringArrayListExtra(ImageViewActivity.IMAGE_PATH_KEY).get(0));

        // the preview shows what was typed
        click(add, R.id.btn_preview);
        Intent preview = shadowOf(add).getNextStartedActivity();
        // The preview is started with look_type 12 and renders the typed name.
        assertEquals(12, preview.getIntExtra("look_type", 0));
        AdvertPreviewDetailActivity shown = start(AdvertPreviewDetailActivity.class, preview);
        assertEquals("新品春茶", text(shown, R.id.advert_template_advert_name));

        // next: the changed step one is kept as a draft, and step two shows
        answer("api/advert_save", "{\"AdvertCode\":55}");
        click(add, R.id.btn_next);
        String body = server.last("api/advert_save").body;
        assertTrue(body, body.contains("\"Content\":\"新品春茶\"") && body.contains("\"KeyWord\":\"春茶\"")
                && body.contains("\"Content\":\"明前春茶，一芽一叶\"") && body.contains("\"Content\":\"http://shop.example/tea\"")
                && body.contains("\"Content\":\"http://video.example/tea.mp4\"")
                && body.contains("\"CoverPictureId\":\"p2\"") && body.contains("\"PictureId\":\"p1\"")
                && body.contains("\"Tel\":\"13800000000\"") && body.contains("\"SaveType\":0"));
        assertEquals(add.getString(R.string.advert_add_set), text(add, R.id.middle_view));
        // Step two starts with a shop already chosen and shows its name.
        assertEquals("小店", text(add, R.id.tv_step_two_recommend_shop_target));
    }

    @Test
    public void stepOneChecksEachFieldAndRefusedUpload() throws Exception
    {
        // Each tap on next stops at the first empty required field, in the order name, keyword,
        // pictures, description, phone, with the field's label in the toast. Nothing is saved
        // while a check fails, and the title stays on the new-advert step.
        AdvertAddActivity add = startNewAdvert("[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1},{\"ModuleType\":1,\"IsMust\":true,\"SortNo\":2},"
                + "{\"ModuleType\":3,\"IsMust\":true,\"SortNo\":3}]");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_one_error_content, add.getString(R.string.advert_step_one_name)), latestToast());
        type(add, R.id.etd_step_one_name, "新品");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_one_error_content, add.getString(R.string.advert_step_one_key_word)), latestToast());
        type(add, R.id.etd_step_one_key_word, "茶");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_one_error_content, add.getString(R.string.advert_step_one_image)), latestToast());

        // A refused upload toasts the server's message and adds no picture, leaving only the add
        // cell.
        refuse("api/upload_image", 500, "图片太大");
        File file = File.createTempFile("crop", ".jpg");
        cropCell(add, 0, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", file.getPath()));
        assertEquals("图片太大", latestToast());
        assertEquals(1, ((AbsListView) add.findViewById(R.id.agv_step_one_image)).getAdapter().getCount());
        addPicture(add, "p1");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_one_error_content,
                add.getString(R.string.advert_step_one_description, "")), latestToast());
        LinearLayout descriptions = (LinearLayout) add.findViewById(R.id.ll_step_one_description);
        ((EditText) descriptions.getChildAt(0).findViewById(R.id.et_step_one_description)).setText("好茶");
        // A phone with letters fails the format check, while an empty one fails as missing.
        type(add, R.id.etd_step_one_tel, "12ab");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.text_phone_illvalied), latestToast());
        type(add, R.id.etd_step_one_tel, "");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_one_error_content, add.getString(R.string.advert_step_one_tel)), latestToast());
        assertNull(server.last("api/advert_save"));
        assertEquals(add.getString(R.string.advert_add_new), text(add, R.id.middle_view));

        // the draft button saves what there is, even incomplete, and a refused save says why
        refuse("api/advert_save", 500, "保存失败");
        click(add, R.id.right_view);
        assertTrue(server.last("api/advert_save").body.contains("\"SaveType\":0"));
        assertEquals("保存失败", latestToast());

        // three pictures, the third the cover: deleting the first keeps the third the cover
        addPicture(add, "p2");
        addPicture(add, "p3");
        cropCell(add, 2, CropImageMainActivity.RESULT_COVER, null);
        cropCell(add, 0, CropImageMainActivity.RESULT_DELETE, null);
        answer("api/advert_save", "{\"AdvertCode\":55}");
        click(add, R.id.right_view);
        String body = server.last("api/advert_save").body;
        assertTrue(body, body.contains("\"CoverPictureId\":\"p3\"") && !body.contains("\"PictureId\":\"p1\""));
    }

    /**
     * A template with a required first module and an optional second one, enough to pass step one
     * after the name is typed.
     */
    static final String NAME_ONLY = "[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1},{\"ModuleType\":1,\"IsMust\":false,\"SortNo\":2}]";

    /** A new advert with step one filled in, on step two, with this many plays left to place. */
    AdvertAddActivity onStepTwo(int playsLeft) throws Exception
    {
        // The category answer gives the red-packet count and the plays left that step two checks
        // against. It must be queued before next, since moving to step two requests it.
        AdvertAddActivity add = startNewAdvert(NAME_ONLY);
        answer("api/advert_category_list", "{\"RedbagCount\":300,\"AdvertLimit\":" + playsLeft + "}");
        type(add, R.id.etd_step_one_name, "新品春茶");
        type(add, R.id.etd_step_one_key_word, "春茶");
        answer("api/advert_save", "{\"AdvertCode\":55}");
        click(add, R.id.btn_next);
        // the first time, a tip over the throw type shows; a tap closes it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipGuide && tip.isShowing());
        ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(!tip.isShowing());
        return add;
    }

    /** Opens the screen that a tap on id starts for a result, and returns its result to add. */
    <T extends Activity> T openFor(AdvertAddActivity add, int id, Class<T> type) throws Exception
    {
        // Fails unless the tap starts exactly the expected screen, then starts that screen with
        // the same intent so it sees the editor's extras.
        click(add, id);
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    void giveBack(AdvertAddActivity add, Activity screen)
    {
        // The screen's own intent is handed back as the request, with the result code and result
        // intent it set when it finished.
        shadowOf(add).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Sets the whole country in the target screen and finishes it. */
    void setTarget(AdvertAddActivity add, int id) throws Exception
    {
        setTarget(add, id, R.id.area_setting_all, "全国");
    }

    /** Sets in the target screen the region a tap on areaId picks (a province: the picker's first), checks its label, finishes. */
    void setTarget(AdvertAddActivity add, int id, int areaId, String label) throws Exception
    {
        // Opens the target screen and taps to add an area, then makes a pick in the area screen.
        // The area result is passed back to the target screen the way giveBack does for the
        // editor; only a province tap opens a picker, whose current entry is accepted.
        AdvertSetTargetActivity target = openFor(add, id, AdvertSetTargetActivity.class);
        click(target, R.id.no_add_area_view);
        Intent areaIntent = shadowOf(target).getNextStartedActivity();
        AreaSettingActivity area = start(AreaSettingActivity.class, areaIntent);
        click(area, areaId);
        if (areaId == R.id.area_setting_province)
        {
            pick();
        }
        shadowOf(target).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        settle();
        // The target screen lists the chosen area's label; finish_setting then sets the result
        // that giveBack returns to the editor.
        assertEquals(label, text(target, R.id.delete_area_txt));
        click(target, R.id.finish_setting);
        giveBack(add, target);
    }

    /** Picks in the latest picker dialog: each wheel id to its item, then OK. */
    static void pick(int... wheelsAndItems)
    {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Arguments come in pairs of wheel id and item index, so pick(R.id.daypicker_year, 1)
        // moves the year wheel to item 1. An odd count fails on the missing item, and with no
        // arguments the picker's current values are accepted.
        for (int i = 0; i < wheelsAndItems.length; i += 2)
        {
            ((TextWheelPicker) picker.findViewById(wheelsAndItems[i])).setCurrentItem(wheelsAndItems[i + 1]);
        }
        picker.findViewById(R.id.daypicker_ok).performClick();
    }

    @Test
    public void silverPlacementWithProductShopRegionCountsAndDatesIsSubmitted() throws Exception
    {
        // 12000 plays left is enough to submit. The throw type starts on the first entry of the
        // throw array, which shows the silver form.
        AdvertAddActivity add = onStepTwo(12000);
        assertEquals(add.getResources().getStringArray(R.array.advert_step_two_throw)[0], text(add, R.id.tv_step_two_throw));

        // a bundled product, from the products the merchant may choose
        answer("api/get_dictionary_config", "{\"Vip1\":{\"Value\":\"2\"}}");
        answer("api/get_select_product_list", "{\"PageData\":[{\"ProductCode\":501,\"ProductName\":\"茶具\",\"SilverPrice\":100}]}");
        AdvertSelectProductActivity products = openFor(add, R.id.tv_step_two_recommend_product, AdvertSelectProductActivity.class);
        assertEquals("RaBindProducts", server.last("api/get_dictionary_config").fields.get("DictionaryCode"));
        assertEquals("1", server.last("api/get_select_product_list").fields.get("Type"));
        View root = products.getWindow().getDecorView();
        Rows.row(root, 0).findViewById(R.id.cb_check).performClick();
        click(products, R.id.btn_select_ok);
        giveBack(add, products);
        assertEquals(add.getString(R.string.advert_step_two_set), text(add, R.id.tv_step_two_recommend_product));

        // another shop
        answer("api/get_select_shop_list", "{\"PageData\":[{\"ShopId\":7,\"ShopName\":\"小店\"},{\"ShopId\":8,\"ShopName\":\"二店\"}]}");
        // The shop screen opens with the preselected first shop ticked. Ticking the second shop
        // replaces it, as shown by its name here and by ShopId 8 in the body.
        AdvertSelectMerchantActivity shops = openFor(add, R.id.tv_step_two_recommend_shop_target, AdvertSelectMerchantActivity.class);
        root = shops.getWindow().getDecorView();
        assertTrue(((android.widget.CheckBox) Rows.row(root, 0).findViewById(R.id.cb_check)).isChecked());
        Rows.row(root, 1).findViewById(R.id.cb_check).performClick();
        click(shops, R.id.btn_select_ok);
        giveBack(add, shops);
        assertEquals("二店", text(add, R.id.tv_step_two_recommend_shop_target));

        // A whole-country target is saved as RegionType 5.
        setTarget(add, R.id.rl_step_two_silver_target);
        assertEquals(add.getString(R.string.advert_step_two_set), text(add, R.id.tv_step_two_silver_target));
        // The total of 100 and the daily 5 are sent as SingleNumber and DailyNumber, alongside
        // PlayTimes 5000.
        type(add, R.id.etd_step_two_silver_sum_num, "100");
        type(add, R.id.etd_step_two_silver_one_num, "5");
        click(add, R.id.tv_step_two_silver_start_time);
        // Accepting the start picker as shown gives today's date. Moving the end year wheel to
        // item 1 gives an end date on the first day of a year.
        pick();
        String today = text(add, R.id.tv_step_two_silver_start_time);
        click(add, R.id.tv_step_two_silver_end_time);
        pick(R.id.daypicker_year, 1);
        String end = text(add, R.id.tv_step_two_silver_end_time);
        assertTrue(end, end.endsWith("-01-01"));

        // submit after the confirm dialog: the silver list opens on "waiting"
        answer("api/advert_save", "{\"AdvertCode\":55}");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        String body = server.last("api/advert_save").body;
        assertTrue(body, body.contains("\"SaveType\":1") && body.contains("\"AdvertCode\":55") && body.contains("\"ThrowType\":100")
                && body.contains("\"SilverThrowInfo\":{\"StartTime\":\"" + today + "\",\"EndTime\":\"" + end + "\"")
                && body.contains("\"PlayTimes\":5000") && body.contains("\"ProductCode\":501") && body.contains("\"ShopId\":8")
                && body.contains("\"SingleNumber\":100,\"DailyNumber\":5") && body.contains("\"RegionType\":5"));
        assertTrue(add.isFinishing());
        Intent list = nextStarted(add);
        assertEquals(SilverThrowListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("which_type", 0));
    }

    @Test
    public void redPacketPlacementWithTargetCountStartAndPeriodIsSubmitted() throws Exception
    {
        AdvertAddActivity add = onStepTwo(12000);
        // Item 1 of the throw wheel switches to red packets, showing the normal layout and hiding
        // the silver one.
        click(add, R.id.ll_step_two_throw);
        pick(R.id.daypicker_year, 1);
        assertEquals(add.getResources().getStringArray(R.array.advert_step_two_throw)[1], text(add, R.id.tv_step_two_throw));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_root_step_two_normal).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ll_root_step_two_silver).getVisibility());

        // Area data is loaded first so the province picker has entries; accepting it as shown
        // picks the province the label check expects.
        AreaDataHelper.updateAreaData(add);
        settle();
        setTarget(add, R.id.ll_step_two_normal_target, R.id.area_setting_province, "广东省");
        // a second province stays beside the first; the sex filter switched on and left as shown is women
        AdvertSetTargetActivity target = openFor(add, R.id.ll_step_two_normal_target, AdvertSetTargetActivity.class);
        click(target, R.id.no_add_area_view);
        Intent areaIntent = shadowOf(target).getNextStartedActivity();
        AreaSettingActivity area = start(AreaSettingActivity.class, areaIntent);
        click(area, R.id.area_setting_province);
        pick(R.id.daypicker_year, 1);
        shadowOf(target).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        settle();
        click(target, R.id.sex_layout);
        assertTrue(((CheckBox) target.findViewById(R.id.select_female)).isChecked());
        click(target, R.id.finish_setting);
        ThrowTargetBean saved = (ThrowTargetBean) shadowOf(target).getResultIntent().getSerializableExtra(AdvertSetTargetActivity.TARGET);
        assertEquals(2, saved.ThrowRegion.size());
        assertEquals(2, saved.ThrowUser.Gender);
        giveBack(add, target);
        // men ticked, then unticked: women are ticked and saved
        target = openFor(add, R.id.ll_step_two_normal_target, AdvertSetTargetActivity.class);
        click(target, R.id.select_male);
        click(target, R.id.select_male);
        assertTrue(((CheckBox) target.findViewById(R.id.select_female)).isChecked());
        click(target, R.id.finish_setting);
        saved = (ThrowTargetBean) shadowOf(target).getResultIntent().getSerializableExtra(AdvertSetTargetActivity.TARGET);
        assertEquals(2, saved.ThrowUser.Gender);
        giveBack(add, target);
        type(add, R.id.etd_step_two_normal_person_count, "150");
        // The start is one year ahead. The year wheel index is that year minus 1900, hour item 10
        // gives 10 and minute item 1 gives 30, shown as the date plus 10:30.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        click(add, R.id.rl_step_two_normal_start_time);
        pick(R.id.daypicker_year, next.get(Calendar.YEAR) - 1900, R.id.daypicker_hour, 10, R.id.daypicker_minute, 1);
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(next.getTime()) + " 10:30";
        assertEquals(start, text(add, R.id.tv_step_two_normal_start_time));
        click(add, R.id.rl_step_two_normal_validity);
        // Accepting the validity picker as shown gives 24 hours, so the end sent is the start plus
        // one day, with seconds.
        pick();
        assertEquals("24小时", text(add, R.id.tv_step_two_normal_validity));
        next.add(Calendar.DATE, 1);
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(next.getTime()) + " 10:30:00";

        answer("api/advert_save", "{\"AdvertCode\":55}");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        String body = server.last("api/advert_save").body;
        // The start is sent with :00 seconds appended. The first province goes out as RegionType 1
        // with ProvinceId 1, and the second province and Gender 2 are checked next.
        assertTrue(body, body.contains("\"ThrowType\":1") && body.contains("\"NormalThrowInfo\":{\"StartTime\":\"" + start
                + ":00\",\"EndTime\":\"" + end + "\"") && body.contains("\"ThrowQty\":150")
                && body.contains("\"Province\":\"广东省\"") && body.contains("\"RegionType\":1,\"ProvinceId\":1,"));
        assertTrue(body, body.contains("\"Province\":\"浙江省\"") && body.contains("\"Gender\":2"));
        Intent list = nextStarted(add);
        assertEquals(RedpacketThrowListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("which_type", 0));
    }

    @Test
    public void stepTwoChecksAndRefusedSubmits() throws Exception
    {
        // Each next stops at the first failing check: no total, then a typed total of 600 cut back
        // to 500 with a toast, no daily count, no times. After that come an end time no later than
        // the start, and no target.
        AdvertAddActivity add = onStepTwo(12000);
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_silver_sum_num_null), latestToast());
        type(add, R.id.etd_step_two_silver_sum_num, "600");
        assertEquals(add.getString(R.string.advert_step_two_silver_sum_num_error, 500), latestToast());
        assertEquals("500", text(add, R.id.etd_step_two_silver_sum_num));
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_silver_one_num_null), latestToast());
        type(add, R.id.etd_step_two_silver_one_num, "5");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_silver_time_null), latestToast());
        click(add, R.id.tv_step_two_silver_start_time);
        pick();
        click(add, R.id.tv_step_two_silver_end_time);
        pick();
        assertEquals(add.getString(R.string.advert_step_two_silver_end_time_error), latestToast());
        click(add, R.id.tv_step_two_silver_end_time);
        pick(R.id.daypicker_year, 1);
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_target_null), latestToast());
        setTarget(add, R.id.rl_step_two_silver_target);

        // a merchant without the right is offered to buy it; any other refusal says why
        refuse("api/advert_save", 3101, "无权限");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals(add.getString(R.string.advert_add_competence_error_vip1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
        refuse("api/advert_save", 500, "提交失败");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals("提交失败", latestToast());
        assertTrue(!add.isFinishing());

        // red packets: the count is checked against the minimum and the packets left
        click(add, R.id.ll_step_two_throw);
        pick(R.id.daypicker_year, 1);
        setTarget(add, R.id.ll_step_two_normal_target);
        type(add, R.id.etd_step_two_normal_person_count, "50");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_normal_person_count_error, 100), latestToast());
        type(add, R.id.etd_step_two_normal_person_count, "400");
        click(add, R.id.btn_next);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString()
                .contains("400"));
        type(add, R.id.etd_step_two_normal_person_count, "150");
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_start_time_null), latestToast());
    }

    @Test
    public void tooFewPlaysLeftIsRefused() throws Exception
    {
        // With 3000 plays the lack notice shows and next is refused.
        AdvertAddActivity add = onStepTwo(3000);
        assertEquals(View.VISIBLE, add.findViewById(R.id.lack_container).getVisibility());
        click(add, R.id.btn_next);
        assertEquals(add.getString(R.string.advert_step_two_silver_lack_limit), latestToast());

        // activating more plays on the product screen brings the new count back
        click(add, R.id.active_value);
        Intent activate = shadowOf(add).getNextStartedActivity();
        assertEquals(AdvertProductActivity.class.getName(), activate.getComponent().getClassName());
        // The category answer is queued before the OK result from the product screen, since that
        // result reloads the counts. With 12000 the notice hides and the value seek bar shows.
        answer("api/advert_category_list", "{\"RedbagCount\":300,\"AdvertLimit\":12000}");
        shadowOf(add).receiveResult(activate, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(View.GONE, add.findViewById(R.id.lack_container).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.value_seek_container).getVisibility());
    }

    @Test
    public void editingARefusedAdvertLoadsItShowsTheAuditAndReturnsToTheList() throws Exception
    {
        logIn();
        // The list opens with which_type 4. A row in its fragment at index 2 offers modify, which
        // starts the editor for a result with add_type 4.
        answer("api/advert_list", "{\"PageData\":[{\"AdvertCode\":41,\"AdvertName\":\"旧广告\",\"ThrowType\":0,\"VersionId\":4}]}");
        AdvertListActivity list = start(AdvertListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertListActivity.class).putExtra("which_type", 4));
        View row = Rows.row(list.getFragment(2).getView(), 0);
        assertEquals(list.getString(R.string.modify), ((TextView) row.findViewById(R.id.common_silver_right_btn)).getText().toString());
        row.findViewById(R.id.common_silver_right_btn).performClick();
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(4, edit.intent.getIntExtra("add_type", 0));

        // The version detail holds the saved advert with audit messages for a module, for the
        // basic fields and overall. The editor shows them beside the fields and in the error
        // panel, and the request carries AdvertCode 41 and ThrowCode 0.
        answerEditorSetup();
        answer("api/advert_version_detail", "{\"AdvertCode\":41,\"VersionId\":4,\"ThrowType\":100,\"KeyWord\":\"旧词\","
                + "\"CoverPictureId\":\"c1\",\"CoverPictureUrl\":\"http://x/c1.jpg\",\"ModuleList\":[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1,\"Content\":\"旧广告\"}],"
                + "\"AuditMessage\":{\"ModuleErrmsg\":[{\"ModuleType\":2,\"SortNo\":1,\"Errmsg\":\"名称违规\"}],"
                + "\"BasicErrmsg\":\"关键词违规\",\"OtherErrmsg\":\"请修改后提交\"},\"ShopInfo\":{\"ShopId\":7,\"ShopName\":\"小店\"},"
                + "\"ThrowInfo\":{\"StartTime\":\"2027-01-01T00:00:00\",\"EndTime\":\"2027-02-01T00:00:00\",\"SingleNumber\":100,"
                + "\"DailyNumber\":5,\"ThrowRegion\":[{\"RegionType\":5}],\"ThrowTarget\":{\"Gender\":2}}}");
        AdvertAddActivity add = start(AdvertAddActivity.class, edit.intent);
        assertEquals("41", server.last("api/advert_version_detail").fields.get("AdvertCode"));
        assertEquals("0", server.last("api/advert_version_detail").fields.get("ThrowCode"));
        assertEquals(add.getString(R.string.advert_add_edit), text(add, R.id.middle_view));
        assertEquals("旧广告", text(add, R.id.etd_step_one_name));
        assertEquals("名称违规", text(add, R.id.tv_step_one_name_error));
        assertEquals("关键词违规", text(add, R.id.tv_step_one_key_word_error));
        assertEquals("请修改后提交", text(add, R.id.error_info));
        assertEquals(View.VISIBLE, add.findViewById(R.id.error_content).getVisibility());

        // Step two is filled from ThrowInfo: the counts, the start time cut to its date part, and
        // a set target. The submit keeps AdvertCode 41, the cover, Gender 2 and the edited name.
        type(add, R.id.etd_step_one_name, "新广告");
        click(add, R.id.btn_next);
        assertEquals("100", text(add, R.id.etd_step_two_silver_sum_num));
        assertEquals("2027-01-01", text(add, R.id.tv_step_two_silver_start_time));
        assertEquals(add.getString(R.string.advert_step_two_set), text(add, R.id.tv_step_two_silver_target));
        answer("api/advert_save", "{\"AdvertCode\":41}");
        click(add, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        String body = server.last("api/advert_save").body;
        assertTrue(body, body.contains("\"AdvertCode\":41") && body.contains("\"Content\":\"新广告\"") && body.contains("\"SaveType\":1")
                && body.contains("\"StartTime\":\"2027-01-01\"") && body.contains("\"Gender\":2") && body.contains("\"CoverPictureId\":\"c1\""));

        // back in the list, the "auditing" tab shows and loads again
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        int loads = server.requests().size();
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        assertEquals(1, list.getPos());
        assertTrue(requestedSince(loads, "api/advert_list", "Status", "3"));
    }
}
