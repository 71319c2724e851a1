/*
 * Feeds a grid of square picture cells, each loaded from a PictureBean URL, plus one trailing
 * add-picture cell while the count is below a maximum. The constructor copies the given pictures,
 * appends an empty PictureBean as the placeholder slot and sizes the cells from the screen width.
 * getView draws the last slot as the add button whenever full is false.
 */
package com.mz.merchant.main.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 * 
 */
public class PictureGridAdapter extends BaseAdapter {

	/** 图片地址列表 */
	private List<PictureBean> pictures = new ArrayList<PictureBean>();

	/** 上下文 */
	private Context context;

	/** 每个Item的边长 */
	private int itemSize;

	/** 是否显示添加按钮 */
	private boolean showAddButton = true;

	/** 是否已达到最大值，true：不显示添加按钮，false，显示添加按钮 */
	private boolean full;

	/**
	 * maxCount is how many pictures can be shown before the add slot is dropped. horizontal is the
	 * number of columns, and padding is the total width taken off the screen before dividing.
	 */
	public PictureGridAdapter(Context context, List<PictureBean> pictures, int maxCount, int horizontal, int padding) {
		this.context = context;
		this.pictures.clear();
		if (pictures != null) {
			this.pictures.addAll(pictures);
			// Example: maxCount 9 with 3 pictures gives 4 items, the last being the add slot. With
			// 9 pictures there are 9 items and full is true.
			if (maxCount > pictures.size()) {
				this.pictures.add(new PictureBean());
				full = false;
			} else {
				full = true;
			}
		} else {
			// A null list still yields one item: the add slot alone.
			this.pictures.add(new PictureBean());
			full = false;
		}
		// Uses integer division. For example, a screen width of 1080, padding of 60 and 4 columns
		// give (1080 - 60) / 4 = 255 pixels per side.
		itemSize = (ResourceUtil.getScreenWidth() - padding) / horizontal;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		PictureViewHolder holder;
		if (convertView == null) {
			holder = new PictureViewHolder();
			convertView = inflater.inflate(R.layout.layout_goods_item, null);
			holder.image = (RoundedImageView) convertView.findViewById(R.id.goods_pic_add);
			// The size is set only when a cell is inflated. Recycled cells keep it, which works
			// because itemSize does not change after construction.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
			holder.image.setLayoutParams(params);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder) convertView.getTag();
		}
		// The placeholder is recognised only by being the last position while full is false, so
		// its empty bean is never handed to ImageLoader.
		if (showAddButton && !full && position == pictures.size() - 1) {
			holder.image.setImageDrawable(ResourceUtil.getDrawable(R.drawable.mail_add_pic_selector));
		} else {
			ImageLoader.getInstance(context).displayImage(pictures.get(position).PictureUrl, holder.image,
					BitmapHelper.buildOptionsForStyle(3005));
		}

		return convertView;
	}

	class PictureViewHolder {
		RoundedImageView image;
	}
}
