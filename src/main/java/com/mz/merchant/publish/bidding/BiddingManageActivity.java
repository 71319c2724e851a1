/*
 * Shows the bidding management menu and routes taps. The back view closes the screen. The two rows
 * open HotBiddingActivity or MyBiddingActivity. The right view opens WebViewActivity with the
 * bidding-illustration page key. onClick builds at most one Intent and starts it only when a row
 * or the right view chose one.
 */
package com.mz.merchant.publish.bidding;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

/**
 * 类描述：出价管理
 */
public class BiddingManageActivity extends BaseActivity {


    @ViewInject(R.id.bidding_manage_my)
    private RelativeLayout mMy;

    @ViewInject(R.id.bidding_manage_hot)
    private RelativeLayout mHot;

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.bidding_manage_title);
        setRightTxt(R.string.illustration);
        addView(R.layout.activity_publish_bidding_manage);
    }

    @OnClick({R.id.left_view, R.id.bidding_manage_my, R.id.right_view, R.id.bidding_manage_hot })
    public void onClick(View v) {
        // Stays null for the back view and for any other id, so the null check below starts
        // nothing in those cases.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left_view:
                this.finish();
                break;
            case R.id.bidding_manage_hot:
                intent = new Intent(BiddingManageActivity.this,
                        HotBiddingActivity.class);
                break;
            case R.id.bidding_manage_my:
                intent = new Intent(BiddingManageActivity.this,
                        MyBiddingActivity.class);
                break;
            case R.id.right_view:
                intent = new Intent(BiddingManageActivity.this,
                        WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.BIDDING_ILLUSTRATION);
                break;
            default:
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity directly and returns false without passing the event to
        // the superclass. Every other key goes to BaseActivity's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
