/*
 * Drives the personal information screen end to end against the test API server. The profile is
 * loaded into the name, position and phone fields, a new head photo is chosen through the crop
 * screen and uploaded, and the edited fields are saved. cropPicture is the shared photo step: it
 * expects the screen under test to have just started the crop screen for a result, and it ends
 * with that result delivered back and the looper settled. changePhotoAndSave pauses the main
 * screen so that resuming it shows the reloaded user data. checksAndRefusals walks the save checks
 * in the order the screen applies them.
 */
package com.mz.merchant.mine;

import static com.mz.merchant.mine.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Personal information: loaded, the photo changed through the crop screen, saved. */
public class PersonalInfoTest extends AppTest
{
    /**
     * Profile answer shared by the tests; ${base} in it ends up as the server's base URL, as
     * cropScreenShowsTheCurrentPhoto checks. Its non-empty ResourceId lets a save pass the photo
     * check, which is why checksAndRefusals blanks it.
     */
    private static final String INFO = "{\"TrueName\":\"张三\",\"JobTitle\":\"经理\",\"Tel\":\"13800000000\","
            + "\"HeadUrl\":\"${base}images/head.png\",\"ResourceId\":\"r1\"}";

    /**
     * Picks a picture in the crop screen that requestor started with the given request code and
     * hands the crop screen's result back to requestor.
     */
    static void cropPicture(Activity requestor, int width, int height) throws Exception
    {
        // Takes the most recent start-for-result, so the caller must have clicked the photo button
        // just before; its intent is also the key used at the end to hand the result back.
        ShadowActivity.IntentForResult request = shadowOf(requestor).getNextStartedActivityForResult();
        assertEquals(CropImageMainActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(width, request.intent.getIntExtra("width", 0));
        assertEquals(height, request.intent.getIntExtra("height", 0));
        CropImageMainActivity crop = Robolectric.buildActivity(CropImageMainActivity.class, request.intent).setup().get();
        crop.findViewById(R.id.crop_album).performClick();
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("picture", ".png");
        // The picked picture is twice the requested size in each direction, e.g. 400 by 400 pixels
        // for a 200 by 200 request; the image is blank, so only its size and format matter.
        ImageIO.write(new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Answering the album pick with a file URI is what makes the crop panel appear.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.crop_panel).getVisibility());
        crop.findViewById(R.id.crop_panel_ok).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // The crop result must name a file that exists on disk, since the requesting screen
        // uploads it.
        assertTrue(new File(result.getStringExtra(CropImageMainActivity.CROP_IMAGE_PATH)).isFile());
        shadowOf(requestor).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Settles the looper so the requestor's upload has run before the caller checks the
        // server.
        settle();
    }

    @Test
    public void changePhotoAndSave() throws Exception
    {
        logIn();
        answer(ApiUrls.USER_INFO, "{\"TrueName\":\"张三\"}");
        // setup drives the main screen through create, start and resume; the user-info answer
        // above is what its mine tab shows.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = mainController.get();
        // Tab index 2 is the mine tab holding the personal info entry.
        main.setCurrentTab(2);
        settle();
        click(main, R.id.personal_info_container);
        // The profile answer goes in after the click but before follow builds the personal
        // information screen, which loads the profile as it starts.
        answer(ApiUrls.GET_PERSONAL_INFO, INFO);
        // Pausing and stopping the main screen here lets the later start and resume act as a
        // return to it, which is when the mine tab reads the user info again.
        mainController.pause().stop();
        PersonalInformationActivity info = (PersonalInformationActivity) follow(main, PersonalInformationActivity.class);
        assertEquals("张三", text(info, R.id.name));
        assertEquals("经理", text(info, R.id.position));
        assertEquals("13800000000", text(info, R.id.phone));

        click(info, R.id.add_head_icon);
        // PictureId p9 from this answer is what the save must later send as ResourceId.
        answer(ApiUrls.UPLOAD_IMAGE, "{\"PictureId\":\"p9\",\"PictureUrl\":\"${base}images/new.png\"}");
        cropPicture(info, 200, 200);
        // The recorded upload carries the cropped file, as a value that starts with file:.
        assertTrue(server.last(ApiUrls.UPLOAD_IMAGE).fields.get("").startsWith("file:"));
        // The new photo is fetched off the main thread, so the test polls until the server has
        // seen that image request.
        waitFor(() -> server.last("images/new.png") != null);

        type(info, R.id.name, "王五");
        type(info, R.id.position, "店长");
        type(info, R.id.phone, "13900000000");
        // server.answer takes the whole response body, so its Desc text can be checked as the
        // success toast.
        server.answer(ApiUrls.UPDATE_PERSONAL_INFO, "{\"Code\":0,\"Desc\":\"保存成功\",\"Data\":null}");
        click(info, R.id.right_view);
        ApiServer.Request saved = server.last(ApiUrls.UPDATE_PERSONAL_INFO);
        assertEquals("王五", saved.fields.get("TrueName"));
        assertEquals("店长", saved.fields.get("JobTitle"));
        assertEquals("13900000000", saved.fields.get("Tel"));
        assertEquals("p9", saved.fields.get("ResourceId"));
        assertEquals("保存成功", latestToast());
        assertTrue(info.isFinishing());

        // back on the mine tab the information is read again
        answer(ApiUrls.USER_INFO, "{\"TrueName\":\"王五\",\"Tel\":\"13900000000\"}");
        // Resuming the main screen makes the mine tab request the user info again, now with the
        // new name and phone.
        mainController.start().resume();
        settle();
        assertEquals("王五", text(main, R.id.user_name));
        assertEquals("13900000000", text(main, R.id.user_phone));
    }

    @Test
    public void checksAndRefusals() throws Exception
    {
        logIn();
        // Without a ResourceId the loaded profile has no photo, so the third save check below is
        // reachable.
        answer(ApiUrls.GET_PERSONAL_INFO, INFO.replace("r1", ""));
        PersonalInformationActivity info = start(PersonalInformationActivity.class);

        // A name of one space counts as empty; the checks run name, phone, then photo, and each
        // refusal stops the save, as the absent update request shows.
        type(info, R.id.name, " ");
        click(info, R.id.right_view);
        assertEquals(info.getString(R.string.please_input_name), latestToast());
        type(info, R.id.name, "王五");
        type(info, R.id.phone, "");
        click(info, R.id.right_view);
        assertEquals(info.getString(R.string.please_input_phone), latestToast());
        type(info, R.id.phone, "13900000000");
        click(info, R.id.right_view);
        assertEquals(info.getString(R.string.please_input_head_icon), latestToast());
        assertNull(server.last(ApiUrls.UPDATE_PERSONAL_INFO));

        click(info, R.id.add_head_icon);
        // A refused upload shows the server's message and leaves the photo unset.
        refuse(ApiUrls.UPLOAD_IMAGE, 1, "图片太大");
        cropPicture(info, 200, 200);
        assertEquals("图片太大", latestToast());

        click(info, R.id.add_head_icon);
        // An empty PictureUrl still yields PictureId p9, which is enough for the save to pass the
        // photo check.
        answer(ApiUrls.UPLOAD_IMAGE, "{\"PictureId\":\"p9\",\"PictureUrl\":\"\"}");
        cropPicture(info, 200, 200);
        refuse(ApiUrls.UPDATE_PERSONAL_INFO, 1, "手机号已被使用");
        click(info, R.id.right_view);
        assertEquals("p9", server.last(ApiUrls.UPDATE_PERSONAL_INFO).fields.get("ResourceId"));
        assertEquals("手机号已被使用", latestToast());
        // A refused save shows the message and keeps the screen open.
        assertFalse(info.isFinishing());

        // with the profile refused, the typed fields still need an icon, and with one uploaded they are saved
        refuse(ApiUrls.GET_PERSONAL_INFO, 1, "查询失败");
        // This screen's profile load is refused, so no photo id is known and the typed name and
        // phone still fail the photo check.
        info = start(PersonalInformationActivity.class);
        type(info, R.id.name, "赵六");
        type(info, R.id.phone, "13700000000");
        click(info, R.id.right_view);
        assertEquals(info.getString(R.string.please_input_head_icon), latestToast());
        // A fresh start after a refused load shows an empty name field.
        info = start(PersonalInformationActivity.class);
        assertEquals("", text(info, R.id.name));
        type(info, R.id.name, "赵六");
        type(info, R.id.phone, "13700000000");
        click(info, R.id.add_head_icon);
        answer(ApiUrls.UPLOAD_IMAGE, "{\"PictureId\":\"p7\",\"PictureUrl\":\"\"}");
        cropPicture(info, 200, 200);
        // The answer null still counts as a successful save and closes the screen.
        answer(ApiUrls.UPDATE_PERSONAL_INFO, "null");
        click(info, R.id.right_view);
        ApiServer.Request saved = server.last(ApiUrls.UPDATE_PERSONAL_INFO);
        assertEquals("赵六", saved.fields.get("TrueName"));
        assertEquals("13700000000", saved.fields.get("Tel"));
        assertEquals("p7", saved.fields.get("ResourceId"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void cropScreenShowsTheCurrentPhoto() throws Exception
    {
        logIn();
        answer(ApiUrls.GET_PERSONAL_INFO, INFO);
        PersonalInformationActivity info = start(PersonalInformationActivity.class);
        click(info, R.id.add_head_icon);
        // With a current photo, the crop screen is asked through the need_look flag to offer
        // viewing it.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertTrue(request.intent.getBooleanExtra("need_look", false));
        CropImageMainActivity crop = Robolectric.buildActivity(CropImageMainActivity.class, request.intent).setup().get();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.crop_look).getVisibility());
        crop.findViewById(R.id.crop_look).performClick();
        // The look button's result is passed back unchanged, and the personal information screen
        // answers it by opening the image viewer.
        shadowOf(info).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageViewActivity viewer = (ImageViewActivity) follow(info, ImageViewActivity.class);
        assertEquals("1/1", text(viewer, R.id.image_view_index));
        // The viewer gets the profile's photo URL, with ${base} resolved to the server's base URL,
        // as its only image, hence the index 1/1.
        assertEquals(server.baseUrl() + "images/head.png",
                viewer.getIntent().getStringArrayListExtra(ImageViewActivity.IMAGE_PATH_KEY).get(0));
    }
}
