/*
 * Drives a paged pull-to-refresh list of changes to shares or integral. Each row shows whether the
 * change was an increase, its time to the second, and a signed value. parseResponse sets the rows
 * and, for the first page, fills the header of a hosting SharesIntegralDetailActivity.
 */
package com.mz.merchant.club.localclub;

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
 * 股份或积分的明细列表。listType 为 1 时是股份（比例，显示为百分数），其余是积分。
 * 第一页的 ExtraData 带顶部的成员信息和累计值，交给 SharesIntegralDetailActivity.getTopMsg。
 */
public class SharesIntegralDetailAdapter extends PullToRefreshAdapter<SharesIntegralDetailBean, SharesIntegralDetailAdapter.ViewHolder>
{
    /**
     * Fixed at construction; only the value 1 switches bindItem to percent display.
     */
    private int listType;

    public SharesIntegralDetailAdapter(Context context, PullToRefreshSwipeListView listView, String url,
            RequestParams params, int listType)
    {
        super(context, listView, url, params);
        this.listType = listType;
    }

    /**
     * Keeps the three text fields found once per inflated row.
     */
    class ViewHolder
    {
        TextView typeStr;
        TextView date;
        TextView value;
    }

    @Override
    protected View createItemView(int position)
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_shares_intergral, null);
    }

    @Override
    protected ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.typeStr = (TextView) view.findViewById(R.id.type_str);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.value = (TextView) view.findViewById(R.id.intergral);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, SharesIntegralDetailBean bean, int position)
    {
        // Type 1 为增加，其余为减少
        boolean increase = bean.Type == 1;
        // setText with a resource id resolves the string through the TextView's own context.
        holder.typeStr.setText(increase ? R.string.shares_integral_increase : R.string.shares_integral_decrease);
        holder.date.setText(DateFormatter.format(bean.Date, "yyyy-MM-dd HH:mm:ss"));
        String value;
        // For example, a share Value of 0.0125 shows as 1.25%, while an integral Value of 30 shows
        // as 30.00.
        if (listType == 1)
        {
            value = PriceFormatter.format(bean.Value * 100.0, 2, false) + "%";
        }
        else
        {
            value = PriceFormatter.format(bean.Value, 2, false);
        }
        // The sign comes from Type alone. For example, Type 2 with Value 5 in the integral list
        // prints -5.00.
        holder.value.setText((increase ? "+" : "-") + value);
    }

    @Override
    protected void parseResponse(String result)
    {
        try
        {
            PageBean<SharesIntegralDetailBean> page = new Gson().fromJson(result,
                    new TypeToken<PageBean<SharesIntegralDetailBean>>()
                    {
                    }.getType());
            // Rows are handed over first. An exception while reading ExtraData below still lands
            // in the catch, which then calls setData(null).
            setData(page != null ? page.PageData : null);
            if (page != null && page.PageIndex == 0 && page.ExtraData != null
                    && context instanceof SharesIntegralDetailActivity)
            {
                // ExtraData is turned back into JSON and read by key. Missing text fields arrive
                // as empty strings from optString, and a missing Total arrives as 0.
                JSONObject top = new JSONObject(new Gson().toJson(page.ExtraData));
                ((SharesIntegralDetailActivity) context).getTopMsg(top.optString("Avatar"), top.optString("Name"),
                        top.optString("TitleName"), top.optString("MerchantName"), top.optDouble("Total", 0));
            }
        }
        catch (Exception e)
        {
            // Parse errors are logged and passed on as null data.
            e.printStackTrace();
            setData(null);
        }
    }
}
