/*
 * Feeds a pull-to-refresh swipe list with exchange manager rows. The constructor hands the URL and
 * request params to PullToRefreshAdapter, and parseResponse turns a JSON page into a PageBean of
 * ExchangeManagerBean whose PageData goes to setData. Each row is built in three steps:
 * createItemView inflates the item layout, getViewHolder caches its photo, phone and name views in
 * a ViewHolder, and bindItem casts holder and data and fills them. An optional header layout is
 * added to the wrapped list once, at construction.
 */
package com.mz.merchant.publish.exchangeplace;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.lang.reflect.Type;
import java.util.List;

public class ExchangeManagerListAdapter extends PullToRefreshAdapter {

	private Context context;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;

	/**
	 * A headId of 0 or less adds no header; any positive layout id is inflated and added as a list
	 * header.
	 */
	public ExchangeManagerListAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams headParams, int headId) {
		super(context, listView, url, headParams);
		this.context = context;
		this.listView = listView;
		// Image options come from a fixed style id and are shared by every row's photo load.
		imageOptions = BitmapHelper.buildOptionsForStyle(3008);
		imageLoader = ImageLoader.getInstance(context);

		if (headId > 0) {
			listView.getRefreshableView().addHeaderView(LayoutInflater.from(context).inflate(headId, null));
		}
	}

	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_exchange_manager_item_base, null);
	}

	/**
	 * The name view is set back to VISIBLE when a name is present, so a row view reused after an
	 * item with no name shows the name again.
	 */
	protected void bindHolder(ViewHolder holder, ExchangeManagerBean data, int position) {
		imageLoader.displayImage(data.PictureUrl, holder.headIcon, imageOptions);
		holder.telText.setText(data.Phone);
		if (TextUtils.isEmpty(data.Name)) {
			holder.nameText.setVisibility(View.GONE);
		}
		else {
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(data.Name);
		}

	}

	@Override
	protected void parseResponse(String json) {
		// A null page or any parse exception hands null to setData instead of letting the
		// exception propagate.
		try {
			Type t = new TypeToken<PageBean<ExchangeManagerBean>>() {
			}.getType();
			PageBean<ExchangeManagerBean> pageData = new Gson().fromJson(json, t);
			if (pageData != null) {
				setData(pageData.PageData);
			}
			else {
				setData((List<ExchangeManagerBean>) null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			setData((List<ExchangeManagerBean>) null);
		}

	}

	@Override
	protected int getItemHeight() {
		// Every row uses the same height, taken from the px160 dimension resource.
		return ResourceUtil.getDimensionPixelSize(R.dimen.px160);
	}

	@Override
	protected Object getViewHolder(View convertView) {

		return createViewHolder(convertView);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void bindItem(Object holder, Object data, int position) {
		// The holder must come from createViewHolder and the data must be an ExchangeManagerBean;
		// anything else throws ClassCastException.
		bindHolder((ViewHolder) holder, (ExchangeManagerBean) data, position);
	}

	protected ViewHolder createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
		viewHolder.telText = (TextView) convertView.findViewById(R.id.tel);
		viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
		return viewHolder;
	}

	public class ViewHolder {
		public ImageView headIcon;
		public TextView telText;
		public TextView nameText;
	}

}
