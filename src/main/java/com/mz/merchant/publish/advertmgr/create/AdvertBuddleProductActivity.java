/*
 * Lets the user pick silver-priced products to bundle with an advert and shows the gold they cost.
 * The list passed in under BUDDLE_DATA_KEY seeds mSilverProductList, which is handed to
 * BuddleProductAdapter and updated through setData; every change reruns refreshTotals.
 * refreshTotals sums SilverPrice × ThrowCount and converts the sum at 1000 silver per gold. The
 * account's gold balance loads separately. Saving needs 1 to 20 products, a loaded balance and
 * enough gold, and then returns the list as the activity result. With JUST_LOOK set, the save
 * button is hidden.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.advertmanagepublish.NewBindExchangeGoodActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class AdvertBuddleProductActivity extends BaseActivity {

	@ViewInject(R.id.buddle_list)
	private PullToRefreshSwipeListView mListView;
	@ViewInject(R.id.buddle_gold_sum_num)
	private TextView mTvGoldNum;
	@ViewInject(R.id.buddle_silver_sum_num)
	private TextView mTvSilverNum;
	@ViewInject(R.id.tv_buddle_use_gold)
	private TextView mTvAccountGoldValue;
	@ViewInject(R.id.silver_buddle_bottom)
	public LinearLayout mLlBottom;
	@ViewInject(R.id.buddle_ok)
	private Button mBtnSave;

	private BuddleProductAdapter productAdapter;
	public ArrayList<PrdouctListBean> mSilverProductList;
	private boolean justLook;
	// Sent as the Type parameter of the product list request.
	public static final int QUERY_TYPE = 1;
	public static final String BUDDLE_DATA_KEY = "buddle_data_key";
	public static final String JUST_LOOK = "just_look";

	// accountGold stays 0 until ACCOUNT_TOTAL succeeds, so saving earlier requests the total again
	// instead of comparing the balance.
	private double goldCost = 0, accountGold = 0;
	private boolean accountLoaded = false;
	private int productCount = 0, silverTotal = 0;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_silver_buddle);
		setTitle(R.string.advert_step_two_silver_buddle_product);

		initData();
	}

	private void initData() {
		// Save stays unclickable until refreshTotals sees a positive silver total.
		mBtnSave.setClickable(false);
		// Any failure while reading the extras is ignored, and setup continues with whatever was
		// read before the failure.
		try {
			Intent intent = getIntent();
			if (intent != null) {
				justLook = intent.getBooleanExtra(JUST_LOOK, false);
				mSilverProductList = (ArrayList<PrdouctListBean>) intent.getSerializableExtra(BUDDLE_DATA_KEY);
			}
			if (mSilverProductList == null) {
				mSilverProductList = new ArrayList<PrdouctListBean>();
			}
		} catch (Exception e) {

		}

		if (justLook) {
			mBtnSave.setVisibility(View.GONE);
		}
		
		// The balance and the product list load independently, and either may finish first.
		loadAccountTotal();

		initListView();
	}

	private void loadAccountTotal() {
		String key = HttpClient.getInstance(this).get(ApiUrls.ACCOUNT_TOTAL, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String errorMsg) {
				ToastUtil.show(AdvertBuddleProductActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject object) {
			 AccountTotalBean accountTotal = AccountTotalParser.parseAccountTotal(object.toString());
				if (accountTotal != null) {
					accountGold = accountTotal.GoldIntegral;
					accountLoaded = true;
					// The balance is shown with two decimals and highlighted in red in full.
					String goldIntegralStr = PriceFormatter.format(accountGold, 2, false);
					CharSequence goldIntegralCS = SpanUtil.highlight(goldIntegralStr, goldIntegralStr,
							ResourceUtil.getColor(R.color.red_font));
					mTvAccountGoldValue.setText(goldIntegralCS);
				}
			}
		});
		addRequestKey(key);
	}

	private void initListView() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("Type", QUERY_TYPE);
		productAdapter = new BuddleProductAdapter(this, mListView, ApiUrls.BUDDLE_PRODUCT_LIST, requestParams, mSilverProductList, justLook);
		
		// The empty view reuses the consume-empty layout, with the bundle icon, the bundle text
		// and a visible add-product button swapped in.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_send_advert_consume_empty, null);
		ImageView goldNoDataIv= (ImageView) view.findViewById(R.id.gold_no_data_img);
		goldNoDataIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_buddle));
		TextView goldNoDataTv = (TextView) view.findViewById(R.id.gold_no_data_tip);
		goldNoDataTv.setText(R.string.silver_advert_no_buddle_product);
		
		Button addProductBtn = (Button) view.findViewById(R.id.goto_other_page);
		addProductBtn.setText(R.string.text_sialve_add_product);
		addProductBtn.setVisibility(View.VISIBLE);
		addProductBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoAddProduct();
			}
		});
		
		productAdapter.setEmptyView(view);
		
		mListView.setAdapter(productAdapter);
		// Totals reflect the incoming selection at once, before the server list arrives.
		refreshTotals(mSilverProductList);
	}

	// Recomputes count, silver and gold from the list and updates both labels. For example, two
	// products at SilverPrice 500 with ThrowCount 3 and 1 give silverTotal 2000 and goldCost 2.0.
	private void refreshTotals(ArrayList<PrdouctListBean> list) {
		silverTotal = 0;
		productCount = 0;
		if (list == null || list.size() == 0) {

		} else {
			productCount = list.size();
			for (PrdouctListBean bean : list) {
				silverTotal += bean.SilverPrice * bean.ThrowCount;
			}
		}
		// A selection whose throws add up to no silver counts as empty, so save reports the
		// minimum error.
		if (silverTotal == 0) {
			productCount = 0;
		}
		String silverIntegralStr = PriceFormatter.format(silverTotal, 0, false);
		CharSequence priceCS = SpanUtil.highlight(ResourceUtil.getString(R.string.advert_step_two_silver_buddle_product_sliver, silverIntegralStr), silverIntegralStr,
				ResourceUtil.getColor(R.color.red_font));
		// each 1000 silver integral need 1 gold ingegral.
		mTvSilverNum.setText(priceCS);

		// Dividing by 1000.0 keeps the fraction: 2500 silver gives 2.5 gold.
		goldCost = silverTotal / 1000.0;

		String goldIntegralStr = PriceFormatter.format(goldCost, 2, false);
		CharSequence goldIntegralCS = SpanUtil.highlight(goldIntegralStr, goldIntegralStr, ResourceUtil.getColor(R.color.red_font));
		mTvGoldNum.setText(goldIntegralCS);
		// Once enabled, save stays clickable; onClick checks the count again instead.
		if (silverTotal > 0) {
			mBtnSave.setClickable(true);
		}
	}

	// The message fills text_throw_gold_lack with the silver total and the gold cost and is
	// rendered as HTML.
	private void showGoldLackDialog() {
		CharSequence s = Html.fromHtml(String.format(getString(R.string.text_throw_gold_lack), silverTotal,
				PriceFormatter.format(goldCost, 2)));
		final CommonDialog dialog = new CommonDialog(this, s, ResourceUtil.getString(R.string.text_dialog_title));
		dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.text_buy_now, new CommonDialog.DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				buyGold();
			}
		});
		dialog.show();
	}

	private void buyGold() {
	}
	
	// Request code 1002 is matched in onActivityResult, which refreshes the adapter on RESULT_OK
	// so newly added products appear.
	private void gotoAddProduct(){
		Intent disIntent = new Intent(this, NewBindExchangeGoodActivity.class);
		disIntent.putExtra("FromWhere", NewBindExchangeGoodActivity.NEW_BIND);
		startActivityForResult(disIntent, 1002);
	}

	@OnClick(value = { R.id.left_view, R.id.buddle_ok })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.buddle_ok:
			try {
				// Checks run in this order: count range, balance loaded, then balance sufficient;
				// the first failing check stops the save.
				if (productCount == 0) {
					ToastUtil.show(this, R.string.silver_buddle_min_error);
					return;
				}
				if (productCount > 20) {
					ToastUtil.show(this, R.string.silver_buddle_max_error);
					return;
				}
				// If the balance has not loaded, this tap only retries the request, and the user
				// must tap save again.
				if (!accountLoaded) {
					loadAccountTotal();
					return;
				}
				if (goldCost > accountGold) {
					showGoldLackDialog();
					return;
				}

				Intent intent = new Intent();
				// The whole selection goes back under the same key it arrived with.
				intent.putExtra(BUDDLE_DATA_KEY, mSilverProductList);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1002:
			if (resultCode == RESULT_OK) {
				productAdapter.refresh();
			}
			break;
		
		default:
			break;
		}
	}

	public void setBottomShow(boolean isShow) {
		if (isShow) {
			mLlBottom.setVisibility(View.VISIBLE);
		} else {
			mLlBottom.setVisibility(View.GONE);
		}
	}

	// Merges one product into the selection by ProductCode. A checked product updates the
	// ThrowCount of a matching entry or is appended; an unchecked one is removed. Totals are
	// recomputed every time, even for null input.
	public void setData(PrdouctListBean bean) {
		if (mSilverProductList != null && bean != null) {
			if (bean.isChecked) {
				boolean isExist = false;
				for (int i = 0; i < mSilverProductList.size(); i++) {
					if (mSilverProductList.get(i).ProductCode == bean.ProductCode) {
						mSilverProductList.get(i).ThrowCount = bean.ThrowCount;
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					mSilverProductList.add(bean);
				}
			} else {
				for (int i = 0; i < mSilverProductList.size(); i++) {
					if (bean.ProductCode == mSilverProductList.get(i).ProductCode) {
						mSilverProductList.remove(i);
					}
				}

			}
		}
		refreshTotals(mSilverProductList);
	}

	// Adopts the given list object only while the current selection is null or empty, so an
	// existing selection is never replaced.
	public void setList(ArrayList<PrdouctListBean> proudctList) {
		if (mSilverProductList == null || mSilverProductList.size() == 0) {

			mSilverProductList = proudctList;

		}
	}
}
