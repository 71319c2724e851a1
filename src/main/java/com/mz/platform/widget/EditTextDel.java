/*
 * Text field that shows a clear icon as its right compound drawable only while the field is
 * enabled, focused and non-empty. This is rechecked on every text change and focus change. A touch
 * released over the icon's area empties the text, which then hides the icon through the text
 * watcher.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右侧显示删除图标，点击清空内容。
 */
public class EditTextDel extends EditText
{
    private Drawable deleteIcon;

    public EditTextDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        deleteIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size, so 40px text gives a 48px icon.
        int size = Math.round(getTextSize() * 1.2f);
        deleteIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateDeleteIcon();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // This replaces any focus listener set earlier, and one set later replaces this one, after
        // which the icon stops following focus.
        setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                updateDeleteIcon();
            }
        });
        updateDeleteIcon();
    }

    /**
     * 设置内容，光标放到末尾
     */
    public void setEdtText(String text)
    {
        setText(text);
        setSelection(getText().length());
    }

    private void updateDeleteIcon()
    {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isEnabled() && hasFocus() && getText().length() > 0;
        // The left, top and bottom drawables are kept; only the right slot is switched.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The identity check against deleteIcon means a tap only counts while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == deleteIcon)
        {
            // The hit area starts one icon width in from the right padding and runs to the right
            // edge.
            int iconLeft = getWidth() - getPaddingRight() - deleteIcon.getBounds().width();
            if (event.getX() >= iconLeft)
            {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
