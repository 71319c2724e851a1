package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.crop.CropImageMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 5: creating an advert, step one and step two, saving and submitting it. */
public class AdvertCreateTest extends AdvertJobTest
{
    AdvertAddActivity startNewAdvert(String modules) throws Exception
    {
        logIn();
        answerEditorSetup();
        answer("api/tp_detail", modules);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertAddActivity.class)
                .putExtra("add_type", 0).putExtra("throw_type", 100);
        return start(AdvertAddActivity.class, intent);
    }

    static void type(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a picture cell; the crop screen that opens answers with this result. */
    void cropCell(AdvertAddActivity add, int position, int resultCode, Intent data)
    {
        AbsListView grid = (AbsListView) add.findViewById(R.id.agv_step_one_image);
        grid.performItemClick(null, position, 0);
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(add).receiveResult(crop, resultCode, data);
        settle();
    }

    /** Adds a picture: crops one and uploads it; the stand-in names it id. */
    void addPicture(AdvertAddActivity add, String id) throws Exception
    {
        answer("api/upload_image", "{\"PictureId\":\"" + id + "\",\"PictureUrl\":\"http://x/" + id + ".jpg\"}");
        File file = File.createTempFile("crop", ".jpg");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        AbsListView grid = (AbsListView) add.findViewById(R.id.agv_step_one_image);
        cropCell(add, grid.getAdapter().getCount() - 1, Activity.RESULT_OK,
                new Intent().putExtra("cropImagePath", file.getPath()));
    }

    @Test
    public void stepOnePicturesCoverTextsAndDraftOnNext() throws Exception
    {
        AdvertAddActivity add = startNewAdvert("[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1},{\"ModuleType\":1,\"IsMust\":true,\"SortNo\":2},"
                + "{\"ModuleType\":3,\"IsMust\":true,\"SortNo\":3},{\"ModuleType\":6,\"IsMust\":false,\"SortNo\":4}]");
        assertEquals("0", server.last("api/tp_detail").fields.get("TpCode"));
        assertEquals(add.getString(R.string.advert_add_new), text(add, R.id.middle_view));
        assertEquals("13800000000", text(add, R.id.etd_step_one_tel));
        type(add, R.id.etd_step_one_name, "新品春茶");
        type(add, R.id.etd_step_one_key_word, "春茶");
        type(add, R.id.etd_step_one_outside_url, "http://shop.example/tea");
        LinearLayout descriptions = (LinearLayout) add.findViewById(R.id.ll_step_one_description);
        ((EditText) descriptions.getChildAt(0).findViewById(R.id.et_step_one_description)).setText("明前春茶，一芽一叶");
        assertTrue(((TextView) descriptions.getChildAt(0).findViewById(R.id.tv_step_one_description_limit)).getText()
                .toString().contains("491"));

        // two pictures through the crop screen and the upload; the second becomes the cover
        addPicture(add, "p1");
        addPicture(add, "p2");
        AbsListView grid = (AbsListView) add.findViewById(R.id.agv_step_one_image);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(server.last("api/upload_image").fields.containsKey(""));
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

        // next: the changed step one is kept as a draft, and step two shows
        answer("api/advert_save", "{\"AdvertCode\":55}");
        click(add, R.id.btn_next);
        String body = server.last("api/advert_save").body;
        assertTrue(body, body.contains("\"Content\":\"新品春茶\"") && body.contains("\"KeyWord\":\"春茶\"")
                && body.contains("\"Content\":\"明前春茶，一芽一叶\"") && body.contains("\"Content\":\"http://shop.example/tea\"")
                && body.contains("\"CoverPictureId\":\"p2\"") && body.contains("\"PictureId\":\"p1\"")
                && body.contains("\"Tel\":\"13800000000\"") && body.contains("\"SaveType\":0"));
        assertEquals(add.getString(R.string.advert_add_set), text(add, R.id.middle_view));
        assertEquals("小店", text(add, R.id.tv_step_two_recommend_shop_target));
    }

    @Test
    public void stepOneChecksEachFieldAndRefusedUpload() throws Exception
    {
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
    }
}
