/*
 * Binds advertised products to list rows and opens a per-product quota dialog. Each row shows the
 * product image, its name, stock summed over all specs, creation time and a price that mixes cash
 * and silver. The row's activation button opens a bottom dialog whose list is driven by
 * ProductSpecQuotaAdapter. Its save button hands the dialog and the product code to the host
 * activity's UpdateProductStock. The context must be an AdvertProductActivity, since the
 * constructor casts it.
 */
package com.mz.merchant.publish.quota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class AdvertProductAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's own list, so updateProducts clears and
	 * refills that same list object.
	 */
	private List<AdvertProductBean> mProducts = new ArrayList<AdvertProductBean>();
	private Context mContext;
	private ImageLoader mImageLoader;
	private ImageOptions mImageOptions;
	/**
	 * Shown in the dialog tip and passed to the spec adapter; only the constructor and
	 * updateProducts set it.
	 */
	private double mBalance;
	private AdvertProductActivity mActivity;
	public AdvertProductAdapter(Context context, List<AdvertProductBean> products, double balance){
		mContext = context;
		mImageLoader = ImageLoader.getInstance(context);
		mImageOptions = BitmapHelper.buildOptionsForStyle(3027);
		mBalance = balance;
		// Throws ClassCastException if the adapter is built with any other kind of context.
		mActivity = ((AdvertProductActivity)mContext);
		mProducts = products;
	}
	public AdvertProductBean getProduct(int position){
		return mProducts.get(position);
	}
	/**
	 * Refills the held list in place and swaps the balance; rows show the new data once the list
	 * rebinds them.
	 */
	public void updateProducts(List<AdvertProductBean> products, double balance){
		mProducts.clear();
		mProducts.addAll(products);
		mBalance = balance;
	}
	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int i) {
		return getProduct(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// Inflates a row and looks up its children only when there is no row to reuse; a recycled
		// row reads the holder stored in its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_advert_product_item, null);
			holder.mIcon = (ImageView) view.findViewById(R.id.product_icon);
			holder.mName = (TextView) view.findViewById(R.id.product_name);
			holder.mStockTotal = (TextView) view.findViewById(R.id.stock_total);
			holder.mTime = (TextView) view.findViewById(R.id.time);
			holder.mPrice = (TextView) view.findViewById(R.id.price);
			holder.mActivationButton = (Button) view.findViewById(R.id.activation_quota);
			holder.mSilver = (TextView) view.findViewById(R.id.silver);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		mImageLoader.displayImage(mProducts.get(position).PictureUrl, holder.mIcon, mImageOptions);
		holder.mName.setText(mProducts.get(position).ProductName);
		// The stock shown is the sum of StoreQty over every spec, e.g. specs holding 3 and 5 show
		// 8.
		int allStack = 0;
		int size = mProducts.get(position).ProductSpecList.size();
		for (int i = 0; i < size; i++) {
			allStack += mProducts.get(position).ProductSpecList.get(i).StoreQty;
		}
		holder.mStockTotal.setText(String.valueOf(allStack));
		holder.mTime.setText(DateFormatter.format(mProducts.get(position).CreateTime, "yyyy-MM-dd HH:mm"));
		// There are three price forms. With no silver, cash is shown with two decimals and the
		// silver label is hidden. With silver but no cash, silver is shown with no decimals. With
		// both, the text is cash, then "+", then silver, e.g. cash 12.5 and silver 300 give the
		// money_balance text for 12.50 followed by "+300".
		if(mProducts.get(position).MinSilverPrice <= 0){
			holder.mPrice.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(mProducts.get(position).MinCashPrice, 2, false)));
			holder.mSilver.setVisibility(View.GONE);
		}else{
			if(mProducts.get(position).MinCashPrice <= 0){
				holder.mPrice.setText(PriceFormatter.format(mProducts.get(position).MinSilverPrice, 0, false));
				holder.mSilver.setVisibility(View.VISIBLE);
			}else{
				holder.mPrice.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(mProducts.get(position).MinCashPrice, 2, false)) + "+" + PriceFormatter.format(mProducts.get(position).MinSilverPrice, 0, false));
				holder.mSilver.setVisibility(View.VISIBLE);
			}
		}
		// Set on every bind because rows are recycled; the listener captures this call's position.
		holder.mActivationButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The product code goes into the dialog's second parameter and on to
				// UpdateProductStock.
				showUpdateStockDialog(position, mProducts.get(position).ProductCode);
			}
		});
		return view;
	}
	class ViewHolder {
		ImageView mIcon;
		TextView mName;
		TextView mStockTotal;
		TextView mTime;
		TextView mPrice;
		Button mActivationButton;
		TextView mSilver;
	}
	private List<ProductSpecListBean>mSpecList;
	private void showUpdateStockDialog(final int position, final long stock) {
		// A fresh list is made for each dialog and handed to the spec adapter along with the
		// product's specs.
		mSpecList = new ArrayList<ProductSpecListBean>();
		int height = mContext.getResources().getDisplayMetrics().heightPixels;
		final View view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_activation_quota, null);
		ListView listView = (ListView) view.findViewById(R.id.pop_window_activation_quota);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setText(ResourceUtil.getString(R.string.tip_add_product, PriceFormatter.format(mBalance, 0, false)));
		// With one spec or none, the panel keeps its content height. With more specs, or a null
		// spec list, it is capped at half the screen height, e.g. 960 on a display 1920 pixels
		// tall.
		if (mProducts.get(position).ProductSpecList != null && mProducts.get(position).ProductSpecList.size() <= 1) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 2));
		}
		listView.setAdapter(new ProductSpecQuotaAdapter(mContext,mProducts.get(position).ProductSpecList,mProducts.get(position).MinCashPrice,mProducts.get(position).ShopType,mBalance,mProducts.get(position).ProductCode,mSpecList));
		final BottomDialog dialog = new BottomDialog(view);
		dialog.setTitle("");
		dialog.setOkText(R.string.save);
		dialog.setOkListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog itself is passed along and is not dismissed here on save.
				mActivity.UpdateProductStock(dialog, stock);
			}
		});
		// 取消
		dialog.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
