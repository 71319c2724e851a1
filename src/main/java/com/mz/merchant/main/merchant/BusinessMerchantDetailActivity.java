/*
 * Shows a merchant's header and detail figures. The header comes from the extras that
 * BusinessDetailOnlineActivity sends, and the figures from a ShopApi.getMerchantOnline request.
 * initData reads the extras, fills the header and starts loadDetail. On success, loadDetail parses
 * the reply into detailBean, and bindDetail copies its counters, text and formatted opening time
 * into the views.
 */
package com.mz.merchant.main.merchant;

import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CommonHeaderView;

import org.json.JSONObject;

public class BusinessMerchantDetailActivity extends BaseActivity {

	@ViewInject(R.id.merchant_header)
	private CommonHeaderView mMerchantHeader;

	@ViewInject(R.id.user_browsing)
	private TextView tvWatch;
	@ViewInject(R.id.free_exchange)
	private TextView tvExchange;
	@ViewInject(R.id.play_advertising)
	private TextView tvAdvert;
	@ViewInject(R.id.cumulative_sales_volume)
	private TextView tvSales;
	@ViewInject(R.id.put_red_packet)
	private TextView tvRedPacket;
	@ViewInject(R.id.speed_delivery_goods)
	private TextView tvSendDelivery;

	@ViewInject(R.id.shop_introduce)
	private TextView mShopInterduce;
	@ViewInject(R.id.area)
	private TextView mArea;
	@ViewInject(R.id.set_up_time)
	private TextView mTime;

	private long enterpriseId;
	private String merchantUrl;
	private int merchantLevel;
	private String merchantName;
	private int followCount;
	private int followState;
	private BusinessMerchantDetailBean detailBean;

	private void initData() {
		// A missing id defaults to -1 here, unlike the 0 default in BusinessDetailOnlineActivity.
		// The -1 is still sent in the request.
		enterpriseId = IntentUtil.getLongExtra(getIntent(), BusinessDetailOnlineActivity.ORG_CODE, -1L);
		merchantUrl = getIntent().getStringExtra(BusinessDetailOnlineActivity.MERCHANT_URL); // 企业头像
		merchantLevel = getIntent().getIntExtra(BusinessDetailOnlineActivity.MERCHANT_LEVEL, 0); // 企业等级
		merchantName = getIntent().getStringExtra(BusinessDetailOnlineActivity.MERCHANT_NAME); // 企业名称
		followCount = getIntent().getIntExtra(BusinessDetailOnlineActivity.MERCHANT_FOLLOW_COUNT, 0); // 企业关注人数
		followState = getIntent().getIntExtra(BusinessDetailOnlineActivity.MERCAHNT_FOLLOW_STATUE, 0); // 企业关注状态
		// setupHeader applies the same label again. Only 0 means not followed.
		if (followState == 0) {
			mMerchantHeader.setFollowState(R.string.focus_merchant);
		} else {
			mMerchantHeader.setFollowState(R.string.advert_watch_ad_detail_faved);
		}
		setupHeader();
		loadDetail();
	}

	private void setupHeader() {
		mMerchantHeader.setLeftTopIconListener(new CommonHeaderView.OnLeftTopIconClickListener() {
			@Override
			public void onLeftTopIconClick() {
				finish();
			}
		});
		mMerchantHeader.setMerchantLogo(merchantUrl);
		mMerchantHeader.setMerchantVipIcon(merchantLevel);
		mMerchantHeader.setMerchantName(merchantName);
		mMerchantHeader.setFollowCount(followCount);
		if (followState == 0) {
			mMerchantHeader.setFollowState(R.string.focus_merchant);
		} else {
			mMerchantHeader.setFollowState(R.string.advert_watch_ad_detail_faved);
		}

	}

	// 商家详情
	private void loadDetail() {
		// The progress indicator shown here is closed on both success and failure.
		showProgress(ShopApi.getMerchantOnline(this, enterpriseId, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int errorCode, String errorString) {
				closeProgress();
				// The failed view's retry runs the whole request again, as many times as the user
				// taps.
				showFailedView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadDetail();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				detailBean = ShopApi.parseMerchantDetail(object.toString());
				// A reply that parses to null leaves every detail view at its layout default.
				if (detailBean != null) {
					bindDetail();
				}
			}
		}), false);
	}

	private void bindDetail() {
		// Counters are shown as plain decimal numbers.
		tvWatch.setText(String.valueOf(detailBean.UserLookNum));
		tvExchange.setText(String.valueOf(detailBean.FreeExchangeNum));
		tvAdvert.setText(String.valueOf(detailBean.PlayAdvertNum));
		tvRedPacket.setText(String.valueOf(detailBean.RedBagNum));
		tvSales.setText(String.valueOf(detailBean.SaleNum));
		tvSendDelivery.setText(String.valueOf(detailBean.FastNum));
		mShopInterduce.setText(detailBean.Comment);
		mArea.setText(detailBean.Address);
		// OpenShopTime is reparsed from the 'T'-separated pattern and shown with a space between
		// date and time.
		mTime.setText(DateFormatter.format(detailBean.OpenShopTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_business_merchant_detail);
		setHeadVisible(false);
		initData();
	}
}
