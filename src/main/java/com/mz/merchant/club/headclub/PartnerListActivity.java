/*
 * Lists the members of one member type. The extras member_type, club_code, partner_title and
 * is_member, set by PartnerActivity, configure the screen. loadMembers fetches the members through
 * HeadClubApi.requestClubMembers, and bindMembers shows the parsed list through a
 * CommitteeListAdapter. Missing extras fall back to type 0, club code 0 (left out of the query), a
 * null title and non-member.
 */
package com.mz.merchant.club.headclub;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 成员列表
 * 
 */
public class PartnerListActivity extends BaseActivity {
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mList;
	private CommitteeListAdapter mAdapter;
	private List<PersonalDetailBean> partners;
	private int memberType;
	private long clubCode;
	private String partnerTitle;
	private boolean isMember;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_partner_list);
		Intent intent = getIntent();
		if (intent != null) {
			memberType = intent.getIntExtra("member_type", 0);
			clubCode = IntentUtil.getLongExtra(intent, "club_code", 0L);
			partnerTitle = intent.getStringExtra("partner_title");
			isMember = intent.getBooleanExtra("is_member", false);
		}
		setTitle(partnerTitle);
		loadMembers();
	}

	private void loadMembers() {
		showProgress(HeadClubApi.requestClubMembers(this, clubCode, memberType, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int statusCode, String error_msg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadMembers();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				// parsePersonList never returns null, so any non-null response leaves partners
				// holding at least an empty list.
				if (response != null) {
					partners = HeadClubApi.parsePersonList(response.toString());
					bindMembers();
				}
			}
		}), true);
	}
	private void bindMembers() {
		// Each successful load, including one after a retry, builds a new adapter that replaces
		// the previous one.
		mAdapter = new CommitteeListAdapter(this, mList, partners,isMember);
		mList.setAdapter(mAdapter);
	}

	@OnClick({ R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}
}
