/*
 * Shows a merchant's same-city goods orders in four status tabs with a count on each tab, and
 * starts exchange confirmation from a scanned or typed code. Setup reads searchType and shopId
 * from the intent, styles the tabs, loads the list for the current searchType, then fetches the
 * counts. Tab clicks change the shared searchType field and reload the list through the same
 * adapter. Both the scanner and the detail page are launched with request code 1115. Every
 * returned result refreshes the counts, and RESULT_OK also reloads the list.
 */
package com.mz.merchant.main.order.city;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.order.ItemView;
import com.mz.merchant.main.order.OrderApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

/**
 * 同城商品
 */
public class CityActivity extends BaseActivity {

    @ViewInject(R.id.city_list_view)
    private PullToRefreshSwipeListView mListView;// 订单列表
    /**
     * Shown only while the waiting-exchange tab (searchType 2) is selected; loadOrders toggles it
     * on every load.
     */
    @ViewInject(R.id.city_bottom)
    private LinearLayout mBottomLayout;
    @ViewInject(R.id.city_waiting_pay)
    private ItemView mWaitingPay;// 待付款
    @ViewInject(R.id.city_waiting_exchange)
    private ItemView mWaitingExchange;// 待兑换
    @ViewInject(R.id.city_exchange_succeed)
    private ItemView mExchangeSucceed;// 兑换成功
    @ViewInject(R.id.city_undo_exchange)
    private ItemView mUndoExchange;// 取消兑换
    /**
     * Created on the first loadOrders call and bound to mListView; later loads only hand it new
     * params.
     */
    private CityOrderAdapter orderAdapter;
    /**
     * Selected tab: 1 waiting pay, 2 waiting exchange, 3 exchange succeeded, 4 exchange cancelled;
     * stays 1 unless the intent carries orderStatus.
     */
    private int searchType = 1;
    /**
     * Sent as ShopId with every count and list request and forwarded to CityDetailActivity; 0 when
     * the intent has no shopId extra.
     */
    private long shopId = 0;

    /**
     * Must read the intent extras before setupTabs, because that call builds the
     * first list request from searchType and shopId.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_city);
        setTitle(R.string.order_management);
        
        // Without an intent the field defaults stay, so the first tab and shop id 0 are used.
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("orderStatus", 1);
            shopId = getIntent().getLongExtra("shopId", 0);
        }
        setupTabs();
        // Counts arrive asynchronously; until then the tabs show the zeros set by
        // updateCounts(null) inside setupTabs.
        getCityCount();
    }

    // 获取同城商品订单各状态的数量
    public void getCityCount() {
        RequestParams params = new RequestParams();
        // 商家id
        params.put("ShopId", shopId);
        // showProgress wraps the request returned by get, and each callback calls closeProgress
        // first so the indicator goes away on success and on failure alike.
        showProgress(HttpClient.getInstance(this).get(ApiUrls.CITY_ORDER_COUNT, params, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                closeProgress();
                // The raw error text is passed through ShareApi.extractErrorMessage before it is
                // toasted.
                ToastUtil.show(CityActivity.this, ShareApi.extractErrorMessage(errorMsg));
            }
            
            @Override
            public void onSuccess(JSONObject data) {
                closeProgress();
                // A null parse result is handled by updateCounts, which then shows zero on every
                // tab.
                CityCountBean bean = OrderApi.parseCityCount(data.toString());
                updateCounts(bean);
            }
        }), false);
    }
    
    /**
     * 根据兑换券码来请求订单详情
     * 
     * @param code
     */
    private void exchangeByCode(final long code) {
        // Requests the order detail for the code, passing 0L alongside it; the detail page opens
        // only after this succeeds.
        showProgress(OrderApi.requestExchangeDetail(this, 0L, code, new ResponseCallback<JSONObject>(this) {
            
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                closeProgress();
                ToastUtil.show(CityActivity.this, ShareApi.extractErrorMessage(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject data) {
                closeProgress();
                CityDetailBean bean = OrderApi.parseCityDetail(data.toString());
                // A null bean means no order could be parsed for the code, so the user gets the
                // code-error toast instead of the detail page.
                if (bean != null) {
                    // This path hands the detail page a ready parsed bean plus the code, with
                    // confirmExchange true and exchangeWays 2; the scan path in onActivityResult
                    // sends neither the bean nor exchangeWays.
                    Intent intent = new Intent(CityActivity.this, CityDetailActivity.class);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("orderDetailInfo", bean);
                    intent.putExtra("exchangeCode", code);
                    intent.putExtra("confirmExchange", true);
                    intent.putExtra("exchangeWays", 2);
                    // Request code 1115 is shared with the scan flow, so onActivityResult tells
                    // the two apart only by resultCode and extras.
                    startActivityForResult(intent, 1115);
                } else {
                    ToastUtil.show(CityActivity.this, R.string.input_exchange_code_error);
                }
            }
        }), false);
    }

    private void updateCounts(CityCountBean bean) {
        // Null becomes a fresh bean whose int fields default to 0, so every tab shows 0 rather
        // than keeping old numbers or throwing.
        if (bean == null) {
            bean = new CityCountBean();
        }
        mWaitingPay.setItemNum(bean.PendingPayCount);
        mWaitingExchange.setItemNum(bean.PendingExchangeCount);
        mExchangeSucceed.setItemNum(bean.ExchangeSucceedCount);
        mUndoExchange.setItemNum(bean.ExchangeCancelledCount);
    }

    /**
     * 初始化各状态选项并加载订单列表
     */
    private void setupTabs() {
        // Zeroes all four counts before the count request has a chance to return.
        updateCounts(null);
        mWaitingPay.setInitialDrawable(R.drawable.city_waiting_payment_normal);
        mWaitingPay.setChangeDrawable(R.drawable.city_waiting_payment_pressed);
        mWaitingExchange.setInitialDrawable(R.drawable.waiting_exhange_normal);
        mWaitingExchange.setChangeDrawable(R.drawable.waiting_exchange_pressed);
        mExchangeSucceed.setInitialDrawable(R.drawable.exchange_succeed_normal);
        mExchangeSucceed.setChangeDrawable(R.drawable.exchange_succeed_pressed);
        mUndoExchange.setInitialDrawable(R.drawable.undo_exchange_normal);
        mUndoExchange.setChangeDrawable(R.drawable.undo_exchange_pressed);
        mWaitingPay.setInitialColor(R.color.common_text_color);
        mWaitingExchange.setInitialColor(R.color.common_text_color);
        mExchangeSucceed.setInitialColor(R.color.common_text_color);
        mUndoExchange.setInitialColor(R.color.common_text_color);
        mWaitingPay.setChangeColor(R.color.common_blue);
        mWaitingExchange.setChangeColor(R.color.common_blue);
        mExchangeSucceed.setChangeColor(R.color.common_blue);
        mUndoExchange.setChangeColor(R.color.common_blue);
        mWaitingPay.setItemTitle(R.string.waiting_pay);
        mWaitingExchange.setItemTitle(R.string.waiting_exchange);
        mExchangeSucceed.setItemTitle(R.string.exchange_succeed);
        mUndoExchange.setItemTitle(R.string.undo_exchange);
        // Only the tab matching searchType starts highlighted; an orderStatus outside 1 to 4
        // highlights none, yet loadOrders still sends that value as SearchType.
        mWaitingPay.setItemChange(searchType == 1);
        mWaitingExchange.setItemChange(searchType == 2);
        mExchangeSucceed.setItemChange(searchType == 3);
        mUndoExchange.setItemChange(searchType == 4);
        loadOrders();
    }

    // 按当前状态加载订单列表
    private void loadOrders() {
        RequestParams params = new RequestParams();
        // 商家id
        params.put("ShopId", shopId);
        params.put("SearchType", searchType);
        // For example, searchType 2 shows the bottom bar, while 1, 3 or 4 hides it.
        if (searchType == 2) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
        // One adapter serves all four tabs: the first call builds it with the list URL and params,
        // later calls only pass new params through updateParams.
        if (orderAdapter == null) {
            orderAdapter = new CityOrderAdapter(this, mListView, ApiUrls.CITY_ORDER_LIST, params);
            orderAdapter.setEmptyText(R.string.store_no_order);
            orderAdapter.setEmptyIcon(R.drawable.merchant_no_consult_list_icon);
            orderAdapter.setEmptyButtonText(-1);
            mListView.setAdapter(orderAdapter);
        } else {
            orderAdapter.updateParams(params);
        }
    }

    /**
     * Only the ids listed here reach onClick; the default branch ignores anything else.
     */
    @OnClick({R.id.left_view, R.id.city_scan_qr_code, R.id.city_entry_code, R.id.city_waiting_pay, R.id.city_waiting_exchange, R.id.city_exchange_succeed, R.id.city_undo_exchange })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.city_scan_qr_code:// 扫描二维码
            scanQrCode();
            break;
        case R.id.city_entry_code: // 输入兑换券码
            showExchangeCodeDialog();
            break;
        case R.id.city_waiting_pay: // 待付款
            // Each tab case sets searchType, marks only its own item as changed and shows its
            // icon, clears the other three, then reloads; for example tapping waiting exchange
            // sets searchType 2, so loadOrders also shows the bottom bar.
            searchType = 1;
            mWaitingPay.setItemChange(true);
            mWaitingPay.setItemIcon(true);
            mWaitingExchange.setItemChange(false);
            mWaitingExchange.setItemIcon(false);
            mExchangeSucceed.setItemChange(false);
            mExchangeSucceed.setItemIcon(false);
            mUndoExchange.setItemChange(false);
            mUndoExchange.setItemIcon(false);
            loadOrders();
            break;
        case R.id.city_waiting_exchange: // 待兑换
            searchType = 2;
            mWaitingPay.setItemChange(false);
            mWaitingPay.setItemIcon(false);
            mWaitingExchange.setItemChange(true);
            mWaitingExchange.setItemIcon(true);
            mExchangeSucceed.setItemChange(false);
            mExchangeSucceed.setItemIcon(false);
            mUndoExchange.setItemChange(false);
            mUndoExchange.setItemIcon(false);
            loadOrders();
            break;
        case R.id.city_exchange_succeed: // 兑换成功
            searchType = 3;
            mWaitingPay.setItemChange(false);
            mWaitingPay.setItemIcon(false);
            mWaitingExchange.setItemChange(false);
            mWaitingExchange.setItemIcon(false);
            mExchangeSucceed.setItemChange(true);
            mExchangeSucceed.setItemIcon(true);
            mUndoExchange.setItemChange(false);
            mUndoExchange.setItemIcon(false);
            loadOrders();
            break;
        case R.id.city_undo_exchange: // 取消兑换
            searchType = 4;
            mWaitingPay.setItemChange(false);
            mWaitingPay.setItemIcon(false);
            mWaitingExchange.setItemChange(false);
            mWaitingExchange.setItemIcon(false);
            mExchangeSucceed.setItemChange(false);
            mExchangeSucceed.setItemIcon(false);
            mUndoExchange.setItemChange(true);
            mUndoExchange.setItemIcon(true);
            loadOrders();
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts are refreshed after any screen returns, whatever the request or result code.
        getCityCount();
        // Scan results come back under request code 1115 with result code 10011 and the scanned
        // text in the scanResultKey extra.
        if (requestCode == 1115 && resultCode == 10011 && data != null) {
            String scanResult = data.getStringExtra("scanResultKey");
            if (!TextUtils.isEmpty(scanResult)) {
                // 扫描二维码页面返回的结果
                Long code = null;
                // The scanned text must parse as a long; letters, a decimal point or a value past
                // the long range show the code-error toast and open nothing.
                try {
                    code = Long.valueOf(scanResult);
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, R.string.input_exchange_code_error);
                }
                if (code != null) {
                    Intent intent = new Intent(this, CityDetailActivity.class);
                    intent.putExtra("exchangeCode", code);
                    intent.putExtra("confirmExchange", true);
                    intent.putExtra("shopId", shopId);
                    // Reusing 1115 means this detail page's result returns here too and refreshes
                    // the counts again.
                    startActivityForResult(intent, 1115);
                }
            }
        }
        // The scan result code 10011 is not RESULT_OK, so a scan alone does not reload the list;
        // only a screen that returns RESULT_OK does.
        if (resultCode == RESULT_OK) {
            loadOrders();
        }
    }
    
    /**
     * 扫描二维码确认兑换
     */
    private void scanQrCode() {
        // The scanner's answer arrives in onActivityResult under request code 1115.
        Intent intent = new Intent(this, ScanQrCodeActivity.class);
        startActivityForResult(intent, 1115);
    }

    /**
     * 用户点击输入兑换码弹出对话框
     */
    private void showExchangeCodeDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.input_exchange_code_dailog, null);
        final EditTextDel codeEditText = (EditTextDel) view.findViewById(R.id.input_exchange_code);
        // 对话框提醒
        final CommonDialog dialog = new CommonDialog(this, view);
        dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {

            @Override
            public void onClick() {
                // The dialog closes before validation, so after an empty or invalid entry only a
                // toast remains and the user must reopen the dialog to retry.
                dialog.dismiss();
                if (TextUtils.isEmpty(codeEditText.getText().toString())) {
                    ToastUtil.show(CityActivity.this, R.string.input_exchange_code);
                } else {
                    long code;
                    try {
                        // parseLong rejects non-digits and values beyond the long range; for
                        // example 12345 runs exchangeByCode(12345), while 12a45 shows the error
                        // toast and returns.
                        code = Long.parseLong(codeEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.show(CityActivity.this, R.string.input_exchange_code_error);
                        return;
                    }
                    exchangeByCode(code);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
