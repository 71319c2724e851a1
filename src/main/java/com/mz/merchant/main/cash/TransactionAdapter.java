/*
 * Shows cash transactions in a pull-to-refresh list, mixing date header rows and transaction rows
 * built from one layout. bindItem reads each bean's DateItem flag, set by
 * CashApi.groupTransactionsByDate, to pick the row mode. It then fills only the views that mode
 * shows.
 */
package com.mz.merchant.main.cash;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class TransactionAdapter extends PullToRefreshAdapter<TransactionBean, TransactionAdapter.TransactionViewHolder> {

	public TransactionAdapter(Context context, PullToRefreshSwipeListView listView, List<TransactionBean> datas) {
		super(context, listView, datas);
	}

	/**
	 * Returns the clock part of a timestamp. The value is formatted as yyyy-MM-dd HH:mm and the
	 * piece after the space is kept, so a formatted value ending in 09:30 yields 09:30. Null or
	 * empty input returns null, which leaves the time text blank.
	 */
	private String formatTime(String dateString) {
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}
		return DateFormatter.format(dateString, "yyyy-MM-dd HH:mm").split(" ")[1];
	}

	@Override
	protected View createItemView(int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.layout_cash_transaction_item, null);
	}

	@Override
	protected TransactionViewHolder getViewHolder(View itemView) {
		TransactionViewHolder holder = new TransactionViewHolder();

		holder.dataLayout = (LinearLayout) itemView.findViewById(R.id.cash_transaction_data);
		holder.dateText = (TextView) itemView.findViewById(R.id.cash_transaction_date);
		holder.valueText = (TextView) itemView.findViewById(R.id.cash_transaction_value);
		holder.timeText = (TextView) itemView.findViewById(R.id.cash_transaction_time);
		holder.typeText = (TextView) itemView.findViewById(R.id.cash_transaction_type);
		holder.orderNoText = (TextView) itemView.findViewById(R.id.cash_transaction_order_no);
		holder.dividerView = itemView.findViewById(R.id.divier);

		return holder;
	}

	@Override
	protected void notifyEmptyState() {
	}

	class TransactionViewHolder {
		LinearLayout dataLayout;
		TextView dateText;
		TextView valueText;
		TextView timeText;
		TextView typeText;
		TextView orderNoText;
		View dividerView;

		/**
		 * Must run on every bind, since a header hides the data block, amount and divider while a
		 * transaction row hides the date.
		 */
		public void setRowMode(boolean isTitle) {
			if (isTitle) {// title row
				dataLayout.setVisibility(View.GONE);
				valueText.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				dateText.setVisibility(View.VISIBLE);
			} else {// value row
				dataLayout.setVisibility(View.VISIBLE);
				valueText.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				dateText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void bindItem(TransactionViewHolder holder, TransactionBean bean, int position) {
		if (bean.DateItem) {
			holder.setRowMode(true);
			holder.dateText.setText(DateFormatter.format(bean.TransTime, "yyyy-MM-dd"));
		} else {
			holder.setRowMode(false);
			holder.timeText.setText(formatTime(bean.TransTime));
			holder.typeText.setText(bean.TransTypeName);
			// The reference code is inserted into a localized order-number string.
			holder.orderNoText.setText(ResourceUtil.getString(R.string.cash_order_no, bean.RefCode));
			// Zero and positive amounts use the red font color and negative amounts the expenses
			// color. The sign itself is left to PriceFormatter.formatAmount.
			if (bean.TransCash >= 0.0) {
				holder.valueText.setTextColor(ResourceUtil.getColor(R.color.red_font));
			} else {
				holder.valueText.setTextColor(ResourceUtil.getColor(R.color.expenses));
			}
			holder.valueText.setText(PriceFormatter.formatAmount(bean.TransCash));

		}
	}

}
