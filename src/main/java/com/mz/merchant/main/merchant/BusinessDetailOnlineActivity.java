/*
 * Shows a shop's header and a grid of that shop's products. The values that build the header
 * arrive as Intent extras under the public key constants. initData reads them, fills the
 * CommonHeaderView and then builds the product request for the grid. Tapping either detail view
 * forwards the same values, under the same keys, to BusinessMerchantDetailActivity, which reads
 * them back through these constants.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CommonHeaderView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetailOnlineActivity extends BaseActivity {
	public static final String ORG_CODE = "enterprise_id";
	public static final String MERCHANT_URL = "merchant_url";
	public static final String MERCHANT_LEVEL = "merchant_level";
	/**
	 * The key string and constant name stay as spelled, because BusinessMerchantDetailActivity
	 * reads the follow state through this same constant.
	 */
	public static final String MERCAHNT_FOLLOW_STATUE = "merchant_follow_statue";
	public static final String MERCHANT_NAME = "merchant_name";
	public static final String MERCHANT_FOLLOW_COUNT = "merchant_follow_count";

	@ViewInject(R.id.merchant_back)
	private CommonHeaderView mMerchantHeader;
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshGridView mGridView;

	private int followStatus;
	private String merchantUrl;
	private int merchantLevel;
	private String merchantName;
	private int followCount;
	private long enterpriseId;
	private List<Integer> cateIds = new ArrayList<>();
	private List<Integer> subCateIds = new ArrayList<>();
	private RecommendProductGrid mAdapter;
	/**
	 * These filter values and the empty category lists are sent as they are. Nothing in this class
	 * changes them, so the grid is always filtered only by ShopId.
	 */
	private int searchType = 1;
	private int buyType = 0;
	private int serveType = 0;
	private int shipCity = 0;

	/**
	 * Reads all extras before setupHeader and setupGrid, which use them. A missing shop id
	 * becomes 0 and is still sent as ShopId.
	 */
	private void initData() {
		enterpriseId = IntentUtil.getLongExtra(getIntent(), ORG_CODE, 0L);
		merchantUrl = getIntent().getStringExtra(MERCHANT_URL);
		merchantLevel = getIntent().getIntExtra(MERCHANT_LEVEL, 0);
		merchantName = getIntent().getStringExtra(MERCHANT_NAME);
		followCount = getIntent().getIntExtra(MERCHANT_FOLLOW_COUNT, 0);
		followStatus = getIntent().getIntExtra(MERCAHNT_FOLLOW_STATUE, 0);
		setupHeader();
		setupGrid();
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
		// Only 0 shows the follow label. Any other value, such as 1 or -1, shows the
		// already-followed label.
		if (followStatus == 0) {
			mMerchantHeader.setFollowState(R.string.focus_merchant);
		} else {
			mMerchantHeader.setFollowState(R.string.advert_watch_ad_detail_faved);
		}
	}

	private void setupGrid() {
		RequestParams params = new RequestParams();
		// The parameters are rebuilt on every call from the current fields, so a reload always
		// sends the latest enterpriseId and filters.
		params.put("Keyword", "");
		params.put("ShopId", enterpriseId);
		params.put("CateId", cateIds);
		params.put("SubCateId", subCateIds);
		params.put("BuyType", buyType);
		params.put("ServeType", serveType);
		params.put("SearchType", searchType);
		params.put("ShipCity", shipCity);
		params.put("postReq", true);
		// The first call creates the RecommendProductGrid with the product list URL. Later calls
		// keep the same adapter and reload it with fresh parameters. The adapter is set on the
		// grid again in both cases.
		if (mAdapter == null) {
			mAdapter = new RecommendProductGrid(this, mGridView, ApiUrls.SHOP_PRODUCT_LIST, params);
		} else {
			mAdapter.reload(ApiUrls.SHOP_PRODUCT_LIST, params);
		}
		mGridView.setAdapter(mAdapter);
	}

	@OnClick({ 2131297241, 2131296552, 2131296553, 2131296554, 2131296555 })
	private void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_view:// 返回
			finish();
			break;
		// Both detail views lead to the same screen. Every header value goes with it, so that
		// screen can fill its header without fetching it again.
		case R.id.business_detail:
		case R.id.business_merchant_detail:
			intent = new Intent(this, BusinessMerchantDetailActivity.class);
			intent.putExtra(ORG_CODE, enterpriseId);
			intent.putExtra(MERCHANT_NAME, merchantName);
			intent.putExtra(MERCHANT_URL, merchantUrl);
			intent.putExtra(MERCHANT_FOLLOW_COUNT, followCount);
			intent.putExtra(MERCHANT_LEVEL, merchantLevel);
			intent.putExtra(MERCAHNT_FOLLOW_STATUE, followStatus);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void addViewIntoContent() {
		// The layout is added before initData because initData writes into mMerchantHeader and
		// mGridView from this layout. The base header is hidden in favour of the CommonHeaderView.
		addView(R.layout.activity_business_merchant);
		setHeadVisible(false);
		initData();
	}

}
