/*
 * Lists withdraw records in a pull-to-refresh list, one row per record with its date, amount and
 * status. Rows are plain entries with no date headers, so bindItem writes every view on each call.
 */
package com.mz.merchant.main.cash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class WithdrawAdapter extends PullToRefreshAdapter<WithdrawBean, WithdrawAdapter.WithdrawViewHolder> {

	public WithdrawAdapter(Context context, PullToRefreshSwipeListView listView, List<WithdrawBean> datas) {
		super(context, listView, datas);
	}

	@Override
	protected View createItemView(int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.layout_withdraw_item, null);
	}

	@Override
	protected WithdrawViewHolder getViewHolder(View itemView) {
		WithdrawViewHolder holder = new WithdrawViewHolder();

		holder.statusText = (TextView) itemView.findViewById(R.id.cash_withdraw_status);
		holder.timeText = (TextView) itemView.findViewById(R.id.cash_withdraw_time);
		holder.valueText = (TextView) itemView.findViewById(R.id.cash_withdraw_value);
		holder.dividerView = itemView.findViewById(R.id.divier);

		return holder;
	}

	@Override
	protected void notifyEmptyState() {
	}

	class WithdrawViewHolder {
		TextView statusText;
		TextView timeText;
		TextView valueText;
		View dividerView;
	}

	@Override
	protected void bindItem(WithdrawViewHolder holder, WithdrawBean bean, int position) {
		holder.timeText.setText(DateFormatter.format(bean.CreateTime, "yyyy-MM-dd"));

		// The amount is always shown as an outflow: the absolute value is formatted to two
		// decimals and prefixed with a minus. A CashAmount of 50 and one of -50 therefore give the
		// same text.
		String price = PriceFormatter.format(Math.abs(bean.CashAmount), 2);
		holder.valueText.setText(new StringBuilder("-").append(price).toString());
		// Status 3 shows the success text in black and 4 the failure text in red. Every other code
		// shows the in-progress text in the expenses color.
		if (bean.Status == 3) {
			holder.statusText.setTextColor(ResourceUtil.getColor(R.color.black_font));
			holder.statusText.setText(R.string.withdraw_success);
		} else if (bean.Status == 4) {
			holder.statusText.setTextColor(ResourceUtil.getColor(R.color.red_font));
			holder.statusText.setText(R.string.withdraw_failed);
		} else {
			holder.statusText.setTextColor(ResourceUtil.getColor(R.color.expenses));
			holder.statusText.setText(R.string.withdraw_handling);
		}

		// The divider is hidden only on the first row and is set visible again for all others. A
		// recycled view may still carry the hidden state, so it is set on every bind.
		if (position == 0) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}

}
