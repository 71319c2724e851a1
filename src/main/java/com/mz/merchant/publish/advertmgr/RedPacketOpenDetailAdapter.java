/*
 * Pull-to-refresh adapter listing the users who opened a red-packet advert, with each row showing
 * the user, the open time, the open count and an optional VIP badge. parseResponse parses the page
 * with Gson and feeds its PageData to setData. bindItem then casts each item to
 * RedPacketAdvertOpenDetailBean and hands it to bindRecord.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;

public class RedPacketOpenDetailAdapter extends PullToRefreshAdapter {
	private final Context mContext = context;

	/**
	 * Holds the last page Gson returned; a parse exception leaves the previous value in place.
	 */
	private PageBean<RedPacketAdvertOpenDetailBean> page;

	public RedPacketOpenDetailAdapter(Context ctx, PullToRefreshSwipeListView pullLv, String url, RequestParams params) {
		super(ctx, pullLv, url, params);
	}

	protected View createItemView(int position) {
		return LayoutInflater.from(mContext).inflate(R.layout.activity_advert_open_detail_business_item, null);
	}

	protected ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.userName = (TextView) convertView.findViewById(R.id.open_advert_open_user_name);
		holder.openTime = (TextView) convertView.findViewById(R.id.red_advert_open_record_detail_time);
		holder.watchCount = (TextView) convertView.findViewById(R.id.red_advert_watch_Amount);
		return holder;
	}

	protected void bindRecord(ViewHolder holder, RedPacketAdvertOpenDetailBean record, int position) {
		// Account type 2 shows only the name, while other types append the account in brackets;
		// for example, name A and account 1 give A(1).
		if (record.UserAccountType == 2) {
			holder.userName.setText("" + record.UserName);
		} else {
			holder.userName.setText(record.UserName + "(" + record.UserAccount + ")");
		}
		// Reads OpenTime as yyyy-MM-dd'T'HH:mm:ss and re-renders it as month, day and hour:minute.
		String d = DateFormatter.format(record.OpenTime, "yyyy-MM-dd'T'HH:mm:ss", "MM月dd日 HH:mm");
		holder.openTime.setText(d);
		// The open count is formatted into the advert_watch_count string resource.
		holder.watchCount.setText(ResourceUtil.getString(R.string.advert_watch_count, record.OpenCount));

		Drawable vip = null;
		// VIP levels 1 to 7 pick the matching circle badge, while 0 or any other value leaves vip
		// null.
		switch (record.VipLevel) {
		case 0:
			break;
		case 1:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip1);
			break;
		case 2:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip2);
			break;
		case 3:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip3);
			break;
		case 4:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip4);
			break;
		case 5:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip5);
			break;
		case 6:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip6);
			break;
		case 7:
			vip = ResourceUtil.getDrawable(R.drawable.icon_circle_vip7);
			break;
		default:
			break;
		}
		// The right drawable is cleared explicitly when there is no badge, so a view that had a
		// badge from an earlier bind loses it.
		if(vip!=null){
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(null, null, vip, null);
		}else{
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	protected Object getViewHolder(View convertView) {
		return createHolder(convertView);
	}

	@Override
	protected void parseResponse(String data) {
		try {
			Type baseType = new TypeToken<PageBean<RedPacketAdvertOpenDetailBean>>() {
			}.getType();
			// A null page and a parse error both leave the list empty through setData(null).
			page = new Gson().fromJson(data, baseType);
			if (page != null)
				setData(page.PageData);
			else
				setData(null);
		} catch (Exception e) {
			e.printStackTrace();
			setData(null);
		}
	}

	class ViewHolder {
		TextView userName;
		TextView openTime;
		TextView watchCount;
	}

	@Override
	protected void bindItem(Object holder, Object item, int position) {
		// Bridges the untyped base-class hook to bindRecord, assuming every item is a
		// RedPacketAdvertOpenDetailBean from parseResponse.
		bindRecord((ViewHolder) holder, (RedPacketAdvertOpenDetailBean) item, position);
	}
}
