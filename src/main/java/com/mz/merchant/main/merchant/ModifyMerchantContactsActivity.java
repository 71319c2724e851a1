/*
 * Lets the user edit a shop's contact person. The merchant_contacts extra prefills the field, and
 * shop_id names the shop, defaulting to 0. Save trims the text, rejects it with a toast if empty,
 * and otherwise sends it through ShopApi.updateContactUser while a progress indicator shows. A
 * successful reply returns the new name to the caller with RESULT_OK and closes the screen. A
 * failed reply shows the extracted server message and keeps the input for another try.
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
 * 修改商户联系人
 *
 */
public class ModifyMerchantContactsActivity extends BaseActivity {
    private long shopId;
    @ViewInject(R.id.merchant_contacts)
    private EditTextDel mMerchantContacts;
    /**
     * Starts as the incoming value; validateInput overwrites it with the trimmed field text that
     * is later sent and returned.
     */
    private String inputValue;

    private void readExtras() {
        inputValue = getIntent().getStringExtra("merchant_contacts");
        shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
        // Only a non-empty extra is copied into the field.
        if (!TextUtils.isEmpty(inputValue))
            mMerchantContacts.setText(inputValue);
    }

    private boolean validateInput() {
        // Leading and trailing whitespace is dropped, so the server never receives padded names
        // and blank input fails the check.
        inputValue = mMerchantContacts.getText().toString().trim();
        if (TextUtils.isEmpty(inputValue)) {
            ToastUtil.show(this, R.string.input_contacts);
            return false;
        }
        return true;
    }

    private void submit() {
        // Both callbacks close the progress indicator opened here before doing anything else.
        showProgress(ShopApi.updateContactUser(this, shopId, inputValue, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int errCode, String errDesp) {
                closeProgress();
                ToastUtil.show(ModifyMerchantContactsActivity.this, ShareApi.extractErrorMessage(errDesp));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgress();
                Intent i = new Intent();
                // Returned under the same merchant_contacts key used for input, so the caller
                // reads and writes one key.
                i.putExtra("merchant_contacts", inputValue);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }), true);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_modify_merchant_contacts);
        setTitle(R.string.contacts);
        setLeftText(R.string.cancel);
        // Called after the layout is added so the injected field is available for prefilling.
        readExtras();
    }

    @OnClick({R.id.left_view, R.id.save})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Nothing is sent when validation fails; the toast explains why.
                if (validateInput()) {
                    submit();
                }
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }
}
