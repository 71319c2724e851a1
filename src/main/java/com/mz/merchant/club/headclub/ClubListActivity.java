/*
 * Lists the clubs of one partner sequence. The type comes from the "partner_club_type" intent
 * extra, which defaults to 0. That type picks the title and the empty-state tip, and it is also
 * sent with the list request. On success the response becomes a ClubListBean: a non-empty list
 * shows with QuotaOfPeopleStr as its header, and otherwise the empty view shows with the tip. A
 * failed request offers a retry that reloads.
 */
package com.mz.merchant.club.headclub;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class ClubListActivity extends BaseActivity {

    @ViewInject(R.id.club_title)
    private TextView mTitle;

    @ViewInject(R.id.list_wrapper)
    private View mListWrapper;
    @ViewInject(R.id.empty)
    private View mEmpty;
    @ViewInject(R.id.pull_to_refresh_list)
    private ListView mListView;

    @ViewInject(R.id.empty_tip)
    private TextView mEmptyTip;

    private PromotionAdapter clubAdapter;

    private ClubListBean clubListData;
    private int partnerClubType;
    private String emptyTipText;

    /**
     * Builds the tip by putting a fixed prefix before the localized type name.
     */
    private void setEmptyTip(int clubTipTitleResId) {
        emptyTipText = "暂无" + getString(clubTipTitleResId);
    }

    /**
     * Same callback pattern as the other head club screens: the progress indicator closes on both
     * outcomes, and a failure offers a retry that calls this method again.
     */
    private void loadClubList() {
        showProgress(HeadClubApi.requestMemberTypes(this, partnerClubType, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadClubList();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                if (response != null) {
                    clubListData = HeadClubApi.parseClubList(response.toString());
                    bindClubList();
                }
            }
        }), true);
    }

    private void bindClubList() {

        // The list shows only when the bean, its list and at least one entry are all present;
        // every other case falls to the empty view.
        if (null != clubListData && null != clubListData.ClubList && clubListData.ClubList.size() > 0) {

            mListWrapper.setVisibility(View.VISIBLE);

            mTitle.setText(clubListData.QuotaOfPeopleStr);
            clubAdapter = new PromotionAdapter(this, clubListData.ClubList, partnerClubType);
            mListView.setAdapter(clubAdapter);

        } else {

            mEmpty.setVisibility(View.VISIBLE);
            mEmptyTip.setText(emptyTipText);
        }
    }

    @Override
    public void addViewIntoContent() {

        addView(R.layout.activity_club_list);

        Intent intent = getIntent();

        if (null != intent) {
            partnerClubType = intent.getIntExtra("partner_club_type", 0);
        }

        // Any code other than 102, 103 or 104, including 0 when the extra is missing, leaves the
        // title unset and emptyTipText null.
        switch (partnerClubType) {

            case 102:
                setTitle(R.string.core_club);
                setEmptyTip(R.string.core_club);
                break;

            case 103:
                setTitle(R.string.work_club);
                setEmptyTip(R.string.work_club);
                break;

            case 104:
                setTitle(R.string.market_club);
                setEmptyTip(R.string.market_club);
                break;
        }

        loadClubList();
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.left_view:
                finish();
                break;
        }
    }

}
