/*
 * Feeds a pull-to-refresh grid of recommended products laid out two per row, relying on the
 * PullToRefreshAdapter base for paging and loading. The base calls createItemView, getViewHolder
 * and bindItem to build and fill cells, and parseResponse to turn each page's JSON into
 * SearchProductBean items handed to setData. Load start, load finish and an error with no data are
 * passed on to an optional listener. Each cell's side spacer depends on whether its position is
 * even or odd, and its top and bottom margins depend on whether it sits in the first or last row.
 */
package com.mz.merchant.main.merchant;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.List;

/**
 * 页面名     : RecommendProductGrid
 * 功能简介   : 推荐商品列表数据展示(分页, 上拉加载, 下拉刷新)
 */
public class RecommendProductGrid extends PullToRefreshAdapter {

    private ImageLoader imageLoader;
    private ImageOptions imageOptions;
    private static String productTag = "recommend_product";
    /**
     * Optional; every callback site checks it for null first, so leaving it unset only drops the
     * notifications.
     */
    private RecommendListListener listener;
    private int imageSize;

    public RecommendProductGrid(Context context, PullToRefreshGridView gridView, String url, RequestParams requestParams) {
        super(context, gridView, url, requestParams);
        initDependencies(context);
    }

    private void initDependencies(Context context) {
        // Options come from a style code and are shared by every product image load.
        imageOptions = BitmapHelper.buildOptionsForStyle(3070);
        imageLoader = ImageLoader.getInstance(context);
        imageSize = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
    }

    @Override
    protected View createItemView(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.activity_search_product_result_item, null);
        //图片设置成正方形
        View contentView = convertView.findViewById(R.id.product_img);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        View productLayout = convertView.findViewById(R.id.product_layout);
        ViewGroup.LayoutParams productLp = productLayout.getLayoutParams();
        // Each cell takes half the screen width after the px30 dimension is removed. Example: on a
        // 1080-pixel screen where px30 resolves to 30 pixels, the width is (1080 - 30) / 2 = 525.
        int productWidth = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px30)) / 2;
        lp.width = productWidth;
        // Giving the image the same height as its width makes it square, and the product layout is
        // set to that width so text and image line up.
        lp.height = lp.width;
        productLp.width = lp.width;
        return convertView;
    }

    protected ProductViewHolder createHolder(View view) {
        ProductViewHolder holder = new ProductViewHolder();
        holder.marginLeftView = view.findViewById(R.id.margin_left_view_hold);
        holder.marginRightView = view.findViewById(R.id.margin_right_view_hold);
        holder.productLayout = (LinearLayout) view.findViewById(R.id.product_layout);
        holder.productImage = (ImageView) view.findViewById(R.id.product_img);
        holder.productName = (TextView) view.findViewById(R.id.product_name);
        holder.productPrice = (TextView) view.findViewById(R.id.product_price);
        holder.productValue = (TextView) view.findViewById(R.id.product_value);
        holder.productSale = (TextView) view.findViewById(R.id.product_sale);
        // The strike-through flag is ORed into the existing paint flags so the original price is
        // crossed out without clearing other flags; this runs once per holder because a holder is
        // made once per view.
        holder.productValue.getPaint().setFlags(holder.productValue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.emptyLayout = (LinearLayout) view.findViewById(R.id.empty_view);
        holder.emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
        holder.emptyTitle = (TextView) view.findViewById(R.id.empty_title);
        holder.emptyTip = (TextView) view.findViewById(R.id.empty_tip);
        holder.saleOverLabel = (TextView) view.findViewById(R.id.is_sale_over);
        return holder;
    }

    /**
     * With true, shows the product layout, hides the empty layout and picks the spacer for the
     * cell's column; the visibility checks skip calls that would change nothing. With false, shows
     * the empty layout without its title and hides the product and both spacers.
     */
    private void bindEmptyState(ProductViewHolder holder,int position,boolean isDisplayProduct){
        if(isDisplayProduct){
            if(holder.productLayout.getVisibility() != View.VISIBLE){
                holder.productLayout.setVisibility(View.VISIBLE);
            }

            if (holder.emptyLayout.getVisibility() != View.GONE) {
                holder.emptyLayout.setVisibility(View.GONE);
            }
            // Even positions are the left column and odd positions the right, so position 3, for
            // example, shows only the right spacer.
            if (position % 2 == 0) {
                //左边
                holder.marginLeftView.setVisibility(View.VISIBLE);
                holder.marginRightView.setVisibility(View.GONE);
            } else {
                //右边
                holder.marginLeftView.setVisibility(View.GONE);
                holder.marginRightView.setVisibility(View.VISIBLE);
            }

        }else{
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.emptyTitle.setVisibility(View.GONE);
            holder.productLayout.setVisibility(View.GONE);
            holder.marginRightView.setVisibility(View.GONE);
            holder.marginLeftView.setVisibility(View.GONE);
        }
    }

    protected void bindProduct(ProductViewHolder holder, SearchProductBean product, int position) {
        bindEmptyState(holder, position, true);

        // Both margins are rewritten on every bind because a recycled cell may have been bound to
        // a position in another row.
        LinearLayout.LayoutParams layoutPp = (LinearLayout.LayoutParams) holder.productLayout.getLayoutParams();
        if (isFirstRow(position)) {
            layoutPp.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
        } else {
            layoutPp.topMargin = 0;
        }
        if (isLastRow(position)) {
            layoutPp.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
        } else {
            layoutPp.bottomMargin = 0;
        }

        imageLoader.displayImage(product.PictureUrl, holder.productImage, imageOptions);
        holder.productName.setText(product.ProductName);
        //product.IsNew 为新品
        if (product.IsNew) {
            holder.productSale.setText(R.string.new_product_tv);
        } else {
           // Non-new products with no silver price use the sale_over_num wording, and those with a
           // silver price use exchange_over_num; both show SoldQty.
           if (product.SilverPrice <= 0) {
               holder.productSale.setText(ResourceUtil.getString(R.string.sale_over_num, product.SoldQty));
           } else {
               holder.productSale.setText(ResourceUtil.getString(R.string.exchange_over_num, product.SoldQty));
           }
        }
        //原价
        holder.productValue.setText(ResourceUtil.getString(R.string.product_detail_merchant_price, PriceFormatter.format(product.OldPrice, 1, false)));
        //售价
        if(product.SilverPrice <= 0){
            //需要现金
            holder.productPrice.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(product.CashPrice, 2, false)));
        } else {
            // Three price shapes: silver price of 0 or less shows cash with 2 decimals; cash of 0
            // or less shows silver with 0 decimals; when both are positive the cash and silver
            // strings are joined by "+". Example: CashPrice 12.5 and SilverPrice 300 give the cash
            // text, "+", then the silver text.
            if(product.CashPrice <= 0){
                holder.productPrice.setText(ResourceUtil.getString(R.string.need_silver, PriceFormatter.format(product.SilverPrice, 0, false)));
            } else {
                holder.productPrice.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(product.CashPrice, 2, false))
                        + "+"
                        + ResourceUtil.getString(R.string.need_silver, PriceFormatter.format(product.SilverPrice, 0, false)));
            }
        }

        // Stock of 0 shows has_gone, 1 to 9 shows store_qty_lost with the count (for example 3),
        // and 10 or more, or a negative value, hides the label.
        if(product.StoreQty == 0){
            holder.saleOverLabel.setVisibility(View.VISIBLE);
            holder.saleOverLabel.setText(ResourceUtil.getString(R.string.has_gone));
        } else if(product.StoreQty > 0 && product.StoreQty < 10){
            holder.saleOverLabel.setVisibility(View.VISIBLE);
            holder.saleOverLabel.setText(ResourceUtil.getString(R.string.store_qty_lost, product.StoreQty));
        } else {
            holder.saleOverLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createTitleView(int position) {
        //没有标题栏
        return null;
    }

    @Override
    protected Object getViewHolder(View view) {
        // The base keeps the returned object and hands it back to bindItem for this view.
        return createHolder(view);
    }

    @Override
    protected void bindItem(Object holder, Object item, int position) {
        // Both casts hold only if the base's items are the SearchProductBean objects produced by
        // parseResponse and the holder came from getViewHolder.
        bindProduct((ProductViewHolder) holder, (SearchProductBean) item, position);
    }

    @Override
    protected void onLoadStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    protected void onLoadFinish() {
        if (listener != null) {
            listener.onLoadFinish();
        }
    }

    @Override
    protected void parseResponse(String response) {
        // Any parse failure or a null page hands null to setData, so a bad response is treated
        // the same as an empty page.
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson builds SearchProductBean elements
            // inside PageData instead of plain maps.
            PageBean<SearchProductBean> data = gson.fromJson(response, new TypeToken<PageBean<SearchProductBean>>() {
            }.getType());
            if(data != null){
                setData(data.PageData);
            } else {
                setData(null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            setData(null);
        }
    }

    @Override
    public void onLoadError(int rcode, String rmessage) {
        // The listener hears about an error only when nothing is loaded yet; if earlier pages
        // exist, onEmpty is not called and the shown items stay.
        List<SearchProductBean> list = getData();
        if ((list == null || list.isEmpty()) && listener != null) {
            listener.onEmpty(rcode, rmessage);
        }
    }

    private boolean isFirstRow(int position) {
        // In a two-column grid, positions 0 and 1 make up the first row.
        if (position == 0 || position == 1) {
            return true;
        }
        return false;
    }

    private boolean isLastRow(int position) {
        final int count = getCount();
        final int cell = 2;
        // rows is count / 2 rounded up, and data becomes the 1-based row of position, (position +
        // 1) / 2 rounded up. Example: count 5 gives rows 3; position 4 gives 5 / 2 = 2 plus 1 for
        // the remainder = 3, so it is the last row, while position 3 gives 4 / 2 = 2 and is not.
        int rows = count % cell > 0 ? count / cell + 1 : count / cell;
        int data = (position + 1) / cell;
        data = (position + 1) % cell > 0 ? data + 1 : data;
        if (data == rows) {
            return true;
        }
        return false;
    }

    /**
     * Holds every child view a cell needs, filled once in createHolder and reused on each bind.
     */
    class ProductViewHolder {
        View marginLeftView;
        View marginRightView;
        LinearLayout productLayout;
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView productValue;
        TextView productSale;

        LinearLayout emptyLayout;
        ImageView emptyIcon;
        TextView emptyTitle;
        TextView emptyTip;
        TextView saleOverLabel;
    }

    /**
     * 商品列表数据装载监听器
     *
     */
    public static interface RecommendListListener {

        /**
         * 开始装载数据
         */
        public void onLoadStart();

        /**
         * 空数据
         */
        public void onEmpty(int errorCode, String errorMsg);

        /**
         * 结束装载数据
         */
        public void onLoadFinish();
    }
}
