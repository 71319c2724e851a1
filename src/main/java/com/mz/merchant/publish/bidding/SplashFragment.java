/*
 * Shows a ranked list of hot bidding prices that can be filtered by region. getContainerView
 * inflates and injects the layout, initDefaults sets today's date and the default query, and
 * reqeust fetches HOT_BIDDING_LIST with the current AdvertType, RegionType and RegionId, then
 * shows a HotPriceAdapter list, an empty view or a retryable failure view. Tapping the area header
 * toggles a region popup held in mHotSelect, with a non-null popupView marking it open. Picking a
 * region updates regionType, regionId and the header text, then requests again.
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

@SuppressWarnings("deprecation")
@SuppressLint({"SimpleDateFormat", "InflateParams", "HandlerLeak"})
public class SplashFragment extends BaseFragment {
    @ViewInject(R.id.hot_area_select)
    private TextView mHotDateSelect;

    @ViewInject(R.id.hot_select)
    private LinearLayout mHotSelect;

    @ViewInject(R.id.hot_today)
    private TextView mHotNow;

    @ViewInject(R.id.hot_list)
    public ListView mListView;

    @ViewInject(R.id.hot_item_title)
    public LinearLayout mHotItemTitle;

    // Replaced with a new adapter on every successful, non-empty response.
    private HotPriceAdapter hotAdapter;
    @ViewInject(R.id.hot_empty_view)
    private View mEmptyView;
    // Region level sent as RegionType: 1 by default and for popup entry 0, then 2, 3 or 4 for
    // entries 1, 2 and 3.
    private int regionType;
    // Index of the last tapped popup entry, passed to SelectPopAdapter when the popup is next
    // built.
    private int selectedPosition=0;
    // Stays 0 with regionType 1; otherwise it holds the id returned by MzDataPicker.
    private int regionId = 0;
    // Set only in initDefaults, to 1, and sent as AdvertType.
    private int advertType;
    // Rebuilt from the hot_area string array each time the popup opens.
    private List<String> areaNames;
    // Current header label, rebuilt from the chosen entry and the picker text.
    private String areaTitle;
    // Non-null while the region popup is open; onClick and closeWindow use it as the open flag.
    private View popupView;



    // Each id applies only when it is greater than 0, and a title id of 0 or less hides the title
    // instead. The only call passes 0, 0, 0, so the icon and tip keep whatever the layout holds
    // and the title is hidden. The list is then swapped out for the empty view.
    private void showEmptyView(int resImgId, int resTitleId, int resTipId) {
        if(resImgId > 0)
        {
            ((ImageView)mEmptyView.findViewById(R.id.empty_icon)).setImageResource(resImgId);
        }
        TextView title = (TextView) mEmptyView.findViewById(R.id.empty_title);
        if(resTitleId > 0)
        {
            title.setText(resTitleId);
        }
        else
        {
            title.setVisibility(View.GONE);
        }
        if(resTipId > 0)
        {
            ((TextView)mEmptyView.findViewById(R.id.empty_tip)).setText(resTipId);
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }


    /**
     * 初始化数据
     */
    private void initDefaults() {
        areaTitle=ResourceUtil.getString(R.string.hot_navi);
        // Fills mHotNow with the current date in year-month-day form, read from the device clock.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date now=new Date(System.currentTimeMillis());
        mHotNow.setText(sdf.format(now));
        // Default query: region entry 0 with regionId 0 and regionType 1, plus advertType 1.
        regionId=0;
        regionType=1;
        advertType=1;
    }

    /**
     * 动画显示pop
     */
    private void expandPopup() {
        // Does nothing when popupView is null.
        if (popupView != null) {
            mHotSelect.setVisibility(View.VISIBLE);
            mHotSelect.addView(popupView);
            // Clears any animation left on the view before starting the slide-in.
            popupView.clearAnimation();
            Animation editPopupWindowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
            // All three callbacks set the same translucent background on the container.
            editPopupWindowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mHotSelect.setBackgroundColor(getResources().getColor(R.color.translucent));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    mHotSelect.setBackgroundColor(getResources().getColor(R.color.translucent));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHotSelect.setBackgroundColor(getResources().getColor(R.color.translucent));
                }
            });
            popupView.startAnimation(editPopupWindowAnimation);
        }
    }

    private void showListView()
    {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.hot_area_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.hot_area_select:
                // Whether the popup is opening or closing, the header first turns red with an up
                // arrow; closeWindow then restores black and the down arrow if the popup was open.
                int redColor= ResourceUtil.getColor(R.color.layout_red_main);
                mHotDateSelect.setTextColor(redColor);
                Drawable redDrawable =getResources().getDrawable(R.drawable.up);
                redDrawable.setBounds(0, 0, redDrawable.getMinimumWidth(), redDrawable.getMinimumHeight());
                mHotDateSelect.setCompoundDrawables(null, null, redDrawable, null);
                if (popupView != null) {
                    closeWindow();
                } else {
                    showAdvertDialog(getActivity().findViewById(R.id.hot_select), true);
                }
                break;

        }
    }

    /**
     * 关闭popupwindow 动画
     */
    public void closeWindow() {
        // Does nothing when the popup is already closed. Clearing popupView lets the next header
        // tap build a new popup.
        if (popupView != null) {
            mHotSelect.removeAllViews();
            popupView = null;
            mHotSelect.setVisibility(View.GONE);
            Drawable Graydrawable = getResources().getDrawable(R.drawable.arrow_down);
            Graydrawable.setBounds(0, 0, Graydrawable.getMinimumWidth(), Graydrawable.getMinimumHeight());
            mHotDateSelect.setCompoundDrawables(null, null, Graydrawable, null);
            int blackColor=ResourceUtil.getColor(R.color.black_deep_font);
            mHotDateSelect.setTextColor(blackColor);
        }
    }

    @Override
    public View getContainerView() {
        View rootView=View.inflate(getActivity(), R.layout.activity_publish_silver_hot, null);
        // Views must be injected before initDefaults writes mHotNow, and reqeust needs the
        // injected list and title views; a request is started every time this view is built.
        ViewUtils.inject(this, rootView);
        initDefaults();
        reqeust();
        return rootView;
    }

    @Override
    public void initData() {
    }

    /**
     * 网络请求
     */
    public void reqeust() {
        // Query values come from the fields at call time, so callers set regionType and regionId
        // before calling. The string returned by HttpClient's get is handed to showProgress
        // together with true.
        RequestParams param = new RequestParams();
        param.put("AdvertType", advertType);
        param.put("RegionType", regionType);
        param.put("RegionId", regionId);
        showProgress(HttpClient.getInstance(mContext).get(ApiUrls.HOT_BIDDING_LIST, param,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The list is shown and the column title hidden first; the title reappears
                        // only when data arrives.
                        showListView();
                        mHotItemTitle.setVisibility(View.GONE);
                        closeProgress();
                        try {
                            // The TypeToken keeps the generic List<HotBean> type for Gson, which
                            // erased generics would otherwise lose.
                            BaseResponseBean<List<HotBean>> result = new Gson().fromJson(data.toString(),new TypeToken<BaseResponseBean<List<HotBean>>>() {}.getType());
                            // A null result, null Data or an empty list all lead to the empty view
                            // with its title hidden.
                            if (result != null&&result.Data != null && result.Data.size() > 0) {
                                mHotItemTitle.setVisibility(View.VISIBLE);
                                hotAdapter = new HotPriceAdapter(getActivity(), result.Data);
                                mListView.setAdapter(hotAdapter);
                            } else {
                                showEmptyView(0, 0, 0);
                            }
                        } catch (Exception e) {
                            // Any parse or binding exception shows the failure view, whose click
                            // handler repeats the same request.
                            e.printStackTrace();
                            showFaiedView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reqeust();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // A network or server failure hides the title and offers the same retry as
                        // a parse error.
                        mHotItemTitle.setVisibility(View.GONE);
                        closeProgress();
                        showFaiedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reqeust();
                            }
                        });
                    }
                }), true);
    }

    /**
     * 布局
     */
    @SuppressWarnings("deprecation")
    public void showAdvertDialog(View view, boolean haze) {
        // A new popup is inflated on every call and attached by expandPopup at the end.
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.layout_pop_navigation, null);

        String[] groups = getResources().getStringArray(R.array.hot_area);

        ListView mSildeList = (ListView) popupView.findViewById(R.id.list);
        RelativeLayout mDisappeaImg_Layout = (RelativeLayout) popupView.findViewById(R.id.disappear_img_layout);
        View mPopColse = popupView.findViewById(R.id.pop_colse);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        };

        // Both the disappear_img_layout area and the pop_colse view only close the popup, leaving
        // the query unchanged.
        mDisappeaImg_Layout.setOnClickListener(onClickListener);
        mPopColse.setOnClickListener(onClickListener);

        areaNames = new ArrayList<String>();
        for (int i = 0; i < groups.length; i++) {
            areaNames.add(groups[i]);
        }
        mSildeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Recorded before the switch, so positions outside 0 to 3 also update it, though
                // they send no request.
                selectedPosition=position;
                switch (position) {
                    // Entry 0 resets to the default query (regionType 1, regionId 0) and requests
                    // at once.
                    case 0:
                        closeWindow();
                        areaTitle=ResourceUtil.getString(R.string.hot_navi);
                        mHotDateSelect.setText(areaTitle);
                        regionType=1;
                        regionId=0;
                        reqeust();
                        break;
                    // Entry 1 opens MzDataPicker with mode 0 and uses the first-level id and text;
                    // for example a pick with firstId 12 sends RegionType 2 and RegionId 12.
                    case 1:
                        closeWindow();
                        MzDataPicker.show(0, mContext, "",
                                new MzDataPicker.CustomPickListener() {

                                    @Override
                                    public void onResult(int firstId, int firstIndex,
                                                         String firstText, int secondId, int secondIndex,
                                                         String secondText, int thirdId, int thirdIndex,
                                                         String thirdText) {
                                        // Label is the entry name, the space string, the picked
                                        // text and the four_space string.
                                        areaTitle=groups[1] + ResourceUtil.getString(R.string.space) + firstText + ResourceUtil.getString(R.string.four_space);
                                        mHotDateSelect.setText(areaTitle);
                                        regionId=firstId;
                                        regionType=2;
                                        reqeust();
                                    }
                                });

                        break;
                    // Entry 2 uses picker mode 1 and the second-level id and text, sending
                    // RegionType 3; here the popup is closed after the picker is shown.
                    case 2:
                        MzDataPicker.show(1, mContext, "",
                                new MzDataPicker.CustomPickListener() {

                                    @Override
                                    public void onResult(int firstId, int firstIndex,
                                                         String firstText, int secondId, int secondIndex,
                                                         String secondText, int thirdId, int thirdIndex,
                                                         String thirdText) {
                                        areaTitle=groups[2]+ ResourceUtil.getString(R.string.space)+ secondText + ResourceUtil.getString(R.string.four_space);
                                        mHotDateSelect.setText(areaTitle);
                                        regionId=secondId;
                                        regionType=3;
                                        reqeust();
                                    }
                                });
                        closeWindow();
                        break;
                    // Entry 3 uses picker mode 3 and the third-level id and text, sending
                    // RegionType 4.
                    case 3:
                        closeWindow();
                        MzDataPicker.show(3, mContext, "",
                                new MzDataPicker.CustomPickListener() {

                                    @Override
                                    public void onResult(int firstId, int firstIndex,
                                                         String firstText, int secondId, int secondIndex,
                                                         String secondText, int thirdId, int thirdIndex,
                                                         String thirdText) {
                                        areaTitle=groups[3]+ ResourceUtil.getString(R.string.space)+ thirdText + ResourceUtil.getString(R.string.four_space);
                                        mHotDateSelect.setText(areaTitle);
                                        regionId=thirdId;
                                        regionType=4;
                                        reqeust();
                                    }
                                });
                        break;
                }
            }
        });
        // selectedPosition is handed to SelectPopAdapter, so the adapter receives the previously
        // chosen entry.
        SelectPopAdapter popAdapter=new SelectPopAdapter(mContext, areaNames, selectedPosition);
        mSildeList.setAdapter(popAdapter);
        expandPopup();
    }
}
