/*
 * Hub screen for advert publishing that shows two counts from the server and sends taps on its
 * menu items to the matching management screens. Each onResume calls loadCounts, so the counts are
 * fetched again whenever the screen returns to the foreground. The request key is registered
 * through addRequestKey on the base activity. The response is parsed into a SnapBean and written
 * to the two labels by updateCounts, which also stores the red packet count in redbagCount.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.merchant.publish.advertmgr.create.AdvertApiHelper;
import com.mz.merchant.publish.quota.AdvertProductActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 功能：投放推广
 *
 */
public class AdvertManagerActivity extends BaseActivity {
    @ViewInject(R.id.tv_remain_redpacket_count)
    private TextView mTvRemainNumber;
    @ViewInject(R.id.tv_playtimes_count)
    private TextView mTvPlaytimesNumber;
    /**
     * Last red packet count received; updateCounts keeps it in step with the remaining-count
     * label.
     */
    private int redbagCount;

    private void updateCounts(SnapBean bean) {
        // A response that parses to null leaves both labels and redbagCount as they were.
        if (bean == null) return;
        redbagCount = bean.RedbagCount;
        mTvRemainNumber.setText(ResourceUtil.getString(R.string.advert_buy_article, bean.RedbagCount));
        // AdvertLimit is cast to long before it is formatted into the play-times string.
        mTvPlaytimesNumber.setText(ResourceUtil.getString(R.string.advert_buy_playtimes, (long) bean.AdvertLimit));
    }

    private void loadCounts() {
        addRequestKey(AdvertApiHelper.requestAdvertList(this, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject json) {
                SnapBean bean = AdvertApiHelper.parseSnap(json.toString());
                updateCounts(bean);
            }

            @Override
            public void onFailure(int eCode, String eMessage) {
            }
        }));
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_publish_advert_manage);
        setTitle(R.string.advert_manage_title);
        setRightTxt(R.string.illustration);
    }

    @OnClick({ R.id.silver_manage_add, R.id.silver_manage_draft_box, R.id.silver_advert_list_item,
            R.id.put_silver_list_item, R.id.playtimes_list_item, R.id.put_redpacket_list_item, R.id.manage_templates_item, R.id.manage_bidding_item,
            R.id.left_view, R.id.right_view })
    public void onClick(View v) {
        // Stays null in the left_view branch, which finishes the screen instead, so the check
        // below starts an activity only for the other branches.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.silver_manage_add:// 新增银币投放
                // Same extras as the empty-list button in AdvertListFragment, so both entry points
                // open the add screen in the same mode.
                intent = new Intent(this, AdvertAddActivity.class).putExtra("add_type", 0)
                        .putExtra("throw_type", 100);
                break;
            case R.id.silver_manage_draft_box:// 广告草稿
                intent = new Intent(this, DraftBoxActivity.class);
                break;
            case R.id.silver_advert_list_item:// 银币投放
                intent = new Intent(this, com.mz.merchant.publish.advertmgr.AdvertListActivity.class);
                break;
            case R.id.put_silver_list_item:// 推广投放
                intent = new Intent(this, SilverThrowListActivity.class);
                break;
            case R.id.playtimes_list_item:// 推广次数
                intent = new Intent(this, AdvertProductActivity.class);
                break;
            case R.id.put_redpacket_list_item:// 红包投放
                intent = new Intent(this, RedpacketThrowListActivity.class);
                break;
            case R.id.manage_templates_item:// 模板管理
                intent = new Intent(this, TemplateManagmentActivity.class).putExtra("look_type", 10);
                break;
            case R.id.manage_bidding_item:// 高价竞标
                intent = new Intent(this, BiddingAdvertManagerActivity.class);
                break;
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                intent = new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.ADVERT_MANAGE_HELP);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than only at creation refreshes the counts after the user comes
        // back from any of the screens opened in onClick.
        loadCounts();
    }
}
