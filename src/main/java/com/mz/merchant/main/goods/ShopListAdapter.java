/*
 * Shows the merchant's shops in a plain BaseAdapter list. Each row displays a logo, a name, the
 * shop's product count and whether the shop is online or same-city, and tapping a row opens
 * GoodsListActivity for that shop and waits for a result. Views are reused through a
 * ShopViewHolder stored as the view's tag, and the last row's divider runs to the left edge.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, but getShop and getView index the list directly.
     */
    private List<GoodsHomeBean> shops;
    private Context context;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions;

    public ShopListAdapter(Context context, List<GoodsHomeBean> shops) {
        imageLoader = ImageLoader.getInstance(context);
        // The style number is passed to BitmapHelper unchanged.
        imageOptions = BitmapHelper.buildOptionsForStyle(3025);
        this.shops = shops;
        this.context = context;
    }

    /**
     * There is no bounds or null check here, so callers must pass an index below getCount().
     */
    public GoodsHomeBean getShop(int index) {
        return shops.get(index);
    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        return getShop(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        // Views are inflated and looked up only for a new row; a reused row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_merchant_list_item, null);
            holder = new ShopViewHolder();
            holder.logo = (RoundedImageView) convertView
                    .findViewById(R.id.merchant_list_image);
            holder.name = (TextView) convertView
                    .findViewById(R.id.merchant_list_name);
            holder.count = (TextView) convertView
                    .findViewById(R.id.merchant_list_num);
            holder.type = (TextView) convertView
                    .findViewById(R.id.merchant_list_type);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        final GoodsHomeBean shop = shops.get(position);
        imageLoader.displayImage(shop.ShopLogoUrl, holder.logo, imageOptions);
        holder.name.setText(shop.ShopName);
        holder.count.setText(ResourceUtil.getString(R.string.goods_on_sell,
                String.valueOf(shop.ProductCount)));
        // ShopType 1 labels the shop as online; any other value labels it as same-city.
        if (shop.ShopType == 1) {
            holder.type.setText(R.string.online_business_merchant);
        } else {
            holder.type.setText(R.string.same_city_business_merchant);
        }
        // The listener is replaced on each bind, so a reused view opens the shop it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGoodsList(shop);
            }
        });

        // Changes the margin on the divider's existing params object. The last row (position size
        // - 1) gets 0 and every other row gets px30. Both cases are set because views are reused.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
        if (position == shops.size() - 1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = ResourceUtil
                    .getDimensionPixelSize(R.dimen.px30);
        }
        return convertView;
    }

    /**
     * context must be a BaseActivity for the cast to hold. The result comes back to that activity
     * with request code GoodsHomeActivity.REQUEST_SHOP_LIST.
     */
    private void openGoodsList(GoodsHomeBean shop) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("key_shop_name", shop.ShopName);
        intent.putExtra("key_shop_id", shop.ShopId);
        intent.putExtra("key_shop_type", shop.ShopType);
        ((BaseActivity)context).startActivityForResult(intent, GoodsHomeActivity.REQUEST_SHOP_LIST);
    }

    /**
     * Caches a row's views; divider is a plain View whose left margin is the only thing changed.
     */
    class ShopViewHolder {
        RoundedImageView logo;
        TextView name;
        TextView count;
        TextView type;
        View divider;
    }
}
