/*
 * SwipeListView calls onItemClick or onItemCheckChanged from performItemClick, depending on its
 * choice mode, and calls onBackViewClick from notifyBackViewClick.
 */
package com.mz.platform.widget.swipelistview;

/**
 * SwipeListView 的事件：行被点击、选择模式下勾选变化、滑出的后层按钮被点击。位置不含列表头。
 */
public interface SimpleSwipeListener
{
    void onItemClick(int position);

    void onItemCheckChanged(int position, boolean isChecked);

    void onBackViewClick(int position);
}
