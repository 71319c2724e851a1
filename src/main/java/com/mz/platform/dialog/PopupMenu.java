/*
 * Shows a drop-down list of labelled menu entries beside an anchor view, each entry with an
 * optional icon. The class extends PopupWindow, but it displays and closes a separate inner
 * PopupWindow that holds the list, so dismiss and both showAsDropDown forms are overridden to act
 * on that inner window. Labels and icons are kept in two parallel lists that the adapter reads
 * when it draws, so entries should be added before showing. A chosen item is forwarded to the
 * caller's listener, and then the menu closes.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow {
    private View contentView;// 整个PopupWindow的View
    private PopupWindow popup;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;

    // 操作项label的列表
    private ArrayList<String> labels;
    private ArrayList<Integer> iconIds;

    public PopupMenu(Context context) {
        super(context);
        // The style passed here is 0, so the default item layout is used.
        init(context, 0);
    }

    private void init(Context context, int templateStyle) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.common_popup_menu, null);
        labels = new ArrayList<String>();
        iconIds = new ArrayList<Integer>();
        listView = (ListView) contentView.findViewById(R.id.listView);
        // Any non-zero template selects the alternate item layout; the adapter records only
        // whether the value was non-zero.
        if (0 == templateStyle) {
            listView.setAdapter(new PopupMenuAdapter());
        } else {
            listView.setAdapter(new PopupMenuAdapter(templateStyle));
        }

        // The inner window wraps its content. The empty background drawable lets an outside touch
        // close it once outside touch is enabled on show.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // The listener must not be null, because the wrapper calls it without a check. After
        // forwarding the click, the wrapper closes the menu.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
    }

    /**
     * Icons are matched to labels by index, so the nth icon decorates the nth label. Labels with
     * no matching icon show text only.
     */
    public void addIcons(Integer[] icons) {
        for (Integer icon : icons) {
            iconIds.add(icon);
        }
    }

    public void addLabels(String[] labels) {
        for (String label : labels) {
            this.labels.add(label);
        }
    }

    @Override
    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Measuring with zero, which means unspecified, specs gives the list its natural width
        // even before it has been laid out.
        contentView.measure(0, 0);
        int listWidth = listView.getMeasuredWidth();
        int arrowOffset = 0;
        int border = ResourceUtil.getDimensionPixelSize(R.dimen.px39);
        Drawable icon = ResourceUtil.getDrawable(R.drawable.message_normal);
        if (icon != null) {
            arrowOffset = icon.getIntrinsicWidth() / 2;
        }
        arrowOffset -= border;
        // The x offset moves the menu left by its full width, then right by half the anchor's
        // width and by half the icon's width minus the border. For a 300px list, an 80px anchor, a
        // 40px icon and a 30px border: -300 + 40 + (20 - 30) = -270.
        popup.showAsDropDown(anchor, -listWidth + anchor.getMeasuredWidth() / 2 + arrowOffset, 0);
        // These flags are set after showing, so update() is called to apply them to the visible
        // window.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popup.showAsDropDown(anchor, xoff, yoff);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.update();
    }

    private final class PopupMenuAdapter extends BaseAdapter {
        /**
         * A single holder field is reassigned by every getView call and is meaningful only during
         * that call.
         */
        private PopupMenuItemHolder holder = null;

        private int layoutMode = 0;

        public PopupMenuAdapter() {
            super();
            layoutMode = 0;
        }

        public PopupMenuAdapter(int mode) {
            super();
            // The argument's value is not kept; only the choice of the alternate layout is.
            layoutMode = 1;
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                if (layoutMode == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.common_popup_menu_item, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.common_popup_menu_item_24px, null);
                }
                TextView labelText = (TextView) view;
                labelText.setText(labels.get(position));
                holder = new PopupMenuItemHolder();
                holder.text = labelText;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PopupMenuItemHolder) view.getTag();
            }
            // iconIds.get throws for a label that has no icon, and a failed drawable lookup also
            // ends in the catch. The catch clears the compound drawables, so a recycled row never
            // keeps an icon from an earlier position.
            try{
                holder.text.setText(labels.get(position));
                Drawable mDrawable = ResourceUtil.getDrawable(iconIds.get(position));

                // Compound drawables need explicit bounds; here they are set to the icon's
                // intrinsic size.
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                holder.text.setCompoundDrawables(mDrawable, null, null, null);
            } catch (Exception e) {
                // items without a usable icon keep only their text
                holder.text.setCompoundDrawables(null, null, null, null);
            }
            return view;
        }
    }

    private static class PopupMenuItemHolder {
        public TextView text;
    }
}
