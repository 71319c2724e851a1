package com.mz.merchant.main.order.city;

import android.graphics.BitmapFactory;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.zxing.CaptureActivity;

/**
 * Reuses the shared QR capture screen with its own title, shows the scanner item and draws a
 * scanning icon as the result bitmap. The cancel button and the back view both just close it.
 */
public class ScanQrCodeActivity extends CaptureActivity {
	@Override
	public void init() {
		super.init();
		setTitle(R.string.scan_qr_code);
		setScannerItemVisible(true);
		drawResultBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.scanning_quantico_icon));
	}

	@Override
	@OnClick({ R.id.scan_code_cancel_btn, R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_code_cancel_btn:
		case R.id.left_view:
			finish();
			break;
		}
	}
}
