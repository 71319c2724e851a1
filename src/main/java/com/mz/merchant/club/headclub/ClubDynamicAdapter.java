/*
 * Shows the head club's activity records as a paged pull-to-refresh list. parseResponse turns each
 * JSON page into ClubDynamicBean rows and hands them to the base adapter through setData.
 * createItemView, getViewHolder and bindItem then inflate a row, cache its three text fields and
 * fill them with a time, an order count and an amount.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 头圈动态列表：时间、订单量和金额
 */
public class ClubDynamicAdapter extends PullToRefreshAdapter<ClubDynamicBean, ClubDynamicAdapter.ViewHolder>
{

    public ClubDynamicAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params)
    {
        super(context, listView, url, params);
    }

    /**
     * Keeps the three text fields found once per inflated row, so bindItem does not look them up
     * again.
     */
    class ViewHolder
    {
        TextView timeText;
        TextView countText;
        TextView amountText;
    }

    @Override
    protected View createItemView(int position)
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_head_club_dynamic_item, null);
    }

    @Override
    protected ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.timeText = (TextView) view.findViewById(R.id.head_club_dynamic_time);
        holder.countText = (TextView) view.findViewById(R.id.head_club_dynamic_count);
        holder.amountText = (TextView) view.findViewById(R.id.head_club_dynamic_amount);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, ClubDynamicBean bean, int position)
    {
        // The pattern stops at minutes, so seconds in Time are not shown.
        holder.timeText.setText(DateFormatter.format(bean.Time, "yyyy-MM-dd HH:mm"));
        holder.countText.setText(ResourceUtil.getString(R.string.head_club_order_count, bean.OrderCount));
        // Amount gets two decimals before it goes into the money_balance template, the same
        // formatting as the other income lists.
        holder.amountText.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(bean.Amount, 2, false)));
    }

    @Override
    protected void parseResponse(String result)
    {
        try
        {
            // The anonymous TypeToken subclass keeps the generic type PageBean<ClubDynamicBean> at
            // runtime. Gson needs it to build the elements as ClubDynamicBean rather than as maps.
            PageBean<ClubDynamicBean> page = new Gson().fromJson(result,
                    new TypeToken<PageBean<ClubDynamicBean>>()
                    {
                    }.getType());
            // A null page, which Gson returns for an empty body, is passed on as null data instead
            // of being skipped.
            setData(page != null ? page.PageData : null);
        }
        catch (Exception e)
        {
            // Any parse failure, including malformed JSON, also ends in setData(null). The base
            // adapter therefore sees a failed response the same way as an empty one.
            e.printStackTrace();
            setData(null);
        }
    }
}
