/*
 * Vertical ticker built on ViewFlipper. Both startWithList overloads turn their input into a list
 * of CharSequence and pass it to start, which replaces all children with one TextView per entry.
 * On each flip the current line slides up out of view while the next slides in from below. Flips
 * happen every INTERVAL milliseconds and each slide takes ANIM_DURATION milliseconds. A tap
 * reports the line's index and its TextView.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mz.platform.widget.video.MarqueeContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动的走马灯：一次显示一条，每隔几秒从下往上换下一条；点击一条时通知 OnItemClickListener。
 */
public class MarqueeView extends ViewFlipper
{
    public interface OnItemClickListener
    {
        void onItemClick(int position, TextView textView);
    }

    /**
     * Milliseconds between flips.
     */
    private static final int INTERVAL = 3000;

    private static final int ANIM_DURATION = 500;

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // Moves from one own height below to its rest position, so the new line rises into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // Moves from rest to one own height above, so the old line leaves upward at the same pace.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    /**
     * 滚动显示这些文字
     */
    public void startWithList(List<String> items)
    {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        if (items != null)
        {
            texts.addAll(items);
        }
        // Text size 0 keeps the TextView default, and lines are always single-line here. A null
        // list clears the view.
        start(texts, 0, true);
    }

    /**
     * 滚动显示这些条目：markContent 用 markColor（如 "#e60606"）显示；textSize 单位为 sp
     */
    public void startWithList(List<MarqueeContentBean> items, int textSize, String markColor, boolean singleLine)
    {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        if (items != null)
        {
            // Parsed once for all items; an unparseable color makes Color.parseColor throw before
            // any view is changed.
            int color = Color.parseColor(markColor);
            for (MarqueeContentBean item : items)
            {
                SpannableStringBuilder text = new SpannableStringBuilder();
                // The marked part comes first and alone carries the color span, and the normal
                // part follows without color. An item with both parts empty still adds an empty
                // line.
                if (!TextUtils.isEmpty(item.markContent))
                {
                    text.append(item.markContent);
                    text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(item.normalContent))
                {
                    text.append(item.normalContent);
                }
                texts.add(text);
            }
        }
        start(texts, textSize, singleLine);
    }

    private void start(List<CharSequence> texts, int textSize, boolean singleLine)
    {
        // Stopping first keeps the flipper from advancing while its children are replaced.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < texts.size(); i++)
        {
            // Captured per line so each click reports its own index.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            if (textSize > 0)
            {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            if (singleLine)
            {
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // A single line, or none, is shown without flipping.
        if (texts.size() > 1)
        {
            startFlipping();
        }
    }
}
