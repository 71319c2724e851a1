/*
 * Extends ListView with sideways row swiping and multi-choice. handleSwipe runs from both touch
 * hooks and tracks the row under the finger. Once a mostly horizontal drag passes the touch slop
 * it moves that row's front layer, and on release it leaves the row open or closed. One row is
 * remembered as open and is closed by a tap, a vertical drag, or a swipe on another row.
 * performItemClick reports taps and check changes to a SimpleSwipeListener, using positions
 * without header views.
 */
package com.mz.platform.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行可左滑露出操作按钮的列表（行要是 SwipeItemLayout），并支持多选：选择模式下点击行切换勾选。
 */
public class SwipeListView extends ListView
{
    private boolean swipeEnabled;

    private SimpleSwipeListener swipeListener;

    private SwipeItemLayout openedItem;

    private SwipeItemLayout touchedItem;

    /**
     * Touch-down coordinates and the touched row's offset at that moment, so dragging an already
     * open row continues from its open position.
     */
    private float downX, downY, startOffset;

    private boolean swiping;

    private final int touchSlop;

    public SwipeListView(Context context)
    {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled)
    {
        swipeEnabled = enabled;
        if (!enabled)
        {
            closeOpenedItem();
        }
    }

    public boolean isSwipeEnabled()
    {
        return swipeEnabled;
    }

    public void setSwipeListViewListener(SimpleSwipeListener listener)
    {
        swipeListener = listener;
    }

    public SimpleSwipeListener getSwipeListViewListener()
    {
        return swipeListener;
    }

    /**
     * 打开或关闭多选
     */
    public void setChoiceEnabled(boolean enabled)
    {
        setChoiceMode(enabled ? CHOICE_MODE_MULTIPLE : CHOICE_MODE_NONE);
    }

    public boolean isChoiceEnabled()
    {
        return getChoiceMode() == CHOICE_MODE_MULTIPLE;
    }

    /**
     * 设置数据第 position 行（不含列表头）的勾选
     */
    public void setItemSelected(int position, boolean selected)
    {
        setItemChecked(position + getHeaderViewsCount(), selected);
    }

    /**
     * 勾选的数据行位置，从小到大
     */
    public List<Integer> getPositionsSelected()
    {
        List<Integer> positions = new ArrayList<Integer>();
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked != null)
        {
            // Unchecked rows can stay in the array with the value false, so each value is tested.
            // Keys come in ascending order, and header rows fall below zero and are dropped.
            for (int i = 0; i < checked.size(); i++)
            {
                int position = checked.keyAt(i) - getHeaderViewsCount();
                if (checked.valueAt(i) && position >= 0)
                {
                    positions.add(position);
                }
            }
        }
        return positions;
    }

    /**
     * 收起滑开的行；有行被收起时返回 true
     */
    public boolean closeOpenedItem()
    {
        // Returns false when the remembered row was already closed, but still forgets it.
        if (openedItem != null && openedItem.isOpen())
        {
            openedItem.close();
            openedItem = null;
            return true;
        }
        openedItem = null;
        return false;
    }

    /**
     * 后层按钮被点击，转给监听者
     */
    public void notifyBackViewClick(int position)
    {
        closeOpenedItem();
        if (swipeListener != null)
        {
            swipeListener.onBackViewClick(position);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id)
    {
        // 有行滑开时，点击只把它收起
        if (closeOpenedItem())
        {
            return true;
        }
        // In choice mode the superclass toggles the check before this point, so isItemChecked
        // below reads the new state.
        boolean handled = super.performItemClick(view, position, id);
        int index = position - getHeaderViewsCount();
        // getCount includes header and footer views, so this bound keeps only data rows. For
        // example, 1 header, 10 data rows and 1 footer give a count of 12 and valid indexes 0 to
        // 9.
        if (swipeListener != null && index >= 0 && index < getCount() - getHeaderViewsCount() - getFooterViewsCount())
        {
            if (isChoiceEnabled())
            {
                swipeListener.onItemCheckChanged(index, isItemChecked(position));
            }
            else
            {
                swipeListener.onItemClick(index);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Handled in both hooks. The intercept sees moves while a row's child holds the touch, and
        // onTouchEvent sees them when no child took it.
        if (swipeEnabled && handleSwipe(event))
        {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (swipeEnabled && handleSwipe(event))
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 横向拖动一行时移动它的前层，松手时过了后层一半宽就停在打开处，否则收起；拖动中返回 true
     */
    private boolean handleSwipe(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // The row is found from the view at that position, unwrapped by
                // SwipeItemLayout.find. A row that is not swipeable leaves touchedItem null, so no
                // swipe can start on it.
                int position = pointToPosition((int) downX, (int) downY);
                touchedItem = position == INVALID_POSITION ? null
                        : SwipeItemLayout.find(getChildAt(position - getFirstVisiblePosition()));
                startOffset = touchedItem != null ? touchedItem.getOffset() : 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!swiping && touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy))
                {
                    swiping = true;
                    if (openedItem != touchedItem)
                    {
                        closeOpenedItem();
                    }
                    // Stops ancestor views from taking the gesture. The cancel event makes the
                    // list drop its own press and scroll tracking, so the drag neither clicks nor
                    // scrolls.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                else if (!swiping && Math.abs(dy) > touchSlop)
                {
                    // A vertical drag past the slop closes any open row as the list scrolls.
                    closeOpenedItem();
                }
                if (swiping)
                {
                    touchedItem.setOffset(startOffset + dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping)
                {
                    swiping = false;
                    // Releasing past half the button width opens the row. With backWidth 160, an
                    // offset of -90 opens it and -70 closes it.
                    if (touchedItem.getOffset() < -touchedItem.getBackWidth() / 2f)
                    {
                        touchedItem.open();
                        openedItem = touchedItem;
                    }
                    else
                    {
                        touchedItem.close();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
