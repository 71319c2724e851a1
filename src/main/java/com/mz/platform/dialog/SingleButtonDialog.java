/*
 * Displays a title and a description in a CommonDialog with one OK button that closes it. Every
 * dismissal, whether from OK or from anywhere else, is forwarded to an optional callback. The
 * callback is read at that moment, so it can be set after construction. The title and description
 * can be changed at any time because the views are held directly.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.merchant.R;

/**
 * 只有一个功能按钮的Dialog，主要用来显示文本信息
 */
public class SingleButtonDialog {

    private CommonDialog dialog;

    private OnDismissCallback callback;

    private TextView descView;

    private TextView titleView;

    private Button okButton;

    public SingleButtonDialog(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_single_button, null);

        okButton = (Button) mView.findViewById(R.id.ok);
        titleView = (TextView) mView.findViewById(R.id.title);
        descView = (TextView) mView.findViewById(R.id.desc);
        // All views are looked up before wrapping, so the setters act on the same inflated view
        // the dialog shows.
        dialog = new CommonDialog(context, mView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The Spanned form keeps styling such as colour or bold ranges; the String overload below sets
     * plain text.
     */
    public void setDescription(Spanned desc) {
        descView.setText(desc);
    }

    public void setCallback(OnDismissCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setDescription(String text) {
        descView.setText(text);
    }

    public interface OnDismissCallback {
        void onDismiss();
    }
}
