/*
 * Lists hot bids for the home-rotation advert type and lets the user narrow them by region.
 * getContainerView inflates and injects the views, sets the defaults (nationwide, home advert
 * type, today's date) and fires the first request. reqeust sends mAdvertType, mRegionType and
 * mRegionId to the hot-bidding API, then fills the list, shows the empty view, or shows a retry
 * view. Tapping the area selector toggles a popup list of areas; an item click updates the
 * selector text and region fields and requests again. A non-null mPopupView is the marker that the
 * popup is open.
 */
package com.mz.merchant.publish.bidding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能详细描述:首頁輪播
 */
@SuppressLint({"SimpleDateFormat", "InflateParams", "HandlerLeak"})
public class HomeRotationFragment extends BaseFragment {

    /**
     * 热门广告列表
     */
    @ViewInject(R.id.hot_list)
    public ListView mListView;
    /**
     * 列表头
     */
    @ViewInject(R.id.hot_item_title)
    public LinearLayout mHotItemTitle;

    /**
     * 当前实时日期
     */
    @ViewInject(R.id.hot_today)
    private TextView mHotNow;

    /**
     * 区域切换
     */

    @ViewInject(R.id.hot_area_select)
    private TextView mHotDateSelect;

    /**
     * 区域选择窗
     */

    private View mPopupView;

    /**
     * 选择器父控件
     */
    @ViewInject(R.id.hot_select)
    private LinearLayout mHotSelect;


    // Replaced with a new adapter on each successful response that carries a non-empty list.
    private HotTopFiveAdapter mAdapter;


    /**
     * 选中项
     */
    private int mSelectedPosition = 0;

    @ViewInject(R.id.hot_empty_view)
    private View mEmptyView;

    // Region filter sent with every request. It starts as id 0 with the nationwide type, and popup
    // choices overwrite it.
    private int mRegionId, mRegionType;

    // Set to the home advert type in initDefaults and not changed anywhere else in this fragment,
    // so every request asks for that type.
    private int mAdvertType;

    // Label for the area selector. initDefaults only stores the nationwide label here, while popup
    // choices also write it onto mHotDateSelect.
    private String mDateText;

    // Rebuilt from the hot_area string array each time the popup opens. The popup's row positions
    // index this list.
    private List<String> mAreaList;

    // Must run after ViewUtils.inject, because it writes to mHotNow; getContainerView keeps that
    // order. The pattern prints the device clock's date as a four-digit year, a two-digit month
    // and a two-digit day joined by hyphens.
    private void initDefaults() {
        mDateText = ResourceUtil.getString(R.string.hot_navi);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date current = new Date(System.currentTimeMillis());
        mHotNow.setText(sdf.format(current));
        mRegionId = 0;
        mRegionType = HotBiddingActivity.REGIONTYPE_NATIONWIDE;
        mAdvertType = HotBiddingActivity.ADVERTTYPE_HOME;
    }

    /**
     * 开始"弹出窗口"
     */
    private void showPopup() {
        // Does nothing unless showAdvertDialog has just inflated mPopupView. The popup is added to
        // the hot_select container, which is then made visible.
        if (mPopupView != null) {
            mHotSelect.setVisibility(View.VISIBLE);
            mHotSelect.addView(mPopupView);
            // Drops any animation still attached to the view, so the slide-in from the top always
            // starts fresh.
            mPopupView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_in_from_top);
            // All three callbacks set the same translucent backdrop on the container behind the
            // sliding popup.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    mHotSelect.setBackgroundColor(getResources().getColor(
                            R.color.translucent));
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                    mHotSelect.setBackgroundColor(getResources().getColor(
                            R.color.translucent));
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mHotSelect.setBackgroundColor(getResources().getColor(
                            R.color.translucent));
                }
            });
            mPopupView.startAnimation(animation);
        }
    }

    @OnClick({R.id.hot_area_select})
    private void onClick(View v) {
        // Every tap first turns the selector red with an up arrow. The popup is then closed if
        // open, or built if not. Closing restores the down arrow and dark text, so a tap that
        // closes the popup ends with the closed look.
        switch (v.getId()) {
            case R.id.hot_area_select:
                int titelColor = ResourceUtil.getColor(R.color.layout_red_main);
                mHotDateSelect.setTextColor(titelColor);
                Drawable up = getResources().getDrawable(R.drawable.up);
                up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                mHotDateSelect.setCompoundDrawables(null, null, up, null);// 设置右图标
                if (null != mPopupView) {
                    closeWindow();
                } else {
                    showAdvertDialog(getActivity().findViewById(R.id.hot_select), true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 关闭"弹出窗口"
     */
    public void closeWindow() {
        // Does nothing when no popup is open. Clearing mPopupView is what makes the next selector
        // tap reopen the popup instead of closing it.
        if (mPopupView != null) {
            mHotSelect.removeAllViews();
            mPopupView = null;
            mHotSelect.setVisibility(View.GONE);
            Drawable down = getResources().getDrawable(R.drawable.arrow_down);
            down.setBounds(0, 0, down.getMinimumWidth(),
                    down.getMinimumHeight());
            mHotDateSelect.setCompoundDrawables(null, null, down, null);// 设置右图标
            int titelColor = ResourceUtil.getColor(R.color.black_deep_font);
            mHotDateSelect.setTextColor(titelColor);
        }
    }


    @Override
    public View getContainerView() {
        // The view is inflated without a parent, then injection fills the @ViewInject fields from
        // it. initDefaults and the first request use those fields, so this order must be kept.
        View contentView = View.inflate(getActivity(), R.layout.activity_publish_silver_hot, null);
        ViewUtils.inject(this, contentView);
        initDefaults();
        // The first request goes out while the view is still being created, before this method
        // returns the content view.
        reqeust();
        return contentView;
    }

    @Override
    public void initData() {
    }

    public void reqeust() {
        // Parameters are read from the fields, so callers set the region fields first and then
        // call this. With the defaults it sends AdvertType 2, RegionType 1 and RegionId 0.
        RequestParams params = new RequestParams();
        params.put("AdvertType", mAdvertType);
        params.put("RegionType", mRegionType);
        params.put("RegionId", mRegionId);
        // The progress indicator is tied to this request, and both callbacks close it before
        // touching the views.
        showProgress(
                HttpClient.getInstance(mContext).get(ApiUrls.HOT_BIDDING_LIST,params,
                        new ResponseCallback<JSONObject>(this) {

                            @Override
                            public void onFailure(int resultCode, String jsonData) {
                               // On failure the list header is hidden and a retry view is shown.
                               // Clicking it repeats the request with whatever the fields hold at
                               // that time.
                               mHotItemTitle.setVisibility(View.GONE);
                                closeProgress();
                                showFaiedView(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        reqeust();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(JSONObject responseObject) {
                                // The empty view and header are cleared up front. The header comes
                                // back only when the response carries a non-empty list.
                                hideEmptyView();
                                mHotItemTitle.setVisibility(View.GONE);
                                closeProgress();

                                try {

                                    Gson gson = new Gson();
                                    // The JSON is serialized again and parsed by Gson into a
                                    // response whose Data is a list of HotBean. Any parse or cast
                                    // exception lands in the catch below and shows the same retry
                                    // view as a network failure.
                                    BaseResponseBean reponse = gson
                                            .fromJson(
                                                    responseObject.toString(),
                                                    new TypeToken<BaseResponseBean<List<HotBean>>>() {
                                                    }.getType());
                                    // A null response, null Data and an empty list all take the
                                    // empty-view branch.
                                    if (reponse != null
                                            && reponse.Data != null
                                            && ((List<HotBean>) reponse.Data).size() > 0) {
                                        mHotItemTitle.setVisibility(View.VISIBLE);
                                        mAdapter = new HotTopFiveAdapter(
                                                getActivity(),
                                                (List<HotBean>) reponse.Data);
                                        mListView.setAdapter(mAdapter);

                                    } else {
                                        // With all ids at 0, no icon is set, the title is hidden
                                        // and the tip keeps its layout text.
                                        showEmptyView(0, 0, 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showFaiedView(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            reqeust();
                                        }
                                    });
                                }
                            }
                        }), true);
    }

    public void showAdvertDialog(View view, boolean animation) {
        // --弹窗浮动层--//
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new popup view is inflated each time the popup opens. Holding it in mPopupView marks
        // the popup as open for onClick and closeWindow.
        mPopupView = inflater.inflate(
                R.layout.layout_pop_navigation, null);
        final String areas[] = getResources().getStringArray(R.array.hot_area);
        ListView popListView = (ListView) mPopupView.findViewById(R.id.list);
        RelativeLayout disappearLayout = (RelativeLayout) mPopupView
                .findViewById(R.id.disappear_img_layout);
        View colse = mPopupView.findViewById(R.id.pop_colse);

        // The area outside the list and the close control both just close the popup, leaving the
        // region filter unchanged.
        disappearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });

        // --加载列表数据源--//
        mAreaList = new ArrayList<String>();
        for (int i = 0; i < areas.length; i++) {
            mAreaList.add(areas[i]);
        }

        // --listview点击事件
        popListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Recorded so the next popup's adapter marks this row as the selected one.
                        mSelectedPosition = position; // 记下位置

                        // Position 0 resets to nationwide and requests at once. Positions 1 to 3
                        // open MzDataPicker with mode 0, 1 or 3, and change the filter and request
                        // only when the picker returns a result.
                        switch (position) {
                            case 0:
                                closeWindow();
                                mDateText = ResourceUtil
                                        .getString(R.string.hot_navi);
                                mHotDateSelect.setText(mDateText);
                                mRegionType = HotBiddingActivity.REGIONTYPE_NATIONWIDE;
                                mRegionId = HotBiddingActivity.REGIONID_NATIONWIDE;
                                reqeust();
                                break;
                            case 1:
                                closeWindow();
                                MzDataPicker.show(
                                        0, mContext, "",
                                        new MzDataPicker.CustomPickListener() {

                                            @Override
                                            public void onResult(int year,
                                                                 int yearId, String yearName, int month,
                                                                 int monthId, String monthName,
                                                                 int day, int dayId, String dayName) {

                                                // The label is the area name, the space string, the
                                                // picked year name, then the four-space string. The
                                                // region id takes the picker's year value, with the
                                                // provincial type.
                                                mDateText = areas[1]
                                                        + ResourceUtil
                                                        .getString(R.string.space)
                                                        + yearName
                                                        + ResourceUtil
                                                        .getString(R.string.four_space);
                                                mHotDateSelect.setText(mDateText);
                                                mRegionId = year;
                                                mRegionType = HotBiddingActivity.REGIONTYPE_PROVINCIAL;
                                                reqeust();
                                            }
                                        });
                                break;
                            case 2:
                                MzDataPicker.show(1, mContext,
                                        "", new MzDataPicker.CustomPickListener() {

                                            @Override
                                            public void onResult(int year,
                                                                 int yearId, String yearName, int month,
                                                                 int monthId, String monthName,
                                                                 int day, int dayId, String dayName) {
                                                // This label uses the picked month name and the type
                                                // becomes city. mRegionId ends up holding the
                                                // picker's month value, because that assignment
                                                // comes after the year one.
                                                mDateText = areas[2]
                                                        + ResourceUtil
                                                        .getString(R.string.space)
                                                        + monthName
                                                        + ResourceUtil
                                                        .getString(R.string.four_space);
                                                mHotDateSelect.setText(mDateText);
                                                mRegionId = year;
                                                mRegionType = HotBiddingActivity.REGIONTYPE_CITY;
                                                mRegionId = month;
                                                reqeust();
                                            }
                                        }

                                );
                                closeWindow();
                                break;
                            case 3:
                                closeWindow();
                                MzDataPicker.show(
                                        3, mContext, "",
                                        new MzDataPicker.CustomPickListener() {

                                            @Override
                                            public void onResult(int year,
                                                                 int yearId, String yearName, int month,
                                                                 int monthId, String monthName,
                                                                 int day, int dayId, String dayName) {

                                                // The district label uses the picked day name.
                                                // mRegionId ends up holding the picker's day value.
                                                mDateText = areas[3]
                                                        + ResourceUtil
                                                        .getString(R.string.space)
                                                        + dayName
                                                        + ResourceUtil
                                                        .getString(R.string.four_space);
                                                mRegionId = year;

                                                mRegionType = HotBiddingActivity.REGIONTYPE_DISTRICT;
                                                mHotDateSelect.setText(mDateText);
                                                mRegionId = day;
                                                reqeust();
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    }
                });

        // --加载listview的适配器--//
        popListView.setAdapter(new SelectPopAdapter(mContext, mAreaList,
                mSelectedPosition));
        // showPopup relies on mPopupView having been set above; without it, it does nothing.
        this.showPopup();
    }

    // For the icon and tip, an id of 0 or less leaves the view as it is; for the title, it hides
    // the view. The list is hidden whenever the empty view is shown.
    private void showEmptyView(int imgId, int titleId, int tipId) {
        if (imgId > 0) {
            ImageView icon = (ImageView) mEmptyView.findViewById(R.id.empty_icon);
            icon.setImageResource(imgId);
        }
        TextView title = (TextView) mEmptyView.findViewById(R.id.empty_title);
        if (titleId > 0) {
            title.setText(titleId);
        } else {
            title.setVisibility(View.GONE);
        }
        if (tipId > 0) {
            TextView tip = (TextView) mEmptyView.findViewById(R.id.empty_tip);
            tip.setText(tipId);
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    // Reverses showEmptyView's visibility swap. A title hidden earlier stays hidden.
    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
};
