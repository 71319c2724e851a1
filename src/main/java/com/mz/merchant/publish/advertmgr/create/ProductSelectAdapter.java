/*
 * Paged, pull-to-refresh product list where each row has a checkbox for choosing products. Each
 * server response is parsed as a PageBean, merged with the host activity's current selection by
 * applySelection, and handed to setData. After each load the optional AdvertLoadListener fires. In
 * read-only mode the response is set aside and only the already-selected products are shown, with
 * pulling and row clicks disabled. Checkbox changes pass through SelectionChecker, which can veto
 * them.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class ProductSelectAdapter extends PullToRefreshAdapter {

    private ImageOptions imageOptions;

    private ImageLoader imageLoader;

    private boolean readOnly;

    private AdvertLoadListener listener;

    private SelectionChecker checker;

    private PullToRefreshSwipeListView listView;

    public ProductSelectAdapter(Context context,
                                PullToRefreshSwipeListView listView, String url,
                                RequestParams params, AdvertLoadListener listener, boolean readOnly,
                                SelectionChecker checker) {
        super(context, listView, url, params);
        this.imageOptions = BitmapHelper.buildOptionsForStyle(3028);
        this.imageLoader = ImageLoader.getInstance(context);
        this.listener = listener;
        this.readOnly = readOnly;
        this.checker = checker;
        // The list view is kept so that applySelection can switch pulling off in read-only mode.
        this.listView = listView;
    }

    @Override
    public void release() {
        super.release();
    }

    private CharSequence highlightPrice(String value1, String value2) {
        return SpanUtil.highlight(value1, value2,
                ResourceUtil.getColor(R.color.common_btn_new_red_text));
    }

    private List<PrdouctListBean> applySelection(
            List<PrdouctListBean> originData) {
        List<PrdouctListBean> data = originData;
        // Requires the context to be an AdvertSelectProductActivity; any other host throws
        // ClassCastException on the first parsed response.
        List<PrdouctListBean> selectedProducts = ((AdvertSelectProductActivity) context)
                .getSelectedProducts();
        // In read-only mode the parsed page is dropped in favour of the selected list itself, and
        // pull-to-refresh is disabled.
        if (readOnly) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            data = selectedProducts;
        }
        // Null data or an empty selection returns the data unchanged. Otherwise items are matched
        // by ProductCode, at a cost of data size times selection size. Matching only ever sets
        // isChecked to true, so unmatched items keep the flag they arrived with.
        if (data != null && !data.isEmpty() && selectedProducts != null
                && !selectedProducts.isEmpty()) {
            PrdouctListBean item;
            for (int i = 0; i < data.size(); i++) {
                item = data.get(i);
                if (item != null) {
                    for (int j = 0; j < selectedProducts.size(); j++) {
                        if (item.ProductCode == selectedProducts.get(j).ProductCode) {
                            item.isChecked = true;
                            break;
                        }
                    }
                    if (item.isChecked)
                        data.set(i, item);
                }
            }
        }
        return data;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createItemView(int position) {
        return LayoutInflater.from(context).inflate(
                R.layout.activity_advert_select_product_item, null);
    }

    public class ViewHolder {
        public View root;

        public RoundedImageView image;

        public TextView name;

        public TextView price;

        public TextView oldPrice;

        public CheckBox checkBox;

        public TextView priceType;
    }

    protected ViewHolder findViews(View root) {
        ViewHolder holder = new ViewHolder();
        holder.root = root;
        holder.image = (RoundedImageView) root.findViewById(R.id.riv_image);
        holder.name = (TextView) root.findViewById(R.id.tv_name);
        holder.price = (TextView) root.findViewById(R.id.tv_price);
        holder.oldPrice = (TextView) root.findViewById(R.id.tv_old_price);
        holder.checkBox = (CheckBox) root.findViewById(R.id.cb_check);
        holder.priceType = (TextView) root.findViewById(R.id.price_type);
        return holder;
    }

    protected void bindItem(final ViewHolder holder, final PrdouctListBean item,
                            final int position) {
        this.imageLoader.displayImage(item.ProductPicUrl, holder.image, imageOptions);
        holder.name.setText(item.ProductName);
        // Silver is formatted with 0 decimals and cash with 2.
        String arbPrice = PriceFormatter.format(item.SilverPrice, 0, false);
        String cnyPrice = PriceFormatter.format(item.CashPrice, 2, false);
        String priceStr = null;
        String shadowPrice = null;
        // Branch order matters. Both prices at 0 take this silver-only branch, silver 0 with cash
        // 15 takes the second, and two positive prices take the third. When none matches, priceStr
        // and shadowPrice stay null and oldPrice keeps the text the recycled row had.
        if (item.SilverPrice >= 0 && item.CashPrice == 0) {
            priceStr = arbPrice + " "
                    + ResourceUtil.getString(R.string.advert_watch_ad_detail_yin_yuan);
            shadowPrice = arbPrice;
            holder.oldPrice.setText(ResourceUtil.getString(R.string.circle_trends_add_unit)
                    + PriceFormatter.format(item.UnitPrice, 2, false));
        } else if (item.SilverPrice == 0 && item.CashPrice > 0) {
            priceStr = ResourceUtil.getString(R.string.circle_trends_add_unit) + " " + cnyPrice;
            shadowPrice = priceStr;
            holder.oldPrice.setText(ResourceUtil.getString(R.string.circle_trends_add_unit)
                    + PriceFormatter.format(item.UnitPrice, 2, false));
        } else if (item.SilverPrice > 0 && item.CashPrice > 0) {
            String price = cnyPrice + " + " + arbPrice + " ";
            // In the mixed case shadowPrice is the currency-prefixed "cash + silver " part, and
            // priceStr appends the silver unit to it.
            shadowPrice = ResourceUtil.getString(R.string.circle_trends_add_unit) + " " + price;
            priceStr = shadowPrice
                    + ResourceUtil.getString(R.string.advert_watch_ad_detail_yin_yuan);
            holder.oldPrice.setText(ResourceUtil.getString(R.string.circle_trends_add_unit)
                    + PriceFormatter.format(item.UnitPrice, 2, false));
        }
        CharSequence sequence = highlightPrice(priceStr, shadowPrice);
        // The price text is only replaced when the highlight call returns a non-null sequence.
        if (sequence != null) {
            holder.price.setText(sequence);
        }
        // setFlags replaces all paint flags with only strike-through and anti-alias.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The listener is detached before the checked state is restored, so binding a recycled row
        // does not fire the listener of the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (item.isChecked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The bean is read from dataList by position at toggle time, and its flag
                        // is flipped before the checker is asked. On a veto, both the flag and the
                        // checkbox are restored. Restoring the checkbox re-enters this listener
                        // with the old value, so canSelect runs a second time.
                        PrdouctListBean item = (PrdouctListBean) dataList.get(position);
                        item.isChecked = isChecked;
                        if (!checker.canSelect(item)) {
                            item.isChecked = !isChecked;
                            holder.checkBox.setChecked(item.isChecked);
                        }
                    }
                });
        // Categories 1, 2 and 6 clear the image label, but only 6 sets priceType; other categories
        // leave priceType as the recycled row had it.
        switch (item.ProductCategory) {
            case 1:
                holder.image.setLabelDrawable(0);
                break;
            case 2:
                holder.image.setLabelDrawable(0);
                break;
            case 6:
                holder.image.setLabelDrawable(0);
                holder.priceType.setText(ResourceUtil.getString(R.string.business_detail_direct_buy_value));
                break;
            default:
                break;
        }
        // Read-only rows show a fixed checkbox drawable and are disabled. In editable rows, a tap
        // anywhere toggles the checkbox, which runs the checked-change listener above.
        if (readOnly) {
            holder.checkBox.setButtonDrawable(R.drawable.paytype_item_icon_enable);
            holder.root.setEnabled(false);
            holder.root.setOnClickListener(null);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.trends_add_rb_selector);
            holder.root.setEnabled(true);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindItem(Object src, Object item, int position) {
        // Untyped entry point from the base class; it casts the holder and item and forwards to
        // the typed bindItem.
        bindItem((ViewHolder) src, (PrdouctListBean) item, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void parseResponse(String response) {
        // A parse failure is printed and leaves newList null, which still goes through
        // applySelection and setData; in read-only mode the selected list is shown anyway.
        List<PrdouctListBean> newList = null;
        try {
            PageBean<PrdouctListBean> result = (PageBean<PrdouctListBean>) new com.google.gson.Gson()
                    .fromJson(response, new com.google.gson.reflect.TypeToken<PageBean<PrdouctListBean>>() {
                    }.getType());
            if (result != null) {
                newList = result.PageData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setData(applySelection(newList));
    }

    @Override
    protected void onLoadFinish() {
        super.onLoadFinish();
        // The listener fires after the base class has finished handling every load, including
        // failed parses.
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    protected ViewHolder getViewHolder(View source) {
        return findViews(source);
    }

    /**
     * Veto hook: returning false for a toggle puts the checkbox back in its prior state.
     */
    public interface SelectionChecker {
        boolean canSelect(PrdouctListBean item);
    }
}
