/*
 * Renders one row per region group for EcosystemActivity, showing the area name, a member count
 * and a nested view of the group's areas. The first row shows its areas in an AdapterGirdView
 * through EcosystemItemAdapter; every other row uses an AdapterListView through EcosystemAdapter.
 * A tap on any nested area opens EcosystemAreaActivity with that area's code and name. Nested
 * adapters and listeners are rebuilt on each getView call.
 */
package com.mz.merchant.club.ecosystem;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

public class EcosystemGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference from EcosystemActivity, after its initView has removed the empty groups.
     */
    private List<EcosystemBean> groups;

    public EcosystemGroupAdapter(Context context, List<EcosystemBean> clubGroups) {
        this.context = context;
        this.groups = clubGroups;
    }

    public EcosystemBean getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (view == null) {
            holder = new GroupViewHolder();
            // Null parent means the root's layout parameters are not applied; the holder caches
            // both nested views because a recycled row may switch between grid and list.
            view = LayoutInflater.from(context).inflate(R.layout.layout_ecosystem_group, null);
            holder.nameView = (TextView) view.findViewById(R.id.ecosystem_group_name);
            holder.countView = (TextView) view.findViewById(R.id.ecosystem_group_count);
            holder.listView = (AdapterListView) view.findViewById(R.id.ecosystem_group_list);
            holder.gridView = (AdapterGirdView) view.findViewById(R.id.ecosystem_group_gird);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        if (TextUtils.isEmpty(groups.get(position).AreaName)) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(groups.get(position).AreaName);
        }
        // member_count is filled with the group's MemberCount and parsed as HTML.
        holder.countView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.member_count), groups.get(position).MemberCount)));

        // 第一组以网格显示，其余以列表显示
        if (position == 0) {
            // Visibility is set on both nested views in each branch, since a recycled row may have
            // shown the other kind before.
            holder.gridView.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.GONE);
            EcosystemItemAdapter adapter = new EcosystemItemAdapter(context, groups.get(position).AreaList);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(context, EcosystemAreaActivity.class);
                    // The area is looked up by index i in the same AreaList the nested adapter was
                    // given, so i matches the tapped cell while that list is unchanged.
                    intent.putExtra(EcosystemAreaActivity.AREA_CODE, groups.get(position).AreaList.get(i).AreaCode);
                    intent.putExtra(EcosystemAreaActivity.AREA_NAME, groups.get(position).AreaList.get(i).AreaName);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.gridView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.VISIBLE);
            EcosystemAdapter adapter = new EcosystemAdapter(context, groups.get(position).AreaList);
            holder.listView.setAdapter(adapter);
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(context, EcosystemAreaActivity.class);
                    intent.putExtra(EcosystemAreaActivity.AREA_CODE, groups.get(position).AreaList.get(i).AreaCode);
                    intent.putExtra(EcosystemAreaActivity.AREA_NAME, groups.get(position).AreaList.get(i).AreaName);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Holds the four child views of a group row, so findViewById runs only on inflation.
     */
    public class GroupViewHolder {
        TextView nameView;
        TextView countView;
        AdapterListView listView;
        AdapterGirdView gridView;
    }
}
