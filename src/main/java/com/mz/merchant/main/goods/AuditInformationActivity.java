/*
 * Shows the audit details of one product: icon, name, time and price come from intent extras, and
 * the reasons are fetched from the server. addViewIntoContent adds the layout and then runs
 * initData. initData reads the extras, fills the header at once and starts the product-detail
 * request. On success the response is parsed into ReasonBean items and bound to the list through a
 * ReasonListAdapter.
 */
package com.mz.merchant.main.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuditInformationActivity extends BaseActivity {
    @ViewInject(R.id.product_icon)
    private ImageView mProductIcon;
    @ViewInject(R.id.product_name)
    private TextView mProductName;
    @ViewInject(R.id.date)
    private TextView mProductDate;
    @ViewInject(R.id.product_price)
    private TextView mProductPrice;
    @ViewInject(R.id.reason_list)
    private CanInScrollviewListView mReasonList;

    private ImageOptions imageOptions;

    private ReasonListAdapter reasonAdapter;

    /**
     * Starts empty and is replaced by the parsed result on success; that result may be null, which
     * is checked before use.
     */
    private List<ReasonBean> reasons = new ArrayList<ReasonBean>();
    private long productCode;
    private String productIcon;
    private String productName;
    private String productDate;
    private double silverPrice;
    private double amountPrice;

    /**
     * Senders should use these constants, because the silver key's string is not simply the
     * lowercased constant name, so a retyped key would not match. The product code uses the
     * literal key "product_code" instead.
     */
    public static final String PRODUCT_ICON = "product_icon";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_DATE = "product_date";
    public static final String PRODUCT_PRICE_SILVER = "product_price_sivler";
    public static final String PRODUCT_PRICE_AMOUNT = "product_price_amount";

    /**
     * Missing extras leave the code and both prices at 0 and the three strings null.
     */
    private void initData() {
        productCode = IntentUtil.getLongExtra(getIntent(), "product_code", 0L);
        productIcon = getIntent().getStringExtra(PRODUCT_ICON);
        productName = getIntent().getStringExtra(PRODUCT_NAME);
        productDate = getIntent().getStringExtra(PRODUCT_DATE);
        silverPrice = getIntent().getDoubleExtra(PRODUCT_PRICE_SILVER, 0);
        amountPrice = getIntent().getDoubleExtra(PRODUCT_PRICE_AMOUNT, 0);
        showProductInfo();
        loadAuditReasons();
    }

    private void showProductInfo() {
        imageOptions = BitmapHelper.buildOptionsForStyle(3022);
        ImageLoader.getInstance(this).displayImage(productIcon, mProductIcon, imageOptions);
        mProductName.setText(productName);
        mProductDate.setText(DateFormatter.format(productDate, "yyyy-MM-dd HH:mm"));
        // Builds "amount+silver" from whichever parts are positive. With amount only, the trailing
        // '+' is deleted again; with silver only, no '+' is added; with neither, the text stays
        // empty.
        StringBuilder prices = new StringBuilder();
        if (amountPrice > 0) {
            prices.append(PriceFormatter.formatAmount(amountPrice));
        }
        if (prices.length() > 0) {
            prices.append('+');
        }
        if (silverPrice > 0) {
            prices.append(PriceFormatter.formatSilver(silverPrice));
        } else if (prices.length() > 0) {
            prices.deleteCharAt(prices.length() - 1);
        }
        mProductPrice.setText(prices);
    }

    private void loadAuditReasons() {
        // Failure closes the progress and shows a toast with the message that ShareApi extracts.
        // Success closes it and fills the list only when the parsed result is non-null and
        // non-empty; otherwise the list view is left as it was.
        showProgress(GoodsRequests.fetchProductDetail(this, productCode, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String message) {
                closeProgress();
                ToastUtil.show(AuditInformationActivity.this, ShareApi.extractErrorMessage(message));
            }

            @Override
            public void onSuccess(JSONObject data) {
                closeProgress();
                reasons = GoodsRequests.parseReasonList(data.toString());
                if (reasons != null && reasons.size() > 0) {
                    showReasonList();
                }
            }
        }), true);
    }

    private void showReasonList() {
        mReasonList.setDisplayMode(0);
        reasonAdapter = new ReasonListAdapter(this, reasons);
        mReasonList.setAdapter(reasonAdapter);
    }

    /**
     * Only the left title-bar view is handled, and it closes the page.
     */
    @OnClick({R.id.left_view})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * addView has to run before initData, because showProductInfo writes into this
     * layout's views.
     */
    @Override
    public void addViewIntoContent() {
        setTitle(R.string.examine_info);
        addView(R.layout.activity_audit_information);
        initData();
    }
}
