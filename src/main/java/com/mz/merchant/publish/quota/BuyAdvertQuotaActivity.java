/*
 * Lets the merchant pick an advert quota grade and pay for it. The remaining limit comes from the
 * "advert_limit_lost" intent extra. Grades come from the "AdvertQuotaGrade" dictionary and fill
 * the list. setPriceChange records the chosen price and count. Paying sends a payment request and
 * opens OrderSettlementActivity for a result; a matching result finishes this screen with
 * RESULT_OK.
 */
package com.mz.merchant.publish.quota;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.mz.merchant.payment.OrderSettlementBean;
import com.mz.merchant.payment.PaymentRequests;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;

import java.util.List;

import org.json.JSONObject;

/** 
* 购买广告限额页面
*/
public class BuyAdvertQuotaActivity extends BaseActivity {

    @OnClick({R.id.left_view, R.id.right_view, R.id.go_to_pay})
    public void OnClick(View v) {
        switch (v.getId()) {
	        case R.id.left_view:
	        	finish();
	            break;
	        case R.id.go_to_pay:
	        	// mItemCount starts at 0 and only setPriceChange sets it, so the pay button does
	        	// nothing until a price has been chosen.
	        	if(mItemCount > 0){
	        		submitOrder();
	        	}
	        	break;
			case R.id.right_view:
				startActivity(new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.WEB_TYPE_KEY, WebUrls.ADVERT_QUOTA_ILLUSTRATION));
				break;
        }
    }

	@ViewInject(R.id.advert_account_limit)
	private TextView mAccountLimit;
	@ViewInject(R.id.pay_amount)
	private TextView mPayAmount;
	@ViewInject(R.id.product_quota)
	private CanInScrollviewListView mListView;
	@ViewInject(R.id.go_to_pay)
	private Button mGoPay;
	private List<DictionaryBean>mGrades;
	private BuyQuotaAdapter mGradeAdapter;
	/**
	 * Passed to the grade adapter as the starting selection; nothing in this class changes it.
	 */
	private int mSelectedGrade = -1;
	private double mLimit;
	private long mItemCount;
	private double mUnitPrice;
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_buy_advert_quota);
		setTitle(R.string.buy_advert_limit);
        setRightTxt(R.string.illustration);
		initData();
	}

	private void initData() {
		mLimit = getIntent().getDoubleExtra("advert_limit_lost", 0);
		// A missing extra defaults to 0 and is shown as "0"; any other value is formatted without
		// decimals.
		if(mLimit != 0){
			mAccountLimit.setText(PriceFormatter.format(mLimit, 0, false));
		}else{
			mAccountLimit.setText("0");
		}
		loadGrades();
	}
	
	private void loadGrades() {
     	addRequestKey(DictionaryApi.requestDictionaryNoCache(this, "AdvertQuotaGrade", new ResponseCallback<JSONObject>(
                 BuyAdvertQuotaActivity.this) {
             @Override
             public void onFailure(int errorCode, String errorMsg) {
                 closeProgressDialog();
                 ToastUtil.show(BuyAdvertQuotaActivity.this, ShareApi.extractErrorMessage(errorMsg));
             }

             @Override
             public void onSuccess(JSONObject result) {
                 closeProgressDialog();
                 mGrades = DictionaryApi.parseDictionaryBeans(result.toString());
     			// A null or empty dictionary leaves the list with no adapter.
     			if(mGrades != null && mGrades.size() > 0){
     				mGradeAdapter = new BuyQuotaAdapter(BuyAdvertQuotaActivity.this, mGrades, mSelectedGrade);
     				mListView.setAdapter(mGradeAdapter);
     			}
             }
         }));
	}
	private void submitOrder() {
		RequestParams params = new RequestParams();
		// The same order type value is used as PaymentType when the settlement screen is opened.
		params.put("OrderType", 50);
		params.put("ItemCount", mItemCount);
		showProgress(PaymentRequests.requestPayment(this, params, new ResponseCallback<JSONObject>(
                BuyAdvertQuotaActivity.this) {
         
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				closeProgress();
				ToastUtil.show(BuyAdvertQuotaActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject result) {
				closeProgress();
				OrderSettlementBean orderSettlementBean = PaymentRequests.parseSettlement(result.toString());
				// Without a parsed settlement, nothing further happens after the progress closes.
				if (orderSettlementBean != null &&
						orderSettlementBean != null) {
					Intent intent = new Intent(BuyAdvertQuotaActivity.this,OrderSettlementActivity.class);
					OrderParamsBean orderParamsBean = new OrderParamsBean();
					orderParamsBean.PaymentType = 50;
					orderParamsBean.OrderSerialNo = orderSettlementBean.OrderSerialNo;
					orderParamsBean.ProductName = ResourceUtil.getString(R.string.advertising_quota);
					// Both the total and the unit price take the price string last passed to
					// setPriceChange.
					orderParamsBean.ProductTotalPrice = mUnitPrice;
					orderParamsBean.ProductUnitPrice = mUnitPrice;
					orderParamsBean.ProductCount = mItemCount;
					intent.putExtra("orderPageParams", orderParamsBean);
					startActivityForResult(intent,1245);
				}
			}
		}),false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1245 matches the request code used in submitOrder.
		if (requestCode == 1245) {
			// RESULT_CANCELED is 0, so both a cancelled and a confirmed settlement finish this
			// screen as RESULT_OK.
			if (resultCode == 0 || resultCode == RESULT_OK) {
				// The flag is put on this activity's own intent; setResult is given no data
				// intent.
				getIntent().putExtra("buy_advert_limit", true);
				setResult(RESULT_OK);
				BuyAdvertQuotaActivity.this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	/**
	 * A non-empty price is shown with ".00" appended, the button turns red and both strings are
	 * parsed. For example, "100" and "2" give mUnitPrice 100.0 and mItemCount 2. A non-numeric
	 * string throws NumberFormatException.
	 */
	public void setPriceChange(String price, String itemCount){
		if(!TextUtils.isEmpty(price)){
			mPayAmount.setText(ResourceUtil.getString(R.string.money_balance, price) + ".00");
			mGoPay.setBackgroundResource(R.drawable.btn_red_bg_selector);
			mItemCount = Long.valueOf(itemCount);
			mUnitPrice = Double.valueOf(price);
		}else{
			// An empty price resets the count to 0 and greys the button. mUnitPrice keeps its old
			// value, but submitOrder cannot run while the count is 0.
			mPayAmount.setText(ResourceUtil.getString(R.string.money_balance, 0));
			mGoPay.setBackgroundResource(R.drawable.btn_grey_bgtwo_selector);
			mItemCount = 0;
		}
	}
}
