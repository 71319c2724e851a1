package com.mz.merchant.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * Finding and clicking views by their text, and the buttons of the dialog on top.
 */
public class Views
{
    /** The shown text view holding exactly this text, or null. */
    public static View findText(View root, String text)
    {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    public static void clickText(View root, String text)
    {
        View view = findText(root, text);
        while (!view.hasOnClickListeners())
        {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog on top. */
    public static void clickInDialog(int id)
    {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** Picks an item of the list of the dialog on top. */
    public static void pickInDialog(int listId, int position)
    {
        AdapterView<?> list = (AdapterView<?>) dialog().findViewById(listId);
        list.performItemClick(null, position, position);
        idle();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
