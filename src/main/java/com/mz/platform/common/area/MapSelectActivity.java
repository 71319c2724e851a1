/*
 * Lets the user pick a location on a map or browse merchants on it, depending on the extras it is
 * started with. initData reads the mode, the starting area and the read-only flag, then draws a
 * given point or starts one device location fix. Map taps, marker drags and search hits all go
 * through reverse geocoding, which fills the shared currentArea and the address line. The confirm
 * button passes currentArea, or the list of areas, back to the caller. In multi-overlay mode,
 * merchant groups are reloaded from the server per zoom level and listed in a popup that gestures
 * expand or collapse.
 */
package com.mz.platform.common.area;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.mz.merchant.R;
import com.mz.merchant.club.myclub.MyClubApi;
import com.mz.merchant.club.myclub.ShopListAdapter;
import com.mz.merchant.club.myclub.VipMapBean;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.merchant.ShopDetailActivity;
import com.mz.merchant.main.profit.ShopBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.MzSeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as map click, marker drag, geocoder and suggestion listener in initView, and as
 * POI listener when the first city search creates poiSearch.
 */
public class MapSelectActivity extends BaseActivity implements BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerDragListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener
{

	// /////////////输入类型/////////////
	// 地址搜索, 可多选
	public static final int TYPE_LOCATION_MULTI = 300;
	// 地址搜索，单选
	public static final int TYPE_LOCATION_ONLY = 301;
	// 地址搜索，单选(带更详细地址输入)
	public static final int TYPE_LOCATION_ONLY_INPUT = 302;

	// Shows a marker with a circle overlay of the selected radius.
	public static final int TYPE_SHOW_CIRCLE_OVERLAY = 201;
	/**
	 * Draggable mark icon only; this is the showType used when the intent has no TAG_MAP_SHOW_TYPE
	 * extra.
	 */
	public static final int TYPE_SHOW_NORMAL = 200; // Show normal, can add marker.
	/**
	 * In this mode the seek bar and search box are hidden, no device location runs and merchants
	 * are loaded from the server instead.
	 */
	public static final int TYPE_SHOW_MULTI_OVERLAY = 202; // Show all merchant with custom view

	// 设置title
	public static final String MAP_TITLE = "mapTitleKey";

	// 选择类型
	public static final String TAG_MAP_SHOW_TYPE = "tag_map_show_type";

	// 设置title
	public static final String TITLE_ID = "title_id";

	// 返回的数据key,可能是List<AreaBean>或者AreaBean
	public static final String MAP_DATA_KEY = "mapDataKey";

	// 设置加载地图的类型, TYPE_LOCATION_MULTI,TYPE_LOCATION_ONLY,TYPE_LOCATION_ONLY_INPUT
	public static final String MAP_TYPE_MAP = "mapTypeKey";

	// 只查看位置，不可修改
	public static final String MAP_JUST_VIEW = "mapViewPosition";

	// 地图上显示的提示文本
	public static final String MAP_TIP_TEXT = "mapTipKey";

	@ViewInject(R.id.map_select_map_view)
	private MapView mMapView;

	/**
	 * Made visible by showShops only when a group has more than one shop.
	 */
	@ViewInject(R.id.multi_pop_window)
	private View mPopWindow;

	@ViewInject(R.id.map_buttom_addr)
	private TextView mTvAddr;

	@ViewInject(R.id.num_text)
	private TextView mNumTitle;

	@ViewInject(R.id.list)
	private ListView mList;

	@ViewInject(R.id.search_keywords)
	private AutoCompleteTextView mSearchInput;

	/**
	 * Shared by suggestion results and search history; showSuggestions clears it before each fill.
	 */
	private ArrayAdapter<String> suggestAdapter;
	private GeoCoder geoCoder;
	private SuggestionSearch suggestionSearch;

	private BaiduMap baiduMap;
	// 标记地址的图标
	private BitmapDescriptor markIcon;
	// 圆形区域标识
	private BitmapDescriptor circleIcon;

	// map type
	private int mapType = MapSelectActivity.TYPE_LOCATION_ONLY;

	private final String tag = MapSelectActivity.class.getSimpleName();

	// 定位客户端
	private LocationClient locationClient;

	private boolean firstLocate = true;

	// 选择区域
	@ViewInject(R.id.map_seek_bar)
	private MzSeekBar mSeekBar;

	/**
	 * The area being edited: filled by location fixes, reverse geocoding and the seek bar, and
	 * returned as the result. In multi mode it is replaced by a fresh area after each one is
	 * added.
	 */
	private AreaBean currentArea;
	/**
	 * When an existing entry is edited, initData removes it from this list and finishWithResult
	 * puts it back at the same index.
	 */
	private List<AreaBean> areaList;
	private boolean readOnly = false;
	/**
	 * Set after a failed city search has fallen back to a nearby search, so a second failure shows
	 * a message instead of searching again.
	 */
	private boolean searchRetried;//是否再搜索过

	/**
	 * 修改的坐标下标,-1表示新增
	 */
	private int modifyPosition = -1;


	// POI信息类
	private PoiSearch poiSearch = null;

	/**
	 * Set after a suggestion is picked so that late suggestion results are dropped and the
	 * dropdown stays shut; any typing clears it.
	 */
	private boolean fromSuggestion;

	// 地图缩放显示类型
	private int showType;

	// 显示商户信息
	private ShopListAdapter listAdapter;

	private final int pageSize = 100;

	private List<VipMapBean> vipMaps;
	private List<ShopBean> shops;
	private List<Overlay> overlays;
	/**
	 * selectedIndex points into vipMaps and overlays, with -1 for none; listState is 0 when
	 * collapsed and 2 when expanded; radius is in meters, the seek bar value times 100.
	 */
	private int selectedIndex = -1, listState = 0, radius = 3000;

	private int titleId;
	/**
	 * Starts at 0; compared with each converted zoom so merchants reload only when the level
	 * really changes.
	 */
	private int lastZoomLevel;  // Save the last zoom level
	/**
	 * Redrawn when the radius changes, so the circle follows the seek bar.
	 */
	private LatLng lastLatLng; // 最后的活动位置

	/**
	 * Set only in multi-overlay mode; list heights are whole multiples of it.
	 */
	private int itemHeight; //shop list item height

	// Create loaded in map view
	private View createOverlayView(int count, String name, boolean isPressed)
	{
		String countString = null;
		View view = LayoutInflater.from(this).inflate(R.layout.layout_map_overlay_item, null);
		LinearLayout bg = (LinearLayout) view.findViewById(R.id.overlay_bg);
		TextView title = (TextView) view.findViewById(R.id.name);
		TextView countTV = (TextView) view.findViewById(R.id.count);
		// A count of 10 or more shows "...", 2 to 9 shows the number, e.g. 3 gives "3"; 0 or 1
		// leaves countString null, so a plain position icon is drawn instead.
		if (count >= 10)
		{
			countString = "...";
		} else if (count > 1 && count < 10)
		{
			countString = String.valueOf(count);
		}
		title.setText(name);
		if (TextUtils.isEmpty(countString))
		{
			// Pressed variants mark the merchant group that is currently selected.
			if (isPressed)
			{
				countTV.setBackgroundResource(R.drawable.ic_position_pressed);
			} else
			{
				countTV.setBackgroundResource(R.drawable.ic_position);
			}

		} else
		{
			countTV.setText(countString);
			if (isPressed)
			{
				countTV.setBackgroundResource(R.drawable.ic_overlay_count_pressed);
			} else
			{
				countTV.setBackgroundResource(R.drawable.ic_overlay_count);
			}
		}
		return view;
	}

	private void animateListHeight(final int targetHeight)
	{
		// The start height is read once, so every frame interpolates from the height the list had
		// when the animation began.
		final int height = mList.getHeight();
		// 初始化值
		ValueAnimator anim = ValueAnimator.ofInt(1, 100);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			private IntEvaluator evaluator = new IntEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// The animator runs 1 to 100 over 200 ms; e.g. from 172 to 430 px, value 50 gives
				// fraction 0.5 and height 172 + 0.5 × 258 = 301.
				float fraction = ((Integer) animation.getAnimatedValue()).intValue() / 100f;
				// Layout params are changed in place, so requestLayout is needed for the new
				// height to show.
				mList.getLayoutParams().height = evaluator.evaluate(fraction, height, targetHeight);
				mList.requestLayout();
			}
		});
		anim.setDuration(200).start();
	}

	private void searchNearby(int pageNum, String word)
	{
		// The search is centered on currentArea's coordinates; with no current area nothing is
		// sent.
		if (currentArea != null)
		{
			PoiNearbySearchOption option = new PoiNearbySearchOption();
			option.location(new LatLng(currentArea.Lat, currentArea.Lng));
			option.keyword(word);
			option.pageNum(pageNum);
			// searchNearby is only called from onGetPoiResult, which only fires after searchInCity
			// has created poiSearch; results come back to onGetPoiResult as well.
			poiSearch.searchNearby(option);
		}
	}

	/**
	 * 读取商户
	 */
	private void loadVipMaps(int zoomLevel, final boolean autoLocate)
	{
		// autoLocate marks the first load: it blocks with a progress dialog and recenters the map;
		// zoom-triggered reloads only register the request key.
		String requestKey = MyClubApi.requestNearbyMerchants(this, zoomLevel,
				new ResponseCallback<JSONObject>(this)
				{
					@Override
					public void onFailure(int errorType, String message)
					{
						closeProgress();
					}

					@Override
					public void onSuccess(JSONObject responseInfo)
					{
						closeProgress();
						if (responseInfo != null)
						{
							vipMaps = MyClubApi.parseVipMap(responseInfo.toString());
							if (vipMaps != null)
							{
								// The full list is every shop of every group flattened, so the
								// "all shops" popup shows them all.
								shops = new ArrayList<ShopBean>();
								for (VipMapBean vip : vipMaps)
								{
									if (vip.SubVipMapList != null)
									{
										shops.addAll(vip.SubVipMapList);
									}
								}

								if (autoLocate && vipMaps.size() > 0)
								{
									VipMapBean vip = vipMaps.get(0);
									LatLng location = new LatLng(vip.Lat, vip.Lng);
									// Must run before addVipMarkers, because moveToLatLng clears
									// every overlay on the map.
									moveToLatLng(location);
								}
								showAllShops();
							}

							// addVipMarkers does nothing on its own when parsing gave a null list.
							addVipMarkers();
						}
					}
				});
		if (autoLocate)
		{
			showProgress(requestKey, false);
		} else
		{
			addRequestKey(requestKey);
		}
	}

	private void moveToLatLng(LatLng location)
	{
		// Clearing removes every overlay, including search results and merchant markers, before
		// the mode's own mark is drawn.
		baiduMap.clear();
		// currentArea must be non-null here; initData creates it before any call.
		currentArea.Lat = location.latitude;
		currentArea.Lng = location.longitude;
		if (showType == TYPE_SHOW_NORMAL)
		{
			// 将坐标点绘制到地图
			MarkerOptions overlayOptions = new MarkerOptions().position(location).icon(markIcon)
					.draggable(true);
			baiduMap.addOverlay(overlayOptions);
		} else if (showType == TYPE_SHOW_CIRCLE_OVERLAY)
		{
			// Anchored at its middle so the dot sits exactly on the circle's center.
			MarkerOptions overlayOptions = new MarkerOptions().position(location)
					.icon(circleIcon).draggable(true).anchor(0.5f, 0.5f);
			baiduMap.addOverlay(overlayOptions);
			// 绘制圆形
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(location);
			circleOptions.fillColor(Color.parseColor("#33dc1243"));
			// Uses the current radius in meters, e.g. the default 3000 draws a 3 km circle.
			circleOptions.radius(radius);
			baiduMap.addOverlay(circleOptions);
		} else if (showType == TYPE_SHOW_MULTI_OVERLAY)
		{
			// Hide seekbar
			mSeekBar.setVisibility(View.GONE);

			// A new detector and touch listener are set on each call; the listener returns true so
			// the title consumes every touch itself.
			gestureDetector = new GestureDetector(this, listener);
			mNumTitle.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
		baiduMap.animateMapStatus(u);
	}

	private GestureDetector gestureDetector;

	private GestureDetector.OnGestureListener listener = new GestureDetector.SimpleOnGestureListener()
	{
		/**
		 * @param e1 开始点
		 * @param e2 结束点
		 * @param velocityX x坐标速度
		 * @param velocityY y坐标速度
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Screen Y grows downward, so a start at 300 and an end at 250 gives 50 ≥ 20, an
			// upward swipe; moves under 20 px either way change nothing.
			if (e1.getY() - e2.getY() >= 20)
			{
				// Slide up
				setListExpanded(true);
			}
			if (e1.getY() - e2.getY() <= -20)
			{
				// Slide down.
				setListExpanded(false);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			toggleList();
			return true;
		}
	};

	private void showSuggestions(List<String> list)
	{
		// ArrayAdapter.addAll exists only from API 11, so older versions add one by one. Old
		// entries are cleared before the new ones are added.
		suggestAdapter.clear();
		if (AppState.sdkVersion > 10)
		{
			suggestAdapter.addAll(list);
		} else
		{
			for (String string : list)
			{
				suggestAdapter.add(string);
			}
		}
		mSearchInput.setAdapter(suggestAdapter);
	}

	private void showShops(List<ShopBean> shops, boolean animateDown)
	{
		// A null list does nothing; a single shop opens its detail screen instead of the popup.
		if (shops != null)
		{
			if (shops.size() == 1)
			{
				// Show shop detail
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shop_id", shops.get(0).ShopId);
				startActivity(intent);
			} else
			{
				mPopWindow.setVisibility(View.VISIBLE);
				mNumTitle.setText(getString(R.string.num_of_merchant, shops.size()));
				// The adapter is created once and then only fed the new list.
				if (listAdapter == null)
				{
					listAdapter = new ShopListAdapter(this, shops);
					mList.setAdapter(listAdapter);
				} else
				{
					listAdapter.setShops(shops);
				}

				// Showing a tapped group opens a collapsed list to at least two rows with no
				// animation; showing all shops animates an open list down to 0.
				if (!animateDown)
				{
					if (mList.getLayoutParams().height == 0)
					{
						// E.g. itemHeight 86 px gives 172 px, room for two rows.
						mList.getLayoutParams().height = 2 * itemHeight;
					}

				} else
				{
					if (mList.getLayoutParams().height > 0)
					{
						animateListHeight(0);
					}
				}
			}
		}
	}

	/**
	 * 城市内搜索
	 *
	 * @param key
	 */
	private void searchInCity(String key)
	{
		// Created on first use; searchNearby relies on this.
		if (poiSearch == null)
		{
			poiSearch = PoiSearch.newInstance();
			poiSearch.setOnGetPoiSearchResultListener(this);
		}

		// The city comes from the last location fix or reverse geocode; results arrive in
		// onGetPoiResult.
		poiSearch.searchInCity((new PoiCitySearchOption()).city(currentArea.City).keyword(key));

		SpanUtil.hideKeyboard(this);
		// The suggestion list is emptied after 500 ms so the dropdown does not stay open over the
		// results.
		mSearchInput.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				suggestAdapter.clear();
				suggestAdapter.notifyDataSetChanged();
			}
		}, 500);

		Toast.makeText(this, getString(R.string.searching) + key, Toast.LENGTH_SHORT).show();
	}

	private List<String> getSearchHistory()
	{
		List<String> list = new ArrayList<String>();
		try
		{
			// Passes the table name, "Time DESC" and "20"; any exception leaves the list with
			// whatever rows were read before it.
			Cursor cursor = CacheCleaner.getInstance(this).query("MapInputHistroy", "Time DESC",
					"20");
			while (cursor.moveToNext())
			{
				// Column 1 is read as the keyword.
				String key = cursor.getString(1);
				list.add(key);
			}
			cursor.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	private void requestSuggestion(final String key)
	{
		// Suggestions are limited to the current area's city; results arrive in
		// onGetSuggestionResult.
		suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key)
				.city(currentArea.City));
	}


	private void setListExpanded(boolean fullscreen)
	{
		if (fullscreen)
		{
			// Five rows when expanded, e.g. 5 × 86 = 430 px; listState matches the values
			// toggleList uses.
			animateListHeight(5 * itemHeight);
			listState = 2;
		} else
		{
			animateListHeight(0);
			listState = 0;
		}
	}

	/**
	 * 搜索历史
	 *
	 * @param key
	 */
	private void saveSearchHistory(String key)
	{
		ContentValues values = new ContentValues();
		values.put("Keyword", key);
		values.put("Time", System.currentTimeMillis());
		try
		{
			// A -1 from insert is treated as a failed insert, and the existing row with this
			// keyword gets its Time refreshed instead. sqlEscapeString quotes the key, so "park"
			// becomes Keyword='park'.
			if (CacheCleaner.getInstance(this).insert("MapInputHistroy", values) == -1)
			{
				// 更新
				CacheCleaner.getInstance(this).update("MapInputHistroy", values,
						"Keyword=" + DatabaseUtils.sqlEscapeString(key));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void setAddress(String address)
	{
		// The confirm button is enabled only while an address is known; the click handler also
		// checks DetailAddress.
		if (TextUtils.isEmpty(address))
		{
			rightView.setEnabled(false);
			currentArea.DetailAddress = "";
			mTvAddr.setVisibility(View.GONE);
		} else
		{
			rightView.setEnabled(true);
			currentArea.DetailAddress = address;
			mTvAddr.setText(address);
			mTvAddr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocation()
	{
		// Shop map does not need location
		if (showType != TYPE_SHOW_MULTI_OVERLAY)
		{
			showProgressDialog("", true);
			// The client and its options are built once; high accuracy with address lookup, in the
			// map's bd09ll coordinate type.
			if (locationClient == null)
			{
				// 开启定位图层
				baiduMap.setMyLocationEnabled(true);
				locationClient = new LocationClient(this);
				locationClient.registerLocationListener(new MyLocationListener());
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				option.setCoorType("bd09ll");
				option.setIsNeedAddress(true);
				locationClient.setLocOption(option);
			}
			// Started on every call; MyLocationListener stops it after the first fix, so each call
			// yields one fix, including the one from askContinueSelect.
			locationClient.start();
		}
	}

	/**
	 * 初始化
	 */
	private AreaBean newArea()
	{
		AreaBean area = new AreaBean();
		// LocationType 2 marks an area picked on the map; Range takes the radius current at
		// creation.
		area.PutRegionalType = 1;
		area.LocationType = 2; // 地图
		area.Range = radius;// 默认位置区域半径
		return area;
	}

	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_map_select);
		Intent intent = getIntent();
		if (intent != null)
		{
			titleId = intent.getIntExtra(TITLE_ID, 0);
		}
		if (titleId > 0)
		{
			setTitle(titleId);
		} else
		{
			setTitle(R.string.map_mark);
		}

		setRightTxt(R.string.sure);
		// initView must run before initData, which uses baiduMap, the seek bar and the search box
		// that initView sets up.
		initView();
		initData();// 初始化数据
	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{
		areaList = new ArrayList<AreaBean>();
		currentArea = newArea();
		Intent intent = getIntent();
		if (intent != null)
		{
			Serializable serialData = intent.getSerializableExtra(MAP_DATA_KEY);
			String title = intent.getStringExtra(MAP_TITLE);
			// Defaults to single selection.
			mapType = intent.getIntExtra(MAP_TYPE_MAP, MapSelectActivity.TYPE_LOCATION_ONLY);
			// Index of the list entry being edited, or -1 to add a new one.
			modifyPosition = intent.getIntExtra("mapMotifyPosition", -1);
			readOnly = intent.getBooleanExtra(MAP_JUST_VIEW, false);
			showType = intent.getIntExtra(TAG_MAP_SHOW_TYPE, TYPE_SHOW_NORMAL);
			if (serialData != null)
			{
				if (serialData instanceof AreaBean)
				{
					currentArea = (AreaBean) serialData;
				} else if (serialData instanceof List)
				{
					areaList = (List<AreaBean>) serialData;
					if (modifyPosition != -1)
					{
						// E.g. with 3 areas and index 1, entry 1 becomes currentArea and the list
						// keeps 2; finishWithResult reinserts it at 1.
						currentArea = areaList.get(modifyPosition);
						areaList.remove(modifyPosition);
					}
				}
			}

			if (mapType == MapSelectActivity.TYPE_LOCATION_MULTI && areaList == null)
			{
				areaList = new ArrayList<AreaBean>();
			}

			// 设置title
			if (!TextUtils.isEmpty(title))
			{
				setTitle(title);
			}

			// Set radius to seek bar
			if (currentArea != null && currentArea.Range >= 1000 && currentArea.Range <= 10000)
			{
				mSeekBar.setOffset(currentArea.Range / 100);
				radius = currentArea.Range;
			}

			// 检查是否有位置点，有则直接显示,直接显示，否则初始化状态
			if (currentArea != null && currentArea.Lng != 0 && currentArea.Lat != 0)
			{
				LatLng location = new LatLng(currentArea.Lat, currentArea.Lng);
				lastLatLng = location;
				moveToLatLng(location);
				if (TextUtils.isEmpty(currentArea.DetailAddress))
				{
					onMapClick(location);
				} else
				{
					setAddress(currentArea.DetailAddress);
				}
			} else
			{
				// 初始化定位
				startLocation();
			}

			// Dragging is turned off here; taps are ignored through onMapClick's readOnly check.
			if (readOnly)
			{
				setRightVisibility(View.INVISIBLE);
				baiduMap.setOnMarkerDragListener(null); // 禁止拖动
			}
		} else
		{
			// 初始化定位
			startLocation();
		}

		// Default zoom 17, 13 for the circle mode and 12 for merchants; applied after any point
		// has been drawn.
		int zoom = 17;
		if (showType == MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY)
		{
			zoom = 13;
			mSeekBar.setVisibility(View.VISIBLE);
		} else if (showType == MapSelectActivity.TYPE_SHOW_NORMAL)
		{
			mSeekBar.setVisibility(View.GONE);
		} else if (showType == MapSelectActivity.TYPE_SHOW_MULTI_OVERLAY)
		{
			mSeekBar.setVisibility(View.GONE);
			mSearchInput.setVisibility(View.GONE);
			setRightTxt(0);
			itemHeight = ResourceUtil.getDimensionPixelSize(R.dimen.px86);
			zoom = 12;
			// Converted with the same SpanUtil call the status listener uses, so the first zoom
			// change only reloads if the level differs.
			loadVipMaps(SpanUtil.toZoomLevel(12), true);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);
		baiduMap.setMapStatus(u);
	}

	/**
	 * 初始化View
	 */
	public void initView()
	{
		baiduMap = mMapView.getMap();
		// 地址点标志
		markIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_mark);
		circleIcon = BitmapDescriptorFactory.fromResource(R.drawable.circle_option_point);
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMarkerDragListener(this);

		// 地图不显示缩放控件
		mMapView.showZoomControls(false);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		suggestAdapter = new ArrayAdapter<String>(this,
				R.layout.drop_down_list_item_layout);
		// AutoCompleteTextView replaces the text before calling this, which fires the TextWatcher
		// and a new suggestion request; setting fromSuggestion afterwards makes that late result
		// get dropped.
		mSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				fromSuggestion = true;
				mSearchInput.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						suggestAdapter.clear();
						suggestAdapter.notifyDataSetChanged();
					}
				}, 1000);

				String key = mSearchInput.getText().toString();
				searchInCity(key);
			}
		});

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);

		// A tap on an empty box shows the search history after 500 ms; otherwise fresh suggestions
		// are requested.
		mSearchInput.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final String word = mSearchInput.getText().toString();
				if (word.length() == 0)
				{
					mSearchInput.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							showSuggestions(getSearchHistory());
							mSearchInput.showDropDown();
						}
					}, 500);

				} else
				{
					fromSuggestion = false;
					requestSuggestion(word);
				}
			}
		});

		// Any editor action with non-empty text starts a city search; returning true keeps the
		// default action from running.
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{
				String key = mSearchInput.getText().toString();
				if (!TextUtils.isEmpty(key))
				{
					searchInCity(key);
				}
				return true;
			}
		});

		mSearchInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Typing clears fromSuggestion, so suggestions are shown again.
				fromSuggestion = false;
				final String key = mSearchInput.getText().toString();
				if (key.length() == 0)
				{
					mSearchInput.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							showSuggestions(getSearchHistory());
							mSearchInput.showDropDown();
						}
					}, 500);
				} else
				{
					requestSuggestion(key);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// 选择区域
		mSeekBar.setMin(10);
		mSeekBar.setMax(100);
		mSeekBar.setOffset(radius / 100);
		mSeekBar.setListner(new MzSeekBar.OnSeekListener()
		{

			@Override
			public void onValueChanged(int value)
			{
				// E.g. value 25 gives 2500 m, stored in the area and drawn around the last point.
				radius = value * 100;
				if (currentArea != null)
					currentArea.Range = radius;
				if (lastLatLng != null)
					moveToLatLng(lastLatLng);
			}

			@Override
			public String formatValue(int value)
			{
				// The value counts tenths of a km: 25 gives km 2 and xd 5, "2.5Km"; 30 gives
				// "3Km".
				int km = value / 10;
				int xd = value - 10 * km;
				StringBuilder sb = new StringBuilder();
				sb.append(km);
				if (xd > 0)
				{
					sb.append('.');
					sb.append(xd);
				}
				sb.append("Km");
				return sb.toString();
			}

		});
	}

	@Override
	public void onDestroy()
	{
		if (locationClient != null)
			locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes a location fix that arrives after destruction return early in
		// MyLocationListener.
		mMapView = null;
		if (poiSearch != null)
			poiSearch.destroy();
		if (suggestionSearch != null)
			suggestionSearch.destroy();
		if (geoCoder != null)
			geoCoder.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// The map view must follow the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// Also closes the dialog opened by map taps, drags and location.
		closeProgressDialog();
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
		{
			// The geocoder's own location overwrites the coordinates, so the saved point is the
			// one that was resolved.
			currentArea.Province = result.getAddressDetail().province;
			currentArea.City = result.getAddressDetail().city;
			currentArea.District = result.getAddressDetail().district;
			currentArea.Lat = result.getLocation().latitude;
			currentArea.Lng = result.getLocation().longitude;

			setAddress(result.getAddress());
		} else
		{
			// On failure the address stays empty after a tap or drag, so confirm is refused.
			LogUtils.error(tag, "Reverse geo error");
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result)
	{
		// A hit saves the typed text to history, replaces the map with the POI overlay and makes
		// the first POI the current area by reverse geocoding it.
		if (null != result && result.error == SearchResult.ERRORNO.NO_ERROR
				&& result.getAllPoi() != null && result.getAllPoi().size() != 0)
		{
			searchRetried = false;
			saveSearchHistory(mSearchInput.getText().toString());
			baiduMap.clear();
			PoiClickOverlay overlay = new PoiClickOverlay(baiduMap);
			// The overlay takes over marker clicks, so tapping a result selects it.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setPoiResult(result);
			PoiInfo info = result.getAllPoi().get(0);
			// 移动到搜索点中心
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info.location);
			baiduMap.animateMapStatus(u);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(info.location));
			overlay.addToMap();
			overlay.zoomToSpan();
		} else
		{
			// The first miss retries once as a nearby search around the current point; a second
			// miss shows "not found" and resets the flag.
			if (searchRetried)
			{
				showMsg(R.string.map_not_found, Toast.LENGTH_SHORT);
				searchRetried = false;
			} else
			{
				searchRetried = true;
				searchNearby(1, mSearchInput.getText().toString());
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result)
	{ }

	@Override
	public void onGetSuggestionResult(SuggestionResult result)
	{
		// Null results, or results arriving after a suggestion was picked, are dropped;
		// suggestions without a key are skipped below.
		if (result == null || result.getAllSuggestions() == null || fromSuggestion)
		{
			return;
		}
		List<String> suggestList = new ArrayList<String>();
		for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions())
		{
			if (info.key != null)
				suggestList.add(info.key);
		}
		showSuggestions(suggestList);
		mSearchInput.showDropDown();
	}

	/**
	 * Each fix becomes the current area: an empty address string is resolved by the geocoder, and
	 * the client is stopped so only one fix is taken.
	 */
	public class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location == null || mMapView == null)
			{
				return;
			}

			LatLng begLatLng = new LatLng(location.getLatitude(), location.getLongitude());

			if (firstLocate)
			{
				firstLocate = false;
			}

			String detailAddress = location.getAddrStr();
			// setAddress below gets the empty text and disables confirm until the geocoder
			// answers.
			if (TextUtils.isEmpty(detailAddress))
			{
				// 地址为空，则通过百度地图反向获取地址
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(begLatLng));
			}

			currentArea.Province = location.getProvince();
			currentArea.City = location.getCity();
			currentArea.District = location.getDistrict();
			setAddress(detailAddress);
			moveToLatLng(begLatLng);
			// Stopped after one fix; startLocation starts it again when needed.
			locationClient.stop();
			closeProgressDialog();
			lastLatLng = begLatLng;
		}
	}

	@Override
	public void onMapClick(LatLng position)
	{
		if (!readOnly)
		{
			// On the merchant map a tap only restores the full list and unhighlights the marker,
			// and only while the popup is open.
			if (showType == TYPE_SHOW_MULTI_OVERLAY)
			{
				if (mPopWindow.getVisibility() == View.VISIBLE) {
					showAllShops();
					listState = 0;
				}

			} else
			{
				showProgressDialog("", true);
				// 每次点击地图都要重新从百度获取地址
				currentArea.DetailAddress = "";
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(position));
				moveToLatLng(position);
				lastLatLng = position;
			}
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi position)
	{
		return false;
	}

	@Override
	public void onMarkerDrag(Marker marker)
	{
	}

	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		// Same flow as a map tap, using the marker's final position.
		if (!readOnly)
		{
			showProgressDialog("", true);
			currentArea.DetailAddress = "";
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(marker.getPosition()));
			moveToLatLng(marker.getPosition());
			lastLatLng = marker.getPosition();
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker)
	{
	}

	/**
	 * Tapping a search result marker makes its POI the current area through reverse geocoding;
	 * index points into the overlay's POI list.
	 */
	private class PoiClickOverlay extends PoiOverlayManager
	{
		public PoiClickOverlay(BaiduMap baiduMap)
		{
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index)
		{
			PoiInfo info = getPoiResult().getAllPoi().get(index);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(info.location));
			return true;
		}
	}

	// 选择地址点
	@OnClick({ R.id.left_view, R.id.right_view })
	private void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.right_view: // ok点击事件
			// Confirm needs an editable map, an address and non-zero coordinates; otherwise the
			// tap is ignored. The back button finishes with no result.
			if (!readOnly && currentArea != null && !TextUtils.isEmpty(currentArea.DetailAddress)
					&& currentArea.Lat != 0
					&& currentArea.Lng != 0)
			{
				switch (mapType)
				{
				case TYPE_LOCATION_MULTI:
					confirmArea();
					break;
				case TYPE_LOCATION_ONLY:
					finishWithResult();
					break;
				case TYPE_LOCATION_ONLY_INPUT:
					showAddressInput();
					break;
				}
			}
			break;
		case R.id.left_view:
			finish();
			break;

		}
	}

	private void finishWithResult()
	{
		Intent intent = new Intent();
		// In multi mode the edited entry goes back at its old index; new entries were already
		// appended by confirmArea. The whole list is returned and also passed to AreaStore.save.
		if (mapType == TYPE_LOCATION_MULTI)
		{
			if (modifyPosition != -1 && currentArea != null)
				areaList.add(modifyPosition, currentArea);
			intent.putExtra(MAP_DATA_KEY, (Serializable)areaList);
			AreaStore.save(this, areaList);
		} else
		{
			intent.putExtra(MAP_DATA_KEY, currentArea);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void confirmArea()
	{
		String message = getString(R.string.map_area_ensure, currentArea.DetailAddress);
		final CommonDialog dialog = new CommonDialog(this, message, R.string.ensure_area);
		dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener()
		{
			@Override
			public void onClick()
			{
				dialog.dismiss();
				// Editing ends at once; a new area is appended, a fresh one with the current
				// radius replaces it, and the user is asked whether to add more.
				if (modifyPosition != -1)
				{
					finishWithResult();
				} else
				{
					areaList.add(currentArea);
					currentArea = newArea();
					askContinueSelect();
				}
			}
		});

		dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener()
		{
			@Override
			public void onClick()
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 是否继续选择区域
	 */
	private void askContinueSelect()
	{
		final CommonDialog dialog = new CommonDialog(this, R.string.continue_select_map_area, 0);
		dialog.setPositiveButton(R.string.continue_add, new CommonDialog.DialogButtonListener()
		{

			@Override
			public void onClick()
			{
				// Continuing takes a new device fix, which fills the fresh currentArea.
				startLocation();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.continue_not, new CommonDialog.DialogButtonListener()
		{

			@Override
			public void onClick()
			{
				dialog.dismiss();
				finishWithResult();
			}
		});
		dialog.show();
	}

	/**
	 * 添加详细地址输入,在地址后面再添加详细地址
	 */
	private void showAddressInput()
	{
		View view = View.inflate(this, R.layout.layout_dialog_map_input, null);
		TextView addressTV = (TextView) view.findViewById(R.id.map_area_current);
		final EditText detailET = (EditText) view.findViewById(R.id.area_map_edit);
		addressTV.setText(currentArea.DetailAddress);

		final BottomDialog dialog = new BottomDialog(view);
		dialog.setCancelListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setOkListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Appended with no separator after trimming, e.g. "Main St" and " No. 5 " give
				// "Main StNo. 5".
				currentArea.DetailAddress = currentArea.DetailAddress
						+ detailET.getText().toString().trim();
				dialog.dismiss();
				finishWithResult();
			}
		});
		dialog.show();
	}

	// Show all merchants and reset icons
	private void showAllShops()
	{
		// Lists every merchant, collapses the list and unhighlights the selected marker.
		showShops(shops, true);
		resetMarkerIcon();
		selectedIndex = -1;
	}

	private void addVipMarkers()
	{
		if (vipMaps != null)
		{
			// The map and overlay list are rebuilt together, so overlays stays parallel to
			// vipMaps.
			if (overlays == null)
				overlays = new ArrayList<Overlay>();
			else
				overlays.clear();
			baiduMap.clear();

			for (int i = 0; i < vipMaps.size(); i++)
			{
				VipMapBean merchant = vipMaps.get(i);
				LatLng location = new LatLng(merchant.Lat, merchant.Lng);
				Overlay overlay = baiduMap.addOverlay(new MarkerOptions().position(location).icon(
						BitmapDescriptorFactory.fromView(createOverlayView(merchant.ShopCount,
								merchant.ShowNowShopName, false))).zIndex(i).draggable(false));
				overlays.add(overlay);
			}
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
			{
				@Override
				public boolean onMarkerClick(Marker marker)
				{
					int index = marker.getZIndex();
					// Tapping the marker that is already selected does nothing.
					if (selectedIndex != index)
					{
						resetMarkerIcon();
						VipMapBean merchant = vipMaps.get(index);
						marker.setIcon(BitmapDescriptorFactory.fromView(createOverlayView(
								merchant.ShopCount, merchant.ShowNowShopName, true)));
						selectedIndex = index;
						showShops(merchant.SubVipMapList, false);
					}
					return true;
				}
			});

			// Refresh overlays when zoom level is modified.
			baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus mapStatus)
				{

				}

				@Override
				public void onMapStatusChange(MapStatus mapStatus)
				{
					int zoomLevel = SpanUtil.toZoomLevel(mapStatus.zoom);
					// The level is stored right after the request, so further moves at the same
					// level do not request again; selectedIndex is reset because the markers will
					// be rebuilt.
					if (zoomLevel != lastZoomLevel) {
						// Do not show dialog
						loadVipMaps(zoomLevel, false);
						lastZoomLevel = zoomLevel;
						selectedIndex = -1;
					}
				}

				@Override
				public void onMapStatusChangeFinish(MapStatus mapStatus)
				{

				}
			});
		}
	}


	private void resetMarkerIcon()
	{
		// Relies on overlays and vipMaps still sharing indices with selectedIndex.
		if (selectedIndex > -1)
		{
			VipMapBean merchant = vipMaps.get(selectedIndex);
			Marker marker = (Marker) overlays.get(selectedIndex);
			marker.setIcon(BitmapDescriptorFactory.fromView(createOverlayView(
					merchant.ShopCount, merchant.ShowNowShopName, false)));
		}
	}

	// 切换列表
	private void toggleList()
	{
		// listState is 0 when collapsed and 2 when expanded to five rows, the same values
		// setListExpanded uses.
		if (listState == 0)
		{
			// E.g. with itemHeight 86 px the list opens to 430 px.
			animateListHeight(5 * itemHeight);
			listState = 2;
		} else
		{
			animateListHeight(0);
			listState = 0;
		}
	}
}
