/*
 * Loads one order by the id passed in the intent and shows its details, styling the status area
 * and two buttons by status code. The loaded detail is the shared state: bindDetail renders it,
 * and the button handlers read its Status to choose an action. Status 101 offers pay or cancel,
 * 102 reloads, 103 calls support, and 501 and 504 delete. Delete and cancel post the order id and
 * close the screen with RESULT_OK. Paying opens the checkout screen, and when that returns
 * RESULT_OK this screen passes RESULT_OK on and closes too.
 */
package com.mz.merchant.club.order;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.payment.OrderCheckInfoBean;
import com.mz.merchant.payment.PaymentTypeNames;
import com.mz.merchant.club.buy.OrderCheckActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.PhoneUtil;

import org.json.JSONObject;

/**
 * 订单管理详情
 * 
 */

public class OrderManagementDetailActivity extends BaseActivity {
	/** 状态图片 */
	@ViewInject(R.id.management_detail_img)
	private ImageView mImg;
	/** 商户名称 */
	@ViewInject(R.id.management_detail_name)
	private TextView mName;
	/** 产品名称 */
	@ViewInject(R.id.management_detail_product)
	private TextView mProduct;
	/** 订单编号 */
	@ViewInject(R.id.management_detail_code)
	private TextView mCode;
	/** 订单状态 */
	@ViewInject(R.id.management_detail_status)
	private TextView mStatus;
	/** 支付现金 */
	@ViewInject(R.id.management_detail_cash)
	private TextView mCash;
	/** 购买方式 */
	@ViewInject(R.id.management_detail_ways)
	private TextView mWays;
	/** 货币结果 */
	@ViewInject(R.id.management_detail_result)
	private TextView mResult;
	/** 按钮一 */
	@ViewInject(R.id.management_detail_btn1)
	private TextView mBtn1;
	/** 按钮二 */
	@ViewInject(R.id.management_detail_btn2)
	private TextView mBtn2;
	
	private long orderId;
	private OrderManagementDetailBean detail;
	
	/**
	 * Every request here sends only OrderId, so the detail, delete and cancel calls all target the
	 * order read at startup.
	 */
	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("OrderId", orderId);

		return params;
	}

	/**
	 * Requires detail to be loaded. Statuses outside the five listed do nothing, and the same
	 * mapping drives the labels set in bindDetail.
	 */
	private void handlePrimaryAction() {
		switch (detail.Status) {
		case 101:
			// 去支付
			 goToCheck();
			break;
		// Reloading fetches the order again and binds it once more, which can move the screen to a
		// different status.
		case 102:
			// 刷新
			 loadDetail();
			break;
		case 103:
			// 联系客服
			PhoneUtil.showCallDialog(this, ResourceUtil.getString(R.string.contact_customer_phone), R.string.contact_customer_title);
			break;
		case 501:
		case 504:
			// 删除订单
			 showConfirmDialog(true);
			break;
		}
	}

	/**
	 * Only a pending-payment order (101) has a second action, matching bindDetail showing mBtn2
	 * for that status alone.
	 */
	private void handleSecondaryAction() {
		switch (detail.Status) {
		case 101:
			// 取消订单
			 showConfirmDialog(false);
			break;
		}
	}

	private void loadDetail() {
		showProgress(HttpClient.getInstance(this).get(ApiUrls.ORDER_DETAIL, buildParams(), new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				// A null parse result leaves the screen unchanged, because bindDetail returns
				// early.
				detail = OrderManagementDetailParser.parse(json.toString());
				bindDetail();
			}
		}), false);
	}

	private void bindDetail() {
		if (detail == null)
			return;

		// Visibility, colour and background are reset on every bind because loadDetail can bind
		// the same views again after a status change; only 501 and 504 override the default button
		// style below.
		mBtn1.setVisibility(View.VISIBLE);
		mBtn2.setVisibility(View.GONE);

		mBtn1.setTextColor(ResourceUtil.getColor(R.color.common_black));
		mBtn1.setBackgroundResource(R.drawable.btn_white_green_corner_selector);

		// Null or empty text fields show as blank rather than keeping old text.
		if (TextUtils.isEmpty(detail.MemberName))
			mName.setText("");
		else
			mName.setText(detail.MemberName);

		if (TextUtils.isEmpty(detail.ProductName))
			mProduct.setText("");
		else
			mProduct.setText(detail.ProductName);
		
		if (TextUtils.isEmpty(detail.OrderCode))
			mCode.setText(Html.fromHtml(String.format(getString(R.string.order_code), "")));
		else
			mCode.setText(Html.fromHtml(String.format(getString(R.string.order_code), detail.OrderCode)));
		
		// A status outside these five keeps the previous image and status text, while button 1
		// keeps the style reset above.
		switch (detail.Status) {
			case 101:
				//待付款
				mImg.setBackgroundResource(R.drawable.icon_wait_payment);
				mStatus.setText(R.string.status_not_pay);

				mBtn1.setText(R.string.do_pay);

				mBtn2.setText(R.string.order_cancel);
				mBtn2.setVisibility(View.VISIBLE);

				mStatus.setTextColor(ResourceUtil.getColor(R.color.merchant_orange_txt));
				mResult.setText(R.string.status_not_pay);

				break;
			case 102:
				//交易中
				mImg.setBackgroundResource(R.drawable.icon_in_paying);
				mStatus.setText(R.string.status_paying);

				mBtn1.setText(R.string.order_refresh);

				mStatus.setTextColor(ResourceUtil.getColor(R.color.merchant_orange_txt1));
				mResult.setText(R.string.status_paying);

				break;
			case 103:
				//交易异常
				mImg.setBackgroundResource(R.drawable.icon_trade_exception);
				mStatus.setText(R.string.status_exception);
				
				mBtn1.setText(R.string.contact_customer);

				mStatus.setTextColor(ResourceUtil.getColor(R.color.red_font));
				mResult.setText(R.string.status_exception);

				break;
			case 501:
				//交易成功
				mImg.setBackgroundResource(R.drawable.icon_trade_succeed);
				mStatus.setText(R.string.translation_success);
				mBtn1.setText(R.string.order_del);
				mBtn1.setTextColor(ResourceUtil.getColor(R.color.layout_white));

				mStatus.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
				mBtn1.setBackgroundResource(R.drawable.btn_red_grey_corner_selector);
				mResult.setText(R.string.translation_success);

			break;
			case 504:
				//交易关闭
				mImg.setBackgroundResource(R.drawable.icon_trade_colsed);
				mStatus.setText(R.string.status_close);
				mBtn1.setText(R.string.order_del);

				mStatus.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
				mBtn1.setBackgroundResource(R.drawable.btn_red_grey_corner_selector);
				mBtn1.setTextColor(ResourceUtil.getColor(R.color.layout_white));
				mResult.setText(R.string.status_close);

				break;
		}

		// An empty or null name from the lookup shows as blank.
		String payType = PaymentTypeNames.typeName(detail.PayType);

		if (TextUtils.isEmpty(payType))
			mWays.setText("");
		else
			mWays.setText(payType);

		mCash.setText("￥" + PriceFormatter.format(detail.Amount,2,false));
	}

	private void deleteOrder() {
		showProgress(HttpClient.getInstance(this).post(ApiUrls.ORDER_DELETE, buildParams(), new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				// RESULT_OK tells the opener that the order changed; the order list screen
				// refreshes on that result.
				setResult(RESULT_OK);
				finish();
			}
		}), false);
	}

	private void showConfirmDialog(final boolean isDel) {
		// isDel picks the message, true for delete and false for cancel, and the confirm button
		// then runs the matching request.
		int msgId = -1;

		if (isDel) {
			msgId = R.string.order_del_msg;
		} else {
			msgId = R.string.order_cancel_msg;
		}

		if (msgId >= 0) {
			final CommonDialog dialog = new CommonDialog(this, msgId, -1);

			dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
				@Override
				public void onClick() {
					// Only the negative button dismisses the dialog directly. Confirming starts
					// the request, and success closes the whole screen.
					dialog.dismiss();
				}
			});

			dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
				@Override
				public void onClick() {
					if (isDel) {
						deleteOrder();
					} else {
						cancelOrder();
					}
				}
			});
			dialog.show();
		}
	}
	
	private void goToCheck() {
		// Copies the amount, member name, product, id and code into the checkout bean, which is
		// passed under the key orderCheckInfo.
		OrderCheckInfoBean info = new OrderCheckInfoBean();
		info.OrderPrice = detail.Amount;
		info.CompanyName = detail.MemberName;
		info.ServiceProduct = detail.ProductName;
		info.OrderId = detail.OrderId;
		info.OrderCode = detail.OrderCode;
		Intent intent = new Intent(this, OrderCheckActivity.class);
		intent.putExtra("orderCheckInfo", info);
		// Request code 124 is not checked on return, so any RESULT_OK from a child closes this
		// screen.
		startActivityForResult(intent, 124);
	}
	
	private void cancelOrder() {
		showProgress(HttpClient.getInstance(this).post(ApiUrls.ORDER_CANCEL, buildParams(), new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
			}
			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				setResult(RESULT_OK);
				finish();
			}
		}), false);
	}
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_management_detail);
		setTitle(R.string.order_detail);
		
		if (getIntent() != null)
			orderId = getIntent().getLongExtra("orderId", 0);
		
		loadDetail();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK on and finishing lets the list screen refresh after a successful
		// checkout.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@OnClick({R.id.left_view, R.id.management_detail_btn1, R.id.management_detail_btn2, R.id.management_detail_phone})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.management_detail_btn1:
			handlePrimaryAction();
			break;
		case R.id.management_detail_btn2:
			handleSecondaryAction();
			break;
		case R.id.management_detail_phone:
			// The phone view offers the same support call as the action for status 103.
			PhoneUtil.showCallDialog(this, ResourceUtil.getString(R.string.contact_customer_phone), R.string.contact_customer_title);
			break;
		default:
			break;
		}
	}
}
