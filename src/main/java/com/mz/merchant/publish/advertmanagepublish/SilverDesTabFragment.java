/*
 * Two-tab panel with a text description tab and an exchange promise tab, each backed by its own
 * fragment class. setDetailInfo forwards one product detail bean to both tabs. It relies on tab
 * indexes 0 and 1 matching the order in which init adds the classes.
 */
package com.mz.merchant.publish.advertmanagepublish;

import com.mz.merchant.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseTabFragment;
import com.mz.platform.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SilverDesTabFragment extends BaseTabFragment {

	@Override
	public void init() {
		List<Class<? extends BaseFragment>> fragmentList = new ArrayList<Class<? extends BaseFragment>>();
		fragmentList.add(SilverTextDesFragment.class);
		fragmentList.add(SilverExchangePromiseFragment.class);
		// Any exception while adding the tabs is only printed, and setup continues.
		try {
			addViews(new String[] { ResourceUtil.getString(R.string.new_bind_exchange_good_description), ResourceUtil.getString(R.string.exchange_commitent_book) }, fragmentList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setNeedWrapContent(true);
		tabContainer.setBackgroundColor(ResourceUtil.getColor(R.color.common_white_bg_color));
	}

	public void setDetailInfo(SilverProductDetailBean bean) {
		SilverTextDesFragment textDes = (SilverTextDesFragment) getFragment(0);
		textDes.setDetailInfo(bean);
		
		((SilverExchangePromiseFragment) getFragment(1)).setDetailInfo(bean);
	}

}
