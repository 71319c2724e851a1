/*
 * Shows the club index screen: a header image, a founder card and three member sections, each with
 * a list and a "more" link. addViewIntoContent prepares image loading and calls loadClubIndex,
 * whose success callback parses the response into club and runs bindClubIndex. Binding sorts
 * club.MemberType and groups club.ClubOrganizationalList into orgsByType by type code. It then
 * reads positions 0 to 3 of the sorted list: position 0 feeds the founder card, and 1, 2 and 3
 * feed the committee, work and market sections. onClick reuses positions 1 to 3 to open
 * PartnerListActivity, so it needs club loaded with at least four member types.
 */
package com.mz.merchant.club.headclub;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PartnerActivity extends BaseActivity {

	@ViewInject(R.id.founder_icon)
	private ImageView mFinderIcon;
	@ViewInject(R.id.founder_name)
	private TextView mFinderName;
	@ViewInject(R.id.company_name)
	private TextView mCompany;
	@ViewInject(R.id.club_icon)
	private ImageView mIcon;
	@ViewInject(R.id.market_list)
	private CanInScrollviewListView mMarket;
	@ViewInject(R.id.market_more)
	private TextView mMarketMore;
	@ViewInject(R.id.market_wrapper)
	private FrameLayout mMarketWrapper;
	@ViewInject(R.id.work_list)
	private CanInScrollviewListView mWork;
	@ViewInject(R.id.work_more)
	private TextView mWorkMore;
	@ViewInject(R.id.work_wrapper)
	private FrameLayout mWorkWrapper;
	@ViewInject(R.id.committee_list)
	private CanInScrollviewListView mCommittee;
	@ViewInject(R.id.committee_wrapper)
	private FrameLayout mCommitteeWrapper;
	@ViewInject(R.id.partner_more)
	private TextView mCommitteeMore;

	/***首席**/
	private HeadClubIndexBean club;

	/**
	 * Built once per screen and used for the header image; the founder avatar builds its own
	 * options.
	 */
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;
	/**
	 * Maps a MemberType code to the organizations holding that code. It is created on first
	 * grouping and kept across reloads, with each reload overwriting the entries for the codes it
	 * sees.
	 */
	private Map<Integer, List<Organization>> orgsByType;

	private final int requestCode = 100;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_head_club_home);
		setTitle(ResourceUtil.getString(R.string.mm_partner));
		imageOptions = BitmapHelper.buildOptionsForStyle(3017);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		// The first load starts as soon as the content is added; a failure shows a retry view that
		// calls loadClubIndex again.
		loadClubIndex();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK triggers a reload, which re-fetches the index and
		// rebinds every section.
		if (requestCode == 100 && resultCode == RESULT_OK)
			loadClubIndex();
	}
	@OnClick({R.id.founder_wrapper,R.id.partner_more,R.id.work_more, R.id.market_more,R.id.left_view})
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 创始人
		case R.id.founder_wrapper:
			// The founder card opens a web page chosen by WebUrls.TYPE_FOUNDER rather than the
			// member list.
			Intent webIntent = new Intent(this, WebViewActivity.class);
			webIntent.putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.TYPE_FOUNDER);
			startActivity(webIntent);
			break;
		case  R.id.partner_more://委员会更多
			intent = new Intent(this, PartnerListActivity.class);
			intent.putExtra("club_code", club.ClubCode);
			// Index 1 of the sorted MemberType list is the committee type. It must stay equal to
			// the index given to getOrganizations for mCommittee in bindClubIndex, or the list
			// screen would show a different group from the section.
			intent.putExtra("member_type", club.MemberType.get(1).MemberType);
			intent.putExtra("partner_title", club.MemberType.get(1).TypeDesc);
			intent.putExtra("is_member",club.IsClubMember);
			break;
		case  R.id.work_more://秘书处更多
			intent = new Intent(this, PartnerListActivity.class);
			intent.putExtra("club_code", club.ClubCode);
			// Index 2 pairs with the work section and follows the same ordering rule.
			intent.putExtra("member_type", club.MemberType.get(2).MemberType);
			intent.putExtra("partner_title", club.MemberType.get(2).TypeDesc);
			intent.putExtra("is_member",club.IsClubMember);
			break;
		case R.id.market_more:
			intent = new Intent(this, PartnerListActivity.class);
			intent.putExtra("club_code", club.ClubCode);
			// Index 3 pairs with the market section and follows the same ordering rule.
			intent.putExtra("member_type", club.MemberType.get(3).MemberType);
			intent.putExtra("partner_title", club.MemberType.get(3).TypeDesc);
			intent.putExtra("is_member",club.IsClubMember);
			break;
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
		// Only the three "more" cases set intent; the founder case starts its own activity, and
		// back just finishes.
		if (intent != null) {
			startActivity(intent);
		}
	}
	/**
	 * 获取当前查询的Organization信息
	 * 
	 * @param position
	 *            位置
	 */
	private List<Organization> getOrganizations(int position) {
		// Turns a position in the sorted MemberType list into its type code and looks up that
		// code's group. A list shorter than position + 1 throws IndexOutOfBoundsException, and a
		// code with no entry yields null.
		return orgsByType.get(club.MemberType.get(position).MemberType);
	}
	
	/**
	 * 绑定数据
	 */
	private void bindSection(FrameLayout wrapper, CanInScrollviewListView list, List<Organization> orgs, TextView more) {
		// A section with no members is hidden as a whole; for example, an empty group at position
		// 3 hides mMarketWrapper.
		if (orgs != null && orgs.size() > 0) {
			// Five or fewer members hide the "more" link; for example, 5 hides it, while 6 leaves
			// it as the layout set it.
			if (orgs.size() <= 5)
				more.setVisibility(View.GONE);
			list.setAdapter(new HeadClubAdapter(orgs, PartnerActivity.this,club.IsClubMember));
		} else {
			wrapper.setVisibility(View.GONE);
		}
	}

	private void loadClubIndex() {
		// The String returned by the request goes to showProgressDialog with the flag true.
		showProgressDialog(HeadClubApi.requestClubIndex(this, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int statusCode, String error_msg) {
				closeProgressDialog();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadClubIndex();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				club = HeadClubApi.parseHeadClubIndex(response.toString());
				// parseHeadClubIndex returns an empty bean rather than null on bad data, so
				// bindClubIndex's own list checks decide whether anything is drawn.
				if (club != null)
					bindClubIndex();
			}
		}), true);
	}

	/**
	 * 初始化状态
	 */
	private void bindClubIndex() {
		// All three checks matter: groupMembersByType and filterOrganizations iterate both lists
		// without null checks of their own.
		if (club != null && club.ClubOrganizationalList != null && club.MemberType != null) {
			imageLoader.displayImage(club.ClubPieDiagram, mIcon, imageOptions);
			mCommittee.setDividerEnabled(true);
			mCommittee.setDividerColor("#d7e6fa");
			mCommittee.setDividerMargin(ResourceUtil.getDimensionPixelSize(R.dimen.px20), 0);
			mWork.setDividerEnabled(true);
			mWork.setDividerColor("#d7e6fa");
			mWork.setDividerMargin(ResourceUtil.getDimensionPixelSize(R.dimen.px20), 0);
			mMarket.setDividerEnabled(true);
			mMarket.setDividerColor("#d7e6fa");
			mMarket.setDividerMargin(ResourceUtil.getDimensionPixelSize(R.dimen.px20), 0);
			// Grouping must run before any getOrganizations call, because those calls read
			// orgsByType.
			groupMembersByType();
			// 首席
			List<Organization> founderOrgs = getOrganizations(0);
			Organization founderOrg = null;
			// The assignment inside the condition takes the first organization of the founder
			// group. Only a non-null first entry fills the card; otherwise the founder views stay
			// as they were.
			if (founderOrgs != null && founderOrgs.size() > 0 && (founderOrg = founderOrgs.get(0)) != null) {
				ImageOptions options = BitmapHelper.buildOptionsForStyle(3026);
				imageLoader.displayImage(founderOrg.Avatar, mFinderIcon, options);
				mFinderName.setText(founderOrg.TrueName);
				mCompany.setText(founderOrg.OrgName);
			}
			// 委员会 秘书处
			bindSection(mCommitteeWrapper, mCommittee, getOrganizations(1), mCommitteeMore);
			bindSection(mWorkWrapper, mWork, getOrganizations(2), mWorkMore);
			bindSection(mMarketWrapper, mMarket, getOrganizations(3), mMarketMore);
		}
	}
	/**对职位进行分类*/
	private void groupMembersByType() {
		if (orgsByType == null)
			orgsByType = new HashMap<Integer, List<Organization>>();
		// 排序
		Collections.sort(club.MemberType);
		for (MemberType type : club.MemberType) {
			// Every listed type gets an entry, even one with no members, so getOrganizations
			// returns an empty list for it rather than null; bindSection handles both the same
			// way.
			orgsByType.put(type.MemberType, filterOrganizations(type.MemberType));
		}
	}
	
	/**
	 * 根据职务ID做Organization成员分类
	 */
	private List<Organization> filterOrganizations(int memberType) {
		List<Organization> newOrgs = new ArrayList<Organization>();
		// One full scan per type, so grouping makes types × organizations comparisons; for
		// example, 4 types and 30 organizations mean 120 checks.
		for (Organization org : club.ClubOrganizationalList) {
			if (memberType == org.MemberType)
				newOrgs.add(org);
		}
		return newOrgs;
	}
}
