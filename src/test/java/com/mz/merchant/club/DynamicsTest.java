/*
 * Opens the dynamics list with one canned page, checks how the rows show date and text, then pulls
 * up into a refused second page. row reads a row's TextView by child index and returns "-" when
 * the view is hidden, so hidden and shown dates compare as plain strings.
 */
package com.mz.merchant.club;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.club.DynamicsActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.junit.Test;

/** The club dynamics list that the club tab's marquee opens (ClubTabTest follows the marquee). */
public class DynamicsTest extends AppTest
{
    /**
     * The first two entries fall on the same day. The second has no TargetName and the third has
     * no Content.
     */
    private static final String PAGE = "{\"PageIndex\":0,\"PageData\":["
            + "{\"TargetName\":\"甲\",\"Content\":\"加入了俱乐部\",\"CreateTime\":\"2016-05-04 10:20:00\"},"
            + "{\"Content\":\"新商家入驻\",\"CreateTime\":\"2016-05-04 09:00:00\"},"
            + "{\"TargetName\":\"乙\",\"CreateTime\":\"2016-05-03 08:00:00\"}]}";

    private static String row(ListView list, int position, int id)
    {
        TextView text = (TextView) list.getChildAt(position).findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "-";
    }

    @Test
    public void dynamicsListByDayAndPages() throws Exception
    {
        logIn();
        answer("api/club_dynamics", PAGE);
        DynamicsActivity activity = start(DynamicsActivity.class);
        assertEquals("0", server.last("api/club_dynamics").fields.get("pageIndex"));
        ListView list = ((PullToRefreshSwipeListView) activity.findViewById(R.id.order_management)).getRefreshableView().getWrappedList();
        // All three rows are laid out as children, so in row the child index equals the list
        // position.
        assertEquals(3, list.getChildCount());
        // a day's date heads its first row only
        assertEquals("2016-05-04", row(list, 0, R.id.dynamics_time));
        assertEquals("-", row(list, 1, R.id.dynamics_time));
        assertEquals("2016-05-03", row(list, 2, R.id.dynamics_time));
        assertEquals("[甲]加入了俱乐部", row(list, 0, R.id.dynamics_content));
        assertEquals("新商家入驻", row(list, 1, R.id.dynamics_content));
        // Without Content, only the bracketed TargetName remains.
        assertEquals("[乙]", row(list, 2, R.id.dynamics_content));

        // scrolled to the end: the next page; a refused page says why
        refuse("api/club_dynamics", 1, "动态出错");
        // The drag goes to the wrapped ListView itself. The refused page leaves the count at 3.
        ClubTabTest.pull(list, -200);
        assertEquals("1", server.last("api/club_dynamics").fields.get("pageIndex"));
        assertEquals("动态出错", latestToast());
        assertEquals(3, list.getCount());
    }
}
