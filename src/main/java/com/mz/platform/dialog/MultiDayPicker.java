/*
 * Lets the user tick several days of the week in a bottom dialog and returns the chosen row
 * positions through a listener. A static show() creates a fresh picker. The picker builds the
 * dialog window, fills a pull-to-refresh list with seven day rows from a string array, marks the
 * positions passed in as already selected and wires OK and cancel. OK reads the list's current
 * selection and passes it to the listener before closing; cancel closes without reporting.
 * Positions are row indices, so 0 is the first entry of the day array.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class MultiDayPicker {

    private PullToRefreshSwipeListView listView;

    private Context context;

    private Dialog dialog;

    private TextView titleView;

    private Button okButton;

    private Button cancelButton;

    private OnDaysSelectedListener listener;

    /**
     * Private so that pickers are made only through the static show methods, each of which pairs
     * one listener with one new picker.
     */
    private MultiDayPicker(OnDaysSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the selection back from the list wrapped inside the sticky-header view rather than
     * keeping its own copy, so it reflects every tick made while the dialog was open. If the list
     * returns no selection or there is no listener, nothing is reported.
     */
    private void submitSelection() {
        StickyListHeadersListView stickyListHeadersListView = listView.getRefreshableView();
        List<Integer> notedPositions = stickyListHeadersListView.getWrappedList().getPositionsSelected();
        if (notedPositions != null && listener != null) {
            listener.onDaysSelected(notedPositions);
        }
    }

    /**
     * Each call builds a new picker, so no dialog or selection state carries over between
     * showings. This form shows the dialog with an empty title.
     */
    public static void show(Context context, List<Integer> selectPosList, TextView textView, OnDaysSelectedListener listener) {
        MultiDayPicker picker = new MultiDayPicker(listener);
        picker.showWithoutTitle(context, selectPosList, textView);
    }

    /**
     * Same as above, but the dialog shows the exchange-time title.
     */
    public static void show(Context context, List<Integer> selectPosList, OnDaysSelectedListener listener) {
        MultiDayPicker picker = new MultiDayPicker(listener);
        picker.showWithTitle(context, selectPosList);
    }

    /**
     * Sets up only the window style, the animation and a 50% dim behind the window. The show
     * method that calls this applies the size, the gravity and the list contents.
     */
    private void buildDialog() {
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.day_picker);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.wheelDialogWindowAnim);
        WindowManager.LayoutParams attrs = win.getAttributes();
        attrs.dimAmount = 0.5F;
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setAttributes(attrs);
    }

    public void showWithTitle(Context context, List<Integer> selectPosList) {
        this.context = context;

        // A new picker has no dialog yet, so this builds it. A second show on the same picker
        // reuses the window and binds a new adapter.
        if (dialog == null) {
            buildDialog();
        }

        Window win = dialog.getWindow();

        // An empty drawable replaces the theme's window background, so only the layout's own
        // background shows.
        win.setBackgroundDrawable(new BitmapDrawable());
        win.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);

        titleView = (TextView) win.findViewById(R.id.zditdialog_title);
        titleView.setText(ResourceUtil.getString(R.string.choose_exchange_time));

        listView = (PullToRefreshSwipeListView) win.findViewById(R.id.pull_to_refresh_list);
        // The adapter gets no request key or parameters because its rows come from local
        // resources. setAdapter comes first, then initListView, then selectInitialDays, so the
        // preselection is applied to a list that is already set up.
        DayPickerAdapter adapter = new DayPickerAdapter(this.context, listView, null, null, selectPosList);
        listView.setAdapter(adapter);
        adapter.initListView();
        adapter.selectInitialDays();

        okButton = (Button) win.findViewById(R.id.daypicker_ok);
        cancelButton = (Button) win.findViewById(R.id.daypicker_cancle);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener receives the selection before the dialog closes.
                submitSelection();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showWithoutTitle(Context context, List<Integer> selectPosList, TextView textView) {
        this.context = context;

        if (dialog == null) {
            buildDialog();
        }

        Window win = dialog.getWindow();

        win.setBackgroundDrawable(new BitmapDrawable());
        win.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);

        ((TextView) win.findViewById(R.id.zditdialog_title)).setText("");

        listView = (PullToRefreshSwipeListView) win.findViewById(R.id.pull_to_refresh_list);
        DayPickerAdapter adapter = new DayPickerAdapter(this.context, listView, null, null, selectPosList);
        listView.setAdapter(adapter);
        adapter.initListView();
        adapter.selectInitialDays();

        okButton = (Button) win.findViewById(R.id.daypicker_ok);
        cancelButton = (Button) win.findViewById(R.id.daypicker_cancle);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitSelection();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static class DayBean {
        String day;
    }

    /**
     * Adapter for the seven day rows. It inflates each row, binds the day's text and gives every
     * row the same pixel height.
     */
    public static class DayPickerAdapter extends PullToRefreshAdapter {

        private ArrayList<DayBean> days;

        private Context context;

        private List<Integer> selectedPositions;

        /**
         * parseResponse runs only after the superclass constructor has finished. The rows are ready
         * before the owner calls initListView.
         */
        public DayPickerAdapter(Context context, PullToRefreshSwipeListView listView, String key, RequestParams params, List<Integer> selectedPositions) {
            super(context, listView, key, params);
            this.context = context;
            this.selectedPositions = selectedPositions;
            // parseResponse below ignores this null argument; the call fills the rows from
            // resources instead of from a response.
            parseResponse((String) null);
        }

        public class DayViewHolder {
            public TextView dayText;
        }

        @Override
        protected View createItemView(int index) {
            View dayView = LayoutInflater.from(context).inflate(R.layout.list_day_row, null);
            return dayView;
        }

        protected DayViewHolder createHolder(View view) {
            DayViewHolder holder = new DayViewHolder();
            holder.dayText = (TextView) view.findViewById(R.id.day);

            return holder;
        }

        protected void bindHolder(DayViewHolder holder, DayBean dayBean, int position) {
            holder.dayText.setText(dayBean.day);
        }

        @Override
        protected void bindItem(Object vh, Object bean, int position) {
            bindHolder((DayViewHolder)vh, (DayBean)bean, position);
        }

        @Override
        protected void parseResponse(String params) {
            // A new list is built on each call, so calling it again replaces the rows rather than
            // appending to them.
            days = new ArrayList<DayBean>();

            String[] daysContext = ResourceUtil.getStringArray(R.array.days);

            // Exactly seven rows are taken, so the days array needs at least seven entries. Extra
            // entries are not shown, and fewer throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 7; i++) {
                DayBean db = new DayBean();
                db.day = daysContext[i];
                days.add(db);
            }
            setData(days);
        }

        @Override
        protected Object getViewHolder(View view) {
            return createHolder(view);
        }

        @Override
        protected int getItemHeight() {
            return ResourceUtil.getDimensionPixelSize(R.dimen.px90);
        }

        /**
         * Does nothing for a null or empty list. Otherwise each stored position is marked selected
         * on the wrapped list, and the adapter is then refreshed once so the rows redraw with
         * their ticks. For positions [0, 2], rows one and three start ticked.
         */
        public void selectInitialDays() {
            if (selectedPositions != null && selectedPositions.size() != 0) {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    StickyListHeadersListView stickyListHeadersListView = (StickyListHeadersListView) listView
                            .getRefreshableView();
                    stickyListHeadersListView.getWrappedList().setItemSelected(selectedPositions.get(i), true);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the row positions the user left selected when OK was pressed.
     */
    public interface OnDaysSelectedListener {
        void onDaysSelected(List<Integer> selectedDays);
    }
}
