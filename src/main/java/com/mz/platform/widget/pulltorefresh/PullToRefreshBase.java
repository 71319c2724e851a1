/*
 * Stacks a header, the refreshable view inside a frame and a footer vertically, with negative
 * padding hiding the header above and the footer below. A touch that moves vertically past the
 * slop while the content is at its top or bottom becomes a drag. The drag scrolls this container
 * by the finger distance divided by FRICTION, and passes from PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH once the scroll exceeds one indicator height. Releasing in RELEASE_TO_REFRESH
 * holds the indicator open in REFRESHING and calls the refresh listener, and onRefreshComplete
 * animates back. The frame also hosts an empty view that covers the content.
 */
package com.mz.platform.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.merchant.R;

/**
 * 下拉刷新、上拉加载的容器：头部和底部的提示藏在可刷新视图的上下，拉动时露出，松手过了提示的高度就进入刷新。
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout
{
    /**
     * 可拉动的方向
     */
    public enum Mode
    {
        /**
         * DISABLED turns off both touch handlers; of builds a mode from the two directions, so
         * of(true, false) is PULL_FROM_START.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd()
        {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode of(boolean start, boolean end)
        {
            return start ? (end ? BOTH : PULL_FROM_START) : (end ? PULL_FROM_END : DISABLED);
        }
    }

    public enum State
    {
        /**
         * While dragging, the state goes from RESET to PULL_TO_REFRESH to RELEASE_TO_REFRESH. A
         * release past the threshold gives REFRESHING, and completion or a short release returns
         * to RESET.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View>
    {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 分别收到下拉刷新和上拉加载
     */
    public interface OnRefreshListener2<V extends View>
    {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View>
    {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener
    {
        void onLastItemVisible();
    }

    /** 手指移动与内容移动之比 */
    private static final float FRICTION = 2.0f;

    private static final int SCROLL_DURATION = 200;

    private Mode mode = Mode.PULL_FROM_START;

    /**
     * Direction of the pull in progress or last started; it picks header or footer in setState and
     * the method that callRefreshListener calls.
     */
    private Mode currentMode = Mode.PULL_FROM_START;

    private State state = State.RESET;

    private V refreshableView;

    private FrameLayout refreshableViewWrapper;

    private LoadingLayout headerLayout;

    private LoadingLayout footerLayout;

    /**
     * One indicator's height, 60 dp; both the hiding padding and the release threshold use it.
     */
    private int loadingHeight;

    private int touchSlop;

    /**
     * initialY moves to the point where a drag starts, so the pull is measured from there rather
     * than from the touch-down.
     */
    private float initialX, initialY, lastY;

    private boolean beingDragged;

    /**
     * True only during construction, so addView puts the three parts into this layout rather than
     * into the refreshable view.
     */
    private boolean building;

    private View emptyView;

    private ValueAnimator scrollAnimator;

    private OnRefreshListener<V> onRefreshListener;

    private OnRefreshListener2<V> onRefreshListener2;

    private OnPullEventListener<V> onPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 2.0 this is 120 px.
        loadingHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);

        building = true;
        headerLayout = new LoadingLayout(context, R.string.pull_to_refresh_pull_label);
        footerLayout = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight);
        // Weight 1 gives the content the height left after the two indicators; since the negative
        // padding adds back two indicator heights, the content ends up exactly as tall as this
        // view.
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight);
        building = false;
        // 头部和底部藏在内容的上下两边
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    /**
     * 建立被刷新的视图（列表、网格、滚动视图）
     */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 已到顶，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 已到底，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 列表或网格已到顶：不显示、没有行，或第一行整个露出
     */
    static boolean isFirstItemVisible(AbsListView list)
    {
        // A hidden or empty list counts as being at the top, so an empty list can still be pulled.
        if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0)
        {
            return true;
        }
        // When child 0's top is at or below the list padding, the first row is fully shown rather
        // than partly scrolled away.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /**
     * 列表或网格已到底：不显示、没有行，或最后一行整个露出
     */
    static boolean isLastItemVisible(AbsListView list)
    {
        if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0)
        {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last adapter item must be on screen with its bottom inside the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /**
     * 可刷新视图滑到底（最后一项露出）时通知
     */
    public abstract void setOnLastItemVisibleListener(OnLastItemVisibleListener listener);

    /**
     * 布局里写在本视图下的子视图加到可刷新视图里
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // After construction, children added from layout XML go into the refreshable view when it
        // is a ViewGroup. The constructor's own addView calls also land here, which is why
        // building must be true then.
        if (!building && refreshableView instanceof ViewGroup)
        {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    public final V getRefreshableView()
    {
        return refreshableView;
    }

    public void setMode(Mode mode)
    {
        // Only the allowed directions change; a drag or refresh in progress keeps its currentMode.
        this.mode = mode;
    }

    /**
     * 打开或关闭上拉加载（要用 OnRefreshListener2 收上拉）
     */
    public void setPullLoadEnabled(boolean enabled)
    {
        // Pulling from the start stays as it was: for example, BOTH with false becomes
        // PULL_FROM_START.
        mode = Mode.of(mode.canPullStart(), enabled);
    }

    /**
     * 关闭下拉刷新，上拉加载不变
     */
    public void disableRefresh()
    {
        mode = Mode.of(false, mode.canPullEnd());
    }

    /**
     * 下拉刷新和上拉加载都打开
     */
    public void initRefreshMode()
    {
        mode = Mode.BOTH;
    }

    public final boolean isRefreshing()
    {
        return state == State.REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener)
    {
        onRefreshListener = listener;
        // The two listener kinds are exclusive, so setting one clears the other.
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener)
    {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * listener 是否是当前的刷新监听
     */
    boolean hasRefreshListener(Object listener)
    {
        // Compared by identity, so only the exact object last set matches, and null never does.
        return listener != null && (listener == onRefreshListener || listener == onRefreshListener2);
    }

    public void setOnPullEventListener(OnPullEventListener<V> listener)
    {
        onPullEventListener = listener;
    }

    /**
     * 露出头部并开始刷新，和下拉松手一样通知监听者
     */
    public void setRefreshing()
    {
        if (!isRefreshing())
        {
            // Always the header direction, so OnRefreshListener2 gets onPullDownToRefresh.
            currentMode = Mode.PULL_FROM_START;
            setState(State.REFRESHING);
        }
    }

    /**
     * 刷新或加载结束，收起头部和底部
     */
    public void onRefreshComplete()
    {
        if (isRefreshing())
        {
            setState(State.RESET);
        }
    }

    /**
     * 显示空视图，可刷新视图随之隐藏；null 时还原
     */
    public void setEmptyView(View view)
    {
        // Passing the current view again skips removal, so it is not taken out and added back.
        if (emptyView != null && emptyView != view)
        {
            removeEmptyView(emptyView);
        }
        emptyView = view;
        if (view != null)
        {
            if (view.getParent() != refreshableViewWrapper)
            {
                if (view.getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Added after the refreshable view, so it is drawn above it in the frame.
                refreshableViewWrapper.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the content's size in the frame while the empty
            // view covers it.
            refreshableView.setVisibility(View.INVISIBLE);
        }
        else
        {
            refreshableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从本视图里拿掉一个空视图
     */
    public void removeEmptyView(View view)
    {
        // A view not held by the frame is left where it is; the content is shown again only when
        // the view is the current empty view.
        if (view != null && view.getParent() == refreshableViewWrapper)
        {
            refreshableViewWrapper.removeView(view);
        }
        if (view == emptyView)
        {
            emptyView = null;
            refreshableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        // DISABLED hands every touch to the children.
        if (mode == Mode.DISABLED)
        {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag, and nothing is intercepted at the end of a gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            beingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN)
        {
            touchDown(event);
        }
        else if (!beingDragged)
        {
            checkDragStart(event);
        }
        // Once a drag starts, the rest of the gesture goes to onTouchEvent instead of the child.
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (mode == Mode.DISABLED)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // 子视图不要的按下也收下，才能在空白处拉动
                touchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged)
                {
                    checkDragStart(event);
                }
                if (beingDragged)
                {
                    lastY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged)
                {
                    beingDragged = false;
                    // A release past one indicator height starts refreshing; a shorter pull
                    // springs back.
                    setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                }
                return true;
            default:
                return false;
        }
    }

    private void touchDown(MotionEvent event)
    {
        initialX = event.getX();
        lastY = initialY = event.getY();
        // Every new touch starts out not dragging.
        beingDragged = false;
    }

    /**
     * 竖向移动超过 touchSlop，且可刷新视图已到顶（下拉）或到底（上拉）时开始拉动
     */
    private void checkDragStart(MotionEvent event)
    {
        // No new drag starts while a refresh is holding the indicator open.
        if (isRefreshing())
        {
            return;
        }
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        // Needs mostly vertical movement beyond the slop: for example, with a slop of 16, moving
        // 20 px down and 5 px across qualifies.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx))
        {
            if (mode.canPullStart() && dy > 0 && isReadyForPullStart())
            {
                currentMode = Mode.PULL_FROM_START;
                beingDragged = true;
            }
            else if (mode.canPullEnd() && onRefreshListener2 != null && dy < 0 && isReadyForPullEnd())
            {
                // Pulling from the end also needs OnRefreshListener2, the only listener with a
                // pull-up callback.
                currentMode = Mode.PULL_FROM_END;
                beingDragged = true;
            }
            if (beingDragged)
            {
                // Measuring restarts here so the content does not jump by the slop distance.
                initialY = event.getY();
            }
        }
    }

    private void pullEvent()
    {
        int scroll;
        if (currentMode == Mode.PULL_FROM_START)
        {
            // A pull from the start only scrolls negative, showing the header, and a pull from the
            // end only scrolls positive, showing the footer; moving back past the start point
            // stops at 0. Example: pulling 300 px down with FRICTION 2 gives a scroll of -150.
            scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        }
        else
        {
            scroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        if (scroll != 0)
        {
            // Within one indicator height the label asks the user to pull, and beyond it to
            // release. Example: with loadingHeight 120, a scroll of -150 gives RELEASE_TO_REFRESH.
            // Each state is set only when it changes.
            if (loadingHeight >= Math.abs(scroll))
            {
                if (state != State.PULL_TO_REFRESH)
                {
                    setState(State.PULL_TO_REFRESH);
                }
            }
            else if (state != State.RELEASE_TO_REFRESH)
            {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State newState)
    {
        state = newState;
        // The pull direction decides which indicator changes its label.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState)
        {
            case RESET:
                // Both indicators reset, because a refresh started from either side ends here.
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.reset();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // Keeps exactly one indicator in view while refreshing: -loadingHeight shows the
                // header and +loadingHeight shows the footer.
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? loadingHeight : -loadingHeight);
                break;
            default:
                break;
        }
        // The pull-event listener sees the new state before the refresh callback runs.
        if (onPullEventListener != null)
        {
            onPullEventListener.onPullEvent(this, newState, currentMode);
        }
        if (newState == State.REFRESHING)
        {
            callRefreshListener();
        }
    }

    private void callRefreshListener()
    {
        // OnRefreshListener only serves pulls from the start; a pull from the end with only that
        // listener set falls through to the reset.
        if (onRefreshListener != null && currentMode == Mode.PULL_FROM_START)
        {
            onRefreshListener.onRefresh(this);
        }
        else if (onRefreshListener2 != null)
        {
            if (currentMode == Mode.PULL_FROM_END)
            {
                onRefreshListener2.onPullUpToRefresh(this);
            }
            else
            {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
        else
        {
            // 没有人处理刷新，直接收起
            setState(State.RESET);
        }
    }

    private void smoothScrollTo(int y)
    {
        // Cancelled first so that a running animation does not keep scrolling against the new
        // target.
        if (scrollAnimator != null)
        {
            scrollAnimator.cancel();
        }
        // Nothing to animate when the container is already at the target.
        if (getScrollY() == y)
        {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * 头部或底部的提示：转圈和一行字
     */
    private static class LoadingLayout extends LinearLayout
    {
        /**
         * The idle text, which reset restores while also hiding the spinner; only refreshing shows
         * the spinner.
         */
        private final int pullLabel;

        private final ProgressBar progressBar;

        private final TextView labelView;

        LoadingLayout(Context context, int pullLabel)
        {
            super(context);
            this.pullLabel = pullLabel;
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            labelView = new TextView(context);
            // An 8 dp gap between the spinner and the text.
            labelView.setPadding(Math.round(8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(progressBar);
            addView(labelView);
            reset();
        }

        void reset()
        {
            progressBar.setVisibility(View.GONE);
            labelView.setText(pullLabel);
        }

        void releaseToRefresh()
        {
            labelView.setText(R.string.pull_to_refresh_release_label);
        }

        void refreshing()
        {
            progressBar.setVisibility(View.VISIBLE);
            labelView.setText(R.string.pull_to_refresh_refreshing_label);
        }
    }
}
