/*
 * Lets the merchant set one label on a group of favorite consults passed in through the intent.
 * readExtras loads the list, empty if absent, and initViews prefills the label field when exactly
 * one consult was passed. The right-hand button sends the label with every consult id; success
 * returns RESULT_OK and closes the screen.
 */
package com.mz.merchant.publish.consult;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商家-我的厂圈-标签设置界面
 */
public class MerchantConsultTabelSettingActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    /**
     * Intent extra carrying an ArrayList of MerchantFavoriteConsultBean as a Serializable.
     */
    public final static String CONSULTS_KEY = "consults_key";
    /**
     * Never null after readExtras, so later code iterates it without a check.
     */
    private ArrayList<MerchantFavoriteConsultBean> consultBeans;
    // 新建标签TV
    @ViewInject(R.id.tabel_edittext)
    private EditTextDel mTabelTv;
    @ViewInject(R.id.tabel_history_ll)
    private LinearLayout mHistoryTabelsLl;

    ArrayList<TextView> labelViews = new ArrayList<TextView>();

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_merchant_consult_tabel_setting);

        readExtras();
        initViews();
    }

    /**
     * If reading the extra throws, a tip is shown. A missing list becomes an empty one.
     */
    private void readExtras() {
        try {
            consultBeans = (ArrayList<MerchantFavoriteConsultBean>) getIntent()
                    .getSerializableExtra(CONSULTS_KEY);
        } catch (Exception e) {
            showCancelableMsg(getResources().getString(
                    R.string.MerchantConsultDetailActivity_tip2), R.string.tip);
        }
        if (consultBeans == null) {
            consultBeans = new ArrayList<MerchantFavoriteConsultBean>();
        }
    }

    private void initViews() {
        setTitle(R.string.CollectConsultActivity_tip1);
        setLeftText(R.string.CollectConsultActivity_tip4);
        setRightTxt(R.string.MerchantConsultTabelSettingActivity_tip1);

        // With zero or several consults the field starts empty.
        if (consultBeans.size() == 1) {
            mTabelTv.setText(consultBeans.get(0).LabelName);
        }
    }

    @Override
    @OnClick({ R.id.left_text, R.id.right_view })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_text:
            finish();
            break;
        case R.id.right_view:
            onConfirm();
            break;
        }
    }

    /**
     * Only an empty string is rejected; the text is not trimmed, so a label made of spaces is sent
     * as typed.
     */
    private void onConfirm() {
        String label = mTabelTv.getText().toString();
        if (TextUtils.isEmpty(label)) {
            onEmptyLabel();
        } else {
            saveLabel(label);
        }
    }

    private void onEmptyLabel() {
        ToastUtil.show(this, R.string.consult_label_empty);
    }

    /**
     * On success the caller gets RESULT_OK and reloads its list.
     */
    private void saveLabel(String tabelString) {
        // Ids follow the list's order; if the extra was missing the request goes out with an empty
        // id list.
        ArrayList<Long> ids = new ArrayList<Long>();
        for (MerchantFavoriteConsultBean consult : consultBeans) {
            ids.add(consult.CounselId);
        }
        showProgressDialog(MerchantConsultApi.setLabel(this, ids, tabelString,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int statusCode, String responseMsg) {
                        // On failure the screen stays open with the typed label so it can be sent
                        // again.
                        closeProgressDialog();
                        ToastUtil.show(MerchantConsultTabelSettingActivity.this,
                                ShareApi.extractErrorMessage(responseMsg));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }
                }), false);
    }
}
