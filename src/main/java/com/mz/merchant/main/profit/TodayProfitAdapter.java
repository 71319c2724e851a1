/*
 * Shows one page of profit orders in a pull-to-refresh list and forwards the response's shop
 * summary to the header. The base adapter is given the url and params. This class inflates rows,
 * builds an OrderViewHolder, binds a ToDayProfitBean to it and parses the server JSON.
 * parseResponse sets the list data and, when an ExtraData object is present, builds one
 * GoodsHomeBean and passes it to ToDayProfitActivity.notifyHeader, so the adapter's context must
 * be that activity. listType picks between settlement texts (1 or 3) and pending-order texts for
 * the status, cash and type views.
 */
package com.mz.merchant.main.profit;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TodayProfitAdapter extends PullToRefreshAdapter {

	/**
	 * 1 or 3 selects the settlement texts in fillViewHolder; every other value selects the
	 * pending-order texts.
	 */
	private int listType;

	private ImageOptions imageOptions;

	private ImageLoader imageLoader;

	public TodayProfitAdapter(Context activity,
			PullToRefreshSwipeListView listView, String url, RequestParams params, int listType) {
		super(activity, listView, url, params);
		this.listType = listType;
		this.imageLoader = ImageLoader.getInstance(activity);
		this.imageOptions = BitmapHelper.buildOptionsForStyle(3026);
	}

	@Override
	protected View createItemView(int position) {

		return LayoutInflater.from(context).inflate(R.layout.layout_today_profit_item, null);
	}

	protected OrderViewHolder buildViewHolder(View cellView) {
		OrderViewHolder viewHolder = new OrderViewHolder();
		viewHolder.orderId = (TextView) cellView.findViewById(R.id.order_id);
		viewHolder.sendStatus = (TextView) cellView
				.findViewById(R.id.send_statue);
		viewHolder.productIcon = (ImageView) cellView
				.findViewById(R.id.product_icon);
		viewHolder.productName = (TextView) cellView
				.findViewById(R.id.product_name);
		viewHolder.spec = (TextView) cellView
				.findViewById(R.id.spec);
		viewHolder.num = (TextView) cellView
				.findViewById(R.id.num);
		viewHolder.price = (TextView) cellView
				.findViewById(R.id.price);
		viewHolder.postPrice = (TextView) cellView
				.findViewById(R.id.post_price);
		viewHolder.cash = (TextView) cellView
				.findViewById(R.id.cash);
		viewHolder.type = (TextView) cellView
				.findViewById(R.id.type);
		viewHolder.productLayout = (LinearLayout) cellView
				.findViewById(R.id.product_ly);
		viewHolder.silverLabel = (TextView) cellView.findViewById(R.id.is_silver);
		return viewHolder;
	}

	protected void fillViewHolder(OrderViewHolder viewHolder,
								  final ToDayProfitBean bean, int position) {

		// For types 1 and 3, status 501 and 502 each pick a receipt string; other statuses set no
		// status text here, and no text colour is set in this branch.
		if (listType == 1 || listType == 3) {
			if (bean.Status == 501) {
				viewHolder.sendStatus.setText(ResourceUtil
						.getString(R.string.user_confirm_receive));
			} else if (bean.Status == 502) {
				viewHolder.sendStatus.setText(ResourceUtil
						.getString(R.string.system_receive));
			}
			viewHolder.cash.setText(PriceFormatter
					.formatAmount(bean.MerchantCashAmount));
			viewHolder.type.setText(ResourceUtil
					.getString(R.string.settlement_cash));
		} else {
			// Both bounds are exclusive. Status 250 shows the waiting-post text in red, while 200
			// or 300 falls through to the waiting-receive text in blue.
			if (bean.Status > 200
					&& bean.Status < 300) {
				viewHolder.sendStatus.setText(ResourceUtil
						.getString(R.string.waiting_post));
				viewHolder.sendStatus.setTextColor(ResourceUtil
						.getColor(R.color.red_font));
			} else {
				viewHolder.sendStatus.setText(ResourceUtil
						.getString(R.string.waiting_receive));
				viewHolder.sendStatus.setTextColor(ResourceUtil
						.getColor(R.color.merchant_blue_txt));
			}
            viewHolder.cash.setText(PriceFormatter
					.formatAmount(bean.MerchantCashAmount));
			viewHolder.type.setText(ResourceUtil
					.getString(R.string.total_cash));
		}
		
		viewHolder.orderId.setText(Html.fromHtml(ResourceUtil.getString(
				R.string.order_code, bean.OrderCode)));
		
		imageLoader.displayImage(bean.PictureUrl,
				viewHolder.productIcon, imageOptions);
		viewHolder.productName.setText(bean.ProductName);

		if(!TextUtils.isEmpty(bean.ProductSpec)) {

			viewHolder.spec.setText(ResourceUtil.getString(R.string.product_spec, bean.ProductSpec));
			viewHolder.spec.setVisibility(View.VISIBLE);
		}else {

			viewHolder.spec.setVisibility(View.GONE);
		}
		viewHolder.num.setText(ResourceUtil.getString(R.string.product_count, bean.TransQty));
		// The price text depends on which amounts are non-zero. Example: CashAmount 12.5 with
		// SilverAmount 300 shows formatCash(12.5) + "+" + format(300, 0, false), with the silver
		// label shown. With both amounts zero the first branch runs and shows a silver amount of
		// 0, with the label visible.
		if (bean.CashAmount == 0) {
			viewHolder.price.setText(PriceFormatter.format(bean.SilverAmount,0,false));
			viewHolder.silverLabel.setVisibility(View.VISIBLE);
		}else {
			if (bean.SilverAmount == 0) {
				viewHolder.price.setText(PriceFormatter.formatCash(bean.CashAmount));
				viewHolder.silverLabel.setVisibility(View.GONE);
			}else{
				viewHolder.price.setText(PriceFormatter.formatCash(bean.CashAmount) + "+" + PriceFormatter.format(bean.SilverAmount,0,false));
				viewHolder.silverLabel.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.postPrice.setText(PriceFormatter.formatCash(bean.Postage));

		
		// bean is final so the listener captures this row's own bean. Each bind replaces the
		// listener, so a recycled row opens the order it now shows.
		viewHolder.productLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// OrderType 1 opens the mail order detail with only the order code. Any other type
				// opens the city order detail, which also receives the shop id.
				if (bean.OrderType == 1) {
					Intent intent = new Intent(context,
							MailDetailActivity.class);
					intent.putExtra("orderCode", bean.OrderCode);
					context.startActivity(intent);

				}else {
					Intent intent = new Intent(context, CityDetailActivity.class);
					intent.putExtra("orderCode", bean.OrderCode);
					intent.putExtra("shopId", bean.ShopId);
					context.startActivity(intent);
				}
			}
		});
	}

	class OrderViewHolder {
		TextView orderId;
		TextView sendStatus;
		ImageView productIcon;
		TextView productName;
		TextView spec;
		TextView num;
		TextView price;
		TextView postPrice;
		TextView cash;
		TextView type;
		LinearLayout productLayout;
		TextView silverLabel;
	}

	@Override
	protected void parseResponse(String json) {
		try {
			// Gson maps PageData into ToDayProfitBean items; a null result clears the list through
			// setData(null).
			PageBean<ToDayProfitBean> pageBean = new Gson().fromJson(
					json,
					new TypeToken<PageBean<ToDayProfitBean>>() {
					}.getType());
			if (null != pageBean) {

				setData(pageBean.PageData);

				// 解析头部店铺数据
				JSONObject jsObj = new JSONObject(json);
				if (null != jsObj) {

					// The same JSON is read again with org.json only for ExtraData. For missing
					// keys, optString gives an empty string, optDouble gives NaN and optLong gives
					// 0, so a partial header still produces a bean.
					JSONObject eDataObj = jsObj.optJSONObject("ExtraData");
					if (null != eDataObj) {

						GoodsHomeBean bean = new GoodsHomeBean();

						bean.ShopName = eDataObj.optString("ShopName");
						bean.ShopTotal = eDataObj.optDouble("ShopTotal");
						bean.ShopLogoUrl = eDataObj.optString("ShopLogoUrl");
						bean.ShopId = eDataObj.optLong("ShopId");

						// The header bean is wrapped in a one-element list, the same shape
						// ShopAdapter.updateShops takes.
						List<GoodsHomeBean> noticeList = new ArrayList<>();
						noticeList.add(bean);

						// Any other context type makes this cast throw, which the catch below
						// absorbs after setData has already run.
						if (null != context)
							((ToDayProfitActivity) context).notifyHeader(noticeList);
					}

				}

			} else {

				setData(null);
			}
		} catch (Exception e) {
			// Any parse failure is only printed; if Gson throws, setData is not called at all.
			e.printStackTrace();
		}
	}

	@Override
	protected void bindItem(Object holder, Object bean, int position) {

		fillViewHolder((OrderViewHolder) holder, (ToDayProfitBean) bean, position);
	}


	@Override
	protected Object getViewHolder(View cellView) {

		return buildViewHolder(cellView);
	}
}
