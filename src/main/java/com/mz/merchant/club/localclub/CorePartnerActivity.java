/*
 * Places one fixed layout into the base activity's content area and adds no other behaviour.
 */
package com.mz.merchant.club.localclub;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;

/**
 * 核心合伙人
 * 
 */

public class CorePartnerActivity extends BaseActivity {
	@Override
	public void addViewIntoContent() {
		addView(R.layout.crop_image_layout);
	}
}
