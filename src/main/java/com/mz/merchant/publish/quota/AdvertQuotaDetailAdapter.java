/*
 * Binds quota detail records to list rows showing a date, the bill type name, a signed amount and
 * a divider. Dates arrive as "yyyy-MM-dd'T'HH:mm:ss" and are shown as "yyyy-MM-dd". Non-negative
 * amounts use the red_font colour and negative ones the expenses colour.
 */
package com.mz.merchant.publish.quota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

public class AdvertQuotaDetailAdapter extends BaseAdapter {
	private List<AdvertQuotaDetailBean> mDetails;
	private Context mContext;

	public AdvertQuotaDetailAdapter(Context context, List<AdvertQuotaDetailBean> details) {
		mDetails = details;
		mContext = context;
	}

	public int getCount() {
		return mDetails.size();
	}

	public Object getItem(int position) {
		return mDetails.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Child lookups run only for a newly inflated row; a recycled row reads the holder from
		// its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_advert_quota_detail_item, null);
			holder.mDate = (TextView) convertView.findViewById(R.id.date);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mAmount = (TextView) convertView.findViewById(R.id.amount);
			holder.mLine = convertView.findViewById(R.id.line);
			holder.mLineLast = convertView.findViewById(R.id.line_last);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mDate.setText(DateFormatter.format(mDetails.get(position).TransTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
		holder.mName.setText(mDetails.get(position).BillTypeName);
		// Zero counts as non-negative, so an amount of 0 gets the red_font colour.
		if (mDetails.get(position).Amount >= 0) {
			holder.mAmount.setTextColor(ResourceUtil.getColor(R.color.red_font));
		} else {
			holder.mAmount.setTextColor(ResourceUtil.getColor(R.color.expenses));
		}
		holder.mAmount.setText(PriceFormatter.formatAmount(mDetails.get(position).Amount));
		// The last row swaps the normal divider for line_last; with 4 records, only position 3
		// does. Both visibilities are set every time because a recycled row may carry the other
		// state.
		if (position == mDetails.size() - 1) {
			holder.mLine.setVisibility(View.GONE);
			holder.mLineLast.setVisibility(View.VISIBLE);
		} else {
			holder.mLine.setVisibility(View.VISIBLE);
			holder.mLineLast.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView mDate;
		TextView mName;
		TextView mAmount;
		View mLine;
		View mLineLast;
	}

}
