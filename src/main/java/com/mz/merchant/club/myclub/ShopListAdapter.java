/*
 * Plain list adapter that shows each ShopBean's name and opens ShopDetailActivity with the shop's
 * id when a row is tapped. setShops swaps the backing list and triggers a refresh, and getCount
 * treats a null list as empty.
 */
package com.mz.merchant.club.myclub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.merchant.ShopDetailActivity;
import com.mz.merchant.main.profit.ShopBean;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	private Context context;
	private List<ShopBean> shops;

	public ShopListAdapter(Context context, List<ShopBean> shops) {
		this.context = context;
		this.shops = shops;
	}

	public void setShops(List<ShopBean> shops) {
		this.shops = shops;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position.
		return shops == null ? 0 : shops.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View node = null;
		ShopViewHolder holder = null;
		// A new row is inflated and its holder stored as the tag; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			node = LayoutInflater.from(context).inflate(
					R.layout.layout_map_merchant_item, null);
			holder = new ShopViewHolder();
			holder.nameView = (TextView) node.findViewById(R.id.name);
			holder.dividerView = node.findViewById(R.id.divider);
			node.setTag(holder);
		} else {
			node = convertView;
			holder = (ShopViewHolder) node.getTag();
		}

		// The divider sits above every row except the first.
		if (position == 0)
			holder.dividerView.setVisibility(View.GONE);
		else
			holder.dividerView.setVisibility(View.VISIBLE);

		final ShopBean shop = shops.get(position);

		holder.nameView.setText(shop.ShopName);

		// The listener is replaced on each bind, so a recycled row always opens the shop it
		// currently shows.
		node.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("shop_id", shop.ShopId);
				context.startActivity(intent);
			}
		});

		new Paint();

		return node;
	}

	class ShopViewHolder {
		TextView nameView;
		View dividerView;
	}
}
