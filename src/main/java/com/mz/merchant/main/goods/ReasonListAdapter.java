/*
 * Shows ReasonBean descriptions as numbered lines, reusing row views through a holder stored in
 * each row's tag.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;

import java.util.List;

/**
 * 审核失败原因列表适配器
 * 
 */
public class ReasonListAdapter extends BaseAdapter {
	private Context context;
	private List<ReasonBean> reasons;

	public ReasonListAdapter(Context context, List<ReasonBean> reasons) {
		this.context = context;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return reasons == null ? 0 : reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReasonViewHolder holder = null;
		if (convertView == null) {
			holder = new ReasonViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_audit_reason_item,
					null);
			holder.indexView = (TextView) convertView.findViewById(R.id.scort);
			holder.reasonView = (TextView) convertView.findViewById(R.id.reason);
			convertView.setTag(holder);
		} else {
			holder = (ReasonViewHolder) convertView.getTag();
		}
		// Numbering starts at 1, and each line ends in ';' except the last, which ends in '.'; two
		// reasons A and B read "1.A;" and "2.B.".
		int i = position + 1;
		StringBuilder sb = new StringBuilder();
		sb.append(i).append('.');
		sb.append(reasons.get(position).ReasonDesc);
		if (position == reasons.size() - 1) {
			sb.append('.');
		} else {
			sb.append(';');
		}
		holder.reasonView.setText(sb);
		return convertView;
	}
	
	
	public class ReasonViewHolder {
		TextView indexView;
		TextView reasonView;
	}
}
