/*
 * An emotion panel: a vertical layout with a non-focusable input line on top and a seven-column
 * grid of 28 consecutive emotion characters below, filling the remaining height. Tapping a cell
 * inserts that character into the panel's own input line when it is visible. Otherwise it goes
 * into whatever EditText holds focus in the window, replacing any selected text.
 */
package com.mz.platform.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：上面一行输入框，下面是表情格子，点一个表情插入到输入框（输入框隐藏时插入到当前获得焦点的输入框）。
 */
public class EmotionView extends LinearLayout
{
    /** 表情格子里的第一个表情字符和个数 */
    private static final int FIRST_EMOTION = 0x1F600;

    private static final int EMOTION_COUNT = 28;

    private final EditText inputText;

    public EmotionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inputText = new EditText(context);
        // Not focusable, so it takes no keyboard focus, and taps reach the listener set by
        // setOnEmotionInputClickListener.
        inputText.setFocusable(false);
        addView(inputText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final List<String> emotions = new ArrayList<String>();
        for (int i = 0; i < EMOTION_COUNT; i++)
        {
            // Each code point lies above the 16-bit range, so toChars gives a surrogate pair of
            // two chars.
            emotions.add(new String(Character.toChars(FIRST_EMOTION + i)));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emotions));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                insert(emotions.get(position));
            }
        });
        addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private void insert(String emotion)
    {
        EditText target = inputText;
        if (inputText.getVisibility() != View.VISIBLE)
        {
            View focused = getRootView().findFocus();
            target = focused instanceof EditText ? (EditText) focused : null;
        }
        if (target != null)
        {
            // A missing selection reads as -1 and is clamped to 0. min and max handle a selection
            // made backwards, so 5..2 becomes replace(2, 5), and an empty selection just inserts.
            int start = Math.max(target.getSelectionStart(), 0);
            int end = Math.max(target.getSelectionEnd(), 0);
            target.getText().replace(Math.min(start, end), Math.max(start, end), emotion);
        }
    }

    /**
     * 点击面板上的输入框（要切回键盘输入）
     */
    public void setOnEmotionInputClickListener(View.OnClickListener listener)
    {
        inputText.setOnClickListener(listener);
    }

    public void setEdittextOnTouchListener(View.OnTouchListener listener)
    {
        inputText.setOnTouchListener(listener);
    }

    /**
     * 是否显示面板上的输入框
     */
    public void setInputShown(boolean shown)
    {
        inputText.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
