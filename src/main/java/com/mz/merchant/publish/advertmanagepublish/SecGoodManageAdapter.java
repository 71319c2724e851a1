/*
 * Binds a paged list of goods to a pull-to-refresh swipe list, with the page URL and request
 * parameters handed to the base adapter. parseResponse turns each raw reply into a PageBean with
 * Gson and passes its PageData to setData. The untyped bindItem and getViewHolder overrides cast
 * and forward to the typed helpers. Each row shows the picture, the name and a price formatted
 * from two unit prices.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class SecGoodManageAdapter extends PullToRefreshAdapter {
	/**
	 * Field initializers run after the super constructor returns, so this captures whatever the
	 * base class's context field holds at that point.
	 */
	private final Context mContext = context;

	private ImageOptions picOptions;

	private PageBean<SecGoodManageBean> page;

	private ImageLoader imageLoader;

	public SecGoodManageAdapter(Context context, PullToRefreshSwipeListView ptrListView, String url, RequestParams params) {
		super(context, ptrListView, url, params);
		// The options and the loader are built once here and shared by every row.
		picOptions = BitmapHelper.buildOptionsForStyle(3005);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(mContext).inflate(R.layout.activity_sec_exchange_good_manage_item, null);
	}

	protected ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.picImage = (RoundedImageView) view.findViewById(R.id.sec_exchange_img);
		holder.nameText = (TextView) view.findViewById(R.id.sec_good_name);
		holder.priceText = (TextView) view.findViewById(R.id.sec_good_price);
		return holder;
	}

	protected void bindItem(ViewHolder holder, SecGoodManageBean item, int index) {

		imageLoader.displayImage(item.PictureUrl, holder.picImage, picOptions);
		holder.nameText.setText(item.Name);
		// The price text is built from SecondUnitPrice and FirstUnitPrice, with the latter cast to
		// long for the formatter.
		holder.priceText.setText(PriceFormatter.formatPrice(item.SecondUnitPrice, (long) item.FirstUnitPrice));

	}

	@Override
	protected void parseResponse(String jsonString) {
		try {
			// A null page and a parse exception take the same path: setData receives null.
			page = new Gson().fromJson(jsonString, new TypeToken<PageBean<SecGoodManageBean>>() {
			}.getType());
			if (page != null) {
				setData(page.PageData);
			} else {
				setData(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	public class ViewHolder {
		private RoundedImageView picImage;
		private TextView nameText;
		private TextView priceText;
	}

	@Override
	protected void bindItem(Object holder, Object item, int index) {
		bindItem((ViewHolder) holder, (SecGoodManageBean) item, index);
	}

	@Override
	protected Object getViewHolder(View view) {
		return createHolder(view);
	}
}
