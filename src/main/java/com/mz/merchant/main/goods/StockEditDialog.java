/*
 * Wraps a CommonDialog that lets the user change a goods stock count and checks that the quota the
 * new stock costs fits in the available quota. Callers set price, type, discountType,
 * availableQuota and the stock values through the setters, then call showDialog, which fills the
 * price and original-stock texts according to type. As the input changes, the text watcher
 * previews the cost from quotaCost. On OK the same quotaCost result is compared with
 * availableQuota, and the value either goes to the OnConfirmListener or the user is offered a
 * quota purchase, which casts the context to BaseActivity.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.quota.BuyAdvertQuotaActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.StringFormatter;
import com.mz.platform.widget.PlusReduceEditView;

public class StockEditDialog {
	private Context context;
	private CommonDialog dialog;
	private PlusReduceEditView stockInput;
	private TextView cancelButton;
	private TextView okButton;
	private TextView originStockText;
	private TextView resumeQuotaText;
	private TextView availableQuotaText;
	private TextView priceText;
	
	private OnConfirmListener confirmListener;
	private double price = 0;
	/**
	 * Compared against the unrounded cost on OK; an equal value passes.
	 */
	private double availableQuota;
	private int stock;
	private int type;
	/**
	 * Only changes the cost when type is 2: 1 gives the 0.7 multiplier, any other value 0.8.
	 * showDialog also picks the price formatter by it.
	 */
	private int discountType;
	
	public interface OnConfirmListener {
		void onConfirm(int stock);
	}
	
	public void setAvailableQuota(double availableQuota) {
		this.availableQuota = availableQuota;
	}
	
	public void setMaxStock(int max) {
		stockInput.setValueMax(max);
	}
	
	public StockEditDialog(final Context context) {
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_stock, null);
		cancelButton = (TextView) contentView.findViewById(R.id.modify_stock_cancel);
		okButton = (TextView) contentView.findViewById(R.id.modify_stock_ok);
		originStockText = (TextView) contentView.findViewById(R.id.modify_stock_origin);
		priceText = (TextView) contentView.findViewById(R.id.modify_price);
		stockInput = (PlusReduceEditView) contentView.findViewById(R.id.modify_stock_input);
		resumeQuotaText = (TextView) contentView.findViewById(R.id.modify_stock_resume_quota);
		availableQuotaText = (TextView) contentView
				.findViewById(R.id.modify_stock_quota_available);
		dialog = new CommonDialog(context, contentView);
		
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cost of the input value at click time, not rounded: with 34.3 needed, 34.0
				// available brings up the purchase prompt, while 34.3 available confirms.
				double needResume = quotaCost(stockInput.getValue());
				if(availableQuota<needResume){
					// This local dialog shadows the field, so the dismiss calls in its buttons
					// close only the prompt.
					final CommonDialog dialog = new CommonDialog(context,R.string.quota_insufficient,R.string.modify_failed);
					dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener(){

						@Override
						public void onClick() {
							dialog.dismiss();
						}
						
					});
					dialog.setPositiveButton(R.string.buy_quota, new CommonDialog.DialogButtonListener(){

						@Override
						public void onClick() {
							dialog.dismiss();
							Intent intent = new Intent(context,BuyAdvertQuotaActivity.class);
							// Sends the current available quota; the result for request code 1002
							// goes to the hosting activity, not to this class.
							intent.putExtra("advert_limit_lost", availableQuota);
							((BaseActivity)context).startActivityForResult(intent,1002);
						}
						
					});
					dialog.show();
				}else{
					if (confirmListener != null) {
						confirmListener.onConfirm(stockInput.getValue());
					}
				}
				// Runs on both paths, so the stock dialog closes whether the value was confirmed
				// or the purchase prompt was shown.
				dismiss();
			}
		});
		
		stockInput.setTextWatcher(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This preview is not shown for type 6. It shows the cost that the confirm check
				// requires, rounded up, so 34.3 shows as 35.
				if (type != 6) {
					// Reads price, type and discountType as they are when the text changes, so a
					// change before setPrice is priced at 0.
					double total = quotaCost(stockInput.getValue());
					resumeQuotaText.setText(ResourceUtil.getString(R.string.param_with_resume_quota, 
							PriceFormatter.format(Math.ceil(total),0)));
				}
			}
		});
		stockInput.refresh();
	}

	/**
	 * The quota that the stock costs. Example: price 10 and stock 5 give 50. With type 2 that
	 * becomes 35 for discountType 1, or 40 for any other discountType. Other types keep the full 50.
	 */
	private double quotaCost(int stock) {
		double needResume = GoodsRequests.multiply(price, stock);
		if(discountType ==1){
			if (type == 2) {
				needResume = needResume * 0.7;
			}
		}else{
			if (type == 2) {
				needResume = needResume * 0.8;
			}
		}
		return needResume;
	}

	public void showDialog() {
			// Types 1 and 2 show price and original stock, type 6 hides the four info views, and
			// any other type leaves them as laid out. Views hidden for type 6 are never made
			// visible again here, so they stay hidden if the same instance is later shown with
			// another type.
			if (type == 2 || type == 1) {
				Spanned tipsMoney;
				if (type == 2) {
					if(discountType == 1){
						 tipsMoney = 
								StringFormatter.formatHtml(R.string.price_of_goods, 
							new Object[]{GoodsRequests.formatPriceSplit(price)});
					}else{
						tipsMoney = 
							StringFormatter.formatHtml(R.string.price_of_goods, 
						new Object[]{GoodsRequests.formatPriceSplitAlt(price)});
					}
				} else {
					tipsMoney = 
							StringFormatter.formatHtml(R.string.price_of_goods, 
							new Object[]{PriceFormatter.format(price*100)});
				}
				priceText.setText(tipsMoney);
				originStockText.setText(ResourceUtil.getString(R.string.goods_stock, String.valueOf(stock)));
			} else if (type == 6) {
				originStockText.setVisibility(View.GONE);
				priceText.setVisibility(View.GONE);
				resumeQuotaText.setVisibility(View.GONE);
				availableQuotaText.setVisibility(View.GONE);
			}
			// Set for every type, including 6, where the view is hidden.
			availableQuotaText.setText(ResourceUtil.getString(R.string.available_quota_tip,
					PriceFormatter.format(availableQuota, 0)));
			if (dialog != null) {
				dialog.show();
			}
	}
	
	public void setOnConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	/**
	 * Sets the editable value, whereas setStock only feeds the original-stock label in showDialog.
	 */
	public void setInitialStock(int stock) {
		stockInput.setEditText(stock);
	}
	
	public void setType(int type){
		this.type = type;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
	
	public void setDiscountType(int discountType){
		this.discountType = discountType;
	}
}
