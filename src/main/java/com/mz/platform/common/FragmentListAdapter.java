package com.mz.platform.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.n;

import java.util.List;

public class FragmentListAdapter extends n
{
	private List<Fragment> fragments;
	
	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		// The list is kept by reference, so later changes to it show in the adapter.
		this.fragments = fragments;
	}
	
	@Override
	public Fragment a(int position)
	{
		return fragments.get(position);
	}
	
	@Override
	public int b()
	{
		// A null list counts as empty.
		return fragments == null ? 0 : fragments.size();
	}
}
