/*
 * Helpers shared by the club tests: opening my club on MY_CLUB, starting the screen another screen
 * launched, handing results back by hand, and reading lists, rows and texts. Lists are reached
 * through list(), which unwraps a pull-to-refresh swipe list down to its inner list. Rows are
 * built straight from the adapter with getView, not taken from what is laid out. sent() reads
 * every recorded request on server for one path.
 */
package com.mz.merchant.myclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.AbsListView;

import com.mz.merchant.AppTest;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.swipelistview.SwipeItemLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the club tests share: my club opened with a club the user founded, and the rows of a
 * screen's list.
 */
public abstract class ClubTest extends AppTest
{
    /**
     * In MyClubTest, MyRole 201 shows as sponsor and 203 as business partner. MyStock 0.0125 shows
     * as 1.25%, and the counts pair up as 3/8 and 2/10.
     */
    static final String MY_CLUB = "{\"OrgCode\":7,\"ClubCode\":9,\"ClubName\":\"甲俱乐部\",\"CoreCount\":3,"
            + "\"CoreMaxCount\":8,\"MerchantCount\":2,\"MerchantMaxCount\":10,\"MyRole\":201,\"MyStock\":0.0125,"
            + "\"MyCopartnerCount\":4,\"MyVipOrgCount\":6,\"CreatorName\":\"张三\","
            + "\"ClubMessageList\":[{\"TargetName\":\"乙\",\"Content\":\"加入\"}]}";

    /** My club as the club tab's banner starts it, with MY_CLUB as its data. */
    protected MyClubActivity myClub() throws Exception
    {
        logIn();
        answer("api/my_club", MY_CLUB);
        return start(MyClubActivity.class);
    }

    /** Starts the screen the given one started last for a result; the controller keeps it. */
    protected <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type)
    {
        Intent next = nextStarted(from);
        // Fails with the actual Intent when nothing was started or a different screen was, so a
        // wrong navigation shows what happened instead.
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
        {
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + next);
        }
        // setup runs the screen through create, start and resume, and settle then lets its first
        // requests be answered.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle();
        return controller;
    }

    /** Hands the finished child's result back to its caller, as the system would. */
    protected static void returnResult(Activity caller, Activity child)
    {
        // The child's own starting Intent is passed as the request, together with the result code
        // and data the child set.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle();
    }

    protected static AbsListView list(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        if (view instanceof PullToRefreshSwipeListView)
        {
            // A pull-to-refresh swipe list wraps the real list twice: first its refreshable view,
            // then the wrapped list whose adapter holds the rows.
            return ((PullToRefreshSwipeListView) view).getRefreshableView().getWrappedList();
        }
        return (AbsListView) view;
    }

    /** The bound row at position of the list with this id (its front, where rows can swipe). */
    protected static View row(Activity activity, int id, int position)
    {
        return front(list(activity, id), position);
    }

    protected static View front(AbsListView list, int position)
    {
        // A fresh row is built from the adapter on each call, with no recycled view, so it
        // reflects the data even if the list was never laid out.
        View row = list.getAdapter().getView(position, null, list);
        SwipeItemLayout swipe = SwipeItemLayout.find(row);
        if (swipe != null)
        {
            // Returns the first child that is not the back view, the part shown before any swipe.
            // A row with no swipe layout is returned whole.
            for (int i = 0; i < swipe.getChildCount(); i++)
            {
                if (swipe.getChildAt(i) != swipe.getBackView())
                {
                    return swipe.getChildAt(i);
                }
            }
        }
        return row;
    }

    protected static int rows(Activity activity, int id)
    {
        ListAdapter adapter = list(activity, id).getAdapter();
        // A list with no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    protected static void clickRow(Activity activity, int id, int position)
    {
        AbsListView list = list(activity, id);
        // A ListView counts header views in item positions, so the click position is shifted by
        // the header count while the id stays the data position. For example, one header and
        // position 0 click position 1.
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        list.performItemClick(list.getAdapter().getView(position, null, list), position + headers, position);
        settle();
    }

    static String text(View root, int id)
    {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under root, joined by "|". */
    static String allText(View root)
    {
        // A hidden view adds nothing, children included, so a GONE field is skipped rather than
        // leaving an empty segment.
        if (root.getVisibility() != View.VISIBLE)
        {
            return "";
        }
        if (root instanceof android.widget.TextView)
        {
            return ((android.widget.TextView) root).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (root instanceof android.view.ViewGroup)
        {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                String child = allText(group.getChildAt(i));
                // Empty texts are skipped, so no two bars are ever adjacent. For example, "a", ""
                // and "b" join as "a|b".
                if (!child.isEmpty())
                {
                    text.append(text.length() > 0 ? "|" : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** The form fields of every request to path, oldest first. */
    protected java.util.List<String> sent(String path)
    {
        java.util.List<String> all = new java.util.ArrayList<String>();
        for (com.mz.standin.ApiServer.Request request : server.requests())
        {
            if (request.path.equals(path))
            {
                // Fields are kept in their toString form, so callers compare counts or whole maps
                // as text.
                all.add(request.fields.toString());
            }
        }
        return all;
    }

    static boolean shown(Activity activity, int id)
    {
        // isShown is true only when the view and every one of its ancestors are visible and
        // attached, not just the view's own flag.
        return activity.findViewById(id).isShown();
    }
}
