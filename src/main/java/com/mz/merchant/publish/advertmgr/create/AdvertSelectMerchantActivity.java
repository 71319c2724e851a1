/*
 * Lets the merchant pick one shop from a pull-to-refresh list loaded from GET_SELECT_SHOP_LIST and
 * returns it to the caller. The launching intent may carry an earlier selection and a just-look
 * flag; the flag is passed to the adapter and also hides the bottom confirm bar. Each check
 * reported by the adapter replaces the whole selection, so the list holds at most one shop.
 * Confirming sends that list back under SELECTED_MERCHANTS with RESULT_OK.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商家
 */
public class AdvertSelectMerchantActivity extends BaseActivity {

    public static final String SELECTED_MERCHANTS = "selected_merchants";
    private ArrayList<ShopInfoBean> selectedMerchants;// 选中的商家
    public static final String JUST_LOOK = "just_look";
    private boolean justLook;// 仅浏览

    private int maxSelectCount = 1;

    @ViewInject(R.id.ptrslv)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout mLlBottom;
    @ViewInject(R.id.btn_select_ok)
    private Button mBtnSelectOK;

    private SelectShopAdapter adapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_select_product);
        setTitle(R.string.advert_add_select_merchant);
        initFromIntent();
    }

    /**
     * 初始化参数
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            justLook = intent.getBooleanExtra(JUST_LOOK, false);
            // An absent extra gives null, which is replaced by an empty list so the later clear,
            // add and confirm steps have a list to work on.
            selectedMerchants = (ArrayList<ShopInfoBean>) intent
                    .getSerializableExtra(SELECTED_MERCHANTS);
            if (selectedMerchants == null) {
                selectedMerchants = new ArrayList<ShopInfoBean>();
            }
        }
        // Built only after justLook is read, because the flag is passed into the adapter.
        setupAdapter();
        if (justLook) {
            mLlBottom.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        adapter = new SelectShopAdapter(this, mListView, ApiUrls.GET_SELECT_SHOP_LIST, null,
                null, justLook, selectListener);
        adapter.setEmptyText(R.string.no_shop);
        adapter.setEmptyIcon(R.drawable.icon_circle_trends_product_empty);
        adapter.setEmptyImageOffset(-1);
        mListView.setAdapter(adapter);
    }

    private SelectShopAdapter.ShopSelectListener selectListener = new SelectShopAdapter.ShopSelectListener() {
        @Override
        public boolean onShopSelected(ShopInfoBean selected) {
            // Clearing before adding keeps a single shop: checking A and then B leaves only B. An
            // unchecked row leaves the list as it is, and true is returned in both cases.
            if (selected.isChecked) {// 选中操作
                {
                    selectedMerchants.clear();
                    selectedMerchants.add(selected);
                    mBtnSelectOK.setEnabled(true);
                }
            }
            return true;
        }
    };

    /**
     * 返回选中的商家
     */
    private void confirmSelection() {
        // The list is read back by the caller under the same SELECTED_MERCHANTS key.
        setResult(RESULT_OK, new Intent().putExtra(SELECTED_MERCHANTS,
                selectedMerchants));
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
     * 已选择的商家
     */
    public List<ShopInfoBean> getSelectedMechants() {
        // Returns the live field rather than a copy, so callers see later selection changes.
        return selectedMerchants;
    }
}
