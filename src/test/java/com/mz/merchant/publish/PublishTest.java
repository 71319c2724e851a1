package com.mz.merchant.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.swipelistview.SwipeItemLayout;
import com.mz.standin.ApiServer;

import org.robolectric.shadows.ShadowDialog;

/** What the publish tests share: the home tab's entries, typing, list rows and dialogs. */
public abstract class PublishTest extends AppTest
{
    /** Logs in, opens the main screen and taps the home tab's entry; returns the screen it starts. */
    protected <T extends Activity> T fromHome(int entry, Class<T> type) throws Exception
    {
        logIn();
        MainActivity main = start(MainActivity.class);
        main.getFragment(0).getView().findViewById(entry).performClick();
        settle();
        return next(main, type);
    }

    /** Starts the screen that the given one started last, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> type)
    {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Hands the callee's result back to the caller that started it. */
    protected static void back(Activity caller, Activity callee)
    {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        settle();
    }

    protected static void type(View view, int id, String text)
    {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(View view, int id)
    {
        view.findViewById(id).performClick();
        settle();
    }

    /** The view of a list's data row (headers not counted), as the list would show it. */
    protected static View row(AdapterView<?> list, int position)
    {
        return rows(list).getView(position, null, list);
    }

    /** The list's data rows, without its headers. */
    protected static ListAdapter rows(AdapterView<?> list)
    {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int headers(AdapterView<?> list)
    {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** The list inside a pull-to-refresh list. */
    protected static ListView list(PullToRefreshSwipeListView view)
    {
        return view.getRefreshableView().getWrappedList();
    }

    protected static void clickItem(AdapterView<?> list, int position)
    {
        list.performItemClick(row(list, position), position + headers(list), position);
        settle();
    }

    /** Long-presses a list's row. */
    protected static void longClickItem(AdapterView<?> list, int position)
    {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position + headers(list), position);
        settle();
    }

    /** Swipes a row open and taps the action behind it. */
    protected static void swipeDelete(AdapterView<?> list, int position)
    {
        SwipeItemLayout.find(row(list, position)).getBackView().performClick();
        settle();
    }

    /** The number that a count badge shows. */
    protected static int count(View badge) throws ReflectiveOperationException
    {
        java.lang.reflect.Field count = badge.getClass().getDeclaredField("count");
        count.setAccessible(true);
        return count.getInt(badge);
    }

    /** The newest request to the path whose field has the value. */
    protected ApiServer.Request last(String path, String field, String value)
    {
        ApiServer.Request found = null;
        for (ApiServer.Request request : server.requests())
        {
            if (request.path.equals(path) && value.equals(request.fields.get(field)))
            {
                found = request;
            }
        }
        return found;
    }

    protected static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }
}
