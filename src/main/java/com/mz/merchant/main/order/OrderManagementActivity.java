/*
 * Lists the merchant's shops of one kind and opens that shop's order screen when one is tapped.
 * addViewIntoContent reads the isCityOrder flag and any shop list passed in the intent. Without a
 * list it fetches the shop summary, and the progress shown stays up until the callback closes it.
 * showShopList then filters by ShopType (2 for city orders, 1 otherwise), builds a
 * GoodsShopAdapter over the filtered list and sends taps to CityActivity or MailActivity.
 */
package com.mz.merchant.main.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.merchant.main.goods.GoodsRequests;
import com.mz.merchant.main.order.city.CityActivity;
import com.mz.merchant.main.order.mail.MailActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单管理页
 * 
 */

public class OrderManagementActivity extends BaseActivity {

	@ViewInject(R.id.order_mgr_list)
	private AdapterListView mListView;

	/**
	 * Set once from the intent. Both the ShopType filter and the screen a tap opens depend on it,
	 * so the two always match.
	 */
	private boolean cityOrder = false;

	private List<GoodsHomeBean> shops;

	private GoodsShopAdapter shopAdapter;

	private void loadShops() {
		// 请求商铺信息
		String requestId = GoodsRequests.requestGoodsSummary(this, new ResponseCallback<JSONObject>(OrderManagementActivity.this) {
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				OrderManagementActivity.this.closeProgress();
				ToastUtil.show(OrderManagementActivity.this, ShareApi.extractErrorMessage(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject result) {
				OrderManagementActivity.this.closeProgress();
				// A null result only closes progress, and the list stays as it was.
				if (result != null) {
					shops = GoodsRequests.parseGoodsHomeList(result.toString());
					showShopList();
				}
			}
		});
		showProgress(requestId, false);
	}

	private void showShopList() {
		if (shops == null || shops.size() < 1) {
			return;
		}
		// Filtering goes into a new list, so shops keeps every type. Clicks index into this list
		// because its positions are the ones the adapter shows.
		final List<GoodsHomeBean> shopList = new ArrayList<GoodsHomeBean>();
		for (int i = 0; i < shops.size(); i++) {
			if (cityOrder) {
				if (shops.get(i).ShopType == 2) {
					shopList.add(shops.get(i));
				}
			} else {
				if (shops.get(i).ShopType == 1) {
					shopList.add(shops.get(i));
				}
			}
		}
		// When no shop matches the kind, no adapter is set and the list stays empty.
		if (shopList == null || shopList.size() < 1) {
			return;
		}
		shopAdapter = new GoodsShopAdapter(this, shopList);
		mListView.setAdapter(shopAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent orderIntent;
				if (cityOrder) {
					orderIntent = new Intent(OrderManagementActivity.this, CityActivity.class);
				} else {
					orderIntent = new Intent(OrderManagementActivity.this, MailActivity.class);
				}
				// Example: with shops of types 1, 2, 1 and cityOrder false, position 1 is the
				// third shop, not the second.
				orderIntent.putExtra("shopId", shopList.get(position).ShopId);
				orderIntent.putExtra("shopName", shopList.get(position).ShopName);
				startActivity(orderIntent);
			}
		});
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_order_mgr);
		setTitle(R.string.order_management);
		if (getIntent() != null) {
			cityOrder = getIntent().getBooleanExtra("isCityOrder", false);
			// The list is read from the extra keyed shopId. When that extra is absent or empty,
			// the screen loads shops from the network instead.
			shops = (List<GoodsHomeBean>) getIntent().getSerializableExtra("shopId");
		}
		if (shops == null || shops.size() < 1) {
			loadShops();
		} else {
			showShopList();
		}
	}

	/**
	 * Only the left view is bound, and tapping it closes the screen.
	 */
	@OnClick({ R.id.left_view })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}
}
