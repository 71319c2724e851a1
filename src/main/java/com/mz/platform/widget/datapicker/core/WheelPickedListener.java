/*
 * Callback from AbstractWheelPicker.settle, giving the new index and that item's text as newVal.
 */
package com.mz.platform.widget.datapicker.core;

/**
 * 用户滚动滚轮停下、选中项变了时通知
 */
public interface WheelPickedListener
{
    void onWheelPicked(AbstractWheelPicker picker, int newPosition, Object newVal);
}
