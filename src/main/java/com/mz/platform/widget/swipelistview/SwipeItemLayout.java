/*
 * Builds one swipeable row from three stacked layers: a red back button 80 density-independent
 * pixels wide at the right, the caller's front view over it, and a check mark on top. Swiping
 * moves only the front view sideways through setOffset, which clamps the offset and shows the back
 * button only while the front is shifted. SwipeListView drives that offset during drags. When
 * checkable, the check mark follows the view's activated state.
 */
package com.mz.platform.widget.swipelistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.compat.ViewTranslationCompat;

/**
 * SwipeListView 的一行：前层是行的内容，左滑露出后层的操作按钮；选择模式下前层右侧显示勾选标记。
 */
public class SwipeItemLayout extends FrameLayout
{
    private final View frontView;

    private final TextView backView;

    private final ImageView checkMark;

    private final int backWidth;

    private boolean checkable;

    public SwipeItemLayout(Context context, View frontView, int actionText)
    {
        super(context);
        this.frontView = frontView;
        float density = context.getResources().getDisplayMetrics().density;
        // At a density of 2 the back button is 160 pixels wide, which is also the farthest the
        // front can move.
        backWidth = Math.round(80 * density);

        backView = new TextView(context);
        backView.setText(actionText);
        backView.setTextColor(Color.WHITE);
        backView.setGravity(Gravity.CENTER);
        backView.setBackgroundColor(Color.RED);
        // Shown again only by setOffset, when the front moves left.
        backView.setVisibility(View.INVISIBLE);
        addView(backView, new FrameLayout.LayoutParams(backWidth, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));

        ViewGroup.LayoutParams itemParams = frontView.getLayoutParams();
        // Added after the back view so it is drawn over it. The row uses the item's own height
        // when the item has layout params.
        addView(frontView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemParams != null ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));

        checkMark = new ImageView(context);
        checkMark.setVisibility(View.GONE);
        FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        markParams.rightMargin = Math.round(16 * density);
        addView(checkMark, markParams);
    }

    /**
     * 在一行视图里找出 SwipeItemLayout（行可能被列表头的容器包了一层）
     */
    public static SwipeItemLayout find(View view)
    {
        if (view instanceof SwipeItemLayout)
        {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            // Only direct children are checked, one level deep, and the first match wins. It
            // returns null when no SwipeItemLayout is found.
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (group.getChildAt(i) instanceof SwipeItemLayout)
                {
                    return (SwipeItemLayout) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    public View getBackView()
    {
        return backView;
    }

    public int getBackWidth()
    {
        return backWidth;
    }

    public float getOffset()
    {
        return ViewTranslationCompat.getViewX(frontView);
    }

    /**
     * 前层左移 offset（-后层宽度 到 0 之间）
     */
    public void setOffset(float offset)
    {
        // Clamps the offset to the range -backWidth to 0. With backWidth 160, -200 becomes -160
        // and 30 becomes 0, so the front never moves right or past the button.
        float value = Math.max(-backWidth, Math.min(0, offset));
        ViewTranslationCompat.setViewTranslationX(frontView, value);
        backView.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void open()
    {
        setOffset(-backWidth);
    }

    public void close()
    {
        setOffset(0);
    }

    public boolean isOpen()
    {
        // Any leftward shift counts as open, including a partial drag.
        return getOffset() < 0;
    }

    /**
     * 是否显示勾选标记
     */
    public void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
        checkMark.setVisibility(checkable ? View.VISIBLE : View.GONE);
        updateCheckMark();
    }

    /**
     * 列表的选择模式用 activated 表示勾选
     */
    @Override
    public void setActivated(boolean activated)
    {
        super.setActivated(activated);
        updateCheckMark();
    }

    private void updateCheckMark()
    {
        // Skipped while not checkable. setCheckable calls this again so the image matches the
        // current activated state once the mark is shown.
        if (checkable)
        {
            checkMark.setImageResource(isActivated() ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
    }
}
