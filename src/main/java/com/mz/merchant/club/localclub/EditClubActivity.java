/*
 * Puts the club editing layout into the base activity's content and then sets the edit-club title,
 * with no further logic.
 */
package com.mz.merchant.club.localclub;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;

/**
 * 编辑商会
 * 
 */

public class EditClubActivity extends BaseActivity {
	/*
	 * 标题栏
	 */
	private void initTitle() {
		setTitle(R.string.edit_club);

		initViews();
	}
	
	private void initViews() {
	}
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_edit_club);
		initTitle();
	}
}
