/*
 * Screen listing activation records. Loading starts once the layout is added: one GET to
 * ACTIVATION_RECORD_LIST, and the response is parsed into a list of AdvertQuotaDetailBean. A
 * non-empty list goes into a new AdvertQuotaDetailAdapter; otherwise the empty view is shown with
 * a no-information tip and icon.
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

public class ActivationRecordActivity extends BaseActivity {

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

	private AdvertQuotaDetailAdapter adapter;
	private List<AdvertQuotaDetailBean> details;

	/**
	 * If parsing throws, the empty bean built above is kept, so its Data is returned instead of
	 * the parse result.
	 */
	private List<AdvertQuotaDetailBean> parseDetails(String data) {
		BaseResponseBean<List<AdvertQuotaDetailBean>> result = new BaseResponseBean<List<AdvertQuotaDetailBean>>();
		try {
			Gson json = new Gson();
			result = json.fromJson(data,
					new TypeToken<BaseResponseBean<List<AdvertQuotaDetailBean>>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.Data;
	}

	private void loadRecords() {

		showProgress(HttpClient.getInstance(this).get(ApiUrls.ACTIVATION_RECORD_LIST,new ResponseCallback<JSONObject>(ActivationRecordActivity.this) {

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				details  = parseDetails(response.toString());
				// A null and an empty list both lead to the empty view.
				if (details != null && details.size() > 0) {
					adapter = new AdvertQuotaDetailAdapter(ActivationRecordActivity.this, details);
					mListView.setAdapter(adapter);
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {

					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyTip.setText(R.string.no_information);
					mEmptyIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.merchant_no_consult_list_icon));
					mEmptyTitle.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				// On failure the progress closes and the views are left as the layout defines
				// them.
				closeProgress();
			}
		}), false);
	}

	@OnClick({ R.id.left_view})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_activation_record);
		setTitle(R.string.deep_play_count_detail);

		// Loads after addView, because the callbacks use the list and empty views of this layout.
		loadRecords();
	}
}
