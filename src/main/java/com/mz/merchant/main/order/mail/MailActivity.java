/*
 * Shows a shop's express-delivery orders as five status tabs, each with its own panel of
 * sub-status rows carrying count badges. On start, addViewIntoContent reads the shop and the
 * starting tab from the intent, styles the tabs through setupTabs, picks a tab with
 * selectStatusTab and asks for counts with loadCounts. On success, loadCounts passes the counts to
 * refreshCounts, which sets the tab totals and sends each sub-status to setStatusCount. Tapping a
 * tab only swaps the visible panel, while tapping a sub-status row opens MailListActivity for that
 * status code. Counts are fetched again whenever a started activity returns. Sub-status codes are
 * three-digit numbers whose hundreds digit matches the number, 1 to 5, of the tab with the same
 * name.
 */
package com.mz.merchant.main.order.mail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.order.ItemView;
import com.mz.merchant.main.order.OrderApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedCountView;

import org.json.JSONObject;

/**
 * 快递订单信息
 */
public class MailActivity extends BaseActivity {
    // 商家id
    private long shopId;
    // 店铺名
    private String shopName;

    /**
     * Passed to startActivityForResult when the order list is opened; onActivityResult reloads
     * counts without comparing against it, so any activity returning here causes a refresh.
     */
    private final int requestCode = 154;// 订单列表请求码

    /**
     * The five top tabs, numbered 1 to 5 in this order by selectStatusTab and onClick; setupTabs
     * gives each an icon, title and color, and refreshCounts gives each a total.
     */
    @ViewInject(R.id.mail_waiting_pay)
    private ItemView mWaitingPay;
    @ViewInject(R.id.mail_waiting_post)
    private ItemView mWaitingPost;
    @ViewInject(R.id.mail_waiting_receive)
    private ItemView mWaitingReceive;
    @ViewInject(R.id.mail_return_goods)
    private ItemView mReturnGoods;
    @ViewInject(R.id.mail_trade_over)
    private ItemView mTradeOver;
    /**
     * One panel per tab, in the same order as the tabs; selectStatusTab leaves at most one of them
     * visible.
     */
    @ViewInject(R.id.mail_operation_waiting_payment)
    private LinearLayout mWaitingPaymentItem;
    @ViewInject(R.id.mail_operation_waiting_post)
    private LinearLayout mWaitingPostItem;
    @ViewInject(R.id.mail_operation_waiting_receive)
    private LinearLayout mWaitingReceiveItem;
    @ViewInject(R.id.mail_operation_in_return)
    private LinearLayout mInReturnItem;
    @ViewInject(R.id.mail_operation_trade_over)
    private LinearLayout mTradeOverItem;

    /**
     * Sub-status badges, grouped by tab; each one is written only by setStatusCount, for a single
     * code (101 for this one).
     */
    @ViewInject(R.id.waiting_pay_count)
    private RoundedCountView mWaitingPayCount;// 等待付款
    @ViewInject(R.id.pay_processing_count)
    private RoundedCountView mPayProcessCount;// 支付处理中
    @ViewInject(R.id.pay_exception_count)
    private RoundedCountView mPayExceptionCount;// 支付异常

    /**
     * Badges for tab 2, codes 201 to 205.
     */
    @ViewInject(R.id.waiting_post_count)
    private RoundedCountView mWaitingPostCount;// 等待发货
    @ViewInject(R.id.post_timeout_count)
    private RoundedCountView mPostTimeoutCount;// 发货超时
    @ViewInject(R.id.user_refund_count)
    private RoundedCountView mUserRefundCount;// 买家申请退款
    @ViewInject(R.id.refund_processing_count)
    private RoundedCountView mRefundProcessingCount;// 退款处理中
    @ViewInject(R.id.refund_failure_count)
    private RoundedCountView mRefundFailureCount;// 退款失败

    /**
     * Badges for tab 3, codes 301 to 304.
     */
    @ViewInject(R.id.waiting_user_receive_count)
    private RoundedCountView mWaitingUserReceiveCount;// 等待买家收货
    @ViewInject(R.id.receive_less_count)
    private RoundedCountView mReceiveLessCount;// 拒收/少货
    @ViewInject(R.id.user_apply_delay_count)
    private RoundedCountView mUserApplyDelayCount;// 买家申请延迟
    @ViewInject(R.id.merchant_apply_delay_count)
    private RoundedCountView mMerchantApplyDelayCount;// 商家申请延迟

    /**
     * Badges for tab 4, codes 401 to 407.
     */
    @ViewInject(R.id.user_apply_return_count)
    private RoundedCountView mUserApplyReturnCount;// 买家申请退货
    @ViewInject(R.id.agree_return_count)
    private RoundedCountView mAgreeReturnCount;// 同意退货
    @ViewInject(R.id.disagree_return_count)
    private RoundedCountView mDisagreeReturnCount;// 不同意退货
    @ViewInject(R.id.waiting_user_back_count)
    private RoundedCountView mWaitingUserBackCount;// 等待买家退货
    @ViewInject(R.id.in_complaint_count)
    private RoundedCountView mInComplaintCount;// 买家投诉中

    @ViewInject(R.id.dealing_with_refund_count)
    private RoundedCountView mDealingWithRefundCount;// 处理退款中
    @ViewInject(R.id.refund_failure_goods_count)
    private RoundedCountView mRefundFailureGoodsCount;// 退款失败

    /**
     * Badges for tab 5, codes 501 to 508.
     */
    @ViewInject(R.id.user_confirm_receive_count)
    private RoundedCountView mUserConfirmReceiveCount;// 买家确认收货
    @ViewInject(R.id.system_receive_count)
    private RoundedCountView mSystemReceiveCount;// 系统确认收货
    @ViewInject(R.id.merchant_cancel_count)
    private RoundedCountView mMerchantCancelCount;// 商家取消
    @ViewInject(R.id.user_cancel_count)
    private RoundedCountView mUserCancelCount;// 买家取消
    @ViewInject(R.id.system_cancel_count)
    private RoundedCountView mSystemCancelCount;// 系统关闭
    @ViewInject(R.id.refund_succeed_count)
    private RoundedCountView mRefundSucceedCount;// 退款成功
    @ViewInject(R.id.return_over_count)
    private RoundedCountView mReturnOverCount;// 退货完成
    @ViewInject(R.id.end_complaint_count)
    private RoundedCountView mEndComplaintCount;// 结束投诉

    /** 显示TAB的状态 */
    private void selectStatusTab(int status) {
        // 初始化
        mWaitingPay.setItemChange(false);
        mWaitingPay.setItemIcon(false);
        mWaitingPost.setItemChange(false);
        mWaitingPost.setItemIcon(false);
        mWaitingReceive.setItemChange(false);
        mWaitingReceive.setItemIcon(false);
        mReturnGoods.setItemChange(false);
        mReturnGoods.setItemIcon(false);
        mTradeOver.setItemChange(false);
        mTradeOver.setItemIcon(false);

        // Every tab is reset and every panel hidden before the switch, so repeated calls never
        // leave two tabs highlighted; a status outside 1 to 5 hits default and leaves every tab
        // plain and every panel hidden.
        mWaitingPaymentItem.setVisibility(View.GONE);
        mWaitingPostItem.setVisibility(View.GONE);
        mWaitingReceiveItem.setVisibility(View.GONE);
        mInReturnItem.setVisibility(View.GONE);
        mTradeOverItem.setVisibility(View.GONE);
        // For example, status 3 highlights the waiting-receive tab and shows its panel, and the
        // other four tabs stay plain with their panels hidden.
        switch (status) {
            // 等待付款
            case 1: {
                mWaitingPay.setItemChange(true);
                mWaitingPay.setItemIcon(true);
                mWaitingPaymentItem.setVisibility(View.VISIBLE);
            }
                break;
            // 等待发货
            case 2: {
                mWaitingPost.setItemChange(true);
                mWaitingPost.setItemIcon(true);
                mWaitingPostItem.setVisibility(View.VISIBLE);
            }
                break;
            // 等待收货
            case 3: {
                mWaitingReceive.setItemChange(true);
                mWaitingReceive.setItemIcon(true);
                mWaitingReceiveItem.setVisibility(View.VISIBLE);
            }
                break;
            // 退货
            case 4: {
                mReturnGoods.setItemChange(true);
                mReturnGoods.setItemIcon(true);
                mInReturnItem.setVisibility(View.VISIBLE);
            }
                break;
            // 交易结束
            case 5: {
                mTradeOver.setItemChange(true);
                mTradeOver.setItemIcon(true);
                mTradeOverItem.setVisibility(View.VISIBLE);
            }
                break;

            default:
                break;
        }
    }

    /**
     * Writes one sub-status badge, chosen by the three-digit code from the server's StatusCount
     * list; onClick uses the same codes. For example, status 203 with count 4 shows 4 on the
     * buyer-refund badge. A code with no case, such as 0 or 999, is ignored without error.
     */
    private void setStatusCount(int status, int count) {
        switch (status) {
            // 等待付款
            case 101: {
                mWaitingPayCount.setText(count);
            }
                break;
            // 支付处理中
            case 102: {
                mPayProcessCount.setText(count);
            }
                break;
            // 支付异常
            case 103: {
                mPayExceptionCount.setText(count);
            }
                break;

            // 等待卖家发货
            case 201: {
                mWaitingPostCount.setText(count);
            }
                break;
            // 发货超时
            case 202: {
                mPostTimeoutCount.setText(count);
            }
                break;
            // 买家申请退款
            case 203: {
                mUserRefundCount.setText(count);
            }
                break;
            // 退款处理中
            case 204: {
                mRefundProcessingCount.setText(count);
            }
                break;
            // 退款失败
            case 205: {
                mRefundFailureCount.setText(count);
            }
                break;

            // 等待买家收货
            case 301: {
                mWaitingUserReceiveCount.setText(count);
            }
                break;
            // 拒收/少货
            case 302: {
                mReceiveLessCount.setText(count);
            }
                break;
            // 买家申请延迟
            case 303: {
                mUserApplyDelayCount.setText(count);
            }
                break;
            // 商家申请延迟
            case 304: {
                mMerchantApplyDelayCount.setText(count);
            }
                break;

            // 买家申请退货
            case 401: {
                mUserApplyReturnCount.setText(count);
            }
                break;
            // 同意退货
            case 402: {
                mAgreeReturnCount.setText(count);
            }
                break;
            // 不同意退货
            case 403: {
                mDisagreeReturnCount.setText(count);
            }
                break;
            // 等待买家退货
            case 404: {
                mWaitingUserBackCount.setText(count);
            }
                break;
            // 买家投诉
            case 405: {
                mInComplaintCount.setText(count);
            }
                break;
            // 处理退款中
            case 406: {
                mDealingWithRefundCount.setText(count);
            }
                break;
            // 退款失败
            case 407: {
                mRefundFailureGoodsCount.setText(count);
            }
                break;
            // 买家确认收货
            case 501: {
                mUserConfirmReceiveCount.setText(count);
            }
                break;
            // 系统确认收货
            case 502: {
                mSystemReceiveCount.setText(count);
            }
                break;
            // 商家取消
            case 503: {
                mMerchantCancelCount.setText(count);
            }
                break;
            // 用户取消
            case 504: {
                mUserCancelCount.setText(count);
            }
                break;
            // 系统取消
            case 505: {
                mSystemCancelCount.setText(count);
            }
                break;
            // 退款成功
            case 506: {
                mRefundSucceedCount.setText(count);
            }
                break;
            // 退货成功
            case 507: {
                mReturnOverCount.setText(count);
            }
                break;
            // 结束投诉
            case 508: {
                mEndComplaintCount.setText(count);
            }
                break;
            default:
                break;
        }
    }

    /** 设置数据 */
    private void refreshCounts(MailCountBean countBean) {
        // A null bean is replaced by a fresh one so the tab totals are still written, from count
        // fields that MailCountBean declares without initializers; setupTabs calls this with null
        // to clear the tabs before any data arrives.
        if (countBean == null) {
            countBean = new MailCountBean();
        }
        // 等待支付
        mWaitingPay.setItemNum(countBean.PendingPayCount);
        // 等待发货
        mWaitingPost.setItemNum(countBean.PendingDeliverCount);
        // 已发货(等待收货)
        mWaitingReceive.setItemNum(countBean.DeliverdCount);
        // 退货(换货)中
        mReturnGoods.setItemNum(countBean.ReturningCount);
        // 交易关闭
        mTradeOver.setItemNum(countBean.TransCloseCount);
        // Only statuses present in the list are written, and a badge whose code is absent keeps
        // what it showed before, so a reload does not clear it. For example, a list holding only
        // Status 101 with Count 3 sets the waiting-pay badge to 3 and leaves the other 26 badges
        // unchanged.
        if (countBean.StatusCount != null && countBean.StatusCount.size() > 0) {
            for (int i = 0; i < countBean.StatusCount.size(); i++) {
                int status = countBean.StatusCount.get(i).Status;
                int count = countBean.StatusCount.get(i).Count;
                setStatusCount(status, count);
            }
        }
    }

    /**
     * Called once from addViewIntoContent before any tab is selected. It gives each tab an initial
     * and a change drawable and color, plus a title string resource; selectStatusTab later flips
     * the tabs with setItemChange and setItemIcon.
     */
    private void setupTabs() {
        // 初始化数量
        refreshCounts(null);

        mWaitingPay.setInitialDrawable(R.drawable.waiting_pay_normal);
        mWaitingPay.setChangeDrawable(R.drawable.waiting_pay_selected);
        mWaitingPost.setInitialDrawable(R.drawable.waiting_post_normal);
        mWaitingPost.setChangeDrawable(R.drawable.waiting_post_selected);
        mWaitingReceive.setInitialDrawable(R.drawable.waiting_receive_normal);
        mWaitingReceive.setChangeDrawable(R.drawable.waiting_receive_selected);
        mReturnGoods.setInitialDrawable(R.drawable.return_goods_normal);
        mReturnGoods.setChangeDrawable(R.drawable.return_goods_selected);
        mTradeOver.setInitialDrawable(R.drawable.trade_over_normal);
        mTradeOver.setChangeDrawable(R.drawable.trade_over_selected);


        mWaitingPay.setInitialColor(R.color.common_text_color);
        mWaitingPost.setInitialColor(R.color.common_text_color);
        mWaitingReceive.setInitialColor(R.color.common_text_color);
        mReturnGoods.setInitialColor(R.color.common_text_color);
        mTradeOver.setInitialColor(R.color.common_text_color);

        mWaitingPay.setChangeColor(R.color.common_blue);
        mWaitingPost.setChangeColor(R.color.common_blue);
        mWaitingReceive.setChangeColor(R.color.common_blue);
        mReturnGoods.setChangeColor(R.color.common_blue);
        mTradeOver.setChangeColor(R.color.common_blue);

        mWaitingPay.setItemTitle(R.string.waiting_pay);
        mWaitingPost.setItemTitle(R.string.waiting_post);
        mWaitingReceive.setItemTitle(R.string.waiting_receive);
        mReturnGoods.setItemTitle(R.string.return_goods);
        mTradeOver.setItemTitle(R.string.trade_over);
    }

    // 请求数量
    private void loadCounts() {
        RequestParams params = new RequestParams();
        // The shop id from the intent is sent as the ShopId parameter; it is 0 when the intent had
        // no shopId extra.
        params.put("ShopId", Long.valueOf(shopId));
        HttpClient client = HttpClient.getInstance(this);
        // Both callbacks close the progress indicator that showProgress opens below. On failure,
        // the toast shows the message ShareApi extracts from the error text, and the counts on
        // screen stay as they were.
        client.get(ApiUrls.MAIL_ORDER_COUNT, params, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String err) {
                closeProgress();
                ToastUtil.show(MailActivity.this, ShareApi.extractErrorMessage(err));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Progress is closed before parsing, so the indicator is already gone if parsing
                // or refreshing throws.
                closeProgress();
                // parseMailCount works on the JSON text; a null result is handled by
                // refreshCounts, which substitutes an empty bean.
                MailCountBean data = OrderApi.parseMailCount(jsonObject.toString());
                refreshCounts(data);
            }
        });
        // showProgress runs in the same call, right after get has been issued; both callbacks
        // above close it.
        showProgress();
    }


    @Override
    public void addViewIntoContent() {
        // Adds the content layout that holds the views named in the @ViewInject annotations.
        addView(R.layout.activity_mail_order);

        // Starting tab, 1 to 5 as in selectStatusTab; it stays 1 when there is no intent or no
        // orderStatus extra, and shopId stays 0 in the same way.
        int second = 1;
        if (getIntent() != null) {
            second = getIntent().getIntExtra("orderStatus", 1);
            shopId = getIntent().getLongExtra("shopId", 0);
            shopName = getIntent().getStringExtra("shopName");
        }
        // A null or empty shop name leaves the title untouched.
        if (!TextUtils.isEmpty(shopName)) {
            setTitle(shopName);
        }

        // The tabs are styled and given zero totals before one is highlighted, and before the
        // request whose success overwrites those totals.
        setupTabs();
        mWaitingPay.setItemChange(true);
        mWaitingPay.setItemIcon(true);

        // This call resets every tab first, so the tab chosen by the intent is the one left
        // highlighted.
        selectStatusTab(second);

        loadCounts();

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Counts are reloaded for every result, whatever reqCode or resultCode is, so the totals
        // are fetched again each time a started activity returns here.
        loadCounts();
    }

    @OnClick({R.id.mail_waiting_pay, R.id.mail_waiting_post, R.id.mail_waiting_receive, R.id.mail_return_goods,
            R.id.mail_trade_over, R.id.left_view, R.id.user_apply_return_operation, R.id.agree_return_operation,
            R.id.disagree_return_operation, R.id.waiting_user_back_operation, R.id.in_complaint_operation,
            R.id.dealing_with_refund_operation, R.id.refund_failure_goods_operation,
            R.id.user_confirm_receive_operation, R.id.system_receive_operation, R.id.merchant_cancel_operation,
            R.id.user_cancel_operation, R.id.system_cancel_operation, R.id.refund_succeed_operation,
            R.id.return_over_operation, R.id.end_complaint_operation, R.id.waiting_pay_operation,
            R.id.pay_processing_operation, R.id.pay_exception_operation, R.id.waiting_post_operation,
            R.id.post_timeout_operation, R.id.user_refund_operation, R.id.refund_processing_operation,
            R.id.refund_failure_operation, R.id.waiting_user_receive_operation, R.id.receive_less_operation,
            R.id.user_apply_delay_operation, R.id.merchant_apply_delay_operation})
    public void onClick(View view) {
        // isChecked means a list should be opened. The tab and back buttons clear it, while each
        // sub-status row leaves it true and sets status to its code; default leaves it true with
        // status -1.
        boolean isChecked = true;
        int status = -1;
        switch (view.getId()) {
            // 等待付款按钮
            case R.id.mail_waiting_pay: {
                isChecked = false;
                selectStatusTab(1);
                break;
            }
            // 待发货按钮
            case R.id.mail_waiting_post: {
                isChecked = false;
                selectStatusTab(2);
                break;
            }
            // 待收货按钮
            case R.id.mail_waiting_receive: {
                isChecked = false;
                selectStatusTab(3);
                break;
            }
            // 退货中
            case R.id.mail_return_goods: {
                isChecked = false;
                selectStatusTab(4);
                break;
            }
            // 交易结束
            case R.id.mail_trade_over: {
                isChecked = false;
                selectStatusTab(5);
                break;
            }
            // 返回按钮
            case R.id.left_view: {
                isChecked = false;
                finish();
                break;
            }

            // 买家申请退货
            case R.id.user_apply_return_operation:
                // Codes here match those in setStatusCount, so each row opens the list for the
                // code whose count setStatusCount writes to the badge of the same name.
                status = 401;
                break;
            // 同意退货
            case R.id.agree_return_operation:
                status = 402;
                break;
            // 不同意退货
            case R.id.disagree_return_operation:
                status = 403;
                break;
            // 等待买家退货
            case R.id.waiting_user_back_operation:
                status = 404;
                break;
            // 买家投诉
            case R.id.in_complaint_operation:
                status = 405;
                break;
            // 处理退款中
            case R.id.dealing_with_refund_operation:
                status = 406;
                break;
            // 退款失败
            case R.id.refund_failure_goods_operation:
                status = 407;
                break;
            // 买家确认收货
            case R.id.user_confirm_receive_operation:
                status = 501;
                break;
            // 系统确认收货
            case R.id.system_receive_operation:
                status = 502;
                break;
            // 商家取消
            case R.id.merchant_cancel_operation:
                status = 503;
                break;
            // 用户取消
            case R.id.user_cancel_operation:
                status = 504;
                break;
            // 系统取消
            case R.id.system_cancel_operation:
                status = 505;
                break;
            // 退款成功
            case R.id.refund_succeed_operation:
                status = 506;
                break;
            // 退货成功
            case R.id.return_over_operation:
                status = 507;
                break;
            // 结束投诉
            case R.id.end_complaint_operation:
                status = 508;
                break;
            // 等待支付
            case R.id.waiting_pay_operation:
                status = 101;
                break;
            // 支付处理中
            case R.id.pay_processing_operation:
                status = 102;
                break;
            // 支付异常
            case R.id.pay_exception_operation:
                status = 103;
                break;
            // 等待发货
            case R.id.waiting_post_operation:
                status = 201;
                break;
            // 发货超时
            case R.id.post_timeout_operation:
                status = 202;
                break;
            // 买家申请退款
            case R.id.user_refund_operation:
                status = 203;
                break;
            // 退款处理中
            case R.id.refund_processing_operation:
                status = 204;
                break;
            // 退款失败
            case R.id.refund_failure_operation:
                status = 205;
                break;
            // 等待买家收货
            case R.id.waiting_user_receive_operation:
                status = 301;
                break;
            // 拒收/少货
            case R.id.receive_less_operation:
                status = 302;
                break;
            // 买家申请延迟
            case R.id.user_apply_delay_operation:
                status = 303;
                break;
            // 商家申请延迟
            case R.id.merchant_apply_delay_operation:
                status = 304;
                break;
            default:
                break;
        }
        // MailListActivity gets the shop id and the status code under the same extra names this
        // activity reads. It is started for a result, so its return reaches onActivityResult and
        // reloads the counts.
        if (isChecked) {
            // 跳转订单列表
            Intent intent = new Intent(this, MailListActivity.class);
            intent.putExtra("shopId", shopId);
            intent.putExtra("orderStatus", status);
            startActivityForResult(intent, requestCode);
        }
    }

}
