/*
 * Renders EcosystemAreaBean rows for EcosystemAreaActivity, each showing the club avatar, name,
 * creator, member total and two role slots. Views are inflated once per row and reused through the
 * AreaViewHolder stored in the view's tag. The adapter holds the caller's list itself, not a copy.
 */
package com.mz.merchant.club.ecosystem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

public class EcosystemAreaAdapter extends BaseAdapter {
    private Context context;
    private List<EcosystemAreaBean> areas;

    public EcosystemAreaAdapter(Context context, List<EcosystemAreaBean> areas) {
        this.context = context;
        this.areas = areas;
    }

    public EcosystemAreaBean getArea(int position) {
        return areas.get(position);
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; EcosystemAreaActivity only creates the adapter once the list
        // has at least one entry.
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AreaViewHolder holder = null;
        if (view == null) {
            holder = new AreaViewHolder();
            // Inflated with a null parent, so layout parameters on the item layout's root are not
            // applied against the list.
            view = LayoutInflater.from(context).inflate(R.layout.layout_ecosystem_area_item, null);
            holder.imageView = (RoundedImageView) view.findViewById(R.id.ecosystem_area_img);
            holder.titleView = (TextView) view.findViewById(R.id.ecosystem_area_title);
            holder.contentView = (TextView) view.findViewById(R.id.ecosystem_area_content);
            holder.coreNameView = (TextView) view.findViewById(R.id.ecosystem_area_core_name);
            holder.coreNumView = (TextView) view.findViewById(R.id.ecosystem_area_core_num);
            holder.merchantNameView = (TextView) view.findViewById(R.id.ecosystem_area_merchant_name);
            holder.merchantNumView = (TextView) view.findViewById(R.id.ecosystem_area_merchant_num);
            holder.memberNumView = (TextView) view.findViewById(R.id.ecosystem_area_member_num);
            view.setTag(holder);
        } else {
            holder = (AreaViewHolder) view.getTag();
        }

        ImageLoader.getInstance(context).displayImage(areas.get(position).Avatar, holder.imageView,
                BitmapHelper.buildOptionsForStyle(3008));
        // Empty names are set to "" explicitly, so a recycled row does not keep the previous row's
        // text.
        if (TextUtils.isEmpty(areas.get(position).ClubName)) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(areas.get(position).ClubName);
        }

        if (TextUtils.isEmpty(areas.get(position).CreatorName)) {
            holder.contentView.setText("");
        } else {
            holder.contentView.setText(areas.get(position).CreatorName);
        }
        // The first role fills the core slot and the second the merchant slot; with a null list or
        // fewer than two roles, none of the four role views is set for this row.
        if (areas.get(position).ClubRoleRelationList != null && areas.get(position).ClubRoleRelationList.size() >= 2) {
            if (TextUtils.isEmpty(areas.get(position).ClubRoleRelationList.get(0).RoleName)) {
                holder.coreNameView.setText("");
            } else {
                holder.coreNameView.setText(areas.get(position).ClubRoleRelationList.get(0).RoleName);
            }
            // partner_num is filled with NowNum then MaxNum and parsed as HTML; e.g. NowNum 3 and
            // MaxNum 10 go into the format in that order.
            holder.coreNumView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.partner_num), areas.get(position).ClubRoleRelationList.get(0).NowNum,
                    areas.get(position).ClubRoleRelationList.get(0).MaxNum)));

            if (TextUtils.isEmpty(areas.get(position).ClubRoleRelationList.get(1).RoleName)) {
                holder.merchantNameView.setText("");
            } else {
                holder.merchantNameView.setText(areas.get(position).ClubRoleRelationList.get(1).RoleName);
            }
            holder.merchantNumView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.partner_num), areas.get(position).ClubRoleRelationList.get(1).NowNum,
                    areas.get(position).ClubRoleRelationList.get(1).MaxNum)));
        }

        // Concatenated with "" to pass a String; an int alone would be taken by setText as a
        // resource id.
        holder.memberNumView.setText(areas.get(position).VipBusiness + "");
        return view;
    }

    /**
     * Caches the eight child views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    public class AreaViewHolder {
        public RoundedImageView imageView;
        public TextView titleView;
        public TextView contentView;
        public TextView coreNameView;
        public TextView coreNumView;
        public TextView merchantNameView;
        public TextView merchantNumView;
        public TextView memberNumView;
    }
}
