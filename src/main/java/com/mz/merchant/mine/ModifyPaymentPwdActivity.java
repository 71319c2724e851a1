/*
 * Screen that changes the payment password. Tapping the finish button validates the three inputs
 * and, if they pass, sends the old and new values through PaymentPwdApi.changePaymentPwd. A
 * progress dialog covers the request, and both callbacks close it. On success a toast is shown and
 * the screen closes; on failure the extracted server message is shown and the form stays for
 * another try.
 */
package com.mz.merchant.mine;

import android.text.TextUtils;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class ModifyPaymentPwdActivity extends BaseActivity{
    @ViewInject(R.id.payment_pwd_edit)
    private EditTextDel mEtOriginPwd;

    @ViewInject(R.id.new_payment_pwd_edit)
    private EditTextDel mEtNewPwd;

    @ViewInject(R.id.confirm_new_payment_pwd_edit)
    private EditTextDel mEtConfrimNewPwd;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_modify_payment_pwd);
        setTitle(R.string.modify_payment_pwd);
    }

    /**
     * Inputs are trimmed first, so a value of only spaces counts as empty. The checks stop at the
     * first failure, in this order: empty old password, empty new one, empty confirmation,
     * mismatch, then length.
     */
    private void modifyPaymentPwd(){
        final String originPwd = mEtOriginPwd.getText().toString().trim();
        String newPwd = mEtNewPwd.getText().toString().trim();
        String newPwdConfirm = mEtConfrimNewPwd.getText().toString().trim();
        if(TextUtils.isEmpty(originPwd)){
            ToastUtil.show(this,R.string.please_input_old_payment_pwd);
        }else if(TextUtils.isEmpty(newPwd)){
            ToastUtil.show(this,R.string.please_input_new_payment_pwd);
        }else if(TextUtils.isEmpty(newPwdConfirm)){
            ToastUtil.show(this,R.string.please_input_new_payment_pwd_again);
        }else if(!newPwd.equals(newPwdConfirm)){
            ToastUtil.show(this,R.string.modify_payment_pwd_dialog_tip1);
        }else {
            // Both the new and the old password must be exactly six characters, so "12345" or
            // "1234567" is rejected. The confirmation already equals the new one at this point and
            // needs no separate check.
            if(newPwd.length() != 6 || originPwd.length() != 6) {
                ToastUtil.show(this, R.string.modify_payment_pwd_dialog_tip2);
                return;
            }
            // The request handle goes to showProgressDialog with true, and the callback closes the
            // dialog in both branches.
            showProgressDialog(PaymentPwdApi.changePaymentPwd(this,originPwd,newPwd, new ResponseCallback<JSONObject>(this) {
                @Override
                public void onFailure(int status, String errorMessage) {
                    closeProgressDialog();
                    ToastUtil.show(ModifyPaymentPwdActivity.this, ShareApi.extractErrorMessage(errorMessage));
                }

                @Override
                public void onSuccess(JSONObject content) {
                    closeProgressDialog();
                    ToastUtil.show(ModifyPaymentPwdActivity.this, R.string.set_payment_pwd_success);
                    finish();
                }
            }),true);
        }
    }

    /**
     * The title bar's back button only closes the screen and sends nothing.
     */
    @OnClick({R.id.payment_pwd_set_finish,R.id.left_view})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.payment_pwd_set_finish:
                modifyPaymentPwd();
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }
}
