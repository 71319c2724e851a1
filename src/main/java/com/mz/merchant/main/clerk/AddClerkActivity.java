/*
 * Screen for adding a clerk to a shop. On creation it fetches the merchant's shops; tapping the
 * shop row opens a picker built from their names, and the submit button posts the chosen shop id
 * with the typed phone number. The picker's selection index maps straight back into shopList, so
 * the names and the list must stay in the same order. A successful add sets result code -1 and
 * finishes, which ClerkManagementActivity uses as its cue to reload. Server error codes 10000 to
 * 10003 get their own messages, and any other code shows the server's text.
 */
package com.mz.merchant.main.clerk;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.List;

import org.json.JSONObject;

public class AddClerkActivity extends BaseActivity {
    @ViewInject(R.id.add_clerk_select_shop)
    private TextView mSelectShop;
    @ViewInject(R.id.add_clerk_phone)
    private EditTextDel mPhone;
    /**
     * Rebuilt from shopList each time the picker opens; index i holds the name of shopList.get(i).
     */
    private String[] shopNames;
    /**
     * Null until the shop list request succeeds, so the picker does nothing before then.
     */
    private List<ShopListBean> shopList;
    /**
     * Zero until a shop is picked; addClerk treats any value of zero or less as no selection.
     */
    private long selectedShopId;

    /**
     * Parses the response envelope and returns its Data list. If Gson throws, the exception is
     * printed and the default bean created above is used instead, so the caller gets that bean's
     * Data.
     */
    private List<ShopListBean> parseShopList(String json){
        BaseResponseBean<List<ShopListBean>> data = new BaseResponseBean<List<ShopListBean>>();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, new TypeToken<BaseResponseBean<List<ShopListBean>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.Data;
    }

    @OnClick({R.id.left_view, R.id.add_clerk_btn,R.id.add_clerk_select_shop})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.add_clerk_select_shop://下拉列表
                showShopPicker();
                break;
            case R.id.add_clerk_btn:
                addClerk();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone first, then the shop, so with both missing only the phone prompt shows. For
     * example, empty phone and selectedShopId 0 gives the input_phone_number toast; a phone with
     * selectedShopId 0 gives select_shop_store; a phone with shop 12 posts ShopId 12 with that
     * phone.
     */
    private void addClerk() {
            if(TextUtils.isEmpty(mPhone.getText().toString())){
                ToastUtil.show(this,R.string.input_phone_number);
            }else if(selectedShopId<=0){
                ToastUtil.show(this,R.string.select_shop_store);
            }else {
                RequestParams params = new RequestParams();
                params.put("ShopId",selectedShopId);
                params.put("StaffPhone",mPhone.getText().toString());
                String requestTag = HttpClient.getInstance(this).post(ApiUrls.ADD_CLERK, params, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int code, String responseContent) {
                        // The error code is taken from the response body, not from the code
                        // argument.
                        closeProgress();
                        switch (ShareApi.extractErrorCode(responseContent)) {
                            case 10000://账号不存在
                                ToastUtil.show(AddClerkActivity.this,R.string.account_not_exist);
                                break;
                            case 10001://账号停用
                                ToastUtil.show(AddClerkActivity.this,R.string.account_stop_use);
                                break;
                            case 10002://账号无法添加
                                ToastUtil.show(AddClerkActivity.this,R.string.account_cannot_add);
                                break;
                            case 10003://已添加
                                ToastUtil.show(AddClerkActivity.this,R.string.account_has_add);
                                break;
                            default:
                                ToastUtil.show(AddClerkActivity.this,ShareApi.extractErrorMessage(responseContent));
                                break;
                        }

                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        closeProgress();
                        ToastUtil.show(AddClerkActivity.this,R.string.add_succeed);
                        // -1 is Activity.RESULT_OK; ClerkManagementActivity refreshes its list
                        // only on this result code.
                        setResult(-1);
                        finish();
                    }
                });
                // Shows progress for this request's tag; each callback closes it again.
                showProgress(requestTag, false);
            }

    }

    /**
     * Fetches the shops once, from addViewIntoContent; a failure leaves shopList as it was and
     * shows the server message.
     */
    private void loadShops() {
        String request = HttpClient.getInstance(this).get(ApiUrls.SHOP_LIST, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int code, String responseContent) {
                closeProgress();
                ToastUtil.show(AddClerkActivity.this,ShareApi.extractErrorMessage(responseContent));
            }

            @Override
            public void onSuccess(JSONObject result) {
                closeProgress();
                // Replaces the whole list, while any earlier pick stays in selectedShopId.
                shopList=parseShopList(result.toString());
            }
        });
        showProgress(request, false);
    }

    private void showShopPicker(){
        // With no shops loaded the tap is ignored and no message is shown.
        if(null == shopList ||0==shopList.size()){
        }else {
            MzDataPicker.showArea(this, getShopNames(), 0, null, 1, null,null, new MzDataPicker.SimplePickListener() {
                @Override
                public void onSimplePicked(int option1, String option1_item, int option2,String option2_item) {
                    // option1 is the row index in the names array, which getShopNames built in
                    // shopList order, so it selects the matching shop.
                    selectedShopId = shopList.get(option1).ShopId;
                    if (!TextUtils.isEmpty(option1_item)) {
                        mSelectShop.setText(option1_item);
                    }else {
                        mSelectShop.setText("");
                    }
                }
            });
        }
    }

    /**
     * Allocates a fresh array sized to the current list, so a reload with a different shop count
     * leaves no stale names.
     */
    private String[] getShopNames() {
        shopNames = new String[shopList.size()];
        for (int i = 0; i < shopList.size(); i++) {
            shopNames[i] = shopList.get(i).ShopName;
        }
        return shopNames;
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_add_clerk);
        setTitle(R.string.add_clerk);
        // Shop loading starts as soon as the layout is in place.
        loadShops();

    }
}
