/*
 * Home screen for publishing and managing silver adverts. It shows two unread-count badges, filled
 * from SilverManageApi.loadAdvertStatus once when the content view is added. Taps are routed to
 * the advert manager, the silver goods manager, the seconds goods manager or a web page of
 * instructions. A failed status request is ignored, leaving the badges as the layout first shows
 * them.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.AdvertManagerActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedCountView;

import org.json.JSONObject;

/**
 * 发布及管理银兑广告
 * 
 *
 */
public class SilverAdvertPublishAndManageHomeActivity extends BaseActivity {

	@ViewInject(R.id.silver_advert_manage_layout_message_num)
	private RoundedCountView mTvSilverAdvertNum;

	@ViewInject(R.id.silver_goods_manage_layout_message_num)
	private RoundedCountView mTvSilverGoodNum;

	@OnClick({ R.id.left_view, R.id.silver_goods_manage_layout,
			R.id.silver_advert_manage_layout,
			R.id.seconds_exchange_goods_manage_layout,
			R.id.silver_advert_publish_manage_illustration_layout })
	private void onClick(View view) {
		// Each tapped item sets intent, and a single startActivity after the switch launches it;
		// back finishes the page instead and leaves intent null.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.silver_advert_publish_manage_illustration_layout:
			intent = new Intent(this, WebViewActivity.class);
			// The page to open is chosen by a key that WebViewActivity reads, not by a URL passed
			// here.
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY,
					WebUrls.SILVER_ADVERT_ILLUSTRATION);
			break;
		case R.id.left_view:
			finish();
			break;
		case R.id.silver_advert_manage_layout:
			intent = new Intent(this, AdvertManagerActivity.class);
			break;
		case R.id.silver_goods_manage_layout:
			intent = new Intent(this, SilverExchangeGoodManageActivity.class);
			break;
		case R.id.seconds_exchange_goods_manage_layout:
			intent = new Intent(this, SecExchangeGoodManageActivity.class);
			break;

		default:
			break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_silver_advert_publish_manage);
		setTitle(R.string.silver_advert_publish_manage_title);
		loadUnreadCounts();
	}

	private void loadUnreadCounts() {
		SilverManageApi.loadAdvertStatus(this,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject data) {
						// The JSON object is turned back into a string for the parser, which
						// yields the advert and product counts.
						SilverAdvertUnreadBean unreadBean = SilverManageApi
								.parseAdvertUnread(data.toString());
						showUnreadCounts(unreadBean);
					}

					@Override
					public void onFailure(int errorCode, String msg) {
					}
				});
	}

	private void showUnreadCounts(SilverAdvertUnreadBean unreadBean) {
		mTvSilverAdvertNum.setText(unreadBean.AdvertCount);
		mTvSilverGoodNum.setText(unreadBean.ProductCount);
	}
}
