/*
 * Drives the template manager screen against canned server replies. The first test lists three
 * templates, changes the default, opens a template's preview and starts a new advert from one. The
 * second test covers a locked template, a refused default, an empty template and a refused
 * dictionary. Rows reads and clicks the list's rows. After each click the test checks the request
 * fields recorded by server and the intent that was started, and it starts each follow-up activity
 * from that intent itself.
 */
package com.mz.merchant.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.LookUpTemplateActivity;
import com.mz.merchant.publish.advertmgr.TemplateManagmentActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: templates: view one, set the default, use one for a new advert. */
public class TemplateTest extends AdvertJobTest
{
    /**
     * There are three templates. TpCode 1 is the default, TpCode 2 has the same TargetType, and
     * TpCode 3 has TargetType 3; the second test treats that one, at row 2, as locked.
     */
    static final String TEMPLATES = "{\"PageData\":[{\"TpCode\":1,\"TargetType\":1,\"TpName\":\"基础模板\",\"IsDefault\":true},"
            + "{\"TpCode\":2,\"TargetType\":1,\"TpName\":\"图文模板\"},{\"TpCode\":3,\"TargetType\":3,\"TpName\":\"高级模板\"}]}";

    static String checkText(View root, int position)
    {
        // Rows.row builds the row fresh, so a click made on an earlier row view shows up here once
        // the adapter's data has changed.
        return ((TextView) Rows.row(root, position).findViewById(R.id.template_checkbox)).getText().toString();
    }

    TemplateManagmentActivity startTemplates() throws Exception
    {
        logIn();
        answer("api/template_list", TEMPLATES);
        // The intent carries look_type 10. The template list is answered before start so that the
        // screen's first request finds a reply.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TemplateManagmentActivity.class)
                .putExtra("look_type", 10);
        return start(TemplateManagmentActivity.class, intent);
    }

    @Test
    public void viewSetDefaultAndUseATemplate() throws Exception
    {
        TemplateManagmentActivity templates = startTemplates();
        View root = templates.getWindow().getDecorView();
        assertEquals(3, Rows.count(root));
        assertEquals("图文模板", ((TextView) Rows.row(root, 1).findViewById(R.id.template_name)).getText().toString());
        // Row 0 carries IsDefault, so its checkbox shows the default label.
        assertEquals(templates.getString(R.string.default_template), checkText(root, 0));

        // set the default
        answer("api/set_default_template", "null");
        Rows.row(root, 1).findViewById(R.id.template_checkbox).performClick();
        // settle lets the request finish before the request fields, the toast and the labels are
        // checked.
        settle();
        // Row 1's TpCode 2 is sent as the string field TpCode.
        assertEquals("2", server.last("api/set_default_template").fields.get("TpCode"));
        assertEquals(templates.getString(R.string.setting_succeed), latestToast());
        // The default label moves to row 1, and row 0 goes back to the set-as-default label.
        assertEquals(templates.getString(R.string.default_template), checkText(root, 1));
        assertEquals(templates.getString(R.string.setting_default_template), checkText(root, 0));

        // view it
        Rows.row(root, 1).findViewById(R.id.template_look_up).performClick();
        // nextStarted returns the intent the screen started. The activity is then started from
        // that intent by hand, after its replies have been set.
        Intent look = nextStarted(templates);
        assertEquals(LookUpTemplateActivity.class.getName(), look.getComponent().getClassName());
        answer("api/dictionary", "[{\"ItemCode\":\"Title\",\"Value\":\"http://x/t.png\"},{\"ItemCode\":\"Content\",\"Value\":\"http://x/c.png\"},"
                + "{\"ItemCode\":\"Enterprise\",\"Value\":\"http://x/e.png\"},{\"ItemCode\":\"SilverButton\",\"Value\":\"http://x/b.png\"}]");
        // The modules arrive out of SortNo order, with 2 before 1.
        answer("api/template_detail", "[{\"ModuleType\":3,\"SortNo\":2},{\"ModuleType\":2,\"SortNo\":1}]");
        LookUpTemplateActivity lookUp = start(LookUpTemplateActivity.class, look);
        // The preview asks for the picture dictionary and for the modules of template TpCode 2.
        assertEquals("PicResourceTemplate", server.last("api/dictionary").fields.get("DictionaryCode"));
        assertEquals("2", server.last("api/template_detail").fields.get("TpCode"));
        assertEquals("图文模板", text(lookUp, R.id.middle_view));
        ViewGroup rows = (ViewGroup) lookUp.findViewById(R.id.lookup_template_item);
        assertEquals(4, rows.getChildCount());
        assertEquals(lookUp.getString(R.string.advert_title_tip),
                ((TextView) rows.getChildAt(0).findViewById(R.id.lookup_template_tip)).getText().toString());

        // use it for a new advert: its modules make step one
        Rows.row(root, 1).findViewById(R.id.template_publish_advert).performClick();
        Intent add = nextStarted(templates);
        assertEquals(AdvertAddActivity.class.getName(), add.getComponent().getClassName());
        // answerEditorSetup answers the editor's own start-up requests. tp_detail gives one
        // required module of type 2, which shows the name field and hides the video url field.
        answerEditorSetup();
        answer("api/tp_detail", "[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1}]");
        AdvertAddActivity editor = start(AdvertAddActivity.class, add);
        assertEquals("2", server.last("api/tp_detail").fields.get("TpCode"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_step_one_name).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_step_one_video_url).getVisibility());
    }

    @Test
    public void lockedTemplateRefusedDefaultAndEmptyTemplate() throws Exception
    {
        TemplateManagmentActivity templates = startTemplates();
        View root = templates.getWindow().getDecorView();

        // a merchant below the template's level is offered to buy it, and nothing is sent
        Rows.row(root, 2).findViewById(R.id.template_checkbox).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(templates.getString(R.string.whether_buy),
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        // A null result from server.last means no default request was recorded at all.
        assertNull(server.last("api/set_default_template"));
        Rows.row(root, 2).findViewById(R.id.template_publish_advert).performClick();
        assertNull(nextStarted(templates));

        // The reply is status 500 with a message. The toast shows that message, and row 1 keeps
        // its set-as-default label.
        refuse("api/set_default_template", 500, "设置失败");
        Rows.row(root, 1).findViewById(R.id.template_checkbox).performClick();
        settle();
        assertEquals("设置失败", latestToast());
        assertEquals(templates.getString(R.string.setting_default_template), checkText(root, 1));

        // a template without modules closes its page; a refused dictionary says why
        Rows.row(root, 1).findViewById(R.id.template_look_up).performClick();
        Intent look = nextStarted(templates);
        answer("api/dictionary", "[{\"ItemCode\":\"Title\",\"Value\":\"http://x/t.png\"}]");
        // An empty module list makes the preview finish itself at once.
        answer("api/template_detail", "[]");
        assertTrue(start(LookUpTemplateActivity.class, look).isFinishing());
        refuse("api/dictionary", 500, "字典不可用");
        // The same intent starts a second preview. With the dictionary refused, the activity still
        // exists and toasts the message.
        LookUpTemplateActivity lookUp = start(LookUpTemplateActivity.class, look);
        assertEquals("字典不可用", latestToast());
        assertNotNull(lookUp);
    }
}
