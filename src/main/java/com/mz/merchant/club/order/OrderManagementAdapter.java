/*
 * Lists club orders as a paged pull-to-refresh list and opens the detail screen for a tapped
 * order. parseResponse hands the parsed page of OrderManagementBean to setData. bindItem fills six
 * fields per row and maps the numeric Status through statusText. onItemClick starts
 * OrderManagementDetailActivity for a result, passing the order id, so the host context must be an
 * Activity.
 */
package com.mz.merchant.club.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 订单管理列表。点一行打开订单详情，详情以 RESULT_OK 返回时列表由 OrderManagementActivity 刷新。
 */
public class OrderManagementAdapter extends PullToRefreshAdapter<OrderManagementBean, OrderManagementAdapter.ViewHolder>
{
    /** 打开订单详情的请求码 */
    private static final int REQUEST_DETAIL = 125;

    public OrderManagementAdapter(Context context, PullToRefreshSwipeListView listView, String url, RequestParams params)
    {
        super(context, listView, url, params);
    }

    /**
     * Keeps the six text fields found once per inflated row.
     */
    class ViewHolder
    {
        TextView code;
        TextView status;
        TextView member;
        TextView product;
        TextView count;
        TextView amount;
    }

    @Override
    protected View createItemView(int position)
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_club_order_item, null);
    }

    @Override
    protected ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.code = (TextView) view.findViewById(R.id.club_order_code);
        holder.status = (TextView) view.findViewById(R.id.club_order_status);
        holder.member = (TextView) view.findViewById(R.id.club_order_member);
        holder.product = (TextView) view.findViewById(R.id.club_order_product);
        holder.count = (TextView) view.findViewById(R.id.club_order_count);
        holder.amount = (TextView) view.findViewById(R.id.club_order_amount);
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder holder, OrderManagementBean bean, int position)
    {
        // The code is put into the order_code format and the result is parsed as HTML. A null code
        // becomes empty text instead of the word null that String.format would print.
        holder.code.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.order_code),
                bean.OrderCode == null ? "" : bean.OrderCode)));
        // An unknown status code gives an empty string, so the field is left blank.
        holder.status.setText(statusText(bean.Status));
        holder.member.setText(bean.MemberName);
        holder.product.setText(bean.ProductName);
        // Qty is put into the product_count template.
        holder.count.setText(ResourceUtil.getString(R.string.product_count, bean.Qty));
        // The currency sign is added in code; for example, Amount 12.5 shows as ￥12.50.
        holder.amount.setText("￥" + PriceFormatter.format(bean.Amount, 2, false));
    }

    /**
     * 状态与详情页相同：101 待付款，102 交易中，103 交易异常，501 交易成功，504 交易关闭
     */
    private String statusText(int status)
    {
        switch (status)
        {
            case 101:
                return ResourceUtil.getString(R.string.status_not_pay);
            case 102:
                return ResourceUtil.getString(R.string.status_paying);
            case 103:
                return ResourceUtil.getString(R.string.status_exception);
            case 501:
                return ResourceUtil.getString(R.string.translation_success);
            case 504:
                return ResourceUtil.getString(R.string.status_close);
            default:
                // Any code not listed above gives an empty label.
                return "";
        }
    }

    @Override
    protected void onItemClick(int position, OrderManagementBean item)
    {
        // Only OrderId is passed, under the key orderId, which the detail screen must read with
        // the same key. The context is cast to Activity to start it for a result, so a
        // non-Activity context would throw ClassCastException here.
        Intent intent = new Intent(context, OrderManagementDetailActivity.class);
        intent.putExtra("orderId", item.OrderId);
        ((Activity) context).startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void parseResponse(String result)
    {
        try
        {
            PageBean<OrderManagementBean> page = new Gson().fromJson(result,
                    new TypeToken<PageBean<OrderManagementBean>>()
                    {
                    }.getType());
            // A null page is passed on as null data.
            setData(page != null ? page.PageData : null);
        }
        catch (Exception e)
        {
            // Parse errors are logged and reported as null data.
            e.printStackTrace();
            setData(null);
        }
    }
}
