/*
 * Walks the club edit path from my club to the detail screen and into the edit form. It checks
 * that DETAIL fills both screens and that a save sends the trimmed name, the description and the
 * logo's picture id. The logo is replaced through the crop screen: the file at the result's
 * cropImagePath is uploaded, and the returned PictureId becomes ClubLogoId. Results are handed
 * back by hand with returnResult, from edit to detail to my club, which then loads again. The
 * second test starts the detail directly and hits each save check in turn.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mz.merchant.R;
import com.mz.merchant.club.myclub.EditClubActivity;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.club.myclub.MyClubDetailActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.crop.CropImageMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 2: the club's detail and its edit, with the logo through the crop screen and the upload. */
public class ClubEditTest extends ClubTest
{
    /**
     * The detail reply both screens read. ${base} is expanded to the server's base URL, as the
     * viewer check shows, and Id and ClubCode come back unchanged in the update request.
     */
    static final String DETAIL = "{\"Id\":\"c1\",\"ClubCode\":9,\"ClubName\":\"甲俱乐部\",\"ClubDesc\":\"旧介绍\","
            + "\"ClubLogo\":{\"PictureId\":\"p1\",\"PictureUrl\":\"${base}a.png\"}}";

    @Test
    public void detailAndEdit() throws Exception
    {
        // Logs in and opens my club with MY_CLUB, so the edit_club click has a summary to start
        // the detail from.
        MyClubActivity club = myClub();
        // Answered before the click, because the detail requests api/title_config as it starts.
        answer("api/title_config", DETAIL);
        click(club, R.id.edit_club);
        MyClubDetailActivity detail = follow(club, MyClubDetailActivity.class);
        assertEquals("甲俱乐部", text(detail, R.id.club_name));
        assertEquals("旧介绍", text(detail, R.id.brief_introduction));

        click(detail, R.id.right_view);
        EditClubActivity edit = follow(detail, EditClubActivity.class);
        assertEquals("甲俱乐部", text(edit, R.id.club_name));
        assertEquals("旧介绍", text(edit, R.id.suggest_info_et));

        // the logo: viewed, then replaced by a cropped picture that is uploaded
        clickRow(edit, R.id.pics, 0);
        Intent crop = nextStarted(edit);
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        // Clicking the logo row opens the crop screen first. Answering it with result code 3 and
        // no data makes the edit screen open the image viewer on the current logo URL instead.
        shadowOf(edit).receiveResult(crop, 3, null);
        Intent viewer = nextStarted(edit);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server.baseUrl() + "a.png", viewer.getStringArrayListExtra("imagePathKey").get(0));
        // A real three-byte file gives the upload something to read. Its path is what the crop
        // result carries.
        File picture = File.createTempFile("logo", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        answer("api/upload_image", "{\"PictureId\":\"p2\",\"PictureUrl\":\"${base}b.png\"}");
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", picture.getPath()));
        settle();
        // The uploaded picture replaces the old logo rather than joining it, so the pics list
        // still holds one row.
        assertEquals(1, rows(edit, R.id.pics));

        ((EditText) edit.findViewById(R.id.club_name)).setText(" 乙俱乐部 ");
        ((EditText) edit.findViewById(R.id.suggest_info_et)).setText("新介绍");
        answer("api/update_club", "null");
        click(edit, R.id.save);
        // Fields arrive in the order Id, ClubCode, ClubName, ClubLogoId, ClubDesc. The name " 乙俱乐部
        // " is sent trimmed, and the logo id is the uploaded p2, not p1.
        assertEquals("{Id=c1, ClubCode=9, ClubName=乙俱乐部, ClubLogoId=p2, ClubDesc=新介绍}",
                server.last("api/update_club").fields.toString());
        assertEquals(edit.getString(R.string.edit_success), latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // the result goes back through the detail to my club, which loads again
        returnResult(detail, edit);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The reload is counted as exactly one more my_club request once the detail's result
        // reaches my club.
        int loads = sent("api/my_club").size();
        returnResult(club, detail);
        assertEquals(loads + 1, sent("api/my_club").size());
    }

    @Test
    public void editChecksAndRefusal() throws Exception
    {
        logIn();
        answer("api/title_config", DETAIL);
        // The detail is started directly with my_role 201, the role MY_CLUB carries, so my club is
        // skipped.
        MyClubDetailActivity detail = start(MyClubDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClubDetailActivity.class).putExtra("my_role", 201));
        click(detail, R.id.right_view);
        EditClubActivity edit = follow(detail, EditClubActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.club_name);
        EditText desc = (EditText) edit.findViewById(R.id.suggest_info_et);

        // A name of a single space fails the name check, which shows the name is trimmed before it
        // is tested for emptiness.
        name.setText(" ");
        click(edit, R.id.save);
        assertEquals(edit.getString(R.string.please_input_club_name), latestToast());

        name.setText("乙");
        desc.setText("");
        click(edit, R.id.save);
        assertEquals(edit.getString(R.string.please_input_club_reduce), latestToast());

        desc.setText("介绍");
        // A refusal with code 300 toasts the server's message and sets no result, so the result
        // code stays RESULT_CANCELED.
        refuse("api/update_club", 300, "名称已存在");
        click(edit, R.id.save);
        assertEquals("名称已存在", latestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

        clickRow(edit, R.id.pics, 0);
        // After result code 2 from the crop screen, save reports the logo missing, so that result
        // leaves the form with no logo.
        shadowOf(edit).receiveResult(nextStarted(edit), 2, null);
        click(edit, R.id.save);
        assertEquals(edit.getString(R.string.please_input_club_logo), latestToast());

        // the logo row: a cropped picture is uploaded and saved as the logo
        click(edit, R.id.club_logo_content);
        Intent crop = nextStarted(edit);
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        File picture = File.createTempFile("logo", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        answer("api/upload_image", "{\"PictureId\":\"p3\",\"PictureUrl\":\"${base}c.png\"}");
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", picture.getPath()));
        settle();
        answer("api/update_club", "null");
        click(edit, R.id.save);
        // The save sends p3, the id returned by the new upload.
        assertEquals("p3", server.last("api/update_club").fields.get("ClubLogoId"));
    }
}
