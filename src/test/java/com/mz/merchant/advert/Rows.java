/*
 * Finds the first PullToRefreshSwipeListView in a view tree with a depth-first walk, then reads
 * rows through the adapter of the list it wraps, so tests can check rows without scrolling. The
 * pulls send no touch events. They read the list's refresh listener from a private field by
 * reflection and call it directly, so the list must already have a listener set.
 */
package com.mz.merchant.advert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.lang.reflect.Field;

/** The pull-to-refresh list in a screen or tab: its rows, and the pulls a finger would make. */
final class Rows
{
    private Rows()
    {
    }

    /** The first such list in the view tree. */
    static PullToRefreshSwipeListView list(View root)
    {
        // The view is checked before its children, so an outer list wins over a nested one. The
        // walk returns null when the tree holds no such list, and every other method here needs
        // one to exist.
        if (root instanceof PullToRefreshSwipeListView)
        {
            return (PullToRefreshSwipeListView) root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                PullToRefreshSwipeListView list = list(((ViewGroup) root).getChildAt(i));
                if (list != null)
                {
                    return list;
                }
            }
        }
        return null;
    }

    static int count(View root)
    {
        return adapter(root).getCount();
    }

    /** Row at position, bound as the list would bind it. */
    static View row(View root, int position)
    {
        // A null convertView makes the adapter build a fresh row on each call, so the row shows
        // the adapter's current data. The throwaway FrameLayout serves only as the parent
        // argument.
        return adapter(root).getView(position, null, new FrameLayout(root.getContext()));
    }

    static ListAdapter adapter(View root)
    {
        return list(root).getRefreshableView().getWrappedList().getAdapter();
    }

    static void pullDown(View root)
    {
        PullToRefreshSwipeListView list = list(root);
        listener(list).onPullDownToRefresh(list);
    }

    static void pullUp(View root)
    {
        PullToRefreshSwipeListView list = list(root);
        listener(list).onPullUpToRefresh(list);
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView> listener(PullToRefreshBase<?> list)
    {
        try
        {
            // The field is looked up on PullToRefreshBase itself, because getDeclaredField on a
            // subclass does not see inherited fields.
            Field field = PullToRefreshBase.class.getDeclaredField("onRefreshListener2");
            field.setAccessible(true);
            return (PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>) field.get(list);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
