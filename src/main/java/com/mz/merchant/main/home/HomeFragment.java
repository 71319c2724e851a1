/*
 * Drives the merchant home screen: it fetches the merchant's shops and the home summary, shows the
 * figures, and routes taps to the matching screens. On each resume, when a user with
 * EnterpriseStatus 4 is set, loadShopsAndHome fetches the goods summary under a progress indicator
 * and only then requests the home data. A pull-to-refresh works the other way round, requesting
 * home data first and fetching shops afterwards. The whole shop list is kept in shopList and split
 * by ShopType into mail and city lists. The click handler checks these lists to choose between
 * opening a screen and showing a dialog that asks the merchant to open a business.
 */
package com.mz.merchant.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.cash.CashHomeActivity;
import com.mz.merchant.main.clerk.ClerkManagementActivity;
import com.mz.merchant.main.gold.GoldMainActivity;
import com.mz.merchant.main.gold.TransferGoldActivity;
import com.mz.merchant.main.goods.GoodsHomeActivity;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.merchant.main.goods.GoodsListActivity;
import com.mz.merchant.main.goods.GoodsRequests;
import com.mz.merchant.main.merchant.MerchantMainActivity;
import com.mz.merchant.main.merchant.MerchantMainNullActivity;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.merchant.main.order.OrderManagementActivity;
import com.mz.merchant.main.order.city.CityActivity;
import com.mz.merchant.main.order.mail.MailActivity;
import com.mz.merchant.main.profit.MonthProfitActivity;
import com.mz.merchant.main.profit.ToDayProfitActivity;
import com.mz.merchant.publish.advertmgr.AdvertManagerActivity;
import com.mz.merchant.publish.advertmgr.RedpacketThrowListActivity;
import com.mz.merchant.publish.advertmgr.SilverThrowListActivity;
import com.mz.merchant.publish.bidding.BiddingManageActivity;
import com.mz.merchant.publish.consult.MerchantConsultMainActiviy;
import com.mz.merchant.publish.quota.AdvertQuotaActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.RoundedCountView;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment {
	public static final int MERCHANT_STATUE = 104;
	
	@ViewInject(R.id.total_price)
	private TextView mTotalAmount;//月收入
	
	@ViewInject(R.id.today_price)
	private TextView mTodayPrice;//今日收入
	
	@ViewInject(R.id.estimate_price)
	private TextView mEstimatePrice;//预计收入
	
	@ViewInject(R.id.amount)
	private TextView mAmount;//现金 余额
	
	@ViewInject(R.id.gold)
	private TextView mGold;//元宝余额

	@ViewInject(R.id.advert_quota)
	private TextView mAdvertGold;//广告额度

	@ViewInject(R.id.merchant_head)
	private RoundedImageView mMerchantLogo;
	
	@ViewInject(R.id.scroll_view)
	private PullToRefreshScrollView mScroller;
	
	/**
	 * Last successfully parsed home response; kept when a later parse returns null.
	 */
	private HomeBean homeData;
	
	@ViewInject(R.id.message_count_mail)
	private RoundedCountView mMessageCountMail;
	
	@ViewInject(R.id.customer_consulting_count)
	private RoundedCountView mMessageCountConsult;
	
	@ViewInject(R.id.message_center_count)
	private RoundedCountView mMessageCountMessageCenter;
	
	@ViewInject(R.id.message_count_city)
	private RoundedCountView mMessageCountCity;
	
	private List<GoodsHomeBean> mailShops = null;
	private List<GoodsHomeBean> cityShops = null;
	/**
	 * Null until the first summary succeeds, so taps before then take the no-shop branches.
	 */
	private ArrayList<GoodsHomeBean> shopList;
	
	/**
	 * Rebuilds both lists on every call, so null or empty input leaves them empty rather than
	 * null. Type 1 goes to mail and type 2 to city; any other ShopType stays only in shopList, so
	 * types [1, 2, 3] give one mail shop and one city shop.
	 */
	private void splitShops(ArrayList<GoodsHomeBean> shopList) {
		mailShops = new ArrayList<GoodsHomeBean>();
		cityShops = new ArrayList<GoodsHomeBean>();
		if (shopList != null && shopList.size() > 0) {
			for (int i = 0; i < shopList.size(); i++ ) {
				if (shopList.get(i).ShopType == 1) {
					mailShops.add(shopList.get(i));
				} else if(shopList.get(i).ShopType == 2){
					cityShops.add(shopList.get(i));
				};
			}
		}
	}
	
	private ImageLoader imageLoader;
	private ImageOptions imageOptions;
	
	
	private void setupRefresh() {
					
		// Pull-to-refresh is wired only for EnterpriseStatus 4, the same status onResume requires;
		// with any other status no refresh listener is set here. This reads AppState.currentUser
		// without a null check, so a user must be set when initData runs.
		if(AppState.currentUser.EnterpriseStatus !=  4)
		{
			return;
		}
		
		mScroller.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadHome();
			}
		});
	}
	
	/**
	 * Refresh path: loadShops only sends a request, so bindHomeData shows the new home data before
	 * the new shop lists arrive.
	 */
	private void loadHome() {
		addRequestCode(HomeService.requestHome(mActivity, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				// Ends the pull animation on both outcomes so the scroll view does not stay in its
				// refreshing state.
				mScroller.onRefreshComplete();
				ToastUtil.show(mActivity, ShareApi.extractErrorMessage(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject json) {
				mScroller.onRefreshComplete();
				homeData = HomeService.parseHomeBean(json.toString());
				// When parsing yields null, neither the shop reload nor binding runs, and the
				// views keep their previous values.
				if (homeData != null) {
					loadShops();
					bindHomeData();
				}
			}
		}));
	}
	
	/**
	 * Replaces shopList and the split lists on success; a null body leaves the previous lists.
	 */
	private void loadShops() {
		addRequestCode(GoodsRequests.requestGoodsSummary(mActivity, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				if (json != null) {
					shopList = (ArrayList<GoodsHomeBean>) GoodsRequests
							.parseGoodsHomeList(json.toString());
					 splitShops(shopList);
				} 
			}
		}));
	}
	
	/**
	 * Resume path: the summary goes through showProgress, and home data is requested only after
	 * the summary succeeds with a non-null body. A failed summary therefore leaves the figures
	 * unchanged.
	 */
	private void loadShopsAndHome() {
		showProgress(GoodsRequests.requestGoodsSummary(mActivity, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				if (json != null) {
					shopList = (ArrayList<GoodsHomeBean>) GoodsRequests
							.parseGoodsHomeList(json.toString());
					 splitShops(shopList);
					 loadHomeData();
				} 
			}
		}),false);
	}
	
	/**
	 * Same handling as the loadHome callback but without the follow-up shop request, because
	 * loadShopsAndHome has just refreshed the shops.
	 */
	private void loadHomeData() {
		addRequestCode(HomeService.requestHome(mActivity, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				mScroller.onRefreshComplete();
				ToastUtil.show(mActivity, ShareApi.extractErrorMessage(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject json) {
				mScroller.onRefreshComplete();
				homeData = HomeService.parseHomeBean(json.toString());
				if (homeData != null) {
					bindHomeData();
				}
			}
		}));
	}
	
	/**
	 * The logo comes from AppState.currentUser.PhotoUrl, not from the HomeBean. homeData must be
	 * non-null, which both callers check before calling.
	 */
	private void bindHomeData() {
		imageLoader = ImageLoader.getInstance(mActivity);
		imageOptions = BitmapHelper.buildOptionsForStyle(3009);
		imageLoader.displayImage(AppState.currentUser.PhotoUrl, mMerchantLogo, imageOptions);
		// Income figures use two decimals with true as the third argument and balances use false;
		// the advert limit below has no decimals.
		mTotalAmount.setText(PriceFormatter.format(homeData.MonthIncome, 2,true));
		mTodayPrice.setText(PriceFormatter.format(homeData.TodayIncome, 2,true));
		mEstimatePrice.setText(PriceFormatter.format(homeData.ExpectedIncome, 2,true));
		mAmount.setText(PriceFormatter.format(homeData.CashBalance, 2,false));
		mGold.setText(PriceFormatter.format(homeData.GoldBalance, 2,false));

		mAdvertGold.setText(PriceFormatter.format(homeData.AdvertLimit, 0, false));
		mMessageCountMail.setText(homeData.PostOrderCount);
		mMessageCountConsult.setText(homeData.UserConsult);
		mMessageCountMessageCenter.setText(homeData.Information);
		mMessageCountCity.setText(homeData.LocaleOrderCount);
	}
	
	/**
	 * With exactly one shop it opens GoodsListActivity for that shop with its name, id and type.
	 * With several it opens GoodsHomeActivity with the whole list, and with none it does nothing.
	 */
	private void openGoods() {
		if (shopList != null && shopList.size() > 0) {
			Intent intent = new Intent();
			if (shopList.size() == 1) {
				GoodsHomeBean shopBean = shopList.get(0);
				intent.setClass(mActivity, GoodsListActivity.class);
				intent.putExtra("key_shop_name", shopBean.ShopName);
				intent.putExtra("key_shop_id", shopBean.ShopId);
				intent.putExtra("key_shop_type", shopBean.ShopType);
			} else {
				intent.setClass(mActivity, GoodsHomeActivity.class);
				intent.putExtra("key_shop_list", shopList);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * The positive button dismisses and opens MerchantMainNullActivity; this dialog is shown
	 * whenever a tapped feature needs a shop and none exists.
	 */
	private void showOpenBusinessDialog() {
		final CommonDialog dialog = new CommonDialog(mActivity,
				R.string.open_business_merchant, R.string.tip);;
		dialog.setPositiveButton(R.string.sure,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
						Intent intent = new Intent(mActivity,
								MerchantMainNullActivity.class);
						startActivity(intent);
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * Offered from the mail-order tap when the merchant has city shops but no mail shops; it opens
	 * MerchantMainActivity with merchant_type 0.
	 */
	private void showOnlineBusinessDialog() {
		final CommonDialog dialog = new CommonDialog(mActivity,
				R.string.open_online_business_merchant, R.string.tip);;
		dialog.setPositiveButton(R.string.sure,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
						Intent intent = new Intent(mActivity,
								MerchantMainActivity.class);
						intent.putExtra("merchant_type", 0);
						startActivity(intent);
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * Counterpart for the same-city tap when only mail shops exist, using merchant_type 1.
	 */
	private void showCityBusinessDialog() {
		final CommonDialog dialog = new CommonDialog(mActivity,
				R.string.open_city_business_merchant, R.string.tip);;
		dialog.setPositiveButton(R.string.sure,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
						Intent intent = new Intent(mActivity,
								MerchantMainActivity.class);
						intent.putExtra("merchant_type", 1);
						startActivity(intent);
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	@OnClick({2131297424, 2131297425, 2131297427, 2131297430, 2131297432, 2131297434, 2131297436, 2131297437,
		2131297438, 2131297441, 2131297444, 2131297445, 2131297446, 2131297447, 2131297448, 2131297449, 2131297451,
		2131296853, 2131297453})
	public void OnClick(View view) {
		// Cases that fill intent share the start call at the end. The advert-quota and
		// product-management cases start their own screens and return, and dialog branches leave
		// intent null so nothing starts.
		Intent intent = null;
		switch (view.getId()) {
		// Today's and estimated income open the same activity, told apart by profit_type 1 or 2,
		// and both receive the full shop list.
		case R.id.today_price_ly:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, ToDayProfitActivity.class);
				intent.putExtra("shop_id_list", shopList);
				intent.putExtra("profit_type", 1);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.estimate_price_ly:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, ToDayProfitActivity.class);
				intent.putExtra("shop_id_list", shopList);
				intent.putExtra("profit_type", 2);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.month_profit:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, MonthProfitActivity.class);
				intent.putExtra("shop_id_list", shopList);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.amount_ly:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, CashHomeActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.gold_ly:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, GoldMainActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.advert_quota_ly:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, AdvertQuotaActivity.class);
				intent.putExtra("key_shop_list", shopList);
				startActivity(intent);
			} else {
				showOpenBusinessDialog();
			}
			return;
		// Unlike the other shop-gated cases, this one shows no dialog: with no shops the tap goes
		// to MerchantMainNullActivity.
		case R.id.my_merchant:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, MerchantMainActivity.class);
			} else {
				intent = new Intent(mActivity, MerchantMainNullActivity.class);
			}
			break;
		case R.id.product_management:
			if (shopList != null && shopList.size() > 0) {
				openGoods();
			} else {
				showOpenBusinessDialog();
			}
			return;
		// Several mail shops open the shared order management screen, and exactly one opens
		// MailActivity for that shop. With no mail shop, a merchant who has city shops gets the
		// online-business dialog; otherwise the general open-business dialog is shown.
		case R.id.mail_order:
			if (mailShops != null && mailShops.size() > 0) {
				if (mailShops.size() > 1) {
					intent = new Intent(mActivity,OrderManagementActivity.class);
				}else {
					intent = new Intent(mActivity,MailActivity.class);
					intent.putExtra("shopId", mailShops.get(0).ShopId);
					intent.putExtra("shopName", mailShops.get(0).ShopName);
				}
			} else {
				if (cityShops != null && cityShops.size() > 0) {
					showOnlineBusinessDialog();
				} else {
					showOpenBusinessDialog();
				}
			}
			break;
		// Mirrors the mail case: several city shops open order management with isCityOrder true,
		// and one opens CityActivity with only its id.
		case R.id.same_city_order:
			if (cityShops != null && cityShops.size() > 0) {
				if (cityShops.size() > 1) {
					intent = new Intent(mActivity,OrderManagementActivity.class);
					intent.putExtra("isCityOrder", true);
				}else {
					intent = new Intent(mActivity,CityActivity.class);
					intent.putExtra("shopId", cityShops.get(0).ShopId);
				}
			} else {
				if (mailShops != null && mailShops.size() > 0) {
					showCityBusinessDialog();
				} else {
					showOpenBusinessDialog();
				}
			}
			break;
		case R.id.advert_manage:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, AdvertManagerActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.silver_advertising:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, SilverThrowListActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.red_packet_advert:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, RedpacketThrowListActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.bidding_advertisement:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, BiddingManageActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.the_waiter:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, ClerkManagementActivity.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		case R.id.customer_consulting:
			if (shopList != null && shopList.size() > 0) {
				intent = new Intent(mActivity, MerchantConsultMainActiviy.class);
			} else {
				showOpenBusinessDialog();
			}
			break;
		// Message center and trade transfer open without any shop check.
		case R.id.message_center:
			intent = new Intent(mActivity, MessageMainActivity.class);
			break;
		case R.id.trade_transfer:
			intent = new Intent(mActivity, TransferGoldActivity.class);
			intent.putExtra("fromTypeTrade", true);
			break;
		default:
			break;
		}
		if (intent != null) {
			mActivity.startActivity(intent);
		}
	}

	@Override
	public View getContainerView() {
		View containerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_layout, null);
		ViewUtils.inject(HomeFragment.this, containerView);
		return containerView;
	}

	@Override
	public void initData() {
		setupRefresh();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from a pushed screen refreshes shops and figures.
		// Nothing loads when there is no user or the status is anything other than 4.
		if (AppState.currentUser != null) {
			if (AppState.currentUser.EnterpriseStatus == 4) {
				loadShopsAndHome();
			}
		}
	}
	
	
}
