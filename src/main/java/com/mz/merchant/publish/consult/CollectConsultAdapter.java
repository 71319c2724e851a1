/*
 * Feeds a pull-to-refresh list of favorited consult records, with an edit mode for multi-select.
 * parseResponse parses each JSON page into MerchantFavoriteConsultBean rows and resets the
 * selection count. fillHolder binds a row, shows checkboxes only in edit mode, and keeps each
 * bean's isSelect flag and selectedCount in step with clicks. The hosting context must implement
 * CollectConsultAdapterListener, which is told the count on every change. getSelectedItems and
 * deleteSelected read the isSelect flags, and deleteSelected removes those rows from the local
 * list only.
 */
package com.mz.merchant.publish.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description: 收藏资讯
 */
public class CollectConsultAdapter extends PullToRefreshAdapter<MerchantFavoriteConsultBean, Object> {

    /**
     * Must be implemented by the hosting context, which this adapter casts to it directly.
     */
    public interface CollectConsultAdapterListener {
        void onSelectNumChanged(int num);
    }

    /**
     * itemView holds the row root so the whole row can take clicks.
     */
    class ViewHolder {
        public TextView userTv;
        public TextView timeTv;
        public TextView contentTv;
        public ImageView typeIcon;
        public CheckBox settingCheck;
        public TextView labelTv;
        public LinearLayout labelLayout;
        public View itemView;
    }

    /**
     * Read at bind time, so enterEditMode and exitEditMode rebind every visible row to show or
     * hide its checkbox.
     */
    private boolean editMode = false;//是否处于编辑状态
    /**
     * Changed by ±1 on each checkbox click and reset to 0 in parseResponse and deleteSelected. It is never
     * recounted from the isSelect flags.
     */
    private int selectedCount = 0;//已选择的条数（编辑状态）

    public CollectConsultAdapter(Context context, PullToRefreshSwipeListView listView,
                                 String requestUrl, RequestParams requestParams) {
        super(context, listView, requestUrl, requestParams);
    }

    @Override
    protected View createItemView(int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_merchant_collect_consult_list, null);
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
        holder.userTv = (TextView) layout.findViewById(R.id.user_tv);
        holder.timeTv = (TextView) layout.findViewById(R.id.time_tv);
        holder.typeIcon = (ImageView) layout.findViewById(R.id.type_icon);
        holder.settingCheck = (CheckBox) layout.findViewById(R.id.setting_check);
        holder.labelTv = (TextView) layout.findViewById(R.id.tabel_tv);
        holder.labelLayout = (LinearLayout) layout.findViewById(R.id.tabel_ll);
        holder.itemView = layout;
        return holder;
    }

    /**
     * Same day labelling as the advert list, applied here to FavoriteTime, so a row shows a day
     * label rather than a clock time.
     */
    private String formatDayLabel(String date) {
        String dateStr = DateFormatter.format(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
        String todayStr;
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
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

    @Override
    protected void bindItem(Object holder, MerchantFavoriteConsultBean itemData, int position) {
        fillHolder((ViewHolder) holder, itemData, position);
    }

    protected void fillHolder(final ViewHolder holder, final MerchantFavoriteConsultBean data, final int position) {
        holder.userTv.setText(data.CustomerName);
        holder.timeTv.setText(formatDayLabel(data.FavoriteTime));
        holder.contentTv.setText(data.Content);

        LevelListDrawable drawable = (LevelListDrawable) context.getResources()
                .getDrawable(R.drawable.merchant_consult_list_item_icons);
        drawable.setLevel(data.Type);
        // Type 10 hides the icon entirely; any other type takes its level from the shared icon
        // list.
        if (data.Type == 10) {
            holder.typeIcon.setVisibility(View.GONE);
        } else {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setBackgroundDrawable(drawable);
        }
        //标签
        if (TextUtils.isEmpty(data.LabelName)) {
            // The text is still set when the label area is hidden, so a recycled row keeps no
            // stale label.
            holder.labelTv.setText(data.LabelName);
            holder.labelLayout.setVisibility(View.GONE);
        } else {
            holder.labelTv.setText(data.LabelName);
            holder.labelLayout.setVisibility(View.VISIBLE);
        }

        if (editMode) {
            holder.settingCheck.setVisibility(View.VISIBLE);
        } else {
            holder.settingCheck.setVisibility(View.GONE);
        }
        // setChecked does not fire the click listener, so restoring a recycled row's state leaves
        // the count alone. The listener is replaced on every bind so it updates this row's bean.
        holder.settingCheck.setChecked(data.isSelect);
        holder.settingCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state the click just produced, so a check adds one and an uncheck
                // subtracts one.
                data.isSelect = holder.settingCheck.isChecked();
                if (data.isSelect) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                ((CollectConsultAdapterListener) context).onSelectNumChanged(selectedCount);
            }
        });
        //item
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editMode) {
                    // performClick toggles the checkbox and runs its listener, so a row tap in
                    // edit mode counts the same as a checkbox tap.
                    holder.settingCheck.performClick();
                } else {
                    ((Activity) context).startActivityForResult(
                            new Intent(context, MerchantConsultDetailActivity.class)
                                    .putExtra("counselid_key", data.CounselId), 10);
                }
            }
        });
    }

    @Override
    protected void parseResponse(String jsonResponse) {
        // Reset and reported before parsing, whatever the outcome of the load.
        selectedCount = 0;
        ((CollectConsultAdapterListener) context).onSelectNumChanged(selectedCount);
        try {
            Gson gson = new Gson();
            PageBean<MerchantFavoriteConsultBean> pageData =
                    gson.fromJson(jsonResponse,
                            new TypeToken<PageBean<MerchantFavoriteConsultBean>>() {
                            }.getType());
            if (pageData != null && pageData.PageData != null && pageData.PageData.size() > 0) {
                setData(pageData.PageData);
                if (context instanceof DataEmptyListener) {
                    ((DataEmptyListener) context).onDataEmpty(false);
                }
            } else {// 解析失败或无数据
                setData((List<MerchantFavoriteConsultBean>) null);
            }
        } catch (Exception e) {
            // A parse error is swallowed and treated like an empty page.
            setData((List<MerchantFavoriteConsultBean>) null);
        }
    }

    @Override
    protected void notifyEmptyState() {
        if (context instanceof DataEmptyListener) {
            ((DataEmptyListener) context).onDataEmpty(true);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the same bean objects, in list order.
     */
    public ArrayList<MerchantFavoriteConsultBean> getSelectedItems() {
        ArrayList<MerchantFavoriteConsultBean> data = new ArrayList<MerchantFavoriteConsultBean>();
        for (MerchantFavoriteConsultBean temp : dataList) {
            if (temp.isSelect) {
                data.add(temp);
            }
        }
        return data;
    }

    /**
     * Collects the selected rows first and removes them afterwards, because removing from dataList
     * inside the for-each over it could throw ConcurrentModificationException. It changes only the
     * local list and redraws.
     */
    public void deleteSelected() {
        ArrayList<MerchantFavoriteConsultBean> data = new ArrayList<MerchantFavoriteConsultBean>();
        for (MerchantFavoriteConsultBean temp : dataList) {
            if (temp.isSelect) {
                data.add(temp);
            }
        }
        for (MerchantFavoriteConsultBean temp : data) {
            dataList.remove(temp);
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

}
