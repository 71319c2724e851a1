/*
 * A progress dialog that ignores outside touches. It inflates its layout in onCreate and shows the
 * stored message only when the message is non-empty, otherwise keeping the layout's default text.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mz.merchant.R;

public class ProgressDialog extends Dialog {

    private String message;

    private TextView progressText;

    public ProgressDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_progress);
        progressText = (TextView)findViewById(R.id.progress_txt);
        if (!TextUtils.isEmpty(message)) {
            progressText.setText(message);
        }

        this.setCanceledOnTouchOutside(false);
    }
}
