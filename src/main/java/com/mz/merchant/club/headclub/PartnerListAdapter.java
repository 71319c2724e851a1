/*
 * Lists partners as rows with a round avatar, name and organization name. getView inflates a row
 * through createItemView and createViewHolder only when no view is offered for reuse, keeps the
 * holder in the view's tag, and calls bindItem on every pass. setData swaps the backing list and
 * notifies observers so the list redraws; a null list yields zero rows.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.BRoundImageView;

import java.util.List;

public class PartnerListAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalDetailBean> partnerList;
    private ImageLoader imageLoader;
    /**
     * Built once and shared by every avatar load.
     */
    private ImageOptions avatarOptions = BitmapHelper.buildOptionsForStyle(3058);

    public PartnerListAdapter(Context context, List<PersonalDetailBean> list) {
        imageLoader = ImageLoader.getInstance(context);
        this.context = context;
        this.partnerList = list;
    }

    /**
     * 创建ListItem视图对象
     */
    protected View createItemView(int position) {
        return LayoutInflater.from(context).inflate(
                R.layout.layout_partner_list_item, null);
    }

    /**
     * 创建ViewHolder对象
     *
     * @param p_convertView 布局对象
     * @return ViewHolder对象
     */
    protected PartnerViewHolder createViewHolder(View p_convertView) {
        PartnerViewHolder holder = new PartnerViewHolder();
        holder.name = (TextView) p_convertView
                .findViewById(R.id.club_partner_name);
        holder.avatar = (BRoundImageView) p_convertView
                .findViewById(R.id.icon);
        holder.description = (TextView) p_convertView
                .findViewById(R.id.club_partner_desc);
        return holder;
    }

    /**
     * 绑定数据
     *
     * @param p_viewHolder ViewHolder对象
     * @param p_data       数据对象
     * @param position     数据索引
     */
    protected void bindItem(PartnerViewHolder p_viewHolder,
                            PersonalDetailBean p_data, int position) {
        imageLoader.displayImage(p_data.Avatar, p_viewHolder.avatar, avatarOptions);
        p_viewHolder.name.setText(p_data.TrueName);
        // The description line shows the member's OrgName.
        p_viewHolder.description.setText(p_data.OrgName);
    }

    /**
     * 更新数据
     *
     * @param list 数据对象
     */
    public void setData(List<PersonalDetailBean> list) {
        // Stores the given reference itself, not a copy. notifyDataSetChanged makes the attached
        // list ask getCount and getView again.
        this.partnerList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as empty, so setData(null) clears the rows.
        return partnerList == null ? 0 : partnerList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartnerViewHolder holder = null;

        // The holder is built once per inflated view and stored as its tag, so recycled views skip
        // the findViewById calls.
        if (convertView == null) {
            convertView = createItemView(position);
            holder = createViewHolder(convertView);
            // 将ViewHolder保存到控件对象中
            convertView.setTag(holder);
        } else {

            holder = (PartnerViewHolder) convertView.getTag();

        }
        // Positions passed by the list stay below getCount, so here the list is non-null and the
        // index is in range.
        PersonalDetailBean data = partnerList.get(position);
        bindItem(holder, data, position);
        return convertView;
    }

    public class PartnerViewHolder {
        TextView name;
        BRoundImageView avatar;
        TextView description;

    }
}
