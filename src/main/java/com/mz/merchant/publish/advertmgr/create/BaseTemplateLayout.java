/*
 * Base for template sections built on a RelativeLayout. Subclasses implement initContent, usually
 * inflating their layout through setContentLayout, and can lay a centered tip view over the
 * content that is created on first use and then shown or hidden.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

public abstract class BaseTemplateLayout extends RelativeLayout{
	
	protected Context context;
	protected View contentView;
	protected View emptyTipView;
	protected TextView emptyTipText;
	
	public BaseTemplateLayout(Context context) {
		super(context);
		this.context = context;
		// initContent runs inside the superclass constructor, before subclass field initializers.
		// Subclass fields with initializers are therefore unset while it runs and are reset to
		// their initial values after it.
		initContent();
	}
	
	public BaseTemplateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initContent();
	}

	/**
	 * 初始化view
	 */
	public abstract void initContent();
	
	/**
	 * 设置主内容布局
	 * @param layoutResourceId
	 */
	public void setContentLayout(int layoutResourceId){
		setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
		// Inflating with this as the root attaches the layout and returns this view, so
		// contentView is the layout itself, not the inflated child.
		contentView = LayoutInflater.from(context).inflate(layoutResourceId, this);
	}
	
	/**
	 * 显示或隐藏提示层
	 * @param tip
	 * @param isShow
	 */
	public void showEmptyTip(String tip, boolean isShow) {
		ensureEmptyTip();
		emptyTipText.setText(tip + "");
		emptyTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 提供方便加载提示层的接口
	 */
	public void ensureEmptyTip() {
		if (null == emptyTipView) {
			emptyTipView = LayoutInflater.from(context).inflate(R.layout.layout_template_empty_tip, null);
			emptyTipText = (TextView) emptyTipView.findViewById(R.id.advert_template_empty_textview_tip);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			emptyTipView.setLayoutParams(lParams);
			// The tip is added after the content, so it draws above it; the null check keeps it to
			// a single instance.
			addView(emptyTipView);
		}
	}
}
