/*
 * Fetches the region groups from ApiUrls.ECOSYSTEM_LIST, parses them with
 * EcosystemJsonParser.parseClubs and shows them through EcosystemGroupAdapter. getData starts the
 * request, and the success callback stores the result in clubGroups before it calls initView, so
 * initView depends on clubGroups being set first. Groups with no clubs and no members are dropped,
 * except the first. A failed request only shows a toast and is not retried.
 */
package com.mz.merchant.club.ecosystem;

import android.view.View;
import android.widget.ListView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 创客生态
 */
public class EcosystemActivity extends BaseActivity {
    @ViewInject(R.id.ecosystem_list)
    private ListView mListView;

    /**
     * Parsed groups; null until the first successful response, then pruned in place by initView.
     */
    private List<EcosystemBean> clubGroups;
    private EcosystemGroupAdapter adapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ecosystem);
        setTitle(ResourceUtil.getString(R.string.head_club_ecology));
        getData();
    }

    public void getData() {
        showProgress(HttpClient.getInstance(this).get(ApiUrls.ECOSYSTEM_LIST,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int code, String message) {
                        closeProgress();
                        ToastUtil.show(EcosystemActivity.this, ShareApi.extractErrorMessage(message));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        // parseClubs gives an empty list rather than null on bad JSON, so initView
                        // then returns early and nothing is shown.
                        clubGroups = EcosystemJsonParser.parseClubs(response.toString());
                        initView();
                    }
                }), false);
    }

    public void initView() {
        if (clubGroups == null || clubGroups.size() < 1) {
            return;
        }
        // 第一组总是保留：暂时把个数设为正数，过滤空分组后再恢复
        int count = clubGroups.get(0).ClubCount;
        if (clubGroups.get(0).ClubCount <= 0) {
            clubGroups.get(0).ClubCount = 1;
        }
        if (clubGroups != null && clubGroups.size() > 0) {
            Iterator<EcosystemBean> iterator = clubGroups.iterator();
            while (iterator.hasNext()) {
                EcosystemBean group = iterator.next();
                if (group.ClubCount <= 0 && group.MemberCount <= 0) {
                    // Removing through the iterator lets the list shrink during the loop without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        clubGroups.get(0).ClubCount = count;
        adapter = new EcosystemGroupAdapter(this, clubGroups);
        mListView.setAdapter(adapter);
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;

            default:
                break;
        }
    }
}
