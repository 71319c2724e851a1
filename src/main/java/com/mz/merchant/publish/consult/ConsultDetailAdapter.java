/*
 * Feeds a list view with the messages of one consultation, one row per ConsultContentBean. getView
 * inflates or reuses a row and keeps its views in a holder set as the tag. It shows the time
 * through formatTime, then uses the item's Type to put the text in the consult block (0) or the
 * reply block (1). The list given to the constructor is kept as passed, not copied.
 */
package com.mz.merchant.publish.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @Description:咨询详情适配器
 */
public class ConsultDetailAdapter extends BaseAdapter {
	private ArrayList<MerchantConsultDetailInfoBean.ConsultContentBean> consultList;
	private Context context;

	public ConsultDetailAdapter(Context context, ArrayList<MerchantConsultDetailInfoBean.ConsultContentBean> list) {
		this.context = context;
		this.consultList = list;
	}

	/**
	 * 
	 * @Description:获取格式化后的时间
	 */
	private String formatTime(String time) {

		// The server time is reduced to its day so it can be compared with the day strings for
		// today and yesterday. A time at 09:05 on the current day gives 今天 09:05, the same clock
		// time one day earlier gives 昨天 09:05, and any other day keeps its full date before the
		// clock time.
		String formatStr = DateFormatter.format(time, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
		Date now = new Date();
		Calendar yesCal = Calendar.getInstance();
		yesCal.setTime(now);
		// Rolling DAY_OF_YEAR back by one also crosses month and year bounds, so on the first of a
		// month this still finds the last day of the month before.
		yesCal.add(Calendar.DAY_OF_YEAR, -1);
		String from = DateFormatter.format(now.getTime(), "yyyy-MM-dd");
		String yesterday = DateFormatter.format(yesCal.getTime().getTime(), "yyyy-MM-dd");

		if (from.equals(formatStr)) {
			return "今天 " + DateFormatter.format(time, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
		} else {
			if (yesterday.equals(formatStr)) {
				return "昨天 " + DateFormatter.format(time, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
			} else {
				return DateFormatter.format(time, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
			}
		}
	}

	@Override
	public int getCount() {
		return consultList == null ? 0 : consultList.size();
	}

	@Override
	public Object getItem(int position) {
		return consultList == null ? null : consultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultDetailViewHolder holder = new ConsultDetailViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_merchant_consult_detail_list, null);
			holder.consultInfoTv = (TextView) convertView.findViewById(R.id.consult_info_tv);
			holder.reConsultInfoTv = (TextView) convertView.findViewById(R.id.re_consult_info_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.consultInfoLl = convertView.findViewById(R.id.consult_info_ll);
			holder.reConsultInfoLl = convertView.findViewById(R.id.re_consult_info_ll);
			convertView.setTag(holder);
		}
		// A fresh row has its views looked up once and stored as the tag. A reused row brings back
		// its own stored holder here, which replaces the empty holder built above.
		holder = (ConsultDetailViewHolder) convertView.getTag();
		holder.timeTv.setText(formatTime(consultList.get(position).CounselTime));
		if (consultList.get(position).Type == 0) {
			// 客户咨询
			holder.consultInfoTv.setText(consultList.get(position).Content);
			holder.consultInfoLl.setVisibility(View.VISIBLE);
			holder.reConsultInfoLl.setVisibility(View.GONE);
		} else {
			if (consultList.get(position).Type == 1) {
				// 我的回复
				holder.reConsultInfoTv.setText(consultList.get(position).Content);
				holder.reConsultInfoLl.setVisibility(View.VISIBLE);
				holder.consultInfoLl.setVisibility(View.GONE);
			} else {
				// Any Type other than 0 or 1 hides both message blocks, so only the time stays
				// visible in the row.
				holder.consultInfoLl.setVisibility(View.GONE);
				holder.reConsultInfoLl.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private class ConsultDetailViewHolder {
		public TextView consultInfoTv, reConsultInfoTv, timeTv;
		public View consultInfoLl, reConsultInfoLl;
	}

}
