/*
 * Drives the partner club screens end to end against canned server replies: it logs in, registers
 * the JSON each API path should return, starts or follows each activity, then checks both the
 * visible text and the fields of the last request sent to each path. The first test walks from the
 * club home through one club type's list and a club's detail, the partner page with its founder,
 * committee and member detail, the full member list, and the two-pane management framework. The
 * second test covers the failure view and its retry on the home, an empty club list, and refused
 * requests on the partner and member detail screens. Each reply has to be registered before the
 * screen or click that asks for it.
 */
package com.mz.merchant.club;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.club.ecosystem.EcosystemClubDetailActivity;
import com.mz.merchant.club.headclub.ClubHomeActivity;
import com.mz.merchant.club.headclub.ClubListActivity;
import com.mz.merchant.club.headclub.ManagementFrameworkActivity;
import com.mz.merchant.club.headclub.PartnerActivity;
import com.mz.merchant.club.headclub.PartnerListActivity;
import com.mz.merchant.club.headclub.PersonalDetailActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.junit.Test;

/** The partner club home that the club tab's header opens, and the pages it leads to. */
public class PartnerClubTest extends AppTest
{
    /**
     * One stock entry, read as now over max; the home reply carries four of them, and in the first
     * test only the fourth differs, which market_num is expected to show as "3/30".
     */
    private static final String STOCK = "{\"NowCount\":1,\"MaxCount\":10}";

    /**
     * Builds one organization member of the given MemberType; the id is "m" plus the name, so the
     * committee member "委员0" is later requested as MemberId "m委员0", and ClubCode 9 matches the
     * home and index replies.
     */
    private static String org(int type, String name)
    {
        return "{\"id\":\"m" + name + "\",\"ClubCode\":9,\"TrueName\":\"" + name + "\",\"JobName\":\"职\",\"OrgName\":\"公司\",\"MemberType\":" + type + "}";
    }

    @Test
    public void partnerClubPages() throws Exception
    {
        logIn();
        // Home reply: club code 9, four stock entries and one promoted club, whose name is
        // expected in the first row of promotion_list.
        answer("api/peer_home", "{\"ClubCode\":9,\"Stock\":[" + STOCK + "," + STOCK + "," + STOCK
                + ",{\"NowCount\":3,\"MaxCount\":30}],\"ClubList\":[{\"Id\":\"7\",\"ClubName\":\"俱乐部七\",\"Promotion\":\"还差2家\",\"DifferCount\":2,\"Partner\":5}]}");
        ClubHomeActivity home = start(ClubHomeActivity.class);
        assertEquals("3/30", text(home, R.id.market_num));
        assertEquals("占股10%", text(home, R.id.mm_partner_percent));
        assertEquals("俱乐部七", ((android.widget.TextView) home.findViewById(R.id.promotion_list).findViewById(R.id.name)).getText().toString());

        // a type of club: its list, and a club's detail
        answer("api/member_type_list", "{\"QuotaOfPeopleStr\":\"名额10个\",\"ClubList\":[{\"Id\":\"7\",\"ClubName\":\"俱乐部七\",\"VipBusiness\":4,\"Partner\":5}]}");
        // The core-partner entry is expected to ask for the club list with MemberType 102 and
        // ClubType 1, and to show the reply's QuotaOfPeopleStr as the list title.
        click(home, R.id.core_partner);
        ClubListActivity clubs = follow(home, ClubListActivity.class);
        assertEquals("102", server.last("api/member_type_list").fields.get("MemberType"));
        assertEquals("1", server.last("api/member_type_list").fields.get("ClubType"));
        assertEquals("名额10个", text(clubs, R.id.club_title));
        ListView clubList = (ListView) clubs.findViewById(R.id.pull_to_refresh_list);
        // VipBusiness 4 becomes the merchant count text of the first row.
        assertEquals("会员商户4家", ((android.widget.TextView) clubList.getChildAt(0).findViewById(R.id.merchant)).getText().toString());
        answer("api/ecosystem_club_detail", "{\"ClubName\":\"俱乐部七\",\"CreatorName\":\"王五\",\"VipBusiness\":4}");
        clubList.getChildAt(0).performClick();
        EcosystemClubDetailActivity detail = follow(clubs, EcosystemClubDetailActivity.class);
        // Tapping the row sends the club's Id, "7", as the ClubCode of the detail request, and the
        // creator's name shows in the detail content.
        assertEquals("7", server.last("api/ecosystem_club_detail").fields.get("ClubCode"));
        assertEquals("王五", text(detail, R.id.ecosystem_club_detail_content));

        // partners: the founder, the committee, a member's list and detail
        StringBuilder orgs = new StringBuilder(org(1, "首席"));
        // One founder of type 1 followed by six committee members of type 2, so the index reply
        // holds seven entries.
        for (int i = 0; i < 6; i++)
        {
            orgs.append(",").append(org(2, "委员" + i));
        }
        // The type descriptions arrive out of order and include types 3 and 4, yet no organization
        // entry has either type, so the work and market sections are expected to stay hidden.
        answer("api/head_club_index", "{\"ClubCode\":9,\"IsClubMember\":true,\"MemberType\":[{\"MemberType\":3,\"TypeDesc\":\"秘书处\"},"
                + "{\"MemberType\":1,\"TypeDesc\":\"首席\"},{\"MemberType\":2,\"TypeDesc\":\"委员会\"},{\"MemberType\":4,\"TypeDesc\":\"市场\"}],"
                + "\"ClubOrganizationalList\":[" + orgs + "]}");
        click(home, R.id.partner);
        PartnerActivity partners = follow(home, PartnerActivity.class);
        assertEquals("首席", text(partners, R.id.founder_name));
        ViewGroup committee = (ViewGroup) partners.findViewById(R.id.committee_list);
        // five of the six rows, with a line between each two
        assertEquals(5 + 4, committee.getChildCount());
        assertEquals(View.GONE, partners.findViewById(R.id.work_wrapper).getVisibility());
        assertEquals(View.GONE, partners.findViewById(R.id.market_wrapper).getVisibility());
        click(partners, R.id.founder_wrapper);
        // The founder row starts the web page screen with the founder page as its web type, rather
        // than a member detail.
        assertEquals("web/founder.html", nextStarted(partners).getStringExtra(WebViewActivity.WEB_TYPE_KEY));

        answer("api/member_detail", "{\"TrueName\":\"委员0\",\"BindTel\":\"13900000000\",\"OrgName\":\"公司\",\"JobName\":\"委员\"}");
        committee.getChildAt(0).performClick();
        PersonalDetailActivity person = follow(partners, PersonalDetailActivity.class);
        // The member detail request is keyed by the tapped row's id and by the club code from the
        // index reply, not from the home reply.
        assertEquals("m委员0", server.last("api/member_detail").fields.get("MemberId"));
        assertEquals("9", server.last("api/member_detail").fields.get("ClubCode"));
        assertEquals("13900000000", text(person, R.id.tel));
        assertEquals("委员", text(person, R.id.job));

        answer("api/member_list", "[{\"MemberId\":\"k1\",\"ClubCode\":\"9\",\"TrueName\":\"委员甲\",\"OrgName\":\"公司\"}]");
        click(partners, R.id.partner_more);
        PartnerListActivity list = follow(partners, PartnerListActivity.class);
        // partner_more asks for type 2 members of club 9; the rows are read through the ListView
        // wrapped inside the pull-to-refresh widget.
        assertEquals("2", server.last("api/member_list").fields.get("MemberType"));
        assertEquals("9", server.last("api/member_list").fields.get("ClubCode"));
        ListView members = ((PullToRefreshSwipeListView) list.findViewById(R.id.pull_to_refresh_list)).getRefreshableView().getWrappedList();
        assertEquals("委员甲", ((android.widget.TextView) members.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Tapping a member row starts the detail screen with that row's MemberId, "k1", as
        // member_id.
        members.performItemClick(members.getChildAt(0), 0, 0);
        Intent next = nextStarted(list);
        assertEquals(PersonalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k1", next.getStringExtra("member_id"));

        // the framework: titles on the left, the chosen title's members on the right
        answer("api/peer_framework", "{\"Title\":[{\"TitleCode\":2,\"TtileDesc\":\"理事\"},{\"TitleCode\":1,\"TtileDesc\":\"会长\"}],"
                + "\"Member\":[{\"TrueName\":\"赵\",\"TitleCode\":1},{\"TrueName\":\"钱\",\"TitleCode\":2},{\"TrueName\":\"孙\",\"TitleCode\":2}]}");
        click(home, R.id.framework);
        ManagementFrameworkActivity framework = follow(home, ManagementFrameworkActivity.class);
        ListView titles = (ListView) framework.findViewById(R.id.pull_to_refresh_list_left);
        ListView right = (ListView) framework.findViewById(R.id.pull_to_refresh_list_right);
        // Titles arrive with codes 2 then 1, yet the first left row is expected to be 会长 (code 1),
        // and while it is chosen the right list holds only 赵.
        assertEquals("会长", ((android.widget.TextView) titles.getChildAt(0).findViewById(R.id.club_partner_name)).getText().toString());
        assertEquals(1, right.getCount());
        // Choosing the second title, 理事 with code 2, refills the right list with its two members,
        // 钱 and 孙.
        titles.getChildAt(1).performClick();
        assertEquals(2, right.getCount());
    }

    @Test
    public void refusalsAndEmptyLists() throws Exception
    {
        logIn();
        // The home request is refused with code 1, so the failure view is expected in place of the
        // content.
        refuse("api/peer_home", 1, "忙");
        ClubHomeActivity home = start(ClubHomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.base_failed).getVisibility());
        // Counting requests before the retry proves the refresh button sends exactly one new
        // request.
        int asked = server.requests().size();
        // This retry reply has no ClubCode or ClubList, only four stock entries of 1/10 each.
        answer("api/peer_home", "{\"Stock\":[" + STOCK + "," + STOCK + "," + STOCK + "," + STOCK + "]}");
        click(home, R.id.failed_reflesh);
        assertEquals(asked + 1, server.requests().size());
        assertEquals("1/10", text(home, R.id.partner_num));

        answer("api/member_type_list", "{\"ClubList\":[]}");
        // With partner_club_type 104 and an empty ClubList, the empty view is expected and its tip
        // names the market_club string.
        Intent intent = new Intent().putExtra("partner_club_type", 104);
        ClubListActivity clubs = start(ClubListActivity.class, intent.setClass(home, ClubListActivity.class));
        assertEquals(View.VISIBLE, clubs.findViewById(R.id.empty).getVisibility());
        assertEquals("暂无" + clubs.getString(R.string.market_club), text(clubs, R.id.empty_tip));

        // The partner and member detail screens each show the failure view when their request is
        // refused; no retry is tried here.
        refuse("api/head_club_index", 1, "忙");
        PartnerActivity partners = start(PartnerActivity.class);
        assertEquals(View.VISIBLE, partners.findViewById(R.id.base_failed).getVisibility());
        refuse("api/member_detail", 1, "忙");
        PersonalDetailActivity person = start(PersonalDetailActivity.class);
        assertEquals(View.VISIBLE, person.findViewById(R.id.base_failed).getVisibility());
    }
}
