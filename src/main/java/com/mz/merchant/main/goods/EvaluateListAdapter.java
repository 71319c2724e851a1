/*
 * Feeds a pull-to-refresh list of evaluations. The base class fetches pages from the given URL,
 * and parseResponse turns each JSON page into EvaluateBean rows. The base class then calls the
 * overridden hooks to create item views, build holders and bind rows. Binding fills the text, a
 * read-only rating, the avatar and up to three rows of pictures sized from screen dimensions. The
 * first page also carries a summary that is pushed to the hosting EvaluateListActivity, and an
 * empty page hides the whole list container.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

public class EvaluateListAdapter extends PullToRefreshAdapter {
	private static final String TAG = EvaluateListAdapter.class
			.getSimpleName();
	private Context context;
	/**
	 * Starts at 340 but the constructor replaces it with the px340 dimension in pixels; it is the
	 * side of the square used when a review has exactly one picture.
	 */
	public int imageSize = 340;
	private LinearLayout listContainer;

	private ImageLoader imageLoader;
	/**
	 * Shared by the avatar and picture loads; bindViewHolder reassigns it with the same style
	 * before loading pictures.
	 */
	private ImageOptions displayOptions;

	public EvaluateListAdapter(Context context,
			PullToRefreshSwipeListView listView, String url,
			RequestParams params, LinearLayout listContainer) {
		super(context, listView, url, params);
		this.context = context;
		displayOptions = BitmapHelper
				.buildOptionsForStyle(3005);
		imageLoader = ImageLoader.getInstance(this.context);
		imageSize = ResourceUtil.getDimensionPixelSize(R.dimen.px340);
		this.listContainer = listContainer;
	}

	public static class EvaluateViewHolder {
		ImageView avatarView;
		TextView userNameView;
		TextView timeView;
		TextView complainButton;
		TextView contentView;
		RatingBar scoreBar;
		LinearLayout imageRow1;
		LinearLayout imageRow2;
		LinearLayout imageRow3;
	}

	@Override
	protected View createItemView(int pos) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_evaluate_list_item, null);
	}

	protected EvaluateViewHolder createViewHolder(View v) {
		EvaluateViewHolder holder = new EvaluateViewHolder();
		holder.avatarView = (ImageView) v
				.findViewById(R.id.user_avatar);
		holder.imageRow1 = (LinearLayout) v.findViewById(R.id.ll_images);
		holder.imageRow2 = (LinearLayout) v
				.findViewById(R.id.ll_images1);
		holder.imageRow3 = (LinearLayout) v
				.findViewById(R.id.ll_images2);
		holder.contentView = (TextView) v.findViewById(R.id.content);
		holder.userNameView = (TextView) v.findViewById(R.id.user_name);
		holder.timeView = (TextView) v.findViewById(R.id.time);
		holder.complainButton = (TextView) v
				.findViewById(R.id.evaluate_complain_btn);
		holder.scoreBar = (RatingBar) v.findViewById(R.id.user_score);
		return holder;
	}

	/**
	 * Typed click hook reached from onItemClick; it passes the click on to the base class handler.
	 */
	protected void bindItem(int pos, EvaluateBean item) {
		super.onItemClick(pos, item);
	}

	@Override
	protected void onItemClick(int position, Object item) {
		this.bindItem(position, (EvaluateBean) item);
	}

	/**
	 * A null item binds nothing. Comments may hold HTML, so non-empty text goes through
	 * Html.fromHtml, while empty text is set to "" to clear a recycled row.
	 */
	protected void bindViewHolder(EvaluateViewHolder holder,
			final EvaluateBean item, int position) {
		if (item != null) {
			if (TextUtils.isEmpty(item.Comments)) {
				holder.contentView.setText("");
			} else {
				holder.contentView.setText(Html.fromHtml(item.Comments));
			}
			holder.scoreBar.setRating((float) item.Score);
			// swallow touches so the rating stays read-only
			holder.scoreBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			String time = DateFormatter.format(item.Time, "yyyy-MM-dd HH:mm");
			holder.timeView.setText(time);
			holder.userNameView.setText(item.UserName);
			imageLoader.displayImage(item.Avatar, holder.avatarView,
					displayOptions);
			int margin = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
			if (item.PictureUrls != null && item.PictureUrls.size() > 0) {
				holder.imageRow1.setVisibility(View.VISIBLE);
				// Item views are recycled, so old pictures are removed before new ones are added.
				holder.imageRow1.removeAllViews();
				holder.imageRow2.removeAllViews();
				holder.imageRow3.removeAllViews();
				// Multi-picture tiles are square, a third of the screen width minus the px210
				// dimension: on a 1080 px screen with px210 at 210 px, each tile is 290 px.
				int height = (ResourceUtil.getScreenWidth() - ResourceUtil
						.getDimensionPixelSize(R.dimen.px210)) / 3;
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
						height, height);
				ivParams.setMargins(0, margin, margin, 0);
				int count = item.PictureUrls.size();
				// A single picture gets the larger imageSize square instead of the computed tile
				// size.
				if (count == 1) {
					displayOptions = BitmapHelper
							.buildOptionsForStyle(3005);
					ImageView tempImageView = new ImageView(context);
					imageLoader.displayImage(
							item.PictureUrls.get(0), tempImageView,
							displayOptions);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							imageSize, imageSize);
					lp.setMargins(0, margin, margin, 0);
					holder.imageRow1.addView(tempImageView, lp);
				}
				else {
					displayOptions = BitmapHelper
							.buildOptionsForStyle(3005);
					if (count == 2) {
						ImageView iv = null;
						for (int i = 0; i < count; i++) {
							iv = new ImageView(context);
							imageLoader.displayImage(
									item.PictureUrls.get(i), iv,
									displayOptions);
							holder.imageRow1.addView(iv, ivParams);
						}
					} else if (count == 3 || count == 4) {
						ImageView iv = null;
						for (int i = 0; i < count; i++) {
							iv = new ImageView(context);
							imageLoader.displayImage(
									item.PictureUrls.get(i), iv,
									displayOptions);
							if (i == 2 || i == 3) {
								holder.imageRow2.setVisibility(View.VISIBLE);
								holder.imageRow2.addView(iv, ivParams);
							} else {
								holder.imageRow1.addView(iv, ivParams);
							}
						}
					} else {
						ImageView iv = null;
						for (int i = 0; i < count; i++) {
							iv = new ImageView(context);
							imageLoader.displayImage(
									item.PictureUrls.get(i), iv,
									displayOptions);
							if (i == 0 || i == 1 || i == 2) {
								holder.imageRow1.addView(iv, ivParams);

							} else if (i == 3 || i == 4 || i == 5) {
								holder.imageRow2.setVisibility(View.VISIBLE);
								holder.imageRow2.addView(iv, ivParams);
							} else {
								holder.imageRow3.setVisibility(View.VISIBLE);
								holder.imageRow3.addView(iv, ivParams);
							}
						}
					}
				}
			} else {
				holder.imageRow1.setVisibility(View.GONE);
				holder.imageRow2.setVisibility(View.GONE);
				holder.imageRow3.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void bindItem(Object vh, Object item, int lastPos) {
		this.bindViewHolder((EvaluateViewHolder) vh,
				(EvaluateBean) item, lastPos);
	}

	/**
	 * Any exception is caught and printed. setData runs before the extra data is read, so a
	 * missing "Average" or "CommentsCount" key still leaves the new rows shown and only skips the
	 * summary update.
	 */
	@Override
	protected void parseResponse(String jsonContent) {
		try {
			Gson gson = new Gson();
			PageBean<EvaluateBean> resultObj = gson.fromJson(
					jsonContent, new TypeToken<PageBean<EvaluateBean>>() {
					}.getType());
			// A null result, or missing or empty PageData, hides the container and clears the data
			// by passing null.
			if (resultObj != null && resultObj.PageData != null
					&& resultObj.PageData.size() > 0) {
				listContainer.setVisibility(View.VISIBLE);
				this.setData(resultObj.PageData);
			} else {
				listContainer.setVisibility(View.GONE);
				this.setData((List) null);
			}
			// Only page index 0 carries the summary: ExtraData is re-parsed through its toString
			// as a JSON object holding the average score and the comment count.
			if (resultObj != null && resultObj.PageIndex == 0) {
				JSONObject jj = new JSONObject(resultObj.ExtraData
						.toString());
				double averageScore = jj.getDouble("Average");
				int commentsCount = jj.getInt("CommentsCount");
				// The constructor's context is cast to EvaluateListActivity here; with any other
				// context the cast throws when page 0 arrives, and the catch below prints it.
				if (context != null) {
					((EvaluateListActivity) context).setEvaluateContent(averageScore,
							commentsCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object getViewHolder(View convertView) {
		return createViewHolder(convertView);
	}

}
