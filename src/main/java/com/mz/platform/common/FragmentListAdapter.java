/*
 * Serves a caller-owned list of fragments to a ViewPager, one page for each entry in list order.
 */
package com.mz.platform.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragments;
	
	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}
	
	@Override
	public int getCount()
	{
		// A null list reports zero pages; getItem has no such guard and relies on being asked only
		// for positions below this count.
		return fragments == null ? 0 : fragments.size();
	}
}
