/*
 * Drives the advert complaint screen in Robolectric. A helper logs in, serves two reasons and one
 * advert, opens the advert detail page and taps its complain button to reach the complaint screen.
 * One test checks what the complain request carries for the chosen reason and typed text, and that
 * success closes the screen with RESULT_OK. The other checks that a missing reason blocks sending,
 * a refusal keeps the screen open with the server's message, and an empty reason list leaves
 * nothing to pick.
 */
package com.mz.merchant.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.OtherAdvertDetailActivity;
import com.mz.platform.common.activity.AdvertComplainActivity;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Complaining of an advert: the reasons, the text, the submit and its checks. */
public class AdvertComplainTest extends AppTest
{
    /**
     * The screen is reached through the advert page, not started directly, because the extras
     * given there (code 11, look type 50) come back later as the complaint's AdvertCode and
     * AdvertType. The DictionaryCode check confirms the reasons were asked for from the
     * report-reason dictionary.
     */
    private AdvertComplainActivity complaint() throws Exception
    {
        logIn();
        answer("api/dictionary", "[{\"Text\":\"虚假广告\",\"Value\":\"1\"},{\"Text\":\"内容低俗\",\"Value\":\"2\"}]");
        answer("api/advert_status", "{\"AdvertCode\":11,\"ModuleList\":[{\"ModuleType\":2,\"SortNo\":1,\"ContentFlag\":true,"
                + "\"Content\":\"春茶上市\"}]}");
        // the advert page's "投诉" button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherAdvertDetailActivity.class)
                .putExtra("advert_code", 11L).putExtra("look_type", 50);
        OtherAdvertDetailActivity advert = start(OtherAdvertDetailActivity.class, intent);
        click(advert, R.id.advert_template_complain);
        AdvertComplainActivity screen = follow(advert, AdvertComplainActivity.class);
        assertEquals("AdvertReportReason", server.last("api/dictionary").fields.get("DictionaryCode"));
        return screen;
    }

    private static RadioGroup reasons(Activity screen)
    {
        return (RadioGroup) screen.findViewById(R.id.complain_reason_group);
    }

    @Test
    public void chosenReasonAndTextAreSubmitted() throws Exception
    {
        AdvertComplainActivity screen = complaint();
        // The two dictionary entries become two radio buttons in served order, so child 1 is the
        // second entry, whose Value is 2.
        assertEquals(2, reasons(screen).getChildCount());
        assertEquals("内容低俗", ((RadioButton) reasons(screen).getChildAt(1)).getText().toString());
        ((RadioButton) reasons(screen).getChildAt(1)).setChecked(true);
        ((EditText) screen.findViewById(R.id.complain_input)).setText(" 画面不雅 ");
        // The counter counts the text as typed, spaces included: " 画面不雅 " is four characters plus
        // two spaces, giving 6 against 200.
        assertEquals("6/200", text(screen, R.id.complain_count));

        answer("api/advert_complain", "null");
        click(screen, R.id.right_view);
        ApiServer.Request sent = server.last("api/advert_complain");
        // AdvertCode and AdvertType echo the advert page's extras, ExposeType is the checked
        // reason's Value, and ExposeContent is the text with its outer spaces trimmed.
        assertEquals("11", sent.fields.get("AdvertCode"));
        assertEquals("50", sent.fields.get("AdvertType"));
        assertEquals("2", sent.fields.get("ExposeType"));
        assertEquals("画面不雅", sent.fields.get("ExposeContent"));
        assertEquals(screen.getString(R.string.direct_advert_submit_successful), latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noReasonOrRefusedStays() throws Exception
    {
        AdvertComplainActivity screen = complaint();
        // With no reason checked, submit only shows a tip; the null from server.last proves no
        // complaint request went out.
        click(screen, R.id.right_view);
        assertEquals(screen.getString(R.string.complain_choose_reason), latestToast());
        assertNull(server.last("api/advert_complain"));

        ((RadioButton) reasons(screen).getChildAt(0)).setChecked(true);
        // A refusal still sends the checked reason's Value "1", shows the server's message as the
        // toast and leaves the screen open for another try.
        refuse("api/advert_complain", 1, "已投诉过");
        click(screen, R.id.right_view);
        assertEquals("1", server.last("api/advert_complain").fields.get("ExposeType"));
        assertEquals("已投诉过", latestToast());
        assertFalse(screen.isFinishing());

        // no reasons served: none to choose
        refuse("api/dictionary", 1, "无");
        // When the dictionary request is refused, a freshly started complaint screen builds no
        // radio buttons at all.
        assertEquals(0, reasons(start(AdvertComplainActivity.class)).getChildCount());
    }
}
