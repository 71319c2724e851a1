/*
 * Walks the ecosystem screens with canned replies: the group list, an area's clubs reached from
 * either a group's list or its grid, and a club's detail, followed by refused and empty replies.
 * follow gives the activity that a click launched, so each step checks the request field that
 * carried the tapped item's code.
 */
package com.mz.merchant.club;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.club.ecosystem.EcosystemActivity;
import com.mz.merchant.club.ecosystem.EcosystemAreaActivity;
import com.mz.merchant.club.ecosystem.EcosystemClubDetailActivity;

import org.junit.Test;

/** The ecosystem that the club tab's header opens: groups of areas, an area's clubs, a club. */
public class EcosystemTest extends AppTest
{
    private static String area(long code, String name)
    {
        // Every area has 2 clubs and 5 members; only the code and the name vary.
        return "{\"AreaCode\":" + code + ",\"AreaName\":\"" + name + "\",\"ClubCount\":2,\"MemberCount\":5}";
    }

    private static void clickItem(View group, int id, int position)
    {
        AdapterView<?> items = (AdapterView<?>) group.findViewById(id);
        // The position is also passed as the item id.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    @Test
    public void ecosystemAreasClubsAndDetail() throws Exception
    {
        logIn();
        // Three groups: the first holds area 20, the second is empty with no AreaList, and the
        // third holds area 30.
        answer("api/ecosystem_list", "[{\"AreaName\":\"热门\",\"ClubCount\":0,\"MemberCount\":0,\"AreaList\":[" + area(20, "广州") + "]},"
                + "{\"AreaName\":\"空组\",\"ClubCount\":0,\"MemberCount\":0},"
                + "{\"AreaName\":\"华南\",\"ClubCount\":3,\"MemberCount\":9,\"AreaList\":[" + area(30, "深圳") + "]}]");
        EcosystemActivity ecosystem = start(EcosystemActivity.class);
        ListView groups = (ListView) ecosystem.findViewById(R.id.ecosystem_list);
        // the first group stays though empty; an empty group after it is dropped
        assertEquals(2, groups.getCount());
        assertEquals("华南", ((TextView) groups.getChildAt(1).findViewById(R.id.ecosystem_group_name)).getText().toString());
        // The member text is built from the group's MemberCount of 9.
        assertEquals("成员9人", ((TextView) groups.getChildAt(1).findViewById(R.id.ecosystem_group_count)).getText().toString());

        answer("api/ecosystem_area_clubs", "[{\"ClubCode\":77,\"ClubName\":\"俱乐部七\",\"CreatorName\":\"王五\",\"VipBusiness\":4}]");
        // Group 1 lists its areas in ecosystem_group_list, while group 0 shows its area in
        // ecosystem_group_gird. Each click sends that area's code.
        clickItem(groups.getChildAt(1), R.id.ecosystem_group_list, 0);
        // The returned activity is unused; only the request's AreaCode is checked.
        follow(ecosystem, EcosystemAreaActivity.class);
        assertEquals("30", server.last("api/ecosystem_area_clubs").fields.get("AreaCode"));
        clickItem(groups.getChildAt(0), R.id.ecosystem_group_gird, 0);
        EcosystemAreaActivity area = follow(ecosystem, EcosystemAreaActivity.class);
        assertEquals("20", server.last("api/ecosystem_area_clubs").fields.get("AreaCode"));
        ListView clubs = (ListView) area.findViewById(R.id.ecosystem_list);
        assertEquals("俱乐部七", ((TextView) clubs.getChildAt(0).findViewById(R.id.ecosystem_area_title)).getText().toString());

        answer("api/ecosystem_club_detail", "{\"ClubName\":\"俱乐部七\",\"CreatorName\":\"王五\",\"VipBusiness\":4,\"ClubDesc\":\"简介\","
                + "\"ClubRoleRelationList\":[{\"RoleName\":\"核心\",\"NowNum\":1,\"MaxNum\":3},{\"RoleName\":\"商家\",\"NowNum\":2,\"MaxNum\":9}]}");
        clubs.performItemClick(clubs.getChildAt(0), 0, 0);
        EcosystemClubDetailActivity detail = follow(area, EcosystemClubDetailActivity.class);
        assertEquals("77", server.last("api/ecosystem_club_detail").fields.get("ClubCode"));
        assertEquals("俱乐部七", text(detail, R.id.ecosystem_club_detail_title));
        // 2/9 is the second role's NowNum over its MaxNum, and the member count shows VipBusiness
        // 4.
        assertEquals("2/9", text(detail, R.id.ecosystem_club_detail_merchant_num));
        assertEquals("4", text(detail, R.id.ecosystem_club_detail_member_num));
        assertEquals("简介", text(detail, R.id.ecosystem_club_detail_description));
    }

    @Test
    public void refusalsAndNoClubs() throws Exception
    {
        logIn();
        refuse("api/ecosystem_list", 1, "生态繁忙");
        // Each screen is started without extras, and each refused reply's message is toasted.
        start(EcosystemActivity.class);
        assertEquals("生态繁忙", latestToast());

        answer("api/ecosystem_area_clubs", "[]");
        EcosystemAreaActivity area = start(EcosystemAreaActivity.class);
        // An empty club list replaces the list with the no-data view.
        assertEquals(View.VISIBLE, area.findViewById(R.id.ecosystem_list_no_data).getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.ecosystem_list).getVisibility());

        refuse("api/ecosystem_club_detail", 1, "详情繁忙");
        EcosystemClubDetailActivity detail = start(EcosystemClubDetailActivity.class);
        assertEquals("详情繁忙", latestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.base_failed).getVisibility());
        answer("api/ecosystem_club_detail", "{\"ClubName\":\"俱乐部七\"}");
        // failed_reflesh asks again, and this time the answered reply fills the title.
        click(detail, R.id.failed_reflesh);
        assertEquals("俱乐部七", text(detail, R.id.ecosystem_club_detail_title));
    }
}
