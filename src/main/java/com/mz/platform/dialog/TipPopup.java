/*
 * Shows a short text tip next to an anchor view; by default the tip is right-aligned with the
 * anchor and placed above it. The constructors compute the drop-down offsets once, from the
 * anchor's size and the tip text's measured width, and showTip then uses them. Any focus change on
 * the anchor closes the tip.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

public class TipPopup extends PopupWindow {
    private View anchor;

    private Context context;

    private String tipText;

    private int offsetX = 0;

    private int offsetY = 0;

    public TipPopup(Context context, View anchor, String tipText) {
        this(context, anchor, tipText, 0,0);
    }

    public TipPopup(Context context, View anchor, String tipText,int offsetX,int offsetY) {
        this.context = context;
        this.anchor = anchor;
        this.tipText = tipText;
        init(offsetX,offsetY);
    }

    private void init(int offsetX,int offsetY) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_tip, null);
        TextView tipTextView = (TextView) contentView.findViewById(R.id.pop_tip);
        tipTextView.setText(tipText);

        // This runs on both gaining and losing focus, so the tip disappears as soon as the
        // anchor's focus state changes.
        anchor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                dismiss();
            }
        });
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text width is estimated at this size, so the right alignment is exact only when the
        // tip layout uses the same font size.
        textPaint.setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.font_28px));
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // An anchor that has not been laid out yet reports 0x0, so it is measured at its natural
        // size instead.
        if (anchorWidth == 0 && anchorHeight == 0) {
            // Measure the anchor
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            anchor.measure(widthSpec, heightSpec);
            anchorWidth = anchor.getMeasuredWidth();
            anchorHeight = anchor.getMeasuredHeight();
        }

        float textWidth = textPaint.measureText(tipText);// 提示文本的长度

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Not focusable, so the anchor keeps focus and keeps receiving typing.
        setFocusable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // An offset of 0 means the offset is computed. The tip is shifted so the text ends near
        // the anchor's right edge, with a 10px margin: a 400px anchor and 150px of text give 250 -
        // 10 = 240. Text wider than the anchor gives 0, flush left.
        if (0 == offsetX) {
            offsetX = (int) (anchorWidth - textWidth);
            if (offsetX < 0) {
                offsetX = 0;
            } else {
                offsetX -= 10;// Text居右对齐EditText,留出10px边沿
            }
        }
        if (0 == offsetY) {
            // A negative y lifts the tip above the anchor by the anchor's height plus 35dp. With
            // an 80px anchor and 35dp equal to 70px, this gives -150.
            offsetY = -(anchorHeight + ResourceUtil.dpToPx(35.0F));
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void showTip(){
        showAsDropDown(anchor, offsetX, offsetY);
    }

    public void dismissTip(){
        this.dismiss();
    }

}
