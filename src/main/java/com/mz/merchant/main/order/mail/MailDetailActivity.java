/*
 * Shows one mail order to the merchant and offers actions chosen by the order's status code. The
 * order code comes from the launching intent. loadDetail fetches the detail, parseMailDetail turns
 * it into orderDetail, and bindDetail fills in the product view, remaining time, logistics,
 * comment link and the two bottom buttons according to status. Clicks go through onPrimaryAction
 * and onSecondaryAction, which switch on the same status to open the send-goods or complaint
 * screens, or to confirm in a dialog and post a request. A successful post or a send-goods result
 * sets RESULT_OK and closes the screen; orderDetail must be loaded before any button is tapped,
 * because the action methods read it.
 */
package com.mz.merchant.main.order.mail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.order.OrderApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

import org.json.JSONObject;

/***
 * 邮购订单详情
 **/
public class MailDetailActivity extends BaseActivity {
	@ViewInject(R.id.mail_detail_product_info)
	private LinearLayout mProductInfo;
	@ViewInject(R.id.mail_detail_rest_payment)
	private TextView mRestPayment;
	@ViewInject(R.id.mail_detail_bottom)
	private LinearLayout mBottomLayout;
	@ViewInject(R.id.mail_detail_rest_payment_txt)
	private TextView mRestPaymentTxt;
	@ViewInject(R.id.mail_detail_btn1)
	private Button mBtn1;
	@ViewInject(R.id.mail_detail_btn2)
	private Button mBtn2;
	@ViewInject(R.id.mail_detail_logistics_number)
	private TextView mLogisticsNumber;
	@ViewInject(R.id.mail_detail_logistics_company)
	private TextView mLogisticsCompany;
	@ViewInject(R.id.mail_detail_process_info1)
	private AdapterListView mListView;
	@ViewInject(R.id.mail_detail_logistics_company_info)
	private LinearLayout mLogisticsCompanyInfo;
	@ViewInject(R.id.mail_detail_look_comment)
	private TextView mLookComment;
	/**
	 * Parsed detail from the last successful load, null until then; bindDetail, both action
	 * switches and every request builder read it.
	 */
	private MailDetailBean orderDetail;
	/**
	 * Order code sent by loadDetail; loadProcessList rewrites it from the intent before its own
	 * request.
	 */
	private long orderCode;
	@ViewInject(R.id.mail_detail_comment_line)
	private View mCommentLine;
	@ViewInject(R.id.mail_detail_comment_space)
	private View mCommentSpace;
	@ViewInject(R.id.mail_detail_comment_line1)
	private View mCommentLine1;
	@ViewInject(R.id.mail_detail_remaining_item)
	private LinearLayout mRemainingItem;
	/**
	 * Entries from the last process-list response, replaced on each response and shown by
	 * showProcessList.
	 */
	private List<OrderProcessBean> processList;
	/**
	 * Product view added to mProductInfo by the last bindDetail, kept so that a reload can remove
	 * it first and the container never holds two.
	 */
	private View mProductView;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_mail_order_detail);
		setTitle(R.string.order_detail);
		if (getIntent() != null) {
			// Without an orderCode extra this is 0, and the detail request is still sent with 0.
			orderCode = getIntent().getLongExtra("orderCode", 0L);
		}
		// This loads the order detail. It runs again after a complaint returns
		// RESULT_OK.
		loadDetail();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
											 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results act: a send-goods result, from either send-goods path, passes
		// success up and closes. Results for REQUEST_MAIL_COMPLAINT_APPEAL and
		// REQUEST_LOOK_COMMENT fall through with no effect.
		if (RESULT_OK == resultCode) {
			if (requestCode == REQUEST_SEND_GOODS_FOR_MAIL) {
				setResult(RESULT_OK);
				finish();
			} else if (REQUEST_COMPLAINT == requestCode) {
				loadDetail();
			}
		}
	}

	@OnClick({ R.id.mail_detail_btn2, R.id.mail_detail_btn1,
			R.id.mail_detail_look_comment, R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:// 返回
			finish();
			break;
		case R.id.mail_detail_btn1:
			onPrimaryAction();
			break;
		case R.id.mail_detail_btn2:
			onSecondaryAction();
			break;
		case R.id.mail_detail_look_comment:
			openComment();
			break;
		default:
			break;
		}
	}

	private void loadDetail() {
		// The request handle goes to showProgress, and each callback calls closeProgress before
		// anything else.
		showProgress(OrderApi.requestOrderDetail(this, orderCode, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int errCode, String errStr) {
				closeProgress();
				ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
				// A failed load closes the screen, because without orderDetail no action can run.
				finish();
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				// If parsing yields null, bindDetail does nothing and the layout stays as
				// inflated.
				orderDetail = OrderApi.parseMailDetail(object.toString());
				bindDetail();
			}
		}), false);
	}

	/**
	 * Toggles both bottom buttons together: true shows both, false hides both.
	 */
	private void setButtonsVisible(boolean bool) {
		if(bool){
			mBtn1.setVisibility(View.VISIBLE);
			mBtn2.setVisibility(View.VISIBLE);
		}else {
			mBtn1.setVisibility(View.GONE);
			mBtn2.setVisibility(View.GONE);
		}
	}

	/**
	 * Each status case sets only what it needs; everything else keeps its inflated state. Unknown
	 * statuses leave the bottom bar untouched. Each call replaces the previously added product view.
	 */
	private void bindDetail() {
		if (orderDetail != null) {
			if (mProductView != null) {
				mProductInfo.removeView(mProductView);
			}
			mProductView = OrderProductViews.createProductInfoView(this,
					orderDetail);
			mProductInfo.addView(mProductView);
			// A null or empty remaining time clears the text, so a reload never leaves a stale
			// value shown.
			if(!TextUtils.isEmpty(orderDetail.RemainingTime)){
				mRestPayment.setText(orderDetail.RemainingTime);
			}else {
				mRestPayment.setText("");
			}
			// Set only by the 5xx statuses, where btn1 deletes the order, so that the red restyle
			// after the switch is done in one place.
			boolean isRedPrimary = false;
			switch (orderDetail.Status) {
			case 101:// 等待付款
			case 102:// 付款处理中
				setButtonsVisible(false);// 隐藏按钮
				mRemainingItem.setVisibility(View.VISIBLE);// 剩余支付显示
				break;
			case 103:// 付款异常
				// Only this and the other GONE cases touch mBottomLayout, and nothing in this
				// class sets it visible again.
				mBottomLayout.setVisibility(View.GONE);
				break;
			case 201:// 等待发货
			case 202:// 发货超时
				showPrimaryButtonOnly();
				mRemainingItem.setVisibility(View.VISIBLE);
				// Statuses 201 and 202 share the send-goods button and differ only in the label
				// before the remaining time: 202 shows rest_close and 201 shows rest_send.
				if(orderDetail.Status==202){
					mRestPaymentTxt.setText(R.string.rest_close);
				}else {
					mRestPaymentTxt.setText(R.string.rest_send);
				}
				mBtn1.setText(R.string.send_goods);
				break;
			case 203:// 用户退款
				// Status 203 leaves mRemainingItem as it is; btn1 continues shipping through
				// openSendGoods and btn2 confirms the refund.
				setButtonsVisible(true);
				mRestPaymentTxt.setText(R.string.rest_response);
				mBtn1.setText(R.string.continue_send_goods);
				mBtn2.setText(R.string.agree_refund);
				break;
			case 204:// 退款处理中
			case 205:// 退款失败
				mBottomLayout.setVisibility(View.GONE);// 隐藏底部布局
				break;
			case 301:// 等待用户收货
				mRestPaymentTxt.setText(R.string.rest_receive);
				// Statuses 301 and 302 bind identically: logistics shown, both buttons hidden, so
				// neither action switch handles them.
				showLogistics();
				setButtonsVisible(false);
				break;
			case 302:// 少收货
				mRestPaymentTxt.setText(R.string.rest_receive);
				showLogistics();
				setButtonsVisible(false);
				break;
			case 303:// 用户申请延迟收货
			case 304:// 商家申请延迟收货
				showLogistics();
				mRestPaymentTxt.setText(R.string.rest_receive);
				showPrimaryButtonOnly();
				mBtn1.setText(R.string.delay_receive_goods);// 延迟收货
				break;
			case 401:// 用户申请退货
				// 商家回应显示
				setButtonsVisible(true);
				mRestPaymentTxt.setText(R.string.rest_response);
				showLogistics();
				loadProcessList();
				// btn2 gets the grey-bordered background and black text here and in 404; no other
				// case resets them.
				mBtn2.setBackgroundResource(R.drawable.white_bg_grey_corner_selector);
                mBtn2.setTextColor(ResourceUtil.getColor(R.color.common_black));
				mBtn2.setText(R.string.disagree_return);//不同意退货
				mBtn1.setText(R.string.agree_return);
				break;
			case 402:// 同意退货
			case 403:// 不同意退货
				// 隐藏布局
				mBottomLayout.setVisibility(View.GONE);
				showLogistics();// 显示物流信息
				loadProcessList();
				break;
			case 404:// 等待用户退货
				showLogistics();
				setButtonsVisible(true);
				mRestPaymentTxt.setText(R.string.rest_receive);
				mBtn2.setText(R.string.send_complaint);//投诉
				mBtn1.setText(R.string.confirm_return);//确认退货
				mBtn2.setBackgroundResource(R.drawable.white_bg_grey_corner_selector);
                mBtn2.setTextColor(ResourceUtil.getColor(R.color.common_black));
				// 展示处理进程
				loadProcessList();
				break;
			case 405:// 投诉进程中
				showLogistics();
				// 展示处理进程
				loadProcessList();
				showPrimaryButtonOnly();
				mBtn1.setText(R.string.added_appeal_materials);
				// INVISIBLE hides the remaining-time row but keeps its space, unlike GONE.
				mRemainingItem.setVisibility(View.INVISIBLE);
				break;
			case 406:// 退货退款处理中
			case 407:// 退货退款失败
			// Statuses 408 and 409 have no label of their own and bind exactly like 406 and 407.
			case 408:
			case 409:
				showLogistics();
				// 隐藏布局
				mBottomLayout.setVisibility(View.GONE);
				break;
			case 501:// 用户确认收货
			case 502:// 系统收货
				mRemainingItem.setVisibility(View.INVISIBLE);
				showLogistics();
				// Only 501 and 502 reveal the comment link that opens LookCommentActivity.
				showComment();
				showPrimaryButtonOnly();
				mBtn1.setText(R.string.order_del);
				isRedPrimary = true;
				break;
			case 503:// 商家取消
			case 504:// 用户取消
			case 505:// 系统取消
			case 506:// 退款成功
				mRemainingItem.setVisibility(View.INVISIBLE);
				showPrimaryButtonOnly();
				mBtn1.setText(R.string.order_del);
				isRedPrimary = true;
				break;
			case 507:// 退货完成
			case 508:// 投诉结束
				mRemainingItem.setVisibility(View.INVISIBLE);
				showPrimaryButtonOnly();
				mBtn1.setText(R.string.order_del);
				// 展示处理进程
				loadProcessList();
				isRedPrimary = true;
				break;
			default:
				break;
			}
			// btn1 gets red text and a red-bordered background as the delete button.
			if(isRedPrimary){
				mBtn1.setTextColor(ResourceUtil.getColor(R.color.red_font));
				mBtn1.setBackgroundResource(R.drawable.white_bg_red_corner_selector);
			}
		}
	}

	private void showComment() {
		// The upper divider is hidden while the spacer, the link and the lower divider are shown.
		mCommentLine.setVisibility(View.GONE);
		mCommentSpace.setVisibility(View.VISIBLE);
		mLookComment.setVisibility(View.VISIBLE);
		mCommentLine1.setVisibility(View.VISIBLE);// 显示底部延伸的分割线
	}

	private void showPrimaryButtonOnly(){
		mBtn1.setVisibility(View.VISIBLE);
		mBtn2.setVisibility(View.GONE);
	}

	private void showLogistics(){
		mLogisticsCompanyInfo.setVisibility(View.VISIBLE);// 展示物流信息
		// An empty name or number leaves the view's current text in place rather than clearing it.
		if(!TextUtils.isEmpty(orderDetail.ShippingName)){
			mLogisticsCompany.setText(orderDetail.ShippingName);
		}
		if(!TextUtils.isEmpty(orderDetail.ShippingNo)){
			mLogisticsNumber.setText(orderDetail.ShippingNo);
		}
	}

	/**
	 * Click action for btn1, keyed on the same status codes used for its label in bindDetail.
	 */
	private void onPrimaryAction() {
		// Every case here matches a status for which bindDetail shows btn1 with a matching label;
		// other statuses do nothing.
		switch (orderDetail.Status) {
		case 201:// 等待发货
		case 202:// 发货超时
		// Status 203 labels btn1 continue_send_goods, so it opens the same send-goods screen as
		// 201 and 202.
		case 203:// 用户退款
			openSendGoods();
			break;
		case 303:// 用户申请延迟收货
		case 304:// 商家申请延迟收货
			confirmDelayReceive();
			break;
		case 401:// 用户申请退货
			requestAgreeReturn();// 同意退货
			break;
		case 404:// 等待用户退货
			confirmReceiveReturn();
			break;
		case 405:// 投诉进程
			// 打开投诉窗口
			startComplaint(COMPLAINT_ADDED_APPEAL);
			break;
		case 501:// 用户确认收货
		case 502:// 系统收货
		case 503:// 商家取消
		case 504:// 用户取消
		case 505:// 系统取消
		case 506:// 退款成功
		case 507:// 退货完成
		case 508:// 投诉结束
			confirmDeleteOrder();
			break;
		default:
			break;
		}
	}

	private void onSecondaryAction() {
		// btn2 acts only for 203, 401 and 404, the only statuses for which bindDetail shows both
		// buttons.
		switch (orderDetail.Status) {
		case 203:// 用户退款
			confirmAgreeRefund();
			break;
		case 401:// 用户申请退货
			openSendGoodsForReturn();
			break;
		case 404:// 等待用户退货
			// 打开投诉窗口
			startComplaint(COMPLAINT_NORMAL);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on
	 * REQUEST_SEND_GOODS_FOR_MAIL and REQUEST_COMPLAINT.
	 */
	private static final int REQUEST_SEND_GOODS_FOR_MAIL=1110;
	private static final int REQUEST_MAIL_COMPLAINT_APPEAL=1111;
	private static final int REQUEST_COMPLAINT=1112;
	private static final int REQUEST_LOOK_COMMENT=1113;
	// 投诉页面的操作类型
	private static final int COMPLAINT_NORMAL=1;
	private static final int COMPLAINT_ADDED_APPEAL=2;
	private void startComplaint(int orderOperation){
		Intent mIntent=new Intent(this,SendComplaintActivity.class);
		mIntent.putExtra("orderCode",orderDetail.OrderCode);
		mIntent.putExtra("orderOperation", orderOperation);
		// An appeal gets its own request code, so its result is ignored, while a normal complaint
		// result with RESULT_OK reloads the detail.
		if(orderOperation==COMPLAINT_ADDED_APPEAL){
			startActivityForResult(mIntent, REQUEST_MAIL_COMPLAINT_APPEAL);
		}else{
			startActivityForResult(mIntent, REQUEST_COMPLAINT);
		}
	}

	/***
	 * 打开发货页面
	 */
	private void openSendGoods(){
		Intent mIntent=new Intent(this,SendGoodsActivity.class);
		mIntent.putExtra("orderCode",orderDetail.OrderCode);
		startActivityForResult(mIntent, REQUEST_SEND_GOODS_FOR_MAIL);
	}
	
	/***
	 * 确认延时收货
	 */
	private void confirmDelayReceive(){
		// The second resource here is a title; the other confirm dialogs pass 0 in that position.
		final CommonDialog dialog = new CommonDialog(this,
		           R.string.confirm_delay_receive_tip,R.string.confirm_delay_receive_title);
		 dialog.setNegativeButton(R.string.cancel,
				 new CommonDialog.DialogButtonListener() {
					 @Override
					 public void onClick() {
						 dialog.dismiss();
					 }
				 });
		 // The request is sent only from the positive button, after the dialog is dismissed;
		 // cancel just dismisses.
		 dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			 @Override
			 public void onClick() {
				 dialog.dismiss();
				 requestDelayReceive();
			 }
		 });
		 dialog.show();
	}

	/***
	 * 请求接口，延迟收货
	 */
	private void requestDelayReceive() {
		// Posts the order code. On success the caller gets RESULT_OK and this screen closes; on
		// failure the error text is toasted and the screen stays.
		RequestParams mParams = new RequestParams();
		mParams.put("OrderCode", orderDetail.OrderCode);
		showProgress( HttpClient.getInstance(this).post(
				ApiUrls.DELAY_RECEIVE_GOODS, mParams,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int errCode, String errStr) {
						closeProgress();
						ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						MailDetailActivity.this.setResult(RESULT_OK);
						MailDetailActivity.this.finish();
					}
				}),false);
	}
	
	/***
	 * 同意退货
	 */
	private void requestAgreeReturn(){
		// Same success and failure handling as requestDelayReceive, posted to AGREE_RETURN_GOODS.
		RequestParams mParams = new RequestParams();
		mParams.put("OrderCode", orderDetail.OrderCode);
		showProgress( HttpClient.getInstance(this).post(
				ApiUrls.AGREE_RETURN_GOODS, mParams,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int errCode, String errStr) {
						closeProgress();
						ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						MailDetailActivity.this.setResult(RESULT_OK);
						MailDetailActivity.this.finish();
					}
				}),false);
	}
	
	private void openSendGoodsForReturn(){
		Intent mIntent=new Intent(this,SendGoodsActivity.class);
		mIntent.putExtra("orderCode",orderDetail.OrderCode);
		// Marks the send-goods screen's disagree-return path and passes the whole orderDetail with
		// the order code.
		mIntent.putExtra("disagreeReturnGoods",true);
		mIntent.putExtra("orderDetailInfo",orderDetail);
		// Shares REQUEST_SEND_GOODS_FOR_MAIL, so RESULT_OK from this path also ends this screen
		// with RESULT_OK.
		startActivityForResult(mIntent,REQUEST_SEND_GOODS_FOR_MAIL);
	}

	/***
	 * 确认同意退款
	 */
	private void confirmAgreeRefund() {
		final CommonDialog dialog = new CommonDialog(this,
				R.string.confirm_agree_refund, 0);
		dialog.setNegativeButton(R.string.cancel,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				requestAgreeRefund();
			}
		});
		dialog.show();
	}

	/***
	 * 请求接口，同意退款
	 */
	private void requestAgreeRefund() {
		RequestParams mParams = new RequestParams();
		// Same post pattern as the other requests: success reports RESULT_OK and closes, failure
		// toasts.
		mParams.put("OrderCode", orderDetail.OrderCode);
		showProgress( HttpClient.getInstance(this).post(
				ApiUrls.AGREE_REFUND, mParams,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int errCode, String errStr) {
						closeProgress();
						ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						MailDetailActivity.this.setResult(RESULT_OK);
						MailDetailActivity.this.finish();
					}
				}),false);
	}

	/***
	 * 确认收货退货
	 */
	private void confirmReceiveReturn() {
		final CommonDialog dialog = new CommonDialog(this,
				R.string.confirm_receive_return, 0);
		dialog.setNegativeButton(R.string.cancel,
				new CommonDialog.DialogButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				requestReceiveReturn();
			}
		});
		dialog.show();
	}
	
	/***
	 * 请求接口，确认收到退货
	 */
	private void requestReceiveReturn(){
		RequestParams mParams = new RequestParams();
		mParams.put("OrderCode", orderDetail.OrderCode);
		showProgress( HttpClient.getInstance(this).post(
				ApiUrls.CONFIRM_RECEIVE_RETURN, mParams,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int errCode, String errStr) {
						closeProgress();
						ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						MailDetailActivity.this.setResult(RESULT_OK);
						MailDetailActivity.this.finish();
					}
				}),false);
	}
	
	private void openComment() {
		Intent intent = new Intent(this, LookCommentActivity.class);
		// Only the first product's code is sent; with no products the comment screen opens without
		// a productCode extra.
		if (orderDetail != null && orderDetail.Products != null && orderDetail.Products.size() > 0) {
			intent.putExtra("productCode", orderDetail.Products.get(0).ProductCode);
		}
		startActivityForResult(intent, REQUEST_LOOK_COMMENT);
	}

	/***
	 * 展示处理过程
	 */
	private void loadProcessList(){
		if (getIntent() != null) {
			// Reads the order code from the intent again, passing -1 as the default, and sends
			// that code rather than orderDetail.OrderCode.
			orderCode = IntentUtil.getLongExtra(getIntent(),"orderCode", -1L);
		}
		RequestParams mParams = new RequestParams();
		mParams.put("OrderCode", orderCode);
		// Unlike the action requests this is a GET; it runs with its own progress dialog after the
		// detail is bound.
		showProgress( HttpClient.getInstance(this).get(
				ApiUrls.ORDER_PROCESS_LIST, mParams,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int errCode, String errStr) {
						closeProgress();
						ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						// A null or empty parsed list leaves mListView as it was, as
						// showProcessList checks.
						processList = OrderApi.parseOrderProcesses(object
								.toString());
						showProcessList();
					}
				}),false);
	}
	
	private void confirmDeleteOrder(){
		final CommonDialog dialog = new CommonDialog(this,
		           R.string.confirm_delete_order,0);
		 dialog.setNegativeButton(R.string.cancel,
				 new CommonDialog.DialogButtonListener() {
					 @Override
					 public void onClick() {
						 dialog.dismiss();
					 }
				 });
		 dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			 @Override
			 public void onClick() {
				 dialog.dismiss();
				 requestDeleteOrder();
			 }
		 });
		 dialog.show();
	}
	
	private void requestDeleteOrder() {
		RequestParams mParams = new RequestParams();
		mParams.put("OrderCode", orderDetail.OrderCode);
		// OrderType is sent as the fixed value 1 alongside the order code.
		mParams.put("OrderType", 1);
		showProgress( HttpClient.getInstance(this).post(
				ApiUrls.DELETE_ORDER, mParams,
				new ResponseCallback<JSONObject>(this) {
					@Override
					public void onFailure(int errCode, String errStr) {
						// Failure closes the progress and shows the error; the screen stays open.
						closeProgress();
						ToastUtil.show(MailDetailActivity.this, ShareApi.extractErrorMessage(errStr));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						MailDetailActivity.this.setResult(RESULT_OK);
						MailDetailActivity.this.finish();
					}
				}), false);
	}

	private void showProcessList(){
		// Each non-empty response builds a new adapter and makes the list visible; an empty list
		// never hides it.
		if (processList != null && processList.size() >= 1) {
			mListView.setVisibility(View.VISIBLE);// 展示处理进程列表
			OrderProcessAdapter mAdapter = new OrderProcessAdapter(this,processList);
			mListView.setAdapter(mAdapter);
		}
	}
}
