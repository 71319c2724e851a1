/*
 * Adapts a list of picture items for a grid, drawing each picture with its name and any audit
 * message. When the list is below maxCount, an empty trailing item is appended and drawn as the
 * add-picture button. updateItems rebuilds the internal copy and sets showAddButton, which getView
 * reads to decide how the last cell is drawn. setItems must be used to change data so the list is
 * rebuilt before the view refreshes.
 */
package com.mz.merchant.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemPicAdapter extends BaseAdapter {
	private Context context;
	private List<Item> items;
	private boolean showAddButton;
	/**
	 * With maxCount 3, two items give three cells, the last being the add cell; three items give
	 * three picture cells.
	 */
	private int maxCount;// 图片数量上限
	private ImageOptions displayOptions;
	private ImageLoader imageLoader;
	public ItemPicAdapter(Context context, List<Item> items, int maxCount) {
		this.context = context;
		this.maxCount = maxCount;
		updateItems(items);

		// Image style 3006 is passed as given to BitmapHelper.
		displayOptions = BitmapHelper.buildOptionsForStyle(3006);
		imageLoader = ImageLoader.getInstance(context);
	}
	private void updateItems(List<Item> items){
		// The caller's list is copied, not kept, so later changes to it are not seen until
		// setItems.
		if (null == this.items){
			this.items = new ArrayList<Item>();
		}else{
			this.items.clear();
		}
		if (null != items){
			this.items.addAll(items);
			if (maxCount > this.items.size()){
				Item item = new Item();
				this.items.add(item);
				// A false flag here means the last entry is the placeholder and is drawn as the
				// add button.
				showAddButton = false;
			}else{
				showAddButton = true;
			}
		}else{
			// A null list still yields one placeholder cell, so the grid always has at least one
			// entry.
			Item item = new Item();
			this.items.add(item);
			showAddButton = false;
		}
	}
	public void setItems(List<Item> items){
		updateItems(items);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout's root parameters are not applied from
			// the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.edit_pic_item, null);
			holder.picture = (RoundedImageView) convertView.findViewById(R.id.add_enterprise_special_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.add_enterprise_special_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (null != holder){
			if (null != items && items.size() > 0){
				if (!TextUtils.isEmpty(items.get(position).Name)){
					holder.nameText.setText(items.get(position).Name);
				}else{
					holder.nameText.setText("");
				}
				if (!showAddButton && position == items.size() - 1 ){
					holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.add_pic_selector));
				}else{
					imageLoader.displayImage(items.get(position).PictureUrl, holder.picture, displayOptions);
				}
				if (!TextUtils.isEmpty(items.get(position).AuditMessage)){
					// A non-empty audit message is overlaid on the picture; otherwise it is
					// cleared so recycled views show no stale message.
					holder.picture.showErrorMsg(items.get(position).AuditMessage, ResourceUtil.getDimensionPixelSize(R.dimen.px160));
				}else{
					holder.picture.setErrorMsg(null);
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		public RoundedImageView picture;
		public TextView nameText;
	}
}
