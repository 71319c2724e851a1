/*
 * Shows the user's expansion partners through a plain BaseAdapter over a list owned by the caller.
 * getView inflates a row only when no recycled view is given, and keeps its views in a ViewHolder
 * stored as the view's tag. It then loads the avatar through the shared ImageLoader and formats
 * shares as a percentage, integral as text, and the expansion count. A null list is shown as
 * empty.
 */
package com.mz.merchant.club.localclub;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

/**
 * 我的扩展合伙人条目：头像、企业、合伙人、股份、出资额度和扩展数目
 */
public class MyExpandPartnerAdapter extends BaseAdapter
{
    private Context context;
    /**
     * May be null. getCount treats null as zero rows, so the list never calls getItem in that
     * case.
     */
    private List<MyExpandPartnerBean> partners;
    private ImageLoader imageLoader;
    private ImageOptions imageOptions = BitmapHelper.buildOptionsForStyle(3058);

    public MyExpandPartnerAdapter(Context context, List<MyExpandPartnerBean> partners)
    {
        this.context = context;
        this.partners = partners;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount()
    {
        return partners == null ? 0 : partners.size();
    }

    @Override
    public MyExpandPartnerBean getItem(int position)
    {
        return partners.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Rows are inflated and their views looked up only when no recycled view is passed in;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_expand_partner_item, null);
            holder = new ViewHolder();
            holder.logo = (RoundedImageView) convertView.findViewById(R.id.expand_partner_logo);
            holder.company = (TextView) convertView.findViewById(R.id.expand_partner_company);
            holder.name = (TextView) convertView.findViewById(R.id.expand_partner_name);
            holder.shares = (TextView) convertView.findViewById(R.id.expand_partner_shares);
            holder.integral = (TextView) convertView.findViewById(R.id.expand_partner_integral);
            holder.num = (TextView) convertView.findViewById(R.id.expand_partner_num);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        MyExpandPartnerBean partner = getItem(position);
        // Requested on every call, so a reused row loads the current partner's picture instead of
        // keeping the previous one.
        imageLoader.displayImage(partner.PictureUrl, holder.logo, imageOptions);
        holder.company.setText(partner.Company);
        holder.name.setText(partner.Name);
        // 股份是比例，0.05 显示为 5.00%
        holder.shares.setText(Html.fromHtml(ResourceUtil.getString(R.string.shares,
                PriceFormatter.format(partner.Shares * 100.0, 2, false) + "%")));
        // Integral is turned into text with String.valueOf, unlike Shares, which goes through
        // PriceFormatter, so no two-decimal formatting is applied.
        holder.integral.setText(ResourceUtil.getString(R.string.integral_value, String.valueOf(partner.Integral)));
        holder.num.setText(ResourceUtil.getString(R.string.expand_partner_num, partner.Num));
        return convertView;
    }

    /**
     * Keeps the six views found when a row is first inflated; it is stored as the row's tag.
     */
    class ViewHolder
    {
        RoundedImageView logo;
        TextView company;
        TextView name;
        TextView shares;
        TextView integral;
        TextView num;
    }
}
