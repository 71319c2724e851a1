/*
 * Runs the main screen's club tab against canned replies. The first test follows every header
 * entry, the banner and an article, then pages the article list with real drag gestures and
 * reloads the header by switching tabs. The second test covers a refused header, a non-member and
 * a header served from cache. clubTab stores MainActivity in the main field, which nextStarted
 * reads, and pull builds the drags. Both call settle so that replies land before the assertions
 * run.
 */
package com.mz.merchant.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.club.ecosystem.EcosystemActivity;
import com.mz.merchant.club.headclub.ClubHomeActivity;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.club.DynamicsActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.widget.ScrollerViewPager;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The club tab: its header (banner, entries, dynamics marquee) and its paged article list. */
public class ClubTabTest extends AppTest
{
    /**
     * A member's header: one banner of Type 2 with Title and Id params, and one dynamic.
     */
    static final String HOME = "{\"IsClubMember\":true,\"Banner\":[{\"Type\":2,\"Image\":\"\",\"Params\":{\"Title\":\"生态\",\"Id\":\"5\"}}],"
            + "\"Dynamics\":[{\"TargetName\":\"甲\",\"Content\":\"加入了俱乐部\"}]}";

    static String articles(String title, int count)
    {
        // Builds one page of count articles that all share the title, with URLs a0 up to
        // a(count-1) and one empty picture each. For example, articles with count 2 gives rows
        // whose URLs end in a0 and a1, under PageSize 20.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            rows.append(i == 0 ? "" : ",").append("{\"ClubName\":\"俱乐部A\",\"ArticleTitle\":\"").append(title)
                    .append("\",\"CreateTime\":\"2016-05-04 10:20:00\",\"Url\":\"http://127.0.0.1/a").append(i)
                    .append("\",\"ArticlePics\":[\"\"]}");
        }
        return "{\"PageIndex\":0,\"PageSize\":20,\"PageData\":[" + rows + "]}";
    }

    private MainActivity main;

    /** Logs in, starts the main screen and turns to the club tab; returns the tab's view. */
    private View clubTab()
    {
        main = start(MainActivity.class);
        // Tab 1 is the club tab. settle lets its start-up requests be answered before the
        // fragment's view is returned.
        main.setCurrentTab(1);
        settle();
        return main.getFragment(1).getView();
    }

    private static ListView list(View root)
    {
        return ((PullToRefreshSwipeListView) root.findViewById(R.id.club_pull_scroll)).getRefreshableView().getWrappedList();
    }

    /** A finger drag on the view by dy pixels (down when positive), then let go. */
    static void pull(View view, float dy)
    {
        // All events share downTime t. The finger goes down at (100, 200), moves in ten equal
        // steps 10 ms apart, and lifts 200 ms after t at y = 200 + dy. For dy = 400 the moves
        // reach y = 240, 280 and so on up to 600, and the lift is at 600.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
        // settle lets any request the drag started be answered before the caller checks.
        settle();
    }

    @Test
    public void clubTabShowsHeaderAndPagedArticles() throws Exception
    {
        logIn();
        answer("api/club_home", HOME);
        answer("api/club_article_list", articles("文章一", 2));
        final List<DataSource> sounds = new ArrayList<DataSource>();
        // Records each data source a media player is given and returns a default MediaInfo. A
        // non-empty list later shows that the refresh sound was loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
        {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        View root = clubTab();

        assertEquals("0", server.last("api/club_article_list").fields.get("pageIndex"));
        assertEquals("文章一", ((TextView) root.findViewById(R.id.club_article_content)).getText().toString());
        // CreateTime is shown without its seconds.
        assertEquals("2016-05-04 10:20", ((TextView) root.findViewById(R.id.club_article_time)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.club_hot_item).getVisibility());

        // the header's entries and the dynamics marquee
        root.findViewById(R.id.fragment_club_head).performClick();
        assertEquals(ClubHomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        root.findViewById(R.id.fragment_club_ecology).performClick();
        assertEquals(EcosystemActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        root.findViewById(R.id.fragment_club_mine).performClick();
        assertEquals(MyClubActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        ((ViewGroup) root.findViewById(R.id.club_hot_content)).getChildAt(0).performClick();
        assertEquals(DynamicsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // a banner picture opens the entry its Type names
        ScrollerViewPager pager = (ScrollerViewPager) root.findViewById(R.id.club_banner);
        // Banner Type 2 opens the ecosystem.
        pager.getChildAt(0).performClick();
        assertEquals(EcosystemActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // an article opens its page
        ListView articles = list(root);
        // Position 1 is the first article. Position 0 is the list's header, which is why the
        // counts below add 1.
        articles.performItemClick(articles.getChildAt(1), 1, 0);
        Intent page = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a0", page.getStringExtra(WebViewActivity.URL_KEY));

        // pull down: the first page again, with the refresh sound
        PullToRefreshSwipeListView pullView = (PullToRefreshSwipeListView) root.findViewById(R.id.club_pull_scroll);
        answer("api/club_article_list", articles("文章二", 2));
        // The request count is taken before the drag, to show that the pull down sent something
        // new.
        int before = server.requests().size();
        pull(pullView, 400);
        assertTrue(server.requests().size() > before);
        assertEquals("0", server.last("api/club_article_list").fields.get("pageIndex"));
        assertEquals("文章二", ((TextView) root.findViewById(R.id.club_article_content)).getText().toString());
        assertTrue(!sounds.isEmpty());

        // pull up: the next page, added below
        answer("api/club_article_list", articles("文章三", 2));
        // The list scrolls to its last row first so that the upward drag reaches the pull-up end.
        articles.setSelection(articles.getCount() - 1);
        settle();
        pull(pullView, -400);
        assertEquals("1", server.last("api/club_article_list").fields.get("pageIndex"));
        // One header plus two pages of two articles each.
        assertEquals(1 + 4, articles.getCount());

        // a page shorter than the first is the last one: pulling up again asks for nothing
        answer("api/club_article_list", articles("文章四", 1));
        articles.setSelection(articles.getCount() - 1);
        settle();
        pull(pullView, -400);
        assertEquals("2", server.last("api/club_article_list").fields.get("pageIndex"));
        // Counts the article requests so far; a further pull-up must not add one.
        long asked = server.requests().stream().filter(r -> r.path.equals("api/club_article_list")).count();
        articles.setSelection(articles.getCount() - 1);
        settle();
        pull(pullView, -400);
        assertEquals(asked, server.requests().stream().filter(r -> r.path.equals("api/club_article_list")).count());

        // back on the tab after another one: the header reloads in place
        answer("api/club_home", HOME.replace("加入了俱乐部", "升级了"));
        // Switching to tab 0 and back to tab 1 reloads the header. The marquee shows TargetName in
        // brackets, followed by Content.
        main.setCurrentTab(0);
        main.setCurrentTab(1);
        settle();
        TextView marquee = (TextView) ((ViewGroup) root.findViewById(R.id.club_hot_content)).getChildAt(0);
        assertEquals("[甲]升级了", marquee.getText().toString());
    }

    @Test
    public void clubTabRefusalsAndNonMember() throws Exception
    {
        logIn();
        // no cached header and the club home refused: no header, no list
        refuse("api/club_home", 1, "俱乐部繁忙");
        View root = clubTab();
        assertNull(root.findViewById(R.id.club_banner));
        assertNull(server.last("api/club_article_list"));

        // not a member; the banner has no Params; the article list refused
        answer("api/club_home", "{\"IsClubMember\":false,\"Banner\":[{\"Type\":2,\"Image\":\"\"}]}");
        refuse("api/club_article_list", 1, "文章列表出错");
        root = clubTab();
        assertEquals("文章列表出错", latestToast());
        assertEquals(View.GONE, root.findViewById(R.id.club_hot_item).getVisibility());
        ((ViewGroup) root.findViewById(R.id.club_banner)).getChildAt(0).performClick();
        // With no Params the banner click starts nothing. The mine entry also starts nothing for a
        // non-member and shows a dialog instead.
        assertNull(nextStarted(main));
        root.findViewById(R.id.fragment_club_mine).performClick();
        assertNull(nextStarted(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // refused again: the header comes from the last answer kept in the cache
        refuse("api/club_home", 1, "俱乐部繁忙");
        root = clubTab();
        // The banner exists again even though the header was refused, and the cached non-member
        // state still blocks the mine entry.
        assertNotNull(root.findViewById(R.id.club_banner));
        root.findViewById(R.id.fragment_club_mine).performClick();
        assertNull(nextStarted(main));
    }
}
