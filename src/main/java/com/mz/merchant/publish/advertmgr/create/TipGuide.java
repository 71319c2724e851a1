/*
 * Dialog that shows a GuideOverlayView full screen only once per preference key and user, and
 * closes on a tap anywhere.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.platform.util.PreferenceStore;

/**
 * 提示引导
 */
public class TipGuide extends Dialog {
	private Context context;
	private GuideOverlayView overlay;
	private View[] views;
	private int[] imageIds;
	private String message;

	/**
	 * @param context
	 *            上下文
	 * @param views
	 *            被引导的控件
	 * @param imageIds
	 *            图标id
	 * @param key
	 *            偏好键前缀
	 */
	public TipGuide(Context context, View[] views, int[] imageIds, String key) {
		super(context, R.style.tip_dialog);
		this.context = context;
		this.views = views;
		this.imageIds = imageIds;
		// The preference key joins the given prefix with the current user's name, so each user
		// sees each guide once; AppState.currentUser must already be set.
		this.message = key + AppState.currentUser.UserName;
		// The overlay draws itself during construction, so the guided views must be laid out
		// before this dialog is created.
		overlay = new GuideOverlayView(this.context, this.views, this.imageIds);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(overlay);
		setCanceledOnTouchOutside(true);
		// 设置窗口大小
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		// Zero decor padding and a full-screen window let the overlay's screen-sized bitmap line
		// up with the guided views' screen positions.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		overlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		PreferenceStore p = PreferenceStore.getInstance(context);
		// The seen flag is stored before showing, so the guide counts as seen even if it is
		// dismissed at once, and later calls to show do nothing.
		if (!p.getBoolean(message, false)) {
			p.putBoolean(message, true);
			super.show();
		}
	}
}
