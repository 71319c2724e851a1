/*
 * Adds click handling to the category grid that CategoryAdapter builds. Each row view it returns
 * gets a listener that ends the hosting activity with the chosen category as its result.
 */
package com.mz.merchant.main.merchant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一级分类网格：点击一项即把分类id("currentId")和名称("title_name")带回给打开分类界面的页面
 */
public class FirstCategoryAdapter extends CategoryAdapter {

	/**
	 * The activity whose result is set, and which is finished, when a category is clicked.
	 */
	private Activity activity;

	/**
	 * overCurrent、whichType、shopId是分类界面收到的参数；程序中每个入口都要求带一级分类返回，
	 * 且没有二级分类界面，所以选中即返回
	 */
	public FirstCategoryAdapter(List<FirstCategoryInfoBean> categories, Activity activity,
			boolean overCurrent, int whichType, long shopId) {
		super(activity, categories);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A new listener is set on every getView call. A recycled view therefore always returns
		// the category at its current position, which the final position parameter captures.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FirstCategoryInfoBean category = getCategory(position);
				Intent data = new Intent();
				data.putExtra("currentId", category.CateId);
				data.putExtra("title_name", category.CateName);
				// setResult must come before finish, so the opening screen receives RESULT_OK
				// together with the data.
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		});
		return view;
	}
}
