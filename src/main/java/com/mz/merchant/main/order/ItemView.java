/*
 * A compound view that inflates item_view into itself and shows a number, an icon and a title in
 * one of two looks, initial or changed. Each look is a color resource id and a drawable resource
 * id. setInitialColor and setInitialDrawable store and apply theirs at once, while setChangeColor
 * and setChangeDrawable only store. They must therefore be called before setItemChange(true) or
 * setItemIcon(true) for the changed look to appear.
 */
package com.mz.merchant.main.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

/**
 * 可点击项统一显示
 */
public class ItemView extends LinearLayout {

	private Context context;

	private TextView numView;
	private ImageView iconView;
	private TextView titleView;

	/**
	 * Color resource ids. The default of 0 means unset and makes the matching apply method do
	 * nothing.
	 */
	private int initialColor;
	private int changeColor;

	/**
	 * Drawable resource ids that setItemIcon looks up for the initial and the changed icon.
	 */
	private int initialDrawable;
	private int changeDrawable;

	public ItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// 加载代码布局,参数二为要添加的ViewGroup
		View view = View.inflate(context, R.layout.item_view, this);
		numView = (TextView) view.findViewById(R.id.item_num);
		iconView = (ImageView) view.findViewById(R.id.item_icon);
		titleView = (TextView) view.findViewById(R.id.item_title);
	}

	public void setItemNum(int num) {
		// Appending to an empty string turns the number into text, e.g. 12 becomes "12". Passing
		// the int alone would pick the setText overload that treats it as a string resource id.
		numView.setText(num + "");
	}

	public void setItemTitle(int titleRid) {
		// Ids above 0 are looked up; 0 or below clears the title.
		if (titleRid > 0) {
			titleView.setText(ResourceUtil.getString(titleRid));
		} else {
			titleView.setText("");
		}
	}

	public void applyInitialColor() {
		// Text colors change only when an id was set; otherwise the current colors stay.
		if (initialColor > 0) {
			numView.setTextColor(ResourceUtil.getColor(initialColor));
			titleView.setTextColor(ResourceUtil.getColor(initialColor));
		}
	}

	public void applyChangeColor() {
		if (changeColor > 0) {
			numView.setTextColor(ResourceUtil.getColor(changeColor));
			titleView.setTextColor(ResourceUtil.getColor(changeColor));
		}
	}

	public void setItemChange(boolean change) {
		if (change) {
			applyChangeColor();
		} else {
			applyInitialColor();
		}
	}

	public void setItemIcon(boolean change) {
		Drawable drawable;
		if (change) {
			drawable = ResourceUtil.getDrawable(changeDrawable);
		} else {
			drawable = ResourceUtil.getDrawable(initialDrawable);
		}
		// When the lookup gives null, the current icon stays in place.
		if (drawable != null) {
			iconView.setImageDrawable(drawable);
		}
	}

	public void setChangeColor(int changeColor) {
		this.changeColor = changeColor;
	}

	public void setChangeDrawable(int changeDrawable) {
		this.changeDrawable = changeDrawable;
	}

	public void setInitialColor(int initialColor) {
		this.initialColor = initialColor;
		applyInitialColor();
	}

	public void setInitialDrawable(int initialDrawable) {
		this.initialDrawable = initialDrawable;
		// Applies the initial icon and, if one is set, the initial colors right away, so a view
		// set up this way shows its initial look without a separate call.
		setItemIcon(false);
		applyInitialColor();
	}
}
