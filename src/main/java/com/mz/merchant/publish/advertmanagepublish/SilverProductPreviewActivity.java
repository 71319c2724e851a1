/*
 * Shows a preview of one silver product. addViewIntoContent reads the product id from the intent,
 * finds the description fragment and starts one GET request. On success the response's Data is
 * parsed and showProductDetail fills the banner, prices, exchange-type tips, counts, merchant
 * block, description fragment and exchange addresses; on failure a retry view reloads. The
 * banner's auto-scroll follows the lifecycle: it starts after setup and on resume, and stops on
 * pause and destroy.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.banner.BannerBean;
import com.mz.platform.common.banner.BannerPagerAdapter;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.VipUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SilverProductPreviewActivity extends BaseActivity {

	/**
	 * Intent extra key for the product id, read as a long.
	 */
	public static final String PRODUCT_ID_KEY = "product_id_key";
	@ViewInject(R.id.is_cb_img)
	private ImageView mIsCb;
	@ViewInject(R.id.is_vip_img)
	private ImageView mIsVip;
	@ViewInject(R.id.shop_banner_point)
	private PointIndicateView mIndicate;
	@ViewInject(R.id.shop_banner)
	private ScrollerViewPager mScrollPager;
	@ViewInject(R.id.product_name)
	private TextView mProductName;
	@ViewInject(R.id.need_postage)
	private TextView mNeedPostage;
	@ViewInject(R.id.silver_price)
	private TextView mSilverPrice;
	@ViewInject(R.id.merchant_price)
	private TextView mMerchantPrice;
	@ViewInject(R.id.post_exchange_tip)
	private View mPostExchangeTip;
	@ViewInject(R.id.site_exchange_tip)
	private TextView mSiteExchangeTip;
	@ViewInject(R.id.available_exchange_num)
	private TextView mAvailableExchangeNum;
	@ViewInject(R.id.upcoming_product_num)
	private TextView mUpcomingProductNum;
	@ViewInject(R.id.exchanged_product_num)
	private TextView mExchangedProductNum;
	@ViewInject(R.id.merchant_icon)
	private ImageView mMerchantLogo;
	@ViewInject(R.id.merchant_name)
	private TextView mMerchantName;
	@ViewInject(R.id.product_merchant)
	private TextView mProductMerchant;
	@ViewInject(R.id.exchange_place_all)
	private LinearLayout mExchangePlaceAll;
	@ViewInject(R.id.exchange_place_container)
	private LinearLayout mExchangePlaceContainer;

	/**
	 * -1 means the intent carried no id; loadProductDetail then sends no request and the screen
	 * stays empty.
	 */
	private long productId = -1L;

	private ArrayList<BannerBean> bannerList;
	private SilverDesTabFragment desTabFragment;
	/**
	 * Set only by a successful showProductDetail; showExchangePlaces reads it and treats null as
	 * having no addresses.
	 */
	private SilverProductDetailBean productDetail;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_silver_product_preview);
		setRightDrawable(R.drawable.more_selector);
		// The more button is disabled as soon as it is set up.
		rightImage.setEnabled(false);

		productId = IntentUtil.getLongExtra(getIntent(), PRODUCT_ID_KEY, -1L);

		// Looked up after addView, so the inflated layout is already in place.
		desTabFragment = (SilverDesTabFragment) getSupportFragmentManager()
				.findFragmentById(R.id.product_des);

		loadProductDetail();
	}

	private void loadProductDetail() {
		// The -1 default skips the request when the intent had no id.
		if (productId != -1) {
			RequestParams params = new RequestParams();
			params.put("ProductCode", productId);
			// showProgress wraps the request. Both callbacks close the progress first, before any
			// other work.
			showProgress(HttpClient.getInstance(
					SilverProductPreviewActivity.this).get(
					ApiUrls.GET_SILVER_PRODUCT_DETAIL,
					params,
					new ResponseCallback<JSONObject>(
							SilverProductPreviewActivity.this) {
						@Override
						public void onSuccess(JSONObject arg0) {
							closeProgress();
							// The JSON object is turned back into a string for Gson. A null Data
							// leaves the screen as it was.
							SilverProductDetailBean bean = parseProductDetail(arg0
									.toString());
							if (bean != null) {
								showProductDetail(bean);
							}
						}

						@Override
						public void onFailure(int arg0, String arg1) {
							closeProgress();
							// The retry view calls loadProductDetail again with the same
							// productId.
							showFailedView(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadProductDetail();
								}
							});
						}
					}), false);
		}
	}

	private SilverProductDetailBean parseProductDetail(String data) {
		// serverBean starts as an empty wrapper, so a parse exception returns that wrapper's Data
		// instead of throwing.
		BaseResponseBean<SilverProductDetailBean> serverBean = new BaseResponseBean<SilverProductDetailBean>();
		try {
			Gson gson = new Gson();
			serverBean = gson
					.fromJson(data,
							new TypeToken<BaseResponseBean<SilverProductDetailBean>>() {
							}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverBean.Data;
	}

	private void showProductDetail(SilverProductDetailBean detail) {
		if (detail == null) {
			return;
		}
		productDetail = detail;

		setTitle(productDetail.Name);
		mProductName.setText(productDetail.Name);

		// Only a negative Postage hides the line. Zero or more is shown through mail_price, with
		// Postage and 2 passed to PriceFormatter.format.
		if (productDetail.Postage < 0) {
			mNeedPostage.setVisibility(View.GONE);
		} else {
			mNeedPostage
					.setText(ResourceUtil.getString(R.string.mail_price,
							PriceFormatter.format(productDetail.Postage, 2)));
			mNeedPostage.setVisibility(View.VISIBLE);
		}
		// 轮播图

		bannerList = new ArrayList<BannerBean>();
		// Each picture URL becomes one banner entry. With no pictures, setupBanner is skipped and
		// the pager gets no adapter.
		if (productDetail.Pictures != null) {
			for (PictureBean pictureBean : productDetail.Pictures) {
				BannerBean bannerBean = new BannerBean();
				bannerBean.Image = pictureBean.PictureUrl;
				bannerList.add(bannerBean);
			}
		}
		if (bannerList.size() > 0) {
			setupBanner(bannerList);
		}

		// 钱、商户
		mSilverPrice.setText(String.valueOf(detail.UnitIntegral));
		mMerchantPrice.setText(ResourceUtil.getString(
				R.string.product_detail_merchant_price,
				PriceFormatter.format(detail.UnitPrice, 2)));
		// 兑换方式

		mPostExchangeTip
				.setVisibility(detail.ExchangeType == 2
						|| detail.ExchangeType == 0 ? View.VISIBLE
						: View.GONE);
		mSiteExchangeTip
				.setVisibility(detail.ExchangeType == 1
						|| detail.ExchangeType == 0 ? View.VISIBLE
						: View.GONE);
		// 兑换数量

		mAvailableExchangeNum
				.setText(String.valueOf(productDetail.ExchangeableCount));
		mUpcomingProductNum.setText(String
				.valueOf(productDetail.RemainExchangeCount));
		mExchangedProductNum.setText(String
				.valueOf(productDetail.ExchangedCount));

		// 商户信息
		if (productDetail.EnterpriseInfo != null) {
			// The logo loads whenever EnterpriseInfo exists, even if its name is empty.
			ImageLoader.getInstance(this).displayImage(
					productDetail.EnterpriseInfo.LogoUrl,
					mMerchantLogo,
					BitmapHelper.buildOptionsForStyle(3008));

			// Name, VIP level, merchant line and the IsCb badge are set only for a non-empty
			// merchant name.
			if (!TextUtils.isEmpty(productDetail.EnterpriseInfo.Name)) {
				mMerchantName.setText(productDetail.EnterpriseInfo.Name);
				VipUtil.showVipLevel(productDetail.EnterpriseInfo.OrgVipLevel,
						mMerchantName, mIsVip);
				mProductMerchant.setText(ResourceUtil
						.getString(R.string.product_detail_merchant)
						+ productDetail.EnterpriseInfo.Name);
				if (productDetail.EnterpriseInfo.IsCb) {
					mIsCb.setVisibility(View.VISIBLE);
				} else {
					mIsCb.setVisibility(View.GONE);
				}
			}
		}
		// 详情
		desTabFragment.setDetailInfo(productDetail);
		// 兑换地点
		showExchangePlaces();
	}

	private void setupBanner(final ArrayList<BannerBean> datalist) {
		if (datalist == null || datalist.size() < 1) {
			return;
		}
		// The pager gets a banner adapter, and the indicator is bound with the page count and
		// start index 0. Its page listener methods are all empty.
		mScrollPager.setAdapter(new BannerPagerAdapter(this, datalist,
				3011));// 适配器
		mIndicate.bindViewPager(mScrollPager, datalist.size(),
				0, true,
				new PointIndicateView.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		// Started once the adapter is set. onResume starts it again, and onPause and onDestroy
		// stop it, each with only a null check on the pager.
		mScrollPager.startAutoScroll();

	}

	@OnClick({ R.id.left_view, R.id.right_view })
	public void onClick(View view) {
		// right_view is listed in the annotation but falls to default and does nothing.
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mScrollPager != null) {
			mScrollPager.stopAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mScrollPager != null) {
			mScrollPager.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mScrollPager != null) {
			mScrollPager.startAutoScroll();
		}
	}

	// ----------------------
	// 兑换信息展示
	// ----------------------

	// 增加兑换标签和兑换地址
	private void showExchangePlaces() {
		// 增加兑换标签
		if (productDetail == null
				|| productDetail.ProductExchangeAddress == null
				|| productDetail.ProductExchangeAddress.size() <= 0) {
			// With no addresses, the whole exchange-place section is hidden.
			mExchangePlaceAll.setVisibility(View.GONE);
			return;
		}
		int size = productDetail.ProductExchangeAddress.size();
		// A divider goes before each entry whose index is above 0, and null entries are skipped
		// without a row.
		for (int i = 0; i < size; i++) {
			ExchangePlaceBean tempData = productDetail.ProductExchangeAddress
					.get(i);
			if (tempData == null) {
				continue;
			}
			// -------------------------
			// 兑换地址与分割线
			// -------------------------

			if (i != 0) {
				// 增加分割线
				View lineLL = View.inflate(this,
						R.layout.layout_exchange_place_divider, null);
				mExchangePlaceContainer.addView(lineLL);
			}

			// 增加兑换地址
			View placeLL = View.inflate(this,
					R.layout.layout_exchange_place_info, null);
			((TextView) placeLL.findViewById(R.id.tel_number))
					.setText(tempData.Tel);
			((ImageView) placeLL.findViewById(R.id.location)).setEnabled(false);
			((ImageView) placeLL.findViewById(R.id.tel)).setEnabled(false);
			((TextView) placeLL
					.findViewById(R.id.tv_step_two_silver_follow_me))
					.setText(tempData.LocationName);
			((TextView) placeLL.findViewById(R.id.exchange_time))
					.setText(formatExchangeTime(tempData));

			// Each address row shows phone, location name and the formatted days and hours, with
			// its location and phone icons disabled.
			mExchangePlaceContainer.addView(placeLL);
		}
	}

	private String formatExchangeTime(ExchangePlaceBean place) {
		// Day numbers 1 to 7 map to Monday through Sunday and are joined with commas, then a space
		// and ExchangeTime follow. For example, days [1, 3] give the Monday name, a comma, the
		// Wednesday name, a space, then ExchangeTime.
		String result = "";
		if (place.ExchangeDay != null) {
			try {
				List<Integer> exchangeDay = place.ExchangeDay;
				String[] exchangeDayNames = new String[exchangeDay.size()];
				for (int i = 0; i < exchangeDay.size(); i++) {
					switch (exchangeDay.get(i)) {
					case 1:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.monday);
						break;
					case 2:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.tuesday);
						break;
					case 3:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.wendnesday);
						break;
					case 4:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.thursday);
						break;
					case 5:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.firday);
						break;
					case 6:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.saturday);
						break;
					case 7:
						exchangeDayNames[i] = ResourceUtil
								.getString(R.string.sunday);
						break;
					}
				}

				for (int i = 0; i < exchangeDayNames.length; i++) {
					result += exchangeDayNames[i];
					if (i < exchangeDayNames.length - 1) {
						result += ",";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The space is added only when day names exist, so a place with no days gets ExchangeTime
		// alone.
		if (!TextUtils.isEmpty(result)) {
			result += " ";
		}
		result += place.ExchangeTime;
		return result;
	}
}
