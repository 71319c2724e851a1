/*
 * List adapter for product rows in an advert template. Each row shows an image, the name, a
 * struck-through unit price, an exchange count, and a price text that depends on ProductCategory.
 * getView reuses rows through a ViewHolder kept in the view tag and delegates filling to
 * bindGoodsView. When clickable, rows get a pressed-state background and call onItemClick, which
 * does nothing here and is meant for subclasses.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;

public class ProductGoodsAdapter extends BaseAdapter {

	private boolean showDivider = true;
	private Context context;
	private ArrayList<PrdouctListBean> items;

	private ImageLoader imageLoader;

	private ImageOptions imageOptions;

	private boolean clickable = true;

	public ProductGoodsAdapter(Context context, ArrayList<PrdouctListBean> items, boolean clickable) {
		this.items = items;
		this.imageOptions = BitmapHelper.buildOptionsForStyle(3005);
		this.imageLoader = ImageLoader.getInstance(context);
		this.context = context;
		this.clickable = clickable;
	}

	/**
	 * Empty hook for subclasses, called with the row position and bean only when clickable is
	 * true.
	 */
	protected void onItemClick(int position, PrdouctListBean item) {
	}

	protected void bindGoodsView(final ViewHolder holder, final PrdouctListBean item, final int position) {

		imageLoader.displayImage(item.ProductPicUrl, holder.logo, imageOptions);
		holder.name.setText(item.ProductName + "");
		holder.value.setText(PriceFormatter.format(item.UnitPrice));
		// Strike-through is added to the existing paint flags rather than replacing them.
		holder.value.getPaint().setFlags(holder.value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.exchangeCount.setText(Html.fromHtml(ResourceUtil.getString(R.string.advert_has_exchange_goods, item.ExchangeCount)));
		// The layout's original title text is cached in the view's tag on first bind. A recycled
		// row that earlier showed the market-price title is therefore restored before the category
		// branches run.
		if (holder.valueTitle.getTag() == null) {
			holder.valueTitle.setTag(holder.valueTitle.getText());
		}
		holder.valueTitle.setText((CharSequence) holder.valueTitle.getTag());
		holder.exchangeCount.setVisibility(View.VISIBLE);
		// Category 1 shows whole silver only. Category 2 shows cash plus whole silver, where the
		// long cast drops any fraction, so 12.9 shows as 12. Any other category shows cash with a
		// market-price title and hides the exchange count.
		if (item.ProductCategory == 1) {
			holder.price.setText(((long) item.SilverPrice) + ResourceUtil.getString(R.string.silver));
			holder.flag.setVisibility(View.GONE);
		} else {
			holder.flag.setVisibility(View.VISIBLE);
			if (item.ProductCategory == 2) {
				holder.price.setText(PriceFormatter.format(item.CashPrice) + "+" + ((long) item.SilverPrice) + ResourceUtil.getString(R.string.silver));
			} else {
				holder.price.setText(PriceFormatter.format(item.CashPrice));
				holder.valueTitle.setText(ResourceUtil.getString(R.string.market_price));
				holder.value.setText(PriceFormatter.format(item.UnitPrice));
				holder.exchangeCount.setVisibility(View.GONE);
			}
		}
		// The flag ends hidden for every category, whatever the branches above set.
		holder.flag.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View conv, ViewGroup parent) {
		ViewHolder holder = null;
		if (conv == null) {
			holder = new ViewHolder();
			conv = LayoutInflater.from(this.context).inflate(R.layout.layout_template_advert_goods_item, null);
			holder.logo = (ImageView) conv.findViewById(R.id.advert_template_goods_logo);
			holder.flag = (ImageView) conv.findViewById(R.id.advert_template_goods_flag);
			holder.name = (TextView) conv.findViewById(R.id.advert_template_goods_name);
			holder.price = (TextView) conv.findViewById(R.id.advert_template_goods_price);
			holder.valueTitle = (TextView) conv.findViewById(R.id.advert_template_goods_value_title);
			holder.value = (TextView) conv.findViewById(R.id.advert_template_goods_value);
			holder.exchangeCount = (TextView) conv.findViewById(R.id.advert_template_goods_exchange_number);
			conv.setTag(holder);
		} else {
			holder = (ViewHolder) conv.getTag();
		}
		// getItem returns null only when items is null, but getCount is then 0, so getView is not
		// asked for rows.
		final PrdouctListBean item = (PrdouctListBean) getItem(position);
		bindGoodsView(holder, item, position);

		// clickable is fixed at construction, so every row takes the same branch; a new listener
		// is set on each bind so a recycled row reports its current position and bean.
		if (clickable) {
			conv.setBackgroundDrawable(ResourceUtil
					.getDrawable(R.drawable.white_grey_selector));
			conv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(position, item);
				}
			});
		}else{
			conv.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
		}

		return conv;
	}

	class ViewHolder {

		public ImageView logo;

		public ImageView flag;

		public TextView name;

		public TextView price;

		public TextView valueTitle;

		public TextView value;

		public TextView exchangeCount;

	}
}
