/*
 * Turns a list of ShopGoodsBean items into list rows. getView either inflates a new row or reuses
 * a recycled one, and keeps the row's child views in a ShopGoodsViewHolder stored as the view tag.
 * It then calls bindItem, which writes every field of the current bean into those views. The
 * context, image loader and image options are set once in the constructor and shared by all rows.
 */
package com.mz.merchant.main.merchant;

import android.content.Context;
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

public class ShopGoodsAdapter extends BaseAdapter
{

    private Context context;

    private ArrayList<ShopGoodsBean> goods;

    private ImageLoader imageLoader;

    private ImageOptions options;

    private boolean enabled = true;

    public ShopGoodsAdapter(Context context, ArrayList<ShopGoodsBean> goods)
    {

        this.goods = goods;
        // The image options are built once and reused for every row's picture, not rebuilt on each
        // bind.
        this.options = BitmapHelper.buildOptionsForStyle(3005);
        imageLoader = ImageLoader.getInstance(context);
        this.context = context;

    }

    /**
     * Writes the picture, name, store price, sales count and combined price into the holder, and
     * hides the flag image, so no text from a recycled row is left behind; position is not used.
     */
    protected void bindItem(ShopGoodsViewHolder holder, ShopGoodsBean shopGoodsBean, int position)
    {
        imageLoader.displayImage(shopGoodsBean.PictureUrl, holder.logo, options);
        // Concatenating with an empty string turns a null ProductName into the text "null" rather
        // than passing null to setText.
        holder.name.setText("" + shopGoodsBean.ProductName);

        holder.valueTitle.setText(ResourceUtil.getString(R.string.goods_store_price));
        holder.value.setText(PriceFormatter.format(shopGoodsBean.ShopPrice));
        // The sales text is a formatted string resource run through Html.fromHtml, so any markup
        // in that resource is rendered rather than shown as is.
        holder.saleNumber.setText(Html.fromHtml(ResourceUtil.getString(R.string.shop_goods_sales_number,
                shopGoodsBean.SoldQty)));
        holder.flag.setVisibility(View.GONE);
        // The price reads as the formatted cash price, a plus sign, the silver amount cast to long
        // and the silver label; the cast drops any fraction, so a SilverPrice of 12.9 shows as 12.
        holder.price.setText(PriceFormatter.format(shopGoodsBean.CashPrice) + "+"
                + ((long)shopGoodsBean.SilverPrice) + ResourceUtil.getString(R.string.silver));
    }

    @Override
    public int getCount()
    {

        // A null list counts as empty, so getView is never asked for a row in that case.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position)
    {

        return goods == null ? null : goods.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {

        ShopGoodsViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // holder back through getTag.
        if(convertView == null)
        {
            holder = new ShopGoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_city_shop_goods_item, null);
            holder.logo = (ImageView)convertView.findViewById(R.id.goods_logo);
            holder.flag = (ImageView)convertView.findViewById(R.id.goods_flag);
            holder.name = (TextView)convertView.findViewById(R.id.goods_name);
            holder.price = (TextView)convertView.findViewById(R.id.goods_price);
            holder.valueTitle = (TextView)convertView.findViewById(R.id.goods_value_title);
            holder.value = (TextView)convertView.findViewById(R.id.goods_value);
            holder.saleNumber = (TextView)convertView.findViewById(R.id.goods_sale_number);
            convertView.setTag(holder);
        }
        else
            holder = (ShopGoodsViewHolder)convertView.getTag();
        // getItem returns Object, so it is cast back to the bean type before binding.
        bindItem(holder, (ShopGoodsBean)getItem(position), position);
        return convertView;
    }

    /**
     * Caches the row's child views so that binding does not call findViewById again.
     */
    class ShopGoodsViewHolder
    {
        public ImageView logo;
        public ImageView flag;
        public TextView name;
        public TextView price;
        public TextView valueTitle;
        public TextView value;
        public TextView saleNumber;
    }
}
