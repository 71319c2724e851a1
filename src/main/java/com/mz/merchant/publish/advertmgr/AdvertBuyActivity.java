/*
 * Screen where the user enters how many adverts to buy and sees the total price. On start it reads
 * the remaining count from the intent, wires listeners on the number field and requests the price
 * settings. When those arrive they fill in the unit, the default count and the hint, and the
 * default is validated. The field holds a count in display units, while checkBuyNumber and
 * calcTotalPrice work in raw units, so callers multiply by UnitValue first. Leaving by back or by
 * the left button returns the remaining count as a result when the caller asked for it.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextPreIme;

import org.json.JSONObject;

/**
 * 广告购买页面
 *
 */
public class AdvertBuyActivity extends BaseActivity {

    /**
     * 广告剩余数的传入标识
     */
    public static final String BUYADVERTNUMBERACTIVITY = "BuyAdvertNumberActivity";

    /**
     * 广告购买是否需要返回剩余广告信息标识
     */
    public static final String NEED_REMAIN_COUNT = "NEED_REMAIN_COUNT";

    /**
     * 广告购买剩余广告数标识
     */
    public static final String REMAIN_COUNT = "REMAIN_COUNT";

    public static final int REMAIN_COUNT_REQUEST_CODE = 2001;

    // 广告剩余数
    @ViewInject(R.id.advert_number)
    private TextView mRemainingNumber;

    // 购买广告数
    @ViewInject(R.id.input_number)
    private EditTextPreIme mBuyNumber;

    // 购买单位
    @ViewInject(R.id.unit_number)
    private TextView mUnitNumber;

    // 总价格
    @ViewInject(R.id.total_price)
    private TextView mTotalPrice;

    public static final int BUY_AD_COUNT_CODE = 1001;

    // 需要返回购买结果标识
    private boolean needRemainCount;

    private TextWatcher textWatcher;

    /**
     * Filled only by a successful price reply. Every price calculation and range check reads it.
     */
    private RedPacketAdvertPriceBean priceBean;

    /**
     * Read from the launching intent (0 if the extra is absent) and sent back unchanged by
     * setResultRemain.
     */
    private int remainCount;

    /**
     * totalCount is in raw units. Example: a Price of 2 and 300 units gives 600, formatted with
     * two decimals.
     */
    private String calcTotalPrice(long totalCount) {
        return PriceFormatter.format(priceBean.Price * totalCount, 2, false);
    }

    private void setRemainText(TextView tvView, int number, String unit) {
        tvView.setText(String.valueOf(number) + unit);
    }

    // 检测购买条数是否合法
    private boolean checkBuyNumber(int buyNumber) {
        // buyNumber is in raw units. A value outside MinCount..MaxCount is clamped, the field is
        // rewritten in display units, a dialog states the limit, and the method returns false.
        // Example: MinCount 100, UnitValue 100 and an entry of 0 give 0 < 100, so the field
        // becomes 1 and the result is false.
        boolean res = true;
        String msg = null;
        int title = 0;

        // A negative value, such as the -1 from an unparsable entry multiplied by UnitValue, is
        // clamped to the maximum rather than the minimum.
        if (buyNumber > priceBean.MaxCount || buyNumber< 0) {
            buyNumber = priceBean.MaxCount;
            mBuyNumber.setText(String.valueOf(buyNumber / priceBean.UnitValue));
            msg = ResourceUtil.getString(R.string.most_red_packet_buy_number, (buyNumber / priceBean.UnitValue) + priceBean.UnitName);
            title = R.string.least_red_packet_buy_number_title_high;
            res = false;
        } else if (buyNumber < priceBean.MinCount) {
            buyNumber = priceBean.MinCount;
            mBuyNumber.setText(String.valueOf(buyNumber / priceBean.UnitValue));
            msg = ResourceUtil.getString(R.string.least_red_packet_buy_number, (buyNumber / priceBean.UnitValue) + priceBean.UnitName);
            title = R.string.least_red_packet_buy_number_title_low;
            res = false;
        }
        // The total is recomputed from the clamped value, so it matches what the field now shows.
        mTotalPrice.setText(calcTotalPrice(buyNumber));
        if (!TextUtils.isEmpty(msg)) {
            final CommonDialog dialog = new CommonDialog(this, msg, title);
            dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {

                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return res;
    }

    private void initViews() {
        setTitle(R.string.advert_main_buy_number);

        setRightDrawable(R.drawable.record_selector);
        needRemainCount = getIntent().getBooleanExtra(NEED_REMAIN_COUNT, false);

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Only one leading zero is stripped per change. The deletion fires this watcher
                // again, so repeated zeros are removed one at a time. The price below parses the
                // captured value, which Long.parseLong reads the same with or without leading
                // zeros.
                if (!TextUtils.isEmpty(value) && value.startsWith("0")) {
                    s.delete(0, 1);
                }

                if (!TextUtils.isEmpty(value)) {
                    long count = 0;
                    try {
                        // If the text does not parse, count stays 0 and the total shows zero until
                        // the range check corrects the field.
                        count = Long.parseLong(value);
                    } catch (Exception e) {
                    }
                    // The field is in display units, so the count is multiplied by UnitValue
                    // before pricing.
                    mTotalPrice.setText(calcTotalPrice(count * priceBean.UnitValue));
                }
            }
        };
        mBuyNumber.addTextChangedListener(textWatcher);

        mBuyNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The range check runs when focus leaves the field, on the keyboard's done action,
                // and when back closes the keyboard. This way the value is corrected whenever
                // editing ends.
                if (!hasFocus) {
                    checkBuyNumber(getInputNumber() * priceBean.UnitValue);
                }
            }
        });

        mBuyNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkBuyNumber(getInputNumber() * priceBean.UnitValue);
                }
                // Returning false lets the framework's default handling of the action run as well.
                return false;
            }
        });

        mBuyNumber.setImeListener(new EditTextPreIme.ImeListener() {

            @Override
            public void onImeBack() {
                checkBuyNumber(getInputNumber() * priceBean.UnitValue);
            }
        });

    }

    private void onBuyNumberChanged(int buyNumber) {
    }

    // 解析输入的购买数，无法解析时返回-1
    private int getInputNumber() {
        // An empty field yields 0. Only text that Integer.parseInt rejects yields -1.
        int input = 0;
        String inputStr = mBuyNumber.getText().toString();
        if (!TextUtils.isEmpty(inputStr)) {
            try {
                input = Integer.parseInt(inputStr);
            } catch (Exception e) {
                input = -1;
            }
        }
        return input;
    }

    private void refreshRemaining() {
        String unit = ResourceUtil.getString(R.string.advert_main_number);
        // The remaining count appears at once. The price request then drives the rest of the
        // setup.
        setRemainText(mRemainingNumber, remainCount, unit);
        requestPrice();
    }

    private void setResultRemain() {
        Intent data = new Intent();
        data.putExtra(REMAIN_COUNT, remainCount);
        setResult(RESULT_OK, data);
    }

    private void requestPrice() {
        // On failure the progress is closed and the screen finishes, since nothing can be priced
        // without the settings.
        showProgress(HttpClient.getInstance(this).get(ApiUrls.ADVERT_PRICE,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int statusCode, String rawJsonResponse) {
                        closeProgress();
                        finish();
                        ToastUtil.show(AdvertBuyActivity.this, ShareApi.extractErrorMessage(rawJsonResponse));
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        closeProgress();
                        BaseResponseBean<RedPacketAdvertPriceBean> response = new Gson().fromJson(result.toString(), new TypeToken<BaseResponseBean<RedPacketAdvertPriceBean>>() {
                        }.getType());
                        // A reply without Data leaves no price, so the screen closes as on a
                        // failure.
                        if (response != null && response.Data != null) {
                            priceBean = response.Data;
                            showPriceInfo();
                        } else {
                            finish();
                            ToastUtil.show(AdvertBuyActivity.this, ShareApi.extractErrorMessage(result.toString()));
                        }
                    }
                }), false);
    }

    private void showPriceInfo() {
        mUnitNumber.setText(ResourceUtil.getString(R.string.advert_buy_article,  priceBean.UnitName));
        // DefaultCount is in raw units and is shown divided by UnitValue, so DefaultCount 500 with
        // UnitValue 100 shows 5. Setting the text also triggers the watcher, which prices it.
        mBuyNumber.setText("" + priceBean.DefaultCount/priceBean.UnitValue);
        // Every '0' digit is removed from MinCount before the unit name is appended, so 100
        // becomes "1" and 1050 becomes "15".
        mBuyNumber.setHint(ResourceUtil.getString(R.string.advert_buy_hint, Integer.toString(priceBean.MinCount).replaceAll("0", "") + priceBean.UnitName));
        // The default is validated in raw units and is clamped, with a warning, if it lies outside
        // MinCount..MaxCount.
        checkBuyNumber(priceBean.DefaultCount);
    }

    private void buyNow() {
        // Validation uses the raw count. Only a positive display count goes on to
        // onBuyNumberChanged, again converted to raw units.
        if (checkBuyNumber(getInputNumber() * priceBean.UnitValue)) {
            int buyNum = getInputNumber();
            if (buyNum > 0) {
                onBuyNumberChanged(buyNum * priceBean.UnitValue);
            }
        }
    }

    // 点击事件
    @OnClick({R.id.left_view, R.id.buy_now, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                // This exit and the system back key both set the result first, so the caller
                // receives the count whichever way the screen closes.
                if (needRemainCount) {
                    setResultRemain();
                }
                finish();
                break;
            case R.id.buy_now:
                buyNow();
                break;
            default:
                break;
        }

    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_buy);
        Intent intent = getIntent();
        // If the extra is missing, the count defaults to 0.
        remainCount = intent.getIntExtra(BUYADVERTNUMBERACTIVITY, 0);
        initViews();
        refreshRemaining();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        if (needRemainCount) {
            setResultRemain();
        }
        super.onBackPressed();
    }

}
