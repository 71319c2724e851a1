/*
 * Drives the paged pull-to-refresh consultation list. The constructor hands the list view, URL and
 * request params to the base adapter, parseResponse turns each response into
 * MerchantConsultItemBean rows, and bindViewHolder fills each row. A map from day string to
 * CounselId marks the first consultation of each day, so only that row shows a day header. Tapping
 * a row opens the detail screen. Deleting a row first asks the server to handle the consultation
 * and removes the row only on success.
 */
package com.mz.merchant.publish.consult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @Package com.mz.merchant.publish.consult
 * @Description:咨询列表适配器
 */
@SuppressLint("NewApi")
public class ConsultListAdapter extends PullToRefreshAdapter<MerchantConsultItemBean, Object> {
	private HashMap<String, Integer> dateIndexMap;// 每个日期下第一条记录的 CounselId，用于显示日期线

	public ConsultListAdapter(Context context, PullToRefreshSwipeListView b, String url, RequestParams params) {
		super(context, b, url, params);
	}

	/**
	 * 
	 * @Description:格式化成天的格式字符
	 */
	private String formatDay(String time) {

		// Gives 今天 or 昨天 for consultations on the device's current or previous day, and the plain
		// yyyy-MM-dd day otherwise; this is the header text.
		String formatStr = DateFormatter.format(time, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
		Date now = new Date();
		Calendar yesCal = Calendar.getInstance();
		yesCal.setTime(now);
		yesCal.add(Calendar.DAY_OF_YEAR, -1);
		String from = DateFormatter.format(now.getTime(), "yyyy-MM-dd");
		String yesterday = DateFormatter.format(yesCal.getTime().getTime(), "yyyy-MM-dd");
		if (from.equals(formatStr)) {
			formatStr = "今天";
		} else {
			if (yesterday.equals(formatStr)) {
				formatStr = "昨天";
			}
		}
		return formatStr;
	}

	/**
	 * 
	 * @Description:更新日期列表索引
	 */
	private void buildDateIndex(List<MerchantConsultItemBean> data) {
		// The map is rebuilt from scratch on each parse and walks the rows in list order, so each
		// day keeps the id of its first row. If ids 42 and then 40 fall on the same day, the map
		// holds 42 and only row 42 shows the header.
		dateIndexMap = new HashMap<String, Integer>();
		for (MerchantConsultItemBean bean : data) {
			String dateStr = DateFormatter.format(bean.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
			if (dateIndexMap.get(dateStr) == null) {
				dateIndexMap.put(dateStr, (int) bean.CounselId);
			}
		}
	}

	private String formatTime(String time) {
		// Only the clock time appears in the row, because the day is carried by the header.
		return DateFormatter.format(time, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
	}

	@Override
	protected View createItemView(int index) {
		return LayoutInflater.from(this.context).inflate(R.layout.item_mercahnt_consult_list, null);
	}

	protected ConsultListViewHolder createViewHolder(View view) {
		ConsultListViewHolder holder = new ConsultListViewHolder();
		holder.contentTv = (TextView) view.findViewById(R.id.content_tv);
		holder.dateTv = (TextView) view.findViewById(R.id.date_tv);
		holder.userTv = (TextView) view.findViewById(R.id.user_tv);
		holder.timeTv = (TextView) view.findViewById(R.id.time_tv);
		holder.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
		holder.newIcon = (ImageView) view.findViewById(R.id.new_icon);
		return holder;
	}

	/**
	 * 
	 * @Description:无数据的处理
	 */
	@Override
	protected void notifyEmptyState() {
		// Nothing is reported when the context does not implement DataEmptyListener.
		if (context instanceof DataEmptyListener) {
			((DataEmptyListener) context).onDataEmpty(true);
		}
	}

	/**
	 * 
	 * @Description:打开详情
	 */
	protected void openDetail(int position, MerchantConsultItemBean item) {
		// Clearing the unread flag before notifyDataSetChanged makes the rebound row hide its new
		// icon. The id reaches the detail screen under counselid_key.
		item.IsUnread = false;
		context.startActivity(new Intent(context, MerchantConsultDetailActivity.class).putExtra("counselid_key",
				item.CounselId));
		notifyDataSetChanged();
	}

	@Override
	protected void onItemClick(int position, MerchantConsultItemBean target) {
		openDetail(position, target);
	}

	protected void bindViewHolder(ConsultListViewHolder holder, MerchantConsultItemBean item, int position) {

		// 日期显示
		if (dateIndexMap.get(DateFormatter.format(item.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) == null) {
			holder.dateTv.setText(formatDay(item.CounselTime));
			holder.dateTv.setVisibility(View.VISIBLE);
			dateIndexMap.put(DateFormatter.format(item.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"),
					(int) item.CounselId);
		} else {
			// For a day already in the map, only the recorded row shows the header and every other
			// row of that day hides it, so a recycled view never keeps a stale header.
			if (dateIndexMap.get(DateFormatter.format(item.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) == item.CounselId) {
				holder.dateTv.setText(formatDay(item.CounselTime));
				holder.dateTv.setVisibility(View.VISIBLE);

			} else {
				holder.dateTv.setVisibility(View.GONE);
			}
		}

		if (item.IsUnread) {
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row whether or not it is
			// shown.
			holder.newIcon.setVisibility(View.INVISIBLE);
		}
		LevelListDrawable levelList = (LevelListDrawable) context.getResources().getDrawable(
				R.drawable.merchant_consult_list_item_icons);
		// The level-list drawable picks the icon whose level range covers the consultation's Type.
		levelList.setLevel(item.Type);
		holder.typeIcon.setBackgroundDrawable(levelList);
		holder.userTv.setText(item.CustomerName);
		holder.timeTv.setText(formatTime(item.CounselTime));
		// 咨询内容
		holder.contentTv.setText(item.Content);
	}

	@Override
	protected void bindItem(Object holder, MerchantConsultItemBean data, int position) {
		bindViewHolder((ConsultListViewHolder) holder, data, position);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void parseResponse(String response) {

		try {

			// The TypeToken keeps the generic element type, so Gson builds MerchantConsultItemBean
			// objects inside PageData rather than plain maps.
			PageBean<MerchantConsultItemBean> page = (PageBean<MerchantConsultItemBean>) new Gson().fromJson(response,
					new TypeToken<PageBean<MerchantConsultItemBean>>() {
					}.getType());
			// A null page, null data, an empty page and any parse failure all reach
			// setData(null).
			if (page != null && page.PageData != null && page.PageData.size() > 0) {
				setData(page.PageData);
				// This runs after setData so the index covers the rows just added.
				buildDateIndex(dataList);
				// 通知数据存在
				if (context instanceof DataEmptyListener) {
					((DataEmptyListener) context).onDataEmpty(false);
				}

			} else {
				setData(null);
			}
		} catch (Exception e) {
			setData(null);
		}

	}

	@Override
	protected Object getViewHolder(View view) {
		return createViewHolder(view);
	}

	/**
	 * 请求服务端处理该条咨询，成功后从列表中移除
	 * 
	 * @return 始终为 false
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected boolean onItemDelete(final int position) {
		// The context must be a BaseActivity here, and an EcshopConsultActivity once the last row
		// is gone, or the casts throw.
		final MerchantConsultItemBean item = dataList.get(position);
		if (item != null) {
			((BaseActivity) context).showProgressDialog(
					MerchantConsultApi.replyConsult(context, item.CounselId, item.Type, new ResponseCallback<JSONObject>(
							context) {

						@Override
						public void onFailure(int responseCode, String errorMessage) {
							// 请求失败
							((BaseActivity) ConsultListAdapter.this.context).closeProgressDialog();
							ToastUtil.show(ConsultListAdapter.this.context, -1,
									ShareApi.extractErrorMessage(errorMessage), 1);

						}

						@Override
						public void onSuccess(JSONObject response) {
							((BaseActivity) ConsultListAdapter.this.context).closeProgressDialog();
							ToastUtil.show(ConsultListAdapter.this.context, -1,
									R.string.AdvertConsultActivity_tip4, 1);
							// When the deleted row carried its day's header, the day key is
							// dropped, so the next row of that day to be bound claims the header
							// in bindViewHolder.
							if (dateIndexMap.get(DateFormatter.format(item.CounselTime, "yyyy-MM-dd'T'HH:mm:ss",
									"yyyy-MM-dd")) == item.CounselId) {
								// 如果是要删除的记录是日期线，则要更新日期线记录
								dateIndexMap.remove(DateFormatter.format(item.CounselTime, "yyyy-MM-dd'T'HH:mm:ss",
										"yyyy-MM-dd"));
							}
							// position is the one captured when the delete was requested. The row
							// is removed only here, after the server reports success.
							ConsultListAdapter.this.removeItem(position);
							if (ConsultListAdapter.this.getCount() == 0) {
								// 本地删除完数据后，显示无记录
								((EcshopConsultActivity) ConsultListAdapter.this.context).setNormalEmptyView();
							}
						}
					}), true);

		}
		// Returns at once while the request is still running; the row leaves the list only through
		// removeItem in the success callback.
		return false;
	}

	/**
	 * 
	 * @Description: 咨询列表 viewHolder
	 */
	class ConsultListViewHolder {
		public TextView userTv; // 用户名
		public TextView timeTv; // 时间
		public TextView contentTv; // 内容
		public ImageView typeIcon; // 类型小图标
		public ImageView newIcon; // new 图标
		public TextView dateTv; // 日期
	}

}
