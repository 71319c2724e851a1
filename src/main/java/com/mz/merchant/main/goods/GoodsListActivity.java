/*
 * Shows a shop's goods in five tabs, each a GoodsListFragment given the same shop id and type and
 * a status of 1 to 5 in tab order. init reads the shop from the launching intent, builds and
 * configures the tabs, then registers a receiver. Broadcasts of "action_refresh_goods_list" switch
 * or reload tabs until onDestroy unregisters the receiver. The right title button opens a dialog
 * whose choice picks the add-goods screen and goods type.
 */
package com.mz.merchant.main.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品列表
 *
 */
public class GoodsListActivity extends BaseTabActivity {

	private long shopId;
	private String shopName;
	private int shopType;

	private GoodsListReceiver refreshReceiver;

	/**
	 * Positions whose fragment is missing or of another class are ignored.
	 */
	private void refreshTab(int pos) {
		Fragment fm = this.getFragment(pos);
		if (fm != null && fm instanceof GoodsListFragment) {
			((GoodsListFragment) fm).refresh();
		}
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new GoodsListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_refresh_goods_list");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Each tab's status is its index plus one. This must run after addViews has created the
	 * fragments; each fragment copies these values into its request when its initData first runs.
	 */
	private void bindFragments() {
		((GoodsListFragment) getFragment(0)).setShopId(shopId);
		((GoodsListFragment) getFragment(0)).setStatus(1);
		((GoodsListFragment) getFragment(0)).setShopType(shopType);

		((GoodsListFragment) getFragment(1)).setShopId(shopId);
		((GoodsListFragment) getFragment(1)).setStatus(2);
		((GoodsListFragment) getFragment(1)).setShopType(shopType);

		((GoodsListFragment) getFragment(2)).setShopId(shopId);
		((GoodsListFragment) getFragment(2)).setStatus(3);
		((GoodsListFragment) getFragment(2)).setShopType(shopType);

		((GoodsListFragment) getFragment(3)).setShopId(shopId);
		((GoodsListFragment) getFragment(3)).setStatus(4);
		((GoodsListFragment) getFragment(3)).setShopType(shopType);

		((GoodsListFragment) getFragment(4)).setShopId(shopId);
		((GoodsListFragment) getFragment(4)).setStatus(5);
		((GoodsListFragment) getFragment(4)).setShopType(shopType);
	}

	/**
	 * Shop type 1 gets three choices, others two. Whatever the shop type, the cash_goods label
	 * gives type 6 and the cash_silver_goods label gives type 2, while silver_goods appears only
	 * for shop type 1 and gives type 1.
	 */
	private void showAddGoodsDialog() {
		String[] mLabels = { getString(R.string.cash_silver_goods),
				getString(R.string.cash_goods) };
		if (shopType == 1) {
			// copyOf grows the array to three slots, and all three are then overwritten in a new
			// order.
			mLabels = Arrays.copyOf(mLabels, 3);
			mLabels[0] = getString(R.string.silver_goods);
			mLabels[1] = getString(R.string.cash_goods);
			mLabels[2] = getString(R.string.cash_silver_goods);
		}
		CommonDialog d = new CommonDialog(GoodsListActivity.this,
				0, mLabels, null, 201);
		d.setOnItemClickListener(new CommonDialog.OnItemClickListener() {

			@Override
			public void onItemClick(int position, String valude) {
				int goodsType = 6;
				Intent i = new Intent();
				// Example: shop type 1 with position 2 opens AddOnlineGoodsActivity with type 2;
				// any other shop type with position 0 opens AddCityWideGoodsActivity with type 2.
				if (shopType == 1) {
					i.setClass(GoodsListActivity.this,
							AddOnlineGoodsActivity.class);
					switch (position) {
					case 0:
						goodsType = 1;
						break;
					case 2:
						goodsType = 2;
						break;
					case 1:
					default:
						break;
					}
					i.putExtra("key_goods_type", goodsType);
				} else {
					i.setClass(GoodsListActivity.this,
							AddCityWideGoodsActivity.class);
					switch (position) {
					case 0:
						goodsType = 2;
						break;
					case 1:
					default:
						break;
					}
					i.putExtra("key_goods_type", goodsType);
				}
				i.putExtra("key_shop_id", shopId);
				i.putExtra("key_shop_type", shopType);
				startActivity(i);
			}
		});
		d.show();
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			this.finish();
			break;
		case R.id.right_view:
			showAddGoodsDialog();
			break;
		}
	}

	@Override
	public void init() {
		Intent i = getIntent();
		if (i != null) {
			// Missing extras default to shop id -1 and shop type 0; a null intent leaves both
			// fields at 0 and the title null.
			shopId = IntentUtil.getLongExtra(i, "key_shop_id", -1L);
			shopName = i.getStringExtra("key_shop_name");
			shopType = i.getIntExtra("key_shop_type", 0);
		}

		this.setTitle(shopName);
		setRightTxt(R.string.add_goods);
		List fragments = new ArrayList();
		fragments.add(GoodsListFragment.class);
		fragments.add(GoodsListFragment.class);
		fragments.add(GoodsListFragment.class);
		fragments.add(GoodsListFragment.class);
		fragments.add(GoodsListFragment.class);
		String[] mTitles = ResourceUtil.getStringArray(R.array.goods_status);
		try {
			this.addViews(mTitles, fragments);
		} catch (Exception e) {
			// A failure in addViews is only printed, and bindFragments still runs next.
			e.printStackTrace();
		}
		this.bindFragments();

		this.registerRefreshReceiver();
	}

	@Override
	protected void onDestroy() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

	public class GoodsListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The three extras act independently. "key_refresh_current" reloads the tab shown now,
			// "key_target_tab" switches to a tab and reloads it, and "key_refresh_tab" reloads one
			// more tab. The current tab is reloaded before any switch, and a tab named in both
			// index extras is reloaded twice.
			if (intent != null
					&& "action_refresh_goods_list"
							.equalsIgnoreCase(intent.getAction())) {
				int targetTab = intent.getIntExtra(
						"key_target_tab", -1);
				int refreshTab = intent.getIntExtra(
						"key_refresh_tab", -1);
				boolean refreshCurrent = intent.getBooleanExtra(
						"key_refresh_current", false);
				if (refreshCurrent) {
					refreshTab(getPos());
				}
				if (targetTab > -1) {
					setCurrentTab(targetTab);
					refreshTab(targetTab);
				}
				if (refreshTab > -1) {
					refreshTab(refreshTab);
				}
			}
		}
	}
}
