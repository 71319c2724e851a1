/*
 * Handles one of two order actions chosen by the "disagreeReturnGoods" extra. One is entering a
 * logistics company and tracking number for URL_SEND_GOODS; the other is entering a reason of up
 * to 200 characters for URL_DISAGREE_RETURN_GOODS. addViewIntoContent reads the order code and
 * detail from the Intent, loading the detail over the network when it was not passed, and initForm
 * then shows product info, remaining time and the views of the chosen mode. The company is picked
 * in LogisticsCompanyActivity and comes back through onActivityResult into mSelectedCompany, which
 * confirmShipping checks before asking for confirmation and posting. Each successful post sets
 * RESULT_OK and closes the screen.
 */
package com.mz.merchant.main.order.mail;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.order.OrderApi;
import com.mz.merchant.config.ApiUrls;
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

import org.json.JSONObject;

public class SendGoodsActivity extends BaseActivity {
    @ViewInject(R.id.send_goods_order_product_info)
    private LinearLayout mAddProductInfo;
    @ViewInject(R.id.send_goods_rest_payment)
    private TextView mRestPayment;
    @ViewInject(R.id.logistics_company_info)
    private LinearLayout mLogisticsInfo;
    @ViewInject(R.id.send_goods_logistics_company)
    private TextView mLogisticsCompany;
    @ViewInject(R.id.send_goods_logistics_number)
    private EditTextDel mLogisticsNumber;
    @ViewInject(R.id.send_goods_btn)
    private Button mBtn;
    
    @ViewInject(R.id.disagree_reason_info)
    private FrameLayout mDisagreeInfo;
    @ViewInject(R.id.send_goods_disagree_reason)
    private EditTextDel mDisagreeReason;
    @ViewInject(R.id.send_goods_left_words)
    private TextView mLeftWords;
    
    private MailDetailBean mMailDetail;
    private long mOrderCode;
    /**
     * The company to submit. It is prefilled from the order detail in shipping mode and replaced
     * by each company-list result.
     */
    private LogisticsCompanyBean mSelectedCompany;
    
    /**
     * Set from the Intent in addViewIntoContent; it decides both the form layout and what the main
     * button does.
     */
    private boolean mDisagreeReturn = false;
    private final int mMaxTextLength = 200;
    
    /**
     * On success the parsed detail is stored and initForm runs. On failure a toast is shown, and
     * initForm, which needs a detail, never runs.
     */
    private void loadOrderDetail() {
        showProgress(OrderApi.requestOrderDetail(SendGoodsActivity.this, mOrderCode,
                new ResponseCallback<JSONObject>(SendGoodsActivity.this) {
            
            @Override
            public void onFailure(int statusCode, String content) {
                closeProgress();
                ToastUtil.show(SendGoodsActivity.this, 
                        ShareApi.extractErrorMessage(content));
            }
            
            @Override
            public void onSuccess(JSONObject content) {
                closeProgress();
                mMailDetail = OrderApi.parseMailDetail(content.toString());
                initForm();
            }
        }), false);
    }
    
    private void initForm() {
        if(mMailDetail != null) {
            mAddProductInfo.addView(OrderProductViews.createProductInfoView(this, mMailDetail));
            if(mDisagreeReturn) {
                mLogisticsInfo.setVisibility(View.GONE);
                mDisagreeInfo.setVisibility(View.VISIBLE);
                mBtn.setText(R.string.disagree_return);
                setTitle(R.string.disagree_return);
                
                mDisagreeReason.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Over-long text is cut to 200 characters. The resulting setText fires the
                        // watcher again, which then shows "200/200".
                        if(s.length() > mMaxTextLength) {
                            mDisagreeReason.setText(s.toString().substring(0, mMaxTextLength));
                            mLeftWords.setText(mMaxTextLength + "/" + mMaxTextLength);
                        } else {
                            mLeftWords.setText(s.length() + "/" + mMaxTextLength);
                        }
                    }
                });
            } else {
                mBtn.setText(R.string.confirm_send_goods);
                mLogisticsInfo.setVisibility(View.VISIBLE);
                mDisagreeInfo.setVisibility(View.GONE);
                // The company is prefilled from the detail's shipping name and logistics code, so
                // the current values can be submitted without opening the company list.
                mSelectedCompany = new LogisticsCompanyBean();
                mSelectedCompany.IsChecked = true;
                mSelectedCompany.Name = mMailDetail.ShippingName;
                mSelectedCompany.Code = mMailDetail.LogisticsCode;
                
                showLogisticsName();
                
                if(TextUtils.isEmpty(mMailDetail.ShippingNo)) {
                    mLogisticsNumber.setText("");
                } else {
                    mLogisticsNumber.setText(mMailDetail.ShippingNo);
                } 
            }
            
            // Remaining time is shown in both modes and cleared when empty.
            if(TextUtils.isEmpty(mMailDetail.RemainingTime)) {
                mRestPayment.setText("");
            } else {
                mRestPayment.setText(mMailDetail.RemainingTime);
            }
        }
    }
    
    private void submitShipping() {
        // Sends the company code and name from mSelectedCompany with the typed tracking number.
        // confirmShipping has already checked that a company is selected and the number is not
        // empty.
        RequestParams params = new RequestParams();
        params.put("OrderCode", mOrderCode); 
        params.put("ShippingCode", mSelectedCompany.Code);
        params.put("ShippingName", mSelectedCompany.Name);
        params.put("ShippingNo", mLogisticsNumber.getText().toString());
        
        showProgress(HttpClient.getInstance(SendGoodsActivity.this).post(
                ApiUrls.URL_SEND_GOODS, 
                params, new ResponseCallback<JSONObject>(SendGoodsActivity.this) {
            
            @Override
            public void onFailure(int statusCode, String content) {
                closeProgress();
                ToastUtil.show(SendGoodsActivity.this, 
                        ShareApi.extractErrorMessage(content));
            }
            
            @Override
            public void onSuccess(JSONObject content) {
                closeProgress();
                // RESULT_OK tells the caller the order changed before the activity closes.
                setResult(RESULT_OK);
                finish();
            }
        }), false);
    }
    
    private void confirmShipping() {
        // The company label is checked rather than mSelectedCompany.Name. showLogisticsName keeps
        // the two in step, writing an empty label for an empty name.
        if(mSelectedCompany == null || TextUtils.isEmpty(mLogisticsCompany.getText().toString())
                || TextUtils.isEmpty(mLogisticsNumber.getText().toString())) {
            ToastUtil.show(SendGoodsActivity.this, R.string.complete_information);
        } else {
            // The post runs only after the positive button, and either button dismisses the dialog
            // first.
            final CommonDialog dialog = new CommonDialog(this, 
                    R.string.confirm_send_goods_tip, 0);
            dialog.setPositiveButton(R.string.confirm_send_goods, new CommonDialog.DialogButtonListener() {
                
                @Override
                public void onClick() {
                    dialog.dismiss();
                    submitShipping();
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
    
    private void showLogisticsName() {
        // A null selection leaves the label as it was.
        if(mSelectedCompany != null) {
            if(TextUtils.isEmpty(mSelectedCompany.Name)) {
                mLogisticsCompany.setText("");
            } else {
                mLogisticsCompany.setText(mSelectedCompany.Name);
            }
        }
    }
    
    private void submitDisagree() {
        // An empty reason stops with a toast; otherwise the order code and reason are posted.
        if(TextUtils.isEmpty(mDisagreeReason.getText().toString())) {
            ToastUtil.show(SendGoodsActivity.this, R.string.complete_information);
        } else {
            RequestParams params = new RequestParams();
            params.put("OrderCode", mOrderCode);
            params.put("Comment", mDisagreeReason.getText().toString());
            
            showProgress(HttpClient.getInstance(SendGoodsActivity.this).post(
                    ApiUrls.URL_DISAGREE_RETURN_GOODS, 
                    params, new ResponseCallback<JSONObject>(SendGoodsActivity.this) {
                
                @Override
                public void onFailure(int statusCode, String content) {
                    closeProgress();
                    ToastUtil.show(SendGoodsActivity.this, 
                            ShareApi.extractErrorMessage(content));
                }
                
                @Override
                public void onSuccess(JSONObject content) {
                    closeProgress();
                    setResult(RESULT_OK);
                    finish();
                }
            }), false);
        } 
    }
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_send_goods);
        setTitle(R.string.send_goods);
        // Extras are read after the layout is added. A missing detail is fetched by order code,
        // which defaults to 0.
        if(getIntent() != null) {
            mMailDetail = (MailDetailBean) getIntent().getSerializableExtra("orderDetailInfo");
            mOrderCode = getIntent().getLongExtra("orderCode", 0);
            mDisagreeReturn = getIntent().getBooleanExtra("disagreeReturnGoods", false);
        }
        if(mMailDetail == null) {
            loadOrderDetail();
        } else {
            initForm();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result with data replaces the selection, whatever the request code. A
        // result without the extra sets it to null and leaves the label unchanged, and
        // confirmShipping then rejects the submit.
        if (resultCode == RESULT_OK && data != null) {
            mSelectedCompany = (LogisticsCompanyBean) data
                    .getSerializableExtra("logisticsCompanyBean");
            showLogisticsName();
        }
    }
    
    @OnClick({R.id.left_view, R.id.send_goods_logistics_company, R.id.send_goods_btn})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.send_goods_logistics_company:
            Intent intent = new Intent();
            intent.setClass(this, LogisticsCompanyActivity.class);
            // The chosen company comes back through onActivityResult.
            startActivityForResult(intent, 1120);
            break;
        case R.id.send_goods_btn:
            // The same button either submits the refusal or asks to confirm shipping, depending on
            // the mode set from the Intent.
            if(mDisagreeReturn) {
                submitDisagree();
            } else {
                confirmShipping();
            }
            break;
        }
    }
}
