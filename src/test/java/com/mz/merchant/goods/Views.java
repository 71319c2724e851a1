package com.mz.merchant.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mz.platform.widget.RoundedCountView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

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

    /** A small picture file, as the crop screen returns one. */
    public static Intent croppedPicture() throws IOException
    {
        File file = File.createTempFile("crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra("cropImagePath", file.getPath());
    }

    /** The number a count badge shows (it draws it, holding no text). */
    public static int badge(View view) throws ReflectiveOperationException
    {
        Field count = RoundedCountView.class.getDeclaredField("count");
        count.setAccessible(true);
        return count.getInt(view);
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
