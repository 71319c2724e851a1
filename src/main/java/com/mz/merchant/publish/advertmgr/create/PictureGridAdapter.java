/*
 * Shows up to maxCount pictures in a grid, plus a trailing empty PictureBean drawn as an
 * add-picture placeholder while there is room. The constructor picks the image options, cell size
 * and placeholder drawable from type, then builds the internal list. setPictures and
 * setPicturesAndSelection rebuild that list and refresh the grid. getView loads each picture,
 * scales it to the cell limits when it arrives, and shows the label only on the selected picture.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.BitmapScaler;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.FailReason;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageLoadingListener;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The adapter's own list, holding the caller's references plus, when not full, one trailing
	 * placeholder that getCount includes.
	 */
	private List<PictureBean> pictures;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;
	// 最大图片数量
	private int maxCount;
	// 是否已达到最大值
	private boolean full;

	// 当前选中的图片序号
	private int selectedIndex;

	/**
	 * Background drawn on the placeholder cell; applyTypeConfig sets it.
	 */
	private int placeholderResId;

	// 图片限制宽度(默认)
	private int itemWidth;
	// 图片限制高度(默认)
	private int itemHeight;

	/**
	 * The pictures are copied into the internal list, so later changes to the caller's list appear
	 * only after setPictures.
	 */
	public PictureGridAdapter(Context context, List<PictureBean> pictures, int maxCount, int type, int selectedIndex) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance(context);

		this.maxCount = maxCount;
		this.selectedIndex = selectedIndex;

		applyTypeConfig(type);

		updatePictures(pictures);

	}

	/**
	 * Type 0 and any unknown type share the same setup. Type 1 uses a MATCH_PARENT width, which
	 * getView later turns into a width based on the screen.
	 */
	private void applyTypeConfig(int type) {

		switch (type) {
		case 0:
			imageOptions = BitmapHelper.buildOptionsForStyle(3006);
			itemWidth = ResourceUtil.getDimensionPixelSize(R.dimen.px160);
			itemHeight = ResourceUtil.getDimensionPixelSize(R.dimen.px230);
			placeholderResId = R.drawable.add_advert_image_selector;
			break;
		case 1:
			imageOptions = BitmapHelper.buildOptionsForStyle(3053);
			itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			itemHeight = ResourceUtil.getDimensionPixelSize(R.dimen.px220);
			placeholderResId = R.drawable.add_advert_pic_selector;
			break;
		case 2:
			imageOptions = BitmapHelper.buildOptionsForStyle(3029);
			itemWidth = ResourceUtil.getDimensionPixelSize(R.dimen.px180);
			itemHeight = ResourceUtil.getDimensionPixelSize(R.dimen.px180);
			placeholderResId = R.drawable.circle_add_pic_selector;
			break;
		default:
			imageOptions = BitmapHelper.buildOptionsForStyle(3006);
			itemWidth = ResourceUtil.getDimensionPixelSize(R.dimen.px160);
			itemHeight = ResourceUtil.getDimensionPixelSize(R.dimen.px230);
			placeholderResId = R.drawable.add_advert_image_selector;
			break;
		}
	}

	/**
	 * Clears and refills the list in place. Example: maxCount 3 with 2 pictures gives 3 items, the
	 * last one a placeholder, and full is false. With 3 or more pictures all are kept, no
	 * placeholder is added and full is true. A null list gives a single placeholder and full is
	 * false.
	 */
	private void updatePictures(List<PictureBean> pictures) {
		if (this.pictures == null) {
			this.pictures = new ArrayList<PictureBean>();
		} else {
			this.pictures.clear();
		}

		if (pictures != null) {
			this.pictures.addAll(pictures);
			if (maxCount > this.pictures.size()) {
				{
					PictureBean placehoder = new PictureBean();
					this.pictures.add(placehoder);
					full = false;
				}
			} else {
				full = true;
			}
		} else {
			PictureBean placehoder = new PictureBean();
			this.pictures.add(placehoder);
			full = false;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public void setPictures(List<PictureBean> pictures) {
		updatePictures(pictures);
		notifyDataSetChanged();
	}

	/**
	 * Sets maxCount first because updatePictures, run through setPictures, compares the picture
	 * count against it.
	 */
	public void setPicturesAndSelection(List<PictureBean> pictures, int maxCount, int selectedIndex) {
		this.maxCount = maxCount;
		this.selectedIndex = selectedIndex;
		setPictures(pictures);
	}

	public boolean isFull() {
		return full;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		// At the last position, when the grid is not full, this returns the empty placeholder
		// bean.
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		RoundedImageView image;
		TextView label;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_circle_trends_add_pic_item, null);
			holder.image = (RoundedImageView) convertView.findViewById(R.id.riv_image);
			holder.label = (TextView) convertView.findViewById(R.id.tv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hides the label and reapplies the cell size on every bind, since a recycled view may
		// still carry the previous position's state.
		holder.label.setVisibility(View.GONE);
		RelativeLayout.LayoutParams imagelayoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		imagelayoutParams.width = itemWidth;
		imagelayoutParams.height = itemHeight;
		holder.image.setLayoutParams(imagelayoutParams);

		// Cancels any load still pending for this recycled image view, so a late result cannot
		// overwrite the new position.
		imageLoader.cancelDisplayTask(holder.image);
		// The placeholder is always the last item and exists only when the grid is not full.
		if (!full && position == pictures.size() - 1) {

			holder.image.setBackgroundResource(placeholderResId);
			holder.image.setImageDrawable(null);

		} else {
			// setBackground exists only from API level 16, so older devices use
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				holder.image.setBackground(null);
			} else {
				holder.image.setBackgroundDrawable(null);
			}
			imageLoader.displayImage(this.pictures.get(position).PictureUrl, holder.image, imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {

						Bitmap bm;
						// Images within both limits are scaled up to the limits. Larger ones are
						// scaled down, with MATCH_PARENT (-1) replaced by the screen width minus
						// px60. A MATCH_PARENT cell always takes the else branch, because no
						// bitmap width is -1 or less.
						if ((loadedImage.getWidth() <= itemWidth && loadedImage.getHeight() <= itemHeight)) {
							bm = BitmapScaler.scaleToFit(loadedImage, itemWidth, itemHeight, false);
						} else {
							int wd = itemWidth;
							if (itemWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
								wd = ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px60);
							}
							bm = BitmapScaler.scaleToFit(loadedImage, wd, itemHeight, false);
						}

						((RoundedImageView) view).setImageBitmap(bm);
					}
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
			});

			// The label marks the selected picture and never appears on the placeholder.
			if (position == selectedIndex) {
				holder.label.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

}
