/*
 * Clerk management screen. A swipe-enabled pull-to-refresh list is filled by ClerkAdapter from the
 * clerk list url. The right-hand title button opens AddClerkActivity for a result, and swiping a
 * row posts its StaffId to the delete url. When the add screen returns result code -1 the adapter
 * refreshes, so a new clerk appears without leaving this screen.
 */
package com.mz.merchant.main.clerk;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

/**
 * 店员管理
 */
public class ClerkManagementActivity extends BaseActivity {

    @ViewInject(R.id.add_clerk_list)
    private PullToRefreshSwipeListView mListView;
    /**
     * Passed to startActivityForResult; onActivityResult reacts to the result code alone, since
     * this is the only screen started for a result here.
     */
    private final int requestCode=900;
    private ClerkAdapter clerkAdapter;

    @OnClick({R.id.left_view, R.id.right_view})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view://添加员工
                startActivityForResult(new Intent(this,AddClerkActivity.class),requestCode);
                break;
            default:
                break;
        }
    }
//删除员工
    private void removeClerk(long staffId){
        RequestParams params=new RequestParams();
        params.put("StaffId",staffId);
        // Both callbacks only close the progress dialog; the list is not reloaded here on either
        // outcome.
        String requestTag = HttpClient.getInstance(this).post(ApiUrls.DELETE_CLERK, params, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String responseContent) {
                closeProgress();
            }

            @Override
            public void onSuccess(JSONObject result) {
                closeProgress();

            }
        });
        showProgress(requestTag, false);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_clerk_management);
        setTitle(R.string.clerk_management);
        setRightTxt(R.string.add_clerk);
        mListView.setSwipeEnabled(true);
        clerkAdapter = new ClerkAdapter(this,mListView, ApiUrls.CLERK_LIST,null);
        // Empty-state icon, colour and text for the adapter to show when no clerks come back.
        clerkAdapter.setEmptyIcon(R.drawable.uncommitted_qualification);
        clerkAdapter.setEmptyColor(Color.WHITE);
        clerkAdapter.setEmptyText(R.string.no_clerk_tip);
        mListView.setAdapter(clerkAdapter);
        clerkAdapter.setOnItemDeleteListener(new PullToRefreshAdapter.OnItemDeleteListener() {
            @Override
            public boolean onItemDelete(int position) {
                // getItem returns the ClerkInfoBean that parseResponse supplied; the listener
                // returns true right after sending the request, without waiting for the reply.
                removeClerk(((ClerkInfoBean) clerkAdapter.getItem(position)).StaffId);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, set by AddClerkActivity after a successful add; the null check covers a
        // result arriving before the adapter exists.
        if(-1==resultCode && null!=clerkAdapter){
            clerkAdapter.refresh();
        }
    }
}
