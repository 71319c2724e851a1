/*
 * Edits one product spec in a form: description, sell price, market price, stock, an exchange code
 * and a value line derived from the sell price. The goods type decides what appears: type 6 shows
 * the code row, while any other type hides the market price and recomputes the value line as the
 * sell price changes. setMode(1) makes the view read-only, except that stock for types other than
 * 6 can still be raised through a picker. setMode reads goodsType, so setGoodsType has to be
 * called first.
 */
package com.mz.merchant.main.goods;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

public class SpecView extends LinearLayout {

	public static interface OnDeleteListener {
		public void onDelete();
	}

	private TextView labelView;

	private TextView descLabel;
	private EditText descEdit;
	private TextView realPriceLabel;
	private EditText realPriceEdit;
	private TextView marketPriceLabel;
	private EditText marketPriceEdit;
	private TextView valueView;
	private LinearLayout marketPriceWrapper;
	private LinearLayout stockWrapper;
	private LinearLayout valueWrapper;
	private LinearLayout exCodeWrapper;
	private TextView exCodeLabel;
	private EditText exCodeEdit;

	private TextView deleteButton;
	private EditText stockEdit;
	private OnDeleteListener deleteListener;
	private int goodsType;

	// 可用限额
	private double availableQuota;
	
	private int shopType;
	
	/**
	 * Set only by setRealPrice, not by typing; it is the price handed to the stock picker.
	 */
	private double realPrice;

	public SpecView(Context context) {
		super(context);
		initViews();
	}

	@TargetApi(21)
	public SpecView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public SpecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Any text that is not an integer, including empty or null, counts as 0.
	 */
	private int parseIntOrZero(String str) {
		int num = 0;
		try {
			num = Integer.parseInt(str);
		} catch (Exception e) {
			// Do nothing
		}
		return num;
	}

	private void initViews() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.layout_white);

		inflate(getContext(), R.layout.layout_spec_view, this);

		this.labelView = (TextView) findViewById(R.id.spec_label);
		this.deleteButton = (TextView) findViewById(R.id.spec_delete);
		this.descEdit = (EditText) findViewById(R.id.spec_desc);
		this.stockEdit = (EditText) findViewById(R.id.spec_stock);
		this.stockWrapper = (LinearLayout) findViewById(R.id.spec_stock_wrapper);
		this.realPriceEdit = (EditText) findViewById(R.id.spec_sell_price);
		this.marketPriceEdit = (EditText) findViewById(R.id.spec_market_price);
		this.valueView = (TextView) findViewById(R.id.spec_value);
		this.marketPriceWrapper = (LinearLayout) findViewById(R.id.spec_market_price_wrapper);
		this.valueWrapper = (LinearLayout) findViewById(R.id.spec_value_wrapper);
		this.exCodeWrapper = (LinearLayout) findViewById(R.id.spec_ex_code_wrapper);
		this.exCodeLabel = (TextView) findViewById(R.id.spec_ex_code_label);
		this.exCodeEdit = (EditText) findViewById(R.id.spec_ex_code);

		this.labelView = (TextView) findViewById(R.id.spec_label);
		this.descLabel = (TextView) findViewById(R.id.spec_desc_label);
		this.realPriceLabel = (TextView) findViewById(R.id.spec_real_price_label);
		this.marketPriceLabel = (TextView) findViewById(R.id.spec_market_price_label);

		deleteButton.setOnClickListener(new OnClickListener() {

			// The view is removed from its parent before the listener runs, so the listener sees
			// the container without this spec.
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(SpecView.this);
				if (deleteListener != null) {
					deleteListener.onDelete();
				}
			}
		});

		// Once the current text holds a dot followed by two characters, an insertion after the dot
		// is rejected. For example, "12.34" accepts no more decimals. Deletions still work,
		// because their replacement is already empty.
		realPriceEdit.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					if (dest.toString().substring(index).length() == 3 && dstart > index) {
						return "";
					}
				}
				return null;
			}
		} }); 
		// Limits the keyboard to digits and a decimal point.
		realPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Same two-decimal limit as the sell price field.
		marketPriceEdit.setFilters(new InputFilter[] { new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						if (dest.toString().contains(".")) {
							int index = dest.toString().indexOf(".");
							if (dest.toString().substring(index).length() == 3 && dstart > index) {
								return "";
							}
						}
						return null;
					}
				} });
		marketPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * The confirmed number is added to the current stock rather than replacing it: with "5" in the
	 * field, confirming 3 gives "8", and an empty field counts as 0. The dialog gets the last
	 * price from setRealPrice, the shop type as its discount type, no practical upper limit and an
	 * initial stock of 0.
	 */
	private void showStockPicker() {
		StockEditDialog dialog = new StockEditDialog(getContext());
		dialog.setOnConfirmListener(new StockEditDialog.OnConfirmListener() {

			@Override
			public void onConfirm(int num) {
				int originNum = parseIntOrZero(stockEdit.getText().toString());
				stockEdit.setText(String.valueOf(originNum + num));
			}
		});
		dialog.setType(goodsType);
		dialog.setAvailableQuota(availableQuota);
		dialog.setMaxStock(Integer.MAX_VALUE);
		dialog.setPrice(realPrice);
		dialog.setStock(parseIntOrZero(stockEdit.getText().toString()));
		dialog.setDiscountType(shopType);
		dialog.setInitialStock(0);
		dialog.showDialog();
	}

	/**
	 * A zero price hides the value line; goods types other than 1 and 2 leave it untouched.
	 */
	private void setValuePrice(double price) {
		if (goodsType == 2) {
			if (price == 0) {
				valueWrapper.setVisibility(View.GONE);
			} else {
				valueWrapper.setVisibility(View.VISIBLE);
				valueView.setText(ResourceUtil.getString(R.string.value_price,
						GoodsRequests.formatPriceSplit(price)));
			}
		} else if (goodsType == 1) {
			// Type 1 formats the price times 100 with no decimals, plus a fixed suffix; a price of
			// 1.5 is formatted from 150.
			if (price == 0) {
				valueWrapper.setVisibility(View.GONE);
			} else {
				valueWrapper.setVisibility(View.VISIBLE);
				valueView
						.setText(ResourceUtil.getString(R.string.value_price,
								PriceFormatter.format(price * 100, 0) + "\u94f6\u5143"));
			}
		}
	}

	public EditText getDesc() {
		return descEdit;
	}

	public int getExCode() {
		String code = exCodeEdit.getText().toString();
		return PriceFormatter.toInt(code);
	}
	public EditText getMarketPrice() {
		return marketPriceEdit;
	}

	public EditText getRealPrice() {
		return realPriceEdit;
	}

	public EditText getStock() {
		return stockEdit;
	}

	public void setAvailableQuota(double availableQuota) {
		this.availableQuota = availableQuota;
	}

	/**
	 * Zero or negative codes leave the field as it was.
	 */
	public void setExCode(int code) {
		if (code > 0) {
			exCodeEdit.setText(String.valueOf(code));
		}
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
		// For any type but 6, each edit reparses the sell price; text that is not a number counts
		// as 0 and hides the value line.
		if (goodsType != 6) {
			marketPriceWrapper.setVisibility(View.GONE);
			realPriceEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					double price = 0;
					try {
						price = Double.parseDouble(s.toString());
					} catch (Exception e) {
					}
					setValuePrice(price);
				}
			});
		} else {
			exCodeWrapper.setVisibility(View.VISIBLE);
		}
	}

	public void setLabel(String label) {
		labelView.setText(label);
	}

	/**
	 * Mode 0 changes nothing; mode 1 greys and disables the text fields and the delete button.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case 0:
			break;
		case 1:
			descLabel.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));
			descEdit.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			realPriceLabel.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			realPriceEdit.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			marketPriceLabel.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			marketPriceEdit.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			valueView.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			exCodeLabel.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			exCodeEdit.setTextColor(ResourceUtil.getColor(
					R.color.common_tiny_des_text));

			descEdit.setEnabled(false);
			realPriceEdit.setEnabled(false);
			marketPriceEdit.setEnabled(false);
			deleteButton.setClickable(false);
			exCodeEdit.setEnabled(false);

			deleteButton.setTextColor(ResourceUtil.getColor(
					R.color.grey_light_font));
			// The stock field stops taking focus, so a tap on it or on its wrapper opens the
			// picker instead of the keyboard.
			if (goodsType != 6) {
				stockEdit.setFocusable(false);
				stockWrapper.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showStockPicker();
					}
				});
				stockEdit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showStockPicker();
					}
				});
			}
			break;
		}
	}

	public void setOnDeleteListener(OnDeleteListener l) {
		deleteListener = l;
	}

	/**
	 * If setGoodsType has already added its watcher, setting the text also triggers a value-line
	 * update before the direct setValuePrice call.
	 */
	public void setRealPrice(double price) {
		realPrice = price;
		realPriceEdit.setText(PriceFormatter.format(price));
		setValuePrice(price);
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	/**
	 * Replaces the computed value line with the given text; empty or null text hides it.
	 */
	public void setValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			valueWrapper.setVisibility(View.VISIBLE);
			valueView.setText(value);
		} else {
			valueWrapper.setVisibility(View.GONE);
		}
	}
}
