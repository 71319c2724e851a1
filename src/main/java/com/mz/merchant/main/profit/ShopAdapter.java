/*
 * Supplies the shop cards of a cover-flow header. Each card shows one GoodsHomeBean's logo, name
 * and formatted total, and is sized to half the screen width. Views are recycled through a
 * ShopViewHolder kept as the view's tag, so inflating and sizing happen only for new views.
 * updateShops merges fresh header data into the existing beans by ShopId in place. It calls
 * notifyDataSetChanged only when some bean was overwritten.
 */
package com.mz.merchant.main.profit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.MarqueeTextView;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

public class ShopAdapter extends CoverFlowAdapter {
    private Context context;

    /**
     * May be null: getCount then reports zero items, while getShop and getCoverFlowItem2 index the
     * list directly.
     */
    public List<GoodsHomeBean> shops;

    public ShopAdapter(Context context, List<GoodsHomeBean> shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public View getCoverFlowItem2(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_shop_item, null);
            //自定义图片的宽度：屏幕宽度的一半
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Example: a 1080 px wide display gives each card a 540 px layout width, with the
            // height wrapping its content.
            int width = wm.getDefaultDisplay().getWidth();
            convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ShopViewHolder();
            holder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
            holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);
            holder.name = (MarqueeTextView) convertView.findViewById(R.id.name);
            holder.itemButton = (MarqueeTextView) convertView.findViewById(R.id.item_btn);
            // The name width is 57% of the screen minus the px100 dimension. On a 1080 px screen
            // (int) 615.6 gives 615, and px100 is then subtracted.
            int textWidth = (int) (ResourceUtil.getScreenWidth() * 0.57);
            holder.name.getLayoutParams().width = textWidth - ResourceUtil.getDimensionPixelSize(R.dimen.px100);

            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance(context).displayImage(shops.get(position).ShopLogoUrl, holder.profileImage, BitmapHelper.buildOptionsForStyle(3026));
        holder.name.setText(shops.get(position).ShopName);
        // A TextView marquee only scrolls while the view is selected or focused, so the name and
        // the amount are set selected on every bind.
        holder.name.setSelected(true);
        holder.itemButton.setText(PriceFormatter.formatAmount(shops.get(position).ShopTotal));
        holder.itemButton.setSelected(true);

        return convertView;
    }

    public GoodsHomeBean getShop(int position) {
        return shops.get(position);
    }

    //更新头部店铺信息
    public void updateShops(List<GoodsHomeBean> shopList) {
        boolean needRefresh = false;
        if (null != shopList) {

            // Every stored bean whose ShopId equals an incoming one is overwritten, so duplicate
            // ids all get updated. Incoming beans with no match are dropped, not added.
            for (GoodsHomeBean bean : shopList) {

                for (GoodsHomeBean ybean : shops) {

                    if (bean.ShopId == ybean.ShopId) {

                        // An incoming bean counts only if it has a logo or a name. All three
                        // fields are then copied, so a name with an empty logo replaces the stored
                        // logo with the empty value.
                        if ((!TextUtils.isEmpty(bean.ShopLogoUrl) || !TextUtils.isEmpty(bean.ShopName))) {

                            ybean.ShopLogoUrl = bean.ShopLogoUrl;
                            ybean.ShopName = bean.ShopName;
                            ybean.ShopTotal = bean.ShopTotal;

                            needRefresh = true;
                        }
                    }
                }
            }
        }

        // Nothing matched means no rebinding of the cards.
        if (needRefresh) {

            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int i) {
        return getShop(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    static class ShopViewHolder {
        RoundedImageView profileImage;
        MarqueeTextView name;
        MarqueeTextView itemButton;
        LinearLayout layoutContent;
    }

}
