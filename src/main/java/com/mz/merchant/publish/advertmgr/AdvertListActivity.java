/*
 * Tab screen listing adverts in three tabs, each the same fragment given a different
 * setArgmentType (1, 3 and 4). The launching intent's which_type picks the opening tab, and
 * onPageChanged keeps currentTab in step with the pager. A result from a preview screen becomes an
 * AdvertAddActivity launch. That launch carries the advert and throw codes, a throw_type taken
 * from the request code and an add_type taken from the current tab. It uses request code 1001,
 * whose result refreshes the second tab.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告类型列表
 *
 */
public class AdvertListActivity extends BaseTabActivity {
    /**
     * 创建空白红包请求码
     */
    public static final int REQUEST_CODE_PREVIEW_EMPTY = 1004;
    /**
     * 创建红包定向广告请求码
     */
    public static final int REQUEST_CODE_PREVIEW_REDPAKET = 1003;
    /**
     * 创建银元宝产品广告请求码
     */
    public static final int REQUEST_CODE_PREVIEW_SILVER = 1002;

    public static final int REQUEST_CODE_PREVIEW_DIRECT = 1005;
    /**
     * 当前栏目
     */
    private int currentType = 1;
    /**
     * 当前tab
     */
    private int currentTab = 0;

    @Override
    public void init() {
        setTitle(R.string.silver_advert_list);

        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(AdvertListFragment.class);
        list.add(AdvertListFragment.class);
        list.add(AdvertListFragment.class);

        // Keys are tab indices, so each tab's fragment receives its own setArgmentType.
        Map<Integer, Map<String, ? extends Object>> aargMap = new HashMap<Integer, Map<String, ? extends Object>>();

        Map<String, Integer> param = new HashMap<String, Integer>();
        param.put("setArgmentType", 1);
        aargMap.put(0, param);

        param = new HashMap<String, Integer>();
        param.put("setArgmentType", 3);
        aargMap.put(1, param);

        param = new HashMap<String, Integer>();
        param.put("setArgmentType", 4);
        aargMap.put(2, param);

        String[] items = getResources().getStringArray(R.array.silver_advert_items);

        // A failure while adding the tabs is only logged, and the screen continues.
        try {
            addViews(items, list, aargMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent() != null) {
            currentType = getIntent().getIntExtra("which_type", 1);
            int index = 0;
            // Types map to tabs as 1→0, 3→1 and 4→2. Any other value opens the first tab.
            if (currentType == 1) {
                index = 0;
            } else if (currentType == 3) {
                index = 1;
            } else if (currentType == 4) {
                index = 2;
            }
            setCurrentTab(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001: 创建广告页面的返回
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null) {
                // Any returned which_type other than -1 switches to tab 1 and refreshes it,
                // whatever the type is. Example: type 4 still shows tab 1.
                int type = data.getIntExtra("which_type", -1);
                if (type != -1) {
                    setCurrentTab(1);
                    ((AdvertListFragment) getFragment(1)).doRefresh();
                }
            }
        } else if (resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, AdvertAddActivity.class);
            // Missing codes default to 0, and so does a missing version_id.
            long advertCode = IntentUtil.getLongExtra(data, "advert_code", 0L);
            long throwCode = IntentUtil.getLongExtra(data, "throw_code", 0L);
            int versionId = data.getIntExtra("version_id", 0);
            intent.putExtra("advert_code", advertCode);
            intent.putExtra("throw_code", throwCode);
            intent.putExtra("version_id", versionId);
            // An unrecognised request code still launches the add screen, just without a
            // throw_type.
            switch (requestCode) {
                case REQUEST_CODE_PREVIEW_SILVER:
                    intent.putExtra("throw_type", 100);
                    break;
                case REQUEST_CODE_PREVIEW_REDPAKET:
                    intent.putExtra("throw_type", 1);
                    break;
                case REQUEST_CODE_PREVIEW_EMPTY:
                    intent.putExtra("throw_type", 0);
                    break;
                case REQUEST_CODE_PREVIEW_DIRECT:
                    intent.putExtra("throw_type", 2);
                    break;
                default:
                    break;
            }
            startAddActivity(intent, currentTab);
        }

    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        currentTab = position;
    }

    /**
     * 创建广告
     *
     * @param intent 不同类型广告的intent
     * @param tabPos tab位置
     */
    private void startAddActivity(Intent intent, int tabPos) {
        // Tabs 0, 1 and 2 map to add_type 2, 3 and 4. Any other position adds no add_type.
        switch (tabPos) {
            case 0:
                intent.putExtra("add_type", 2);
                break;
            case 1:
                intent.putExtra("add_type", 3);
                break;
            case 2:
                intent.putExtra("add_type", 4);
                break;
            default:
                break;
        }
        // onActivityResult checks 1001 first, so the add screen's result refreshes the list
        // instead of starting another add.
        startActivityForResult(intent, 1001);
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
