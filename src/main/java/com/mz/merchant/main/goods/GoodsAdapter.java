/*
 * Backs a picture grid with an adapter-owned list of PictureBean entries. In edit mode, getCount
 * adds one trailing add cell until maxCount is reached, and getView draws that cell with an add
 * drawable chosen by style. Every picture cell loads its PictureUrl through the ImageLoader and,
 * when editable, gets a delete button. Deleting goes through removeAt, which shrinks the list,
 * reports the index to the OnDeleteListener and redraws.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	public interface OnDeleteListener {
		void onDelete(int position);
	}
	
	/**
	 * Callers' lists are copied in, so later changes to a caller's list are not seen until
	 * setPictures runs again.
	 */
	private List<PictureBean> pictures;
	private LayoutInflater inflater;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;
	private int maxCount;
	private boolean editable;
	/**
	 * Style 1 picks the small add drawable; any other value, including the default 0, picks the
	 * normal one.
	 */
	private int style;
	private int imageHeight;	
	private OnDeleteListener deleteListener;
	
	public GoodsAdapter(Context context, List<PictureBean> pictures, int maxCount, boolean editable, int imageWidth, int imageHeight) {
		this.inflater = LayoutInflater.from(context);
		this.imageHeight = imageHeight;
		imageOptions = BitmapHelper.buildDisplayOptions(3073, imageWidth, imageHeight);
		imageLoader = ImageLoader.getInstance(context);
		this.maxCount = maxCount;
		this.editable = editable;
		// Only a non-empty list is normalized; null or empty input leaves an empty list.
		if (pictures != null && pictures.size() >0) {
			SpanUtil.normalizeList(pictures);
		}
		if (this.pictures == null) {
			this.pictures = new ArrayList<PictureBean>();
		}
		if (this.editable) {
			fillPictures(pictures);
		}else {
			this.pictures.clear();
			if (pictures != null) {
				this.pictures.addAll(pictures);
			}
		}
	}
	
	/**
	 * position is the index captured when getView built the click listener; notifyDataSetChanged
	 * rebinds every cell, so the shifted cells get listeners with their new indices.
	 */
	private void removeAt(final int position) {
		pictures.remove(position);
		if (deleteListener != null) {
			deleteListener.onDelete(position);
		}
		notifyDataSetChanged();
	}

	private void fillPictures(List<PictureBean> pictures) {
		this.pictures.clear();
		if (pictures != null) {
			this.pictures.addAll(pictures);
		}
	}
	
	public void setStyle(int style) {
		this.style = style;
	}
	
	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	
	public void setPictures(List<PictureBean> pictures) {
		SpanUtil.normalizeList(pictures);
		fillPictures(pictures);
		notifyDataSetChanged();
	}
	
	public void setPicturesWithMax(List<PictureBean> pictures, int maxCount) {
		this.maxCount = maxCount;
		setPictures(pictures);
	}
	
	/**
	 * True only at exactly maxCount, so 5 pictures with maxCount 4 report false.
	 */
	public boolean isFull() {
		return pictures.size() == maxCount;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	@Override
	public int getCount() {
		if (editable) {
			// With maxCount 4, 2 pictures give 3 cells, the last being the add cell; 4 or more
			// give 4, so pictures past maxCount are not shown.
			return (pictures.size() >= maxCount) ? maxCount : pictures.size()+1;
		}else {
			return (pictures.size()==0) ? 0 : pictures.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		ImageView picImage;
		ImageView deleteButton;
		View coverView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_image_add_gridview_item, null);
			holder.picImage = (ImageView) convertView.findViewById(R.id.pic_image);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.pic_delete);
			holder.coverView = convertView.findViewById(R.id.cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.picImage.getLayoutParams().height = imageHeight;
		// Cancels a load still pending for a recycled ImageView, so the image for its earlier
		// position does not land on this cell.
		imageLoader.cancelDisplayTask(holder.picImage);
		// The trailing "add" cell is shown while editing and not yet full
		if (editable && (position == pictures.size() && pictures.size() < maxCount)) {
			holder.deleteButton.setVisibility(View.GONE);
			if (style == 1) {
				holder.picImage.setImageResource(R.drawable.image_add_small_selector);
			} else {
				holder.picImage.setImageResource(R.drawable.image_add_normal_selector);
			} 
		} else {
			if (editable) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeAt(position);
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
		
			String url = pictures.get(position).PictureUrl;
			imageLoader.displayImage(url, holder.picImage,imageOptions);
		}
		return convertView;
	}
	
}
