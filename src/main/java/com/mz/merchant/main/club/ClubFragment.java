/*
 * Club home tab. It renders the last cached club response at once, then refreshes from the server,
 * showing a header of banners, shortcuts and hot dynamics above a pull-to-refresh article list.
 * The cache key gets its prefix in onCreate, before initData reads the cache. Each successful load
 * rewrites the cache; with fromCache it updates the existing header in place, otherwise it
 * rebuilds the header and sets up the article list. canRefresh is raised in onPause and cleared
 * when a load starts, so refreshData reloads at most once per pause.
 */
package com.mz.merchant.main.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;
import com.mz.platform.widget.video.MarqueeContentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubFragment extends BaseFragment {
    @ViewInject(R.id.club_pull_scroll)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.club_page_top)
    private ImageView mPageTop;
    private StickyListHeadersListView headerListView;
    /**
     * Prefixed in onCreate; the same key is used for both reading and writing the cache.
     */
    private String cacheKey = "club_main";
    private ClubBean clubData;
    private String requestTag;
    /**
     * Added once as the list header; showBanners clears it before adding a new header, so it holds
     * at most one child.
     */
    private LinearLayout bannerContainer;
    private ClubArticleAdapter clubAdapter;
    private ClubListScrollListener<StickyListHeadersListView> scrollHelper;
    private boolean canRefresh=false;

    @OnClick({R.id.club_page_top})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.club_page_top:
                // Jumps the list to its first row, then hides the back-to-top button.
                mListView.getRefreshableView().setSelection(0);
                scrollHelper.hidePageTop();
                break;
            default:
                break;
        }
        if (0 != 0) {
            startActivity(null);
        }
    }

    /**
     * showProgress chooses a blocking dialog or a silent request. fromCache means an existing header
     * is updated in place rather than rebuilt; if none exists, one is built.
     */
    private void loadClubData(boolean showProgress, final boolean fromCache) {
        // Cleared before the request, so refreshData starts no further load until the next pause.
        canRefresh=false;
        requestTag = HttpClient.getInstance(getActivity()).get(ApiUrls.CLUB_HOME, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int code, String responseContent) {
                closeProgress();
            }

            @Override
            public void onSuccess(JSONObject result) {
                closeProgress();
                // The raw response is written before parsing, so the next initCachedData renders
                // this response.
                CacheUtils.writeCache(result.toString(), cacheKey);
                clubData = ClubParser.parseClub(result.toString());
                if (fromCache) {
                    // Any header is the container's only child, because showBanners clears the
                    // container before adding one.
                    View view = bannerContainer.getChildAt(0);
                    if (view instanceof ClubBannerView) {
                        ClubBannerView bannerView = (ClubBannerView) view;
                        // A null parse keeps the old banners and membership flag; the marquee call
                        // that follows then changes nothing, since buildMarqueeData returns an
                        // empty list.
                        if (clubData != null) {
                            bannerView.setData(clubData.Banner);
                            bannerView.setHasClub(clubData.IsClubMember);
                        }
                        bannerView.setMarqueeData(buildMarqueeData());
                    } else {
                        showBanners();
                    }
                } else {
                    showBanners();
                    setupListView();

                }
            }
        });
        // Without a dialog, the tag is still registered through addRequestCode.
        if (showProgress) {
            showProgress(requestTag, false);
        } else {
            addRequestCode(requestTag);
        }
    }

    /**
     * With an empty cache, one blocking load builds everything. With cached data, the header and
     * list are built from the cache first, then a silent load with fromCache true updates only the
     * header.
     */
    private void initCachedData() {
        String cachedJson = CacheUtils.readCache(cacheKey);

        if (TextUtils.isEmpty(cachedJson)) {
            loadClubData(true, false);
        } else {
            clubData = ClubParser.parseClub(cachedJson.toString());
            showBanners();
            setupListView();
            loadClubData(false, true);
        }
    }

    /**
     * Builds a new header view on every call; with null clubData the container keeps what it
     * already has.
     */
    private void showBanners() {
        if (clubData != null) {

            ClubBannerView headerView = new ClubBannerView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerView.setData(clubData.Banner);
            headerView.setHasClub(clubData.IsClubMember);
            headerView.setMarqueeData(buildMarqueeData());
            bannerContainer.removeAllViews();
            bannerContainer.addView(headerView, layoutParams);
        }
    }

    /**
     * Never returns null. Each dynamics entry becomes one item; for example, TargetName A with
     * Content B gives the mark "[A]" and the text B.
     */
    private List<MarqueeContentBean> buildMarqueeData() {
        List<MarqueeContentBean> data = new ArrayList<>();
        if ((null != clubData) && (null != clubData.Dynamics) && (0<clubData.Dynamics.size())) {
            MarqueeContentBean item = null;
            for (DynamicsBean dynamics : clubData.Dynamics) {
                item = new MarqueeContentBean();
                item.markContent = "[" + dynamics.TargetName + "]";
                item.normalContent = dynamics.Content;
                data.add(item);
            }
        }
        return data;
    }

    /**
     * Runs its setup only on the first call, while clubAdapter is still null; automatic loading is
     * turned off for the article adapter.
     */
    private void setupListView() {
        if (clubAdapter == null) {
            clubAdapter = new ClubArticleAdapter(mContext, mListView, ApiUrls.CLUB_ARTICLE_LIST, null);
            clubAdapter.setAutoLoad(false);
            mListView.setAdapter(clubAdapter);
            scrollHelper.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
            mListView.setOnPullEventListener(scrollHelper);
            mListView.getRefreshableView().setOnScrollListener(scrollHelper);
        }
    }

    @Override
    public View getContainerView() {
        View view = View.inflate(getActivity(), R.layout.layout_fragment_club, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        // The container must exist before initCachedData, because both of its branches end up
        // adding the header to it.
        bannerContainer = new LinearLayout(mContext);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        bannerContainer.setBackgroundColor(ResourceUtil.getColor(R.color.common_grey_bg_color));
        bannerContainer.setLayoutParams(params);
        headerListView = mListView.getRefreshableView();
        headerListView.addHeaderView(bannerContainer);
        scrollHelper = new ClubListScrollListener<StickyListHeadersListView>(mContext, new ClubListViewListenerBean(mPageTop));
        scrollHelper.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
        mListView.getRefreshableView().setOnScrollListener(scrollHelper);
        initCachedData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied once per fragment creation; the field starts as the bare key.
        cacheKey = CacheUtils.getCachePrefix() + cacheKey;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the data as stale so refreshData may reload later, and stops banner auto scroll
        // while paused.
        canRefresh=true;
        int count=bannerContainer.getChildCount();
        for(int i=0;i<count;i++){
            View view=bannerContainer.getChildAt(i);
            if(view instanceof ClubBannerView){
                ((ClubBannerView) view).stopAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        // scrollHelper is created in initData, so it may still be null here.
        if (scrollHelper != null) {
            scrollHelper.setStopped(false);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (scrollHelper != null) {
            scrollHelper.setStopped(true);
        }
        super.onStop();
    }

    public void refreshData(){
        // Does nothing unless the tab has paused since the last load started and a header view
        // exists.
        if(canRefresh && null!=bannerContainer){
            int count=bannerContainer.getChildCount();
            for(int i=0;i<count;i++){
                View view=bannerContainer.getChildAt(i);
                if(view instanceof ClubBannerView){
                    loadClubData(false,true);
                }
            }
        }
    }

    /**
     * Lets the host allow or block the next refreshData call.
     */
    public void setCanRefreshData(boolean canRefresh){
        this.canRefresh=canRefresh;
    }

}
