/*
 * Lists the clubs of one area. The area code and name arrive as intent extras, and getData sends
 * the code to ApiUrls.ECOSYSTEM_AREA_CLUBS. The parsed EcosystemAreaBean list then drives
 * EcosystemAreaAdapter, and an empty or unparseable response swaps the list for a no-data text.
 * Tapping a row opens EcosystemClubDetailActivity with that club's code.
 */
package com.mz.merchant.club.ecosystem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

/**
 * 某地区「创客生态」列表
 */
public class EcosystemAreaActivity extends BaseActivity {
    /**
     * Extra keys used by callers such as EcosystemGroupAdapter; AREA_CODE is also the request
     * parameter name in getData.
     */
    public static final String AREA_CODE = "AreaCode";
    public static final String AREA_NAME = "AreaName";

    @ViewInject(R.id.ecosystem_list)
    private ListView mListView;
    @ViewInject(R.id.ecosystem_list_no_data)
    private TextView mNoData;

    private List<EcosystemAreaBean> areas;
    private EcosystemAreaAdapter adapter;
    private long areaCode;//地区编号
    private String areaName;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ecosystem);
        if (getIntent() != null) {
            // A missing extra leaves the code at 0, and that 0 is still sent to the server.
            areaCode = getIntent().getLongExtra(AREA_CODE, 0);
            areaName = getIntent().getStringExtra(AREA_NAME);
        }

        if (!TextUtils.isEmpty(areaName)) {
            setTitle(areaName);
        }
        getData();
    }

    public void getData() {
        RequestParams params = new RequestParams();
        params.put(AREA_CODE, areaCode);

        showProgress(HttpClient.getInstance(this).get(ApiUrls.ECOSYSTEM_AREA_CLUBS, params,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int code, String message) {
                        closeProgress();
                        ToastUtil.show(EcosystemAreaActivity.this, ShareApi.extractErrorMessage(message));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        // Never null: parse failures give an empty list, which initView shows as
                        // the no-data state.
                        areas = EcosystemJsonParser.parseAreas(response.toString());
                        initView();
                    }
                }), false);
    }

    public void initView() {
        if (areas == null || areas.size() < 1) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            return;
        }
        // Both views are set in each branch, so the screen is right whichever visibility the
        // layout starts with.
        mListView.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        adapter = new EcosystemAreaAdapter(this, areas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EcosystemAreaActivity.this, EcosystemClubDetailActivity.class);
                // position indexes areas directly, which matches the rows because
                // EcosystemAreaAdapter shows this same list in the same order and no header rows
                // are added here.
                intent.putExtra(EcosystemClubDetailActivity.CLUB_CODE, areas.get(position).ClubCode);
                startActivity(intent);
            }
        });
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
