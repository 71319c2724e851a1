package com.mz.platform.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mz.merchant.R;
import com.mz.platform.dialog.CommonDialog;

/**
 * Calling a phone number: the dialler opens with the number filled in, and the user places the
 * call there.
 */
public class PhoneUtil
{
    /**
     * Asks first, in a dialog titled titleId that shows the number.
     */
    public static void showCallDialog(final Context context, final String number, int titleId)
    {
        final CommonDialog dialog = new CommonDialog(context, number, titleId);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener()
        {
            @Override
            public void onClick()
            {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.phone_call, new CommonDialog.DialogButtonListener()
        {
            @Override
            public void onClick()
            {
                dialog.dismiss();
                dial(context, number);
            }
        });
        dialog.show();
    }

    /**
     * With a title (titleId above 0) this asks first like showCallDialog; without one it opens
     * the dialler at once.
     */
    public static void call(Context context, String number, int titleId)
    {
        if (titleId > 0)
        {
            showCallDialog(context, number, titleId);
        }
        else
        {
            dial(context, number);
        }
    }

    private static void dial(Context context, String number)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            ToastUtil.show(context, R.string.phone_no_dialer);
        }
    }
}
