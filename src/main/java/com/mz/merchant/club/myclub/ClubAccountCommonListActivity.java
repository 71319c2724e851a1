/*
 * Abstract base for screens that list data one month at a time. addViewIntoContent inflates the
 * layout, finds the views, starts at the current month, shows the list and then calls the
 * subclass's setInitDataView. The previous and next buttons move year and month by one and
 * re-enable or disable themselves against limits counted from the start month. They then show the
 * list again and report the new month as a yyyy-MM-01 string to the ConditionChangeListener.
 * Subclasses fill the header through the setTop methods and switch to a no-data view with
 * showNoDataView.
 */
package com.mz.merchant.club.myclub;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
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
 * 按月份查询的通用列表界面
 */
public abstract class ClubAccountCommonListActivity extends BaseActivity {
    /**
     * Protected so subclasses can reach the list found in initViews.
     */
    protected PullToRefreshSwipeListView listView;// 明细列表

    private Button previousButton;// 上一个月
    private Button nextButton;// 下一个月
    private TextView conditionText;// 条件

    private TextView topDataKey;// 顶部第一条数据节点(键)
    private TextView topDataValue;// 顶部第一条数据节点(值)

    private TextView topTwoDataValue;// 顶部第二条数据节点(值)

    private TextView tipKeyView;// 提示信息键
    private TextView tipValueView;// 提示信息值

    private TextView rightKeyView;// 右边key
    private TextView rightValueView;// 右边值

    private Button filterButton; // 筛选按钮


    private ImageView flagImage;// 标识图片

    /**
     * Month is 1 to 12. Both fields are 0 until initCurrentMonth or setYearMonth runs.
     */
    private int year = 0; // 年
    private int month = 0; // 月

    /**
     * Anchor for the month limits; set only by initCurrentMonth and setYearMonth, never by the
     * buttons.
     */
    private int startYear = 0;// 开始的年份
    private int startMonth = 0;// 开始的月份

    /**
     * With the default 0, the next button is off at the start month, since differ 0 is already at
     * or below -0.
     */
    private int maxNextMonths = 0; // 向前月份

    /**
     * With the default 5, the user can step back five months from the start month.
     */
    private int maxPreviousMonths = 5; // 距离当前向前几个月

    private ConditionChangeListener conditionChangeListener;
    private FilterClickListener filterListener;

    private FrameLayout listLayout;
    private LinearLayout noDataLayout;
    private ImageView helpImage;

    /**
     * 设置初始化数据
     */
    public abstract void setInitDataView();

    /**
     * 设置上一个月和下一个月
     */
    public void setNextPreviousState() {
        // differ counts months back from the start month. For example, start month 3 with month 11
        // of the year before gives 12 + (3 - 11) = 4. At or below -maxNextMonths the next button is
        // off. At or above maxPreviousMonths the previous button is off.
        int yearDiff = startYear - year;
        int monthDiff = startMonth - month;
        int differ = yearDiff * 12 + monthDiff;
        // Trace with the defaults: at the start month differ is 0, so next is off and previous on.
        // After five previous clicks differ is 5, so previous is off and next on.
        if (differ <= -maxNextMonths) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(true);
        } else if (differ >= maxPreviousMonths) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
        }
        // When both limits are 0, both buttons end disabled, overriding the branch above that
        // would leave previous on.
        if (maxPreviousMonths == maxNextMonths && maxPreviousMonths == 0) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }

    /**
     * 筛选按钮点击时的处理事件接口
     */
    public interface FilterClickListener {
        void onFilterClick();
    }

    /**
     * 条件变化时的处理事件接口
     */
    public interface ConditionChangeListener {
        /**
         * yearMonth is the getParamSearchValue string for the month just selected.
         */
        void onConditionChanged(boolean isNext, String yearMonth);
    }

    /**
     * 初始化控件及上一个月、下一个月的点击监听
     */
    private void initViews() {
        // 明细列表
        listView = (PullToRefreshSwipeListView) findViewById(R.id.account_common_list);

        // 第一行
        previousButton = (Button) findViewById(R.id.account_common_conditions_previous);
        nextButton = (Button) findViewById(R.id.account_common_conditions_next);
        flagImage = (ImageView) findViewById(R.id.account_common_flag);
        conditionText = (TextView) findViewById(R.id.account_common_conditions);

        // 第二行
        topDataKey = (TextView) findViewById(R.id.account_common_top_data_key);
        topDataValue = (TextView) findViewById(R.id.account_common_top_data_value);
        topTwoDataValue = (TextView) findViewById(R.id.account_common_top_two_data_value);// 第2条数据

        tipKeyView = (TextView) findViewById(R.id.account_common_top_data_value_tip_key);
        tipValueView = (TextView) findViewById(R.id.account_common_top_data_value_tip_value);

        // 第三行
        rightKeyView = (TextView) findViewById(R.id.account_common_top_right_data_key);
        rightValueView = (TextView) findViewById(R.id.account_common_top_right_data_value);
        helpImage = (ImageView) findViewById(R.id.account_common_top_data_help);

        // 筛选按钮
        filterButton = (Button) findViewById(R.id.account_common_filter);

        listLayout = (FrameLayout) findViewById(R.id.account_common_list_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.account_common_no_data_layout);

        // 上一个月的点击监听
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_v) {
                // The month changes first, so the button check and the listener both see the new
                // month. The click does no range check of its own; only the disabled state
                // computed by setNextPreviousState keeps the month inside the limits.
                changeMonth(false);// 切换到上一个月
                setNextPreviousState();// 处理上一个月和下一个月
                reSetVisibility();// 显示列表

                // The listener is optional; without one, a click only updates the header and
                // buttons.
                if (conditionChangeListener != null) {
                    conditionChangeListener.onConditionChanged(false,
                            getParamSearchValue());
                }
            }
        });

        // 下一个月的点击监听
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p_v) {
                // Mirrors the previous-button handler with isNext true.
                changeMonth(true);// 切换到下一个月
                setNextPreviousState();// 处理上一个月和下一个月
                reSetVisibility();// 显示列表
                if (conditionChangeListener != null) {
                    conditionChangeListener.onConditionChanged(true,
                            getParamSearchValue());
                }
            }
        });
    }

    /**
     * 切换到下一个月或上一个月并显示年月
     *
     * @param p_isNext 是否为下一个月
     */
    private void changeMonth(boolean p_isNext) {
        // Wraps across years: next from month 12 gives month 1 of the following year, and previous
        // from month 1 gives month 12 of the year before.
        String status = "";
        if (p_isNext) {
            month += 1;
            if (month > 12) {
                year += 1;
                month = 1;
            }
            status = formatYearMonth(year, month);// 获取日期
        } else {
            month -= 1;
            if (month < 1) {
                year -= 1;
                month = 12;
            }
            status = formatYearMonth(year, month);// 获取日期
        }

        conditionText.setText(status);
    }

    /**
     * 初始化顶部状态栏(显示年月)
     */
    private void initCurrentMonth() {
        // Formatting now as yyyy-MM-dd and splitting on the dash gives year, month and day;
        // parseInt turns a padded month such as 03 into 3.
        String currentDate = DateFormatter.format(System.currentTimeMillis(),
                "yyyy-MM-dd");

        String[] currentDateStr = currentDate.split("-");
        year = Integer.parseInt(currentDateStr[0]);
        month = Integer.parseInt(currentDateStr[1]);

        // Today becomes the anchor that setNextPreviousState measures from.
        startYear = year;
        startMonth = month;

        String status = formatYearMonth(year, month);// 获取日期

        // conditionText and both buttons must already be found, which is why addViewIntoContent
        // runs initViews first.
        conditionText.setText(status);

        setNextPreviousState();

    }

    /**
     * 拼装年月
     */
    private String formatYearMonth(int p_year, int p_month) {
        // The month is not zero-padded here, so month 3 shows as 3 between the year and month
        // strings.
        return p_year
                + getString(R.string.year)
                + p_month
                + getString(R.string.month);
    }

    /**
     * 显示列表并隐藏无数据界面
     */
    public void reSetVisibility() {
        listLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void addViewIntoContent() {
        // Order matters. The layout must be added before initViews looks up its views, and the
        // month setup writes into those views. setInitDataView runs last so a subclass finds the
        // views and the month ready.
        addView(R.layout.activity_club_account_list);

        initViews(); // 初始化控件

        initCurrentMonth(); // 初始化顶部状态栏

        listView.setBackgroundResource(R.color.common_bg);

        reSetVisibility();// 显示列表
        setInitDataView();
    }

    /**
     * 获取查询时月份的字符串
     */
    public String getParamSearchValue() {
        String status = "";
        // Pads the month to two digits and always uses day 01: month 3 gives the year followed by
        // -03-01, and month 11 gives the year followed by -11-01.
        if (month < 10) {
            status = year + "-0" + month + "-01";
        } else {
            status = year + "-" + month + "-01";
        }
        return status;
    }

    /**
     * 该接口设置占位值TextView
     *
     * @param key   显示的字段
     * @param value 显示的值
     */
    public void setTopKeyValue(@StringRes int key, CharSequence value) {
        topDataKey.setText(key);
        topDataValue.setText(value);
    }

    /**
     * 该接口设置占位值TextView,并显示上面的提示信息
     */
    public void setTopKeyValue(@StringRes int key, String value, String tip_key, String tip_value) {
        topDataKey.setText(key);
        topDataValue.setText(value);
        // Only this overload shows the tip row, and this class never hides it again.
        findViewById(R.id.account_common_top_data_value_tip_layout).setVisibility(View.VISIBLE);
        tipKeyView.setText(tip_key);
        tipValueView.setText(tip_value);
    }

    /**
     * 两个TextView左右布局
     */
    public void setTopRightKeyValue(@StringRes int key, String value) {
        rightKeyView.setText(key);
        rightValueView.setText(value);
    }

    /**
     * 设置第2条TextView的数据
     *
     * @param value 显示的值
     */
    public void setTopTwoKeyValue(String value) {
        topTwoDataValue.setText(value);
    }

    /**
     * 设置两个TextView直接的图片资源
     */
    public void setTopRightImage(@DrawableRes int drawable) {
        // Setting an image also makes the flag visible; setTopRightImageVisible can hide it again.
        flagImage.setImageResource(drawable);
        flagImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左右标识图片是否可见
     */
    public void setTopRightImageVisible(int p_visibility) {
        flagImage.setVisibility(p_visibility);
    }

    /**
     * 设置筛选按钮点击事件(显示筛选按钮)
     */
    public void setFilterListener(FilterClickListener p_Listener) {
        // Giving a listener also shows the button; a later call replaces the listener that the
        // click forwards to.
        filterListener = p_Listener;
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

    /**
     * 设置头部筛选按钮是否可见
     */
    public void setFilterVisible(int visibility) {
        filterButton.setVisibility(visibility);
    }


    /**
     * 设置Img图片显示以及点击监听
     */
    public void setImgHelpListener(View.OnClickListener p_listener) {
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setOnClickListener(p_listener);
    }

    /**
     * 设置条件变化的监听(主要用于查询列表)
     */
    public void setConditonChangeListener(ConditionChangeListener p_listener) {
        conditionChangeListener = p_listener;
    }

    /**
     * 设置初始年份和月份
     */
    public void setYearMonth(int p_year, int p_month) {
        // Also resets the anchor, so limits count from this month afterwards. Button states are
        // recomputed only by setNextPreviousState, which runs on the next click.
        year = p_year;
        month = p_month;

        startYear = year;
        startMonth = month;

        String status = formatYearMonth(year, month);// 获取日期

        conditionText.setText(status);
    }

    /**
     * 最多可向前(向未来方向)多少个月
     */
    public void setMaxNextMonths(int p_count) {
        // Takes effect the next time setNextPreviousState runs.
        maxNextMonths = p_count;
    }

    /**
     * 最多可向后(向过去方向)多少个月
     */
    public void setMaxPreviousMonths(int p_count) {
        maxPreviousMonths = p_count;
    }

    /**
     * 显示无数据界面,并隐藏列表
     *
     * @param p_view 无数据界面
     */
    public void showNoDataView(View p_view) {
        listLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        // Earlier no-data views are removed so only the latest one shows. A month change calls
        // reSetVisibility, which shows the list again.
        noDataLayout.removeAllViews();
        noDataLayout.addView(p_view);
    }
}
