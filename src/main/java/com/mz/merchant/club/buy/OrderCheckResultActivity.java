/*
 * Shows the order details passed in the Intent and asks the server for the payment status, running
 * a 9-second countdown alongside the query. Whichever finishes first calls refreshView, which
 * cancels the timer and fills in the fields; a timeout forces status 102, and a later server reply
 * still overwrites it. Finish and Back both cancel the timer and return RESULT_OK, which
 * OrderCheckActivity treats as a completed payment.
 */
package com.mz.merchant.club.buy;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.payment.BuyNotifyBean;
import com.mz.merchant.payment.OrderCheckInfoBean;
import com.mz.merchant.payment.PaymentRequests;
import com.mz.merchant.payment.PaymentTypeNames;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.PhoneUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 交易结果Activity
 */
public class OrderCheckResultActivity extends BaseActivity {

	/** 交易信息 */
	private OrderCheckInfoBean orderInfo;
	
	/** 状态 */
	private int status;
	
	/** 是否等待结果超时 */
	private boolean timedOut = false;
	
	/** 记录倒计时剩余时间 */
	private long remainingMillis = 0;
	
	private long lastTime = 0;
	
	/** 倒计时工具类 */
	private CountDownTimer countDownTimer;
	
	/** 名称 */
	@ViewInject(R.id.check_result_name)
	private TextView mName;
	/** 产品 */
	@ViewInject(R.id.check_result_product)
	private TextView mProduct;
	/** 编码 */
	@ViewInject(R.id.check_result_code)
	private TextView mCode;
	/** 支付方式 */
	@ViewInject(R.id.check_result_ways)
	private TextView mWays;
	/** 交易状态 */
	@ViewInject(R.id.check_result_status)
	private TextView mStatusTxt;
	/** 价格 */
	@ViewInject(R.id.check_result_cash)
	private TextView mCash;
	/** 状态图标 */
	@ViewInject(R.id.check_result_img)
	private ImageView mImg;
	/** 状态结果 */
	@ViewInject(R.id.check_result)
	private TextView mResult;
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_check_result);
		
		// 设置标题
		setTitle(R.string.pay_result);
		
		// 设置左侧ImageView的Visible
		setLeftVisibility(View.GONE);
		
		// 获取Intent数据
		if (getIntent() != null) {
			orderInfo = (OrderCheckInfoBean) getIntent().getSerializableExtra("orderCheckInfo");
		}
		
		showProgress();
		
		// 开启倒计时
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				startCountdown();
			}
		});
		
		// 查询支付状态
		queryPayStatus();
	}
	
	@OnClick({ R.id.right_view, R.id.check_result_phone })
	public void onClick(View v) {
		switch (v.getId()) {
			// right_view is the button refreshView labels as finish; with the left button hidden,
			// this and Back are the exits.
			case R.id.right_view:
				// 完成
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				// RESULT_OK makes OrderCheckActivity finish as successful even when the shown
				// status is not success.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.check_result_phone:
				// 垂询我们
				PhoneUtil.showCallDialog(this, ResourceUtil.getString(R.string.contact_customer_phone), R.string.contact_customer_title);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed here and ends the same way as the finish button, so the default back
	    // handling never runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			setResult(RESULT_OK);
			finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 刷新UI
	 */
	private void refreshView() {
		// Cancelling here means whichever of reply and timeout arrives first stops the countdown.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		setRightTxt(R.string.common_finish);
		
		if (orderInfo != null) {
			// 公司名称
			if (TextUtils.isEmpty(orderInfo.CompanyName)) {
				mName.setText("");
			} 
			else {
				mName.setText(orderInfo.CompanyName);
			}
			
			// 服务商品
			if (TextUtils.isEmpty(orderInfo.ServiceProduct)) {
				mProduct.setText("");
			} 
			else {
				mProduct.setText(orderInfo.ServiceProduct);
			}
			
			// 订单号
			if (TextUtils.isEmpty(orderInfo.OrderCode)) {
				mCode.setText("");
			} 
			else {
				mCode.setText(orderInfo.OrderCode);
			}
			
			// 支付方式
			String payType = PaymentTypeNames.typeName(orderInfo.PaymentType);
			if (TextUtils.isEmpty(payType)) {
				mWays.setText("");
			} 
			else {
				mWays.setText(payType);
			}
			
			// Only 101, 102, 103, 501 and 504 change the icon and texts; any other status leaves
			// them as they were.
			switch (status) {
				case 101:
					mImg.setBackgroundResource(R.drawable.icon_wait_payment);
					mStatusTxt.setText(R.string.status_not_pay);
					mStatusTxt.setTextColor(ResourceUtil.getColor(R.color.merchant_orange_txt));
					mResult.setText(R.string.status_not_pay);
					break;
				case 102:
					mImg.setBackgroundResource(R.drawable.icon_in_paying);
					mStatusTxt.setText(R.string.status_paying1);
					mStatusTxt.setTextColor(ResourceUtil.getColor(R.color.merchant_orange_txt1));
					mResult.setText(R.string.status_paying1);
					break;
				case 103:
					mImg.setBackgroundResource(R.drawable.icon_trade_exception);
					mStatusTxt.setText(R.string.status_exception);
					mStatusTxt.setTextColor(ResourceUtil.getColor(R.color.red_font));
					mResult.setText(R.string.status_exception);
					break;
				case 501:
					mImg.setBackgroundResource(R.drawable.icon_trade_succeed);
					mStatusTxt.setText(R.string.translation_success);
					mStatusTxt.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
					mResult.setText(R.string.translation_success);
					break;
				case 504:
					mImg.setBackgroundResource(R.drawable.icon_trade_colsed);
					mStatusTxt.setText(R.string.status_close);
					mStatusTxt.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
					mResult.setText(R.string.status_close);
					break;
				default:
					break;
			}
			
			// 价格
			mCash.setText("￥" + PriceFormatter.format(orderInfo.OrderPrice, 2, false));
		}
	}
	
	/**
	 * 查询支付状态
	 */
	private void queryPayStatus() {
		showProgress(null, false);
		
		RequestParams params = new RequestParams();
		// The request needs orderInfo from the Intent; its OrderCode is sent under the name
		// OrderSerialNo.
		params.put("OrderSerialNo", orderInfo.OrderCode);
		params.put("PaymentType", orderInfo.PaymentType);
		params.put("OrderType", orderInfo.OrderType);

		addRequestKey(HttpClient.getInstance(this).post(ApiUrls.ORDER_PAY_STATUS, params, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int errorCode, String message) {

				closeProgress();
				
				// A failed request shows a retry view whose click sends the same query again; the
				// countdown keeps running meanwhile.
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						queryPayStatus();
					}
					
				});
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				
				BuyNotifyBean data = PaymentRequests.parseBuyNotify(json.toString());
				if (data != null) {
					// A status from the server replaces any 102 set by a timeout.
					status = data.Status;
					refreshView();
				}
				else {
					// An unparseable reply shows the retry view, which runs the same query again.
					showFailedView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							queryPayStatus();
						}
					});
				}
			}
		}));
	}
	
	/**
	 * 开启倒计时，结束时按支付中状态显示
	 */
	private void startCountdown() {
		// 9000 ms total with a 1 ms tick; onTick only records the time left and the status change
		// happens in onFinish, so with no reply within 9 s the paying icon and text for 102
		// appear.
		countDownTimer = new CountDownTimer(9000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				remainingMillis = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timedOut = true;
				status = 102;
				refreshView();
			}
		}.start();
	}

}
