/*
 * Lets the user edit a shop's address. The current value arrives as the merchant_address extra and
 * prefills the field. On Save the text is trimmed, checked to be non-empty and sent with the shop
 * id through ShopApi.updateShopAddress. On success the trimmed value goes back to the caller under
 * the same key with RESULT_OK and the screen closes. On failure a toast shows the server message
 * and the screen stays open so the user can retry.
 */
package com.mz.merchant.main.merchant;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

/**
 * 修改商户地址
 *
 */
public class ModifyMerchantAddressActivity extends BaseActivity {
    /**
     * Shop to update; 0 when the launching intent carries no shop_id extra.
     */
    private long shopId;
    @ViewInject(R.id.merchant_address)
    private EditTextDel mMerchantAddress;
    /**
     * Holds the prefilled value first, then the last validated text, which submit sends and
     * onSuccess returns.
     */
    private String inputValue;

    private void readExtras() {
        inputValue = getIntent().getStringExtra("merchant_address");
        shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
        // A missing or empty extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(inputValue))
            mMerchantAddress.setText(inputValue);
    }

    private boolean validateInput() {
        // Trimming turns input of only spaces, such as "   ", into "" so it is rejected below.
        inputValue = mMerchantAddress.getText().toString().trim();
        if (TextUtils.isEmpty(inputValue)) {
            ToastUtil.show(this, R.string.input_merchant_address);
            return false;
        }
        return true;
    }


    private void submit() {
        showProgress(ShopApi.updateShopAddress(this, shopId, inputValue, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int errCode, String errDesp) {
                closeProgress();
                // The raw error description is passed through ShareApi.extractErrorMessage before
                // display.
                ToastUtil.show(ModifyMerchantAddressActivity.this, ShareApi.extractErrorMessage(errDesp));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgress();
                // The saved value goes back under the key it was read from, so the caller can
                // update its display directly.
                Intent i = new Intent();
                i.putExtra("merchant_address", inputValue);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }), true);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_modify_merchant_address);
        setTitle(R.string.merchant_address);
        setLeftText(R.string.cancel);
        // Runs after addView so the layout holding the address field exists before it is
        // prefilled.
        readExtras();
    }

    @OnClick({R.id.left_view, R.id.save})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                if (validateInput()) {
                    submit();
                }
                break;
            case R.id.left_view:
                // Cancel closes without setResult, so the caller receives the default canceled
                // result.
                finish();
                break;
        }
    }
}
