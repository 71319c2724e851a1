/*
 * Lets the user pick a logistics company from a server list or type a name, and returns the choice
 * to the caller as a serializable extra. A company passed in under the same key is matched by code
 * once the list loads. Tapping a tag toggles it and writes its name into the edit box, and editing
 * the text away from that name drops the selection. The confirm button returns the selected
 * company, or a new bean holding only the typed name, and shows a tip when both are empty.
 */
package com.mz.merchant.main.order.mail;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.main.order.OrderApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import java.util.List;

import org.json.JSONObject;

/**
 * 物流公司信息页
 * 
 */
public class LogisticsCompanyActivity extends BaseActivity {

    private List<LogisticsCompanyBean> companies;

    @ViewInject(R.id.logistics_company_listView)
    private FlowBtnListView mListView;

    @ViewInject(R.id.logistics_company_content)
    private EditTextDel mEdit;

    /**
     * The current choice, or null. After loading it is swapped for the list entry with the same
     * code, so that entry is what gets returned.
     */
    private LogisticsCompanyBean selectedCompany;

    /**
     * Stays -1 until a tag is tapped; the text watcher passes it to setItemChecked, where -1
     * clears every entry.
     */
    private int selectedIndex=-1;

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.logistics_company);
        addView(R.layout.activity_logistics_company);
        if (null != getIntent()){
            selectedCompany=(LogisticsCompanyBean)getIntent().getSerializableExtra("logisticsCompanyBean");
        }
        loadCompanies();
    }

    @OnClick({R.id.left_view,R.id.logistics_company_sure_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.logistics_company_sure_btn:
                // A selection takes priority over typed text; a bean built from typed text keeps
                // the default Code of 0.
                if (selectedCompany!=null){
                   Intent intent=new Intent();
                   intent.putExtra("logisticsCompanyBean", selectedCompany);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else if (!TextUtils.isEmpty(mEdit.getText().toString())){
                    selectedCompany=new LogisticsCompanyBean();
                    selectedCompany.Name=mEdit.getText().toString();
                    Intent intent=new Intent();
                    intent.putExtra("logisticsCompanyBean", selectedCompany);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    ToastUtil.show(this,getString(R.string.logistics_company_empty_tip));
                }
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }

    private void loadCompanies() {
        // The response of this request is parsed into the company list, and the returned tag links
        // the progress indicator to the request.
        String tag = OrderApi.requestOrderCounts(this,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        closeProgress();
                        ToastUtil.show(LogisticsCompanyActivity.this, ShareApi.extractErrorMessage(error_msg));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        String str = response.toString();
                        companies = OrderApi.parseLogisticsCompanies(str);
                        showCompanies();
                    }
                });
        showProgress(tag, false);
    }

    private void showCompanies() {
        // Fills the edit box before the text watcher is added below, so the preselected name does
        // not trigger a clear of the selection.
        syncEditText();
        if (null != selectedCompany && null != companies){
            for (int i=0; i<companies.size(); i++){
                // Matching uses Code alone, so a preselected bean with a different name still
                // resolves to the server's entry.
                if (selectedCompany.Code == companies.get(i).Code){
                    selectedCompany=companies.get(i);
                    break;
                }
            }
        }
        if (null != companies && companies.size()>0){
            mListView.setLogisticsCompanyData(companies);
            mListView.setFlowOnItemClickListener(new FlowBtnListView.FlowItemClickListener() {
                @Override
                public void onItemClick(int itemIndex) {
                    selectedIndex=itemIndex;
                    // Toggle: tapping the checked tag unchecks it and clears the choice; any other
                    // tag becomes the only checked one.
                    if (companies.get(itemIndex).IsChecked) {
                        mListView.setItemChecked(itemIndex, false);
                        selectedCompany=null;
                    }else {
                        mListView.setItemChecked(itemIndex, true);
                        selectedCompany=companies.get(itemIndex);
                        selectedCompany.IsChecked=true;
                    }
                    // Writing the name fires the watcher, but the text then equals
                    // selectedCompany.Name, so the new selection survives; after an uncheck the
                    // box is emptied while selectedCompany is null.
                    syncEditText();
                }
            });
        }
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text other than the selected name unchecks the last tapped tag and clears
                // the choice, so confirm then returns the typed text as a new company.
                if ((null!=selectedCompany) && (!s.toString().equals(selectedCompany.Name))){
                    mListView.setItemChecked(selectedIndex,false);
                    selectedCompany=null;
                }
            }
        });
    }

    private void syncEditText(){
        if (null!=selectedCompany && !TextUtils.isEmpty(selectedCompany.Name)){
            mEdit.setText(selectedCompany.Name);
        }else {
            mEdit.setText("");
        }
    }
}
