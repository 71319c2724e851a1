/*
 * Sets up a four-tab screen of silver-coin advert lists, each tab the same fragment class told
 * apart by a type from 1 to 4 in its argument map. The launching intent's which_type picks the
 * opening tab, and a successful result with a which_type extra jumps to the second tab and reloads
 * it.
 */
package com.mz.merchant.publish.advertmgr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SilverThrowListActivity extends BaseTabActivity {

	@Override
	public void init() {
		setTitle(R.string.advert_put_silver_list);
		
		// The same class is added four times; only the argument map below, keyed by tab index,
		// makes the tabs differ.
		List<Class<? extends BaseFragment>> fragments = new ArrayList<Class<? extends BaseFragment>>();
		fragments.add(SilvertThrowListFragment.class);
		fragments.add(SilvertThrowListFragment.class);
		fragments.add(SilvertThrowListFragment.class);
		fragments.add(SilvertThrowListFragment.class);
		
		Map<Integer, Map<String, Object>> arguments = new HashMap<Integer, Map<String, Object>>();
		Map<String, Object> arg1 = new HashMap<String, Object>();
		// The key matches the fragment's setArgmentType setter; tab index 0 gets type 1, index 1
		// type 2, and so on up to index 3 with type 4.
		arg1.put("setArgmentType", 1);
		arguments.put(0, arg1);
		
		Map<String, Object> arg2 = new HashMap<String, Object>();
		arg2.put("setArgmentType", 2);
		arguments.put(1, arg2);
		
		Map<String, Object> arg3 = new HashMap<String, Object>();
		arg3.put("setArgmentType", 3);
		arguments.put(2, arg3);
		
		Map<String, Object> arg4 = new HashMap<String, Object>();
		arg4.put("setArgmentType", 4);
		arguments.put(3, arg4);
		
		String[] titles = getResources().getStringArray(R.array.throw_silver_advert_items);
		try {
			addViews(titles, fragments, arguments);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (getIntent() != null) {
			// A missing extra defaults to 1 and opens tab 0; for example which_type 3 gives pos 2,
			// and any value outside 2 to 4 also falls back to tab 0.
			int which_type = getIntent().getIntExtra("which_type", 1);
			
			int pos = 0;
			switch (which_type) {
			case 2:
				pos = 1;
				break;
			case 3:
				pos = 2;
				break;
			case 4:
				pos = 3;
				break;
			default:
				break;
			}
			setCurrentTab(pos);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK 
				&& data != null
				&& data.getIntExtra("which_type", -1) != -1) {
			
			//置中等待投放
			setCurrentTab(1);
			// Index 1 holds the type-2 fragment; the cast holds because every tab was added as
			// SilvertThrowListFragment.
			SilvertThrowListFragment fragment = (SilvertThrowListFragment) getFragment(1);
			fragment.doRefresh();
		}
	}
	
	@OnClick({R.id.left_view})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}
}
