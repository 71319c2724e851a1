/*
 * Item source for TextWheelPicker: a count and the text at each index.
 */
package com.mz.platform.widget.datapicker.view;

/**
 * 滚轮的选项：个数和每项的文字
 */
public interface WheelAdapter
{
    int getItemsCount();

    String getItemText(int index);
}
