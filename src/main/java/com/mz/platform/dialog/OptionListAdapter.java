/*
 * Supplies the rows of a list of text options for a CommonDialog, each row with an optional icon.
 * Rows reuse recycled views through a holder kept in the view's tag. In the left-aligned layout a
 * click on the text is sent straight to the dialog's onItemClick with the row position; the
 * centered layout attaches no click handler here.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;

public class OptionListAdapter extends BaseAdapter {
    private String[] items;
    private int[] icons;
    private LayoutInflater inflater;
    private boolean centered;
    private CommonDialog itemClickListener;

    public OptionListAdapter(Context context, CommonDialog adomDialog, String[] items, int[] icons, boolean centered) {
        this.items = items;
        this.icons = icons;
        inflater = LayoutInflater.from(context);
        this.centered = centered;
        this.itemClickListener = adomDialog;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(final int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionHolder holder;
        View v = convertView;
        if (convertView == null) {
            if(centered){
            	v = inflater.inflate(R.layout.dialog_list_item_align_center, null);
            }else {
                v = inflater.inflate(R.layout.dialog_list_item, null);
            }
            holder = new OptionHolder();
            holder.icon = (ImageView) v.findViewById(R.id.dialog_item_image);
            holder.text = (TextView) v.findViewById(R.id.dialog_item_text);
            // The listener is attached once, when the view is created, and it reads the position
            // from the text's tag at click time. A recycled row therefore reports the position it
            // currently shows.
            if (!centered) {
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Only the position argument carries information: the parent, view and id
                        // passed to the dialog are null, null and 0.
                        itemClickListener.onItemClick(null, null, (Integer) v.getTag(), 0);
                    }
                });
            }
            v.setTag(holder);
        } else {
            holder = (OptionHolder) convertView.getTag();
        }
        // Layouts without an image view skip this. A null or empty icons array hides the icon;
        // otherwise the array needs an entry for every position that items has.
        if (holder.icon != null) {
            if (icons == null || icons.length == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setImageResource(icons[position]);
                holder.icon.setVisibility(View.VISIBLE);
            }
        }
        holder.text.setText(items[position]);
        // The tag is reset on every bind, so the click listener above always reads the current
        // position.
        holder.text.setTag(position);
        return v;
    }

    class OptionHolder {
        ImageView icon;
        TextView text;
    }
}
