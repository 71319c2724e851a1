/*
 * Lists the head club's income entries for a day as a paged pull-to-refresh list. parseResponse
 * turns each JSON page into TodayIncomeBean rows for the base adapter through setData. The view
 * hooks inflate a row, cache its four text fields and fill them with the merchant, the income
 * type, the time and the amount.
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
 * 头圈每日收益列表：商家、收益类型、时间和金额
 */
public class TodayIncomeAdapter extends PullToRefreshAdapter<TodayIncomeBean, TodayIncomeAdapter.ViewHolder>
{

    public TodayIncomeAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params)
    {
        super(context, listView, url, params);
    }

    /**
     * Keeps the four text fields found once per inflated row.
     */
    class ViewHolder
    {
        TextView nameText;
        TextView typeText;
        TextView timeText;
        TextView amountText;
    }

    @Override
    protected View createItemView(int position)
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_head_club_income_item, null);
    }

    @Override
    protected ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView) view.findViewById(R.id.head_club_income_name);
        holder.typeText = (TextView) view.findViewById(R.id.head_club_income_type);
        holder.timeText = (TextView) view.findViewById(R.id.head_club_income_time);
        holder.amountText = (TextView) view.findViewById(R.id.head_club_income_amount);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, TodayIncomeBean bean, int position)
    {
        holder.nameText.setText(bean.MerchantName);
        // TypeString is shown as it arrives in the bean; no type code is mapped here.
        holder.typeText.setText(bean.TypeString);
        // Only hour and minute are printed; the date is left out of each row.
        holder.timeText.setText(DateFormatter.format(bean.Time, "HH:mm"));
        // Amount gets two decimals before it goes into the money_balance template.
        holder.amountText.setText(ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(bean.Amount, 2, false)));
    }

    @Override
    protected void parseResponse(String result)
    {
        try
        {
            // The TypeToken keeps PageBean's element type, so Gson builds TodayIncomeBean rows.
            PageBean<TodayIncomeBean> page = new Gson().fromJson(result,
                    new TypeToken<PageBean<TodayIncomeBean>>()
                    {
                    }.getType());
            setData(page != null ? page.PageData : null);
        }
        catch (Exception e)
        {
            // Any parse failure is logged and reported as null data.
            e.printStackTrace();
            setData(null);
        }
    }
}
