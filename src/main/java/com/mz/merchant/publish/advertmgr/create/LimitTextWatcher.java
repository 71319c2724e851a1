/*
 * Clamps an EditText's integer value to the range min to max after each edit. It rewrites the
 * text, moves the cursor to the end, then reports the resulting value and a category code to an
 * optional listener. Each rewrite re-enters afterTextChanged, and suppressNext swallows that one
 * nested call.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class LimitTextWatcher implements TextWatcher {

    private int min;
    private int max;
    private boolean suppressNext;
    private EditText editText;
    private OnRangeChangedListener listener;

    public LimitTextWatcher(int minVal, int maxVal, EditText e) {
        min = minVal;
        max = maxVal;
        editText = e;
    }

    public LimitTextWatcher(int minVal, int maxVal, EditText e, OnRangeChangedListener l) {
        min = minVal;
        max = maxVal;
        editText = e;
        this.listener = l;
    }

    private void showValue(int value) {
        // setText triggers afterTextChanged again; this flag makes that nested call return without
        // checking or notifying.
        suppressNext = true;
        editText.setText(Integer.toString(value));
        editText.setSelection(editText.getText().toString().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (suppressNext) {
            suppressNext = false;
            return;
        }

        int totalSize = -1;

        //非法值
        final int TYPE_ILLEGAL = 3;
        //小于最小值
        final int TYPE_LOWER = 1;
        //大于最大值
        final int TYPE_UPPER = 2;
        //合法值
        final int TYPE_LEGAL = 0;

        int valWhat = TYPE_LEGAL;
        try {
            final String drawConfirmText = s.toString();

            if (!TextUtils.isEmpty(drawConfirmText)) {
                totalSize = Integer.parseInt(drawConfirmText);
                String tag = Integer.toString(0);
                // A leading zero is removed by writing back the parsed value, so "05" becomes "5".
                if (drawConfirmText.length() > 1
                        && drawConfirmText.startsWith(tag)) {
                    showValue(totalSize);
                }
                // An out-of-range value is replaced by the nearest bound: with a range of 1 to
                // 100, "250" becomes "100" and is reported with code 2 (TYPE_UPPER).
                if (totalSize < min) {
                    valWhat = TYPE_LOWER;
                    totalSize = min;
                    showValue(totalSize);
                } else if (totalSize > max) {
                    valWhat = TYPE_UPPER;
                    totalSize = max;
                    showValue(totalSize);
                }
            }
        } catch (Exception ex) {
            // Text that does not parse as an int, including numbers beyond int range, is replaced
            // by max and reported with code 3.
            valWhat = TYPE_ILLEGAL;
            totalSize = max;
            showValue(totalSize);
        }
        // Empty text skips every check, so the listener receives -1 with code 0 (TYPE_LEGAL).
        if (listener != null) {
            listener.onValueCorrected(totalSize, valWhat);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public interface OnRangeChangedListener {

        void onValueCorrected(int value, int what);
    }

}
