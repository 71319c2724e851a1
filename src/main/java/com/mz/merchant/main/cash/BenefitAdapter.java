/*
 * Renders benefit records in a pull-to-refresh list, where each entry is either a date header or a
 * reward row. The base adapter inflates a row with createItemView, builds a holder from it with
 * getViewHolder and fills it in bindItem. The DateItem flag on each bean, set by
 * CashApi.groupBenefitsByDate, chooses which half of the shared layout is shown.
 */
package com.mz.merchant.main.cash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class BenefitAdapter  extends PullToRefreshAdapter<BenefitBean, BenefitAdapter.BenefitViewHolder> {
	public BenefitAdapter(Context context, PullToRefreshSwipeListView listView, List<BenefitBean> datas) {
		super(context, listView, datas);
	}

	@Override
	protected View createItemView(int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.layout_share_benefit_item, null);
	}

	@Override
	protected BenefitViewHolder getViewHolder(View itemView) {
		BenefitViewHolder holder = new BenefitViewHolder();

		holder.wrapper=itemView.findViewById(R.id.data_wrapper);
		holder.dateText=(TextView)itemView.findViewById(R.id.date);
		holder.timeText = (TextView) itemView.findViewById(R.id.time);
		holder.nameText = (TextView) itemView.findViewById(R.id.name);
		holder.descText = (TextView) itemView.findViewById(R.id.desc);
		holder.benefitText = (TextView) itemView.findViewById(R.id.benefit);
		return holder;
	}

	@Override
	protected void notifyEmptyState() {
	}

	class BenefitViewHolder {
		View wrapper;
		TextView dateText;
		TextView timeText;
		TextView nameText;
		TextView descText;
		TextView benefitText;

		/**
		 * One layout serves both row kinds: a header shows only the date text and a reward row
		 * only the wrapper. A recycled view must be switched on every bind, or it keeps the
		 * previous row's visibility.
		 */
		public void setContentVisible(boolean visible) {
			if (visible) {
				wrapper.setVisibility(View.VISIBLE);
				dateText.setVisibility(View.GONE);
			} else {
				wrapper.setVisibility(View.GONE);
				dateText.setVisibility(View.VISIBLE);
			}
			
		}
	}


	@Override
	protected void bindItem(BenefitViewHolder holder, BenefitBean bean, int position) {
		// Headers show the day only. Reward rows show the source, time and type name, and the
		// amount formatted to two decimals with a leading plus sign.
		if(bean.DateItem){
			holder.setContentVisible(false);
			holder.dateText.setText(DateFormatter.format(bean.TransTime, "yyyy-MM-dd"));
		}else{
			holder.setContentVisible(true);
			holder.nameText.setText(bean.RewardSource);
			holder.timeText.setText(DateFormatter.formatTime(bean.TransTime));
			holder.descText.setText(bean.TransTypeName);
			holder.benefitText.setText("+" + PriceFormatter.format(bean.TransCash, 2));
		}
		
	}

}
