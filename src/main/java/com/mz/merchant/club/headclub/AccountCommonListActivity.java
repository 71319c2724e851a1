/*
 * Abstract base for monthly report screens that share one layout: a month selector, a top summary
 * area, a pull-to-refresh list and a no-data area. addViewIntoContent inflates the layout, binds
 * the views, takes the device's current month as both the selection and the base, shows the list,
 * and then hands off to the subclass through setInitDataView. The previous and next buttons step
 * the selected month and recompute which buttons are enabled. Enablement depends on how far the
 * selection lies from the base month, compared against maxNextMonths and maxPreviousMonths. Each
 * step then shows the list again and notifies ConditionChangeListener with a "year-MM-01" query
 * string. Every setter touches views found in initViews, so none may run before
 * addViewIntoContent.
 */
package com.mz.merchant.club.headclub;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * <P>部分报表
 */
public abstract class AccountCommonListActivity extends BaseActivity {

    /**
     * Fired after a month step, once the label and button states are updated; isnext is true only
     * for the next button, and value is getParamSearchValue() for the new month.
     */
    public interface ConditionChangeListener {
        void onConditionChanged(boolean isnext, String value);//筛选日期变更
    }

    public interface FilterListener {
        void onFilterClick();//筛选时的查询条件
    }

    private ConditionChangeListener conditionChangeListener;
    private FilterListener filterListener;
    /*年，月*/
    private int year = 0;
    private int month = 0;
    /*基础年月（当前年月）*/
    private int baseYear = 0;
    private int baseMonth = 0;
    /*限定最大时间*/
    private int maxNextMonths = 0;
    private int maxPreviousMonths = 5;

    /*时间控件*/
    private Button previousButton, nextButton, filterButton;
    private ImageView flagImage, helpImage;
    private TextView conditionsText, topDataKeyView, topDataValueView, topTwoDataValueView, topDataValueTipKeyView,
            topDataValueTipValueView, topRightDataKeyView, topRightDataValueView;

    public abstract void setInitDataView();

    /**
     * No zero padding here, unlike getParamSearchValue; month 3 shows as "3" followed by the
     * localized month label.
     */
    private String formatYearMonth(int yy, int mm) {
        return yy + getString(R.string.year) + mm
                + getString(R.string.month);
    }

    protected PullToRefreshSwipeListView listView;
    private LinearLayout noDataLayout;
    private FrameLayout listLayout;

    /**
     * Caches every view of the shared layout, so addView must already have run. It also wires the
     * two step buttons.
     */
    private void initViews() {
        listView = (PullToRefreshSwipeListView) findViewById(R.id.account_common_list);
        previousButton = (Button) findViewById(R.id.account_common_conditions_previous);
        nextButton = (Button) findViewById(R.id.account_common_conditions_next);
        flagImage = (ImageView) findViewById(R.id.account_common_flag);
        conditionsText = (TextView) findViewById(R.id.account_common_conditions);
        topDataKeyView = (TextView) findViewById(R.id.account_common_top_data_key);
        topDataValueView = (TextView) findViewById(R.id.account_common_top_data_value);
        topTwoDataValueView = (TextView) findViewById(R.id.account_common_top_two_data_value);
        topDataValueTipKeyView = (TextView) findViewById(R.id.account_common_top_data_value_tip_key);
        topDataValueTipValueView = (TextView) findViewById(R.id.account_common_top_data_value_tip_value);
        topRightDataKeyView = (TextView) findViewById(R.id.account_common_top_right_data_key);
        topRightDataValueView = (TextView) findViewById(R.id.account_common_top_right_data_value);
        helpImage = (ImageView) findViewById(R.id.account_common_top_data_help);
        filterButton = (Button) findViewById(R.id.account_common_filter);
        listLayout = (FrameLayout) findViewById(R.id.account_common_list_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.account_common_no_data_layout);

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order matters: the month moves first, the limits are re-evaluated on it, the
                // list view is restored, and only then does the listener read the new query value.
                changeMonth(false);
                setNextPreviousState();
                reSetVisibility();
                if (conditionChangeListener != null) {
                    conditionChangeListener.onConditionChanged(false, getParamSearchValue());
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(true);
                setNextPreviousState();
                reSetVisibility();
                if (conditionChangeListener != null) {
                    conditionChangeListener.onConditionChanged(true, getParamSearchValue());
                }
            }
        });
    }

    //上下月变更操作
    private void changeMonth(boolean isnext) {
        // Carries across year boundaries in both directions: month 12 plus one gives month 1 of
        // the next year, and month 1 minus one gives month 12 of the previous year. No limit check
        // happens here; the bounds hold only because setNextPreviousState disables the buttons.
        String conditons;
        if (isnext) {
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            conditons = formatYearMonth(year, month);
        } else {
            month--;
            if (month < 1) {
                year--;
                month = 12;
            }
            conditons = formatYearMonth(year, month);
        }
        conditionsText.setText(conditons);
    }

    private void initCurrentMonth() {
        // Year and month come from the device clock, formatted as yyyy-MM-dd and split on "-"; the
        // base is set equal to them, so the starting offset is 0.
        String[] date = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd").split("-");
        year = Integer.parseInt(date[0]);
        month = Integer.parseInt(date[1]);

        baseYear = year;
        baseMonth = month;

        String conditons = formatYearMonth(year, month);
        conditionsText.setText(conditons);

        setNextPreviousState();
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_account_common_list);
        initViews();
        initCurrentMonth();
        reSetVisibility();
        setInitDataView();
    }

    /**
     * Also moves the base, so later limits are measured from this month. It does not call
     * setNextPreviousState; button states stay as last computed until the next step.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        this.baseYear = this.year;
        this.baseMonth = this.month;

        String conditons = formatYearMonth(this.year, this.month);
        conditionsText.setText(conditons);
    }

    /**
     * Zero-pads single-digit months and always pins the day to 01: month 3 yields year + "-03-01",
     * and month 11 yields year + "-11-01".
     */
    public String getParamSearchValue() {
        if (month < 10) {
            return year + "-0" + month + "-01";
        } else {
            return year + "-" + month + "-01";
        }
    }

    /**
     * Brings back the list after showNoDataView hid it; each month step calls this before
     * notifying the listener.
     */
    public void reSetVisibility() {
        noDataLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
    }

    /**
     * <p>设置筛选条件变更监听
     */
    public void setConditonChangeListener(ConditionChangeListener changeListener) {
        this.conditionChangeListener = changeListener;
    }

    /**
     * Registering a listener is what makes the filter button visible. The click handler reads the
     * field at click time, so a later registration replaces the earlier one.
     */
    public void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListener != null) {
                    filterListener.onFilterClick();
                }
            }
        });
    }

    public void setFilterVisible(int viewState) {
        filterButton.setVisibility(viewState);
    }

    public void setImgHelpListener(View.OnClickListener listener) {
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setOnClickListener(listener);
    }

    /**
     * 设置限制日期的年月，之前设置的年月与限制年月相差最大包括该月，-1表示前一月  多一月请设置大于0
     */
    public void setMaxNextMonths(int months) {
        this.maxNextMonths = months;
    }

    public void setMaxPreviousMonths(int months) {
        this.maxPreviousMonths = months;
    }

    public void setNextPreviousState() {
        // Offset of the selection before the base month. Example: base month 3 of year Y and
        // selection month 10 of year Y-1 give 12 + (3 - 10) = 5, which meets the default
        // maxPreviousMonths of 5 and disables previous.
        int thisMonths = (baseYear - year) * 12 + (baseMonth - month);
        if (thisMonths <= maxNextMonths) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(true);
        } else if (thisMonths >= maxPreviousMonths) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
        }
        // When both limits are 0, the single allowed month makes both buttons useless, so this
        // overrides whatever the branches above chose.
        if (maxPreviousMonths == maxNextMonths && maxPreviousMonths == 0) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(false);
        }
    }

    /**
     * <p>设置最上面区域数据key，value
     */
    public void setTopKeyValue(int textIdKey, CharSequence value) {
        topDataKeyView.setText(textIdKey);
        topDataValueView.setText(value);
    }

    /**
     * Unlike the two-argument overload, this one also makes the tip row visible; nothing in this
     * class hides it again.
     */
    public void setTopKeyValue(int textIdKey, String value, String valueTipKey, String valueTipValue) {
        topDataKeyView.setText(textIdKey);
        topDataValueView.setText(value);
        findViewById(R.id.account_common_top_data_value_tip_layout).setVisibility(View.VISIBLE);
        topDataValueTipKeyView.setText(valueTipKey);
        topDataValueTipValueView.setText(valueTipValue);
    }

    public void setTopRightImage(int resourceid) {
        flagImage.setImageResource(resourceid);
        flagImage.setVisibility(View.VISIBLE);
    }

    public void setTopRightImageVisible(int viewState) {
        flagImage.setVisibility(viewState);
    }

    //设置最顶右部数据内容
    public void setTopRightKeyValue(int textIdKey, String value) {
        topRightDataKeyView.setText(textIdKey);
        topRightDataValueView.setText(value);
    }

    public void setTopTwoKeyValue(String value) {
        topTwoDataValueView.setText(value);
    }

    /**
     * Removes any earlier empty view before adding the new one, so repeated calls never stack
     * views. The list comes back on the next month step through reSetVisibility.
     */
    public void showNoDataView(View empty) {
        noDataLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        noDataLayout.removeAllViews();
        noDataLayout.addView(empty);
    }
}
