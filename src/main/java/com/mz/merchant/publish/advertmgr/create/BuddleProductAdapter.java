/*
 * Lists products in a pull-to-refresh swipe list where each row can be checked and given a
 * quantity from 0 to 99999. Each changed product is reported to the hosting
 * AdvertBuddleProductActivity. Fetched pages go through parseResponse, which merges in the
 * products chosen earlier before calling setData. Button clicks, long presses, checkbox toggles
 * and text edits all post messages to one Handler, which recomputes the row's quantity and price
 * and calls the activity's setData. A held button repeats every 50 ms until the shared touch flag
 * reports release. The adapter's context must be an AdvertBuddleProductActivity, because the
 * handler casts it.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.AdvertApi;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class BuddleProductAdapter extends PullToRefreshAdapter {
	// Uses the Looper of the thread that built the adapter. Codes: 10000 shows and 10001 hides the
	// activity's bottom area, 10002 applies one quantity update from the view in obj, and 10003
	// applies one update and reschedules itself. Any exception is printed and dropped, so one bad
	// message does not stop later ones.
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				switch (msg.what) {
				case 10000:
					((AdvertBuddleProductActivity) context).setBottomShow(true);
					break;
				case 10001:
					((AdvertBuddleProductActivity) context).setBottomShow(false);
	
					break;
				case 10002: {
					PrdouctListBean bean = updateQuantity((View) msg.obj);
					if (bean != null) {						
						((AdvertBuddleProductActivity) context).setData(bean);
					}
					break;
				}	
				case 10003: {
					PrdouctListBean bean = updateQuantity((View) msg.obj);
					if (bean != null) {
						((AdvertBuddleProductActivity) context).setData(bean);
					}
	
					// Repeats while the button is held: as long as touchReleased is false, the
					// same view is posted again after 50 ms, so a one-second hold steps the count
					// about 20 times.
					Message msg2 = obtainMessage();
					if (!touchReleased) {
						msg2.what = 10003;
						msg2.obj = msg.obj;
						sendMessageDelayed(msg2, 50);
					}
					break;
				}	
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private PullToRefreshSwipeListView listView;
	private ImageOptions defaultImageOptions;
	// Products chosen earlier, passed in by the caller. mergeChecked copies their check state and
	// ThrowCount onto fetched rows, and in read-only mode they replace the fetched list.
	private ArrayList<PrdouctListBean> products;
	private ImageLoader imageLoader;
	// Scratch value rewritten by every updateQuantity call; it is not kept per row.
	private int quantity = 0;
	// Shared by every row's buttons. TouchListener sets it to false on press and to true on
	// release or cancel, and the 10003 loop reads it to stop.
	private boolean touchReleased = false;
	// When true, rows cannot be edited, the buttons get no listeners, and the list shows only the
	// given products with pull-to-refresh turned off.
	private boolean readOnly;
	private LongClickListener longClickListener = new LongClickListener();
	private TouchListener touchListener = new TouchListener();
	private ClickListener clickListener = new ClickListener();

	public BuddleProductAdapter(Context context, PullToRefreshSwipeListView listView, String baseUrl, RequestParams params,
			ArrayList<PrdouctListBean> products, boolean readOnly) {
		super(context, listView, baseUrl, params);

		this.listView = listView;
		defaultImageOptions = BitmapHelper.buildOptionsForStyle(3005);
		imageLoader = ImageLoader.getInstance(context);

		this.products = products;
		this.readOnly = readOnly;
	}

	/**
	 * 计算抛送价格
	 * 
	 * @param silverPrice
	 * @param num
	 * @return
	 */
	private double calculatePrice(double silverPrice, int num) {
		// Example: silverPrice 2500 and num 4 give 2500*4/1000 = 10.0, and num 0 gives 0.
		return (silverPrice * num) / 1000;
	}

	// The view goes in obj so the handler can read the bean from its tag and reach the sibling
	// widgets through its parent. The message is queued rather than run inline, so the work
	// happens on the handler's thread after the current event finishes.
	private void postMessage(View v, int whatid) {
		Message msg = handler.obtainMessage();

		msg.what = whatid;
		msg.obj = v;

		handler.sendMessage(msg);
	}

	// Returns the list to show; in read-only mode the passed list is ignored and the stored
	// products are used instead. For each stored product, the first list item with the same
	// ProductCode takes its isChecked and ThrowCount, and items with no match keep their own
	// values. A null or empty list, or no stored products, returns the list unchanged.
	private List<PrdouctListBean> mergeChecked(List<PrdouctListBean> list) {

		if (readOnly) {
			list = products;
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		if (list != null && !list.isEmpty() && products != null && !products.isEmpty()) {
			for (PrdouctListBean pdBean : products) {

				for (PrdouctListBean bean : list) {
					if (pdBean.ProductCode == bean.ProductCode) {
						pdBean.isChecked = true;
						bean.isChecked = pdBean.isChecked;
						bean.ThrowCount = pdBean.ThrowCount;

						break;
					}
				}
			}
		}
		return list;
	}

	@Override
	protected View createItemView(int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.activity_publish_buddle_dollar_item, null);
	}

	class ItemHolder {
		public RelativeLayout rootLayout; // 背景层
		public LinearLayout mainItem; // 上层

		public RoundedImageView productImage; // 商品logo
		public TextView nameText; // 商品名称
		public TextView goldPriceText; // 旺币价
		public TextView silverPriceText; // 旺银价
		public EditText quantityEdit; // 数量编辑
		public ImageView reduceButton; // 数量减少按钮
		public ImageView plusButton; // 数量增加按钮
		public CheckBox checkBox; // 勾选框
		public LinearLayout quantityLayout;

	}

	/**
	 * 数量变更
	 * 
	 * @param v
	 */
	private PrdouctListBean updateQuantity(View v) {

		// v is a reduce or plus button or the quantity field, and bindItem tags each of them with
		// the row's bean. The lookups below assume they share one parent and that the gold price
		// text sits under that parent's grandparent.
		PrdouctListBean bean = ((PrdouctListBean) v.getTag());

		View parentLayout = (View) v.getParent();
		EditText quantityEdit = (EditText) parentLayout.findViewById(R.id.buddle_dollar_item_edit);
		ImageView reduceButton = (ImageView) parentLayout.findViewById(R.id.buddle_dollar_item_reduce);
		ImageView plusButton = (ImageView) parentLayout.findViewById(R.id.buddle_dollar_item_plus);
		TextView goldPriceText = (TextView) ((View) parentLayout.getParent().getParent()).findViewById(R.id.tv_buddle_gold_price_num);

		// Empty or non-numeric text counts as 0, so pressing plus on a blank field gives 1.
		try {
			quantity = Integer.parseInt(quantityEdit.getText().toString());
		} catch (Exception e) {
			quantity = 0;
		}

		// Reduce steps down only when the count is above 0, and the buttons are then enabled by
		// the bounds; going from 1 to 0 disables the reduce button. When v is the edit field,
		// neither branch runs.
		if (v.getId() == R.id.buddle_dollar_item_reduce) // 数量减少
		{
			if (quantity > 0) {
				quantity -= 1;
				quantityEdit.setText(String.valueOf(quantity));
			}

			if (quantity == 0) {
				reduceButton.setEnabled(false);
				plusButton.setEnabled(true);
			} else if (quantity == 99999) {
				reduceButton.setEnabled(true);
				plusButton.setEnabled(false);
			} else {
				reduceButton.setEnabled(true);
				plusButton.setEnabled(true);
			}
		} else if (v.getId() == R.id.buddle_dollar_item_plus) {
			// Plus steps up only below 99999; going from 99998 to 99999 disables the plus button.
			// The setText call also fires the row's text watcher, which posts another 10002 for
			// the edit field.
			if (quantity < 99999) {
				quantity += 1;
				quantityEdit.setText(String.valueOf(quantity));
			}

			if (quantity == 0) {
				reduceButton.setEnabled(false);
				plusButton.setEnabled(true);
			} else if (quantity == 99999) {
				reduceButton.setEnabled(true);
				plusButton.setEnabled(false);
			} else {
				reduceButton.setEnabled(true);
				plusButton.setEnabled(true);
			}
		}

		// Runs for buttons and the edit field alike, so a typed value is only re-read, priced and
		// stored. Example: SilverPrice 1500 and quantity 3 give 4.5. ThrowCount is stored in the
		// bean so a rebind restores it.
		if (bean != null) {
			double price = calculatePrice(bean.SilverPrice, quantity);
			if (goldPriceText != null) {
				goldPriceText.setText(PriceFormatter.format(price, 2, false));
			}

			bean.ThrowCount = quantity;
		}

		return bean;
	}

	// Wires a row once, when its view is created. The listeners read the bean from the widgets'
	// tags at event time, so after recycling they act on whatever bean bindItem set last.
	protected ItemHolder createHolder(View convertView) {
		final ItemHolder holder = new ItemHolder();
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_buddle_layout);
		holder.mainItem = (LinearLayout) convertView.findViewById(R.id.buddle_main_item);
		holder.productImage = (RoundedImageView) convertView.findViewById(R.id.buddle_dollar_item_img_name);
		holder.nameText = (TextView) convertView.findViewById(R.id.buddle_dollar_item_name);
		holder.goldPriceText = (TextView) convertView.findViewById(R.id.tv_buddle_gold_price_num);
		holder.silverPriceText = (TextView) convertView.findViewById(R.id.tv_buddle_silver_price_num);

		holder.quantityEdit = (EditText) convertView.findViewById(R.id.buddle_dollar_item_edit);
		holder.reduceButton = (ImageView) convertView.findViewById(R.id.buddle_dollar_item_reduce);
		holder.plusButton = (ImageView) convertView.findViewById(R.id.buddle_dollar_item_plus);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_buddle_check);
		holder.quantityLayout = (LinearLayout) convertView.findViewById(R.id.buddle_dollar_item_edit_ll);

		// Read-only rows ignore taps on the row and the checkbox and block typing. The buttons
		// below lose all their listeners, so they cannot post any quantity message.
		holder.rootLayout.setEnabled(!readOnly);
		holder.checkBox.setEnabled(!readOnly);
		holder.quantityEdit.setEnabled(readOnly ? false : true);

		// 控制只读时样式
		if (readOnly) {
			holder.checkBox.setButtonDrawable(R.drawable.paytype_item_icon_enable);

			holder.reduceButton.setBackgroundResource(R.drawable.img_reduce_disable);
			holder.plusButton.setBackgroundResource(R.drawable.img_plus_disable);

			holder.reduceButton.setOnTouchListener(null);
			holder.plusButton.setOnTouchListener(null);
			holder.reduceButton.setOnLongClickListener(null);
			holder.plusButton.setOnLongClickListener(null);
			holder.reduceButton.setOnClickListener(null);
			holder.plusButton.setOnClickListener(null);
		} else {
			holder.checkBox.setButtonDrawable(R.drawable.trends_add_rb_selector);

			holder.reduceButton.setBackgroundResource(R.drawable.reduce_num_selector);
			holder.plusButton.setBackgroundResource(R.drawable.add_num_selector);

			// Each button gets three listeners: touch tracks the press state for the long-press
			// loop, long click starts the 10003 repeat, and click makes a single step.
			holder.reduceButton.setOnTouchListener(touchListener);
			holder.plusButton.setOnTouchListener(touchListener);
			holder.reduceButton.setOnLongClickListener(longClickListener);
			holder.plusButton.setOnLongClickListener(longClickListener);
			holder.reduceButton.setOnClickListener(clickListener);
			holder.plusButton.setOnClickListener(clickListener);
		}

		// A tap anywhere on the row toggles the checkbox, which triggers the change listener
		// below.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}
		});

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					PrdouctListBean bean = (PrdouctListBean) buttonView.getTag();

					if (bean != null) {
						bean.isChecked = isChecked;
						if (isChecked) {
							// Checking restores the saved ThrowCount, or starts at 1 if there is
							// none; unchecking sets 0. The 10002 posted below then makes
							// updateQuantity read this text, store it in ThrowCount and notify the
							// activity.
							if (bean.ThrowCount == 0) {
								holder.quantityEdit.setText(Integer.toString(1));
							} else {
								holder.quantityEdit.setText(Integer.toString(bean.ThrowCount));
							}
						} else {
							holder.quantityEdit.setText(Integer.toString(0));
						}

						holder.quantityLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

						postMessage(holder.quantityEdit, 10002);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 监听输入，更新加减按钮状态
		holder.quantityEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty text is skipped, so clearing the field leaves the buttons and the bean
					// unchanged until a digit is typed. Text that parseInt cannot read ends up in
					// the catch.
					if (!TextUtils.isEmpty(s.toString())) {
						if (Integer.parseInt(s.toString()) == 0) {
							holder.reduceButton.setEnabled(false);
							holder.plusButton.setEnabled(true);
						} else if (Integer.parseInt(s.toString()) == 99999) {
							holder.plusButton.setEnabled(false);
							holder.reduceButton.setEnabled(true);
						} else {
							holder.reduceButton.setEnabled(true);
							holder.plusButton.setEnabled(true);
						}

						// Posted for every change, including those made by setText in bindItem,
						// updateQuantity and the checkbox listener, so the activity receives the
						// bean again each time.
						postMessage(holder.quantityEdit, 10002);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return holder;
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return createHolder(convertView);
	}

	// Tags all four widgets with the bean before setting text or check state, because those
	// setters fire the listeners from createHolder, which read the tag. The gold price repeats
	// calculatePrice inline; for example, SilverPrice 1500 with ThrowCount 3 gives 4.5.
	protected void bindItem(ItemHolder holder, PrdouctListBean bean, int position) {
		try {
			holder.reduceButton.setTag(bean);
			holder.plusButton.setTag(bean);
			holder.checkBox.setTag(bean);
			holder.quantityEdit.setTag(bean);

			imageLoader.displayImage(bean.ProductPicUrl, holder.productImage, defaultImageOptions);
			holder.nameText.setText(bean.ProductName);

			holder.silverPriceText.setText(PriceFormatter.format(bean.SilverPrice, 0, false));

			if (bean.ThrowCount != 0) {
				holder.quantityEdit.setText(Integer.toString(bean.ThrowCount));

				holder.goldPriceText.setText(PriceFormatter.format(bean.SilverPrice * bean.ThrowCount / 1000.0, 2, false));
			} else {
				holder.quantityEdit.setText(Integer.toString(0));
				holder.goldPriceText.setText("0.00");
			}

			// setChecked fires the change listener only if the new state differs from the recycled
			// view's state, and that listener may then rewrite the quantity text set above.
			holder.checkBox.setChecked(bean.isChecked);
			holder.quantityLayout.setVisibility(bean.isChecked ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadError(int tag, String reason) {
		super.onLoadError(tag, reason);

	}

	@Override
	protected void notifyEmptyState() {
		// Posts 10001, which hides the activity's bottom area.
		Message msg = new Message();
		msg.what = 10001;
		handler.sendMessage(msg);
	}

	@Override
	protected void bindItem(Object holder, Object t, int position) {
		bindItem((ItemHolder) holder, (PrdouctListBean) t, position);
	}

	@Override
	protected void parseResponse(String result) {
		// The bottom area is shown only when this page has products. The finally block merges and
		// sets the data even when parsing throws. In that case list is still null, and only
		// read-only mode replaces it.
		List<PrdouctListBean> list = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			list = AdvertApi.parseProductList(jsonObj);

			if (list != null && list.size() != 0) {
				// 有商品信息返回, 显示抛送
				Message msg = handler.obtainMessage();
				msg.what = 10000;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 合并产品，显示数量变更
			list = mergeChecked(list);
			setData(list);
		}
	}

	/**
	 * 记录按下/抬起状态，抬起后停止长按连续变更
	 * 
	 */
	@SuppressLint("ClickableViewAccessibility")
	private class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the button still handles the event itself and click and long-click
			// detection continue.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchReleased = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchReleased = true;
				break;
			}

			return false;
		}
	}

	/**
	 * 长按连续变更数量
	 * 
	 */
	@SuppressLint("ClickableViewAccessibility")
	private class LongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Starts the 10003 repeat. Returning false means the long press is not reported as
			// consumed.
			postMessage(v, 10003);

			return false;
		}
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Makes a single step of one for a tap shorter than a long press.
			postMessage(v, 10002);
		}

	}
}
