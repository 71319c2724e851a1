/*
 * Quantity stepper built in code from a minus button, a number field that takes the remaining
 * width, and a plus button. Every value change goes through setEditText, which clamps to
 * [valueMin, valueMax] and puts the cursor at the end. The field's watcher then clamps typed
 * values above the maximum and updates which buttons are enabled. getValue reads the value back
 * from the text, so the field's text is the only store of the current value.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量输入：减号、数字输入框、加号。数值限制在 [最小值, 最大值] 之间，到头时对应按钮不可点。
 */
public class PlusReduceEditView extends LinearLayout
{
    private final TextView reduceButton;

    private final EditText editText;

    private final TextView plusButton;

    private int valueMin;

    private int valueMax = Integer.MAX_VALUE;

    private TextWatcher textWatcher;

    public PlusReduceEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both buttons are 32dp squares.
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        reduceButton = createButton("－");
        plusButton = createButton("＋");
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        editText.setMinEms(3);
        addView(reduceButton, size, size);
        addView(editText, new LinearLayout.LayoutParams(0, size, 1f));
        addView(plusButton, size, size);

        reduceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // At the minimum the step is clamped back to the same value, but the text is still
                // set again, so watchers still fire.
                setEditText(getValue() - 1);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEditText(getValue() + 1);
            }
        });
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 输入超过最大值时改成最大值
                if (!TextUtils.isEmpty(s) && getValue() > valueMax)
                {
                    setEditText(valueMax);
                    return;
                }
                updateButtons();
            }
        });
        // The field starts at the minimum, which is 0 at construction.
        setEditText(valueMin);
    }

    private TextView createButton(String text)
    {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(18);
        return button;
    }

    public void setValueMin(int min)
    {
        valueMin = min;
        // Raising the minimum lifts a lower current value up to it; the new minimum is not checked
        // against the maximum.
        if (getValue() < min)
        {
            setEditText(min);
        }
        updateButtons();
    }

    public void setValueMax(int max)
    {
        valueMax = max;
        if (getValue() > max)
        {
            setEditText(max);
        }
        updateButtons();
    }

    /**
     * 整个控件的宽度（像素），输入框占去两个按钮以外的宽度
     */
    public void setViewWidth(int width)
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
        {
            // Before the view has layout params, plain ViewGroup params are created with a
            // wrap_content height.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        setLayoutParams(params);
    }

    /**
     * 当前数值，输入框为空或不是数字时为 0
     */
    public int getValue()
    {
        String text = editText.getText().toString().trim();
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            // Digits too long for an int, such as 99999999999, read as Integer.MAX_VALUE. Anything
            // else that does not parse, such as a lone minus sign, reads as 0.
            return !text.isEmpty() && TextUtils.isDigitsOnly(text) ? Integer.MAX_VALUE : 0;
        }
    }

    /**
     * 设置数值（限制在最小值和最大值之间）
     */
    public void setEditText(int value)
    {
        int clamped = Math.max(valueMin, Math.min(valueMax, value));
        editText.setText(String.valueOf(clamped));
        editText.setSelection(editText.getText().length());
    }

    /**
     * 外部的输入监听，替换之前设置的；null 时去掉
     */
    public void setTextWatcher(TextWatcher watcher)
    {
        // Only one outside watcher is kept, so the previous one is removed before the new one is
        // added; the internal clamping watcher stays.
        if (textWatcher != null)
        {
            editText.removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        if (watcher != null)
        {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * 按当前数值重新设置一遍，监听和按钮状态随之更新
     */
    public void refresh()
    {
        setEditText(getValue());
    }

    private void updateButtons()
    {
        int value = getValue();
        // Each button is enabled only while the whole view is enabled and the value can still move
        // in that button's direction.
        reduceButton.setEnabled(isEnabled() && value > valueMin);
        plusButton.setEnabled(isEnabled() && value < valueMax);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The field follows the view's enabled state, and the buttons are recomputed because
        // updateButtons reads isEnabled.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        updateButtons();
    }
}
