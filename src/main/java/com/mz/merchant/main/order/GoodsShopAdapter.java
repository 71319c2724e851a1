/*
 * Shows a list of shops for the order management screen, each row holding a rounded logo loaded
 * through ImageLoader and the shop name. Rows are inflated from order_mgr_item once and then
 * reused through the ShopViewHolder kept in the view tag, and getShop returns the bean behind a
 * row.
 */
package com.mz.merchant.main.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

/**
 * 订单管理商铺列表适配器
 * 
 */
public class GoodsShopAdapter extends BaseAdapter {

    /**
     * Caches the logo and name views of one row, so a recycled row is bound without looking them
     * up again.
     */
    public class ShopViewHolder {
        RoundedImageView logo;// 店铺Logo
        TextView nameView;// 商铺名字/店铺名称
    }

    private Context context;

    private List<GoodsHomeBean> shops;

    public GoodsShopAdapter(Context context, List<GoodsHomeBean> shops) {
        this.context = context;
        // The list is stored as given, and its size drives getCount, so it must not be null.
        this.shops = shops;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return getShop(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ShopViewHolder holder;
        if (convertView == null) {
            holder = new ShopViewHolder();
            convertView = inflater.inflate(R.layout.order_mgr_item, null);
            holder.logo = (RoundedImageView) convertView.findViewById(R.id.order_mgr_item_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.order_mgr_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        // Runs on every bind, new or reused, so a recycled row gets the logo of its new position
        // rather than the old one.
        ImageLoader.getInstance(context).displayImage(shops.get(position).ShopLogoUrl, holder.logo,
                BitmapHelper.buildOptionsForStyle(3005));
        if (TextUtils.isEmpty(shops.get(position).ShopName)) {
            // An empty or null name clears the text instead of leaving a recycled row's previous
            // name on screen.
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(shops.get(position).ShopName);
        }

        return convertView;
    }

    public GoodsHomeBean getShop(int position) {
        return shops.get(position);
    }

}
