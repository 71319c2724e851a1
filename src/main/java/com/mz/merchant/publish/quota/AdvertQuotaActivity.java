/*
 * Quota home screen. It reads the shop list extra, loads the quota and shows the balance and play
 * count with no decimals. Buttons open the buy screen, the product activation screen, the detail
 * and activation-record lists, or the explanation page. When the buy screen (1245) or the
 * activation screen returns RESULT_OK, the quota is reloaded so the shown numbers follow the
 * change.
 */
package com.mz.merchant.publish.quota;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AdvertQuotaActivity extends BaseActivity {

	/**
	 * Extra key that both this screen and AdvertProductActivity use to pass the current quota to
	 * BuyAdvertQuotaActivity.
	 */
	public static final String ADVERT_LIMIT_LOST = "advert_limit_lost";
	public static final String BUY_ADVERT_LIMIT = "buy_advert_limit";
	/**
	 * Request code for AdvertProductActivity, matched in onActivityResult next to 1245.
	 */
	public static final int ACTIVATION_ADVERT_LIMIT_COUNT = 9586;

	/**
	 * Null until a quota load succeeds and parses; showQuota and the buy button depend on it.
	 */
	private AdvertLimitBean quotaInfo;
	private List<GoodsHomeBean> shopList;

	@ViewInject(R.id.product_price)
	private TextView mProductQuota;
	@ViewInject(R.id.play_count)
	private TextView mPlayCount;


	private void readExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		shopList = (List<GoodsHomeBean>) intent.getSerializableExtra("key_shop_list");
	}

	private void loadQuota() {
		showProgress(AdvertQuotaApi.getQuotaList(this, new ResponseCallback<JSONObject>(
				AdvertQuotaActivity.this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				quotaInfo = AdvertQuotaApi.parseAdvertLimit(response.toString());
				if(quotaInfo != null){
					showQuota();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				closeProgress();
				ToastUtil.show(AdvertQuotaActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}
		}),false);
	}

	/**
	 * Must run only with a non-null quotaInfo; loadQuota checks this before calling it.
	 */
	private void showQuota() {
		mProductQuota.setText(PriceFormatter.format(quotaInfo.Quota, 0, false));
		mPlayCount.setText(PriceFormatter.format(quotaInfo.PlayTimes, 0, false));
	}

	@OnClick({R.id.left_view, R.id.right_view, R.id.transaction_detail, R.id.activation_record,
			R.id.buy_quota, R.id.activation_quota})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.buy_quota:
				Intent intent = new Intent(AdvertQuotaActivity.this,BuyAdvertQuotaActivity.class);
				// quotaInfo is set only after the quota request has succeeded and parsed; before
				// that the buy screen reads the missing extra as 0.
				if (quotaInfo != null) {
					intent.putExtra(ADVERT_LIMIT_LOST, quotaInfo.Quota);
				}
				startActivityForResult(intent, 1245);
				break;

			case R.id.activation_quota:
				Intent intent2 = new Intent(AdvertQuotaActivity.this,AdvertProductActivity.class);
				// Passes the shop list on as is; it is null when the extras had none.
				intent2.putExtra("key_shop_list", (Serializable)shopList);
				startActivityForResult(intent2, ACTIVATION_ADVERT_LIMIT_COUNT);
				break;

			case R.id.transaction_detail:
				Intent intent3 = new Intent(AdvertQuotaActivity.this,AdvertQuotaDetailActivity.class);
				// Started without a result, so coming back from the detail or record lists does
				// not reload the quota.
				startActivity(intent3);
				break;

			case R.id.activation_record:
				startActivity(new Intent(AdvertQuotaActivity.this,ActivationRecordActivity.class));
				break;


			case R.id.right_view:
				startActivity(new Intent(this,WebViewActivity.class).putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.ADVERT_QUOTA_ILLUSTRATION));
				break;
			case R.id.left_view:
				finish();
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_advert_quota);
		setRightTxt(R.string.illustration);
		setTitle(R.string.advert_quota_title);

		readExtras();
		loadQuota();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results leave the shown numbers unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1245:
				case ACTIVATION_ADVERT_LIMIT_COUNT:
					loadQuota();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
