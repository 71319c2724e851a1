/*
 * Shows dictionary entries as a single-choice list in which only the row at selectedPosition has
 * its checkbox ticked. Tapping a row or its checkbox stores that position, sends the entry's
 * ItemCode to the hosting NewAddCopartnerActivity, and redraws the list so the previous choice is
 * unticked. The context must therefore be that activity.
 */
package com.mz.merchant.club.myclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.common.DictionaryBean;

import java.util.List;

public class DictionaryAdapter extends BaseAdapter {
    private Context context;
    private List<DictionaryBean> dictionaries;

    /**
     * Index of the ticked row. A value that matches no position, such as -1, leaves every box
     * unticked.
     */
    private int selectedPosition;

    public DictionaryAdapter(Context context, List<DictionaryBean> dictionaries, int position) {
        this.context = context;
        this.dictionaries = dictionaries;
        this.selectedPosition = position;
    }

    class ViewHolder {
        RelativeLayout contentLayout;
        TextView content;
        CheckBox checkBox;
    }

    private void select(int index) {
        selectedPosition = index;
    }

    @Override
    public int getCount() {
        return dictionaries.size();
    }

    @Override
    public Object getItem(int position) {
        return dictionaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The views are found once and kept in the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_get_service_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.content_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because a recycled row may still show another row's tick.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                ((NewAddCopartnerActivity) context).setPriceChange(dictionaries.get(position).ItemCode);
                notifyDataSetChanged();
            }
        });
        // A CheckBox toggles itself when tapped, so tapping the ticked box would untick it.
        // notifyDataSetChanged rebinds every row, and the check above restores the tick from
        // selectedPosition.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                ((NewAddCopartnerActivity) context).setPriceChange(dictionaries.get(position).ItemCode);
                notifyDataSetChanged();
            }
        });
        holder.content.setText(dictionaries.get(position).Desc);
        return convertView;
    }

}
