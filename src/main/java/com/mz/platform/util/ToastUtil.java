/*
 * All four forms end in the last one. It checks for a context and text, then shows either a system
 * text toast or a centred toast built from the icon layout. In both cases the toast is made on the
 * application context.
 */
package com.mz.platform.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.merchant.R;

/**
 * Short messages for the user. The icon forms take a drawable id, where 0 or less means a plain
 * text toast, and a Toast duration (0 short, 1 long). Empty text shows nothing.
 */
public class ToastUtil
{
    public static void show(Context context, int textId)
    {
        show(context, context.getString(textId));
    }

    public static void show(Context context, String text)
    {
        show(context, 0, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int iconId, int textId, int duration)
    {
        show(context, iconId, context.getString(textId), duration);
    }

    public static void show(Context context, int iconId, String text, int duration)
    {
        // A null context returns quietly here. The forms that take a text id resolve their string
        // on the context before this check is reached.
        if (context == null || TextUtils.isEmpty(text))
        {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (iconId <= 0)
        {
            Toast.makeText(appContext, text, duration).show();
            return;
        }
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // toast places the view itself.
        View view = LayoutInflater.from(appContext).inflate(R.layout.layout_toast_icon, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(duration);
        // Icon toasts are centred on the screen, while plain ones keep the system's default
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
