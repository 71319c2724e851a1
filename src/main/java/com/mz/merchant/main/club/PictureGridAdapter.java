/*
 * Supplies the picture cells of an article's grid, sizing every cell once in the constructor from
 * the screen width and picture count, and loading each URL through the shared ImageLoader. getView
 * inflates a cell only when no recycled view is given. It keeps the cell's ImageView as the view's
 * tag and applies the fixed cell size with top and bottom margins.
 */
package com.mz.merchant.main.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 俱乐部文章图片适配器
 */
public class PictureGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> pictures;
	private int itemWidth;
	private int itemHeight;
	private int margin = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
	private int horizontalSpacing = 0;

	/**
	 * This style stays in use only when pictures is null; otherwise the constructor replaces it.
	 */
	private ImageOptions bitmapOptions = BitmapHelper.buildOptionsForStyle(3079);

	public PictureGridAdapter(Context context, List<String> pictures) {
		this.context = context;
		int screentWidth = ResourceUtil.getScreenWidth();
		if (pictures != null) {
			// For one picture, the cell spans the screen width less px72, and its height is 0.575
			// of that width; for example, 1000 px wide gives 575 px tall.
			if (pictures.size() == 1) {
				bitmapOptions = BitmapHelper.buildOptionsForStyle(3078);
				this.itemWidth = screentWidth - ResourceUtil.getDimensionPixelSize(R.dimen.px72);
				this.itemHeight = (int) (this.itemWidth * 0.575);
			} else {
				bitmapOptions = BitmapHelper.buildOptionsForStyle(3079);
				// Several pictures share three cells per row. If 976 px remain after the px104
				// inset, each cell is 325 wide and 243 tall, because the int cast drops the .75.
				this.itemWidth = (screentWidth - ResourceUtil.getDimensionPixelSize(R.dimen.px104)) / 3;
				this.itemHeight = (int) (this.itemWidth * 0.75);
				// Only the first three pictures are kept, as a subList view of the caller's list.
				if (pictures.size() > 3) {
					this.horizontalSpacing = ResourceUtil.getDimensionPixelSize(R.dimen.px16);
					pictures = pictures.subList(0, 3);
				}
			}
		}
		this.pictures = pictures;
	}

	public String getPicture(int position) {
		return pictures.get(position);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return getPicture(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imgView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_picture_item, null);
			imgView = (ImageView) convertView.findViewById(R.id.comment_pic_item_img);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			params.bottomMargin = margin;
			params.topMargin = margin;
			imgView.setLayoutParams(params);
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			imgView.setFocusable(false);
			convertView.setTag(imgView);
		} else {
			imgView = (ImageView) convertView.getTag();
		}

		ImageLoader.getInstance(context).displayImage(pictures.get(position), imgView, bitmapOptions);

		return convertView;
	}

}
