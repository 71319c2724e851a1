/*
 * Shows the outcome of a payment, taking one of two paths chosen by the orderBuyType extra. For
 * 1000 or 1001 it renders a gold transfer result at once from transferGoldInfo. Otherwise it sends
 * an order-status request while a 9-second CountDownTimer runs, and whichever finishes first shows
 * a result through showCheckResult, which also cancels the timer. The finish button and the back
 * key both cancel any running timer and return RESULT_OK.
 */
package com.mz.merchant.payment;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.gold.TransferGoldBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 动态显示检查结果的界面(生成的订单，已经付款成功的订单的检查)
 * 
 */
public class OrderCheckResultActivity extends BaseActivity {

	// 需要检查的订单信息
	private OrderCheckInfoBean orderCheckInfo;
	// 用于存储金币交易的实体
	private TransferGoldBean transferGoldInfo;
	/**
	 * Every path that shows the result or leaves the screen cancels it and sets it to null, so a
	 * null value means no countdown is running.
	 */
	private CountDownTimer countDownTimer;
	// 倒计时是否已结束
	private boolean timedOut = false;
	// 倒计时的剩余时间
	private long remainingMillis = 0;
	private long lastTickMillis = 0;
	// 检查的结果
	private int resultStatus;
	// 需要检查状态的购买的类别
	private int buyType;
	/** 显示结果的节点 **/
	@ViewInject(R.id.check_result_layout)
	private LinearLayout mResultLayout;

	/**
	 * 停止倒计时并显示检查结果
	 */
	private void showCheckResult() {
		// Cancelling first stops a pending onFinish from showing a second result after a
		// successful check.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		setRightTxt(R.string.common_finish);

		// 显示检查结果
		if (orderCheckInfo != null) {
			// Clearing the layout lets a later server reply replace a timeout result instead of
			// stacking under it.
			mResultLayout.removeAllViews();
			View resultView = PaymentResultViews.createOrderCheckView(this,
					orderCheckInfo, resultStatus);
			mResultLayout.addView(resultView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * 向后台查询订单状态，失败时可重试
	 */
	private void checkOrderStatus() {
		// Reads orderCheckInfo without a null check, so it must come from the intent on this path.
		// Each retry from the failed view repeats the whole request.
		showProgress(null, false);

		RequestParams param = new RequestParams();
		param.put("OrderSerialNo", orderCheckInfo.OrderCode);
		param.put("PaymentType", orderCheckInfo.PaymentType);
		param.put("OrderType", orderCheckInfo.OrderType);
		String requestId = HttpClient.getInstance(this).post(
				ApiUrls.CHECK_ORDER_STATUS, param,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorCode, String message) {
						closeProgress();
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								checkOrderStatus();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
						closeProgress();
						BuyNotifyBean buy = PaymentRequests
								.parseBuyNotify(jsonObject.toString());
						// An unparsable response is handled like a request failure and waits for
						// the user to tap retry.
						if (buy != null) {
							// The server's Status replaces whatever status the timer may already
							// have set.
							resultStatus = buy.Status;
							showCheckResult();
						} else {
							showFailedView(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									checkOrderStatus();
								}
							});
						}
					}
				});
		addRequestKey(requestId);
	}

	/**
	 * 开始倒计时(9秒时间)
	 */
	private void startCountdown() {
		// Runs 9000 ms with a 1 ms interval, so onTick fires as often as the timer can run and
		// keeps remainingMillis current.
		countDownTimer = new CountDownTimer(9000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				remainingMillis = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timedOut = true;
				// On timeout the result view receives status 102 in place of a server status.
				resultStatus = 102;
				showCheckResult();
			}
		}.start();
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_check_result);
		setTitle(R.string.pay_result);
		setLeftVisibility(View.GONE);
		// 获取参数(有两种参数来源)
		if (getIntent() != null) {
			orderCheckInfo = (OrderCheckInfoBean) getIntent()
					.getSerializableExtra("orderCheckInfo");
			// A missing extra gives -1, which takes the polling branch.
			buyType = getIntent().getIntExtra("orderBuyType", -1);
			transferGoldInfo = (TransferGoldBean) getIntent()
					.getSerializableExtra("transferGoldInfo");
		}
		// These two values show a gold transfer result at once, with no server check and no timer.
		// If transferGoldInfo is absent, the layout stays empty.
		if (buyType == 1000 || buyType == 1001) {
			if (transferGoldInfo != null) {
				// 金币交易的操作
				mResultLayout.removeAllViews();
				setRightTxt(R.string.common_finish);
				if (transferGoldInfo.TransferSucceed) {
					View view = PaymentResultViews
							.createTransferResultView(this,transferGoldInfo,buyType);
					mResultLayout.addView(view,
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				} else {
					mResultLayout.addView(PaymentResultViews
							.createFailureView(this));
				}
			}
		} else {
			// 展示轮番查询检查结果的界面
			showProgress();
			// The request is sent first. Posting startCountdown defers the timer until after this
			// method returns, so the request and the timer run together.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					startCountdown();
				}
			});
			// 第一次检查进入页面时候的检验
			checkOrderStatus();
		}
	}

	@OnClick(R.id.right_view)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving by the back key, like the finish button, always reports RESULT_OK whatever the
		// check showed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
