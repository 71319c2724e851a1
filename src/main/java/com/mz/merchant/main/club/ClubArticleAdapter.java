/*
 * Lists club articles in a pull-to-refresh list, parsing each page of the server's JSON into
 * ArticleBean rows and handing them to the base adapter through setData. The first page is also
 * stored as JSON and read back in onFirstShow, so earlier content can appear before the network
 * answers; both sides use cacheKey, which gains the cache prefix only in onFirstShow. Each row
 * shows club name, time, article title and an optional picture grid. Tapping the row or any
 * picture opens the article's Url in WebViewActivity.
 */
package com.mz.merchant.main.club;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 俱乐部文章列表
 */
public class ClubArticleAdapter extends PullToRefreshAdapter<ArticleBean, ClubArticleAdapter.ArticleViewHolder> {
	private static final String CACHE_KEY = "club_article_cache";// 缓存key
	/**
	 * Holds the bare key until onFirstShow prepends CacheUtils.getCachePrefix(); a page-zero
	 * response parsed before that point is written under this unprefixed key.
	 */
	private String cacheKey = CACHE_KEY;

	public class ArticleViewHolder {
		AdapterGirdView pictureGrid;
		TextView titleView;
		TextView timeView;
		TextView contentView;
	}

	public ClubArticleAdapter(Context context, PullToRefreshSwipeListView listView,
			String methodName, RequestParams params) {
		super(context, listView, methodName, params);
	}

	@Override
	protected ArticleViewHolder getViewHolder(View v) {
		ArticleViewHolder holder = new ArticleViewHolder();
		holder.pictureGrid = (AdapterGirdView) v.findViewById(R.id.club_article_grid);
		holder.titleView = (TextView) v.findViewById(R.id.club_article_title);
		holder.timeView = (TextView) v.findViewById(R.id.club_article_time);
		holder.contentView = (TextView) v.findViewById(R.id.club_article_content);
		return holder;
	}

	@Override
	protected View createItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_club_article, null);
	}

	@Override
	protected void onFirstShow() {
		super.onFirstShow();
		// The prefix must be set before this read and before the write in parseResponse, or the two
		// would use different keys.
		cacheKey = CacheUtils.getCachePrefix() + CACHE_KEY;
		String cacheJson = CacheUtils.readCache(cacheKey);
		if (!TextUtils.isEmpty(cacheJson)) {
			List<ArticleBean> list = new Gson().fromJson(cacheJson,
					new TypeToken<List<ArticleBean>>() {
					}.getType());
			// Shows the cached first page, if any, through the same setData path as a network
			// result.
			setData(list);
		}
	}

	@Override
	protected void bindItem(ArticleViewHolder viewHolder, final ArticleBean item, int position) {
		// Each text field is set on both branches, so a view that is bound again keeps no text
		// from an earlier article when the new value is null or empty.
		if (!TextUtils.isEmpty(item.ClubName)) {
			viewHolder.titleView.setText(item.ClubName);
		} else {
			viewHolder.titleView.setText("");
		}
		if (!TextUtils.isEmpty(item.CreateTime)) {
			viewHolder.timeView.setText(DateFormatter.format(
					item.CreateTime, "yyyy-MM-dd HH:mm"));
		} else {
			viewHolder.timeView.setText("");
		}
		if (!TextUtils.isEmpty(item.ArticleTitle)) {
			viewHolder.contentView.setText(item.ArticleTitle);
		} else {
			viewHolder.contentView.setText("");
		}
		// A null picture list hides the grid; a non-null list, even an empty one, shows it.
		if (item.ArticlePics != null) {
			viewHolder.pictureGrid.setVisibility(View.VISIBLE);
			// Two or more pictures use three columns with px16 spacing; one picture, or an empty
			// list, uses a single column with no spacing. This matches the single-picture sizing
			// in PictureGridAdapter.
			if (item.ArticlePics.size() > 1) {
				viewHolder.pictureGrid.setNumColumns(3);
				viewHolder.pictureGrid.setHorizontalSpacing(ResourceUtil.getDimensionPixelSize(R.dimen.px16));
			} else {
				viewHolder.pictureGrid.setNumColumns(1);
				viewHolder.pictureGrid.setHorizontalSpacing(0);
			}
			// A new PictureGridAdapter is built on every bind, because its cell sizes depend on
			// this article's picture count.
			PictureGridAdapter pictureAdapter = new PictureGridAdapter(context, item.ArticlePics);
			viewHolder.pictureGrid.setAdapter(pictureAdapter);
			viewHolder.pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap on any picture opens the article Url, the same target as a tap on the
					// row, not the picture itself.
					openUrl(item.Url);
				}
			});
		} else {
			viewHolder.pictureGrid.setVisibility(View.GONE);
		}
	}

	@Override
	protected void parseResponse(String result) {
		try {
			PageBean<ArticleBean> info = new Gson().fromJson(result,
					new TypeToken<PageBean<ArticleBean>>() {
					}.getType());
			if (info != null) {
				List<ArticleBean> list = info.PageData;
				setData(list);
				// 只有第一页才缓存
				if (pageIndex == 0) {
					// Only the base adapter's zero page reaches this write, so later pages never
					// replace what onFirstShow restores.
					String jsonList = new Gson().toJson(info.PageData);
					CacheUtils.writeCache(jsonList, cacheKey);
				}
			} else {
				// A null body and any parse exception both end in setData(null).
				setData(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	@Override
	protected void onItemClick(int position, ArticleBean item) {
		super.onItemClick(position, item);
		openUrl(item.Url);
	}

	/**
	 * Does nothing for a null or empty url; otherwise it starts WebViewActivity with the url under
	 * URL_KEY.
	 */
	private void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(WebViewActivity.URL_KEY, url);
			context.startActivity(intent);
		}
	}

}
