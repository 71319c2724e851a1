/*
 * One tab of the business partner screen. The host must set listType and clubCode through the
 * setters before initData runs, since initData reads them. initData builds params with ListType
 * and pageSize 10 for a BusinessPartnerAdapter on ApiUrls.BUSINESS_PARTNER_LIST. It binds that
 * adapter to the pull-to-refresh list and attaches an empty view whose text depends on the type.
 */
package com.mz.merchant.club.myclub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 商务伙伴列表界面
 */
public class BusinessPartnerFragment extends BaseFragment {
    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;

    private BusinessPartnerAdapter adapter;

    private long clubCode;
    private int listType;

    @Override
    public View getContainerView() {
        View container = View.inflate(getActivity(), R.layout.fragment_business_partner, null);
        // Injection fills mListView from the container, so it must run before the list is used on
        // the next line.
        ViewUtils.inject(this, container);
        mListView.setBackgroundResource(R.color.common_bg);
        return container;
    }

    @Override
    public void initData() {
        // 初始化参数
        RequestParams params = new RequestParams();
        params.put("ListType", listType);
        params.put("pageSize", 10);

        adapter = new BusinessPartnerAdapter(mContext, mListView,
                ApiUrls.BUSINESS_PARTNER_LIST, params, listType, clubCode);
        mListView.setAdapter(adapter);

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_expand_partner_empty, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_tip);
        // Type 2 shows the not_merchant_partner tip; any other type, such as 3, shows
        // not_merchant.
        if (listType == 2) {
            emptyTextView.setText(ResourceUtil.getString(R.string.not_merchant_partner));
        } else {
            emptyTextView.setText(ResourceUtil.getString(R.string.not_merchant));
        }
        adapter.setEmptyView(emptyView);
    }

    public void setClubCode(Long clubCode) {
        this.clubCode = clubCode;
    }

    public void setListType(Long type) {
        // Unboxes the Long, so a null argument throws NullPointerException.
        this.listType = type.intValue();
    }
}
