/*
 * Lists the merchant's shops with their product data. The list is first taken from the
 * "key_shop_list" intent extra. When a started activity returns with request code
 * REQUEST_SHOP_LIST, the summary is fetched again and the list rebuilt.
 */
package com.mz.merchant.main.goods;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;

import java.util.List;

import org.json.JSONObject;

public class GoodsHomeActivity extends BaseActivity {
    //选择商家
    public static final int REQUEST_SHOP_LIST = 101;

    @ViewInject(R.id.list)
    private CanInScrollviewListView mListView;

    //商家列表
    private List<GoodsHomeBean> shopList;
    // 商家列表适配器
    private ShopListAdapter shopAdapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_goods_home);
        setTitle(R.string.product_management);
        Intent intent = getIntent();
        if(null != intent) {
            // A missing extra leaves the list null, so showShopList draws nothing.
            shopList = (List<GoodsHomeBean>) intent.getSerializableExtra("key_shop_list");
        }
        showShopList();
    }

    private void loadGoodsSummary() {
        // The request is registered with addRequestKey, and both callbacks close the progress. On
        // failure the old list stays. On success a null body keeps the old list, which is still
        // rebuilt.
        addRequestKey(GoodsRequests.requestGoodsSummary(this, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int code, String message) {
                        closeProgress();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        closeProgress();
                        if(null != data) {
                            shopList = GoodsRequests.parseGoodsHomeList(data.toString());
                        }
                        showShopList();
                    }
                }));
    }

    private void showShopList() {
        if(null == shopList) {
            return;
        }
        // Each rebuild clears the list's child views, turns its scrolling off and attaches a new
        // ShopListAdapter.
        mListView.removeAllViews();
        mListView.setScrollEnabled(false);
        shopAdapter = new ShopListAdapter(this, shopList);
        mListView.setAdapter(shopAdapter);
    }


    @OnClick({R.id.left_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the list is reloaded even when the started activity
        // was cancelled.
        switch (requestCode) {
            case REQUEST_SHOP_LIST:
                loadGoodsSummary();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
