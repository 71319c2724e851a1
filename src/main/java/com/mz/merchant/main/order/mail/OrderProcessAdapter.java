/*
 * Shows the steps of an order's process as list rows, one row per OrderProcessBean. getView reuses
 * row views through a ViewHolder kept as the view's tag. Row 0 uses the big layout and every later
 * row uses the small layout; each row gets a description, a time and a connecting line. The list
 * given to the constructor is kept as is and read on every getView call, so the row count and the
 * line visibility follow its current contents.
 */
package com.mz.merchant.main.order.mail;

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

import java.util.List;

public class OrderProcessAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private List<OrderProcessBean> orderProcesses;
	private Context context;

	class ViewHolder {
		LinearLayout bigLayout;
		View bigLine;
		TextView bigContent;
		TextView bigTime;

		LinearLayout smallLayout;
		View smallLine;
		TextView smallContent;
		TextView smallTime;
	}

	public OrderProcessAdapter(Context context, List<OrderProcessBean> orderProcesses) {
		this.orderProcesses = orderProcesses;
		this.context = context;
	}

	/**
	 * Reads the list directly with no null or bounds check; getItem delegates here.
	 */
	public OrderProcessBean getOrderProcess(int position) {
		return orderProcesses.get(position);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of 0.
		return ((orderProcesses != null && orderProcesses.size() > 0) ? orderProcesses.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return getOrderProcess(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// A recycled convertView already carries a holder with both layouts looked up, so
		// inflation and findViewById run only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_process_item, null);

			holder.bigLayout = (LinearLayout) convertView.findViewById(R.id.mail_detail_big_layout);
			holder.bigLine = convertView.findViewById(R.id.mail_detail_big_line);
			holder.bigContent = (TextView) convertView.findViewById(R.id.mail_detail_big_content);
			holder.bigTime = (TextView) convertView.findViewById(R.id.mail_detail_big_time);

			holder.smallLayout = (LinearLayout) convertView.findViewById(R.id.mail_detail_small_layout);
			holder.smallLine = convertView.findViewById(R.id.mail_detail_small_line);
			holder.smallContent = (TextView) convertView.findViewById(R.id.mail_detail_small_content);
			holder.smallTime = (TextView) convertView.findViewById(R.id.mail_detail_small_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 第一条记录使用大号样式，其余使用小号样式
		if (position == 0) {
			holder.bigLayout.setVisibility(View.VISIBLE);
			holder.smallLayout.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(orderProcesses.get(position).Desc)) {
				holder.bigContent.setText(orderProcesses.get(position).Desc);
			} else {
				holder.bigContent.setText("");
			}
			if (!TextUtils.isEmpty(orderProcesses.get(position).Time)) {
				// Times are reformatted to minute precision for display.
				String timeStr = DateFormatter.format(orderProcesses.get(position).Time, "yyyy-MM-dd HH:mm");
				holder.bigTime.setText(timeStr);
			} else {
				holder.bigTime.setText("");
			}

			// The line under the first entry is shown only when another entry follows; INVISIBLE
			// rather than GONE keeps the row's spacing.
			if (orderProcesses.size() > 1) {
				holder.bigLine.setVisibility(View.VISIBLE);
			} else {
				holder.bigLine.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.bigLayout.setVisibility(View.GONE);
			holder.smallLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(orderProcesses.get(position).Desc)) {
				holder.smallContent.setText(orderProcesses.get(position).Desc);
			} else {
				holder.smallContent.setText("");
			}
			if (!TextUtils.isEmpty(orderProcesses.get(position).Time)) {
				String timeStr = DateFormatter.format(orderProcesses.get(position).Time, "yyyy-MM-dd HH:mm");
				holder.smallTime.setText(timeStr);
			} else {
				holder.smallTime.setText("");
			}

			// The line is drawn for every row except the last; with 4 entries, size - 1 = 3, so
			// rows 1 and 2 show it and row 3 hides it.
			if (orderProcesses.size() - 1 > position) {
				holder.smallLine.setVisibility(View.VISIBLE);
			} else {
				holder.smallLine.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

}
