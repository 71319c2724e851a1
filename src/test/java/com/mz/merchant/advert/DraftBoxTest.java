/*
 * Covers the draft box: listing drafts, reopening one in the editor, saving a change through the
 * leave-confirm dialog, then preview and delete. The row view fetched at the start is reused after
 * the save and after the list reloads. requestedSince checks only the requests made after the
 * editor's result comes back. The second test covers an empty box, saving with nothing changed,
 * and a draft whose detail load is refused.
 */
package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.AdvertPreviewDetailActivity;
import com.mz.merchant.publish.advertmgr.DraftBoxActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the draft box: open a draft to go on editing, preview, delete. */
public class DraftBoxTest extends AdvertJobTest
{
    /**
     * A draft with VersionId 3, a keyword and two required modules. Module type 2 holds the name
     * the editor shows in step one.
     */
    static final String DRAFT = "{\"AdvertCode\":31,\"VersionId\":3,\"KeyWord\":\"茶叶\",\"ModuleList\":["
            + "{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1,\"ContentFlag\":true,\"Content\":\"旧名\"},"
            + "{\"ModuleType\":3,\"IsMust\":true,\"SortNo\":2,\"ContentFlag\":true,\"Content\":\"旧描述\"}]}";

    @Test
    public void openDraftSaveItAgainPreviewAndDelete() throws Exception
    {
        logIn();
        answer("api/advert_list", "{\"PageData\":[{\"AdvertCode\":31,\"AdvertName\":\"旧名\",\"ThrowType\":0,\"VersionId\":3,"
                + "\"AdvertTime\":\"2026-12-03T09:30:00\"}]}");
        DraftBoxActivity box = start(DraftBoxActivity.class);
        View root = box.getWindow().getDecorView();
        // The draft list asks for Status "0", where the published list asks for "1".
        assertEquals("0", server.last("api/advert_list").fields.get("Status"));
        View row = Rows.row(root, 0);
        assertEquals("旧名", ((TextView) row.findViewById(R.id.common_silver_name)).getText().toString());
        // Here the time sits in the row's first text field, with slashes in the date and the
        // seconds kept.
        assertEquals("2026/12/03 09:30:00", ((TextView) row.findViewById(R.id.common_silver_txt1)).getText().toString());

        // go on editing: the saved draft comes back into step one
        row.findViewById(R.id.common_silver_right_btn).performClick();
        IntentForResult edit = shadowOf(box).getNextStartedActivityForResult();
        // add_type 1 opens the editor on an existing draft, where a new advert uses 0.
        assertEquals(1, edit.intent.getIntExtra("add_type", -1));
        answerEditorSetup();
        answer("api/advert_version_detail", DRAFT);
        AdvertAddActivity add = start(AdvertAddActivity.class, edit.intent);
        // The editor loads the draft by the row's AdvertCode and VersionId, 31 and 3.
        assertEquals("31", server.last("api/advert_version_detail").fields.get("AdvertCode"));
        assertEquals("3", server.last("api/advert_version_detail").fields.get("VersionId"));
        // The name comes from module type 2's content and the keyword from KeyWord.
        assertEquals("旧名", text(add, R.id.etd_step_one_name));
        assertEquals("茶叶", text(add, R.id.etd_step_one_key_word));

        // leaving with a change offers to save the draft
        ((TextView) add.findViewById(R.id.etd_step_one_name)).setText("新名");
        answer("api/advert_save", "{\"AdvertCode\":31}");
        click(add, R.id.left_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        String body = server.last("api/advert_save").body;
        // Leaving with an edited name and confirming saves under the same AdvertCode, with the new
        // content and SaveType 0. The editor then finishes with RESULT_OK.
        assertTrue(body, body.contains("\"AdvertCode\":31") && body.contains("\"Content\":\"新名\"") && body.contains("\"SaveType\":0"));
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The request count is taken before the result is delivered, so the check below sees only
        // loads that the result itself causes.
        int loads = server.requests().size();
        shadowOf(box).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        // Once the editor reports success, the box reloads its drafts with Status "0".
        assertTrue(requestedSince(loads, "api/advert_list", "Status", "0"));

        // preview
        row.findViewById(R.id.common_silver_mid_btn).performClick();
        // The preview starts without a request code, unlike the editor.
        Intent preview = nextStarted(box);
        assertEquals(AdvertPreviewDetailActivity.class.getName(), preview.getComponent().getClassName());
        AdvertPreviewDetailActivity detail = start(AdvertPreviewDetailActivity.class, preview);
        // The preview is checked against the old name, not the one just saved.
        assertEquals("旧名", text(detail, R.id.advert_template_advert_name));

        // delete
        answer("api/delete_advert", "null");
        row.findViewById(R.id.common_silver_left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
        assertEquals("31", server.last("api/delete_advert").fields.get("AdvertCode"));
        // Deleting the only row leaves the box empty.
        assertEquals(0, Rows.count(root));
    }

    @Test
    public void emptyBoxUnchangedDraftAndRefusedDraft() throws Exception
    {
        logIn();
        answer("api/advert_list", "{\"PageData\":[]}");
        DraftBoxActivity box = start(DraftBoxActivity.class);
        // An empty box shows its own no-data text and a button that starts a new advert with
        // add_type 0.
        assertEquals(box.getString(R.string.silver_check_box_nodata), text(box, R.id.gold_no_data_tip));
        click(box, R.id.goto_other_page);
        IntentForResult create = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(AdvertAddActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(0, create.intent.getIntExtra("add_type", -1));

        // nothing changed: the draft button only says so
        answerEditorSetup();
        answer("api/advert_version_detail", DRAFT);
        // This hand-built intent carries the draft code but no VersionId.
        Intent edit = new Intent(box, AdvertAddActivity.class).putExtra("add_type", 1).putExtra("advert_code", 31L);
        AdvertAddActivity add = start(AdvertAddActivity.class, edit);
        click(add, R.id.right_view);
        // With nothing changed, the draft button only raises the save-error toast.
        assertEquals(add.getString(R.string.advert_add_save_error), latestToast());

        // a draft that cannot be loaded closes the editor
        refuse("api/advert_version_detail", 404, "草稿不存在");
        add = start(AdvertAddActivity.class, edit);
        assertEquals("草稿不存在", latestToast());
        // A refused draft detail shows the server's message and closes the editor without
        // RESULT_OK.
        assertTrue(add.isFinishing());
        assertFalse(shadowOf(add).getResultCode() == Activity.RESULT_OK);
    }
}
