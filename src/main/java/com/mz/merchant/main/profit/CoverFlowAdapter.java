/*
 * Wraps each item view that a subclass returns from getCoverFlowItem2 in a
 * FancyCoverFlowItemWrapper, for display in a FancyCoverFlow. getView recycles the wrapper and
 * hands its old child back to the subclass for reuse. It also copies the cover flow's reflection
 * settings into the wrapper, so the parent must be a FancyCoverFlow.
 */
package com.mz.merchant.main.profit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem2(int position, View reuseableView,
                                           ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // This cast throws ClassCastException if the adapter is attached to any other kind of
        // parent.
        FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        View reuseableView = null;
        FancyCoverFlowItemWrapper mFancyCoverFlowItemWrapper;

        if (convertView != null) {
            mFancyCoverFlowItemWrapper = (FancyCoverFlowItemWrapper) convertView;
            reuseableView = mFancyCoverFlowItemWrapper.getChildAt(0);
            // The old child is detached before the new one is added, so the wrapper holds exactly
            // one child; the wrapper only ever measures, lays out and draws child 0.
            mFancyCoverFlowItemWrapper.removeAllViews();
        } else {
            mFancyCoverFlowItemWrapper = new FancyCoverFlowItemWrapper(
                    parent.getContext());
        }

        View coverFlowItem = getCoverFlowItem2(position, reuseableView, parent);
        if (coverFlowItem == null) {
            throw new NullPointerException(
                    "getCoverFlowItem() was expected to return a view, but null was returned.");
        }

        boolean reflectionEnabledParent = coverFlow.isReflectionEnabled();
        mFancyCoverFlowItemWrapper.setReflectionEnabled(reflectionEnabledParent);

        if (reflectionEnabledParent) {
            // Gap and ratio are pushed only when reflection is on, so a wrapper with reflection
            // off keeps whatever values it last had.
            mFancyCoverFlowItemWrapper.setReflectionGap(coverFlow.getReflectionGap());
            mFancyCoverFlowItemWrapper.setReflectionRatio(coverFlow.getReflectionRatio());
        }

        mFancyCoverFlowItemWrapper.addView(coverFlowItem);
        mFancyCoverFlowItemWrapper.setLayoutParams(coverFlowItem.getLayoutParams());

        return mFancyCoverFlowItemWrapper;
    }
}
