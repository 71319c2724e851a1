/*
 * Hosts two tabs of BusinessPartnerFragment, business partners and member merchants. They differ
 * only in list type (2 and 3) and share the club code read from the intent. init must read
 * clubCode before setupTabs, because the per-tab maps copy its value when built. setTitleNum later
 * rewrites both tab labels with counts.
 */
package com.mz.merchant.club.myclub;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商务伙伴/会员商家列表
 */
public class BusinessPartnerActivity extends BaseTabActivity {

    private List<Class<? extends Fragment>> fragmentClasses;
    private long clubCode;

    private void setupTabs() {
        fragmentClasses = new ArrayList<Class<? extends Fragment>>();
        fragmentClasses.add(BusinessPartnerFragment.class);
        fragmentClasses.add(BusinessPartnerFragment.class);

        Map<Integer, Map<String, Object>> dataMap = new HashMap<Integer, Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        // Keys match BusinessPartnerFragment's setter names, and the values are boxed as Long to
        // match those setters' parameter types.
        map.put("setListType", Long.valueOf(2));
        map.put("setClubCode", Long.valueOf(clubCode));
        // Keys 0 and 1 are tab indexes, in the same order as the titles and fragmentClasses passed
        // to addViews.
        dataMap.put(0, map);

        map = new HashMap<String, Object>();
        map.put("setListType", Long.valueOf(3));
        map.put("setClubCode", Long.valueOf(clubCode));
        dataMap.put(1, map);

        try {
            addViews(new String[]{ResourceUtil.getString(R.string.business_partner), ResourceUtil.getString(R.string.member_business)}, fragmentClasses, dataMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.left_view)
    public void OnClick(View p_v) {
        switch (p_v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        ViewUtils.inject(this);

        setTitle(R.string.business_partner);
        Intent intent = getIntent();
        // A missing extra gives 0.
        clubCode = IntentUtil.getLongExtra(intent, "club_code", 0L);
        setupTabs();
    }

    public void setTitleNum(int partnerNum, int memberNum) {
        // Index 0 is the partner tab and 1 the member tab; a partnerNum of 4 appends (4) to the
        // partner title.
        updateTextNew(0, ResourceUtil.getString(R.string.business_partner) + "(" + partnerNum + ")");
        updateTextNew(1, ResourceUtil.getString(R.string.member_business) + "(" + memberNum + ")");
    }
}
