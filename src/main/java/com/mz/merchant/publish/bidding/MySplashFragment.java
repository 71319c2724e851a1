/*
 * Shows the merchant's own advertisement entries in a pull-to-refresh list, loaded from the
 * splash-list API and filtered by a status code and a region code sent as request parameters. The
 * flow runs from a tap on a filter label in onClick to showAdvertDialog, which inflates an option
 * list and wires its clicks, and then to showPopupWithAnimation, which places it above the list
 * and slides it in. A pick stores the code, calls refreshList to reload through the single
 * adapter, updates the label and calls closeWindow. popupView, popupShown and titleVisibility are
 * the state shared between opening and closing; the title row's previous visibility is saved on
 * open and put back on close.
 */
package com.mz.merchant.publish.bidding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 助力管理之我的广告
 *
 */
@SuppressLint({"SimpleDateFormat", "InflateParams", "HandlerLeak"})
public class MySplashFragment extends BaseFragment {
    /* 自定义popup的视图 */
    private View popupView;
    /* listview上面的下拉布局 */
    @ViewInject(R.id.hot_select)
    private LinearLayout mDialogLayout;

    /* 状态 */
    @ViewInject(R.id.myhot_status)
    private TextView myHotStatus;

    /* 区域 */
    @ViewInject(R.id.myhot_area)
    private TextView myHotArea;

    @ViewInject(R.id.hot_list)
    public PullToRefreshSwipeListView mListView;

    // Created by the first refreshList call and reused afterwards; every later filter change
    // passes new params through reload on this same instance.
    private MyHotAdapterTab1 splashAdapter;

    @ViewInject(R.id.hot_item_title)
    public LinearLayout mHotItemTitle;

    // True from showAdvertDialog until closeWindow; onClick checks it so that only one option list
    // is in the container at a time.
    private boolean popupShown = false;

    // Visibility of mHotItemTitle before the popup hid it, restored by closeWindow.
    private int titleVisibility = View.VISIBLE;

    // Guarded by popupView, so a second call, or a close tap after an item pick, does nothing.
    // Both labels are reset to the dark colour and down arrow whichever filter was open, because
    // that is not recorded.
    public void closeWindow() {
        if (popupView != null) {
            int textColor = ResourceUtil.getColor(R.color.black_deep_font);
            mDialogLayout.removeAllViews();
            popupView = null;
            mDialogLayout.setVisibility(View.GONE);
            // Restores the visibility saved in showAdvertDialog rather than forcing VISIBLE, so a
            // title row that was already hidden stays hidden.
            mHotItemTitle.setVisibility(titleVisibility);
            Drawable closeDrawable = getResources().getDrawable(R.drawable.arrow_down);

            // 这一步必须要做,否则不会显示.
            closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());

            myHotStatus.setTextColor(textColor);
            myHotArea.setTextColor(textColor);

            myHotStatus.setCompoundDrawables(null, null, closeDrawable, null);
            myHotArea.setCompoundDrawables(null, null, closeDrawable, null);

            popupShown = false;
        }
    }

    @Override
    public View getContainerView() {
        // Injection must come before resetFilters, since refreshList builds the adapter around the
        // injected mListView.
        View view = View.inflate(getActivity(), R.layout.activity_publish_silver_myhot, null);
        ViewUtils.inject(this, view);
        resetFilters();

        return view;
    }

    // Filter codes sent as StatusType and RegionType; both start at 0 and are changed only by
    // picks in the option list.
    private int statusType;
    private int areaType;

    // Texts of the chosen options, written onto the two filter labels after a pick.
    private String statusText;
    private String areaText;

    // Sets both codes to 0 and performs the first load; the label texts are not touched.
    private void resetFilters() {
        statusType = 0;
        areaType = 0;
        refreshList();
    }

    // Rebuilds the params from the current codes on every call; for example, area row 2 with
    // status row 0 sends RegionType 2 and StatusType 0.
    private void refreshList() {
        RequestParams params = new RequestParams();
        params.put("RegionType", areaType);
        params.put("StatusType", statusType);
        if (splashAdapter == null) {
            splashAdapter = new MyHotAdapterTab1(mContext, mListView, ApiUrls.MY_SPLASH_LIST, params);
            mListView.setAdapter(splashAdapter);
        } else {
            splashAdapter.reload(ApiUrls.MY_SPLASH_LIST, params);
        }
        splashAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
    }

    // Only acts when popupView has just been inflated. The container is shown before the view is
    // added, so the slide-in is visible.
    private void showPopupWithAnimation() {
        // 显示弹出层并播放从顶部滑入的动画
        if (popupView != null) {
            mDialogLayout.setVisibility(View.VISIBLE);
            mDialogLayout.addView(popupView);

            // 拦截弹出层背景上的触摸事件
            mDialogLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks every touch that reaches the container itself as
                    // handled. The listener is set again on each show and replaces the previous
                    // one.
                    return true;
                }
            });

            // Any leftover animation on the view is cleared before the slide-in starts.
            popupView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // The same translucent background is set at start, repeat and end, so the
                    // backdrop is present for the whole slide.
                    mDialogLayout.setBackgroundColor(getResources().getColor(R.color.translucent));
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                    mDialogLayout.setBackgroundColor(getResources().getColor(R.color.translucent));
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mDialogLayout.setBackgroundColor(getResources().getColor(R.color.translucent));

                }
            });
            popupView.startAnimation(animation);
        }
    }

    @OnClick({R.id.myhot_status, R.id.myhot_area})
    private void onClick(View v) {
        int redColor = ResourceUtil.getColor(R.color.layout_red_main);
        switch (v.getId()) {
            // 状态
            case R.id.myhot_status:
                // Closing first empties the container and restores the title row, so the next
                // popup starts from a clean state.
                if (popupShown) {
                    closeWindow();
                }

                Drawable up2 = getResources().getDrawable(R.drawable.up);

                // 这一步必须要做,否则不会显示.
                up2.setBounds(0, 0, up2.getMinimumWidth(), up2.getMinimumHeight());
                myHotStatus.setCompoundDrawables(null, null, up2, null);
                myHotStatus.setTextColor(redColor);
                // true selects the status array, the statusType field and the status label inside
                // showAdvertDialog.
                showAdvertDialog(myHotArea, true);
                break;
            // 区域
            case R.id.myhot_area:
                if (popupShown) {
                    closeWindow();
                }
                Drawable up3 = getResources().getDrawable(R.drawable.up);
                up3.setBounds(0, 0, up3.getMinimumWidth(), up3.getMinimumHeight());
                myHotArea.setCompoundDrawables(null, null, up3, null);
                myHotArea.setTextColor(redColor);
                // false selects the area array, the areaType field and the area label.
                showAdvertDialog(myHotArea, false);
                break;
            default:
                break;
        }
    }

    // Builds and shows the option list for one filter. A fresh popupView is inflated on every
    // call, and closeWindow drops it again. The items come from a string resource array, and
    // isStatus decides which array is used and which code and label a click updates.
    public void showAdvertDialog(final View view, final boolean isStatus) {
        // Read before the title row is hidden so closeWindow can restore it. onClick closes any
        // open popup first, so the value read here is the title's own state and not GONE left by
        // an earlier popup.
        titleVisibility = mHotItemTitle.getVisibility();
        mHotItemTitle.setVisibility(View.GONE);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupShown = true;
        popupView = layoutInflater.inflate(R.layout.layout_pop_navigation, null);

        Resources res = getResources();
        String[] strings = null;
        if (isStatus) {
            strings = res.getStringArray(R.array.my_hot_status);
        } else {
            strings = res.getStringArray(R.array.my_hot_area);
        }
        // 获取popwindow里面的listview
        ListView listView = (ListView) popupView.findViewById(R.id.list);
        RelativeLayout popLayout = (RelativeLayout) popupView.findViewById(R.id.disappear_img_layout);
        View closeBtn = popupView.findViewById(R.id.pop_colse);

        OnClickListener closeClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消显示
                closeWindow();
            }
        };
        // The background layout and the close button share one listener that only closes the
        // popup, so dismissing without a pick keeps the current codes.
        popLayout.setOnClickListener(closeClickListener);
        closeBtn.setOnClickListener(closeClickListener);

        // The array is copied into a list that the click listener and SelectPopAdapter both use,
        // so row positions match array indexes.
        List<String> items = new ArrayList<String>();
        // 添加状态或者区域的item
        for (int i = 0; i < strings.length; i++) {
            items.add(strings[i]);
        }

        // 选项中每一项的点击事件
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps row position to a code. Area rows map one to one (row 4 gives areaType 4).
                // Status rows 1 and 2 are swapped, so row 1 sends StatusType 2 and row 2 sends 1.
                // Positions above 4 leave the codes and labels unchanged.
                switch (position) {
                    case 0:
                        if (isStatus) {
                            statusText = items.get(position);
                            statusType = 0;
                            refreshList();
                            myHotStatus.setText(statusText);
                            // 区域
                        } else {
                            areaText = items.get(position);
                            areaType = 0;
                            refreshList();
                            myHotArea.setText(areaText);
                        }
                        break;
                    case 1:
                        if (isStatus) {
                            statusText = items.get(position);
                            statusType = 2;
                            refreshList();
                            myHotStatus.setText(statusText);
                            // 区域
                        } else {
                            areaText = items.get(position);
                            areaType = 1;
                            refreshList();
                            myHotArea.setText(areaText);
                        }
                        break;
                    case 2:
                        if (isStatus) {
                            statusText = items.get(position);
                            statusType = 1;
                            refreshList();
                            myHotStatus.setText(statusText);
                            // 区域
                        } else {
                            areaText = items.get(position);
                            areaType = 2;
                            refreshList();
                            myHotArea.setText(areaText);
                        }
                        break;
                    case 3:
                        if (isStatus) {
                            statusText = items.get(position);
                            statusType = 3;
                            refreshList();
                            myHotStatus.setText(statusText);
                            // 区域
                        } else {
                            areaText = items.get(position);
                            areaType = 3;
                            refreshList();
                            myHotArea.setText(areaText);
                        }
                        break;
                    case 4:
                        if (isStatus) {
                            statusText = items.get(position);
                            statusType = 4;
                            refreshList();
                            myHotStatus.setText(statusText);
                            // 区域
                        } else {
                            areaText = items.get(position);
                            areaType = 4;
                            refreshList();
                            myHotArea.setText(areaText);
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every position, so any pick closes the option list, even one the
                // switch ignores.
                closeWindow();
            }
        });
        // The highlighted row reverses the status swap: statusType 2 highlights row 1, and
        // statusType 1 highlights row 2. Area codes are used as positions directly.
        SelectPopAdapter adapter = null;
        if (isStatus) {
            // 状态值1、2在选项列表中的位置互换
            int selectedPosition = statusType;
            if (statusType == 2)
                selectedPosition = 1;
            else if (statusType == 1)
                selectedPosition = 2;

            adapter = new SelectPopAdapter(mContext, items, selectedPosition);
        } else {
            adapter = new SelectPopAdapter(mContext, items, areaType);
        }

        listView.setAdapter(adapter);
        // Called last, so items, listeners and adapter are all set before the view is added and
        // animated.
        showPopupWithAnimation();
    }

}
