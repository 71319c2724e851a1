/*
 * Feeds a grid of picture thumbnails, with an optional trailing "add" cell, to an Android list
 * view. The constructor copies the supplied pictures into its own list and appends one empty
 * PictureBean as the add cell when fewer pictures than the allowed count are present, recording in
 * full whether that slot was left out. getView then draws the last position as the add button when
 * that slot exists, and loads every other position from its PictureUrl into one of two image views
 * chosen by the size flag.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter's own copy of the caller's list. When full is false, its last entry is the empty
	 * placeholder for the add cell, so getCount includes that cell.
	 */
	private List<PictureBean> pictures = new ArrayList<PictureBean>();

	private boolean showAddButton = true;

	/**
	 * Fixed at construction. It picks which of the two image views in each cell is visible and
	 * which loader options are used.
	 */
	private boolean useSize160;

	/**
	 * True only when the caller passed pictures and counts did not exceed their number, so no add
	 * cell was appended. Example: counts 3 with 2 pictures gives 3 entries and full false, while
	 * counts 2 with 2 pictures gives 2 entries and full true.
	 */
	private boolean full;

	public PictureGridAdapter(final Context context, List<PictureBean> pictures, int counts, boolean size160) {
		this.context = context;
		this.pictures.clear();
		this.useSize160 = size160;
		if (pictures != null) {
			this.pictures.addAll(pictures);
			if (counts > pictures.size()) {
				this.pictures.add(new PictureBean());
				full = false;
			} else {
				full = true;
			}
		} else {
			// With no pictures the grid still has exactly one entry, the add cell.
			this.pictures.add(new PictureBean());
			full = false;
		}
	}

	public boolean isFull() {
		return full;
	}

	@Override
	public int getCount() {
		return pictures.size();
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
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// Cell views are inflated once and then reused. The visibility choice is made only on
		// inflation, because useSize160 does not change after construction.
		if (v == null) {
			holder = new ViewHolder();
			v = inflator.inflate(R.layout.layout_add_pic_item, null);
			holder.picLayout = (LinearLayout) v.findViewById(R.id.add_pic_layout);
			holder.picImage = (RoundedImageView) v.findViewById(R.id.img_pic_add);
			holder.picImageSize160 = (RoundedImageView) v.findViewById(R.id.img_pic_add_size160);

			if (useSize160) {
				holder.picImage.setVisibility(View.GONE);
				holder.picImageSize160.setVisibility(View.VISIBLE);
			} else {
				holder.picImage.setVisibility(View.VISIBLE);
				holder.picImageSize160.setVisibility(View.GONE);
			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The placeholder the constructor appends is always the last entry and exists only when
		// full is false, so this test finds exactly that cell.
		if(showAddButton && !full && position == pictures.size()-1){
			if (useSize160) {
				holder.picImageSize160.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.add_pic_size160_selector));
			}else{
				holder.picImage.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.add_pic_selector));
			}
		}else{
			if (useSize160) {
				ImageLoader.getInstance(context).displayImage(pictures.get(position).PictureUrl, holder.picImageSize160, BitmapHelper.buildOptionsForStyle(3006));
			}else{
				ImageLoader.getInstance(context).displayImage(pictures.get(position).PictureUrl, holder.picImage, BitmapHelper.buildOptionsForStyle(3005));
			}
		}
		return v;
	}

	/**
	 * Caches the looked-up child views on the cell's tag so that recycled cells skip findViewById.
	 */
	class ViewHolder {
		LinearLayout picLayout;
		RoundedImageView picImage;
		RoundedImageView picImageSize160;
	}
}
