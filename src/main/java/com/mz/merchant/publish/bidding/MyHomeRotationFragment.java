/*
 * Lists the merchant's own hot recommended items, filtered by area and by status, with each filter
 * picked from a popup panel. refreshList sends RegionType and StatusType; the first call creates
 * MyHotAdapterTab0 on the pull-to-refresh list and later calls reload it. Tapping a label
 * highlights it and opens a popup of R.array.my_hot_area or my_hot_status entries. A pick maps the
 * position to a MyBiddingActivity constant, refreshes the list and closes the panel. popupShowing
 * and titleVisibility carry state from showAdvertDialog to closeWindow.
 */
package com.mz.merchant.publish.bidding;

import static com.mz.merchant.publish.bidding.MyBiddingActivity.*;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
 * @TODO: 我的热卖推荐列表
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "HandlerLeak" })
public class MyHomeRotationFragment extends BaseFragment {
	// Hold REGIONTYPE_* and STATUSTYPE_* codes and are sent on every refreshList.
	private int areaFilter; // 地区筛选
	private int statusFilter; // 状态筛选

	private String areaText;
	private String statusText;

	private MyHotAdapterTab0 adapter;

	@ViewInject(R.id.hot_item_title)
	public LinearLayout mHotItemTitle;
	@ViewInject(R.id.hot_list)
	public PullToRefreshSwipeListView mListView;
	@ViewInject(R.id.myhot_area)
	private TextView myHotArea;
	@ViewInject(R.id.myhot_status)
	private TextView myHotStatus;
	@ViewInject(R.id.hot_select)
	private LinearLayout mHotSelect;
	private View popupView;

	// True from showAdvertDialog until closeWindow, so a tap on either label first closes a panel
	// that is already open.
	private boolean popupShowing = false;// 弹窗显示

	// Visibility of mHotItemTitle before the popup hid it, restored by closeWindow.
	private int titleVisibility = View.VISIBLE;

	// Called from getContainerView after injection, because refreshList binds the adapter to
	// mListView.
	private void resetFilters() {
		statusFilter = STATUSTYPE_DEFAULT;
		areaFilter = REGIONTYPE_DEFAULT;
		refreshList();
	}

	// The adapter is created once and reused through reload, and notifyDataSetChanged runs in both
	// cases.
	private void refreshList() {
		RequestParams params = new RequestParams();
		params.put("RegionType", areaFilter);
		params.put("StatusType", statusFilter);
		if (adapter == null) {
			adapter = new MyHotAdapterTab0(mContext, mListView,
					ApiUrls.MY_HOME_ROTATION_LIST, params);
			mListView.setAdapter(adapter);
		} else {
			adapter.reload(ApiUrls.MY_HOME_ROTATION_LIST,
					params);
		}
		adapter.notifyDataSetChanged();
	}

	private void showPopupPanel() {
		// Does nothing when popupView is null; otherwise it attaches the panel and slides it in
		// over a translucent container.
		if (popupView != null) {
			mHotSelect.setVisibility(View.VISIBLE);
			mHotSelect.addView(popupView);

			popupView.clearAnimation();
			// 获取动态加载的动画资源
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_from_top);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					mHotSelect.setBackgroundColor(getResources().getColor(R.color.translucent));
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					mHotSelect.setBackgroundColor(getResources().getColor(R.color.translucent));

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mHotSelect.setBackgroundColor(getResources().getColor(R.color.translucent));
				}
			});
			popupView.startAnimation(animation);
		}
	}

	@Override
	public View getContainerView() {
		View view = View.inflate(getActivity(),
				R.layout.activity_publish_silver_myhot, null);
		ViewUtils.inject(this, view);
		resetFilters();
		return view;
	}

	@Override
	public void initData() {
	}

	@OnClick({ R.id.myhot_area, R.id.myhot_status })
	private void onClick(View view) {
		int color = ResourceUtil.getColor(R.color.layout_red_main);
		switch (view.getId()) {
		case R.id.myhot_area:
			// Closing first resets both labels and empties mHotSelect before the new panel is
			// added.
			if (popupShowing) {
				closeWindow();
			}
			Drawable nav_up = getResources().getDrawable(R.drawable.up);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			myHotArea.setCompoundDrawables(null, null, nav_up, null);
			myHotArea.setTextColor(color);

			showAdvertDialog(myHotArea, false);
			break;
		case R.id.myhot_status:
			if (popupShowing) {
				closeWindow();
			}

			nav_up = getResources().getDrawable(R.drawable.up);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			myHotStatus.setCompoundDrawables(null, null, nav_up, null);
			myHotStatus.setTextColor(color);

			showAdvertDialog(myHotArea, true);
			break;
		}
	}

	// Restores the header to the visibility saved when the panel opened, and resets both labels
	// whichever one opened it.
	public void closeWindow() {
		if (popupView != null) {
			mHotSelect.removeAllViews();
			popupView = null;
			mHotSelect.setVisibility(View.GONE);
			mHotItemTitle.setVisibility(titleVisibility);

			Drawable nav_up = getResources().getDrawable(R.drawable.arrow_down);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			myHotStatus.setCompoundDrawables(null, null, nav_up, null);
			myHotArea.setCompoundDrawables(null, null, nav_up, null);
			popupShowing = false;

			int color = ResourceUtil.getColor(R.color.black_deep_font);
			myHotStatus.setTextColor(color);
			myHotArea.setTextColor(color);
		}
	}

	public void showAdvertDialog(View container, final boolean isStatus) {
		// Saved before hiding, so a header that was already GONE stays GONE after closeWindow.
		titleVisibility = mHotItemTitle.getVisibility();
		mHotItemTitle.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		popupShowing = true;
		popupView = inflater.inflate(R.layout.layout_pop_navigation, null);

		final String[] rs;
		Resources resources = getResources();
		if (isStatus) {
			rs = resources.getStringArray(R.array.my_hot_status);
		} else {
			rs = resources.getStringArray(R.array.my_hot_area);
		}

		ListView listView = (ListView) popupView.findViewById(R.id.list);
		RelativeLayout disappearImgLayout = (RelativeLayout) popupView
				.findViewById(R.id.disappear_img_layout);
		View popColse = popupView.findViewById(R.id.pop_colse);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWindow();
			}
		};
		disappearImgLayout.setOnClickListener(onClickListener);
		popColse.setOnClickListener(onClickListener);

		// 显示内容
		final List<String> options = new ArrayList<String>();
		for (int i = 0; i < rs.length; i++) {
			options.add(rs[i]);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Area positions 0–4 map in order to REGIONTYPE 0–4. Status positions map
				// 0→DEFAULT, 1→PLAYING (2), 2→WAITTING_PLAY (1), 3→PLAY_OVER, 4→PLAY_INVALID.
				switch (position) {
				case 0: { // 全部
					if (isStatus) {
						statusText = options.get(position);
						statusFilter = STATUSTYPE_DEFAULT;
						refreshList();
						myHotStatus.setText(statusText);
					} else {
						areaText = options.get(position);
						areaFilter = REGIONTYPE_DEFAULT;
						refreshList();
						myHotArea.setText(areaText);
					}
					break;
				}
				case 1: {
					if (isStatus) {
						statusText = options.get(position);
						statusFilter = STATUSTYPE_PLAYING;
						refreshList();
						myHotStatus.setText(statusText);
					} else {
						areaText = options.get(position);
						areaFilter = REGIONTYPE_NATIONWIDE;
						refreshList();
						myHotArea.setText(areaText);
					}
					break;
				}
				case 2: {
					if (isStatus) {
						statusText = options.get(position);
						statusFilter = STATUSTYPE_WAITTING_PLAY;
						refreshList();
						myHotStatus.setText(statusText);
					} else {
						areaText = options.get(position);
						areaFilter = REGIONTYPE_PROVINCIAL;
						refreshList();
						myHotArea.setText(areaText);
					}
					break;
				}
				case 3: {
					if (isStatus) {
						statusText = options.get(position);
						statusFilter = STATUSTYPE_PLAY_OVER;
						refreshList();
						myHotStatus.setText(statusText);
					} else {
						areaText = options.get(position);
						areaFilter = REGIONTYPE_CITY;
						refreshList();
						myHotArea.setText(areaText);
					}

					break;
				}
				case 4: {
					if (isStatus) {
						statusText = options.get(position);
						statusFilter = STATUSTYPE_PLAY_INVALID;
						refreshList();
						myHotStatus.setText(statusText);
					} else {
						areaText = options.get(position);
						areaFilter = REGIONTYPE_DISTRICT;
						refreshList();
						myHotArea.setText(areaText);
					}
					break;
				}
				default:
					break;
				}
				// Runs after every tap, including positions with no case.
				closeWindow();
			}
		});

		SelectPopAdapter selectPopAdapter;
		if (isStatus) {
			int selectedStatus = statusFilter;
			// Turns the current status code back into its popup position. For example,
			// statusFilter 2 (PLAYING) becomes position 1 and code 1 becomes position 2; every
			// other code equals its position.
			switch (statusFilter) {// 弹窗列表中投放中与待投放的位置与状态值相反
			case STATUSTYPE_PLAYING:
				selectedStatus = STATUSTYPE_WAITTING_PLAY;
				break;
			case STATUSTYPE_WAITTING_PLAY:
				selectedStatus = STATUSTYPE_PLAYING;
				break;
			}
			selectPopAdapter = new SelectPopAdapter(
					mContext, options, selectedStatus);
		} else {
			// Area codes equal their popup positions, so areaFilter is passed as the selected
			// position.
			selectPopAdapter = new SelectPopAdapter(
					mContext, options, areaFilter);
		}
		listView.setAdapter(selectPopAdapter);
		showPopupPanel();
	}
}
