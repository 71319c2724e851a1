/*
 * Feeds an ExpandableListView with a two-level list: each EcologyCircleParentBean is a group, and
 * its ChildList entries are the rows under it. Group and child rows share one layout. Children are
 * set apart by a larger left padding and by a count text that adds the club number. Ids are plain
 * positions and hasStableIds is false, so row identity follows list order only.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

/**
 * 生态圈：父生态圈为组，子生态圈为组内的行。持有调用方的列表，数据变了由调用方通知刷新。
 */
public class EcologyCircleAdapter extends BaseExpandableListAdapter
{
    private Context context;
    /**
     * The caller's list, held by reference. It must not be null, because getGroupCount calls size
     * on it directly.
     */
    private List<EcologyCircleParentBean> parents;

    public EcologyCircleAdapter(Context context, List<EcologyCircleParentBean> parents)
    {
        this.context = context;
        this.parents = parents;
    }

    @Override
    public int getGroupCount()
    {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group whose ChildList is null counts as having no children, so no child rows are
        // requested for it.
        List<EcologyCircleBean> children = parents.get(groupPosition).ChildList;
        return children == null ? 0 : children.size();
    }

    @Override
    public EcologyCircleParentBean getGroup(int groupPosition)
    {
        return parents.get(groupPosition);
    }

    @Override
    public EcologyCircleBean getChild(int groupPosition, int childPosition)
    {
        // There is no null check here; the call relies on getChildrenCount having reported a
        // non-zero count for this group.
        return parents.get(groupPosition).ChildList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Positions double as ids; with hasStableIds false, the widget does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_ecology_circle_item, null);
        }
        EcologyCircleParentBean bean = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.ecology_circle_name)).setText(bean.AreaName);
        ((TextView) convertView.findViewById(R.id.ecology_circle_count)).setText(
                ResourceUtil.getString(R.string.ecology_circle_vip_num, bean.VipNum));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The indent below is applied only when the view is inflated, so a recycled child view
            // keeps its padding without it being set again.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_ecology_circle_item, null);
            // 子行缩进，与组行区分
            convertView.setPadding(ResourceUtil.dpToPx(56), convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingBottom());
        }
        // Child rows put two numbers, ClubNum then VipNum, into ecology_circle_club_num, while
        // group rows show only VipNum.
        EcologyCircleBean bean = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.ecology_circle_name)).setText(bean.AreaName);
        ((TextView) convertView.findViewById(R.id.ecology_circle_count)).setText(
                ResourceUtil.getString(R.string.ecology_circle_club_num, bean.ClubNum, bean.VipNum));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
