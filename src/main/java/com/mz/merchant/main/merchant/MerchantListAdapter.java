/*
 * Lists merchants with an image, shop name and sold-product count, and opens a detail screen when
 * a row is tapped. The mode field decides both which image field is loaded and which detail screen
 * the tap opens. updateItems swaps the list contents and the mode together, then asks the view to
 * redraw. Rows reuse a holder stored in the view tag, and the last row swaps its normal divider
 * for a separate last-row divider.
 */
package com.mz.merchant.main.merchant;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {

    private List<MerchantListBean> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor from a style code and reused for every image load in getView.
     */
    private ImageOptions imageOptions;
    private ImageLoader imageLoader;
    private int mode; //1  在线商家  2  同城商家

    public MerchantListAdapter(Context context, List<MerchantListBean> items, int mode) {
        this.context = context;
        // The loader is fetched once per adapter rather than on every bind.
        imageLoader = ImageLoader.getInstance(context);
        imageOptions = BitmapHelper.buildOptionsForStyle(3027);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
    }

    /**
     * 刷新数据
     */
    public void updateItems(List<MerchantListBean> items, int mode) {
        // The contents are replaced in place rather than by swapping the reference, so the list
        // given to the constructor is the one that changes; it must be non-null and mutable.
        this.items.clear();
        this.items.addAll(items);
        // The mode is set before notifyDataSetChanged so the redraw already uses the new image
        // field and click target.
        this.mode = mode;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not reached for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MerchantListViewHolder mViewHolder;
        // Only a fresh view looks up its children; each lookup result goes into the holder so
        // later binds reuse it.
        if (convertView == null) {
            mViewHolder = new MerchantListViewHolder();
            convertView = inflater
                    .inflate(R.layout.fragment_merchant_list_item, null);
            mViewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content);
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.merchant_icon);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.merchant_name);
            mViewHolder.salesNum = (TextView) convertView.findViewById(R.id.salse_num);
            mViewHolder.address = (TextView) convertView.findViewById(R.id.address);
            mViewHolder.divider = convertView.findViewById(R.id.line);
            mViewHolder.lastDivider = convertView.findViewById(R.id.last_line);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MerchantListViewHolder) convertView.getTag();
        }

        // Mode 1 loads LogoUrl and any other value loads SurfaceImg; for example mode 2 shows the
        // surface image.
        if(mode == 1){
            imageLoader.displayImage(items.get(position).LogoUrl, mViewHolder.icon, imageOptions);
        } else {
            imageLoader.displayImage(items.get(position).SurfaceImg, mViewHolder.icon, imageOptions);
        }
        mViewHolder.name.setText(items.get(position).ShopName);
        // The sold-product count is formatted into the online_product string resource.
        mViewHolder.salesNum.setText(ResourceUtil.getString(R.string.online_product, items.get(position).SaleProductNum));

        // A new listener is set on every bind because it captures this position; a recycled row
        // therefore always opens the merchant it currently shows.
        mViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both mode and the item are read when the tap happens, not at bind time, so a
                // mode change made through updateItems applies to the next tap.
                if(mode == 1){
                    // The cast below requires the adapter's context to be a MerchantMainActivity.
                    // The result returns to that activity under request code MERCHANT_MODIFY here,
                    // or MERCHANT_MODIFY_CITY for the same-city page.
                    Intent intent = new Intent(context, MyMerchantOnlineActivity.class);
                    intent.putExtra("shop_id", items.get(position).ShopId);
                    ((MerchantMainActivity)context).startActivityForResult(intent, MerchantMainActivity.MERCHANT_MODIFY);
                } else {
                    Intent intent = new Intent(context, MyMerchantSameCityActivity.class);
                    intent.putExtra("shop_id", items.get(position).ShopId);
                    ((MerchantMainActivity)context).startActivityForResult(intent, MerchantMainActivity.MERCHANT_MODIFY_CITY);
                }
            }
        });


        // Both dividers are set in each branch because a recycled row may carry the other state.
        // Example: with 5 items, position 4 hides the divider and shows last_line, while positions
        // 0 to 3 show the divider and hide last_line.
        if(position == items.size()-1) {
            mViewHolder.divider.setVisibility(View.GONE);
            mViewHolder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.divider.setVisibility(View.VISIBLE);
            mViewHolder.lastDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    class MerchantListViewHolder {
        RelativeLayout contentLayout;
        ImageView icon;
        TextView name;
        TextView salesNum;
        TextView address;
        View divider;
        View lastDivider;
    }

}
