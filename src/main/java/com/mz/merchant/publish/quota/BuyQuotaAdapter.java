/*
 * Lists purchasable advert quota options from DictionaryBean items with a single selection. Each
 * row shows Value formatted as an amount with the 额度 suffix and ItemCode through the money_balance
 * string, and the row at selectedIndex is checked. A tap on the row or its checkbox records the
 * new index and reports ItemCode and Value to the hosting BuyAdvertQuotaActivity. It then redraws
 * the list so the check moves to the tapped row.
 */
package com.mz.merchant.publish.quota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

/**
 * 
 * 购买广告额度的Adapter
 *
 */
public class BuyQuotaAdapter extends BaseAdapter {
	private Context context;
	
	private List<DictionaryBean> items;
	
	/**
	 * Index of the checked row. It comes from the constructor and changes only through a row
	 * click, and a value outside 0..count-1 leaves every box unchecked.
	 */
	private int selectedIndex;

	public BuyQuotaAdapter(Context context, List<DictionaryBean> items, int selectedIndex) {
		super();
		this.context = context;
		this.items = items;
		this.selectedIndex = selectedIndex;
	}
	
	private void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_buy_advert_quota_item, null);
			holder = new ViewHolder();
			holder.buyTypeName = (TextView) convertView.findViewById(R.id.buy_type_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.price = (TextView) convertView.findViewById(R.id.buy_price);
			holder.line = convertView.findViewById(R.id.line);
			holder.lineLast = convertView.findViewById(R.id.line_last);
			holder.content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Value is converted to a double only to format the label; the raw Value is what is handed
		// to the activity on click.
		double doubleValue = Double.valueOf(items.get(position).Value);
		
		holder.buyTypeName.setText(PriceFormatter.format(doubleValue) + "额度");
		holder.price.setText(ResourceUtil.getString(R.string.money_balance, items.get(position).ItemCode));
		// Checked state is set on every bind so a recycled view does not keep the previous row's
		// state.
		if (selectedIndex == position) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		// Listeners are attached anew on each bind so they capture this row's position rather than
		// the one a recycled view was first built for. The context must be a
		// BuyAdvertQuotaActivity, or the cast fails on click.
		holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectedIndex(position);
				((BuyAdvertQuotaActivity)context).setPriceChange(items.get(position).ItemCode, items.get(position).Value);
				BuyQuotaAdapter.this.notifyDataSetChanged();
			}
		});
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectedIndex(position);
				((BuyAdvertQuotaActivity)context).setPriceChange(items.get(position).ItemCode, items.get(position).Value);
				BuyQuotaAdapter.this.notifyDataSetChanged();
			}
		});
		
		// Only the final row swaps line for line_last, and other rows reset it for recycled views.
		if (position == items.size() - 1) {
			holder.line.setVisibility(View.GONE);
			holder.lineLast.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
			holder.lineLast.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder {
		TextView buyTypeName;
		TextView price;
		CheckBox checkBox;
		View line;
		View lineLast;
		RelativeLayout content;
	}

}
