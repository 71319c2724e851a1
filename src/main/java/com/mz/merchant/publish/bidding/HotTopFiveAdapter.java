/*
 * Binds HotBean records to ranked rows where the first five ranks are highlighted in red; each
 * row's views are cached in a ViewHolder stored in the view tag and reused on recycling.
 */
package com.mz.merchant.publish.bidding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class HotTopFiveAdapter extends BaseAdapter {
	private Context context;
	private List<HotBean> items;
	
	public HotTopFiveAdapter(Context context, List<HotBean> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder holder = null;
	    
	    if (convertView == null){
	    	holder = new ViewHolder();
	    	convertView = inflater.inflate(R.layout.activity_publish_bidding_hot_item,null);
	        holder.rankView = (TextView) convertView.findViewById(R.id.hot_number);
	        // Saved before any recoloring, so it keeps the layout's default rank colors.
	        holder.rankColors = holder.rankView.getTextColors();
	        holder.areaView = (TextView) convertView.findViewById(R.id.hot_area);
	        holder.priceView = (TextView) convertView.findViewById(R.id.hot_jin);
	        holder.nameView = (TextView) convertView.findViewById(R.id.hot_name);
	        convertView.setTag(holder);
	    }else{
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    
	    HotBean bean = items.get(position);
	    holder.areaView.setText(bean.Region);
	    holder.nameView.setText(bean.EnterpriseName);
	    // Price is appended unformatted, followed by the each_time string.
	    holder.priceView.setText(bean.Price+ResourceUtil.getString(R.string.each_time));
	    
	    //记录排行
	    if(position<5){
        holder.rankView.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
	    }else{
	    	holder.rankView.setTextColor(holder.rankColors);
	    }
	    // The shown rank is one-based: position plus one.
	    holder.rankView.setText(PriceFormatter.format(position+1));
	    return convertView;
	}
	
	/**
	 * Per-row cache of the looked-up TextViews and the default rank colors.
	 */
	class ViewHolder {
		public TextView rankView;
		public ColorStateList rankColors;
		public TextView areaView;
		public TextView priceView;
		public TextView nameView;
	}
	
}
