/*
 * Lets the merchant pick products from a pull-to-refresh list and returns them to the caller,
 * capped by a maximum tied to the user's VIP level. Startup reads the just-look flag, the product
 * type (red packet by default) and any earlier selection from the intent, then fetches a
 * dictionary config. Only a successful, parseable reply sets the cap and builds the list adapter.
 * The adapter calls canSelect on each check or uncheck; that adds or removes entries in the shared
 * selectedProducts list and shows a level-specific dialog once the cap is reached. Confirming
 * returns the list under SELECTED_PRODUCTS.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.publish.advertmgr.ProductConfigBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择商品
 */
public class AdvertSelectProductActivity extends BaseActivity {

    public static final String SELECTED_PRODUCTS = "selected_products";
    private ArrayList<PrdouctListBean> selectedProducts;// 选中的商品

    public static final String JUST_LOOK = "just_look";
    private boolean justLook;// 仅浏览

    /**
     * Starts at 3 and keeps that value until applyVipLimit finds a level with a parseable config
     * entry.
     */
    private int maxSelectCount = 3;// 最大选择数量

    public static final String SELECT_TYPE = "select_type";
    public static final int SELECT_TYPE_SILVER = 1;
    public static final int SELECT_TYPE_RED_PACKET = 2;// 默认选择类型
    /**
     * Sent as the Type parameter of the product list request.
     */
    private int selectType;// 选择 1-银品 2-红包品
    @ViewInject(R.id.ptrslv)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout mLlBottom;
    @ViewInject(R.id.btn_select_ok)
    private Button mBtnSelectOK;

    private ProductConfigBean productConfig;
    private ProductSelectAdapter adapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_select_product);
        setTitle(R.string.advert_add_select_product);
        initFromIntent();
    }

    /**
     * 初始化参数
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            justLook = intent.getBooleanExtra(JUST_LOOK, false);
            selectType = intent.getIntExtra(SELECT_TYPE, SELECT_TYPE_RED_PACKET);
            selectedProducts = (ArrayList<PrdouctListBean>) intent
                    .getSerializableExtra(SELECTED_PRODUCTS);
            if (selectedProducts == null) {
                selectedProducts = new ArrayList<PrdouctListBean>();
            }
        }
        // The config request runs first because both the cap and the adapter depend on its reply;
        // on failure only a toast appears and no adapter is set.
        loadProductConfig();
        if (justLook) {
            mLlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 获取vip状态  最大选择数量限制
     */
    private void loadProductConfig() {
        RequestParams params = new RequestParams();
        // Asks the dictionary endpoint for the RaBindProducts entry; the parsed Vip0, Vip1 and
        // Vip3 values become the per-level caps.
        params.put("DictionaryCode", "RaBindProducts");
        String url = ApiUrls.GET_DICTIONARY_CONFIG;
        showProgress(HttpClient.getInstance(this).get(url, params,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Each callback closes the progress indicator before doing anything else.
                        closeProgress();
                        productConfig = AdvertApiHelper.parseProductConfig(result.toString());
                        // A null parse result leaves the screen with no adapter and the default
                        // cap.
                        if (productConfig != null) {
                            applyVipLimit();
                            setupAdapter();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        closeProgress();
                        ToastUtil.show(AdvertSelectProductActivity.this, ShareApi.extractErrorMessage(errMsg));
                    }
                }), false);
    }

    /**
     * 应用用户vip限制规则
     */
    private void applyVipLimit() {
        // Any exception, such as a non-numeric Value or a missing level entry, is swallowed, so
        // the cap keeps its previous value.
        try {
            // Only levels 0, 1 and 3 are handled; any other level keeps the current cap. For
            // example, level 1 with a Vip1 Value of "5" sets maxSelectCount to 5.
            switch (AppState.currentUser.OrgVipLevel) {
                case 0:
                    maxSelectCount = Integer.parseInt(productConfig.Vip0.Value);
                    break;
                case 1:
                    maxSelectCount = Integer.parseInt(productConfig.Vip1.Value);
                    break;
                case 3:
                    maxSelectCount = Integer.parseInt(productConfig.Vip3.Value);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 商品列表
     */
    private void setupAdapter() {
        RequestParams params = new RequestParams();
        // selectType from the intent is passed as Type, so the same screen lists either product
        // type.
        params.put("Type", selectType);
        adapter = new ProductSelectAdapter(this, mListView, ApiUrls.GET_SELECT_PRODUCT_LIST, params,
                null, justLook, selectListener);
        adapter.setEmptyText(R.string.circle_trends_select_empty);
        adapter.setEmptyIcon(R.drawable.icon_circle_trends_product_empty);
        adapter.setEmptyImageOffset(-1);
        mListView.setAdapter(adapter);
    }

    private ProductSelectAdapter.SelectionChecker selectListener = new ProductSelectAdapter.SelectionChecker() {
        @Override
        public boolean canSelect(PrdouctListBean selected) {
            if (selected.isChecked) {// 选中操作
                // Returning false refuses the check. The cap is tested before adding, so the
                // product being checked is not counted yet.
                if (isOverLimit()) {
                    return false;
                }
                {
                    selectedProducts.add(selected);
                    mBtnSelectOK.setEnabled(true);
                }
            } else {// 去除选中操作
                // Removal matches on ProductCode rather than on the object reference, and the
                // iterator allows every matching entry to be removed during the loop.
                Iterator<PrdouctListBean> it = selectedProducts.iterator();
                while (it.hasNext()) {
                    PrdouctListBean p = it.next();
                    if (p.ProductCode == selected.ProductCode) {
                        it.remove();
                    }
                }
            }
            return true;
        }
    };


    /**
     * 是否超过限制
     */
    private boolean isOverLimit() {
        // Counts products already held: with a cap of 3, holding 3 blocks the fourth add and opens
        // the dialog, while holding 2 lets the third through.
        if (selectedProducts.size() >= maxSelectCount) {
            showVipLimitDialog();
            return true;
        }
        return false;
    }

    private void showVipLimitDialog() {
        // Levels 0 and 1 offer a buy button that leads to showBuyVipTip, and level 3 only states
        // the cap through a formatted message. Any other level shows no dialog, but the add is
        // still refused.
        switch (AppState.currentUser.OrgVipLevel) {
            case 0:
                final CommonDialog dialog = new CommonDialog(
                        AdvertSelectProductActivity.this,
                        R.string.advert_add_select_product_error_vip0_content,
                        R.string.advert_add_select_product_error_title);
                dialog.setPositiveButton(R.string.advert_buy_now,
                        new CommonDialog.DialogButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                showBuyVipTip(0);
                            }
                        });
                dialog.setNegativeButton(R.string.cancel,
                        new CommonDialog.DialogButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            case 1:
                final CommonDialog dialog2 = new CommonDialog(
                        AdvertSelectProductActivity.this,
                        R.string.advert_add_select_product_error_vip1_content,
                        R.string.advert_add_select_product_error_title);
                dialog2.setPositiveButton(R.string.advert_buy_now,
                        new CommonDialog.DialogButtonListener() {
                            @Override
                            public void onClick() {
                                dialog2.dismiss();
                                showBuyVipTip(1);
                            }
                        });
                dialog2.setNegativeButton(R.string.cancel,
                        new CommonDialog.DialogButtonListener() {
                            @Override
                            public void onClick() {
                                dialog2.dismiss();
                            }
                        });
                dialog2.show();
                break;
            case 3:
                final CommonDialog dialog3 = new CommonDialog(
                        AdvertSelectProductActivity.this,
                        ResourceUtil.getString(R.string.advert_add_select_product_error_vip3_content, maxSelectCount),
                        R.string.advert_add_select_product_error_title);
                dialog3.setPositiveButton(R.string.sure,
                        new CommonDialog.DialogButtonListener() {
                            @Override
                            public void onClick() {
                                dialog3.dismiss();
                            }
                        });
                dialog3.show();
                break;
        }
    }

    private void showBuyVipTip(int vipLevel) {
        // Shows the same toast whatever level is passed in.
        ToastUtil.show(this, R.string.buy_merchant_vip_tip);
    }

    /**
     * 选择商品
     */
    private void confirmSelection() {
        // Returns the products passed in at start plus those added since, minus any unchecked.
        setResult(RESULT_OK, new Intent().putExtra(SELECTED_PRODUCTS,
                selectedProducts));
        finish();

    }

    @OnClick({R.id.left_view, R.id.btn_select_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:    //返回
                finish();
                break;
            case R.id.btn_select_ok:    //确认
                confirmSelection();
                break;
        }
    }

    /**
     * 已选择的商品
     */
    public List<PrdouctListBean> getSelectedProducts() {
        return selectedProducts;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On RESULT_OK for request 100, the cap is recomputed from the current user's VIP
            // level and the config already loaded. Other request codes and results change nothing.
            case 100:
                switch (resultCode) {
                    case RESULT_OK: // 重新计算最大选择数量
                        applyVipLimit();
                        break;
                }
                break;
        }
    }

}
