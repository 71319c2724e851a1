/*
 * Lists the top-level categories to pick from, for one of two kinds of category chosen by the
 * WHICH_TYPE extra. initData picks the request URL and title, then loadCategories fetches the list
 * and hands it to a FirstCategoryAdapter. The extras overCurrent, whichType and shopId go to that
 * adapter. An OK result for request code 1000 is passed back to this screen's caller unchanged.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

public class FirstCategoryInfoActivity extends BaseActivity {
	public static final String WHICH_TYPE = "which_type";
	@ViewInject(R.id.enterprise_categroy_gird)
	private GridView mEnterpriseCategroy;

	private PreferenceStore mHelper;
	private FirstCategoryAdapter categoryAdapter;
	private List<FirstCategoryInfoBean> categories;
	private String requestUrl;
	private int whichType;
	private boolean overCurrent;
	private long shopId;

	private void initData() {
		overCurrent = getIntent().getBooleanExtra("overCurrentActivity", false); // 是否带一级分类返回
		whichType = getIntent().getIntExtra(WHICH_TYPE, 0);
		shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
		// Only 1 selects the merchants URL and title. Every other value, including the
		// missing-extra default 0, selects the merchant URL and title.
		if (whichType == 1) {
			requestUrl = ApiUrls.MERCHANTS_FIRST_CATEGORY; // 设置网络请求地址
			setTitle(R.string.choice_merchants_one_step_category);
		} else {
			requestUrl = ApiUrls.MERCHANT_FIRST_CATEGORY; // 设置网络请求地址
			setTitle(R.string.choice_merchant_one_step_category);
		}
		loadData();
	}

	private void loadData() {
		loadCategories();
	}

	/** 商家分类数组获取 */
	private void loadCategories() {
		RequestParams params = new RequestParams();
		// The request always asks with a fixed ParentId of 0.
		params.put("ParentId", 0);
		showProgress(HttpClient.getInstance(this).get(requestUrl, params, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int errorCode, String errorString) {
				closeProgress();
				showFailedView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadCategories();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				// A new adapter replaces the old one on every successful load, so a retry after
				// failure rebuilds the grid from scratch.
				if (object != null) {
					categories = ShopApi.parseCategoryList(object.toString());
					categoryAdapter = new FirstCategoryAdapter(categories, FirstCategoryInfoActivity.this,
							overCurrent, whichType, shopId);
					mEnterpriseCategroy.setAdapter(categoryAdapter);
				}
			}
		}), false);
	}

	@OnClick({ R.id.left_view })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_select_enterprise_category);
		mHelper = PreferenceStore.getInstance(this);
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a cancelled result, leave this screen open. The super call runs
		// in every case.
		if (1000 == requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
