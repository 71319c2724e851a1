/*
 * Adapter for a category list with two display modes fixed at construction. In select mode each
 * row shows a name and a check box, and tapping the row toggles that category in
 * selectedCategories, matched by IndustryId; callers read the selection back through
 * getSelectedCategories. In view mode each row shows the category picture, loaded through
 * ImageLoader, and its name. getView inflates or reuses a row, caches its child views in a
 * CategoryViewHolder stored as the view tag, and hides whichever of the two row layouts the mode
 * does not use.
 */
package com.mz.merchant.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择产品的分类
 * 
 */
public class CategorySelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing list, used as given; getCount, getItem and getView all index into it.
	 */
	private List<CategoryBean> categories;
	/**
	 * Set only in select mode and null otherwise. A non-empty list from the caller is kept and
	 * changed in place by taps, but a null or empty one is replaced by a new list, so callers must
	 * read the selection through getSelectedCategories rather than their own list.
	 */
	private List<CategoryBean> selectedCategories;
	/**
	 * Both image fields are set only in view mode, the only mode that loads pictures.
	 */
	private ImageLoader imageLoader;
	private ImageOptions imageOptions;
	// 是否是选择模式
	private boolean selectMode;

	/**
	 * @param context
	 * @param categories
	 *            未选中之前的categories
	 * @param selectMode
	 *            <br>
	 *            true : 选择模式 <br>
	 *            false : 供用户点击查看的模式
	 * @param selectedCategories
	 *            选择模式下 用户已选中的产品品类
	 */
	public CategorySelectAdapter(Context context,
			List<CategoryBean> categories, boolean selectMode,
			List<CategoryBean> selectedCategories) {

		inflater = LayoutInflater.from(context);
		this.selectMode = selectMode;
		this.categories = categories;
		if (selectMode) {
			/*** 选择模式 ***/
			if (selectedCategories != null && selectedCategories.size() > 0) {
				// 用户已选中的品类不为空
				this.selectedCategories = selectedCategories;
			} else {
				// 初始化
				this.selectedCategories = new ArrayList<CategoryBean>();
			}
		} else {
			/*** 非选择模式 ***/
			imageLoader = ImageLoader.getInstance(context);
			imageOptions = BitmapHelper.buildOptionsForStyle(3012);
			imageOptions.showOriginal = true;
		}
	}

	public CategoryBean getCategory(int position) {
		return categories.get(position);
	}

	/**
	 * Returns null in view mode, where the constructor never sets the list.
	 */
	public List<CategoryBean> getSelectedCategories() {
		return selectedCategories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			// 获得V层
			convertView = inflater.inflate(
					R.layout.layout_enterprise_category_select, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.category_select_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.category_select_name);
			holder.detailNameView = (TextView) convertView
					.findViewById(R.id.category_select_detail_name);
			holder.categoryLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_select_category);
			holder.detailLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_select_category_detail);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.category_select_detail_image);
			// 详情界面的linearlayout
			holder.detailContainer = (LinearLayout) convertView
					.findViewById(R.id.layout_category_detai);
			// The tag lets a recycled convertView skip the findViewById lookups on later calls.
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		// 进行赋值操作
		if (holder != null) {
			if (selectMode) {
				// 隐藏V
				holder.categoryLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.VISIBLE);
				holder.detailNameView.setText(categories.get(position).Name);
				// 默认没有选中
				holder.checkBox.setChecked(false);
				// The box is reset first because a reused row may still show the previous row's
				// state. It is then checked when any selected category has the same IndustryId.
				for (int i = 0; i < selectedCategories.size(); i++) {
					if (categories.get(position).IndustryId == selectedCategories
							.get(i).IndustryId) {
						// 设成已选中
						holder.checkBox.setChecked(true);
						break;
					}
				}
				// checkBox不能再点击
				holder.checkBox.setClickable(false);
				// With the check box not clickable, the container tap is the only way to toggle,
				// so the box and selectedCategories change together. The listener is replaced on
				// every bind and captures this holder and position, so a recycled row always
				// toggles the category it currently shows.
				final CategoryViewHolder clickHolder = holder;
				// 设置点击事件，整体点击
				holder.detailContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 设置判断
						boolean set = true;
						// If the category is already selected it is removed and unchecked;
						// otherwise it is appended and checked. For example, with selected
						// IndustryIds [3, 7], tapping the row with id 7 removes index 1, and
						// tapping it again appends it at the end.
						if (selectedCategories.size() > 0) {
							// 根据不同的情况进行判断
							for (int i = 0; i < selectedCategories.size(); i++) {
								if (categories.get(position).IndustryId == selectedCategories
										.get(i).IndustryId) {
									// 已经选中了
									set = false;
									clickHolder.checkBox.setChecked(false);
									// 从已选中的品类中移除
									selectedCategories.remove(i);
									break;
								}
							}
						}
						if (set) {
							// 设成选中
							clickHolder.checkBox.setChecked(true);
							// 添加到已选中的品类中
							selectedCategories.add(categories.get(position));
						}

					}
				});
			} else {
				holder.categoryLayout.setVisibility(View.VISIBLE);
				holder.detailLayout.setVisibility(View.GONE);

				// imageLoader and imageOptions exist only in this mode, because the constructor
				// sets them only when selectMode is false.
				imageLoader.displayImage(categories.get(position).PictureUrl,
						holder.icon, imageOptions);
				holder.nameView.setText(categories.get(position).Name);
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views. The fields for the unused mode stay bound, but their layout is
	 * hidden.
	 */
	class CategoryViewHolder {
		/** 非选择模式下的数据成员 **/
		public ImageView icon;
		public TextView nameView;

		/** 选择模式下的数据成员 **/
		public TextView detailNameView;
		public RelativeLayout categoryLayout;
		public RelativeLayout detailLayout;
		public CheckBox checkBox;
		/** layout_category_detai **/
		public LinearLayout detailContainer;
	}

}
