/*
 * Feeds a pull-to-refresh swipe list of merchant consultations and groups the rows under day
 * headers. parseResponse turns the paged JSON reply into MerchantConsultBean rows, and fillHolder
 * shows each row's customer, time, text and unread marker. The day label taken from CounselTime
 * sets both the header text and the header id, so rows from the same day share one header.
 * Clicking a row clears its unread flag and opens MerchantConsultDetailActivity. A swipe delete
 * posts through MerchantConsultApi.replyConsult and removes the row only when the server reports
 * success, and a context that implements DataEmptyListener is told whether the list has data.
 */
package com.mz.merchant.publish.consult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MerchantConsultAdapter extends PullToRefreshAdapter {
	/**
	 * Copies the inherited context field. Field initializers run after super(...) returns, so this
	 * already holds the value the superclass constructor stored.
	 */
	private final Context mContext = context;

	/**
	 * Sent with each swipe delete as the int argument of replyConsult. Nothing in this class
	 * changes it.
	 */
	private int pageSize = 10; 
	
	/**
	 * @param context
	 * @param listView
	 *            swipe listview
	 * @param url
	 *            请求的地址
	 * @param params
	 *            请求的参数
	 */
	public MerchantConsultAdapter(Context context, PullToRefreshSwipeListView listView, String url,
			RequestParams params) {
		super(context, listView, url, params);
	}

	/**
	 * Keeps only the hour and minute of a server timestamp, so a value ending in T14:05:30 becomes
	 * 14:05. DateFormatter does the parsing.
	 */
	private String formatTime(String orign) {
		String fm = "HH:mm";
		String orignFormat = "yyyy-MM-dd'T'HH:mm:ss";
		String res = DateFormatter.format(orign, orignFormat, fm);
		return res;
	}

	/**
	 * Cuts the timestamp down to its yyyy-MM-dd day and compares that with today and with the day
	 * before, both formatted the same way. A match becomes the fixed today or yesterday label, and
	 * any other day stays as the plain date string.
	 */
	private String formatDayLabel(String dateStr) {

		String timeFormat = "yyyy-MM-dd'T'HH:mm:ss";
		String dateFormat = "yyyy-MM-dd";
		String label = DateFormatter.format(dateStr, timeFormat, dateFormat);
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// Calendar carries the subtraction across month and year boundaries, so on the first day
		// of a month this still gives the last day of the previous month.
		calendar.add(Calendar.DAY_OF_YEAR, -1);// 日期减1

		String nowLabel = DateFormatter.format(now.getTime(), dateFormat);
		String yesterLabel = DateFormatter.format(calendar.getTime().getTime(), dateFormat);
		if (nowLabel.equals(label)) {
			label = "今天";
		} else if (yesterLabel.equals(label)) {
			label = "昨天";
		}
		return label;
	}

	/**
	 * Gives null when getItem returns no bean for the position.
	 */
	private String getDayLabel(int position) {
		MerchantConsultBean bean = (MerchantConsultBean) getItem(position);
		String dayLabel = null;
		if (bean != null) {
			dayLabel = formatDayLabel(bean.CounselTime);
		}
		return dayLabel;
	}

	/**
	 * Child views of one consult row, looked up once in buildHolder and filled by fillHolder.
	 */
	class ConsultItemHolder {
		public TextView contentText;
		public TextView userName;
		public TextView timeText;
		public ImageView newIcon;
		public ImageView typeIcon;
	}

	class DateHeaderHolder {
		TextView dateText;
	}

	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_mercahnt_consult_list, null);
	}

	protected ConsultItemHolder buildHolder(View view) {
		ConsultItemHolder holder = new ConsultItemHolder();
		holder.contentText = (TextView) view.findViewById(R.id.content_tv);
		holder.userName = (TextView) view.findViewById(R.id.user_tv);
		holder.timeText = (TextView) view.findViewById(R.id.time_tv);
		holder.newIcon = (ImageView) view.findViewById(R.id.new_icon);
		holder.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
		return holder;
	}

	/**
	 * Tells the hosting context that the list is empty, but only when it implements
	 * DataEmptyListener. parseResponse sends the opposite signal when a page has data.
	 */
	@Override
	protected void notifyEmptyState() {
		if (mContext instanceof DataEmptyListener) {
			((DataEmptyListener) mContext).onDataEmpty(true);
		}
	}

	/**
	 * Reuses convertView only when it carries a DateHeaderHolder tag. Otherwise it inflates
	 * list_header against the parent without attaching it and tags the new view. Either way, the
	 * text is then set from the day label of the row at this position.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		DateHeaderHolder holder = null;
		if (null != convertView) {
			holder = (DateHeaderHolder) convertView.getTag();
		}
		if (null == convertView || null == holder) {
			holder = new DateHeaderHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_header, parent, false);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_top_item_text);

			convertView.setTag(holder);
		}
		String time = getDayLabel(position);
		holder.dateText.setText(time);
		return convertView;
	}

	/**
	 * Rows with equal day labels get the same id, and that is what puts them under one header. For
	 * example, every row from today maps to the hash of the today label.
	 */
	@Override
	public long getHeaderId(int position) {
		String dayLabel = getDayLabel(position);
		return dayLabel.hashCode();
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return buildHolder(convertView);
	}

	/**
	 * newIcon uses INVISIBLE rather than GONE, so read and unread rows keep the same layout.
	 * typeIcon is hidden on every row.
	 */
	protected void fillHolder(ConsultItemHolder holder, final MerchantConsultBean bean, int position) {
		if (bean.IsUnread) {
			holder.newIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newIcon.setVisibility(View.INVISIBLE);
		}
		holder.userName.setText(bean.CustomerName);

		holder.timeText.setText(formatTime(bean.CounselTime));

		holder.contentText.setText(bean.Content);

		holder.typeIcon.setVisibility(View.GONE);
	}

	@Override
	protected void bindItem(Object holder, Object item, int position) {
		MerchantConsultBean bean = (MerchantConsultBean) item;
		fillHolder((ConsultItemHolder) holder, bean, position);
	}

	/**
	 * A parse exception, a null result or an empty PageData each clear the list with
	 * setData(null). Only a non-empty page also tells a DataEmptyListener context that data
	 * exists.
	 */
	@Override
	protected void parseResponse(String response) {
		PageBean<MerchantConsultBean> result = null;
		try {
			Gson gson = new Gson();
			result = gson.fromJson(response, new TypeToken<PageBean<MerchantConsultBean>>() {
			}.getType());
			if (null == result || null == result.PageData || result.PageData.size() <= 0) {
				setData((List<MerchantConsultBean>)null);
			} else {
				setData( result.PageData);
				if(mContext instanceof DataEmptyListener){
					((DataEmptyListener)mContext).onDataEmpty(false);
				}
			}

		} catch (Exception e) {
			setData((List<MerchantConsultBean>)null);
		}
	}

	/**
	 * Returns false whatever happens. The row leaves the list only in onSuccess, through
	 * removeItem with the position captured here. A failure keeps the row and toasts the server's
	 * message. mContext must be a BaseActivity, because the progress-dialog casts need it.
	 */
	@Override
	protected boolean onItemDelete(final int position) {
		MerchantConsultBean item = (MerchantConsultBean) dataList.get(position);
		if (null != item) {
			BaseActivity baseAc = (BaseActivity) mContext;
			baseAc.showProgressDialog(MerchantConsultApi.replyConsult(mContext,item.CounselId,
					pageSize, new ResponseCallback<JSONObject>(mContext) {
						@Override
						public void onSuccess(JSONObject data) {
							BaseActivity baseAc = (BaseActivity) MerchantConsultAdapter.this.mContext;
							baseAc.closeProgressDialog();
							ToastUtil.show(MerchantConsultAdapter.this.mContext, -1, R.string.AdvertConsultActivity_tip4, 1);
							MerchantConsultAdapter.this.removeItem(position);
						}

						@Override
						public void onFailure(int code, String errorMsg) {
							BaseActivity baseAc = (BaseActivity) MerchantConsultAdapter.this.mContext;
							baseAc.closeProgressDialog();
							errorMsg = ShareApi.extractErrorMessage(errorMsg);
							ToastUtil.show(MerchantConsultAdapter.this.mContext, -1, errorMsg, 1);
						}
					}), true);

		}
		return false;
	}

	@Override
	protected void onItemClick(final int position, final Object item) {
		openConsult(position, (MerchantConsultBean) item);
	}

	/**
	 * Clears the unread flag in memory, then opens the detail screen with the counsel id under
	 * counselid_key. notifyDataSetChanged follows so the row's new icon hides when the list
	 * redraws.
	 */
	protected void openConsult(int position,  MerchantConsultBean bean) {

		bean.IsUnread = false;
		Intent intent = new Intent(mContext, MerchantConsultDetailActivity.class);
		intent.putExtra("counselid_key", bean.CounselId);
		mContext.startActivity(intent);
		notifyDataSetChanged();
	}
}
