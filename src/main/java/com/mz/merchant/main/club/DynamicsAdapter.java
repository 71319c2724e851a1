/*
 * Shows the club's activity feed in a pull-to-refresh list, grouped by creation date. getSectionId
 * turns a row's yyyy-MM-dd date text into a section id. bindItem compares each row's id with its
 * neighbours to decide whether the date header shows, whether the line view is drawn, and which
 * background the row gets: the top, middle or bottom of a rounded card, or a standalone card with
 * shadow. parseResponse hands each parsed page to the base adapter through setData, passing null
 * for a null body or a parse failure.
 */
package com.mz.merchant.main.club;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 俱乐部-动态列表
 */
public class DynamicsAdapter extends PullToRefreshAdapter<DynamicsBean, DynamicsAdapter.DynamicsViewHolder> {

	public class DynamicsViewHolder {
        public TextView dateView;
        public FrameLayout itemShadow;
        public LinearLayout itemContainer;
        public TextView contentText;
        public View spaceView;
        public View lineView;
	}

	/**
	 * Bottom padding of the shadow frame, used only by the bottom and standalone backgrounds.
	 */
	private int bottomPadding = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
	
	private int topPadding = ResourceUtil.getDimensionPixelSize(R.dimen.px22);
	private int smallTopPadding = ResourceUtil.getDimensionPixelSize(R.dimen.px12);

	public DynamicsAdapter(Context context,
                           PullToRefreshSwipeListView listView, String methodName,
                           RequestParams params) {
		super(context, listView, methodName, params);
	}

	@Override
	protected DynamicsViewHolder getViewHolder(View v) {
		DynamicsViewHolder holder = new DynamicsViewHolder();
		holder.dateView = (TextView) v.findViewById(R.id.dynamics_time);
		holder.itemShadow = (FrameLayout) v.findViewById(R.id.dynamics_item_shadow);
		holder.itemContainer = (LinearLayout) v.findViewById(R.id.dynamics_item);
		holder.contentText = (TextView) v.findViewById(R.id.dynamics_content);
		holder.spaceView = v.findViewById(R.id.dynamics_space);
		holder.lineView = v.findViewById(R.id.dynamics_line);
		return holder;
	}

	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_dynamics_item, null);
	}

	@Override
	protected void bindItem(DynamicsViewHolder viewHolder, DynamicsBean item,
			int position) {

		if (TextUtils.isEmpty(item.TargetName)) {// 无TargetName则只显示内容，普通的文字
			viewHolder.contentText.setTextColor(ResourceUtil.getColor(R.color.common_black));
			if (TextUtils.isEmpty(item.Content)) {
				viewHolder.contentText.setText("");
			} else {
				viewHolder.contentText.setText(item.Content);
			}

		} else {// 有TargetName则显示TargetName和内容
			// With both a target name and content, the bracketed name (for example "[Shop]" before
			// the content) is styled by SpanUtil from index 0 to its own length. A name with no
			// content is shown alone in red.
			String targetName = "[" + item.TargetName + "]";
			if (TextUtils.isEmpty(item.Content)) {
				viewHolder.contentText.setText(targetName);
				viewHolder.contentText.setTextColor(ResourceUtil.getColor(R.color.red_font));
			} else {
				viewHolder.contentText.setTextColor(ResourceUtil.getColor(R.color.common_black));
				viewHolder.contentText.setText(SpanUtil.buildSpan(targetName
						+ item.Content, 0, targetName.length(), 12, "#dc1243"));
			}
		}

		// The first row's date header gets topPadding above and below; later headers get the
		// smaller padding above.
		if(position == 0){
			viewHolder.dateView.setPadding(0, topPadding, 0, topPadding);
		}else{
			viewHolder.dateView.setPadding(0, smallTopPadding, 0, topPadding);
		}

		// Covers a null date text, which getDateText returns when getItem finds no bean, as well
		// as an empty one.
		if (TextUtils.isEmpty(getDateText(position))) {
			viewHolder.dateView.setText("");
		} else {
			viewHolder.dateView.setText(getDateText(position));
		}

		// Rows inside dataList hide the spacer and show the date only on the first row of each
		// date; for example, dates A, A, B show it on rows 0 and 2. A row past dataList shows the
		// spacer and compares only with the row above.
		if (position <= dataList.size() - 1) {
			viewHolder.spaceView.setVisibility(View.GONE);
            if(position == 0){
                viewHolder.dateView.setVisibility(View.VISIBLE);
            }else if(getSectionId(position) == getSectionId(position - 1)){
                viewHolder.dateView.setVisibility(View.GONE);
            }else{
                viewHolder.dateView.setVisibility(View.VISIBLE);
            }

		} else {
			viewHolder.spaceView.setVisibility(View.VISIBLE);
			if (getSectionId(position) == getSectionId(position - 1)) {
				viewHolder.dateView.setVisibility(View.GONE);
			} else {
				viewHolder.dateView.setVisibility(View.VISIBLE);
			}
		}

        // A one-item list always gets the standalone card. Otherwise the line view shows only when
        // the next row has the same date, and the background follows the neighbours. For dates A,
        // A, B: row 0 is a card top with a line, row 1 a card bottom, and row 2 a standalone card.
        if(dataList.size() == 1){
            applyShadowBackground(viewHolder);
            viewHolder.lineView.setVisibility(View.GONE);
        }else if(position <= 0){
            if (getSectionId(position) == getSectionId(position + 1)) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
                applyTopBackground(viewHolder);
            }else{
                viewHolder.lineView.setVisibility(View.GONE);
                applyShadowBackground(viewHolder);
            }

        }else if(position >= dataList.size() - 1){
            viewHolder.lineView.setVisibility(View.GONE);
			if (getSectionId(position) == getSectionId(position - 1)) {
				applyBottomBackground(viewHolder);
			}else{
                applyShadowBackground(viewHolder);
            }
        }else{
			if (getSectionId(position) == getSectionId(position - 1)) {
				if (getSectionId(position) == getSectionId(position + 1)) {
					viewHolder.lineView.setVisibility(View.VISIBLE);
					applyMiddleBackground(viewHolder);
				}else{
					viewHolder.lineView.setVisibility(View.GONE);
					applyBottomBackground(viewHolder);
				}
			}else{
				if (getSectionId(position) == getSectionId(position + 1)) {
					viewHolder.lineView.setVisibility(View.VISIBLE);
					applyTopBackground(viewHolder);
				}else{
					viewHolder.lineView.setVisibility(View.GONE);
					applyShadowBackground(viewHolder);
				}
			}
		}

	}

	@Override
	protected void parseResponse(String result) {
		try {
			PageBean<DynamicsBean> info = new Gson().fromJson(result,
					new TypeToken<PageBean<DynamicsBean>>() {
					}.getType());
			if (info != null) {
				List<DynamicsBean> list = info.PageData;
				setData(list);
			} else {
				setData(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}

	}
	
	@Override
	public long getSectionId(int i) {
		// Section ids are the hashCode of the date text, so rows created on the same calendar day
		// share an id.
		String date = getDateText(i);
	    return date.hashCode();
	}
	
	/**
	 *  应用顶部白色背景
	 */
	private void applyTopBackground(DynamicsViewHolder viewHolder){

        // Top of a card: no frame padding, layout_blue behind, and white with rounded top corners.
        viewHolder.itemShadow.setPadding(0, 0, 0, 0);
        viewHolder.itemShadow.setBackgroundResource(R.color.layout_blue);
        viewHolder.itemContainer.setBackgroundResource(R.drawable.common_white_top_cornor);

	}

	/**
	 *  应用中间白色背景
	 */
	private void applyMiddleBackground(DynamicsViewHolder viewHolder){

		// Middle of a card: the same blue frame without padding and plain white, so stacked rows
		// join without corners.
		viewHolder.itemShadow.setPadding(0, 0, 0, 0);
        viewHolder.itemShadow.setBackgroundResource(R.color.layout_blue);
        viewHolder.itemContainer.setBackgroundResource(R.color.layout_white);

	}

	/**
	 *  应用底部白色背景
	 */
	private void applyBottomBackground(DynamicsViewHolder viewHolder){

		// End of a card: the frame is padded by bottomPadding with the list_shadow drawable, and
		// the white part has rounded bottom corners.
		viewHolder.itemShadow.setPadding(0, 0, 0, bottomPadding);
		viewHolder.itemShadow.setBackgroundResource(R.drawable.list_shadow);
		viewHolder.itemContainer.setBackgroundResource(R.drawable.common_white_bottom_cornor);
	}

	/**
	 *  应用独立白色背景
	 */
	private void applyShadowBackground(DynamicsViewHolder viewHolder){
		// Standalone card: the same shadowed, padded frame as a card end, with all white corners
		// rounded.
		viewHolder.itemShadow.setPadding(0, 0, 0, bottomPadding);
		viewHolder.itemShadow.setBackgroundResource(R.drawable.list_shadow);
		viewHolder.itemContainer.setBackgroundResource(R.drawable.common_white_bg_corner);
	}

	/**
	 * Formats the item's CreateTime as yyyy-MM-dd; returns null when getItem gives no bean for
	 * position i.
	 */
	private String getDateText(int i){
		String dateText = null;
		DynamicsBean bean = getItem(i);
		if(bean != null){
			dateText = DateFormatter.format(bean.CreateTime, "yyyy-MM-dd");
		}
		return dateText;
	}
}
