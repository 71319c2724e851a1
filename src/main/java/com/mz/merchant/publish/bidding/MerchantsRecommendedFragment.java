/*
 * Loads the hot recommended list from the server and filters it by a region chosen from a
 * drop-down panel. getContainerView binds the layout, sets the default filter and sends the first
 * request. reqeust sends advertType, regionType and regionId. On success it fills a HotListAdapter
 * or shows the empty view, and on failure it shows a retry view that calls reqeust again. Tapping
 * the area label opens or closes a popup list inside mHotSelect. Picking an entry sets regionType
 * and regionId, either directly or through MzDataPicker, updates the label and requests again.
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
 * @TODO: 推荐列表
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "HandlerLeak" })
public class MerchantsRecommendedFragment extends BaseFragment {

	private static boolean isFirstLoad = true; 
	
	// Query values read by reqeust. initDefaults sets them to 0, 1 and 3, and the popup handlers
	// set regionType to 1–4 (REGIONTYPE_NATIONWIDE to REGIONTYPE_DISTRICT in MyBiddingActivity)
	// with a matching regionId.
	private int regionId;
	private int regionType;
	private int advertType;
	// Label text for the current region, built in the picker callbacks as option name + space +
	// region name + four_space.
	private String selectedText; 
	
	private HotListAdapter adapter;
	@ViewInject(R.id.hot_item_title)
	public LinearLayout mHotItemTitle;
	@ViewInject(R.id.hot_list)
	public ListView mListView;
	@ViewInject(R.id.hot_empty_view)
	private View mEmptyView;
	@ViewInject(R.id.hot_area_select)
	private TextView mHotDateSelect;
	@ViewInject(R.id.hot_today)
	private TextView mHotNow;
	@ViewInject(R.id.hot_select)
	private LinearLayout mHotSelect;
	// Non-null only while a panel built by showAdvertDialog is open; onClick and closeWindow use
	// it as the open/closed flag.
	private View popupView;
	
    // Position last tapped in the popup, passed to SelectPopAdapter when the panel is rebuilt; it
    // starts at 0, which matches the default nationwide filter.
    private int selectedIndex = 0;
    private List<String> areaNames;
    
	// An argument of zero or less leaves the icon and tip as the layout has them, but hides the
	// title, so showEmptyView(0,0,0) shows only the layout's default icon and tip.
	private void showEmptyView(int id, int titleId, int tipId){
		if(id > 0){
			((ImageView)mEmptyView.findViewById(R.id.empty_icon)).setImageResource(id);
		}
		TextView title = ((TextView)mEmptyView.findViewById(R.id.empty_title));
		if(titleId > 0){
			title.setText(titleId);
		}else{
			title.setVisibility(View.GONE);
		}
		if(tipId > 0){
			((TextView)mEmptyView.findViewById(R.id.empty_tip)).setText(tipId);
		}
		mEmptyView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	
	/**
	 * @TODO: 初始化数据
	 */
	private void initDefaults(){
		selectedText = ResourceUtil.getString(R.string.hot_navi);
		// Shows today's date in the device's default time zone, formatted year-month-day with
		// dashes.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		Date curDate=new Date(System.currentTimeMillis());
		mHotNow.setText(format.format(curDate));
		
		// Same values that popup position 0 sets, so the first request matches the hot_navi label.
		regionId = 0;
		regionType = 1;
		advertType = 3;
	}
	
	@Override
	public View getContainerView() { 
    	View view = View.inflate(getActivity(),R.layout.activity_publish_silver_hot, null);
		// Must run before initDefaults and reqeust, because both write to injected views.
		ViewUtils.inject(this,view);
		initDefaults();
    	reqeust();
    	return view;
	} 

	// Does nothing when popupView is null. Otherwise it attaches the panel and slides it in,
	// keeping the container translucent at every animation stage.
	private void showPopupPanel() {
		if (popupView != null) {
			mHotSelect.setVisibility(View.VISIBLE);
			// The only removal is closeWindow's removeAllViews.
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

	private void showListHideEmpty(){
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initData() {
	}

	@OnClick({R.id.hot_area_select})
	private void onClick(View view) {
    	switch (view.getId()) { 
			case R.id.hot_area_select:
				// The label turns red with an up arrow on every tap; closeWindow switches it back
				// to black with a down arrow.
				int color = ResourceUtil.getColor(R.color.layout_red_main);
				mHotDateSelect.setTextColor(color);
				Drawable nav_up=getResources().getDrawable(R.drawable.up);
		        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		        mHotDateSelect.setCompoundDrawables(null, null, nav_up, null);
		        
				// A second tap on the label closes an open panel instead of building another one.
				if (popupView != null) {
					closeWindow();
				} else {
					showAdvertDialog(getActivity().findViewById(R.id.hot_select), true);
				}
				break;
    	} 
	}

	// Does nothing when no panel is open, so item handlers can call it before or after starting a
	// picker.
	public void closeWindow() {
		if (popupView != null) {
			mHotSelect.removeAllViews();
			popupView = null;
			mHotSelect.setVisibility(View.GONE);
			
			Drawable nav_up=getResources().getDrawable(R.drawable.arrow_down);
	        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
	        mHotDateSelect.setCompoundDrawables(null, null, nav_up, null);
	        
	        int color = ResourceUtil.getColor(R.color.black_deep_font);
			mHotDateSelect.setTextColor(color);
		}
	}
 
	// 列表请求
	public void reqeust() {
		RequestParams params = new RequestParams();
		params.put("AdvertType", advertType);
		params.put("RegionType", regionType);
		params.put("RegionId", regionId);
		// The progress indicator stays until closeProgress runs in either callback.
		showProgress(HttpClient.getInstance(mContext).get(ApiUrls.GET_HOT_RECOMMENDED_LIST, params, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject object) {
				// The list is shown and the header hidden first; the header reappears only when
				// data is non-empty.
				showListHideEmpty();
				mHotItemTitle.setVisibility(View.GONE);
				closeProgress();
				try {
					// The TypeToken keeps the generic List<HotBean> type for Gson. Any exception
					// here, from parsing or from building the adapter, leads to the retry view.
					BaseResponseBean<List<HotBean>> bean = new Gson().fromJson(object.toString(), new TypeToken<BaseResponseBean<List<HotBean>>>() {}.getType());
					// A null bean, null Data or an empty list all lead to the empty view.
					if(bean != null && bean.Data != null && bean.Data.size() > 0){
						mHotItemTitle.setVisibility(View.VISIBLE);
						adapter = new HotListAdapter(getActivity(), bean.Data);
						mListView.setAdapter(adapter);
					}else{
						showEmptyView(0,0,0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					showFaiedView(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The retry uses whatever region values are current at click time.
							reqeust();
						}
					});
				}
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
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
	
	// A new panel is inflated on every open, and its options come from R.array.hot_area. The dim
	// background and the close button both call closeWindow.
	public void showAdvertDialog(View container, boolean isLongPop) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		popupView = inflater.inflate(R.layout.layout_pop_navigation, null);
		final String[] rs = getResources().getStringArray(R.array.hot_area);
		ListView listView = (ListView) popupView.findViewById(R.id.list); 
		RelativeLayout disappearImgLayout = (RelativeLayout) popupView.findViewById(R.id.disappear_img_layout);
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
		areaNames = new ArrayList<String>();
		for(int i = 0; i < rs.length; i++){
			areaNames.add(rs[i]);
		}
		SelectPopAdapter adapter = new SelectPopAdapter(mContext, areaNames, selectedIndex);  
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				// Position 0 is nationwide (regionType 1, regionId 0). Positions 1–3 open
				// MzDataPicker in modes 0, 1 and 3 and take the first-, second- or third-level
				// region from the result, with regionType 2, 3 or 4.
				switch (selectedIndex) {
				case 0:{
					closeWindow();
					selectedText = ResourceUtil.getString(R.string.hot_navi);
					mHotDateSelect.setText(selectedText);
					regionType = 1;
					regionId = 0; 
					reqeust(); 
					break;
				}
				case 1:{
					closeWindow();
					MzDataPicker.show(0, mContext, "", new MzDataPicker.CustomPickListener() { 
						@Override
						public void onResult(int regionId1, int parentId1, String region1, int regionId2, int parentId2,
								String region2, int regionId3, int parentId3, String region3) {
							// Example: option rs[1], then space, then region1, then four_space;
							// for this option, regionId1 becomes regionId.
							selectedText = rs[1] + ResourceUtil.getString(R.string.space) + region1 + ResourceUtil.getString(R.string.four_space);  
							mHotDateSelect.setText(selectedText);
							regionId = regionId1;
							regionType = 2;
							reqeust();
						} 
					});
					break;
				}
				case 2:{
					MzDataPicker.show(1, mContext, "", new MzDataPicker.CustomPickListener() { 
						@Override
						public void onResult(int regionId1, int parentId1, String region1, int regionId2, int parentId2,
								String region2, int regionId3, int parentId3, String region3) {
							// For this option, the second-level id and name from the picker result
							// are used.
							selectedText = rs[2] + ResourceUtil.getString(R.string.space) + region2 + ResourceUtil.getString(R.string.four_space);
							mHotDateSelect.setText(selectedText); 
							regionType = 3;
							regionId = regionId2;
							reqeust();
						} 
					});
					closeWindow();
					break;
				}
				case 3:{
					closeWindow();
					MzDataPicker.show(3, mContext, "", new MzDataPicker.CustomPickListener() { 
						@Override
						public void onResult(int regionId1, int parentId1, String region1, int regionId2, int parentId2,
								String region2, int regionId3, int parentId3, String region3) {
							// For this option, the third-level id and name from the picker result
							// are used.
							selectedText = rs[3] + ResourceUtil.getString(R.string.space) + region3 + ResourceUtil.getString(R.string.four_space);  
							regionType = 4;
							mHotDateSelect.setText(selectedText); 
							regionId = regionId3;
							reqeust();
						}
					});
					break;
				}
				// Any position above 3 changes nothing and leaves the panel open.
				default:
					break;
				} 
			}
			
		});

		// Runs after the adapter and listeners are set, so the panel is complete when it slides
		// in.
		showPopupPanel();
	}
}
