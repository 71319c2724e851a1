/*
 * Builds a tabbed, pull-to-refresh list screen inside an activity. Each ListPageAdapter gets its
 * own AdapterListView, and all of them are stacked in one container where only the current tab's
 * list is visible. Empty and failure tip views sit over the lists. A caller runs one of the
 * add...IntoContent methods, which inflates the bottom layout and fills the tab titles. It then
 * registers a one-shot layout listener that sizes the sliding indicator once widths are known,
 * adds the lists and tip views, and starts the first load. currentTab is shared state read by
 * selection, refresh, load callbacks and the adapter listener. An optional hover copy of the tab
 * bar is added to parentContent and shown once scrolling passes the tab bar's offset.
 */
package com.mz.platform.common.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public abstract class BaseHaveTabListActivity extends BaseActivity {

	private TextView emptyDesc;
	private RelativeLayout emptyDescWrapper;
	
	/**
	 * When true, onListLoaded also shows the description wrapper inside the empty view.
	 */
	private boolean showEmptyDesc;
	// 显示悬浮条所需的滚动距离
	private int needScrollY = 0;
	
	private ImageView tabScrollImage;
	private LinearLayout tabTitleContainer;
	/**
	 * Stays null until createHoverView runs, which happens only if showHover is already true at
	 * the first layout pass.
	 */
	private View hoverView;
	private boolean showHover = false;
	/**
	 * Both hover fields stay null when a custom hover layout is used, so setCurrentTab then
	 * updates only the main tab strip.
	 */
	private ImageView hoverScrollImage = null;
	private LinearLayout hoverTitleContainer = null;
	protected PullToRefreshScrollView refreshScrollView;
	private View defineTabView;
	private View bottomView;
	private LinearLayout tabContainer;
	private LinearLayout hoverTabContainer = null;
	/**
	 * Child i of this container is the list for pageAdapters.get(i), so child index and tab index
	 * match.
	 */
	private LinearLayout listContainer;
	/**
	 * Holds the empty view and the failure view over the lists.
	 */
	private RelativeLayout tipContainer;

	// 数据列表
	protected ArrayList<AdapterListView> listViews = new ArrayList<AdapterListView>();
	/**
	 * Read by layoutIndicator, highlightTab and updateTextNew, so it must hold one entry per tab
	 * in the built-in strip.
	 */
	protected ArrayList<String> tabTitles;
	protected ArrayList<String> definedTitles;
	protected ArrayList<? extends ListPageAdapter> pageAdapters;

	private View emptyView;
	private ImageView emptyIcon;
	private TextView emptyTitle;
	private TextView emptyTip;

	private View failedView2;

	private boolean showEmptyIcon = true;
	private boolean showBoldTip = true;

	/**
	 * Cleared after the first scroll callback, so the tab offset is re-measured during scrolling
	 * only once.
	 */
	private boolean needScrollCheck = true;

	/**
	 * A value of 0 or less keeps the 30 px top margin set in addEmptyView.
	 */
	private int emptyIconMargin = 0;

	// 当前选中的tab
	private int currentTab = 0;

	public interface OnPagerClickListener {
		public void onPagerClick(int position);
	}

	private OnPagerClickListener pagerClickListener;

	/**
	 * Width measured at the first layout pass; 0 makes layoutIndicator fall back to the screen
	 * width.
	 */
	private int barWidth;
	private int tabItemWidth;
	/**
	 * X translation where the last indicator animation ended, used as the start of the next
	 * animation.
	 */
	private int indicatorOffset;

	/**
	 * Replaces anything in the tab container with the given layout, which getDefineTabView then
	 * returns.
	 */
	private void loadDefineTabLayout(int tabLayout) {
		tabContainer.removeAllViews();
		defineTabView = getLayoutInflater().inflate(tabLayout, null);
		tabContainer.addView(defineTabView);
	}
	

	private void findTabViews(View container) {
		tabScrollImage = (ImageView) container.findViewById(R.id.tab_scroll_img);
		tabTitleContainer = (LinearLayout) container.findViewById(R.id.txt_content);
	}

	/**
	 * 初始化滑动条位置
	 * 
	 * @param tabScroll
	 */
	private void layoutIndicator(ImageView tabScroll) {

		// 获取分辨率宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Screen width is only used when barWidth is still 0.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 计算滚动条长度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabScroll.getLayoutParams();
		// Each tab gets an equal slot, e.g. a 1080 px bar with 3 titles gives 360 px per tab.
		if (barWidth > 0) {
			tabItemWidth = barWidth / tabTitles.size();
		} else {
			tabItemWidth = displayMetrics.widthPixels / tabTitles.size();
		}
		// One tab hides the indicator with zero width, two tabs shrink it by the px60 dimension,
		// and three or more fill the slot.
		if (tabTitles.size() == 1) {
			layoutParams.width = 0;
		} else if (tabTitles.size() == 2) {
			layoutParams.width = tabItemWidth - ResourceUtil.getDimensionPixelOffset(R.dimen.px60);
		} else {
			layoutParams.width = tabItemWidth;
		}
		tabScroll.setLayoutParams(layoutParams);
		// 设置滑动条初始化位置
		int offset = (tabItemWidth - layoutParams.width) / 2 + currentTab * tabItemWidth;
		// offset centres the indicator in the current slot: a 360 px slot with a full-width bar
		// and currentTab 2 gives 0 + 720 = 720. From and to are equal, so the bar jumps there
		// without motion, and fill-after keeps the translation.
		Animation localAnimation = new TranslateAnimation(offset, offset, 0.0F, 0.0F);
		localAnimation.setFillAfter(true);
		tabScroll.startAnimation(localAnimation);
		indicatorOffset = offset;
	}

	/**
	 * 滑动条移动动画
	 * 
	 * @param tabScroll
	 * @param position
	 */
	private void animateIndicator(ImageView tabScroll, int position) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabScroll.getLayoutParams();
		// Target is the slot start plus half the spare width. With two 540 px slots and a bar of
		// 540 minus px60, position 1 lands at 540 + px60/2.
		int offset = position * tabItemWidth;
		offset = (tabItemWidth - layoutParams.width) / 2 + offset;
		// Slides from the previous end point, which works only because both layoutIndicator and
		// this method record indicatorOffset.
		Animation localAnimation = new TranslateAnimation(indicatorOffset, offset, 0.0F, 0.0F);
		localAnimation.setFillAfter(true);
		localAnimation.setDuration(300);
		tabScroll.startAnimation(localAnimation);

		indicatorOffset = offset;
	}

	/**
	 * Gives listContainer, tipContainer and tabContainer their values; every other setup step
	 * dereferences them, so this must run first.
	 */
	private void inflateBottomLayout(LinearLayout baseListParent) {
		bottomView = getLayoutInflater().inflate(R.layout.activity_base_tab_list_bottom, null);
		baseListParent.addView(bottomView);
		listContainer = (LinearLayout) bottomView.findViewById(R.id.bottom_content);
		tipContainer = (RelativeLayout) bottomView.findViewById(R.id.bottom_tip_content);
		tabContainer = (LinearLayout) bottomView.findViewById(R.id.top_tab_content);
	}

	/**
	 * 选择高亮tab(实际修改字体效果)
	 * 
	 * @param titleView
	 * @param position
	 */
	private void highlightTab(LinearLayout titleView, int position) {
		// Assumes titleView holds one child per title, as fillTabTitles builds it; the selected
		// title is red and larger, the rest dark and smaller.
		for (int i = 0; i < tabTitles.size(); i++) {
			TextView content = (TextView) titleView.getChildAt(i).findViewById(R.id.title_item_text);
			if (position == i) {
				content.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
				content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.font_32px));
			} else {
				content.setTextColor(ResourceUtil.getColor(R.color.black_deep_font));
				content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.font_28px));
			}
		}
	}

	/**
	 * Keeps text, indicator and visible list in step for one tab bar.
	 */
	private void selectTab(LinearLayout titleContent, ImageView tabScroll, int position) {
		highlightTab(titleContent, position);
		animateIndicator(tabScroll, position);
		showListPage(position);
	}
	
	/**
	 * Setup for the built-in tab strip; the order matters, because the listeners, lists and tip
	 * views all need the containers found by inflateBottomLayout.
	 */
	private void setupTabList(PullToRefreshScrollView listView, LinearLayout baseListParent, ArrayList<String> listTatles, ArrayList<? extends ListPageAdapter> pagerAdapters){
		refreshScrollView = listView;
		tabTitles = listTatles;
		pageAdapters = pagerAdapters;

		inflateBottomLayout(baseListParent);

		findTabViews(bottomView);

		fillTabTitles(tabTitleContainer, tabTitles);
		// 0 selects the built-in strip branch in the layout listener.
		initLayoutListeners(0);

		addListViews();

		addEmptyView();
		addFailedView();

		// Loads the current tab only if its list is still empty.
		refreshListOnlyFirst();
	}
	
	/**
	 * resourceId of 0 or less means the built-in strip; a positive value is a custom layout id,
	 * reused later for the hover view.
	 */
	private void initLayoutListeners(final int resourceId) {
		// 监听parent layout width变化 进而初始化滑动条位置;调用顺序layoutIndicator -> selectTab
		ViewTreeObserver viewTreeObserver = tabContainer.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// Removes itself first so the sizing runs only once.
				tabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				if (resourceId <= 0) {
					// The indicator image's measured width becomes the bar width used to divide
					// tab slots.
					barWidth = tabScrollImage.getWidth();
					layoutIndicator(tabScrollImage);
					selectTab(tabTitleContainer, tabScrollImage, currentTab);
				} else {
					barWidth = tabContainer.getWidth();
				}

				// needScrollY is set 100 ms later; until then it stays 0, and the scroll listener
				// never shows the hover view.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						needScrollY = getTabTopOffset();
					}
				}, 100);

				// showHover must already be set by this point, or no hover view is ever created.
				if (showHover) {
					createHoverView(resourceId);
				}
			}
		});

		refreshScrollView.setOnRefreshListener(refreshListener);
		refreshScrollView.setOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (showHover) {
					// On the first scroll only, adds the scroll amount t to the tab bar's
					// on-screen offset to get its offset in the content. For example, 200 px
					// visible at t = 50 gives 250. needScrollY is only ever raised, never lowered.
					if (needScrollCheck) {
						Log.e("scrollY", t + "");
						// 询问是否刷新顶部offset位置可能很频繁
						needScrollCheck = false;
						int checkNeewScrollY = getTabTopOffset() + t;
						if (checkNeewScrollY > needScrollY) {
							needScrollY = checkNeewScrollY;
						}
						Log.e("checkNeewScrollY--mNeedScrollY", checkNeewScrollY + "--" + needScrollY);
					}
					// Shown once scrolled to or past the tab bar. Hidden while t is at most
					// needScrollY. With needScrollY at 0 and t positive, neither branch runs.
					if (t >= needScrollY && needScrollY > 0) {
						showHoverView();
					} else if (t <= needScrollY) {
						hideHoverView();
					}
				}
			}
		});
	}

	/**
	 * 创建悬浮条
	 */
	private void createHoverView(int resourceId) {
		// Built at most once. It is added to parentContent at barWidth, centred at the top, and
		// starts hidden.
		if (hoverView == null) {
			if (resourceId <= 0) {
				hoverView = LayoutInflater.from(this).inflate(R.layout.activity_base_tab_top_switch, null);
				hoverScrollImage = (ImageView) hoverView.findViewById(R.id.tab_scroll_img);
				hoverTitleContainer = (LinearLayout) hoverView.findViewById(R.id.txt_content);
				hoverTabContainer = (LinearLayout) hoverView.findViewById(R.id.top_tab_content);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(barWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				layoutParams.topMargin = 0;
				parentContent.addView(hoverView, layoutParams);
				fillTabTitles(hoverTitleContainer, tabTitles);
				ViewTreeObserver viewTreeObserver = hoverTabContainer.getViewTreeObserver();
				// The hover strip's indicator needs its own measured layout before it can be sized
				// and positioned.
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						hoverTabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						layoutIndicator(hoverScrollImage);
						selectTab(hoverTitleContainer, hoverScrollImage, currentTab);
					}
				});
			} else {
				hoverView = LayoutInflater.from(this).inflate(resourceId, null);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(barWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				layoutParams.topMargin = 0;
				parentContent.addView(hoverView, layoutParams);
				// A custom hover layout has no indicator or titles to update, so only the visible
				// list is set.
				showListPage(currentTab);
			}

			hoverView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Positions outside the adapters or the list container are ignored; otherwise every list is
	 * hidden and the one at position is shown.
	 */
	private void showListPage(int position) {
		if(pageAdapters != null && pageAdapters.size() > 0 && position<pageAdapters.size()){
			if(listContainer.getChildCount() > 0 && position < listContainer.getChildCount()){
				for (int i = 0; i < listContainer.getChildCount(); i++) {
					listContainer.getChildAt(i).setVisibility(View.GONE);
				}
				listContainer.getChildAt(position).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取tab栏顶部位置(整个tab界面滚动offset)
	 * 
	 * @return
	 */
	private int getTabTopOffset() {
		// Vertical distance from parentContent's top to the tab bar on screen; it shrinks as the
		// content scrolls up.
		int locationTop[] = new int[2];
		tabContainer.getLocationOnScreen(locationTop);
		int locationHead[] = new int[2];
		parentContent.getLocationOnScreen(locationHead);
		int scrollY = locationTop[1] - locationHead[1];
        Log.e("calculationTabTopLocation", "locationTop"+locationTop[1]+"locationHead"+locationHead[1]);
		return scrollY;
	}
	
	/**
	 * 显示悬浮条
	 */
	private void showHoverView() {
		if (hoverView != null) {
			hoverView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏悬浮条
	 */
	private void hideHoverView() {
		if (hoverView != null) {
			hoverView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 填充tab数据
	 */
	private void addListViews() {
		if (pageAdapters != null && pageAdapters.size() > 0) {
			// One divider drawable is shared by all lists.
			ColorDrawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.clicked_white));
			for (int i = 0; i < pageAdapters.size(); i++) {
				AdapterListView currentList = new AdapterListView(this);
				// Each adapter is told its own index, which comes back as postion in
				// adapterItemListener.
				pageAdapters.get(i).setItemSelectListener(adapterItemListener, i);
				currentList.setAdapter(pageAdapters.get(i));
				currentList.setDivider(divider);
				currentList.setDividerHeight(ResourceUtil.getDimensionPixelSize(R.dimen.px1));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				listContainer.addView(currentList, i, params);
				listViews.add(currentList);
			}
		}
	}
	
	/**
	 * Titles share the width equally by weight. A single title wraps its content with a left
	 * margin instead. A click selects the tab and then notifies pagerClickListener.
	 */
	protected void fillTabTitles(LinearLayout titleContent, ArrayList<String> listTatles) {
		titleContent.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout.LayoutParams params;
		int size = listTatles.size();
		for (int i = 0; i < size; i++) {
			View v = inflater.inflate(R.layout.layout_tab_title_item, null);
			TextView titleTV = (TextView) v.findViewById(R.id.title_item_text);
			titleTV.setText(listTatles.get(i));
			titleTV.setSingleLine();
			titleTV.setEllipsize(TextUtils.TruncateAt.END);
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			if (size == 1) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = ResourceUtil.getDimensionPixelOffset(R.dimen.px30);
			}
			v.setLayoutParams(params);
			final int index = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
					if (pagerClickListener != null) {
						pagerClickListener.onPagerClick(index);
					}
				}
			});
			titleContent.addView(v);
		}
	}

	/**
	 * 添加一个单个列表的tablist
	 * 
	 * @param listView
	 * @param baseListParent
	 * @param listTatles
	 * @param pagerAdapters
	 */
	public void addDefineSingleListIntoContent(PullToRefreshScrollView listView, LinearLayout baseListParent, ArrayList<String> listTatles, ArrayList<? extends ListPageAdapter> pagerAdapters) {
		// Builds the lists under a fixed custom tab layout. The built-in strip views are not
		// looked up, so tab changes here go through setDefineCurrentTab.
		refreshScrollView = listView;
		definedTitles = listTatles;
		pageAdapters = pagerAdapters;

		inflateBottomLayout(baseListParent);
		loadDefineTabLayout(R.layout.activity_base_tab_list_empty_bottom);
		initLayoutListeners(R.layout.activity_base_tab_list_empty_bottom);

		addListViews();

		// Called directly because the custom-layout branch of the layout listener runs no
		// selectTab.
		showListPage(currentTab);
		addEmptyView();
		addFailedView();

		refreshListOnlyFirst();
	}

	public void addDefineTabListIntoContent(PullToRefreshScrollView listView, LinearLayout baseListParent, int tabLayout, ArrayList<String> listTatles, ArrayList<? extends ListPageAdapter> pagerAdapters) {
		refreshScrollView = listView;
		definedTitles = listTatles;
		pageAdapters = pagerAdapters;

		inflateBottomLayout(baseListParent);
		loadDefineTabLayout(tabLayout);
		initLayoutListeners(tabLayout);

		addListViews();

		showListPage(currentTab);
		addEmptyView();
		addFailedView();

		refreshListOnlyFirst();
	}
	
	public void addTabListIntoContent(PullToRefreshScrollView listView, LinearLayout baseListParent, ArrayList<String> listTatles, ArrayList<? extends ListPageAdapter> pagerAdapters) {
		setupTabList(listView, baseListParent, listTatles, pagerAdapters);
	}

	/**
	 * Same as the shorter overload but starts on the given tab, which layoutIndicator and the
	 * first load both use.
	 */
	public void addTabListIntoContent(PullToRefreshScrollView listView, LinearLayout baseListParent, ArrayList<String> listTatles, ArrayList<String> defineListTatles, int currentTab, ArrayList<? extends ListPageAdapter> pagerAdapters) {
		definedTitles = defineListTatles;
		this.currentTab = currentTab;
		setupTabList(listView, baseListParent, listTatles, pagerAdapters);
	}

	public void addTabListIntoContent(PullToRefreshScrollView listView, LinearLayout baseListParent, ArrayList<String> listTatles, ArrayList<String> defineListTatles, ArrayList<? extends ListPageAdapter> pagerAdapters) {
		definedTitles = defineListTatles;
		setupTabList(listView, baseListParent, listTatles, pagerAdapters);
	}

	/**
	 * The view is inflated once, yet each call adds it to tipContainer and replaces its click
	 * listener. A click reloads the current tab.
	 */
	protected void addFailedView() {
		if (null == failedView2) {
			failedView2 = getLayoutInflater().inflate(R.layout.failed_note, null);
			ImageView Picture = (ImageView) failedView2.findViewById(R.id.base_load_failed_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) Picture.getLayoutParams();
			// 30 is a raw pixel value, not a dimension resource.
			params.topMargin = 30;
			Picture.setLayoutParams(params);
		}

		failedView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateCurrentList();
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		tipContainer.addView(failedView2, params);
		failedView2.setVisibility(View.GONE);
	}

	public boolean currentAdapterIsNotNull() {
		// True only when adapters exist and currentTab is below their count; every load path
		// checks this before indexing.
		return pageAdapters != null && currentTab < pageAdapters.size();
	}
	
	public void updateCurrentList() {
		if (currentAdapterIsNotNull()) {
			pageAdapters.get(currentTab).loadData();
		}
	}
	
	/**
	 * Inflated and cached on the first call; it is centred in tipContainer and starts hidden.
	 */
	protected void addEmptyView() {
		if (null == emptyView) {
			emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null);
			emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
            emptyTitle = (TextView) emptyView.findViewById(R.id.empty_title);
            emptyTip = (TextView) emptyView.findViewById(R.id.empty_tip);
			emptyDescWrapper = (RelativeLayout) emptyView.findViewById(R.id.empty_desc_wrapper);
			emptyDesc = (TextView) emptyView.findViewById(R.id.empty_desc);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyIcon.getLayoutParams();
			layoutParams.topMargin = 30;
			emptyIcon.setLayoutParams(layoutParams);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		tipContainer.addView(emptyView, params);
		emptyView.setVisibility(View.GONE);
	}
	
	public void setNeedTabView(boolean need) {
		if (need) {
			if (tabContainer != null) {
				tabContainer.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabContainer != null) {
				tabContainer.setVisibility(View.GONE);
			}
		}
	}
	
	public View getHoverView() {
		return hoverView;
	}

	public View getDefineTabView() {
		return defineTabView;
	}

	public void setOnPagerClickListener(OnPagerClickListener pagerClickListener) {
		this.pagerClickListener = pagerClickListener;
	}
	
	public int getCurrentPosition() {
		return currentTab;
	}
	
	/**
	 * Hides both tip views and loads the new tab only if it is empty. It then updates the main
	 * strip and, when present, the hover strip.
	 */
	public void setCurrentTab(int position) {
		currentTab = position;

		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (failedView2 != null) {
			failedView2.setVisibility(View.GONE);
		}
		refreshListOnlyFirst();
		selectTab(tabTitleContainer, tabScrollImage, position);

		if (hoverTitleContainer != null && hoverScrollImage != null) {
			selectTab(hoverTitleContainer, hoverScrollImage, position);
		}

	}

	/**
	 * Variant for custom tab layouts: swaps the visible list without touching titles or the
	 * indicator.
	 */
	public void setDefineCurrentTab(int position) {
		currentTab = position;

		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (failedView2 != null) {
			failedView2.setVisibility(View.GONE);
		}
		refreshListOnlyFirst();
		showListPage(position);
	}
	
	/**
	 * Handed to every adapter in addListViews along with that adapter's tab index.
	 */
	private ListPageAdapter.ItemSelectListener adapterItemListener = new ListPageAdapter.ItemSelectListener() {
		@Override
		public void onItemSelect(int postion) {
			// Acts only for the visible tab: it swaps the empty view for the failure view.
			// addEmptyView and addFailedView must have run first.
			if (postion == currentTab) {
				if (emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}
				failedView2.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 第position个tab的列表加载完一页：收起刷新；是当前tab时，列表为空就显示空提示
	 */
	void onListLoaded(int position) {
		// Refresh completion runs for any tab, but tip views change only for the current one.
		refreshScrollView.onRefreshComplete();
		if (position != currentTab) {
			return;
		}
		failedView2.setVisibility(View.GONE);
		// An empty current list shows the empty view, configured by the showEmptyIcon, showBoldTip
		// and showEmptyDesc flags.
		if (pageAdapters.get(position).dataList.isEmpty()) {
			emptyIcon.setVisibility(showEmptyIcon ? View.VISIBLE : View.GONE);
			if (emptyIconMargin > 0) {
				((LinearLayout.LayoutParams) emptyIcon.getLayoutParams()).topMargin = emptyIconMargin;
			}
			emptyTitle.setVisibility(showBoldTip ? View.VISIBLE : View.GONE);
			emptyDescWrapper.setVisibility(showEmptyDesc ? View.VISIBLE : View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public void refreshListOnlyFirst() {
		// Skips the load when the list already has data or a load is in flight, so switching back
		// to a filled tab keeps its items.
		if (currentAdapterIsNotNull() && pageAdapters.get(currentTab).dataList.isEmpty()) {
			if (!pageAdapters.get(currentTab).loading) {
				pageAdapters.get(currentTab).loadData();
			}
		}
	}
	
	/**
	 * Pull down reloads the current tab from the start; pull up asks its adapter for more.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			updateCurrentList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (currentAdapterIsNotNull()) {
				pageAdapters.get(currentTab).loadMore();
			}
		}
	};
	
	/**
	 * Replaces the title text of one tab in the main strip and, if a hover view exists, in the
	 * hover strip; out-of-range positions are ignored.
	 */
	public void updateTextNew(int position, String count) {
		
		if (position < 0 || position >= tabTitles.size())
			return;
		
		TextView content = (TextView) tabTitleContainer.getChildAt(position).findViewById(R.id.title_item_text);
		content.setText(count);
		if (hoverView != null) {
			content = (TextView) hoverTitleContainer.getChildAt(position).findViewById(R.id.title_item_text);
			content.setText(count);
		}
	}

	public void setShowEmptyIcon(boolean showEmptyIcon) {
		this.showEmptyIcon = showEmptyIcon;
	}
	
	public void setShowEmptyDesc(boolean showEmptyDesc) {
		this.showEmptyDesc = showEmptyDesc;
	}
	
	public void setIsShowBoldTip(boolean isShowBoldTip) {
		this.showBoldTip = isShowBoldTip;
	}

	/**
	 * Also sets the empty icon's top margin, applied in onListLoaded when positive.
	 */
	public void setShowEmptyIcon(boolean showEmptyIcon, int emptyIconMargin) {
		this.showEmptyIcon = showEmptyIcon;
		this.emptyIconMargin = emptyIconMargin;
	}
	
	/**
	 * Must be called before the add...IntoContent layout pass, which is when the hover view is
	 * created.
	 */
	public void setShowHover(boolean showHover) {
		this.showHover = showHover;
	}

}
