/*
 * Feeds a ListView with gold transaction rows from a list it keeps by reference and reads
 * directly, so row count and content follow that list. For each row, getView splits the formatted
 * TransTime into date and time. It then compares that day with the previous and next rows: the
 * date label shows only on a row that starts a new day, and the top divider shows only when the
 * next row has the same day. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.mz.merchant.main.gold;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

import java.util.List;

/**
 * 现金流水的adapter
 */
public class GoldTransactionAdapter extends BaseAdapter {
    private Context context;
    private List<GoldTransactionDetailBean> transactions;

    public GoldTransactionAdapter(Context context, List<GoldTransactionDetailBean> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    public GoldTransactionDetailBean getTransaction(int position) {
        return transactions.get(position);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return getTransaction(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it stays stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder tag, and a recycled
        // row reuses them. For that reason, every branch below sets text and visibility again, so
        // nothing from the row's earlier item remains.
        if(null == convertView) {
            holder = new ViewHolder();
            convertView = li.inflate(R.layout.gold_transaction_detail_item, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.gold_detail_date);
            holder.timeView = (TextView) convertView.findViewById(R.id.gold_detail_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.gold_detail_type);
            holder.numView = (TextView) convertView.findViewById(R.id.gold_detail_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.gold_detail_price);
            holder.lineTop = convertView.findViewById(R.id.gold_transaction_list_line);
            holder.lineBottom = convertView.findViewById(R.id.gold_transaction_list_line1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoldTransactionDetailBean bean = transactions.get(position);
        String date, time;
        if(TextUtils.isEmpty(bean.TransTime)) {
            date = time = "";
        } else {
            // Formatting to "yyyy-MM-dd HH:mm" and splitting on the space gives the "yyyy-MM-dd"
            // part as date and the "HH:mm" part as time. An empty result, or one without a space,
            // leaves both empty.
            String dates = DateFormatter.format(bean.TransTime, "yyyy-MM-dd HH:mm");
            if(!TextUtils.isEmpty(dates)) {
                String[] str = dates.split(" ");
                if(str.length > 1) {
                    date = str[0];
                    time = str[1];
                } else {
                    date = time = "";
                }
            } else {
                date = time = "";
            }
        }
        // contains is true when this row is last or the next row has the same day. The next row is
        // formatted as "yyyy-MM-dd" so it can match date, and an empty neighbour time gives "",
        // which cannot equal a non-empty date.
        boolean contains = false;
        if(TextUtils.isEmpty(date)) {
            holder.dateView.setVisibility(View.GONE);
        } else {
            if(position == transactions.size() - 1) {
                contains = true;
            } else {
                String nextDate = transactions.get(position + 1).TransTime;
                String nextDateTemp = TextUtils.isEmpty(nextDate) ? "" : DateFormatter.format(nextDate, "yyyy-MM-dd");
                contains = nextDateTemp.equals(date);
            }
            // The first row always shows its date. A later row hides it when the previous row has
            // the same day, so each day's label appears once, above its group.
            if(position == 0) {
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                String nextDate = transactions.get(position - 1).TransTime;
                String nextDateTemp = TextUtils.isEmpty(nextDate) ? "" : DateFormatter.format(nextDate, "yyyy-MM-dd");
                if(nextDateTemp.equals(date)) {
                    holder.dateView.setVisibility(View.GONE);
                } else {
                    holder.dateView.setVisibility(View.VISIBLE);
                }
            }
        }
        if(TextUtils.isEmpty(date)) {
            holder.dateView.setText("");
        } else {
            holder.dateView.setText(date);
        }
        if(TextUtils.isEmpty(time)) {
            holder.timeView.setText("");
        } else {
            holder.timeView.setText(time);
        }

        if(TextUtils.isEmpty(bean.TransTypeStr)) {
            holder.typeView.setText("");
        } else {
            holder.typeView.setText(bean.TransTypeStr);
        }
        if(TextUtils.isEmpty(bean.TransCode)) {
            // The cash_order_no string is used as a format pattern and rendered as HTML, with an
            // empty argument when TransCode is empty.
            holder.numView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.cash_order_no), "")));
        } else {
            holder.numView.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.cash_order_no), bean.TransCode)));
        }
        // Only positive amounts get a leading "+" and red_font. Zero and negative amounts are
        // formatted as they are and use organe_font.
        if(bean.TransGold > 0) {
            holder.priceView.setText("+" + PriceFormatter.format(bean.TransGold, 2, false));
            holder.priceView.setTextColor(ResourceUtil.getColor(R.color.red_font));
        } else {
            holder.priceView.setText(PriceFormatter.format(bean.TransGold, 2, false));
            holder.priceView.setTextColor(ResourceUtil.getColor(R.color.organe_font));
        }
        // The last row shows the bottom line instead of the top one, and other rows show the top
        // line only when the next row has the same day. For example, rows for day A, day A and day
        // B give a top line on the first row, none on the second, and the bottom line on the
        // third.
        if(position == transactions.size() - 1) {
            holder.lineTop.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            if(contains) {
                holder.lineTop.setVisibility(View.VISIBLE);
            } else {
                holder.lineTop.setVisibility(View.GONE);
            }
            holder.lineBottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView dateView;
        TextView timeView;
        TextView typeView;
        TextView numView;
        TextView priceView;
        View lineTop;
        View lineBottom;
    }
}
