/*
 * Lists advert target regions with a delete button per row and keeps a parallel list of display
 * labels in step with the region list. rebuildRegionLabels turns each region into a label by its
 * RegionType, then merges duplicates at the end of the list. The constructor and setThrowRegions
 * both call it, and getView reads both lists by position. A delete removes from both lists
 * together, except that deleting the only remaining region asks AdvertSetTargetActivity to hide
 * the list instead.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.ThrowRegionBean;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * 投放地区的列表适配器
 * 
 */
public class ThrowRegionAdapter extends BaseAdapter {

	/**
	 * regionLabels.get(i) must always describe regions.get(i); every removal below changes both
	 * lists.
	 */
	private List<String> regionLabels = new ArrayList<String>();// 用于显示地区名称
	private ArrayList<ThrowRegionBean> regions;// 投放地区数据
	private Context context;
	private boolean readOnly;

	public ThrowRegionAdapter(Context ctx, ArrayList<ThrowRegionBean> data,
			boolean readOnly) {
		// The list is kept by reference, so the merging in rebuildRegionLabels and the deletes in
		// getView change the caller's list too.
		regions = data;
		this.context = ctx;
		this.readOnly = readOnly;
		rebuildRegionLabels();
	}

	private void rebuildRegionLabels() {
		regionLabels.clear();
		for (int i = 0; i < regions.size(); i++) {
			String label = "";
			// Type 5 uses a fixed string resource; a type not listed gets an empty label.
			switch (regions.get(i).RegionType) {
			case 5:
				label = context.getResources().getString(
						R.string.search_merchant_title_two);
				break;

			case 1:// 省份
				label = regions.get(i).Province;
				break;

			case 2:// 省份加城市
				label = regions.get(i).Province + " " + regions.get(i).City;
				break;

			case 3:// 省、城市、区域
				label = regions.get(i).Province + " " + regions.get(i).City
						+ " " + regions.get(i).District;
				break;
			case 4:// 精准
				int range = regions.get(i).Range;
				// Precise regions show at least 3 km: a Range of 2500 is raised to 3000 and 3.0 is
				// passed to the formatter, though the bean keeps 2500.
				if (range < 3000) {
					range = 3000;
				}
				label = regions.get(i).Address
						+ ResourceUtil.getString(R.string.accurate_locating,
								PriceFormatter.format((double) range / 1000, 2, false));
				break;
			}
			regionLabels.add(label);
		}

		// 显示之前,检查是否已经存在该地区(相同的地址),保留更大的范围
		if (regionLabels != null && regionLabels.size() > 1) {
			// Compares the newest label with each earlier one; on a match the newest entry is
			// dropped from both lists, and the next comparison uses the new last entry.
			for (int i = 0; i < regionLabels.size() - 1; i++) {
				String labelStr = regionLabels.get(regionLabels.size() - 1);
				if (labelStr.equals(regionLabels.get(i))) {
					regionLabels.remove(regionLabels.size() - 1);
					regions.remove(regions.size() - 1);
				}
			}

			// 精准比较
			ThrowRegionBean regionLast = regions.get(regions.size() - 1);
			String regionStr = regionLabels.get(regionLabels.size() - 1);
			if (regionLast != null) {
				regions.remove(regions.size() - 1);
				regionLabels.remove(regionLabels.size() - 1);
				Iterator<ThrowRegionBean> iterator = regions.iterator();
				Iterator<String> iteratorStr = regionLabels.iterator();
				while (iterator.hasNext() && iteratorStr.hasNext()) {
					ThrowRegionBean temp = iterator.next();
					String tempStr = iteratorStr.next();
					/*
					 * 比对地址, 坐标只比较整数部分
					 */
					if (temp != null
							&& temp.RegionType == 4 && regionLast.RegionType == 4
							&& TextUtils.equals(temp.Address, regionLast.Address)
							&& ((int) temp.Lat == (int) regionLast.Lat)
							&& ((int) temp.Lng == (int) regionLast.Lng)) {
						// The merged entry keeps the larger range and the label that goes with it:
						// with the last at 3000 and an earlier match at 5000, Range becomes 5000
						// and the earlier label is kept; the matched entry is then removed.
						if (temp.Range > regionLast.Range) {
							regionLast.Range = temp.Range;
						} else {
							tempStr = regionStr;
						}
						iterator.remove();
						iteratorStr.remove();
						regionStr = tempStr;
					}
				}
				// The merged region goes back at the end, with its chosen label.
				regions.add(regionLast);
				regionLabels.add(regionStr);
			}
		}

	}

	public ArrayList<ThrowRegionBean> getThrowRegions() {
		return regions;
	}

	public void setThrowRegions(ArrayList<ThrowRegionBean> data) {
		regions = data;
		rebuildRegionLabels();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		RegionViewHolder holder = null;
		if (convertView == null) {
			holder = new RegionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_area_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.delete_area_txt);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_area_btn);
			convertView.setTag(holder);
		} else {
			holder = (RegionViewHolder) convertView.getTag();
		}

		// With no labels, the inflated row is returned without filling it.
		if (regionLabels == null || regionLabels.size() <= 0)
			return convertView;

		if (TextUtils.isEmpty(regionLabels.get(position))) {
			holder.nameText.setText("");
		} else {
			holder.nameText.setText(regionLabels.get(position));
		}

		if (readOnly) {
			holder.deleteButton
					.setImageResource(R.drawable.image_btn_gray_close_icon_disable);
			holder.deleteButton.setOnClickListener(null);
		} else {
			holder.deleteButton
					.setImageResource(R.drawable.btn_close_red_gray_selector);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果只有一个，直接隐藏地址列表
					if (regions.size() == 1) {
						((AdvertSetTargetActivity) context).setListGone();
					} else {
						// position was captured when the row was bound; notifyDataSetChanged
						// rebinds every row, so later clicks use fresh positions.
						regionLabels.remove(position);
						regions.remove(position);
						notifyDataSetChanged();
					}
				}
			});
		}
		return convertView;
	}

	class RegionViewHolder {
		// 地区名
		public TextView nameText;
		// 删除按钮
		public ImageView deleteButton;
	}
}
