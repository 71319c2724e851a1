/*
 * Shows club promotion rows, each with club logo, club name, a partner-count line built from a
 * string resource, and a remaining line. The remaining line is passed through
 * StringFormatter.highlight with DifferCount and a red color resource. Row views are recycled
 * through a holder in the view's tag. The last row gets a bottom-rounded selector background, and
 * every other row gets back the background its view had when first inflated.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.StringFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class PromotionListAdapter extends BaseAdapter {
    private Context context;
    private List<PromotionBean> promotions;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions;

    public PromotionListAdapter(Context context, List<PromotionBean> promotions) {
        this.context = context;
        this.promotions = promotions;
        imageOptions = BitmapHelper.buildOptionsForStyle(3058);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return promotions == null ? 0 : promotions.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PromotionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_promotion_item, null);
            holder = new PromotionViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.partner = (TextView) convertView.findViewById(R.id.partner);
            holder.remain = (TextView) convertView.findViewById(R.id.remain);
            // Captured before any background change, so a recycled view can be restored after it
            // served as the last row.
            holder.defaultBackground = convertView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (PromotionViewHolder) convertView.getTag();
        }
        PromotionBean promotion = promotions.get(i);
        imageLoader.displayImage(promotion.ClubLogo, holder.icon, imageOptions);
        holder.name.setText(promotion.ClubName);
        // Partner is passed as a format argument to the num_with_partner string.
        holder.partner.setText(ResourceUtil.getString(R.string.num_with_partner, new Object[]{promotion.Partner}));
        // DifferCount is converted to text before being passed with the Promotion text.
        holder.remain.setText(StringFormatter.highlight(promotion.Promotion,String.valueOf(promotion.DifferCount),R.color.red_font));
        // The else branch is needed because views are reused. With 3 promotions, a view that was
        // row 2 and then shows row 0 must lose its corner background.
        if(i == promotions.size()-1){
            convertView.setBackgroundResource(R.drawable.white_blue_solid_bottom_corners_selector);
        } else {
            convertView.setBackgroundDrawable(holder.defaultBackground);
        }
        return convertView;
    }

    class PromotionViewHolder {
        ImageView icon;
        TextView name;
        TextView partner;
        TextView remain;
        Drawable defaultBackground;
    }
}
