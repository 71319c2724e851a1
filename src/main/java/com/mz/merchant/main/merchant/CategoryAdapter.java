/*
 * Supplies an AdapterView with one row per category bean, showing each bean's CateName in an
 * inflated row layout. Rows are recycled through a holder kept in the view tag, so getView
 * inflates and looks up the title view only when no recycled row is offered.
 */
package com.mz.merchant.main.merchant;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<FirstCategoryInfoBean> categories;
	private int selectedIndex = 0;

	public CategoryAdapter(Context context, List<FirstCategoryInfoBean> categories) {
		this.context = context;
		this.categories = categories;
	}

	public FirstCategoryInfoBean getCategory(int position) {
		return categories.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of asking for positions
		// that do not exist.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id moves with its row if the list is reordered.
		return position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		CategoryViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_second_category_item, null);
			viewHolder = new CategoryViewHolder();

			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_item_title);

			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder set in the inflate branch, so the
			// findViewById lookup is skipped.
			viewHolder = (CategoryViewHolder) convertView.getTag();
		}

		FirstCategoryInfoBean category = getCategory(position);
		if (category != null) {
			viewHolder.titleView.setText(category.CateName);
			// The row's position is stored on the title view's tag so that code handed the view
			// can tell which category it shows.
			viewHolder.titleView.setTag(position);
		}

		return convertView;
	}


	public static class CategoryViewHolder {
		TextView titleView;
	}

}
