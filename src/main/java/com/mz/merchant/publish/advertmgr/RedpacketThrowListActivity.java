/*
 * Hosts four tabs, each a RedpacketThrowListFragment, that list red packet throw records by
 * status. init registers the fragment classes and gives each tab a "setArgmentType" value from 1
 * to 4 through a map keyed by tab index. That key matches the fragment method that stores its
 * status. init then selects the starting tab from the "which_type" extra. The right image opens a
 * tip dialog, and a returning result switches to and refreshes the second tab.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 播放记录
 */
public class RedpacketThrowListActivity extends BaseTabActivity
{

	/**
	 * 显示提示信息
	 */
	private void showTipDialog()
	{
		// Declared final so the button listener can dismiss this same dialog.
		final CommonDialog dialog = new CommonDialog(this,
				ResourceUtil.getString(R.string.text_redpack_tip_msg), null);
		dialog.setPositiveButton(R.string.text_know, new CommonDialog.DialogButtonListener()
		{
			@Override
			public void onClick()
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void init()
	{
		// 标题
		setTitle(R.string.advert_put_redpacket_list);
		setRightDrawable(R.drawable.more_n);
		// Fragment添加
		List<Class> fragmentList = new ArrayList<Class>();
		fragmentList.add(RedpacketThrowListFragment.class);
		fragmentList.add(RedpacketThrowListFragment.class);
		fragmentList.add(RedpacketThrowListFragment.class);
		fragmentList.add(RedpacketThrowListFragment.class);
		Map<Integer, Map<String, Object>> map = new HashMap<Integer, Map<String, Object>>();
		Map<String, Object> typemap = new HashMap<String, Object>();
		typemap.put("setArgmentType", 1);// 播放状态
		map.put(0, typemap);
		Map<String, Object> typemap2 = new HashMap<String, Object>();
		typemap2.put("setArgmentType", 2);
		map.put(1, typemap2);
		Map<String, Object> typemap3 = new HashMap<String, Object>();
		typemap3.put("setArgmentType", 3);
		map.put(2, typemap3);
		Map<String, Object> typemap4 = new HashMap<String, Object>();
		typemap4.put("setArgmentType", 4);
		map.put(3, typemap4);
		// Tab titles come from this array in the same order as the four fragments and the map
		// entries at indices 0 to 3.
		String[] tabs = getResources().getStringArray(
				R.array.throw_silver_advert_items);
		// Any exception from addViews is only printed, so init still goes on to select a tab.
		try
		{
			super.addViews(tabs, fragmentList, map);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (getIntent() != null)
		{
			int which_type = getIntent().getIntExtra("which_type",
					1);
			int index = 0;
			// which_type values 1 to 4 select tabs 0 to 3, and any other value falls back to the
			// first tab. With no extra, the default of 1 also gives tab 0, and a value of 7 gives
			// tab 0.
			switch (which_type)
			{
			case 1:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			case 4:
				index = 3;
				break;
			default:
				index = 0;
				break;
			}
			setCurrentTab(index);
		}
	}

	@OnClick({ R.id.left_view, R.id.right_image })
	public void onClick(View target)
	{
		switch (target.getId())
		{
		case R.id.left_view:
			finish();
			break;
		case R.id.right_image:
			showTipDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results and results without data leave the tabs untouched.
		if (resultCode != RESULT_OK || data == null)
			return;
		int whichType = data.getIntExtra("which_type", -1);
		if (whichType == -1)
			return;
		// Any which_type other than -1 leads to tab 1, for example a value of 3 still selects the
		// second tab.
		setCurrentTab(1);//设置第2项tab的选中状态,并进行刷新数据
		// The cast holds because every tab was registered as RedpacketThrowListFragment.
		RedpacketThrowListFragment fragment = (RedpacketThrowListFragment) getFragment(1);
		fragment.doRefresh();
	}
	
	
}
