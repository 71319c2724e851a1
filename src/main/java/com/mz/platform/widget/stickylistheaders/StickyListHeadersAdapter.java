/*
 * Defines what a sticky-header list needs: a header view for each row, and an id that groups
 * adjacent rows.
 */
package com.mz.platform.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组的列表数据：同一组的行有相同的 headerId，组的第一行上方显示组头，当前最上面一组的组头停在列表顶部。
 */
public interface StickyListHeadersAdapter extends ListAdapter
{
    /**
     * 第 position 行的组头视图，可复用 convertView；返回 null 表示没有组头
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
