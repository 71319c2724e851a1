/*
 * Shows the order amount and an Alipay or WeChat picker, posts the order to the payment API, and
 * passes the returned token or payload to the selected handler. Both handlers report their
 * selection into one PaymentTypeGroup, from which getPayType derives 2 or 4. Alipay's outcome
 * arrives in onAlipayBack; an Intent carrying ERRCODE arrives in onNewIntent, and code 0 opens
 * OrderCheckResultActivity. When that screen returns RESULT_OK, this one finishes with RESULT_OK
 * and the pay type under buyExtraKey.
 */
package com.mz.merchant.club.buy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.payment.AlipayPayment;
import com.mz.merchant.payment.OrderCheckInfoBean;
import com.mz.merchant.payment.PaymentBean;
import com.mz.merchant.payment.PaymentRequests;
import com.mz.merchant.payment.PaymentResultViews;
import com.mz.merchant.payment.PaymentTypeGroup;
import com.mz.merchant.payment.WeixinPayWay;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 下单检查Activity
 */
public class OrderCheckActivity extends BaseActivity implements View.OnClickListener, AlipayPayment.AlipayCallback {

	/** 现金 */
	@ViewInject(R.id.order_info_cash)
	private TextView mCash;
	/** 支付方式布局 */
	@ViewInject(R.id.payment_layout)
	private LinearLayout mPaymentLayout;
	
	/** 下单信息 */
	private OrderCheckInfoBean orderInfo;
	/** 支付渠道 */
	private PaymentTypeGroup payChannel;
	/** 支付宝工具类 */
	private AlipayPayment alipayHandler;
	/** 微信支付工具类 */
	private WeixinPayWay weixinHandler;
	
	/** 支付ID */
	private long payId;
	/** 请求码 */
	private final int requestCode = 123;
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_payment);
		
		// 设置标题
		setTitle(R.string.order_check);
		
		// 获取Intent数据
		if (getIntent() != null) {
			// Stays null when the extra is absent; the price line below is then skipped, while
			// submitPayOrder and onNewIntent read it directly.
			orderInfo = (OrderCheckInfoBean) getIntent().getSerializableExtra("orderCheckInfo");
		}
		
		// 初始化支付渠道
		payChannel = new PaymentTypeGroup();

		// 初始化支付宝工具类
		alipayHandler = new AlipayPayment(this, this);
		// Both handlers report selection into the same group, which is what getPayType reads.
		alipayHandler.setSelectListener(payChannel);

		// 初始化微信工具类
		weixinHandler = new WeixinPayWay(this);
		weixinHandler.setSelectListener(payChannel);

		// 刷新UI
		if (orderInfo != null) {
			// 设置现金
			mCash.setText("￥" + PriceFormatter.format(orderInfo.OrderPrice, 2, false));
		}

		// 刷新支付方式
		refreshPaymentViews();
	}

	/**
	 * 刷新支付方式
	 */
	private void refreshPaymentViews() {
		// Clearing first keeps repeated calls from appending duplicate rows.
		mPaymentLayout.removeAllViews();
		
		// 标题
		mPaymentLayout.addView(PaymentViewFactory.createOrderInfoView(this, orderInfo));
		mPaymentLayout.addView(PaymentResultViews.createDividerView(this, true));
		// 支付宝
		mPaymentLayout.addView(alipayHandler.getView(2), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPaymentLayout.addView(PaymentResultViews.createDividerView(this, true));
		// 微信
		mPaymentLayout.addView(weixinHandler.getView(4), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPaymentLayout.addView(PaymentResultViews.createDividerView(this, true));
		
		// Posted so the default Alipay selection runs after this method returns and the rows just
		// added are in place.
		mPaymentLayout.post(new Runnable() {
			@Override
			public void run() {
				alipayHandler.setSelected(true);
			}
		});
	}
	
	/**
	 * 获取当前支付类型
	 * @return 支付宝：2，微信：4，未选择：-1
	 */
	private int getPayType() {
		
		// Stays -1 when nothing is selected or the type is neither string; submitPayOrder then
		// sends PayType -1 and gotoPayPlatform takes its default branch, doing nothing.
		int payType = -1;
		if (payChannel != null && payChannel.getSelectedType() != null) {
			if (payChannel.getSelectedType().equals("alipay")) {
				payType = 2;
			}
			else if (payChannel.getSelectedType().equals("weixin")) {
				payType = 4;
			}
		}
		return payType;
	}
	
	/**
	 * 给支付平台提交下单信息
	 */
	private void submitPayOrder() {
		RequestParams params = new RequestParams();
		params.put("OrderId", orderInfo.OrderId);
		// 支付类型, 支付宝：2, 微信：4
		params.put("PayType", getPayType());
		// 是否使用RSA加密
		params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);

		// Both callbacks close the progress dialog before acting on the reply.
		showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.ORDER_PAY, params, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int errorCode, String message) {
				closeProgressDialog();
				// 显示错误消息
				ToastUtil.show(OrderCheckActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgressDialog();

				// A reply that parses to null is reported as a server error and no payment
				// platform is opened.
				PaymentBean payment = PaymentRequests.parsePayment(json.toString());
				if (payment != null) {
					gotoPayPlatform(payment);
				}
				else {
					ToastUtil.show(OrderCheckActivity.this, getString(R.string.server_error));
				}
			}

		}), false);
	}
	
	/**
	 * 完成下单后，跳转到支付平台付款
	 */
	public void gotoPayPlatform(PaymentBean bean) {
		payId = bean.PayId;

		// The pay type is read again here, so a selection changed while the request was pending
		// decides which platform opens.
		switch (getPayType()) {
			case 2:
				// 跳转支付宝
				if (!TextUtils.isEmpty(bean.Token)) {
					alipayHandler.pay2(bean.Token);
				}
				break;
			case 4:
				// 跳转微信
				weixinHandler.pay(bean.WeixinPayload);
				break;
			default:
				break;
		}
	}

	@Override
	@OnClick({R.id.left_view, R.id.order_info_top_btn, R.id.order_info_bottom_btn})
	public void onClick(View v) {
		switch (v.getId()) {
			// 左侧ImageView
			case R.id.left_view:
				finish();
				break;
			// 立即支付按钮
			case R.id.order_info_top_btn:
			// Both buttons send the same request; each tap submits again.
			case R.id.order_info_bottom_btn:
				submitPayOrder();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any RESULT_OK closes this screen as successful with the pay type attached;
	    // OrderCheckResultActivity returns RESULT_OK on every exit, so this happens whatever
	    // status it showed.
	    if (resultCode == RESULT_OK) {
			if(data != null) {
				data.putExtra("buyExtraKey", getPayType());
				// 通知回购页面支付成功
				finishWithResult(true, data);
	    	} else {
	    		// 通知回购页面支付成功
	    		finishWithResult(true, new Intent().putExtra("buyExtraKey", getPayType()));
	    	}
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通知支付结果到回购页面
	 * @param success 是否成功
	 * @param data
	 */
	private void finishWithResult(boolean success, Intent data) {
		if (success) {
			setResult(RESULT_OK, data);
			finish();
		}
		else {
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}
	
	@Override
	public void onAlipayBack(boolean success) {
		// Success finishes with RESULT_OK but no data Intent or buyExtraKey; failure keeps the
		// screen open for another attempt.
		if (success) {
			setResult(RESULT_OK);
			
			// Toast
			ToastUtil.show(this, R.string.pay_success);
			finish();
		} 
		else {
			// Toast
			ToastUtil.show(this, R.string.pay_failed);
		}
	}
	
	/**
	 * 处理支付结果回调
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Stored so later getIntent calls return this callback instead of the launch Intent.
			setIntent(intent);
			String errStr = getString(R.string.unknown_error);
			// 错误码 0表示支付成功，-1 普通错误类型，-2 用户点击取消按钮，-3 发送失败
			switch (intent.getIntExtra("ERRCODE", -1000)) {
				case 0:
					errStr = getString(R.string.pay_success);
					break;
				case -2:
					errStr = getString(R.string.pay_cancel);
					break;
				case -4:
					errStr = getString(R.string.authentication_failure);
					break;
				case -3:
					errStr = getString(R.string.send_failure);
					break;
				case -5:
					errStr = getString(R.string.unknown_error);
					break;
				case -1:
					errStr = getString(R.string.error_occurred);
					break;
				default:
					break;
			}

			ToastUtil.show(this, errStr);

			// Only code 0 opens the result screen with the same orderInfo and the chosen pay
			// type. Its result comes back through onActivityResult under request code 123.
			if (intent.getIntExtra("ERRCODE", -1000) == 0) {
				// Written into orderInfo so the result screen sends it as PaymentType and names
				// it, for example 4 after a WeChat choice.
				orderInfo.PaymentType = getPayType();
				startActivityForResult(new Intent(OrderCheckActivity.this, OrderCheckResultActivity.class).putExtra("orderCheckInfo", orderInfo), requestCode);
			}
		}
    }

}
