/*
 * Tab screen that holds the merchant's own bidding lists: MyHomeRotationFragment and
 * MySplashFragment, titled from two string resources paired by index. It also defines the status
 * and region codes that MyHomeRotationFragment sends as filters. The left view finishes the
 * activity.
 */
package com.mz.merchant.publish.bidding;

import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO: 竞价管理 - 我的热卖推荐
 */
public class MyBiddingActivity extends BaseTabActivity {
	/**
	 * Sent as StatusType; 0 means no status filter.
	 */
	public static final int STATUSTYPE_DEFAULT = 0;// 全部
	public static final int STATUSTYPE_WAITTING_PLAY = 1;// 待投放
	public static final int STATUSTYPE_PLAYING = 2;// 投放中
	public static final int STATUSTYPE_PLAY_OVER = 3;// 已结束
	public static final int STATUSTYPE_PLAY_INVALID = 4;// 投放无效
	
	/**
	 * Sent as RegionType; 0 means all regions, and values 1–4 match MerchantsRecommendedFragment's
	 * regionType.
	 */
	public static final int REGIONTYPE_DEFAULT = 0;// 全部
	public static final int REGIONTYPE_NATIONWIDE = 1;// 全国
	public static final int REGIONTYPE_PROVINCIAL = 2;// 省
	public static final int REGIONTYPE_CITY = 3;// 市
	public static final int REGIONTYPE_DISTRICT = 4;// 区

	@Override
	public void init() {
		setTitle(R.string.bidding_manage_index_my);
		List mList = new ArrayList();
		mList.add(MyHomeRotationFragment.class);
		mList.add(MySplashFragment.class);
		try {
			// Titles and fragment classes are matched by position. Any exception is printed, and
			// init still goes on to injection.
			addViews(new String[]{ResourceUtil.getString(R.string.hot_nvai_home), ResourceUtil.getString(R.string.hot_nvai_splash)}, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	ViewUtils.inject(this);
	}

	@OnClick({R.id.left_view})
	private void onClick(View view) {
    	switch (view.getId()) { 
			case R.id.left_view:
				finish(); 
				break;
    	} 
	}

}
