package com.mz.merchant.club.ecosystem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Rows with neither clubs nor members are dropped once, at construction, so they are never counted
 * or drawn.
 */
public class EcosystemAdapter extends BaseAdapter {
    private List<EcosystemItemBean> items;
    private Context context;

    /**
     * Filters the caller's list in place, so the caller sees the shortened list too; a null or
     * empty list is stored as is.
     */
    public EcosystemAdapter(Context context, List<EcosystemItemBean> items) {
        this.context = context;
        if (items != null && items.size() > 0) {
            Iterator<EcosystemItemBean> iterator = items.iterator();
            // Iterator.remove is used because removing through the list while iterating would
            // throw ConcurrentModificationException.
            while (iterator.hasNext()) {
                EcosystemItemBean item = iterator.next();
                // A row is kept if either count is positive, e.g. ClubCount 0 and MemberCount 3
                // stays.
                if (item.ClubCount <= 0 && item.MemberCount <= 0) {
                    iterator.remove();
                }
            }
        }
        this.items = items;
    }

    public EcosystemItemBean getBean(int position) {
        return this.items.get(position);
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    /**
     * Get the Data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    The position of the item within the adapter's data
     *                    set of the item whose view we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are looked up once and cached in the tag; recycled rows reuse the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_ecosystem_child, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.ecosystem_child_root);
            holder.nameView = (TextView) convertView.findViewById(R.id.ecosystem_child_name);
            holder.countView = (TextView) convertView.findViewById(R.id.ecosystem_child_count);
            holder.lineView = convertView.findViewById(R.id.ecosystem_child_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty area name clears the text so a recycled row does not keep the previous row's
        // name.
        if (!TextUtils.isEmpty(items.get(position).AreaName)) {
            holder.nameView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.area_content), items.get(position).AreaName, items.get(position).ClubCount)));
        } else {
            holder.nameView.setText("");
        }
        // Concatenating with "" passes a String; an int would be taken as a string resource id.
        holder.countView.setText("" + items.get(position).MemberCount);
        // Only the last row hides its divider; the else branch is needed because recycled rows may
        // carry GONE.
        if (position == items.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        LinearLayout rootView;
        TextView nameView;
        TextView countView;
        View lineView;
    }
}
