/*
 * Shows a list of share records, each with its type text, a timestamp and a value written as a
 * percentage. getView reuses rows through a ViewHolder kept in the view tag. It picks each row's
 * background from the row's place in the list so that the rows form one rounded block, with a
 * divider under every row except the last.
 */
package com.mz.merchant.club.myclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;

import java.util.List;

public class SharesDataAdapter extends BaseAdapter {
    private Context context;
    private List<SharesDataListBean> items;

    public SharesDataAdapter(Context context, List<SharesDataListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_shares_intergral, null);
            holder.typeStr = (TextView) convertView.findViewById(R.id.type_str);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.integral = (TextView) convertView.findViewById(R.id.intergral);
            holder.layoutContent = (LinearLayout) convertView
                    .findViewById(R.id.layout_content);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.typeStr.setText(items.get(position).TypeStr);
        // Date is formatted with a pattern that runs from year to seconds.
        holder.date.setText(DateFormatter.format(items.get(position).Date,
                "yyyy-MM-dd HH:mm:ss"));
        // Value is treated as a fraction: 0.05 becomes 5.0, is passed to PriceFormatter.format
        // with 2 and false, and gets a percent sign.
        holder.integral.setText(PriceFormatter.format(items.get(position).Value * 100.0, 2, false) + "%");

        // A single row gets the single-row selector and no line. With two rows, the first gets the
        // top corners and the second the bottom corners. With four rows, position 0 gets the top
        // corners, 1 and 2 use the square white_grey selector, and 3 gets the bottom corners. Only
        // the last row hides the line.
        if ((items != null) && (items.size() > 0)) {
            if (items.size() == 1) {

                holder.layoutContent.setBackgroundResource(R.drawable.common_grey_left_tight_bottom_selector);
                holder.line.setVisibility(View.GONE);
            } else if (items.size() == 2) {
                if (position == 0) {

                    holder.layoutContent.setBackgroundResource(R.drawable.common_grey_topleft_topright_cornor_selector);
                    holder.line.setVisibility(View.VISIBLE);
                } else {

                    holder.layoutContent.setBackgroundResource(R.drawable.common_grey_bottomleft_bottomright_cornor_selector);
                    holder.line.setVisibility(View.GONE);
                }
            } else {
                if (position == 0) {

                    holder.layoutContent.setBackgroundResource(R.drawable.common_grey_topleft_topright_cornor_selector);
                    holder.line.setVisibility(View.VISIBLE);
                } else if (position == items.size() - 1) {

                    holder.layoutContent.setBackgroundResource(R.drawable.common_grey_bottomleft_bottomright_cornor_selector);
                    holder.line.setVisibility(View.GONE);
                } else {

                    holder.layoutContent.setBackgroundResource(R.drawable.white_grey_selector);
                    holder.line.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * layoutContent receives the position-based background, and line is the divider under the row.
     */
    public class ViewHolder {
        LinearLayout layoutContent;
        TextView typeStr;
        TextView date;
        TextView integral;
        View line;
    }
}
