/*
 * Builds area lists for the address picker from AreaDataHelper's local data. It also maps a chosen
 * name back to a region id, falling back to the first entry in the list.
 */
package com.mz.platform.widget.datapicker;

import android.content.Context;
import android.text.TextUtils;

import com.mz.merchant.R;
import com.mz.platform.common.area.AreaDataHelper;
import com.mz.platform.common.area.BaiduAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择用的地区数据，取自 AreaDataHelper 保存在本地的地区
 */
final class AreaDataLoader
{
    private AreaDataLoader()
    {
    }

    /**
     * 某地区的下级地区，parentId 为 0 时是全部省份；没有数据时为空列表。
     * withWhole 为 true 且有上级时，列表前加一项“全部”，代表上级地区本身。
     */
    static List<BaiduAreaBean> loadChildren(int parentId, Context context, boolean withWhole)
    {
        List<BaiduAreaBean> children = new ArrayList<BaiduAreaBean>();
        List<BaiduAreaBean> areas = AreaDataHelper.getAreaList(context, parentId);
        if (areas != null && areas.size() > 0)
        {
            // Example: parent 5 with three children and withWhole gives four items, the first with
            // RegionId 5, so choosing it picks the parent itself. With no children the list is
            // empty and has no whole entry.
            if (withWhole && parentId > 0)
            {
                BaiduAreaBean whole = new BaiduAreaBean();
                whole.RegionId = parentId;
                whole.ParentId = parentId;
                whole.Name = context.getString(R.string.area_whole);
                children.add(whole);
            }
            children.addAll(areas);
        }
        return children;
    }

    /**
     * 名字为 name 的地区的编号；没有这个名字时取第一项的编号，列表为空时为 0
     */
    static int findRegionId(List<BaiduAreaBean> list, String name)
    {
        if (list == null || list.isEmpty())
        {
            return 0;
        }
        for (BaiduAreaBean area : list)
        {
            // A null or empty name matches nothing, so it also falls through to the first item's
            // id.
            if (!TextUtils.isEmpty(name) && name.equals(area.Name))
            {
                return area.RegionId;
            }
        }
        return list.get(0).RegionId;
    }
}
