/*
 * Feeds the first group's areas into its grid, one cell per EcosystemItemBean showing the area
 * name and club count. Views are reused through the ItemViewHolder kept in the view's tag.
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
import com.mz.platform.util.ResourceUtil;

import java.util.List;

public class EcosystemItemAdapter extends BaseAdapter {
    private Context context;
    private List<EcosystemItemBean> items;

    public EcosystemItemAdapter(Context context, List<EcosystemItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public EcosystemItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0, so the grid shows nothing rather than failing on a
        // group without areas.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemViewHolder holder = null;
        if (view == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ecosystem_gird_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.ecosystem_child_gird_item);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        // Empty names clear the cell so a recycled cell does not keep old text; the club count is
        // then not shown either.
        if (TextUtils.isEmpty(items.get(position).AreaName)) {
            holder.nameView.setText("");
        } else {
            // area_content receives AreaName then ClubCount in that order, and the result is
            // parsed as HTML.
            holder.nameView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.area_content), items.get(position).AreaName, items.get(position).ClubCount)));
        }
        return view;
    }

    public class ItemViewHolder {
        public TextView nameView;
    }
}
