/*
 * Walks my club's partner lists, expanded partners, expanded merchants, core partners and business
 * partners, checking the requests they send, their header counts, the text of a row and the member
 * detail a row opens. ONE is a shared page reply holding one member, and each list's test closes
 * it with its own ExtraData counts. Expanded partners and expanded merchants share one activity
 * and one endpoint, told apart only by ListType. The second test gives every list an empty page to
 * check its empty tip, then refuses the core list to check its toast.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.club.headclub.PersonalDetailActivity;
import com.mz.merchant.club.myclub.BusinessPartnerActivity;
import com.mz.merchant.club.myclub.CorePartnerActivity;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.club.myclub.MyExpandPartnerActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** Job 4: expanded, core and business partners, each opening a member's detail. */
public class PartnersTest extends ClubTest
{
    /**
     * Ends open after "ExtraData": so each caller appends its counts object and the closing brace,
     * e.g. ONE + "{\"TotalNum1\":1}}". Stock 0.05 is shown as 5.00% and CopartnerCount 2 as the
     * row's count.
     */
    static final String ONE = "{\"PageIndex\":0,\"PageData\":[{\"Id\":\"u1\",\"TrueName\":\"王五\",\"JobTitle\":\"经理\","
            + "\"MerchantName\":\"丙公司\",\"CreateTime\":\"2024-05-03T09:05:30\",\"CopartnerCount\":2,\"Stock\":0.05,"
            + "\"TitleName\":\"顾问\"}],\"ExtraData\":";

    @Test
    public void partners() throws Exception
    {
        MyClubActivity club = myClub();

        answer("api/url_expand_partner_list", ONE + "{\"TotalNum1\":1}}");
        click(club, R.id.my_expand_partner);
        MyExpandPartnerActivity expanded = follow(club, MyExpandPartnerActivity.class);
        // Expanded partners ask for ListType 4, page 0 of size 10; TotalNum1, 1 here, is the count
        // put in the title.
        assertEquals("{ListType=4, pageSize=10, pageIndex=0}", server.last("api/url_expand_partner_list").fields.toString());
        assertEquals(expanded.getString(R.string.my_expand_partner, 1), text(expanded, R.id.middle_view));
        View row = row(expanded, R.id.pull_to_refresh_list, 0);
        // allText joins the row's texts with "|": name, job title in brackets, merchant name, the
        // date part of CreateTime, Stock times 100 to two places, then the count of expanded
        // merchants.
        assertEquals("王五|(经理)|丙公司|2024-05-03|股份5.00%|拓展商户2家", allText(row));
        row.findViewById(R.id.layout_content).performClick();
        // Tapping the row's content opens the member detail with the row's Id as member_id,
        // together with a club_code extra.
        Intent member = nextStarted(expanded);
        assertEquals(PersonalDetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("u1", member.getStringExtra("member_id"));
        assertEquals(9L, member.getLongExtra("club_code", 0));

        click(club, R.id.my_expand_member_merchant);
        MyExpandPartnerActivity merchants = follow(club, MyExpandPartnerActivity.class);
        // The merchant list reuses the same activity and endpoint with ListType 5, and titles
        // itself with the same TotalNum1 count.
        assertEquals("5", server.last("api/url_expand_partner_list").fields.get("ListType"));
        assertEquals(merchants.getString(R.string.my_expand_merchant, 1), text(merchants, R.id.middle_view));

        answer("api/club_partner_list", ONE + "{\"TotalNum1\":3,\"MaxNum\":12}}");
        click(club, R.id.core_partner);
        CorePartnerActivity core = follow(club, CorePartnerActivity.class);
        // Core partners ask the club partner endpoint for ListType 1, again page 0 of size 10.
        assertEquals("{ListType=1, pageSize=10, pageIndex=0}", server.last("api/club_partner_list").fields.toString());
        // The header takes TotalNum1 as the count and MaxNum as the limit, 3 and 12 here; core
        // rows add TitleName and count expanded partners instead of merchants.
        assertEquals(core.getString(R.string.partner_list_header, 3, 12), text(core, R.id.explian));
        assertEquals("王五|(经理)|顾问|丙公司|股份5.00%|拓展合伙人2人", allText(row(core, R.id.pull_to_refresh_list, 0)));
        row(core, R.id.pull_to_refresh_list, 0).findViewById(R.id.layout_content).performClick();
        assertEquals("u1", nextStarted(core).getStringExtra("member_id"));

        answer("api/business_partner_list", ONE + "{\"TotalNum1\":4,\"TotalNum2\":5}}");
        click(club, R.id.business_partner);
        BusinessPartnerActivity business = follow(club, BusinessPartnerActivity.class);
        // Business partners send two requests on opening, ListType 2 and 3, one per tab; they are
        // compared as sets so their order does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("{ListType=2, pageSize=10, pageIndex=0}",
                "{ListType=3, pageSize=10, pageIndex=0}")), new HashSet<String>(sent("api/business_partner_list")));
        String tabs = allText(business.findViewById(R.id.base_tab_top));
        // The tab titles carry TotalNum1 (4) for partners and TotalNum2 (5) for member merchants.
        assertTrue(tabs, tabs.contains("商业合伙人(4)") && tabs.contains("会员商户(5)"));
        // Fragment 0 is the partner tab; its first row is read from the list wrapped inside the
        // pull-to-refresh view, and it shows the same text as an expanded-partner row plus the
        // title.
        Fragment partnerTab = business.getSupportFragmentManager().getFragments().get(0);
        View partnerRow = front(((PullToRefreshSwipeListView) partnerTab.getView().findViewById(R.id.pull_to_refresh_list))
                .getRefreshableView().getWrappedList(), 0);
        assertEquals("王五|(经理)|顾问|丙公司|股份5.00%|拓展商户2家", allText(partnerRow));
        partnerRow.findViewById(R.id.layout_content).performClick();
        assertEquals("u1", nextStarted(business).getStringExtra("member_id"));
    }

    @Test
    public void emptyAndRefused() throws Exception
    {
        MyClubActivity club = myClub();
        // A page with no rows and no ExtraData at all, so every list must cope without its counts.
        String none = "{\"PageIndex\":0,\"PageData\":[]}";
        answer("api/url_expand_partner_list", none);
        click(club, R.id.my_expand_partner);
        MyExpandPartnerActivity expanded = follow(club, MyExpandPartnerActivity.class);
        // The empty tip is shown and worded for partners; the merchant list below uses
        // not_merchant instead.
        assertEquals(expanded.getString(R.string.not_expand_people), text(expanded, R.id.empty_tip));
        assertTrue(shown(expanded, R.id.empty_tip));

        click(club, R.id.my_expand_member_merchant);
        MyExpandPartnerActivity merchants = follow(club, MyExpandPartnerActivity.class);
        assertEquals(merchants.getString(R.string.not_merchant), text(merchants, R.id.empty_tip));

        answer("api/club_partner_list", none);
        click(club, R.id.core_partner);
        CorePartnerActivity core = follow(club, CorePartnerActivity.class);
        assertTrue(shown(core, R.id.empty_tip));

        answer("api/business_partner_list", none);
        click(club, R.id.business_partner);
        BusinessPartnerActivity business = follow(club, BusinessPartnerActivity.class);
        // Each business tab has its own empty text: fragment 0 shows not_merchant_partner,
        // fragment 1 shows not_merchant.
        String partnerTab = allText(business.getSupportFragmentManager().getFragments().get(0).getView());
        assertTrue(partnerTab, partnerTab.contains(business.getString(R.string.not_merchant_partner)));
        String memberTab = allText(business.getSupportFragmentManager().getFragments().get(1).getView());
        assertTrue(memberTab, memberTab.contains(business.getString(R.string.not_merchant)));

        // A refused core list still opens the screen and toasts the server's message.
        refuse("api/club_partner_list", 500, "服务器忙");
        click(club, R.id.core_partner);
        follow(club, CorePartnerActivity.class);
        assertEquals("服务器忙", latestToast());
    }
}
