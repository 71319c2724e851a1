/*
 * Builds a header banner from layout_header_tip, setting its text and click listener only when
 * they're given, and hands the inflated view to callers through getView.
 */
package com.mz.platform.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;

public class HeaderTip {
    private View headerView;

    public HeaderTip(Context context) {
        this(context, "");
    }

    public HeaderTip(Context context, String tip) {
        this(context, tip, null);
    }

    public HeaderTip(Context context, String tip, View.OnClickListener l) {
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_header_tip, null);
        // Alpha 230 of 255 leaves the background about 90% opaque.
        headerView.getBackground().setAlpha(230);
        if (!TextUtils.isEmpty(tip)) {
            ((TextView) headerView.findViewById(R.id.header_tip)).setText(tip);
        }
        if (l != null) {
            headerView.setOnClickListener(l);
        }
    }

    public View getView() {
        return headerView;
    }
}
