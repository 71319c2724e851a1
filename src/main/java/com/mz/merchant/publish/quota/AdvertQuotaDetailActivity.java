/*
 * Fetches the quota detail records and shows them either in a list or as an empty state.
 * loadDetails sends a GET to the detail endpoint. On success, parseDetails turns the JSON into
 * beans, which are shown through AdvertQuotaDetailAdapter2. On failure, a retry view appears whose
 * click calls loadDetails again.
 */
package com.mz.merchant.publish.quota;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

/**
 * Description:广告限额的明细
 */
public class AdvertQuotaDetailActivity extends BaseActivity {
	
    /**
     * Only the left title button is handled, and it closes the screen.
     */
    @OnClick({R.id.left_view})
    public void OnClick(View v) {
        switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
        }
    }
	
	@ViewInject(R.id.advert_product_adapter_listview)
	private ListView mListView;
	@ViewInject(R.id.gold_transaction_empty)
	private LinearLayout mEmptyView;
	@ViewInject(R.id.empty_icon)
	private ImageView mEmptyIcon;
	@ViewInject(R.id.empty_tip)
	private TextView mEmptyTip;
	@ViewInject(R.id.empty_title)
	private TextView mEmptyTitle;
	private AdvertQuotaDetailAdapter2 mAdapter;
	private List<AdvertQuotaDetailBean> mDetails;
	/**
	 * Gson decodes the whole response envelope, and only its Data list is returned. If decoding
	 * throws, the trace is printed and the Data of the freshly built envelope is returned instead.
	 */
	private List<AdvertQuotaDetailBean> parseDetails(String result) {
		BaseResponseBean<List<AdvertQuotaDetailBean>> pBean = new BaseResponseBean<List<AdvertQuotaDetailBean>>();
		try {
			Gson gson = new Gson();
			TypeToken<BaseResponseBean<List<AdvertQuotaDetailBean>>> type = new TypeToken<BaseResponseBean<List<AdvertQuotaDetailBean>>>() {};
			pBean = gson.fromJson(result, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pBean.Data;
	}
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_base_two_hover_top);
		setTitle(R.string.product_quota_detail);
		// The request starts once the layout is added, and its callbacks write to the injected
		// views.
		loadDetails();
	}
	private void loadDetails() {
		String url = ApiUrls.ADVERT_QUOTA_DETAIL;

		HttpClient client = HttpClient.getInstance(this);
		showProgress(client.get(url, new ResponseCallback<JSONObject>(AdvertQuotaDetailActivity.this) {
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				closeProgress();
				// Retry sends a new request through loadDetails, with a fresh callback.
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadDetails();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject result) {
				closeProgress();
				mDetails = parseDetails(result.toString());
				// A null or empty list hides the list and shows the empty view with the
				// no-information tip and icon, with its title hidden.
				if (mDetails == null || mDetails.size() <= 0) {
					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyTip.setText(R.string.no_information);
					mEmptyIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.merchant_no_consult_list_icon));
					mEmptyTitle.setVisibility(View.GONE);
				} else {
					// A new adapter is built on each successful load rather than updating an
					// earlier one.
					mAdapter = new AdvertQuotaDetailAdapter2(AdvertQuotaDetailActivity.this, mDetails);
					mListView.setAdapter(mAdapter);
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}), false);
	}
}
