/*
 * Screen for activating products against the advert quota. On start it reads the shop list extra
 * and loads the quota; each successful quota load stores Quota in quotaLimit and then loads the
 * product list. Callers supply chosen specs through setProductSpecList and then call
 * UpdateProductStock. That method prices the specs and shows either a confirm dialog that leads to
 * purchaseProduct, or a failure dialog that opens BuyAdvertQuotaActivity. After a successful
 * purchase, leaving the screen returns RESULT_OK so the caller can reload its quota.
 */
package com.mz.merchant.publish.quota;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.goods.GoodsHomeActivity;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.dialog.CommonDialog.DialogButtonListener;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AdvertProductActivity extends BaseActivity {

	public static final String ADD_PRODUCT = "add_product";

	@ViewInject(R.id.advert_product_adapter_listview)
	private ListView mListView;

	@ViewInject(R.id.gold_transaction_empty)
	private LinearLayout mEmptyView;
	@ViewInject(R.id.empty_icon)
	private ImageView mEmptyIcon;
	@ViewInject(R.id.empty_tip)
	private TextView mEmptyTip;
	@ViewInject(R.id.empty_title)
	private TextView mEmptyTitle;

	private List<GoodsHomeBean> shopList;

	private List<AdvertProductBean> products;

	private AdvertProductAdapter adapter;

	/**
	 * Quota from the last successful quota load; 0 until one succeeds.
	 */
	private double quotaLimit;

	private List<ProductSpecListBean> productSpecs;

	private PostProductSpecBean postRequest;

	/**
	 * Set by UpdateProductStock and read by both dialogs and the purchase success toast.
	 */
	private double activationCost;
	private double buyCost;

	/**
	 * Becomes true after any successful purchase and stays true; the left button and the back key
	 * check it to decide on RESULT_OK.
	 */
	private boolean purchased = false;

	private AdvertLimitBean quotaInfo;

	/**
	 * Formats both costs with no decimals in the message. The positive button dismisses and then
	 * purchases; the negative button only dismisses.
	 */
	private void showConfirmDialog(final long productCode) {
		final CommonDialog dialog = new CommonDialog(this, Html.fromHtml(ResourceUtil.getString(
				R.string.activation_advert_quota_success,
				PriceFormatter.format(activationCost, 0, false),
				PriceFormatter.format(buyCost, 0, false))), R.string.tip);
		dialog.setPositiveButton(R.string.sure_to_publish, new DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				purchaseProduct(productCode);
			}
		});

		dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}



	private List<AdvertProductBean> parseProducts(String data) {
		BaseResponseBean<List<AdvertProductBean>> result = new BaseResponseBean<List<AdvertProductBean>>();
		try {
			Gson json = new Gson();
			result = json.fromJson(data,
					new TypeToken<BaseResponseBean<List<AdvertProductBean>>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.Data;
	}

	/**
	 * Sends the product code and the current spec list; a successful reply marks the screen
	 * purchased and reloads the quota, which in turn reloads the products.
	 */
	private void purchaseProduct(long productCode) {
		postRequest = new PostProductSpecBean();

		postRequest.ProductCode = productCode;
		postRequest.ProductSpec = productSpecs;
		postRequest.PerDailyQty = -1;
		postRequest.PerTotalQty = -1;

		showProgress(AdvertQuotaApi.postProductSpec(this, postRequest, new ResponseCallback<JSONObject>(
				AdvertProductActivity.this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				purchased = true;
				loadQuota();
				ToastUtil.show(AdvertProductActivity.this, ResourceUtil
						.getString(R.string.buy_quota_success, PriceFormatter.format(buyCost, 0, false)));
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				closeProgress();
				ToastUtil.show(AdvertProductActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}
		}), true);

		// Runs right after the request is issued, not when it returns. Because productSpecs holds
		// the list given to setProductSpecList, the caller's list is emptied too, and a later
		// UpdateProductStock does nothing until specs are supplied again.
		productSpecs.clear();
	}

	private void readExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		// Kept only to pass on to GoodsHomeActivity from the add button.
		shopList = (List<GoodsHomeBean>) intent.getSerializableExtra("key_shop_list");
	}

	/**
	 * Registered with addRequestKey instead of showProgress. On success it chains into
	 * loadProducts so the adapter gets the current quotaLimit; a null parse result stops the
	 * chain.
	 */
	private void loadQuota() {
		addRequestKey(AdvertQuotaApi.getQuotaList(this, new ResponseCallback<JSONObject>(
                this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				quotaInfo = AdvertQuotaApi.parseAdvertLimit(response.toString());
				if(quotaInfo != null){
					quotaLimit = quotaInfo.Quota;
					loadProducts();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				closeProgress();
				ToastUtil.show(AdvertProductActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}
		}));
	}

	private void loadProducts() {
		showProgress(HttpClient.getInstance(this).get(ApiUrls.ADVERT_PRODUCT_LIST,new ResponseCallback<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				products = parseProducts(response.toString());
				if (products != null && products.size() > 0) {
					// The adapter is built once; later loads pass new products and the new quota
					// to updateProducts.
					if (adapter == null) {
						adapter = new AdvertProductAdapter(AdvertProductActivity.this, products, quotaLimit);
						mListView.setAdapter(adapter);

						// The single-item divider and selector are applied only when the adapter
						// is first built.
						if (products.size() == 1) {
							mListView.setDividerHeight(ResourceUtil.getDimensionPixelSize(R.dimen.px1));
							mListView.setSelector(R.color.clicked_white);
						}

						mEmptyView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						adapter.updateProducts(products, quotaLimit);
						adapter.notifyDataSetChanged();
					}
				} else {

					// A later empty response hides the list even if an adapter already exists.
					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyTip.setText(R.string.no_information);
					mEmptyIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.merchant_no_consult_list_icon));
					mEmptyTitle.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				closeProgress();
				ToastUtil.show(AdvertProductActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}
		}), false);
	}

	/**
	 * The positive button sends the current quotaLimit to the buy screen under ADVERT_LIMIT_LOST
	 * with request code 1245. onActivityResult answers that code by reloading the quota.
	 */
	private void showActivationFailedDialog(){
		final CommonDialog dialog = new CommonDialog(this, Html.fromHtml(ResourceUtil.getString(
				R.string.activation_failed_tip,
				PriceFormatter.format(activationCost, 0, false))), R.string.tip);
		dialog.setPositiveButton(R.string.purchase_quota, new DialogButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				Intent intent = new Intent(AdvertProductActivity.this, BuyAdvertQuotaActivity.class);
				intent.putExtra(AdvertQuotaActivity.ADVERT_LIMIT_LOST, quotaLimit);
				startActivityForResult(intent, 1245);
			}
		});

		dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@OnClick({R.id.left_view, R.id.right_view, R.id.go_to_add })
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.left_view:
				// AdvertQuotaActivity reloads its quota when this screen returns RESULT_OK.
				if (purchased) {
					setResult(Activity.RESULT_OK, new Intent());
				}
				finish();
				break;
			case R.id.right_view:
				startActivity(new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.ADVERT_QUOTA_ILLUSTRATION));
				break;

			case R.id.go_to_add:
				startActivity(new Intent(this, GoodsHomeActivity.class).putExtra("key_shop_list", (Serializable)shopList));
				break;
		}
	}

	/**
	 * Each spec costs ceil(Differ * SilverPrice / 100), and the buy cost is five times that. E.g.
	 * Differ 3 and SilverPrice 150 give 450 / 100 = 4.5, rounded up to 5, so the buy cost is 25. A
	 * null or empty spec list does nothing.
	 */
	public void UpdateProductStock(BottomDialog mBottomDialog, final long productCode) {
		if(productSpecs!=null && productSpecs.size()>0){
			activationCost = 0;
			buyCost = 0;
			for(int i=0;i<productSpecs.size();i++){
				activationCost = activationCost + Math.ceil((productSpecs.get(i).Differ * productSpecs.get(i).SilverPrice)/100.0);
				buyCost = buyCost + Math.ceil((productSpecs.get(i).Differ * productSpecs.get(i).SilverPrice)/100.0) * 5;
			}
			// Equality is allowed: with quotaLimit 5 and activationCost 5 the confirm dialog
			// opens.
			if(activationCost <= quotaLimit){
				showConfirmDialog(productCode);
			}else{
				showActivationFailedDialog();
			}
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_advert_product);
		setTitle(R.string.advert_product_title);
		setRightTxt(R.string.illustration);
		readExtras();
		loadQuota();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 1245 is the buy screen started from showActivationFailedDialog.
				case 1245:
					loadQuota();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result and finishes, and then still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (purchased) {
				setResult(Activity.RESULT_OK, new Intent());
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the caller's list itself, so purchaseProduct clearing it also empties the caller's
	 * list.
	 */
	public void setProductSpecList(List<ProductSpecListBean> productSpecList) {
		productSpecs = productSpecList;
	}


}
