/*
 * Feeds a pull-to-refresh list of consult records. parseResponse turns each JSON page into
 * MerchantConsultItemBean rows and hands them to setData. After a non-empty load, buildDateIndex
 * records, for each calendar day, the CounselId of the first row of that day in dataList.
 * fillHolder reads that shared map when binding a row, so only the first row of each day shows a
 * date header, and it adds any day it has not seen. A click marks the row read and opens
 * MerchantConsultDetailActivity. A swipe delete calls MerchantConsultApi.replyConsult and, on
 * success, drops the row and its header entry so the next row of that day takes the header.
 */
package com.mz.merchant.publish.consult;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 广告资讯
 */
public class AdvertConsultAdapter extends PullToRefreshAdapter<MerchantConsultItemBean, Object> {

    /**
     * Caches the child views of one inflated row so bindItem can refill them without another
     * findViewById.
     */
    class ViewHolder {
        public TextView userTv;
        public TextView dateTv;
        public TextView timeTv;
        public TextView contentTv;
        public ImageView typeIcon;
        public ImageView newIcon;
    }

    /**
     * Keys are "yyyy-MM-dd" strings cut from CounselTime, and values are CounselId narrowed to
     * int. buildDateIndex replaces the map after every non-empty load; fillHolder and the delete
     * callback patch it in between.
     */
    private HashMap<String, Integer> dateIndexMap;//记录每个日期第一次出现的条目id

    public AdvertConsultAdapter(Context context, PullToRefreshSwipeListView listView,
                                String requestUrl, RequestParams requestParams) {
        super(context, listView, requestUrl, requestParams);
    }

    /**
     * Reduces a "yyyy-MM-dd'T'HH:mm:ss" timestamp to its day and compares it, as a string, with
     * today's and yesterday's day from the device clock. A match returns the today or yesterday
     * label; any other day comes back as plain "yyyy-MM-dd".
     */
    private String formatDayLabel(String date) {
        String dateStr = DateFormatter.format(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
        String todayStr;
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Calendar.add carries across month and year ends, so on the first day of a year this
        // gives the last day of the year before.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        todayStr = DateFormatter.format(today.getTime(), "yyyy-MM-dd");
        String yesterdayStr = DateFormatter.format(calendar.getTime().getTime(), "yyyy-MM-dd");
        if (todayStr.equals(dateStr)) {
            dateStr = "今天";
        } else if (yesterdayStr.equals(dateStr)) {
            dateStr = "昨天";
        }
        return dateStr;
    }

    /**
     * Walks the list in order and keeps only the first CounselId seen for each day. Example: ids
     * 5, 4, 3, where 5 and 4 share a day, give {day of 5 → 5, day of 3 → 3}, so row 4 hides its
     * header.
     */
    private void buildDateIndex(List<MerchantConsultItemBean> data) {
        dateIndexMap = new HashMap<String, Integer>();
        for (MerchantConsultItemBean dto : data) {
            String dateKey = DateFormatter.format(dto.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
            if (dateIndexMap.get(dateKey) == null) {
                dateIndexMap.put(dateKey, (int) dto.CounselId);
            }
        }
    }

    /**
     * Keeps only the clock part, so "…T09:05:00" becomes "09:05".
     */
    private String formatTime(String dateStr) {
        return DateFormatter.format(dateStr, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
    }

    @Override
    protected View createItemView(int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mercahnt_consult_list, null);
        return view;
    }

    @Override
    protected Object getViewHolder(View view) {
        ViewHolder holder = createViewHolder(view);
        return holder;
    }

    protected ViewHolder createViewHolder(View layout) {
        ViewHolder holder = new ViewHolder();
        holder.contentTv = (TextView) layout.findViewById(R.id.content_tv);
        holder.dateTv = (TextView) layout.findViewById(R.id.date_tv);
        holder.userTv = (TextView) layout.findViewById(R.id.user_tv);
        holder.timeTv = (TextView) layout.findViewById(R.id.time_tv);
        holder.typeIcon = (ImageView) layout.findViewById(R.id.type_icon);
        holder.newIcon = (ImageView) layout.findViewById(R.id.new_icon);
        return holder;
    }

    @Override
    protected void bindItem(Object holder, MerchantConsultItemBean itemData, int position) {
        fillHolder((ViewHolder) holder, itemData, position);
    }

    /**
     * Expects dateIndexMap to have been built by parseResponse. A row shows the date header only
     * when the map points its day at this row's CounselId.
     */
    protected void fillHolder(ViewHolder holder, final MerchantConsultItemBean data, final int position) {
        if (dateIndexMap.get(DateFormatter.format(data.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) != null) {
            // The map's Integer is unboxed and compared with the primitive CounselId by value, not
            // by reference.
            if (dateIndexMap.get(DateFormatter.format(data.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) == data.CounselId) {
                holder.dateTv.setText(formatDayLabel(data.CounselTime));
                holder.dateTv.setVisibility(View.VISIBLE);
            } else {
                holder.dateTv.setVisibility(View.GONE);
            }
        } else {
            // A day missing from the map makes this row the header and records it, so later rows
            // of that day hide theirs. This happens, for example, after the delete callback
            // removes a day's header row.
            holder.dateTv.setText(formatDayLabel(data.CounselTime));
            holder.dateTv.setVisibility(View.VISIBLE);
            dateIndexMap.put(DateFormatter.format(data.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"), (int) data.CounselId);
        }
        if (data.IsUnread) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's layout space.
            holder.newIcon.setVisibility(View.INVISIBLE);
        }

        LevelListDrawable drawable = (LevelListDrawable) context.getResources()
                .getDrawable(R.drawable.merchant_consult_list_item_icons);
        // The level picks the entry of the level-list whose range covers Type.
        drawable.setLevel(data.Type);
        holder.typeIcon.setBackgroundDrawable(drawable);

        holder.userTv.setText(data.CustomerName);
        holder.timeTv.setText(formatTime(data.CounselTime));
        holder.contentTv.setText(data.Content);
    }

    @Override
    protected void onItemClick(int position, MerchantConsultItemBean itemData) {
        MerchantConsultItemBean itemDO = itemData;
        openDetail(position, itemDO);
    }

    /**
     * Clears the unread flag on the bean itself, so the rebind from notifyDataSetChanged hides the
     * new icon. The detail screen receives only the CounselId, under "counselid_key".
     */
    protected void openDetail(int position, MerchantConsultItemBean data) {
        data.IsUnread = false;
        context.startActivity(new Intent(context, MerchantConsultDetailActivity.class)
                .putExtra("counselid_key", data.CounselId));
        notifyDataSetChanged();
    }

    @Override
    protected void parseResponse(String jsonResponse) {
        try {
            Gson gson = new Gson();
            PageBean<MerchantConsultItemBean> pageData = gson.fromJson(jsonResponse,
                    new TypeToken<PageBean<MerchantConsultItemBean>>() {
                    }.getType());
            // Parse failure, a null page and an empty page all pass null to setData. Only a
            // non-empty page tells the context it is not empty.
            if (pageData != null && pageData.PageData != null && pageData.PageData.size() > 0) {
                setData(pageData.PageData);
                // Runs after setData so the index covers dataList as it stands after the
                // load, not just this page.
                buildDateIndex(dataList);
                if (context instanceof DataEmptyListener) {
                    ((DataEmptyListener) context).onDataEmpty(false);
                }
            } else {// 解析失败或无数据
                // The cast on null fixes which setData overload is called.
                setData((List<MerchantConsultItemBean>) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setData((List<MerchantConsultItemBean>) null);
        }
    }

    @Override
    protected void notifyEmptyState() {
        // Reports an empty list to the hosting context only when it implements DataEmptyListener.
        if (context instanceof DataEmptyListener) {
            ((DataEmptyListener) context).onDataEmpty(true);
        }
    }

    @Override
    protected boolean onItemDelete(final int position) {
        // Requires the context to be a BaseActivity, and an AdvertConsultActivity when the list
        // empties. The request is handed to showProgressDialog, and the row stays in the list
        // until the server confirms.
        final MerchantConsultItemBean dto = dataList.get(position);
        if (dto != null) {
            ((BaseActivity) context).showProgressDialog(MerchantConsultApi.replyConsult(context, dto.CounselId, dto.Type, new ResponseCallback<JSONObject>(context) {
                @Override
                public void onSuccess(JSONObject data) {
                    ((BaseActivity) context).closeProgressDialog();
                    ToastUtil.show(context, -1, R.string.AdvertConsultActivity_tip4, 1);
                    //重新构建
                    if (dateIndexMap.get(DateFormatter.format(dto.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) == dto.CounselId) {
                        dateIndexMap.remove(DateFormatter.format(dto.CounselTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
                    }
                    removeItem(position);
                    if (getCount() == 0) {
                        ((AdvertConsultActivity) context).setNormalEmptyView();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    ((BaseActivity) context).closeProgressDialog();
                    ToastUtil.show(context, -1, ShareApi.extractErrorMessage(content), 1);

                }
            }), true);
        }
        return false;
    }

}
