/*
 * Shows a caller-supplied view inside a dimmed, full-width dialog anchored to the bottom of the
 * screen, with a title, an OK button and a cancel button taken from a shared layout. The
 * constructor builds the whole window at once. show() wires the button clicks just before
 * displaying, so the listeners and the dismiss-on-OK flag can be set at any time before show().
 * Both buttons close the dialog before running the caller's listener, except OK when dismissal on
 * OK is turned off.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;

public class BottomDialog {

    private Dialog dialog;
    private Button cancelButton;
    private Button okButton;
    private View contentView;
    private String title;
    /**
     * Defaults to true, so OK closes the dialog unless setDismissOnOk(false) is called before the
     * click.
     */
    private boolean dismissOnOk = true;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private DismissCallback dismissCallback;

    public BottomDialog(View view) {
        contentView = view;
        createDialog();
    }

    public BottomDialog(View contentView, int titleId) {
        this.contentView = contentView;
        // The title is resolved before createDialog runs because createDialog copies this field
        // into the title view. The single-view constructor leaves it null, so its title view shows
        // no text.
        title = contentView.getContext().getString(titleId);
        createDialog();
    }

    private void createDialog() {
        dialog = new Dialog(contentView.getContext(), R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.base_buttom_dialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.wheelDialogWindowAnim);
        WindowManager.LayoutParams attrs = win.getAttributes();
        attrs.dimAmount = 0.5F;
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setAttributes(attrs);
        win.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        FrameLayout contentLayout = (FrameLayout) win.findViewById(R.id.content_dialog);
        // The caller's view becomes a child of the content slot here, so a view that already has a
        // parent cannot be passed in.
        contentLayout.addView(contentView);
        TextView titleView = (TextView) win.findViewById(R.id.title_dialog);
        titleView.setText(title);
        cancelButton = (Button) win.findViewById(R.id.cancle_dialog);
        okButton = (Button) win.findViewById(R.id.ok_dialog);
        // Android dismisses a dialog after cancelling it, so a back press or outside touch reaches
        // the callback through this listener and again through the dismiss listener below.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });
    }

    public void show() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With dismissOnOk false the dialog stays open, so the OK listener can check input
                // and call dismiss() itself.
                if (dismissOnOk) {
                    dismiss();
                }
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    public void setOkText(int stringId) {
        if (contentView != null) {
            Window win = dialog.getWindow();
            Button ok = (Button) win.findViewById(R.id.ok_dialog);
            ok.setText(stringId);
        }
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    /**
     * This updates the already built title view, so it can rename a dialog that is showing.
     */
    public void setTitle(String title) {
        this.title = title;
        Window win = dialog.getWindow();
        TextView titleView = (TextView) win.findViewById(R.id.title_dialog);
        titleView.setText(this.title);
    }

    public void setDismissOnOk(boolean dismiss) {
        dismissOnOk = dismiss;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface DismissCallback {
        void onDismiss2();
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
