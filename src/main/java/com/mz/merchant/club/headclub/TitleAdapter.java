/*
 * Drives a list of selectable title rows, each showing a TitleBean's TtileDesc. Tapping a row
 * reports it to the hosting context through TitleLeftListener.onLeft, records it as selectedIndex
 * and redraws all rows. bindView picks each row's background and text colour from two facts:
 * whether the row is selected, and whether it is first or last. The highlight therefore follows
 * the tap.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

public class TitleAdapter extends BaseAdapter {
	private Context context;
	private List<TitleBean> titles;
	private TitleLeftListener listener;
	/**
	 * Starts at 0, so the first row is drawn selected before any tap.
	 */
	private int selectedIndex;
	public TitleAdapter(Context context, List<TitleBean> list) {
		this.context = context;
		this.titles = list;
		// The cast requires the Context passed in to implement TitleLeftListener; any other
		// Context throws ClassCastException here.
		listener = (TitleLeftListener)context;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class TitleViewHolder {
		public TextView titleView;
		public View contentView;
	}

	/**
	 * 初始化Item的view
	 */
	protected View createItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_management_framework_left, null);
	}

	/**
	 * 根据生成的view生成对应的viewholder
	 */
	protected TitleViewHolder createViewHolder(View convertView) {
		TitleViewHolder holder = new TitleViewHolder();
		holder.titleView = (TextView) convertView.findViewById(R.id.club_partner_name);
		holder.contentView = convertView.findViewById(R.id.content);
		return holder;
	}
	protected void selectItem(int position,TitleBean title){
		// The listener is told before selectedIndex changes. notifyDataSetChanged then makes
		// getView rebind the visible rows with the new selection.
		if(listener != null){
			listener.onLeft(position,title);
		}
		selectedIndex = position;
		notifyDataSetChanged();
	}

	/**
	 * 绑定viewholder
	 */
	protected void bindView(TitleViewHolder holder, TitleBean bean, int position) {
		holder.titleView.setText(bean.TtileDesc);
		// For example, with 4 titles and selectedIndex 2: row 0 gets the white top corner, row 1
		// transparent, row 2 common_bg and row 3 the white bottom corner. The test order differs
		// by state. A selected single row gets the blue top corner, while an unselected single row
		// gets the white bottom corner.
		if(position == selectedIndex){
			if(position == 0){
				holder.contentView.setBackgroundResource(R.drawable.common_blue_top_cornor);
			}else if(position == titles.size() - 1){
				holder.contentView.setBackgroundResource(R.drawable.common_blue_bottom_cornor);				
			}else{
				holder.contentView.setBackgroundResource(R.color.common_bg);
			}
		}else{
			if(position == titles.size() - 1){
				holder.contentView.setBackgroundResource(R.drawable.common_white_bottom_cornor);
			}else if(position == 0){
				holder.contentView.setBackgroundResource(R.drawable.common_white_top_cornor);				
			}else{
				holder.contentView.setBackgroundResource(android.R.color.transparent);
			}
		}
		if(position == selectedIndex){
			holder.titleView.setTextColor(ResourceUtil.getColor(R.color.common_blue));
		}else{
			holder.titleView.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TitleViewHolder holder;
		if (convertView == null) {
			convertView = createItemView(position);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TitleViewHolder) convertView.getTag();
		}
		bindView(holder, titles.get(position), position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when the row was last bound.
				selectItem(position,titles.get(position));
			}
		});
		return convertView;
	}
}
