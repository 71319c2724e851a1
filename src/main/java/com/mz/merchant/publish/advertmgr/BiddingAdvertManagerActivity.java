/*
 * Menu screen for high-price bidding adverts. Each of its four click targets maps to one action:
 * the back button finishes the screen, the right title view opens the bidding help page in
 * WebViewActivity, and the two items open HotBiddingActivity and MyBiddingActivity.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.publish.bidding.HotBiddingActivity;
import com.mz.merchant.publish.bidding.MyBiddingActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.view.OnClick;

/**
 * 高价竞价广告管理界面
 */

public class BiddingAdvertManagerActivity extends BaseActivity {

    /**
     * The help page is picked by passing WebUrls.BIDDING_ADVERT_HELP under
     * WebViewActivity.WEB_TYPE_KEY.
     */
    private void openHelp() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.BIDDING_ADVERT_HELP);
        startActivity(intent);
    }

    private void openHotBidding() {
        Intent intent = new Intent(this, HotBiddingActivity.class);
        startActivity(intent);
    }

    private void openMyBidding() {
        Intent intent = new Intent(this, MyBiddingActivity.class);
        startActivity(intent);
    }

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.bidding_advert_title);
        setRightTxt(R.string.illustration);
        addView(R.layout.activity_bidding_advert);
    }

    /**
     * Only the ids listed in the annotation reach this method, and each has its own case in the
     * switch.
     */
    @OnClick({ R.id.left_view, R.id.right_view, R.id.manage_bidding_hot_item, R.id.manage_bidding_mine_item })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                openHelp();
                break;
            case R.id.manage_bidding_hot_item:
                openHotBidding();
                break;
            case R.id.manage_bidding_mine_item:
                openMyBidding();
                break;
        }
    }

}
