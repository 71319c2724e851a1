/*
 * Paged list adapter for the month profit screen. parseResponse turns each JSON page into
 * MonthProfitBean rows through Gson, and on page 0 only it shows the month total in the host
 * activity's header. bindItem fills a row with its day and amount and opens ToDayProfitActivity
 * for that day on tap. The base class calls the Object overloads, which cast to this file's holder
 * and bean types.
 */
package com.mz.merchant.main.profit;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.club.headclub.AccountCommonListActivity;
import com.mz.merchant.main.goods.GoodsHomeBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 月收益adapter
 */
public class MonthProfitAdapter extends
        PullToRefreshAdapter {
    /**
     * Kept only to forward to ToDayProfitActivity when a row is tapped.
     */
    private List<GoodsHomeBean> shopList;

    public MonthProfitAdapter(Context context,
                              PullToRefreshSwipeListView pullToRefreshSwipeListView,
                              String url, RequestParams httpParams,
                              List<GoodsHomeBean> shopList) {
        super(context, pullToRefreshSwipeListView, url, httpParams);
        this.shopList = shopList;
    }

    class ViewHolder {
        LinearLayout layoutContent;
        TextView dateText;
        TextView amountText;
    }

    private void updateTotal(double total) {
        // The total is shown only when the context is an AccountCommonListActivity; otherwise it
        // is dropped.
        if (context instanceof AccountCommonListActivity) {
            ((AccountCommonListActivity) context).setTopKeyValue(
                    R.string.head_club_income_month_total,
                    ResourceUtil.getString(R.string.money_balance, PriceFormatter.format(total, 2, false)));
        }
    }

    @Override
    protected View createItemView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.layout_month_profit_item, null);
    }

    protected ViewHolder createHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.layoutContent = (LinearLayout) view
                .findViewById(R.id.layout_content);
        viewHolder.dateText = (TextView) view.findViewById(R.id.date);
        viewHolder.amountText = (TextView) view.findViewById(R.id.amount);
        return viewHolder;
    }

    protected void bindItem(ViewHolder holder, final MonthProfitBean bean, int position) {
        // Day arrives in yyyy-MM-dd'T'HH:mm:ss form and is cut down to month and day.
        holder.dateText.setText(DateFormatter.format(bean.Day, "yyyy-MM-dd'T'HH:mm:ss", "MM-dd"));
        holder.amountText.setText(ResourceUtil.getString(R.string.integral_value, PriceFormatter.format(bean.Amount, 2, false)));
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ToDayProfitActivity.class);
                intent.putExtra(ToDayProfitActivity.PROFIT_DATE, bean.Day);
                intent.putExtra(MonthProfitActivity.SHOP_ID_LIST, (Serializable) shopList);
                // Type 3 makes ToDayProfitActivity show the tapped date instead of today, and
                // makes each ToDayProfitFragment request the day list for that date.
                intent.putExtra(ToDayProfitActivity.PROFIT_TYPE, 3);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void bindItem(Object holder, Object bean, int position) {
        bindItem((ViewHolder) holder, (MonthProfitBean) bean, position);
    }

    @Override
    protected void parseResponse(String result) {
        try {
            Gson gson = new Gson();
            PageBean<MonthProfitBean> items = gson.fromJson(result,
                    new TypeToken<PageBean<MonthProfitBean>>() {
                    }.getType());

            // A null parse result still calls setData, with null.
            if (items != null) {
                setData(items.PageData);
            } else {
                setData(null);
            }

            // The total is read only for the first page, so loading further pages leaves the
            // header unchanged.
            if (items != null && items.PageIndex == 0) {
                // A missing ExtraData or Total throws here; setData has already run by this point,
                // so the rows still show.
                JSONObject extraData = new JSONObject(items.ExtraData.toString());
                updateTotal(extraData.getDouble("Total"));
            }
        } catch (Exception e) {
            // Any failure is only printed; if parsing itself fails, setData is not called for that
            // page.
            e.printStackTrace();
        }
    }

    @Override
    protected Object getViewHolder(View view) {
        return createHolder(view);
    }
}
