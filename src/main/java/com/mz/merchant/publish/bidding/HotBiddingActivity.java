/*
 * Hosts two tabs of hot bids, home rotation and splash, through BaseTabActivity. It also holds the
 * region-type, region-id and advert-type codes that HomeRotationFragment sends as request
 * parameters. init sets the title and passes tab labels and fragment classes in matching order. It
 * then injects views so that a click on the back view closes the screen.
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

public class HotBiddingActivity extends BaseTabActivity{
    /**
     * 全国
     */
    public static final int REGIONID_NATIONWIDE=0;
    /**
     * 区域类型 全国
     */
    public final static int REGIONTYPE_NATIONWIDE = 1;
    /**
     * 区域类型 省级
     */
    public final static int REGIONTYPE_PROVINCIAL = 2;

    /**
     * 区域类型 城市
     */
    public final static int REGIONTYPE_CITY = 3;

    /**
     * 区域类型 区县
     */
    public final static int REGIONTYPE_DISTRICT = 4;

    /**
     * 广告类型 闪屏 首页轮播
     */
    public final static int ADVERTTYPE_SPLASH = 1;
    public final static int ADVERTTYPE_HOME = 2;
    /**
     * 广告类型 推荐
     */
    public final static int ADVERTTYPE_RECO = 3;
    /**
     * Gives the id of the back view, the same id that onClick handles by finishing the activity.
     */
    public int getBack() {
        return R.id.left_view;
    }
    @OnClick({R.id.left_view })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                this.finish();
                break;

            default:
                break;
        }
    }
    @Override
    public void init() {
        setTitle(R.string.bidding_manage_index_hot);
        List fraClassList = new ArrayList();
        fraClassList.add(HomeRotationFragment.class);
        fraClassList.add(SplashFragment.class);

        // Labels and fragment classes are paired by position: home rotation first, splash second.
        // If addViews throws, the exception is only printed and init still goes on to injection.
        try {
            addViews(new String[] {ResourceUtil.getString(R.string.hot_nvai_home),
                            ResourceUtil.getString(R.string.hot_nvai_splash)}, fraClassList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.inject(this);
    }
}
