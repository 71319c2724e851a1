/*
 * Shows a pull-to-refresh list of mail orders for one shop and one status, both read from the
 * launching intent and sent as the ShopId and Status parameters to MailListAdapter, which loads
 * the rows. The title comes from the status code. When a child screen returns RESULT_OK the list
 * refreshes and a flag is set, so that leaving through the left view or the back key reports
 * RESULT_OK to the caller in turn.
 */
package com.mz.merchant.main.order.mail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/***
 * @describe 邮购订单列表显示
 */
public class MailListActivity extends BaseActivity {
	@ViewInject(R.id.order_management)
	private PullToRefreshSwipeListView mListView;
	private MailListAdapter listAdapter;
	private int orderStatus;
	private long shopId;
	/**
	 * Set once any child screen returns RESULT_OK; it decides whether leaving sets RESULT_OK.
	 */
	private boolean resultChanged=false;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_management);
		if (getIntent() != null) {
			shopId = getIntent().getLongExtra("shopId", 0);
			// Missing extras give shop 0 and status 1; status 1 matches no title case, so setTitle
			// is not called.
			orderStatus = getIntent().getIntExtra("orderStatus", 1);
		}
		setStatusTitle();
		RequestParams params = new RequestParams();
		params.put("ShopId", shopId);
		params.put("Status", orderStatus);
		listAdapter = new MailListAdapter(this, mListView,
				ApiUrls.MAIL_ORDER_LIST, params);
		listAdapter.setEmptyText(R.string.store_no_order);
		listAdapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
		// Passes -1 for the empty-state button text.
		listAdapter.setEmptyButtonText(-1);
		mListView.setAdapter(listAdapter);
	}

	/***
	 * 确定标题展示
	 */
	private void setStatusTitle() {
		// -1 marks a status with no case; 408 and 409 also have none here.
		int resId = -1;
		switch (orderStatus) {
		case 101:// 等待付款
			resId=R.string.waiting_pay;
			break;
		case 102:// 付款处理中
			resId=R.string.pay_processing;
			break;
		case 103:// 付款异常
			resId=R.string.pay_exception;
			break;
		case 201:// 等待发货
			resId=R.string.waiting_post;
			break;
		case 202:// 发货超时
			resId=R.string.post_timeout;
			break;
		case 203:// 用户退款
			resId=R.string.user_refund;
			break;
		case 204:// 退款处理中
			resId=R.string.refund_processing;
			break;
		case 205:// 退款失败
			resId=R.string.refund_failure;
			break;
		case 301:// 等待用户收货
			resId=R.string.waiting_user_receive;
			break;
		case 302:// 少收货
			resId=R.string.receive_less;
			break;
		case 303:// 用户申请延迟收货
			resId=R.string.user_apply_delay_receiving;
			break;
		case 304:// 商户申请延迟收货
			resId=R.string.merchant_apply_delay_receiving;
			break;
		case 401:// 用户申请退货
			resId=R.string.user_apply_return;
			break;
		case 402:// 同意退货
			resId=R.string.agree_return;
			break;
		case 403:// 不同意退货
			resId=R.string.disagree_return;
			break;
		case 404:// 等待用户退货
			resId=R.string.waiting_user_back;
			break;
		case 405:// 投诉进程
			resId=R.string.in_complaint;
			break;
		case 406:// 退货退款处理中
			resId=R.string.return_refund_processing;
			break;
		case 407:// 退货退款失败
			resId=R.string.return_refund_failure;
			break;
		case 501:// 用户确认收货
			resId=R.string.user_confirm_receive;
			break;
		case 502:// 系统收货
			resId=R.string.system_receive;
			break;
		case 503:// 商户取消
			resId=R.string.merchant_cancel;
			break;
		case 504:// 用户取消
			resId=R.string.user_cancel;
			break;
		case 505:// 系统取消
			resId=R.string.system_cancel;
			break;
		case 506:// 退款成功
			resId=R.string.refund_succeed;
			break;
		case 507:// 退货完成
			resId=R.string.return_over;
			break;
		case 508:// 投诉结束
			resId=R.string.end_complaint;
			break;
		}
		// Resource ids are positive, so this skips only the -1 left by an unmatched status.
		if(resId>0){
			setTitle(ResourceUtil.getString(resId));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK==resultCode){
			listAdapter.refresh();
			if(listAdapter!=null){
				resultChanged=true;
			}
		}
	}

	@OnClick({ R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:// 返回
			if(resultChanged){
				setResult(RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen the same way as the left view; returning true consumes the
		// key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(resultChanged){
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
