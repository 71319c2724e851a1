/*
 * Serves the club list as both scroll listener and pull-event listener. It estimates how far the
 * list is scrolled from its top, shows the back-to-top button in listenerBean once that distance
 * reaches a screen height, and plays any sound registered for a pull state. onScrollStateChanged
 * takes a baseline from the first visible child when a touch scroll starts, and onScroll adds each
 * change of that child to totalScroll. A pull reset or hidePageTop zeroes the sum, and while
 * setStopped(true) holds, the button is left as it is.
 */
package com.mz.merchant.main.club;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.mz.platform.util.LogUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.OnPullEventListener;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.State;

import java.util.HashMap;

public class ClubListScrollListener<V extends View> implements OnScrollListener,OnPullEventListener<V> {
	private final Context context;
	private MediaPlayer mediaPlayer;
	/**
	 * Maps a pull State to a raw sound resource id; a later addSoundEvent call for the same state
	 * replaces the id.
	 */
	private final HashMap<State, Integer> positionByState;
	private boolean refreshing;
	private final float maxOffset;
	private int firstVisiblePosition;
    private int[] location;
	private float lastOffset;
	private boolean scrolling;
    private int topOffset;
	private int itemHeight;
	private int bottomOffset;
	private ClubListViewListenerBean listenerBean;

    private final float minAlpha = 0.8f;
    private final float baseAlpha = 0.8f;

	//返回顶部的滚动处理
	private int screenHeight = ResourceUtil.getScreenHeight();
	private boolean scrollChanged=true;

	/**
	 * Running sum of per-event deltas since the last reset. Moving content upward adds negative
	 * deltas, and updateScrollOffset treats any positive sum as zero.
	 */
	private int totalScroll = 0;
	public ClubListScrollListener(Context context,ClubListViewListenerBean listenerBean) {
		this.context = context;
		positionByState = new HashMap<State, Integer>();
		this.listenerBean=listenerBean;
        location = new int[2];
        maxOffset = screenHeight / 3;
	}

	/**
	 * Keeps a single player: a sound that is still playing is stopped and released first. A
	 * finished player releases itself and clears the field only if it is still the current one.
	 */
	private void playSound(int id) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(context, id);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if (mediaPlayer == mp) {
						mediaPlayer = null;
					}
				}
			});
			mediaPlayer.start();
		}
	}

	/**
	 * 根据滚动偏移更新返回顶部按钮
	 */
	private void updateScrollOffset(int offset) {

		// No update while stopped, so the button keeps its current visibility.
		if (refreshing){
			return;
		}

        if(offset > 0){
            offset = 0;
        }

        if (offset != 0) {
            float curOffset = Math.abs(offset);
            if(curOffset > maxOffset){
                curOffset = maxOffset;
            }
            float offsetRatio = maxOffset / curOffset;
            int mAlpha = (int) (255f / offsetRatio);
            float alphaRatio = curOffset / maxOffset;
            float mAlphaRa = (1f - minAlpha)*alphaRatio + minAlpha;

            if (mAlpha != 0){
                int minA = (int) (mAlpha * baseAlpha);

            }
            scrollChanged = ( curOffset != lastOffset );
            lastOffset = curOffset;
        }else {
            scrollChanged = true;
        }

		// The button appears once the list is at least one screen height down; for example, on a
		// 1920 px screen a totalScroll of -1920 shows it and -1900 hides it.
		if(Math.abs(offset) >= screenHeight){
			setTopButtonVisibility(View.VISIBLE);
		}else{
			setTopButtonVisibility(View.GONE);
		}
	}

	/**
	 *  设置顶部按钮是否可见
	 */
	private void setTopButtonVisibility(int visibility){
		if(listenerBean.ivPageTop.getVisibility() != visibility){
			listenerBean.ivPageTop.setVisibility(visibility);
		}
	}

    /**
     * Clears all tracking and hides the back-to-top button unless the list is stopped.
     */
    public void hidePageTop() {
        lastOffset = 0;
        scrolling = false;
        firstVisiblePosition = 0;
        topOffset = 0;
        bottomOffset = 0;
		totalScroll = 0;
        updateScrollOffset(0);
    }

    public void addSoundEvent(State state, int resId) {
        positionByState.put(state, resId);
    }

	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView,
			State state, Mode direction) {
		// The mapped value is a sound resource id registered through addSoundEvent.
		final Integer position = positionByState.get(state);
		if (position != null) {
			playSound(position);
		}
		switch (direction) {
		case PULL_FROM_START:
			switch (state) {
			case RESET:
				totalScroll = 0;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	public void setStopped(boolean stopped) {
		this.refreshing = stopped;
	}

	// lisview滑动判断
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs only between the start of a touch scroll and the next idle state. A fling after the
		// finger lifts is still counted, but onScroll calls made without a touch are not.
		if (totalItemCount == 0 || !scrolling)
			return;

		int y = 0;
		View view = absListView.getChildAt(0);
		int top = view.getTop();
		int bottom = view.getBottom();
		int height = view.getHeight();

		// When the first visible item changes, the item crossed is taken to be as tall as the
		// previous first child. Forward: old top -50, height 100, new top -10 gives topOffset 50
		// and y = -60. Backward: old bottom 100, height 100, new bottom 30 gives bottomOffset 0
		// and y = 30.
		if (firstVisibleItem > firstVisiblePosition) {
			topOffset += itemHeight;
			y = top - topOffset;
		} else if (firstVisibleItem < firstVisiblePosition) {
			bottomOffset -= itemHeight;
			y = bottom - bottomOffset;
		} else {
			// Same first item: the delta is how far its bottom edge moved since the last event.
			y = bottom - bottomOffset;
		}

		totalScroll += y;

		updateScrollOffset(totalScroll);
		LogUtils.debug("posTest", "y:"+totalScroll);

		topOffset = top;
		bottomOffset = bottom;
		itemHeight = height;
		firstVisiblePosition = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		// 列表为空时不处理
		if (view.getCount() == 0) {
			return;
		}

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			final View view1 = view.getChildAt(0);
			firstVisiblePosition = view.getFirstVisiblePosition();
			topOffset = view1.getTop();
			bottomOffset = view1.getBottom();
			itemHeight = view1.getHeight();
			scrolling = true;
			break;
		default:
			break;
		}
	}

}
