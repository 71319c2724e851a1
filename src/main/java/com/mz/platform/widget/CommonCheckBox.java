/*
 * Check box whose listener, attached in init, hears only changes not made through setCheck.
 * setCheck raises a silent flag around setChecked so the change callback skips the listener.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 带文字的勾选框。用户点击改变勾选时通知 OnCheckListener；代码里 setCheck 不通知。
 */
public class CommonCheckBox extends CheckBox
{
    public interface OnCheckListener
    {
        void onCheck(boolean isChecked);
    }

    private OnCheckListener listener;

    private boolean silent;

    public CommonCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 设置文字和监听
     */
    public void init(int textRes, OnCheckListener listener)
    {
        setText(textRes);
        this.listener = listener;
        // Replaces any OnCheckedChangeListener set earlier; until init runs, no listener is
        // called.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (!silent && CommonCheckBox.this.listener != null)
                {
                    CommonCheckBox.this.listener.onCheck(isChecked);
                }
            }
        });
    }

    public void setCheck(boolean checked)
    {
        // setChecked calls the change listener before it returns, so clearing the flag afterwards
        // suppresses exactly this one callback.
        silent = true;
        setChecked(checked);
        silent = false;
    }
}
