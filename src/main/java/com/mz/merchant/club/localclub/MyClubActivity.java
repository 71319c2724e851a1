/*
 * Shows the club layout in the base content area. Header views for the merchant icon, the name,
 * the shared-stake relationship and the capital pool are bound from that layout through ViewInject
 * field annotations.
 */
package com.mz.merchant.club.localclub;

import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

/**
 * 我的商会
 * 
 */

public class MyClubActivity extends BaseActivity {
	/** 商户头像 */
	@ViewInject(R.id.merchant_icon)
	private RoundedImageView mMerchantIcon;
	/** 商户名称 */
	@ViewInject(R.id.merchant_name)
	private TextView mMerchantName;
	/** 共同入股和关系 */
	@ViewInject(R.id.relationship)
	private TextView mRelationShip;
	/** 资金池金额 */
	@ViewInject(R.id.capital_pool)
	private TextView mCapitalPool;
	
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_my_club);
	}
}
