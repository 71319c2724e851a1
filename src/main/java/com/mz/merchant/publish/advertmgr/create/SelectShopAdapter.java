/*
 * Shows a pull-to-refresh list of shops and lets the user pick exactly one of them. It also marks
 * shops already chosen in the hosting AdvertSelectMerchantActivity. parseResponse decodes a
 * PageBean, markSelectedShops merges in the selection state, and setData hands the list to the
 * base adapter, whose binding goes through getViewHolder and bindItem to bindShop. In read-only
 * mode the fetched page is replaced by the already-selected shops and paging is disabled.
 * checkedPosition and each ShopInfoBean's isChecked flag together track the single selection.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/***
 * 选择商家的列表适配器
 * 
 */
public class SelectShopAdapter extends PullToRefreshAdapter<ShopInfoBean, Object> {

	private ImageLoader imageLoader;

	private boolean readOnly;
	private AdvertLoadListener loadListener;
	private PullToRefreshSwipeListView listView;

	/***
	 * 商家选择的点击监听器
	 */
	public interface ShopSelectListener {
		/***
		 * 商家选中时触发事件
		 * 
		 * @param info
		 * @return
		 */
		boolean onShopSelected(ShopInfoBean info);
	}

	private ImageOptions logoOptions = BitmapHelper.buildOptionsForStyle(3028);
	private ShopSelectListener selectListener;
	/**
	 * Position last reported as selected; -1 means none yet, so the first tick always triggers a
	 * redraw.
	 */
	private int checkedPosition = -1;

	public SelectShopAdapter(Context context,
			PullToRefreshSwipeListView listView, String url, RequestParams params,
			AdvertLoadListener loadListener, boolean readOnly,
			ShopSelectListener selectedListener) {
		super(context, listView, url, params);
		imageLoader = ImageLoader.getInstance(context);
		this.loadListener = loadListener;
		this.readOnly = readOnly;
		this.selectListener = selectedListener;
		this.listView = listView;
	}

	/***
	 * 将已经选中的商家标记为选中
	 * 
	 * @param data
	 */
	private List<ShopInfoBean> markSelectedShops(List<ShopInfoBean> data) {
		// Requires the adapter's context to be an AdvertSelectMerchantActivity; any other context
		// fails this cast.
		List<ShopInfoBean> selectedMechants = ((AdvertSelectMerchantActivity) context)
				.getSelectedMechants();
		// Read-only mode ignores the fetched page and shows only the shops already chosen.
		if (readOnly) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);// 停用下拉、上拉
			data = selectedMechants;
		}
		if (data != null && !data.isEmpty() && selectedMechants != null
				&& !selectedMechants.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				ShopInfoBean newShop = data.get(i);
				if (newShop != null) {
					for (int j = 0; j < selectedMechants.size(); j++) {
						// A shop is ticked when its ShopId equals that of any selected shop; the
						// inner loop stops at the first match.
						if (newShop.ShopId == selectedMechants.get(j).ShopId) {
							newShop.isChecked = true;
							break;
						}
					}
					if (newShop.isChecked) {
						data.set(i, newShop);
					}
				}
			}
		}

		return data;
	}

	public class ShopViewHolder {
		public View itemView;
		// logo
		public RoundedImageView logoImage;
		// 店名
		public TextView nameText;
		// 销售量
		public TextView salesText;
		// 粉丝量
		public TextView fansText;
		// 复选框
		public CheckBox checkBox;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(context).inflate(
				R.layout.activity_advert_select_shop_item, null);
	}

	protected ShopViewHolder createHolder(View convertView) {
		ShopViewHolder holder = new ShopViewHolder();
		holder.itemView = convertView;
		holder.logoImage = (RoundedImageView) convertView
				.findViewById(R.id.riv_image);
		holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
		holder.salesText = (TextView) convertView.findViewById(R.id.salesNum);
		holder.fansText = (TextView) convertView.findViewById(R.id.fans);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
		return holder;
	}

	@Override
	protected void onLoadFinish() {
		// Tells the listener each time a load finishes, after the base class has done its own
		// handling.
		super.onLoadFinish();
		if (loadListener != null) {
			loadListener.onAction();
		}
	}

	protected void bindShop(final ShopViewHolder holder,
			final ShopInfoBean shopInfo, final int position) {
		imageLoader.displayImage(shopInfo.LogoUrl, holder.logoImage, logoOptions);

		holder.nameText.setText(shopInfo.ShopName);
		holder.salesText.setText(ResourceUtil.getString(R.string.sales) + ":"
				+ PriceFormatter.formatCount(shopInfo.SaleQty));
		holder.fansText.setText(ResourceUtil.getString(R.string.focus_merchant) + ":"
				+ PriceFormatter.formatCount(shopInfo.FollowerCount));

		// The listener is detached before setChecked, so that restoring the state of a recycled
		// row does not fire the listener left from its previous binding.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (shopInfo.isChecked) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking selects this position alone and reports it, and redraws the list
						// only when the selection moved, so the previously ticked row shows
						// unticked; selectListener must not be null here.
						if (isChecked) {
							selectOnly(position);
							ShopInfoBean shop = dataList
									.get(position);
							selectListener.onShopSelected(shop);
							if (checkedPosition != position) {
								notifyDataSetChanged();
								checkedPosition = position;
							}
						} else {
							// Unticking is undone at once, so the box behaves like a radio button:
							// a selection can only be replaced, never cleared.
							buttonView.setChecked(true);
						}
					}
				});

		// Read-only rows get the disabled icon and no click handler; otherwise a tap anywhere on
		// the row toggles the box, which runs the listener above.
		if (readOnly) {
			holder.checkBox
					.setButtonDrawable(R.drawable.paytype_item_icon_enable);
			holder.itemView.setEnabled(false);
			holder.itemView.setOnClickListener(null);
		} else {
			holder.checkBox.setButtonDrawable(R.drawable.trends_add_rb_selector);
			holder.itemView.setEnabled(true);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
				}
			});
		}

	}

	@Override
	protected void bindItem(Object holder, ShopInfoBean data,
			int position) {
		bindShop((ShopViewHolder) holder, data, position);
	}

	@Override
	protected void parseResponse(String response) {
		// A parse failure is logged and leaves data null, which markSelectedShops and setData then
		// receive as it is.
		List<ShopInfoBean> data = null;
		try {
			PageBean<ShopInfoBean> bean = new Gson().fromJson(
					response, new TypeToken<PageBean<ShopInfoBean>>() {
					}.getType());
			if (bean != null) {
				data = bean.PageData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		data = markSelectedShops(data);

		setData(data);
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return createHolder(convertView);
	}

	/***
	 * 单选
	 * 
	 * @param position
	 */
	private void selectOnly(int position) {
		// Sets isChecked on every item so that only the given position is true, e.g. position 2 in
		// a list of 4 gives false, false, true, false.
		if (dataList != null) {

			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).isChecked = (i == position);
			}
		}

	}

	@Override
	public void refresh() {
		super.refresh();
	}

}
