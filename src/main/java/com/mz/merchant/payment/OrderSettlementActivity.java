/*
 * Order payment page. It reads an OrderParamsBean from the orderPageParams extra, then loads the
 * PaymentType dictionary to decide whether UnionPay and WeChat appear beside Alipay, and only
 * after that reply builds the summary and payment-way views. The payment helpers report selection
 * to one shared PaymentTypeGroup. Confirm creates the order through PaymentRequests.createOrder,
 * or through the membership-map endpoint when PaymentType is 61, and hands the parsed PaymentBean
 * to gotoPayPlatform, which starts Alipay or WeChat by the selected code. A success from the
 * Alipay callback, or an ERRCODE of 0 arriving through onNewIntent, opens
 * OrderCheckResultActivity; its RESULT_OK then closes this page with the payment code attached.
 */
package com.mz.merchant.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单支付页面
 */
public class OrderSettlementActivity extends BaseActivity implements
		View.OnClickListener , AlipayPayment.AlipayCallback {

	/**
	 * Each helper reports its selection here, and getSelectedType drives getPaymentCode.
	 */
	private PaymentTypeGroup paymentChannel;
	private UnionPayWay paymentWayPanel;
	private WeixinPayWay weixinPayHelper;
	private AlipayPayment alipayHelper;
	private String requestId;
	/**
	 * Request code used when opening OrderCheckResultActivity.
	 */
	private final int requestCode = 123;
	// 是否展示微信支付方式
	private boolean weixinEnabled = false;
	// 是否展示银联支付方式
	private boolean paymentWayPanelEnabled = false;

	/**
	 * May be null. In that case initOrderViews builds nothing, and gotoPayPlatform creates an
	 * empty one before storing the server's serial number.
	 */
	private OrderParamsBean orderParams;
	/** 金币交易 (金额)相关ID **/
	@ViewInject(R.id.order_settlement_price)
	private TextView mTopPrice;
	/** 产品名称 **/
	@ViewInject(R.id.order_settlement_name)
	private TextView mName;
	/** 产品单价 **/
	@ViewInject(R.id.order_settlement_price1)
	private TextView mMidPrice;
	/** 支付方式选择界面 **/
	@ViewInject(R.id.order_settlement_payment_item)
	private LinearLayout mPaymentWaysItem;

	/**
	 * 根据标记返回支付结果并关闭界面
	 * 
	 * @param status
	 *            true 返回RESULT_OK<br>
	 *            false 返回RESULT_CANCELED
	 * @param intent
	 *            带有参数的intent
	 */
	private void finishWithResult(boolean status, Intent intent) {
		// Both branches close the page; status only picks the result code.
		if (status) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	/** 加载页面基础信息和支付方式 **/
	private void initOrderViews() {
		if (orderParams != null) {
			String money = getString(R.string.order_payment);
			// Only the price part is styled: the span starts at the label's length and ends at the
			// string's end. For example, a 5-character label followed by "￥12.50" spans indices 5
			// to 11.
			String price = "￥" + PriceFormatter.format(orderParams.ProductTotalPrice, 2, false);
			String productPrice = "￥" + PriceFormatter.format(orderParams.ProductUnitPrice, 2, false);
			String priceFinal = money + price;
			int dlen = money.length();
			mTopPrice.setText(SpanUtil.buildSpan(priceFinal, dlen, priceFinal.length(), 25,
					"#dc1243"));
			if (!TextUtils.isEmpty(orderParams.ProductName)) {
				mName.setText(orderParams.ProductName);
			}
			mMidPrice.setText(productPrice);

			// The helpers are created only here, after the dictionary reply, and until then
			// paymentChannel is null and getPaymentCode returns -1.
			paymentChannel = new PaymentTypeGroup();
			alipayHelper = new AlipayPayment(this, this);
			alipayHelper.setSelectListener(paymentChannel);

			weixinPayHelper = new WeixinPayWay(this);
			weixinPayHelper.setSelectListener(paymentChannel);

			paymentWayPanel = new UnionPayWay(this);
			paymentWayPanel.setSelectListener(paymentChannel);

			addPaymentWays();
		}
	}

	private void addPaymentWays() {
		// Clearing first allows a rebuild without duplicates. Each getView argument equals that
		// way's payment code from getPaymentCode.
		mPaymentWaysItem.removeAllViews();
		// 加载支付宝
		mPaymentWaysItem.addView(alipayHelper.getView(2),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 分割线
		if (weixinEnabled || paymentWayPanelEnabled) {
			// Items appear in the order Alipay, WeChat, UnionPay. Each divider is added only when
			// an item follows it. The WeChat item appears only when its flag is set.
			mPaymentWaysItem.addView(PaymentResultViews
					.createDividerView(this, false));
		}
		if (weixinEnabled) {
			// 加载微信支付
			mPaymentWaysItem.addView(
					weixinPayHelper.getView(4),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// 分割线
		if (weixinEnabled && paymentWayPanelEnabled) {
			mPaymentWaysItem.addView(PaymentResultViews
					.createDividerView(this, false));
		}
		if (paymentWayPanelEnabled) {
			// 加载银联支付
			mPaymentWaysItem.addView(
					paymentWayPanel.getView(1),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		//默认选择打开支付宝
		mPaymentWaysItem.post(new Runnable() {
			@Override
			public void run() {
				alipayHelper.setSelected(true);			
			}
		});
		mPaymentWaysItem.post(new Runnable() {
			@Override
			public void run() {
				alipayHelper.setSelected(true);
			}
		});
	}

	/**
	 * 根据不同支付方式的返回商品系统的WS创建订单接口的支付代码
	 * 
	 * @return
	 */
	private int getPaymentCode() {
		// -1 when nothing is selected. The codes are those the payment-type dictionary enables the
		// ways with: 1 UnionPay, 2 Alipay, 4 WeChat.
		int paymentCode = -1;
		if (paymentChannel != null
				&& paymentChannel.getSelectedType() != null) {
			// For example, a selected type of "weixin" yields 4 and an unknown string keeps -1.
			if (paymentChannel.getSelectedType().equals("alipay")) {
				paymentCode = 2;
			} else if (paymentChannel.getSelectedType().equals("weixin")) {
				paymentCode = 4;
			} else if (paymentChannel.getSelectedType().equals("unionpay")) {
				paymentCode = 1;
			}
		}
		return paymentCode;
	}

	/** 创建订单并发起付款 **/
	private void requestPayment() {
		if (orderParams != null) {
			// Sends the payment way selected at tap time. gotoPayPlatform reads the selection
			// again when the reply arrives.
			requestId = PaymentRequests
					.createOrder(this, orderParams.PaymentType,
							orderParams.OrderSerialNo,
							orderParams.ProductCount, getPaymentCode(), -1,
							new ResponseCallback<JSONObject>(this) {

								@Override
								public void onFailure(int code, String msg) {
									closeProgressDialog();
									ToastUtil.show(OrderSettlementActivity.this,
											ShareApi.extractErrorMessage(msg));
								}

								@Override
								public void onSuccess(JSONObject jsonObject) {
									closeProgressDialog();
									final PaymentBean payBean = PaymentRequests
											.parsePayment(jsonObject.toString());
									// A reply that does not parse is shown as a server error, and
									// no payment is started.
									if (payBean != null) {
										gotoPayPlatform(payBean);
									} else {
										ToastUtil.show(
												OrderSettlementActivity.this,
												getString(R.string.server_error));
									}
								}
							});
			this.showProgressDialog(requestId, false);
		}
	}

	/** 加载支付方式，如果加载失败则重新加载 **/
	private void loadPaymentTypes() {
		// Uses the uncached dictionary, so the enabled ways are fetched again on every page open.
		showProgress(DictionaryApi.requestDictionaryNoCache(this, "PaymentType",
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int code, String msg) {
						closeProgress();
						// A failure shows the error and initializes the page with only Alipay.
						ToastUtil.show(OrderSettlementActivity.this,
								ShareApi.extractErrorMessage(msg));
						initOrderViews();
					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
						closeProgress();
						List<DictionaryBean> list = DictionaryApi
								.parseDictionaryBeans(jsonObject.toString());
						// Only values 1 and 4 matter: 1 enables UnionPay and 4 enables WeChat,
						// while Alipay is shown regardless. For example, values "2" and "4" enable
						// WeChat alone.
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								if (!TextUtils.isEmpty((list.get(i).Value))) {
									if (1 == (Integer.parseInt(list.get(i).Value))) {
										paymentWayPanelEnabled = true;
									} else if (4 == (Integer.parseInt(list
											.get(i).Value))) {
										weixinEnabled = true;
									}
								}
							}
						}
						// 进入页面的时候需要先确定界面的显示
						initOrderViews();
					}
				}), false);
	}

	/** 会员地图费用下单并发起付款 **/
	private void requestSettlement() {
		if (orderParams != null) {
			// Membership-map orders go to a separate endpoint with merchant, recommender, title
			// and plan fields, plus the selected payment code.
			RequestParams param = new RequestParams();
			param.put("OrderSerialNo", orderParams.OrderSerialNo);
			param.put("MerchantAccount", orderParams.MerchantAccount);
			param.put("RecommendAccount", orderParams.RecommendAccount);
			param.put("TitleId", orderParams.TitleId);
			param.put("SetMealType", orderParams.SetMealType);
			param.put("PaymentType", getPaymentCode());
			requestId = HttpClient.getInstance(this).post(
					ApiUrls.MEMBERSHIP_MAP_ORDER, param,
					new ResponseCallback<JSONObject>(this) {

						@Override
						public void onFailure(int code, String msg) {
							closeProgressDialog();
							ToastUtil.show(OrderSettlementActivity.this,
									ShareApi.extractErrorMessage(msg));
						}

						@Override
						public void onSuccess(JSONObject jsonObject) {
							closeProgressDialog();
							final PaymentBean payBean = PaymentRequests
									.parsePayment(jsonObject.toString());
							if (payBean != null) {
								gotoPayPlatform(payBean);
							} else {
								ToastUtil.show(OrderSettlementActivity.this,
										getString(R.string.server_error));
							}
						}
					});
			showProgressDialog(requestId, false);
		}
	}

	/** 显示页面 **/
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_settlement);
		Intent intent = getIntent();
		if (intent != null) {
			orderParams = (OrderParamsBean) intent
					.getSerializableExtra("orderPageParams");
		}
		// 订单类型为会员地图费用的时候
		if (orderParams != null
				&& orderParams.PaymentType == 61) {
			setTitle(R.string.membership_map_fee);
		} else {
			setTitle(R.string.order_settlement);
		}
		// 加载付款方式
		loadPaymentTypes();
	}

	/**
	 * 根据支付方式类型选择不同的支付平台
	 * 
	 * @param payBean
	 */
	public void gotoPayPlatform(final PaymentBean payBean) {
		// The server's serial number replaces the one passed in, so the later status check queries
		// the order just created.
		if (orderParams == null) {
			orderParams = new OrderParamsBean();
		}
		orderParams.OrderSerialNo = payBean.OrderSerialNo;
		// Only codes 2 and 4 start a payment. Alipay is skipped when Token is empty.
		switch (getPaymentCode()) {
		case 2:
			if (!TextUtils.isEmpty(payBean.Token)) {
				alipayHelper.pay2(payBean.Token);
			}
			break;
		case 4:
			weixinPayHelper.pay(payBean.WeixinPayload);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is forwarded. The caller receives the payment code under buyExtraKey, for
		// example 2 when Alipay was chosen.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				data.putExtra("buyExtraKey", getPaymentCode());
				finishWithResult(true, data);
			} else {
				finishWithResult(true, new Intent().putExtra("buyExtraKey",
						getPaymentCode()));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			setIntent(intent);
			String msg = getString(R.string.unknown_error);
			// ERRCODE is read with -1000 as its default, so an intent without it keeps the
			// unknown-error message. Code 0 clears the message, so no toast appears.
			switch (intent.getIntExtra("ERRCODE", -1000)) {
			case 0: {
				msg = "";
				break;
			}
			case -2: {
				msg = getString(R.string.pay_cancel);
				break;
			}
			case -1: {
				msg = getString(R.string.error_occurred);
				break;
			}
			case -3: {
				msg = getString(R.string.send_failure);
				break;
			}
			case -4: {
				msg = getString(R.string.authentication_failure);
				break;
			}
			case -5: {
				msg = getString(R.string.unknown_error);
				break;
			}
			}
			if (!TextUtils.isEmpty(msg)) {
				ToastUtil.show(this, msg);
			}
			// Only ERRCODE 0 opens the status check, with the same OrderCheckInfoBean fields that
			// onAlipayBack fills.
			if (intent.getIntExtra("ERRCODE", -1000) == 0) {
				Intent i = new Intent(this, OrderCheckResultActivity.class);
				OrderCheckInfoBean bean = new OrderCheckInfoBean();
				bean.CompanyName = ResourceUtil.getString(R.string.company_name);
				if (orderParams != null) {
					bean.OrderCode = orderParams.OrderSerialNo;
					bean.OrderPrice = orderParams.ProductTotalPrice;
					bean.ServiceProduct = orderParams.ProductName;
					bean.OrderType = orderParams.PaymentType;
				}
				bean.PaymentType = getPaymentCode();
				i.putExtra("orderCheckInfo", bean);
				startActivityForResult(i, requestCode);
			}
		}
	}

	@OnClick({ R.id.left_view, R.id.order_settlement_confirm_payment })
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		// Picks the endpoint by the same PaymentType test that addViewIntoContent uses for the
		// title.
		case R.id.order_settlement_confirm_payment:
			if (orderParams != null
					&& orderParams.PaymentType == 61) {
				requestSettlement();
			} else {
				// 发起付款
				requestPayment();
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onAlipayBack(boolean status) {
		// 支付宝回调
		if (status) {
			
			ToastUtil.show(this, R.string.pay_success);
			// The check screen gets the order's code, total, name and type. Its RESULT_OK finishes
			// this page through onActivityResult.
			Intent i = new Intent(this, OrderCheckResultActivity.class);
			OrderCheckInfoBean bean = new OrderCheckInfoBean();
			bean.CompanyName = ResourceUtil.getString(R.string.company_name);
			if (orderParams != null) {
				bean.OrderCode = orderParams.OrderSerialNo;
				bean.OrderPrice = orderParams.ProductTotalPrice;
				bean.ServiceProduct = orderParams.ProductName;
				bean.OrderType = orderParams.PaymentType;
			}
			bean.PaymentType = getPaymentCode();
			i.putExtra("orderCheckInfo", bean);
			startActivityForResult(i, requestCode);
	
		} else {
			ToastUtil.show(this, R.string.pay_failed);
		}
		
	}
}
