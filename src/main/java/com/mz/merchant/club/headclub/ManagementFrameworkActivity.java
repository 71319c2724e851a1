/*
 * Two-pane framework screen: titles on the left and the members holding the selected title on the
 * right. One request loads a FrameworkBean. Binding sorts the titles and builds a map from
 * TitleCode to its members, then creates each adapter once, with the right pane starting on the
 * first sorted title. onLeft, the TitleLeftListener callback, replaces the right pane's data with
 * that title's cached member list. The pane does not rescan the members.
 */
package com.mz.merchant.club.headclub;

import android.view.View;
import android.widget.ListView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ManagementFrameworkActivity extends BaseActivity implements TitleLeftListener {

    @ViewInject(R.id.pull_to_refresh_list_left)
    private ListView mListViewLeft;
    @ViewInject(R.id.pull_to_refresh_list_right)
    private ListView mListViewRight;

    private TitleAdapter titleAdapter;
    private PartnerListAdapter memberAdapter;

    private FrameworkBean frameworkData;
    private Map<Integer, List<PersonalDetailBean>> membersByTitle;

    /**
     * Linear scan that keeps the members' original order. A member whose TitleCode matches no
     * title ends up in no group.
     */
    private List<PersonalDetailBean> getMembersByTitle(TitleBean titleBean) {
        List<PersonalDetailBean> result = new ArrayList<PersonalDetailBean>();

        for (PersonalDetailBean personal : frameworkData.Member) {

            if (titleBean.TitleCode == personal.TitleCode) {
                result.add(personal);
            }
        }
        return result;
    }

    private void loadFramework() {
        showProgress(HeadClubApi.requestFramework(this, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFramework();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                if (response != null) {
                    frameworkData = HeadClubApi.parseFramework(response.toString());
                    bindFramework();
                }
            }
        }), true);
    }

    /**
     * Runs once per bind, at a cost of titles times members comparisons; onLeft then only needs a
     * map lookup.
     */
    private void groupMembersByTitle() {
        membersByTitle = new HashMap<Integer, List<PersonalDetailBean>>();

        for (TitleBean title : frameworkData.Title) {
            membersByTitle.put(title.TitleCode, getMembersByTitle(title));
        }
    }

    private void bindFramework() {

        if (null != frameworkData && null != frameworkData.Title && null != frameworkData.Member) {

            // Sorted before the map and adapters, so position 0 is first in TitleBean order; the
            // right list starts with that title when Title is not empty.
            Collections.sort(frameworkData.Title);
            groupMembersByTitle();

            // Adapters are created only on the first bind that reaches here; later binds update
            // the map but not the adapter instances.
            if (null == titleAdapter) {
                titleAdapter = new TitleAdapter(this, frameworkData.Title);
                mListViewLeft.setAdapter(titleAdapter);
            }

            // The isEmpty guard protects the get(0) below; with no titles the right pane gets no
            // adapter at all.
            if (null == memberAdapter && !frameworkData.Title.isEmpty()) {
                memberAdapter = new PartnerListAdapter(this, membersByTitle.get(frameworkData.Title.get(0).TitleCode));
                mListViewRight.setAdapter(memberAdapter);
            }
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_management_framework);
        setTitle(ResourceUtil.getString(R.string.club_management_framework_title));
        loadFramework();
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    /**
     * A TitleCode missing from the map yields null, which is passed to setData as is.
     */
    @Override
    public void onLeft(int position, TitleBean data) {
        List<PersonalDetailBean> members = membersByTitle.get(data.TitleCode);
        if (null != memberAdapter) {
            memberAdapter.setData(members);
        }
    }
}
