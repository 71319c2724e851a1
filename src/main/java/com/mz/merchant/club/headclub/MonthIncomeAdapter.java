/*
 * Lists one month's income day by day and, on the first page only, pushes the month total into the
 * hosting screen. parseResponse parses a PageBean of MonthIncomeBean and gives the rows to
 * setData. When the context is an AccountCommonListActivity, it also copies ExtraData's Total into
 * that activity's top key-value line. Each row shows the day as month-day and its amount with two
 * decimals.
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

import org.json.JSONObject;

/**
 * 头圈月收益列表：每天一行，第一页的 ExtraData 带本月总收益
 */
public class MonthIncomeAdapter extends PullToRefreshAdapter<MonthIncomeBean, MonthIncomeAdapter.ViewHolder>
{

    public MonthIncomeAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params)
    {
        super(context, listView, url, params);
    }

    /**
     * Keeps the date and amount fields found once per inflated row.
     */
    class ViewHolder
    {
        TextView dateText;
        TextView amountText;
    }

    @Override
    protected View createItemView(int position)
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_month_profit_item, null);
    }

    @Override
    protected ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.dateText = (TextView) view.findViewById(R.id.date);
        holder.amountText = (TextView) view.findViewById(R.id.amount);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, MonthIncomeBean bean, int position)
    {
        // Only month and day are printed; for example, a Date on the 5th of March shows as 03-05.
        holder.dateText.setText(DateFormatter.format(bean.Date, "MM-dd"));
        holder.amountText.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(bean.Amount, 2, false)));
    }

    @Override
    protected void parseResponse(String result)
    {
        try
        {
            PageBean<MonthIncomeBean> page = new Gson().fromJson(result,
                    new TypeToken<PageBean<MonthIncomeBean>>()
                    {
                    }.getType());
            // Rows are set before the total is read. If building the JSONObject below throws, the
            // catch block then calls setData(null) after this call.
            setData(page != null ? page.PageData : null);
            // 总收益只在第一页给出
            if (page != null && page.PageIndex == 0 && page.ExtraData != null
                    && context instanceof AccountCommonListActivity)
            {
                // ExtraData is turned back into JSON with Gson and read as a JSONObject, so Total
                // can be picked out by key. A missing or non-numeric Total shows as 0. Under any
                // host other than AccountCommonListActivity, the total is simply not shown.
                JSONObject extraData = new JSONObject(new Gson().toJson(page.ExtraData));
                ((AccountCommonListActivity) context).setTopKeyValue(R.string.head_club_income_month_total,
                        PriceFormatter.format(extraData.optDouble("Total", 0), 2, false));
            }
        }
        catch (Exception e)
        {
            // Parse errors are logged and passed to the base adapter as null data.
            e.printStackTrace();
            setData(null);
        }
    }
}
