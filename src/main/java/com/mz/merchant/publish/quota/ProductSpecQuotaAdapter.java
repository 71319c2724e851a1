/*
 * Binds one editable row per product spec for assigning advert quota quantities, showing price,
 * stock and optionally a description. Typing a quantity runs updateQuota, which redraws the row's
 * activation quota and deep play count and keeps selectedSpecs in step. selectedSpecs is a list
 * shared with the hosting AdvertProductActivity. A zero quantity drops the spec's entry, while a
 * positive one updates or appends it and hands the list back to the activity. Rows are refilled
 * from selectedSpecs each time they are bound, so quantities survive scrolling.
 */
package com.mz.merchant.publish.quota;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.PlusReduceEditView;

import java.util.List;

/**
 * 商品规格设置额度适配器
 * 
 * */
public class ProductSpecQuotaAdapter extends BaseAdapter {
	private Context context; //上下文
	private List<ProductSpecListBean> productSpecs; //商品规格列表
	private double cashRate; //现金比例
	private int descMode; //描述模式，1=显示，其他=隐藏
	private double ratio; //比例
	private long quotaId; //额度id
	/**
	 * Same object as context, cast in the constructor, so the context must be an
	 * AdvertProductActivity.
	 */
	private AdvertProductActivity activity;
	private List<ProductSpecListBean> selectedSpecs; //选中的已保存的商品规格的列表
	/**
	 * Upper bound applied to every row's quantity editor.
	 */
	private int maxQuantity = 1000;
	/**
	 * 
	 * 创建一个新的实例 ProductSpecQuotaAdapter.
	 * @param context
	 * @param productSpecs
	 */
	public ProductSpecQuotaAdapter(Context context,
			List<ProductSpecListBean> productSpecs, double cashRate, int descMode, double ratio, long quotaId, List<ProductSpecListBean> selectedSpecs) {
		super();
		this.context = context;
		this.productSpecs = productSpecs;
		this.cashRate = cashRate;
		this.descMode = descMode;
		this.ratio = ratio;
		this.quotaId = quotaId;
		this.activity = (AdvertProductActivity) this.context;
		this.selectedSpecs = selectedSpecs;
	}

	@Override
	public int getCount() {
		return productSpecs.size();
	}

	@Override
	public Object getItem(int position) {
		if (productSpecs != null) {
			return productSpecs.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (true) { // 始终重新创建视图，不复用convertView
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_advert_product_quota_item, null);
			holder = new ViewHolder();
			holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
			holder.quotaEditor = (PlusReduceEditView) convertView.findViewById(R.id.buddle_dollar_item_edit);
			holder.activationQuota = (TextView) convertView.findViewById(R.id.activation_quota);
			holder.stockView = (TextView) convertView.findViewById(R.id.stock);
			holder.describeView = (TextView) convertView.findViewById(R.id.describe);
			holder.deepPlayCount = (TextView) convertView.findViewById(R.id.deep_play_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The editor accepts 0 to maxQuantity, that is 1000 units.
		holder.quotaEditor.setValueMax(maxQuantity);
		holder.quotaEditor.setValueMin(0);
		holder.quotaEditor.setTextWatcher(null);
		
		if (descMode == 1) {
			holder.describeView.setVisibility(View.VISIBLE);
			holder.describeView.setText(ResourceUtil.getString(R.string.describe, productSpecs.get(position).Desc));
		} else {
			holder.describeView.setVisibility(View.GONE);
		}

		
		// A cashRate of exactly 0 shows only SilverPrice with no decimals. Any other rate puts the
		// formatted CashPrice first, joined to it by a plus sign.
		if (cashRate == 0) {
			// 纯余额支付
			holder.productPrice.setText(PriceFormatter.format(productSpecs.get(position).SilverPrice,0, false));
		} else {
			// 有现金支付
			holder.productPrice.setText(PriceFormatter.formatCash(productSpecs.get(position).CashPrice) + "+" + PriceFormatter.format(productSpecs.get(position).SilverPrice,0, false));
		}

		holder.stockView.setText(ResourceUtil.getString(R.string.stock, productSpecs.get(position).StoreQty));
		
		// The final copy lets the anonymous watcher reach this row's views.
		final ViewHolder holderRef = holder;
		holder.quotaEditor.setTextWatcher(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Empty text is ignored, so clearing the field leaves the previous quota and
				// selection untouched; any other text is parsed as an int quantity.
				if (!TextUtils.isEmpty(str)) {
					int quantity = Integer.valueOf(str);
					updateQuota(productSpecs.get(position), holderRef.quotaEditor, holderRef.activationQuota, holderRef.deepPlayCount, quantity);
				}
			}
		});
		// A row inflated again shows the quantity already chosen for its spec.
		for (ProductSpecListBean item : selectedSpecs) {
			// Matching is by ProductSpecId through TextUtils.equals, the same key updateQuota
			// uses.
			if (TextUtils.equals(productSpecs.get(position).ProductSpecId, item.ProductSpecId)) {
				holder.quotaEditor.setEditText(item.Differ);
				break;
			}
		}
		
		return convertView;
	}
	
	private void updateQuota(ProductSpecListBean specBean, PlusReduceEditView quotaEditor, TextView activationQuota, TextView deepPlayCount, int quantity) {
		boolean isFind = false;
		// Activation quota is quantity times SilverPrice divided by 100, rounded up, and deep play
		// count is five times that. For example, quantity 3 at SilverPrice 250 gives 7.5, shown as
		// 8, and 40.
		activationQuota.setText(PriceFormatter.format(Math.ceil(quantity * specBean.SilverPrice/100.0 ), 0, false));
		deepPlayCount.setText(PriceFormatter.format(Math.ceil(quantity * specBean.SilverPrice/100.0 ) * 5, 0, false));
		// On zero the matching entry, if any, is removed from selectedSpecs; setProductSpecList is
		// called only from the positive branch.
		if (quantity == 0) {
			if (selectedSpecs != null && selectedSpecs.size() > 0) {
				ProductSpecListBean tempBean = null;
				for (ProductSpecListBean item : selectedSpecs) {
					if (TextUtils.equals(specBean.ProductSpecId, item.ProductSpecId)) {
						tempBean = item;
						break;
					}
				}
				if (tempBean != null) {
					selectedSpecs.remove(tempBean);
				}
			}
		} else {
			if (selectedSpecs != null && selectedSpecs.size() > 0) {
				// An existing entry keeps its identity and only its Differ changes.
				for (ProductSpecListBean item : selectedSpecs) {
					if (TextUtils.equals(specBean.ProductSpecId, item.ProductSpecId)) {
						item.Differ = quantity;
						isFind = true;
						break;
					}
				}
			}
			
			// A spec not yet selected is added as a new bean carrying only ProductSpecId,
			// SilverPrice and Differ.
			if (isFind == false && quantity > 0) {
				ProductSpecListBean itemBean = new ProductSpecListBean();
				itemBean.ProductSpecId = specBean.ProductSpecId;
				itemBean.SilverPrice = specBean.SilverPrice;
				itemBean.Differ = quantity;
				selectedSpecs.add(itemBean);
			}
			((AdvertProductActivity) context).setProductSpecList(selectedSpecs);
		}	
	}
	
	class ViewHolder {
		TextView productPrice; // 商品规格价格
		TextView activationQuota; // 活动额度
		TextView deepPlayCount; // 深度玩法数量
		PlusReduceEditView quotaEditor; // 商品规格额度编辑器
		TextView stockView; // 库存量
		TextView describeView; //描述
	}

}
