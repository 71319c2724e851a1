/*
 * Lists label strings and marks one position as selected: that row shows a check image and red
 * text, and every other row hides the image and uses dark text. Rows are inflated once, and their
 * widgets are cached in a ViewHolder stored as the view's tag.
 */
package com.mz.merchant.publish.bidding;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;

import java.util.List;

public class SelectPopAdapter extends BaseStickyAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * Selected position, fixed by the constructor. A value outside 0 to size-1 leaves no row
	 * marked.
	 */
	private int index = 0;
	private Context context;
	
	public SelectPopAdapter(Context context, List<String> list, int index) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.index = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		Resources res = context.getResources();	
		ViewHolder holder = null;
		// A reused convertView already carries its ViewHolder as its tag, so inflation and lookups
		// run only for new views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_business_detail_select_pop_item, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.name);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.now_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		
		if(holder != null) {
			holder.label.setText(list.get(position));		
			// Both branches set the image and the colour, because a reused view may still show
			// another position's styling.
			if (index == position) {
				holder.selectedMark.setVisibility(View.VISIBLE);
				holder.label.setTextColor(res.getColor(R.color.layout_red_main));
			} else {
				holder.selectedMark.setVisibility(View.GONE);
				holder.label.setTextColor(res.getColor(R.color.black_deep_font));
			}
		}			
							
		return convertView;
	}

	class ViewHolder {
		TextView label;
		ImageView selectedMark;
	}
}
