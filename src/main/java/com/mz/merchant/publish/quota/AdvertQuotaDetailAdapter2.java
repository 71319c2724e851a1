/*
 * Shows advert quota detail records in a list grouped by month. The constructor runs groupByDate
 * once. It walks the incoming records in order and inserts a synthetic header bean before each run
 * of same-month records. getView then draws header beans as a month label and the rest as dated
 * amount rows. Both kinds share one layout and toggle which part is visible.
 */
package com.mz.merchant.publish.quota;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertQuotaDetailAdapter2 extends BaseAdapter {
	
	private Context context;
	
	private List<AdvertQuotaDetailBean> items;
	
	/**
	 * Set during grouping: it holds the TransTime of the record that opened the current month
	 * group, and after construction the one that opened the last group. It stays empty for an
	 * empty list.
	 */
	public String lastDate;

	public AdvertQuotaDetailAdapter2(Context context, List<AdvertQuotaDetailBean> list) {
		this.context = context;
		items = groupByDate(list, this);
	}
	
	/**
	 * 
	 * 根据日期分组
	 * 
	 * @param list 额度明细列表数据
	 * @param adapter 适配器
	 * @return 分组后的列表
	 */
	private List<AdvertQuotaDetailBean> groupByDate(List<AdvertQuotaDetailBean> list, AdvertQuotaDetailAdapter2 adapter) {
		List<AdvertQuotaDetailBean> result = new ArrayList<AdvertQuotaDetailBean>();
		
		// Only neighbouring records are compared, so the input must already be ordered by time.
		// Records in months A, A, B give five rows (header A, record, record, header B, record),
		// while A, B, A would open a second header for A.
		for (int i = 0; i < list.size(); i++) {
			AdvertQuotaDetailBean item = list.get(i);
			if (TextUtils.isEmpty(adapter.lastDate)) { //用来判断是否是第一条数据
				adapter.lastDate = item.TransTime;
				
				// The header is a fresh bean flagged DateItem with only TransTime copied; its
				// other fields keep their defaults.
				AdvertQuotaDetailBean temp = new AdvertQuotaDetailBean();
				temp.DateItem = true;
				temp.TransTime = item.TransTime;
				result.add(temp); //添加日期item
				
				result.add(item); //添加第一条明细item
			} else {
				if (DateFormatter.isSameMonth(adapter.lastDate, item.TransTime)) { //同一个月
					result.add(item);
				} else {
					adapter.lastDate = item.TransTime;
					
					AdvertQuotaDetailBean temp = new AdvertQuotaDetailBean();
					temp.DateItem = true;
					temp.TransTime = item.TransTime;
					result.add(temp); //添加日期item
					
					result.add(item); //添加第一条明细item
				}
			}
		}
		return result;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_advert_quota_detail_item, null);
			
			holder.dataLayout = (LinearLayout) convertView.findViewById(R.id.data_layout); 
			holder.dateHeader = (TextView) convertView.findViewById(R.id.date_tv);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.line = convertView.findViewById(R.id.line);
			holder.lineLast = convertView.findViewById(R.id.line_last);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set both visibilities because a recycled view may last have shown the
		// other kind of row.
		if (items.get(position).DateItem) { //Item是日期Item
			holder.dataLayout.setVisibility(View.GONE);
			holder.dateHeader.setVisibility(View.VISIBLE);
			holder.dateHeader.setText(DateFormatter.format(items.get(position).TransTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM"));
		} else {
			holder.dataLayout.setVisibility(View.VISIBLE);
			holder.dateHeader.setVisibility(View.GONE);
			holder.date.setText(DateFormatter.format(items.get(position).TransTime, "yyyy-MM-dd'T'HH:mm:ss", "MM-dd"));
			holder.name.setText(items.get(position).BillTypeName);
			// Zero counts as income and takes the red_font color; only negative amounts use the
			// expenses color.
			if (items.get(position).Amount >= 0) {
				holder.amount.setTextColor(ResourceUtil.getColor(R.color.red_font));
			} else {
				holder.amount.setTextColor(ResourceUtil.getColor(R.color.expenses));
			}
			holder.amount.setText(PriceFormatter.formatAmount(items.get(position).Amount));
		}
		
		
		// The last row shows line_last instead of line; the else branch resets this for a recycled
		// view that was last at the end.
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
		LinearLayout dataLayout;
		TextView dateHeader;
		TextView date;
		TextView name;
		TextView amount;
		View line;
		View lineLast;
	}

}
