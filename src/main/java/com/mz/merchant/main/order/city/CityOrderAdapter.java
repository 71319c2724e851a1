/*
 * Drives a pull-to-refresh list of city orders. The base adapter fetches pages from the given URL,
 * and parseResponse turns each JSON page into MailListBean items. createItemView, getViewHolder
 * and bindItem then inflate, cache and fill each row. fillItemView maps the order's numeric status
 * to a label, a colour and the action buttons, and wires the delete button to a confirmation
 * dialog and a delete request, the second button to the comment page and the row itself to the
 * order detail page. After a successful delete the adapter asks a hosting CityActivity to recount
 * orders and reloads the list.
 */
package com.mz.merchant.main.order.city;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.order.mail.LookCommentActivity;
import com.mz.merchant.main.order.mail.MailListBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;

import org.json.JSONObject;

/**
 * 订单列表适配器
 */
public class CityOrderAdapter extends PullToRefreshAdapter {
	/**
	 * Used by every method for inflating rows, showing dialogs, posting requests and starting
	 * activities; several methods cast it to BaseActivity, so a host of any other type makes those
	 * casts throw ClassCastException.
	 */
	private final Context mContext = context;

	/**
	 * Caches a row's child views, filled once by createViewHolder, so binding a recycled row needs
	 * no findViewById lookups.
	 */
	public class OrderViewHolder {
		TextView statusText, codeText, productNameText, productSpecText,
				productPriceText, postageText, totalText, productNumText;
		ImageView productImage;
		LinearLayout buttonLayout, rootLayout;
		View divider;
		Button button1, button2;
		public TextView barterNumText;
		public View barterLine;
	}

	/**
	 * Hands the list view, the list URL and its request parameters straight to the base adapter,
	 * which does the loading and paging.
	 */
	public CityOrderAdapter(Context context,
                            PullToRefreshSwipeListView listView, String url,
                            RequestParams p) {
		super(context, listView, url, p);

	}

	/**
	 * 绑定删除订单事件
	 */

	private void bindDeleteListener(OrderViewHolder holder,
			final MailListBean bean) {
		// Setting the listener on every bind replaces the one left by the row's previous order, so
		// a click always acts on the bean now shown.
		holder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDeleteOrder(bean);
			}
		});
	}

	/**
	 * 控制操作按钮区域是否显示
	 */
	private void showActionButtons(OrderViewHolder holder, boolean isComment) {
		// Only the visible branch touches the buttons, because statuses 504 to 506 hide button2
		// directly and a recycled row reused for status 501 must show it again; the hidden branch
		// relies on the whole layout being gone.
		if (isComment) {
			holder.buttonLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.VISIBLE);
		} else {
			holder.buttonLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到评论页面
	 */

	private void openCommentPage(MailListBean bean) {
		Intent intent = new Intent(mContext, LookCommentActivity.class);
		// Only the first product's code is passed; an order with no products opens the comment
		// page without that extra.
		if (bean != null && bean.Products != null && bean.Products.size() > 0) {
			intent.putExtra("productCode", bean.Products.get(0).ProductCode);
		}
		((BaseActivity) mContext).startActivityForResult(intent, 1110);
	}

	/**
	 * 绑定评论事件
	 */

	private void bindCommentListener(OrderViewHolder holder,
			final MailListBean bean) {
		holder.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentPage(bean);
			}
		});
	}

	/**
	 * 确认删除订单
	 */
	private void confirmDeleteOrder(final MailListBean bean) {
		// Deleting takes two steps: the positive button dismisses the dialog and only then sends
		// the request, while cancel just dismisses it.
		final CommonDialog dialog = new CommonDialog(mContext,
				ResourceUtil.getString(R.string.confirm_delete_order), 0);
		dialog.setNegativeButton(R.string.cancel,
				new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
					}

				});
		dialog.setPositiveButton(R.string.sure,
				new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
						deleteOrder(bean);
					}
				});
		dialog.show();
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(final MailListBean bean) {
		RequestParams p = new RequestParams();
		p.put("OrderCode", bean.OrderCode);
		// OrderType is always sent as 2 together with the order code; it is not read from the
		// bean.
		p.put("OrderType", 2);

		// The tag returned by post is passed to showProgress so the progress indicator belongs to
		// this request; both callbacks close it before acting.
		String tag = HttpClient.getInstance(mContext).post(
				ApiUrls.DELETE_ORDER_URL, p, new ResponseCallback<JSONObject>(
						mContext) {
					@Override
					public void onFailure(int statusCode, String error_msg) {
						((BaseActivity) mContext).closeProgress();
						ToastUtil.show(mContext,
								ShareApi.extractErrorMessage(error_msg));
					}

					@Override
					public void onSuccess(JSONObject response) {
						((BaseActivity) mContext).closeProgress();
						// Only a CityActivity host is asked to refresh its order counts; any other
						// host just gets the list reload.
						if (mContext instanceof CityActivity) {
							((CityActivity) mContext).getCityCount();
						} // 更新数量信息
						refresh();// 刷新列表
					}
				});
		((BaseActivity) mContext).showProgress(tag, false);
	}

	@Override
	protected View createItemView(int position) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.mail_list_item, null);
		return convertView;
	}

	@Override
	protected Object getViewHolder(View v) {
		return createViewHolder(v);
	}

	@Override
	protected void bindItem(Object vh, Object bean, int position) {
		fillItemView((OrderViewHolder) vh, (MailListBean) bean, position);
	}

	@Override
	protected void parseResponse(String responseString) {
		// A parse error or a null result clears the list through setData(null) instead of
		// throwing.
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic argument, so Gson builds
			// MailListBean items in PageData instead of untyped maps.
			PageBean<MailListBean> jsonBean = gson.fromJson(responseString,
					new TypeToken<PageBean<MailListBean>>() {
					}.getType());
			if (jsonBean != null) {
				setData(jsonBean.PageData);
			} else {
				setData(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	/**
	 * 填充条目数据
	 */
	protected void fillItemView(OrderViewHolder vh, final MailListBean bean,
			int position) {
		// Appending an empty string turns the order code into text for the HTML template, which
		// Html.fromHtml then renders.
		vh.codeText.setText(Html.fromHtml(String.format(
				ResourceUtil.getString(R.string.order_code), bean.OrderCode
						+ "")));
		// Rows without products still reset the image, quantity, name, spec and price; otherwise a
		// recycled row would keep the previous order's values.
		if (bean.Products == null || bean.Products.size() < 1) {
			ImageLoader.getInstance(mContext).displayImage(null, vh.productImage,
					BitmapHelper.buildOptionsForStyle(3005));
			vh.productNumText.setText("X 0");// 购买数量
			vh.productNameText.setText("");
			vh.productSpecText.setText("");
			vh.productPriceText.setText("");
		} else {
			// Only the first product is shown, even when the order holds several.
			ImageLoader.getInstance(mContext).displayImage(
					bean.Products.get(0).PictureUrl, vh.productImage,
					BitmapHelper.buildOptionsForStyle(3005));
			vh.productNumText.setText("X " + bean.Products.get(0).TransQty);
			if (TextUtils.isEmpty(bean.Products.get(0).ProductName)) {
				vh.productNameText.setText("");
			} else {
				vh.productNameText.setText(bean.Products.get(0).ProductName);
			}
			if (TextUtils.isEmpty(bean.Products.get(0).ProductSpec)) {
				vh.productSpecText.setVisibility(View.GONE);
			} else {
				vh.productSpecText.setVisibility(View.VISIBLE);
				vh.productSpecText.setText(Html.fromHtml(String.format(
						ResourceUtil.getString(R.string.product_spec),
						bean.Products.get(0).ProductSpec)));
			}

			// The silver price is cast to long, so any fractional part is dropped before
			// formatting.
			vh.productPriceText.setText(PriceFormatter.formatPrice(
					bean.Products.get(0).CashPrice,
					(long) bean.Products.get(0).SilverPrice));
		}
		String args = PriceFormatter.formatPrice(bean.CashAmount,
				(long) bean.SilverAmount);
		String str = ResourceUtil.getString(R.string.subtotal);
		str += args;
		// Only the amount is styled. For example, a 9-character subtotal label and a 6-character
		// amount give str a length of 15, so the span runs from 9 to 15 and gets size 15 and
		// colour #dc1243.
		vh.totalText.setText(SpanUtil.buildSpan(str, str.length() - args.length(), str.length(),
				15, "#dc1243"));
		// Postage is hidden for every city order, whatever the bean holds.
		vh.postageText.setVisibility(View.GONE);
		// The gift line and its divider are toggled together; the amount is formatted with two
		// decimals and the trade text is appended before it fills the template.
		if (bean.GiftBarter > 0) {
			vh.barterLine.setVisibility(View.VISIBLE);
			vh.barterNumText.setVisibility(View.VISIBLE);
			vh.barterNumText.setText(Html.fromHtml(String.format(ResourceUtil
					.getString(R.string.buy_send_barter_args), PriceFormatter
					.format(bean.GiftBarter, 2, false)+ResourceUtil.getString(R.string.trade))));
		} else {
			vh.barterLine.setVisibility(View.GONE);
			vh.barterNumText.setVisibility(View.GONE);
		}

		// Statuses 101 to 205 only set a label and colour and hide the buttons, 501 shows delete
		// and view comment, and 504 to 506 show delete only. Any other status leaves the label,
		// colour and buttons from the order the recycled row showed last.
		switch (bean.Status) {
		case 101:
			vh.statusText
					.setText(ResourceUtil.getString(R.string.waiting_pay));
			vh.statusText
					.setTextColor(ResourceUtil.getColor(R.color.orange_font));
			showActionButtons(vh, false);
			break;
		case 102:
			vh.statusText.setText(ResourceUtil
					.getString(R.string.pay_processing));
			vh.statusText
					.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
			showActionButtons(vh, false);
			break;
		case 103:
			vh.statusText.setText(ResourceUtil
					.getString(R.string.pay_exception));
			vh.statusText.setTextColor(ResourceUtil.getColor(R.color.red_font));
			showActionButtons(vh, false);
			break;
		case 201:
			vh.statusText.setText(ResourceUtil
					.getString(R.string.waiting_exchange));
			vh.statusText.setTextColor(ResourceUtil.getColor(R.color.blue_font));
			showActionButtons(vh, false);
			break;
		case 204:
			vh.statusText.setText(ResourceUtil
					.getString(R.string.refund_processing));
			vh.statusText
					.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
			showActionButtons(vh, false);
			break;
		case 205:
			vh.statusText
					.setText(ResourceUtil.getString(R.string.refund_failure));
			vh.statusText.setTextColor(ResourceUtil.getColor(R.color.red_font));
			showActionButtons(vh, false);
			break;
		case 501:
			vh.statusText
					.setText(ResourceUtil.getString(R.string.exchange_succeed));
			vh.statusText.setTextColor(ResourceUtil
					.getColor(R.color.guid_agree_des_text));
			showActionButtons(vh, true);
			vh.button1.setText(R.string.order_del);
			vh.button1.setBackgroundResource(R.drawable.white_bg_red_corner_selector);
			vh.button1.setTextColor(ResourceUtil.getColor(R.color.red_font));
			vh.button2.setText(R.string.see_evaluation);
			vh.button2.setBackgroundResource(R.drawable.white_bg_grey_corner_selector);
			vh.button2.setTextColor(ResourceUtil.getColor(R.color.common_black));
			break;
		case 504:
		case 505:
		case 506:
			if (bean.Status == 504) {// 已取消
				vh.statusText.setText(ResourceUtil
						.getString(R.string.undo_exchange));
				vh.statusText.setTextColor(ResourceUtil
						.getColor(R.color.guid_agree_des_text));
			} else if (bean.Status == 505) {// 系统取消
				vh.statusText.setText(ResourceUtil
						.getString(R.string.system_cancel));
				vh.statusText.setTextColor(ResourceUtil
						.getColor(R.color.guid_agree_des_text));
			} else {
				vh.statusText.setText(ResourceUtil
						.getString(R.string.refund_succeed));
				vh.statusText.setTextColor(ResourceUtil
						.getColor(R.color.guid_agree_des_text));
			}
			 vh.buttonLayout.setVisibility(View.VISIBLE);
			 vh.divider.setVisibility(View.VISIBLE);
			 vh.button1.setVisibility(View.VISIBLE);
			 // button2 is hidden directly here, which is why showActionButtons must set it visible
			 // again for status 501.
			 vh.button2.setVisibility(View.GONE);
			 vh.button1.setText(R.string.order_del);
			 vh.button1.setBackgroundResource(R.drawable.white_bg_red_corner_selector);
			 vh.button1.setTextColor(ResourceUtil.getColor(R.color.red_font));
			break;
		default:
			break;
		}
		// Listeners are bound for every status, even when the buttons are hidden; a hidden button
		// receives no clicks.
		bindDeleteListener(vh, bean);
		bindCommentListener(vh, bean);
		vh.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail page uses request code 1114 and the comment page uses 1110, so a
				// result handler can tell the two apart.
				Intent intent = new Intent(mContext, CityDetailActivity.class);
				intent.putExtra("orderCode", bean.OrderCode);
				((BaseActivity) mContext).startActivityForResult(intent, 1114);
			}
		});
	}

	/**
	 * 生成条目的viewHolder
	 */
	protected OrderViewHolder createViewHolder(View convertView) {
		// Looks up each child of mail_list_item once; an id missing from that layout leaves its
		// field null, and binding then throws NullPointerException.
		OrderViewHolder vh = new OrderViewHolder();
		vh.statusText = (TextView) convertView
				.findViewById(R.id.mail_list_status);
		vh.codeText = (TextView) convertView.findViewById(R.id.mail_list_code);
		vh.productImage = (ImageView) convertView
				.findViewById(R.id.mail_product_img);
		vh.productNameText = (TextView) convertView
				.findViewById(R.id.mail_product_name);
		vh.productSpecText = (TextView) convertView
				.findViewById(R.id.mail_product_spec);
		vh.productPriceText = (TextView) convertView
				.findViewById(R.id.mail_product_price);
		vh.productNumText = (TextView) convertView
				.findViewById(R.id.mail_product_num);
		vh.totalText = (TextView) convertView
				.findViewById(R.id.mail_list_price);
		vh.postageText = (TextView) convertView
				.findViewById(R.id.mail_list_postage);
		vh.divider = convertView.findViewById(R.id.mail_list_line);
		vh.buttonLayout = (LinearLayout) convertView
				.findViewById(R.id.mail_list_btn_layout);
		vh.button1 = (Button) convertView.findViewById(R.id.mail_list_btn1);
		vh.button2 = (Button) convertView.findViewById(R.id.mail_list_btn2);
		vh.rootLayout = (LinearLayout) convertView
				.findViewById(R.id.order_item_root);
		vh.barterLine = convertView.findViewById(R.id.order_barter_line);
		vh.barterNumText = (TextView) convertView
				.findViewById(R.id.order_send_barter_num);
		return vh;
	}
}
