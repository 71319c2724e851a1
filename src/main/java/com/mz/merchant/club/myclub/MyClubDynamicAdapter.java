/*
 * Adapter for a paged, pull-to-refresh list of club activity entries. Each row shows a member's
 * avatar, name, office badge or title, merchant name, content and time. parseResponse turns a
 * response body into a PageBean and hands its PageData to setData. The overridden hooks
 * createItemView, getViewHolder and bindItem build and fill each row. Rows are grouped by the day
 * of their Date: getSectionId hashes the yyyy-MM-dd text, and bindItem compares it with the
 * neighbouring rows. That comparison decides whether the day header shows, and which background
 * and divider a row gets, so that consecutive same-day rows draw as one card.
 */
package com.mz.merchant.club.myclub;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.club.headclub.PersonalDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.BRoundImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class MyClubDynamicAdapter extends PullToRefreshAdapter {

	/**
	 * Obtained once from ImageLoader.getInstance and reused for every avatar.
	 */
	private ImageLoader imageLoader;
	private ImageOptions loadOptions;
	private Context context;
	/**
	 * Not used in binding except to be passed to the member detail screen on a click.
	 */
	private long clubCode;
	
	/**
	 * Pixel sizes are read from dimension resources when the adapter is created; pad10 is the gap
	 * left under a card's shadow.
	 */
	private int pad16 = ResourceUtil.getDimensionPixelSize(R.dimen.px16);
	private int pad6 = ResourceUtil.getDimensionPixelSize(R.dimen.px6);
	private int pad10 = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
	private int pad20 = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
	private int pad26 = ResourceUtil.getDimensionPixelSize(R.dimen.px26);

	public MyClubDynamicAdapter(Context context,
			PullToRefreshSwipeListView listView,
			String url, RequestParams params, long clubCode) {
		super(context, listView, url, params);
		this.context = context;
		this.imageLoader = ImageLoader.getInstance(context);
		// Built once here and applied to every avatar load.
		this.loadOptions = BitmapHelper
				.buildOptionsForStyle(3038);
		this.clubCode = clubCode;
	}

	/**
	 * 应用单个list的背景
	 */
	private void applySingleBackground(DynamicViewHolder holder) {
		// For a row alone in its day: a fully rounded white card on the shadow drawable, with a
		// pad10 gap below it.
		holder.shadowLayout.setPadding(0, 0, 0, pad10);
		holder.shadowLayout.setBackgroundResource(R.drawable.list_shadow);
		holder.itemLayout.setBackgroundResource(R.drawable.common_white_bg_corner);
	}

	/**
	 * For the first row of a multi-row day: top corners rounded, no gap, and the blue container
	 * colour behind it so the card joins the next row.
	 */
	private void applyTopBackground(DynamicViewHolder holder) {
		holder.shadowLayout.setPadding(0, 0, 0, 0);
		holder.shadowLayout.setBackgroundResource(R.color.layout_blue);
		holder.itemLayout.setBackgroundResource(R.drawable.common_white_top_cornor);
	}

	/**
	 * For a middle row: square white body on blue, with no padding, so neighbours meet edge to
	 * edge.
	 */
	private void applyFlatBackground(DynamicViewHolder holder) {
		holder.shadowLayout.setPadding(0, 0, 0, 0);
		holder.shadowLayout.setBackgroundResource(R.color.layout_blue);
		holder.itemLayout.setBackgroundResource(R.color.layout_white);
	}

	/**
	 * For the last row of a multi-row day: bottom corners rounded, plus the shadow and gap that
	 * close the card.
	 */
	private void applyBottomBackground(DynamicViewHolder holder) {
		holder.shadowLayout.setPadding(0, 0, 0, pad10);
		holder.shadowLayout.setBackgroundResource(R.drawable.list_shadow);
		holder.itemLayout.setBackgroundResource(R.drawable.common_white_bottom_cornor);
	}

	/**
	 * Formats the item's Date as yyyy-MM-dd; returns null when there is no item at that position.
	 */
	private String getDateText(int position) {
		MyClubDynamicBean profit = (MyClubDynamicBean) getItem(position);
		String date = null;
		if (profit != null) {
			date = DateFormatter
					.format(profit.Date, "yyyy-MM-dd");
		}
		return date;
	}

	@Override
	protected View createItemView(int position) {
		// Inflated without a parent view.
		View node = LayoutInflater.from(context).inflate(
				R.layout.layout_my_club_dynamic_item, null);
		return node;
	}

	@Override
	protected Object getViewHolder(View node) {
		return findViews(node);
	}

	@Override
	protected void bindItem(Object holder, Object item, int position) {
		bindItem((DynamicViewHolder) holder, (MyClubDynamicBean) item,
				position);

	}

	@Override
	protected void parseResponse(String content) {
		try {
			PageBean<MyClubDynamicBean> responseBean;

			// The TypeToken keeps the generic PageBean<MyClubDynamicBean> type so that Gson fills
			// PageData with beans.
			Type type = new TypeToken<PageBean<MyClubDynamicBean>>() {
			}.getType();
			responseBean = new Gson().fromJson(content, type);

			// A null body or a parse failure clears the list through setData(null).
			if (responseBean != null)
				setData(responseBean.PageData);
			else
				setData((List<MyClubDynamicBean>) null);
		} catch (Exception e) {
			e.printStackTrace();
			setData((List<MyClubDynamicBean>) null);
		}
	}

	@Override
	public long getSectionId(int position) {
		// Rows on the same day produce the same string and therefore the same id; bindItem treats
		// equal ids as one section.
		return getDateText(position).hashCode();
	}

	public class DynamicViewHolder {
		public FrameLayout shadowLayout;
		public LinearLayout rootLayout;
		public LinearLayout itemLayout;
		public LinearLayout lyLayout;
		public TextView timeView;
		public BRoundImageView avatarView;
		public TextView nameView;
		public TextView titleView;
		public TextView contentView;
		public TextView companyView;
		public TextView dateView;
		public View dividerView;
	}

	/**
	 * Looks up each child view once, so binding does not search the view tree again.
	 */
	protected DynamicViewHolder findViews(View node) {
		DynamicViewHolder holder = new DynamicViewHolder();
		holder.rootLayout = (LinearLayout) node
				.findViewById(R.id.dynamics_item_root);
		holder.timeView = (TextView) node.findViewById(R.id.dynamics_time);
		holder.itemLayout = (LinearLayout) node
				.findViewById(R.id.dynamics_item);
		holder.shadowLayout = (FrameLayout) node
				.findViewById(R.id.dynamics_item_shadow);
		holder.nameView = (TextView) node.findViewById(R.id.name);
		holder.titleView = (TextView) node.findViewById(R.id.merchant_title);
		holder.contentView = (TextView) node.findViewById(R.id.content);
		holder.companyView = (TextView) node.findViewById(R.id.company);
		holder.dateView = (TextView) node.findViewById(R.id.date);
		holder.dividerView = node.findViewById(R.id.dynamics_line);
		holder.avatarView = (BRoundImageView) node.findViewById(R.id.icon);
		holder.lyLayout = (LinearLayout) node.findViewById(R.id.dynamics_ly);

		return holder;
	}

	/**
	 * Header, divider and background depend only on the section ids of this row and its
	 * neighbours; the content fields come from the item itself.
	 */
	protected void bindItem(DynamicViewHolder holder, final MyClubDynamicBean item, int position) {
		if (TextUtils.isEmpty(getDateText(position))) {
			holder.timeView.setText("");
		} else {
			holder.timeView.setText(getDateText(position));
		}
		
		if (TextUtils.isEmpty(getDateText(position))) {
			holder.timeView.setText("");
		} else {
			holder.timeView.setText(getDateText(position));
		}
		
		// For positions inside the list, the day header shows on the first row and whenever the
		// day differs from the row above; the divider set here is decided again in the background
		// block below.
		if (position <= dataList.size() - 1) {
			// 隐藏分割线
			holder.dividerView.setVisibility(View.GONE);
			if (position == 0) {
				// 第一个, 时间显示
				holder.timeView.setVisibility(View.VISIBLE);
			} else {
				// 其他，看是否显示, 第一个是否和上一个相等
				if (getSectionId(position) == getSectionId(position - 1)) {
					holder.timeView.setVisibility(View.GONE);
				} else {
					holder.timeView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 显示分割线
			holder.dividerView.setVisibility(View.VISIBLE);
			// 看是否显示解析，第一个是否与上一个相等
			if (getSectionId(position) == getSectionId(position - 1)) {
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.timeView.setVisibility(View.VISIBLE);
			}
		}

		// 背景，分割线显示
		if (dataList.size() == 1) {
			applySingleBackground(holder);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			// The first row has no row above it, so only the next row is compared.
			if (position <= 0) {
				if (getSectionId(position) == getSectionId(position + 1)) {
					holder.dividerView.setVisibility(View.VISIBLE);
					applyTopBackground(holder);
				} else {
					holder.dividerView.setVisibility(View.GONE);
					applySingleBackground(holder);
				}
			} else if (position >= dataList.size() - 1) {
				if (getSectionId(position) == getSectionId(position - 1)) {
					applyBottomBackground(holder);
				} else {
					applySingleBackground(holder);
				}
				holder.dividerView.setVisibility(View.GONE);
			} else {
				// A middle row compares both ways: same day on both sides gives a flat body with a
				// divider, and a break below closes the card.
				if (getSectionId(position) == getSectionId(position - 1)) {
					if (getSectionId(position) == getSectionId(position + 1)) {
						holder.dividerView.setVisibility(View.VISIBLE);
						applyFlatBackground(holder);
					} else {
						applyBottomBackground(holder);
						holder.dividerView.setVisibility(View.GONE);
					}
				} else {
					if (getSectionId(position) == getSectionId(position + 1)) {
						holder.dividerView.setVisibility(View.VISIBLE);
						applyTopBackground(holder);
					} else {
						holder.dividerView.setVisibility(View.GONE);
						applySingleBackground(holder);
					}
				}
			}
		}
		
		// Loads the avatar into the round image view with the options built in the constructor.
		imageLoader.displayImage(item.Avatar, holder.avatarView, loadOptions);
		
		if (!TextUtils.isEmpty(item.Name)) {	
				holder.nameView.setText(item.Name);
				holder.nameView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setText(item.Name);
		}

		holder.companyView.setText(item.MerchantName);

		// The badge and the title view are cleared before the title checks, so a row with an empty
		// TitleName shows neither.
		holder.nameView.setCompoundDrawables(null, null, null, null);
		holder.titleView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(item.TitleName)) {
			// The four office names, compared with localized strings, show their icon to the right
			// of the name. setBounds is required because setCompoundDrawables draws with the
			// bounds the drawable already has.
			if (item.TitleName.equals(ResourceUtil.getString(R.string.chairman))) {
				Drawable drawableleft = ResourceUtil
						.getDrawable(R.drawable.ic_chairman);
				drawableleft.setBounds(
						0,
						0,
						drawableleft.getMinimumWidth(),
						drawableleft.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null,
						drawableleft, null);
				holder.titleView.setVisibility(View.GONE);
			} else if (item.TitleName.equals(ResourceUtil
					.getString(R.string.president))) {
				Drawable drawableleft = ResourceUtil
						.getDrawable(R.drawable.president);
				drawableleft.setBounds(
						0,
						0,
						drawableleft.getMinimumWidth(),
						drawableleft.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null,
						drawableleft, null);
				holder.titleView.setVisibility(View.GONE);
			} else if (item.TitleName.equals(ResourceUtil
					.getString(R.string.vice_president))) {
				Drawable drawableleft = ResourceUtil
						.getDrawable(R.drawable.vice_president);
				drawableleft.setBounds(
						0,
						0,
						drawableleft.getMinimumWidth(),
						drawableleft.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null,
						drawableleft, null);
				holder.titleView.setVisibility(View.GONE);
			} else if (item.TitleName.equals(ResourceUtil
					.getString(R.string.secretary_general))) {
				Drawable drawableleft = ResourceUtil
						.getDrawable(R.drawable.secretary_general);
				drawableleft.setBounds(
						0,
						0,
						drawableleft.getMinimumWidth(),
						drawableleft.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null,
						drawableleft, null);
				holder.titleView.setVisibility(View.GONE);
			} else {
				// Any other title is shown as text in titleView; for such a name TitleStyler sets
				// the generic background and the text.
				TitleStyler.applyTitleStyle(item.TitleName,
						holder.titleView);
				holder.titleView.setVisibility(View.VISIBLE);
			}
		}
		
		// The text is built by string concatenation, so a null Content shows as [null].
		holder.contentView.setText("["+item.Content+"]");

		// The full timestamp is parsed and only the time is shown: a value ending T14:05:30
		// displays 14:05:30.
		holder.dateView.setText(DateFormatter
				.format(item.Date,"yyyy-MM-dd'T'HH:mm:ss","HH:mm:ss"));
		
		
		// The item is final, so each listener opens the detail screen for its own row's member Id
		// together with the adapter's club code.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PersonalDetailActivity.class);
				intent.putExtra("member_id", item.Id);			
				intent.putExtra("club_code", clubCode);
				context.startActivity(intent);
			}
		});
	}


}
