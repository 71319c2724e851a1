package com.mz.merchant.money;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the money tests share: the home tab with one shop, typing, finding a shown text, the
 * common dialog, and handing a finished screen's result back to the screen that started it.
 */
public abstract class MoneyTest extends AppTest
{
    /** Logs in, opens the main screen with one mail shop (or these), taps the home entry and gives what it started. */
    protected Intent fromHome(int entryId) throws Exception
    {
        return fromHome(entryId, "[{\"ShopId\":7,\"ShopName\":\"小店\",\"ShopType\":1}]");
    }

    protected Intent fromHome(int entryId, String shops) throws Exception
    {
        logIn();
        answer("api/get_goods_summary", shops);
        MainActivity main = start(MainActivity.class);
        click(main, entryId);
        Intent next = nextStarted(main);
        assertNotNull(next);
        return next;
    }

    /** The first shown TextView under root whose text is this, or null. */
    protected static TextView find(View root, String text)
    {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
        {
            return (TextView) root;
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                TextView found = find(group.getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
    /** Clicks the view with this id that holds the shown text (a list row's part), and settles. */
    protected static void clickAround(View root, String text, int id)
    {
        View view = find(root, text);
        while (view.getId() != id)
        {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
        settle();
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString();
    }

    /** Clicks the positive button of the dialog shown last. */
    protected static void confirmDialog()
    {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        settle();
    }

    /** The child, started by parent with this intent, has finished: parent receives its result. */
    protected static void returnResult(Activity parent, Intent started, Activity child)
    {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }
}
