/*
 * EditText that calls an ImeListener when the back key is released while an input method is
 * showing, then lets normal handling continue.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入法弹出时按返回键收起输入法，会先通知 ImeListener。
 */
public class EditTextPreIme extends EditText
{
    public interface ImeListener
    {
        void onImeBack();
    }

    private ImeListener imeListener;

    public EditTextPreIme(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setImeListener(ImeListener listener)
    {
        imeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // onKeyPreIme sees the key before the input method does. Checking ACTION_UP reports each
        // press once, and passing the event on still lets the input method close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && imeListener != null)
        {
            imeListener.onImeBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
