/*
 * Drives the second step of an advert form, in which the user picks one throw type (100 silver, 1
 * normal or 2 direct), fills in that type's fields and hands the result back to the host
 * AdvertAddActivity. Shared state comes from casts of mActivity: the current throw type and add
 * type, the remaining count, the minimum throws, the minute and time-range option lists, and the
 * throw status. Values picked in other screens or pickers are kept in view tags (product and shop
 * lists, MinuteRangeBean, TimeRangeBean), and getData reads them back. getData rebuilds the info
 * beans, validates them unless checkLevel is 0, and sets the completion flags. setThrowBean loads
 * saved data; once initData has run, restoreAll pushes that data into the widgets, applies the
 * add-type rules, locks fields for add type 6 and requests the live value snapshot.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.publish.advertmgr.DirectThrowInfoBean;
import com.mz.merchant.publish.advertmgr.DirectThrowTargetBean;
import com.mz.merchant.publish.advertmgr.MinuteRangeBean;
import com.mz.merchant.publish.advertmgr.NormalThrowInfoBean;
import com.mz.merchant.publish.advertmgr.SilverThrowInfoBean;
import com.mz.merchant.publish.advertmgr.SnapBean;
import com.mz.merchant.publish.advertmgr.ThrowBean;
import com.mz.merchant.publish.advertmgr.ThrowRegionBean;
import com.mz.merchant.publish.advertmgr.ThrowTargetBean;
import com.mz.merchant.publish.advertmgr.TimeRangeBean;
import com.mz.merchant.publish.quota.AdvertProductActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.MaxMinSeekBar;
import com.mz.platform.widget.MzSeekBar;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AdvertStepTwoFragment extends BaseFragment {

    /**
     * Flag key passed to TipGuide together with the throw-type hint shown by showGuide.
     */
    public static final String ADVERT_TIP_FLAG = "advert_tip_flag";

    /**
     * Labels are loaded once, when the class is initialised; switchThrowType uses index 0 for
     * silver (100), 1 for normal (1) and 2 for direct (2), and the type picker offers only the
     * first two.
     */
    private static final String[] throwOptions = ResourceUtil
            .getStringArray(R.array.advert_step_two_throw);

    @ViewInject(R.id.ll_step_two_throw)
    private LinearLayout mLlThrow;
    @ViewInject(R.id.tv_step_two_throw)
    private TextView mTvThrow;
    @ViewInject(R.id.ll_root_step_two_silver)
    private LinearLayout mLlSilverRoot;
    @ViewInject(R.id.ll_root_step_two_normal)
    private LinearLayout mLlNormalRoot;
    @ViewInject(R.id.ll_root__step_two_direct)
    private LinearLayout mLlDirectRoot;
    /**
     * Despite its id, this block is shown only for throw type 100, together with the silver root
     * and the value container.
     */
    @ViewInject(R.id.ll_root_step_two_recommend)
    private LinearLayout mLlNormalSilverProduct;
    @ViewInject(R.id.tv_step_two_recommend_product)
    private TextView mTvNormalSilverProduct;
    @ViewInject(R.id.tv_step_two_recommend_shop_target)
    private TextView mTvNormalSilverShop;

    // 普通投放
    @ViewInject(R.id.tv_step_two_normal_target)
    private TextView mTvNormalTarget;
    @ViewInject(R.id.ll_step_two_normal_product)
    private LinearLayout mLlNormalProduct;
    @ViewInject(R.id.tv_step_two_normal_product)
    private TextView mTvNormalProduct;
    @ViewInject(R.id.etd_step_two_normal_person_count)
    private EditTextDel mEtdNormalPersonCount;
    @ViewInject(R.id.tv_step_two_normal_start_time)
    private TextView mTvNormalStartTime;
    @ViewInject(R.id.tv_step_two_normal_validity)
    private TextView mTvNormalValidity;
    @ViewInject(R.id.rl_step_two_normal_start_time)
    private RelativeLayout mRlNormalStartTime;
    @ViewInject(R.id.rl_step_two_normal_validity)
    private RelativeLayout mRlNormalValidity;
    /**
     * Shows the host's remaining count; it is refreshed when a REQUEST_CODE_FOR_GET_MERCHANT
     * result arrives.
     */
    @ViewInject(R.id.etd_step_two_normal_surplus_count)
    private TextView mTvNormalSurplusCount;

    // 定向投放
    @ViewInject(R.id.tv_step_two_direct_user)
    private TextView mTvDirectUser;
    @ViewInject(R.id.ll_step_two_direct_product)
    private LinearLayout mLlDirectProduct;
    @ViewInject(R.id.tv_step_two_direct_product)
    private TextView mTvDirectProduct;
    @ViewInject(R.id.tv_step_two_direct_range)
    private TextView mTvDirectRange;
    @ViewInject(R.id.tv_step_two_direct_range_desc)
    private TextView mTvDirectRangeDesc;
    @ViewInject(R.id.tv_step_two_direct_scale)
    private TextView mTvDirectScale;
    @ViewInject(R.id.rl_step_two_direct_start_time)
    private RelativeLayout mRlDirectStartTime;
    @ViewInject(R.id.rl_step_two_direct_validity)
    private RelativeLayout mRlDirectValidity;
    @ViewInject(R.id.rl_step_two_direct_vip)
    private RelativeLayout mRlDirectVip;

    @ViewInject(R.id.ll_step_two_direct_person_count)
    private LinearLayout mLlDirectPersonCount;
    @ViewInject(R.id.ll_step_two_direct_range_count)
    private LinearLayout mLlDirectRangeCount;
    /**
     * Two-handle bar over offsets 1..9900: the lower handle is read through offsetToPercent
     * (1..99) and the upper one through offsetToCount (100..1000).
     */
    @ViewInject(R.id.mmsb_step_two_direct_range_count)
    private MaxMinSeekBar mMmsbDirectRangeCount;

    @ViewInject(R.id.etd_step_two_direct_count)
    private EditTextDel mEtDirectCount;
    @ViewInject(R.id.etd_step_two_direct_person_count)
    private EditTextDel mEtDirectPersonCount;
    @ViewInject(R.id.tv_step_two_direct_start_time)
    private TextView mTvDirectStartTime;
    @ViewInject(R.id.tv_step_two_direct_validity)
    private TextView mTvDirectValidity;
    /**
     * Shows the cost of the direct throw count at 0.3 per throw and is updated by the count
     * watcher set up in initData.
     */
    @ViewInject(R.id.tv_step_two_direct_money)
    private TextView mTvDirectMoney;
    /**
     * Stored as OnlySendVip; the whole VIP row toggles it in onClick.
     */
    @ViewInject(R.id.cb_step_two_direct_vip)
    private CheckBox mCbDirectVip;

    // 赠币投放
    @ViewInject(R.id.tv_step_two_silver_target)
    private TextView mTvSilverTarget;
    @ViewInject(R.id.ll_step_two_silver_money)
    private LinearLayout mLlSilverMoney;
    @ViewInject(R.id.tv_step_two_silver_gold_num)
    private TextView mTvSilverGoldNum;
    /**
     * Total silver number, read as SingleNumber; the per-day input below is read as DailyNumber.
     */
    @ViewInject(R.id.etd_step_two_silver_sum_num)
    private EditTextDel mEtdSilverSumNum;
    @ViewInject(R.id.etd_step_two_silver_one_num)
    private EditTextDel mEtdSilverOneNum;
    @ViewInject(R.id.tv_step_two_silver_start_time)
    private TextView mTvSilverStartTime;
    @ViewInject(R.id.tv_step_two_silver_end_time)
    private TextView mTvSilverEndTime;
    @ViewInject(R.id.tv_step_two_silver_sum_num)
    private TextView mTvSilverSumNum;

    @ViewInject(R.id.live_value_tip)
    private TextView mLiveValueTip;
    @ViewInject(R.id.active_value)
    private TextView mActiveValue;
    @ViewInject(R.id.active_help)
    private ImageView mImgHelp;
    /**
     * Holds the value seek bar; showLiveValue shows it only when the live value is above 5000.
     */
    @ViewInject(R.id.value_seek_container)
    private LinearLayout mValueSeekContainer;
    @ViewInject(R.id.value_line)
    private ImageView mValueLine;
    /**
     * Shown in place of the seek bar when the live value is 5000 or less.
     */
    @ViewInject(R.id.lack_container)
    private LinearLayout mLackContainer;
    /**
     * Shows the value last passed to showLiveValue, or the saved PlayTimes when a silver advert is
     * viewed under add type 6.
     */
    @ViewInject(R.id.live_value)
    private TextView mLiveValue;
    /**
     * Lets the user choose part of the live value; the offset is rounded down to whole thousands
     * both when shown and when read.
     */
    @ViewInject(R.id.seek_value)
    private MzSeekBar mSeekValueBar;
    /**
     * Visible only for throw type 100, as switchThrowType sets it.
     */
    @ViewInject(R.id.ll_root_step_two_value)
    private LinearLayout mValueContainer;

    // throwMode = 1 按人数投放 , throwMode = 2 按范围投放
    private int throwMode = 1;
    // 业务数据
    private ThrowBean throwBean;
    /**
     * The per-type info beans are set from the ThrowBean in setThrowBean and replaced by empty
     * beans at the start of every initialized getData call, so after the first getData they hold
     * only what the widgets held at that time.
     */
    private SilverThrowInfoBean silverInfo;

    /**
     * Targets returned by AdvertSetTargetActivity for the silver and normal types; null means not
     * set, and copyFieldsBetweenTypes may make both fields refer to one object.
     */
    private ThrowTargetBean silverTarget;
    private NormalThrowInfoBean normalInfo;

    private ThrowTargetBean normalTarget;
    private DirectThrowInfoBean directInfo;
    /**
     * Direct-throw user filter returned by AdvertSetUserActivity under key user_data; null means
     * not set.
     */
    private DirectThrowTargetBean directTarget;
    /**
     * Last value passed to showLiveValue; fillSilverInfo reads the seek bar only when this is
     * above 5000.
     */
    private long playValue = 0;

    /**
     * Set once initData has run. Before that, getData reports step two complete without reading
     * any widget, and setThrowBean only stores the data.
     */
    private boolean initialized;

    /**
     * Request code whose result carries REMAIN_COUNT; onActivityResult uses it to refresh the
     * host's remaining count and its label.
     */
    private static final int REQUEST_CODE_FOR_GET_MERCHANT = 2001;
    /**
     * Created on the first delayed scroll callback in showGuide and reused after that.
     */
    private TipGuide tipGuide;

    @Override
    public View getContainerView() {
        // Inflated without a parent; the annotated fields are bound only by the inject call, so no
        // widget may be touched before this returns.
        View view = View.inflate(mActivity, R.layout.fragment_advert_step_two, null);
        ViewUtils.inject(AdvertStepTwoFragment.this, view);
        return view;
    }

    @Override
    public void initData() {
        // Set before the widgets are filled; from here on, setThrowBean restores at once and
        // getData reads the widgets.
        initialized = true;
        // The remaining count comes from the host, which must be an AdvertAddActivity, as every
        // cast in this class requires.
        mTvNormalSurplusCount
                .setText(ResourceUtil.getString(
                        R.string.advert_step_two_normal_surplus_count,
                        ((AdvertAddActivity) mActivity).getRemainCount()));
        // The cost starts at zero until the direct count watcher reports a value.
        mTvDirectMoney.setText(ResourceUtil
                .getString(R.string.advert_step_two_direct_unit1) + "0.00");
        // 普通投放人数
        mEtdNormalPersonCount.setHint(ResourceUtil.getString(
                R.string.advert_step_two_normal_person_count_limit,
                ((AdvertAddActivity) mActivity).getNormalMinThrow()));
        // The watcher caps input at 1..999999999; the real minimums (the normal and direct minimum
        // throws) are enforced only in getData.
        mEtdNormalPersonCount.addTextChangedListener(new LimitTextWatcher(1,
                999999999, mEtdNormalPersonCount));
        // 定向投放人数
        mEtDirectPersonCount.setHint(ResourceUtil.getString(
                R.string.advert_step_two_direct_person_count_limit,
                ((AdvertAddActivity) mActivity).getDirectMinThrow() / 2));
        // The person hint uses half the direct minimum, matching the 2:1 throw-to-person ratio
        // that fillDirectInfo checks; with a minimum of 100 the hint shows 50.
        mEtDirectPersonCount.addTextChangedListener(new LimitTextWatcher(1,
                999999999, mEtDirectPersonCount));
        // 定向投放投放次数
        mTvDirectScale.setText(ResourceUtil.getString(
                R.string.advert_step_two_direct_scale, 2, 1));
        // The direct count hint shows the full direct minimum.
        mEtDirectCount.setHint(ResourceUtil.getString(
                R.string.advert_step_two_direct_count_limit,
                ((AdvertAddActivity) mActivity).getDirectMinThrow()));
        // The callback prices the reported value at 0.3 each: 1000 shows 300.00, and a negative
        // value resets the label to 0.00.
        mEtDirectCount.addTextChangedListener(new LimitTextWatcher(1,
                999999999, mEtDirectCount, new LimitTextWatcher.OnRangeChangedListener() {
                    public void onValueCorrected(int max, int type) {
                        if (max >= 0) {
                            mTvDirectMoney
                                    .setText(ResourceUtil
                                            .getString(R.string.advert_step_two_direct_unit1)
                                            + PriceFormatter.format(max * 0.3, 2,
                                            false));
                        } else {
                            mTvDirectMoney
                                    .setText(ResourceUtil
                                            .getString(R.string.advert_step_two_direct_unit1)
                                            + "0.00");
                        }
                    }
                }));
        // 赠币投放
        mEtdSilverSumNum.setHint(ResourceUtil.getString(
                R.string.advert_step_two_silver_num_hint, 500));
        // The silver total is capped at 500; the callback toasts only for type 2, formatting the
        // message with the same 500 cap.
        mEtdSilverSumNum.addTextChangedListener(new LimitTextWatcher(1, 500,
                mEtdSilverSumNum, new LimitTextWatcher.OnRangeChangedListener() {
            @Override
            public void onValueCorrected(int max, int type) {
                if (type == 2) {
                    showToast(ResourceUtil.getString(
                            R.string.advert_step_two_silver_sum_num_error, 500));
                }
            }
        }));
        mEtdSilverOneNum.setHint(ResourceUtil.getString(
                R.string.advert_step_two_silver_num_hint, 10));
        // The silver per-day number is capped at 10 in the same way and toasts only for type 2.
        mEtdSilverOneNum.addTextChangedListener(new LimitTextWatcher(1, 10,
                mEtdSilverOneNum, new LimitTextWatcher.OnRangeChangedListener() {
            @Override
            public void onValueCorrected(int max, int type) {
                if (type == 2) {
                    showToast(ResourceUtil.getString(
                            R.string.advert_step_two_silver_one_num_error,
                            10));
                }
            }
        }));
        // The range bar is configured before restoreAll may move its handles. The throw type is
        // chosen before restoring, so visibility and copyFieldsBetweenTypes use the host's type.
        // loadShops runs last, and setShopInfo fills a shop only when none is shown, so a restored
        // shop is kept.
        initMaxMinSeekBar();
        refreshThrowType();
        restoreAll();
        loadShops();
    }

    /**
     * Sets the lower handle to offset 1 and the upper one to 4951, the first offset of each half.
     * Each label converts its handle through its own half's mapping, so the labels start at 1 and
     * 100.
     */
    private void initMaxMinSeekBar() {
        mMmsbDirectRangeCount.setMinOffset(1);
        mMmsbDirectRangeCount.setMaxOffset(4951);
        int min = 1;
        int max = 9900;
        mMmsbDirectRangeCount.setMin(min);
        mMmsbDirectRangeCount.setMax(max);
        mMmsbDirectRangeCount.setLimitValue(4951);
        mMmsbDirectRangeCount
                .setListner(new MaxMinSeekBar.OnRangeChangeListener() {
                    // Handle moves are not tracked here; fillDirectInfo reads both offsets
                    // straight from the bar.
                    @Override
                    public void onMinChanged(int mMinOffset) {
                    }

                    @Override
                    public void onMaxChanged(int mMaxOffset) {
                    }

                    @Override
                    public String getMinText(int minOffset) {
                        return offsetToPercent(minOffset)
                                + ResourceUtil
                                .getString(R.string.advert_step_two_direct_unit2);
                    }

                    @Override
                    public String getMaxText(int maxOffset) {
                        return offsetToCount(maxOffset)
                                + ResourceUtil
                                .getString(R.string.advert_step_two_direct_unit2);
                    }
                });
    }

    /**
     * 下半段偏移量对应 1 到 99
     */
    private int offsetToPercent(int offset) {
        // Integer math over the lower half 1..4950: offset 2475 gives 2475*99/4950 = 49, and any
        // offset below 50 gives 0, which is raised to 1.
        int result = offset * 99 / (9900 / 2);
        return result >= 1 ? result : 1;
    }

    private int percentToOffset(int percent) {
        // Inverse of offsetToPercent: percent*4950/99 equals percent*50, so 99 maps to 4950, 49 to
        // 2450 (which reads back as 49), and 0 is raised to offset 1.
        int result = percent * (9900 / 2) / 99;
        return result >= 1 ? result : 1;
    }

    /**
     * 上半段偏移量对应 100 到 1000
     */
    private int offsetToCount(int offset) {
        // Maps the upper half onto 100..1000: offset 4951 gives 1*901/4950 + 100 = 100, and 9900
        // gives 901 + 100 = 1001, which the cap lowers to 1000.
        int result = ((offset - (9900 / 2)) * 901 / (9900 / 2)) + 100;
        return result <= 1000 ? result : 1000;
    }

    private int countToOffset(int count) {
        // Inverse of offsetToCount, shifted by one so that count 100 lands on 4951. Count 1000
        // gives 900*4950/901 + 4951 = 9895, which offsetToCount maps back to 1000.
        int result = (count - 100) * (9900 / 2) / 901 + (9900 / 2) + 1;
        return result <= 9900 ? result : 9900;
    }

    /**
     * Fills inputBean, or a new bean, from the widgets of the active throw type. Only the fill
     * method matching the host's throw type reads anything; the other two just mark themselves
     * complete. Each fill stops at its first failing check and shows a toast or dialog, so
     * isStepTwoComplete is true only when the active type passed every check. isStepTwoAllNull
     * stays true only if no field held a value.
     */
    public ThrowBean getData(ThrowBean inputBean, final int checkLevel) {
        if (inputBean == null) {
            inputBean = new ThrowBean();
        }
        // Both flags are reset on every call, so a bean reused from an earlier call cannot carry a
        // stale result.
        inputBean.isStepTwoComplete = false;
        inputBean.isStepTwoAllNull = true;
        // Before initData there are no widget values to read, so the step is reported complete and
        // only the flags change.
        if (!initialized) {
            inputBean.isStepTwoComplete = true;
            return inputBean;
        }
        // Fresh beans on each call, so any field not set below keeps its default instead of a
        // value from setThrowBean or a previous call.
        silverInfo = new SilverThrowInfoBean();
        normalInfo = new NormalThrowInfoBean();
        directInfo = new DirectThrowInfoBean();
        inputBean = fillSilverInfo(inputBean, checkLevel);
        inputBean = fillNormalInfo(inputBean, checkLevel);
        inputBean = fillDirectInfo(inputBean, checkLevel);

        // Read after filling; this is the same host value the three fill methods tested.
        inputBean.ThrowType = ((AdvertAddActivity) mActivity).getThrowType();

        // Each per-type flag is set to true only at the end of its fill method, so any early
        // return in the active type leaves the whole step incomplete.
        if (inputBean.isStepTwoSilverComplete
                && inputBean.isStepTwoNormalComplete
                && inputBean.isStepTwoDirectComplete) {
            inputBean.isStepTwoComplete = true;
        }
        return inputBean;
    }

    /**
     * One handler for every clickable row. Product, target, user and shop pickers are started
     * through the host with the request codes that onActivityResult handles (301 to 303 and 641 to
     * 645).
     */
    @OnClick({
            R.id.tv_step_one,
            R.id.ll_step_two_throw,
            R.id.tv_protocol,
            // 定向投放
            R.id.ll_step_two_direct_product,
            R.id.ll_step_two_direct_user,
            R.id.tv_step_two_direct_range,
            R.id.rl_step_two_direct_start_time,
            R.id.rl_step_two_direct_validity,
            R.id.rl_step_two_direct_vip,
            // 普通投放
            R.id.ll_step_two_normal_product,
            R.id.ll_step_two_normal_target,
            R.id.rl_step_two_normal_start_time,
            R.id.rl_step_two_normal_validity,
            // 赠币投放
            R.id.tv_step_two_recommend_product,
            R.id.tv_step_two_recommend_shop_target,// 店铺
            R.id.tv_step_two_silver_start_time,
            R.id.tv_step_two_silver_end_time,
            R.id.rl_step_two_silver_target,
            // 使用赠币活动
            R.id.active_help, R.id.active_value})
    public void onClick(View view) {
        switch (view.getId()) {
            // The step-one view does not navigate here; it delegates to the host's handleSubmit.
            case R.id.tv_step_one:
                ((AdvertAddActivity) mActivity).handleSubmit();
                break;
            case R.id.ll_step_two_throw:
                showThrowTypeDialog();
                break;
            case R.id.tv_protocol:
                // Opens the protocol page in the shared web view by its WebUrls key.
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra(
                        WebViewActivity.WEB_TYPE_KEY, WebUrls.ADVERT_PROTOCOL));
                break;
            // 普通投放
            case R.id.ll_step_two_normal_product:
                // Normal and direct product pickers use select type 2 with request codes 642 and
                // 643; the silver picker below uses type 1 and 641.
                startProductSelect(mTvNormalProduct, 642, 2);
                break;
            case R.id.rl_step_two_normal_start_time:
                showMinuteRangePicker(mTvNormalStartTime);
                break;
            case R.id.rl_step_two_normal_validity:
                showTimeRangePicker(mTvNormalValidity);
                break;
            case R.id.ll_step_two_normal_target:
                // The current target is passed in so the target screen opens with the earlier
                // choice.
                Intent normalIntent = new Intent(mActivity,
                        AdvertSetTargetActivity.class).putExtra("target",
                        normalTarget);
                // Add type 6 opens every picker with just_look set; the same rule is repeated for
                // the direct user, the silver target, products and shops.
                if (((AdvertAddActivity) mActivity).getAddType() == 6) {
                    normalIntent.putExtra("just_look", true);
                }
                ((AdvertAddActivity) mActivity).startActivityForResult(normalIntent,
                        302, 1);
                break;
            // 定向投放
            case R.id.ll_step_two_direct_product:
                startProductSelect(mTvDirectProduct, 643, 2);
                break;
            case R.id.tv_step_two_direct_range:
                toggleDirectRange();
                break;
            case R.id.rl_step_two_direct_start_time:
                showMinuteRangePicker(mTvDirectStartTime);
                break;
            case R.id.rl_step_two_direct_validity:
                showTimeRangePicker(mTvDirectValidity);
                break;
            case R.id.rl_step_two_direct_vip:
                // The whole VIP row toggles the checkbox, not only the box itself.
                mCbDirectVip.setChecked(!mCbDirectVip.isChecked());
                break;
            // The direct filter travels under key user_data and comes back under the same key as a
            // DirectThrowTargetBean.
            case R.id.ll_step_two_direct_user:
                Intent directIntent = new Intent(mActivity,
                        AdvertSetUserActivity.class).putExtra("user_data",
                        directTarget);
                if (((AdvertAddActivity) mActivity).getAddType() == 6) {
                    directIntent.putExtra("just_look", true);
                }
                ((AdvertAddActivity) mActivity).startActivityForResult(directIntent,
                        303, 1);
                break;
            // 赠币投放
            case R.id.tv_step_two_recommend_product:
                startProductSelect(mTvNormalSilverProduct, 641, 1);
                break;
            case R.id.tv_step_two_recommend_shop_target:
                startMerchantSelect(mTvNormalSilverShop, 644);
                break;
            case R.id.tv_step_two_silver_start_time:
                showDatePicker(true);
                break;
            case R.id.tv_step_two_silver_end_time:
                showDatePicker(false);
                break;
            case R.id.rl_step_two_silver_target:
                Intent intent = new Intent(mActivity, AdvertSetTargetActivity.class)
                        .putExtra("target", silverTarget);
                if (((AdvertAddActivity) mActivity).getAddType() == 6) {
                    intent.putExtra("just_look", true);
                }

                ((AdvertAddActivity) mActivity).startActivityForResult(intent,
                        301, 1);
                break;
            case R.id.active_help:
                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra(
                        WebViewActivity.WEB_TYPE_KEY, WebUrls.ACTIVE_HELP));
                break;
            // Any OK result for request 645 triggers requestSnap again, so the live value is
            // refreshed.
            case R.id.active_value:
                ((AdvertAddActivity) mActivity).startActivityForResult(new Intent(
                                mActivity, AdvertProductActivity.class),
                        645, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // For add type 5 on a silver advert, unless the host allows changing the throw, the type
        // row loses its arrow drawable and stops taking clicks.
        if (((AdvertAddActivity) mActivity).getAddType() == 5
                && ((AdvertAddActivity) mActivity).getThrowType() == 100) {
            if (!((AdvertAddActivity) mActivity).isChangeForThrow()) {
                mTvThrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mLlThrow.setEnabled(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results (-1) with data are handled, so the inner resultCode switches only ever
        // see -1; a cancelled picker leaves the current values untouched.
        if (resultCode == -1 && data != null) {
            switch (requestCode) {
                // Request 100 sets the host's throw status to 1, the state in which handleOpenType
                // lets VIP membership decide.
                case 100:
                    switch (resultCode) {
                        case -1:
                            ((AdvertAddActivity) mActivity).setThrowStatus(1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 301:
                    // A null target in the result clears the selection and shows not set.
                    silverTarget = (ThrowTargetBean) data
                            .getSerializableExtra("target");
                    if (silverTarget != null) {
                        mTvSilverTarget
                                .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                    } else {
                        mTvSilverTarget
                                .setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                    }

                    break;
                case 302:
                    normalTarget = (ThrowTargetBean) data
                            .getSerializableExtra("target");
                    if (normalTarget != null) {
                        mTvNormalTarget
                                .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                    } else {
                        mTvNormalTarget
                                .setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                    }
                    break;
                case 303:
                    directTarget = (DirectThrowTargetBean) data
                            .getSerializableExtra("user_data");
                    if (directTarget != null) {
                        mTvDirectUser
                                .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                    } else {
                        mTvDirectUser
                                .setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                    }
                    break;
                // Silver products have their own handler; both product handlers put the list into
                // the view tag that the fill methods read.
                case 641:
                    // 赠币投放- 套装
                    handleNormalProductResult(requestCode, resultCode, data);
                    break;
                case 642:
                case 643:
                    // 普通投放或定向投放
                    handleProductResult(requestCode, resultCode, data);
                    break;
                case 644:
                    handleShopResult(requestCode, resultCode, data);
                    break;
                case 645:
                    requestSnap();
                    break;
                case REQUEST_CODE_FOR_GET_MERCHANT:
                    // The count defaults to 0 if the extra is missing, and it is stored in the
                    // host so that checkRemainCount sees it.
                    int remainCount = data.getIntExtra("REMAIN_COUNT", 0);
                    ((AdvertAddActivity) mActivity).setRemainCount(remainCount);
                    mTvNormalSurplusCount
                            .setText(ResourceUtil.getString(
                                    R.string.advert_step_two_normal_surplus_count,
                                    remainCount));
                    break;
                default:
                    break;
            }
        }
        // The base class is called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the silver product list in the view tag; an empty or missing list clears the tag, so
     * fillSilverInfo leaves ProductList unset.
     */
    private void handleNormalProductResult(int requestCode, int resultCode,
                                           Intent data) {
        switch (resultCode) {
            case -1:
                ArrayList arrayList = (ArrayList) data
                        .getSerializableExtra("selected_products");
                if (arrayList != null && !arrayList.isEmpty()) {
                    mTvNormalSilverProduct.setTag(arrayList);
                    mTvNormalSilverProduct
                            .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                } else {
                    mTvNormalSilverProduct.setTag(null);
                    mTvNormalSilverProduct
                            .setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                }
                break;

            default:
                break;
        }

    }

    /**
     * Works like handleNormalProductResult but routes the list to the normal (642) or direct (643)
     * product view by request code; any other code changes nothing.
     */
    private void handleProductResult(int requestCode, int resultCode,
                                     Intent data) {
        switch (resultCode) {
            case -1:
                ArrayList arrayList = (ArrayList) data
                        .getSerializableExtra("selected_products");
                if (arrayList != null && !arrayList.isEmpty()) {
                    switch (requestCode) {
                        case 642:
                            mTvNormalProduct.setTag(arrayList);
                            mTvNormalProduct
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                            break;
                        case 643:
                            mTvDirectProduct.setTag(arrayList);
                            mTvDirectProduct
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_set));

                            break;
                        default:
                            break;
                    }
                } else {
                    switch (requestCode) {
                        case 642:
                            mTvNormalProduct.setTag(null);
                            mTvNormalProduct
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                            break;
                        case 643:
                            mTvDirectProduct.setTag(null);
                            mTvDirectProduct
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_not_set));

                            break;
                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only the first selected shop is shown, and fillSilverInfo later sends only that one as
     * ShopInfo; the whole list stays in the tag so the picker can reopen with it.
     */
    private void handleShopResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case -1:
                ArrayList<ShopInfoBean> shopInfos = (ArrayList<ShopInfoBean>) data.getSerializableExtra("selected_merchants");
                if (shopInfos != null && shopInfos.size() > 0) {
                    mTvNormalSilverShop.setTag(shopInfos);
                    mTvNormalSilverShop.setText(shopInfos.get(0).ShopName);
                } else {
                    mTvNormalSilverShop.setTag(null);
                    mTvNormalSilverShop.setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                }
                break;
            default:
                break;
        }
    }

    /**
     * checkLevel 0 turns off every validation: values are still copied into the beans, but there
     * is no toast, dialog or early return.
     */
    private boolean isValidationSkipped(int checkLevel) {
        return checkLevel == 0;
    }

    /**
     * Chooses the visible throw type from the host's current type. Type 2, or type 1 with only a
     * direct info present, switches to direct when handleOpenType allows it; otherwise it falls
     * back to normal, and handleOpenType may show its dialog. Type 100 and any unknown type show
     * silver.
     */
    private void refreshThrowType() {
        switch (((AdvertAddActivity) mActivity).getThrowType()) {
            case 1:
                // Only a saved direct info without a normal info leads a type-1 host to try the
                // direct type.
                if (normalInfo == null && directInfo != null) {
                    if (handleOpenType()) {
                        switchThrowType(2);
                    } else {
                        switchThrowType(1);
                    }

                } else {
                    switchThrowType(1);
                }
                break;
            case 2:
                if (handleOpenType()) {
                    switchThrowType(2);
                } else {
                    switchThrowType(1);
                }
                break;
            case 100:
                switchThrowType(100);
                break;
            default:
                switchThrowType(100);
                break;
        }
    }

    /**
     * Copies fields from the old type first, because copyFieldsBetweenTypes reads the host's type
     * before setThrowType changes it. Every section is then hidden and only the new type's
     * sections are shown, labelled from throwOptions. An unknown type leaves all sections hidden
     * but is still stored in the host.
     */
    private void switchThrowType(int throwType) {
        copyFieldsBetweenTypes(throwType);
        ((AdvertAddActivity) mActivity).setThrowType(throwType);
        mLlSilverRoot.setVisibility(View.GONE);
        mLlNormalRoot.setVisibility(View.GONE);
        mLlDirectRoot.setVisibility(View.GONE);
        mValueContainer.setVisibility(View.GONE);
        mLlNormalSilverProduct.setVisibility(View.GONE);
        switch (throwType) {
            case 1:
                mLlNormalRoot.setVisibility(View.VISIBLE);
                mTvThrow.setText(throwOptions[1]);
                break;
            case 2:
                mLlDirectRoot.setVisibility(View.VISIBLE);
                mTvThrow.setText(throwOptions[2]);
                break;
            case 100:
                mLlSilverRoot.setVisibility(View.VISIBLE);
                mValueContainer.setVisibility(View.VISIBLE);
                mLlNormalSilverProduct.setVisibility(View.VISIBLE);
                mTvThrow.setText(throwOptions[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Flips throwMode between 1 (person count input) and 2 (range bar), swapping the texts and
     * which input row is visible; any other mode value is left as it is.
     */
    private void toggleDirectRange() {
        switch (throwMode) {
            case 1:
                throwMode = 2;
                mTvDirectRangeDesc
                        .setText(R.string.advert_step_two_direct_range2);
                mTvDirectRange
                        .setText(R.string.advert_step_two_direct_range_person);
                mLlDirectPersonCount.setVisibility(View.GONE);
                mLlDirectRangeCount.setVisibility(View.VISIBLE);
                break;
            case 2:
                throwMode = 1;
                mTvDirectRangeDesc
                        .setText(R.string.advert_step_two_direct_range1);
                mTvDirectRange
                        .setText(R.string.advert_step_two_direct_range_count);
                mLlDirectPersonCount.setVisibility(View.VISIBLE);
                mLlDirectRangeCount.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when any non-null region has RegionType 0, and shows not set so the caller can
     * drop the target. A null target shows not set and returns false; a target with no regions
     * leaves the text as it was and returns false.
     */
    private boolean refreshTargetText(ThrowTargetBean tb, TextView textView) {
        boolean lack = false;
        if (tb != null) {
            List<ThrowRegionBean> list = tb.ThrowRegion;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ThrowRegionBean bean = list.get(i);
                    if (bean == null) {
                        continue;
                    }
                    if (bean.RegionType == 0) {
                        lack = true;
                        break;
                    }
                }
                if (lack) {
                    textView.setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
                } else {
                    textView.setText(ResourceUtil.getString(R.string.advert_step_two_set));
                }
            }
        } else {
            textView.setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
        }
        return lack;
    }

    /**
     * Clears saved data by the host's add type. Type 1 drops the saved product list, types 2 and 3
     * drop all three info beans so nothing is restored, and type 5 drops the product list and
     * every start and end time. Other add types keep everything.
     */
    private void resetByAddType() {
        switch (((AdvertAddActivity) mActivity).getAddType()) {
            case 1:
                if (throwBean != null && throwBean.ProductInfo != null) {
                    throwBean.ProductInfo.ProductList = null;
                }
                break;
            case 2:
            case 3:
                silverInfo = null;
                normalInfo = null;
                directInfo = null;
                break;
            case 5:
                if (throwBean != null && throwBean.ProductInfo != null) {
                    throwBean.ProductInfo.ProductList = null;
                }
                if (silverInfo != null) {
                    silverInfo.StartTime = null;
                    silverInfo.EndTime = null;
                }
                if (normalInfo != null) {
                    normalInfo.StartTime = null;
                    normalInfo.EndTime = null;
                }
                if (directInfo != null) {
                    directInfo.StartTime = null;
                    directInfo.EndTime = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores only the info beans still present after resetByAddType.
     */
    private void restoreAll() {
        // Must come before the restores, since it decides which saved values survive.
        resetByAddType();
        if (silverInfo != null) {
            restoreSilverFields();
        }
        if (normalInfo != null) {
            restoreNormalFields();
        }
        if (directInfo != null) {
            restoreDirectFields();
        }
        // The add-type-6 locking in showGuide compares the restored product texts, so it must
        // follow the restores; requestSnap then fetches the live value asynchronously.
        showGuide();
        requestSnap();
        ((AdvertAddActivity) mActivity).setDraftsBean();
    }

    /**
     * Carries compatible values across a type change, keyed on the host's current (old) type.
     * Normal and direct exchange products, start time and validity (text and tag); normal and
     * silver share the same target object; any other pair copies nothing. An empty source value
     * never overwrites the destination.
     */
    private void copyFieldsBetweenTypes(int targetType) {
        switch (((AdvertAddActivity) mActivity).getThrowType()) {
            case 1:
                switch (targetType) {
                    case 2: {
                        // 套装
                        ArrayList to = (ArrayList) mTvNormalProduct
                                .getTag();
                        if (to != null && !to.isEmpty()) {
                            mTvDirectProduct.setTag(to);
                            mTvDirectProduct
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                        }
                        // 开始时间
                        String startTime = mTvNormalStartTime.getText()
                                .toString().trim();
                        if (!TextUtils.isEmpty(startTime)) {
                            mTvDirectStartTime.setText(startTime);
                            mTvDirectStartTime.setTag(mTvNormalStartTime.getTag());
                        }
                        // 结束时间
                        String endTime = mTvNormalValidity.getText().toString()
                                .trim();
                        if (!TextUtils.isEmpty(endTime)) {
                            mTvDirectValidity.setText(endTime);
                            mTvDirectValidity.setTag(mTvNormalValidity.getTag());
                        }
                        break;
                    }
                    case 100:
                        if (normalTarget != null) {
                            silverTarget = normalTarget;
                            mTvSilverTarget
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (targetType) {
                    case 1:
                        // 套装
                        ArrayList to = (ArrayList) mTvDirectProduct
                                .getTag();
                        if (to != null && !to.isEmpty()) {
                            mTvNormalProduct.setTag(to);
                            mTvNormalProduct
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                        }
                        // 开始时间
                        String startTime = mTvDirectStartTime.getText()
                                .toString().trim();
                        if (!TextUtils.isEmpty(startTime)) {
                            mTvNormalStartTime.setText(startTime);
                            mTvNormalStartTime.setTag(mTvDirectStartTime.getTag());
                        }
                        // 结束时间
                        String endTime = mTvDirectValidity.getText().toString()
                                .trim();
                        if (!TextUtils.isEmpty(endTime)) {
                            mTvNormalValidity.setText(endTime);
                            mTvNormalValidity.setTag(mTvDirectValidity.getTag());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 100:
                switch (targetType) {
                    case 1:
                        if (silverTarget != null) {
                            normalTarget = silverTarget;
                            mTvNormalTarget
                                    .setText(ResourceUtil.getString(R.string.advert_step_two_set));
                        }

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the silver target from the saved region list and user target when both exist;
     * otherwise the current silverTarget is kept. A target with any region of type 0 is dropped.
     * throwBean must be set, because the live value, products and shop come from it.
     */
    private void restoreSilverFields() {
        if (silverInfo.ThrowRegion != null && !silverInfo.ThrowRegion.isEmpty()
                && silverInfo.ThrowTarget != null) {
            silverTarget = new ThrowTargetBean();
            silverTarget.ThrowRegion = silverInfo.ThrowRegion;
            silverTarget.ThrowUser = silverInfo.ThrowTarget;
        }
        if (refreshTargetText(silverTarget, mTvSilverTarget)) {
            silverTarget = null;
        }
        // Viewing a silver advert under add type 6 shows the saved PlayTimes; otherwise the advert
        // limit is shown so that a new amount can be chosen.
        if (((AdvertAddActivity) mActivity).getAddType() == 6
                && ((AdvertAddActivity) mActivity).getThrowType() == 100) {
            showLiveValue(throwBean.ThrowInfo.PlayTimes);
        } else {
            showLiveValue(throwBean.AdvertLimit);
        }
        if (throwBean.ThrowType == 100
                && throwBean.ProductInfo != null) {
            // The product label shows the bundle size, with the count text highlighted in red
            // within the formatted string.
            List bundle = throwBean.ProductInfo.ProductList;
            if (bundle != null && !bundle.isEmpty()) {
                mTvNormalSilverProduct.setTag(bundle);
                CharSequence sp = SpanUtil.highlight(ResourceUtil.getString(R.string.advert_step_two_silver_buddle_product_set,
                        bundle.size()), Integer.toString(bundle.size()), ResourceUtil.getColor(R.color.red_font));
                mTvNormalSilverProduct.setText(sp);
            }
        }
        if (throwBean.ThrowType == 100) {
            // The shop nested in SilverThrowInfo wins over the top-level ShopInfo; it is wrapped
            // in a one-item list so the tag has the same shape the shop picker returns.
            ShopInfoBean shopInfo = null;
            if (throwBean.SilverThrowInfo != null) {
                shopInfo = throwBean.SilverThrowInfo.ShopInfo;
            } else {
                shopInfo = throwBean.ShopInfo;
            }
            if (shopInfo != null) {
                mTvNormalSilverShop.setText(shopInfo.ShopName);
                ArrayList<ShopInfoBean> array = new ArrayList<>();
                array.add(shopInfo);
                mTvNormalSilverShop.setTag(array);
            }

        }

        // Zero counts as unset here, so the input keeps its hint; DailyNumber must be positive,
        // while SingleNumber only needs to be non-zero.
        if (silverInfo.DailyNumber > 0) {
            mEtdSilverOneNum.setText(Integer.toString(silverInfo.DailyNumber));
        }
        if (silverInfo.SingleNumber != 0) {
            mEtdSilverSumNum.setText(Integer.toString(silverInfo.SingleNumber));
        }
        // Dates are shown as yyyy-MM-dd, the same form showDatePicker writes and fillSilverInfo
        // sends back.
        if (!TextUtils.isEmpty(silverInfo.StartTime)) {
            mTvSilverStartTime.setText(DateFormatter.format(silverInfo.StartTime,
                    "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(silverInfo.EndTime)) {
            mTvSilverEndTime.setText(DateFormatter.format(silverInfo.EndTime,
                    "yyyy-MM-dd"));
        }
    }

    /**
     * Restores the normal target with the region check, then the start time, validity and
     * products.
     */
    private void restoreNormalFields() {
        normalTarget = normalInfo.ThrowTarget;
        if (refreshTargetText(normalTarget, mTvNormalTarget)) {
            normalTarget = null;
        }
        restoreStartTime(normalInfo.StartTime, mTvNormalStartTime);
        applyTimeRange(normalInfo.StartTime, normalInfo.EndTime,
                mTvNormalValidity);
        if (throwBean.ThrowType == 1
                && throwBean.ProductInfo != null) {
            List bundle = throwBean.ProductInfo.ProductList;
            if (bundle != null && !bundle.isEmpty()) {
                mTvNormalProduct.setText(ResourceUtil.getString(R.string.advert_step_two_set));
                mTvNormalProduct.setTag(bundle);
            }
        }
        // ThrowQty is written even when it is 0.
        mEtdNormalPersonCount.setText(Integer.toString(normalInfo.ThrowQty));
    }

    /**
     * Restores the direct user filter without the region check used for the other targets, then
     * the times, products, count, mode inputs and VIP flag.
     */
    private void restoreDirectFields() {
        directTarget = directInfo.ThrowTarget;
        if (directTarget != null) {
            mTvDirectUser.setText(ResourceUtil.getString(R.string.advert_step_two_set));
        } else {
            mTvDirectUser.setText(ResourceUtil.getString(R.string.advert_step_two_not_set));
        }
        restoreStartTime(directInfo.StartTime, mTvDirectStartTime);
        applyTimeRange(directInfo.StartTime, directInfo.EndTime,
                mTvDirectValidity);
        if (throwBean.ThrowType == 2
                && throwBean.ProductInfo != null) {
            List bundle = throwBean.ProductInfo.ProductList;
            if (bundle != null && !bundle.isEmpty()) {
                mTvDirectProduct.setText(ResourceUtil.getString(R.string.advert_step_two_set));
                mTvDirectProduct.setTag(bundle);
            }
        }
        mEtDirectCount.setText(Integer.toString(directInfo.ThrowQty));
        // Mode 2 moves both handles to the saved range: RangeMin 20 becomes offset 1000, and
        // RangeMax 500 becomes 400*4950/901 + 4951 = 7148, which reads back as 500.
        switch (directInfo.ThrowMode) {
            case 1:
                mEtDirectPersonCount.setText(Integer
                        .toString(directInfo.ThrowUserQty));
                break;
            case 2:
                mMmsbDirectRangeCount.setMinOffset(percentToOffset(
                        directInfo.RangeMin));
                mMmsbDirectRangeCount.setMaxOffset(countToOffset(
                        directInfo.RangeMax));
                // The toggle depends on throwMode still being 1 at this point; if it were already
                // 2, the toggle would switch back to person mode.
                toggleDirectRange();
                break;

            default:
                break;
        }
        mCbDirectVip.setChecked(directInfo.OnlySendVip);
    }

    /**
     * Converts a saved yyyy-MM-dd'T'HH:mm:ss start into the yyyy-MM-dd HH:mm text the minute
     * picker uses. Parse errors are printed and leave the view as it was.
     */
    private void restoreStartTime(String startTime, TextView startTimeView) {
        try {
            if (!TextUtils.isEmpty(startTime)) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdfFrom = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                SimpleDateFormat sdfTo = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm", Locale.getDefault());
                calendar.setTime(sdfFrom.parse(startTime));
                startTimeView.setText(sdfTo.format(calendar.getTime()));
                int minute = calendar.get(Calendar.MINUTE);
                List<MinuteRangeBean> list = ((AdvertAddActivity) mActivity)
                        .getMinuteRangeList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        MinuteRangeBean mr = list.get(i);
                        // Tags the view with the option whose Minute equals the start's minute; if
                        // several match, the last one wins, and with no match the old tag stays.
                        if (minute == mr.Minute) {
                            startTimeView.setTag(mr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out the saved validity as whole hours between start and end, for example 72 for three
     * days. If some TimeRangeBean has that Time, its TimeDesc is shown and the bean is put into
     * the tag for addTimeRange; with no match the view is unchanged.
     */
    private void applyTimeRange(String startTime, String endTime,
                                TextView endTimeView) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            int time = diffHours(startTime, endTime);
            List<TimeRangeBean> list = ((AdvertAddActivity) mActivity)
                    .getTimeRangeList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    TimeRangeBean tb = list.get(i);
                    if (time == tb.Time) {
                        endTimeView.setText(list.get(i).TimeDesc);
                        endTimeView.setTag(tb);
                    }
                }
            }
        }
    }

    /**
     * Adds the tagged TimeRangeBean's hours to a yyyy-MM-dd HH:mm:ss start; a 09:30:00 start with
     * Time 24 ends at 09:30:00 the next day. Any exception, such as a missing tag or a start that
     * cannot be parsed, yields an empty string, and the caller then leaves EndTime unset.
     */
    private String addTimeRange(String startTime, TextView endTimeView) {
        String result = "";
        try {
            TimeRangeBean tr = (TimeRangeBean) endTimeView.getTag();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date start = sdf.parse(startTime);
            // Casting to long before multiplying keeps large ranges from overflowing int: 600
            // hours is 2,160,000,000 ms, above the int maximum.
            long endLimit = start.getTime() + (long) tr.Time * 60 * 60 * 1000;
            result = sdf.format(new Date(endLimit));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns whole hours between two yyyy-MM-dd'T'HH:mm:ss strings, or 0 if either fails to
     * parse.
     */
    private int diffHours(String startTime, String endTime) {
        int time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            // Division truncates toward zero, so 90 minutes gives 1 hour and a negative span of 90
            // minutes gives -1.
            time = (int) ((end.getTime() - start.getTime()) / 60 / 60 / 1000);
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Applies only when the host's type is 100; otherwise it just marks silver complete. Products
     * and shop are optional. The live value, total and per-day numbers, both dates and the target
     * are each required unless validation is skipped.
     */
    private ThrowBean fillSilverInfo(ThrowBean inputBean, int checkLevel) {
        inputBean.isStepTwoSilverComplete = false;
        if (((AdvertAddActivity) mActivity).getThrowType() == 100) {
            ArrayList array = (ArrayList) mTvNormalSilverProduct
                    .getTag();
            if (array != null && !array.isEmpty()) {
                silverInfo.ProductList = array;
                inputBean.isStepTwoAllNull = false;
            }
            // Above 5000 the seek bar decides, rounded down to a whole thousand (12,345 becomes
            // 12,000). At or below 5000 the bar is hidden and the whole live value is used, so
            // anything under 5000 fails the check below.
            if (playValue > 5000L) {
                silverInfo.PlayTimes = (mSeekValueBar.getOffset() / 1000) * 1000;
            } else {
                silverInfo.PlayTimes = playValue;
            }
            if (silverInfo.PlayTimes < 5000L
                    && !isValidationSkipped(checkLevel)) {
                showErrorToast(R.string.advert_step_two_silver_lack_limit);
                return inputBean;
            }
            // 门店
            ArrayList<ShopInfoBean> shopArray = (ArrayList<ShopInfoBean>) mTvNormalSilverShop
                    .getTag();
            if (shopArray != null && shopArray.size() > 0) {
                silverInfo.ShopInfo = shopArray.get(0);
                inputBean.isStepTwoAllNull = false;
            }

            // The total input feeds SingleNumber and the per-day input feeds DailyNumber,
            // mirroring restoreSilverFields.
            String SingleNum = mEtdSilverSumNum.getText().toString().trim();
            if (!TextUtils.isEmpty(SingleNum)) {
                silverInfo.SingleNumber = Integer.parseInt(SingleNum);
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_silver_sum_num_null);
                    return inputBean;
                }
            }
            String dailyNum = mEtdSilverOneNum.getText().toString().trim();
            if (!TextUtils.isEmpty(dailyNum)) {
                silverInfo.DailyNumber = Integer.parseInt(dailyNum);
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_silver_one_num_null);
                    return inputBean;
                }
            }
            String startTime = mTvSilverStartTime.getText().toString().trim();
            String endTime = mTvSilverEndTime.getText().toString().trim();
            // Both dates are required together; one date alone counts as missing and adds nothing
            // to the bean.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {

                silverInfo.StartTime = startTime;
                silverInfo.EndTime = endTime;
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_silver_time_null);
                    return inputBean;
                }
            }
            if (silverTarget != null) {
                silverInfo.mThrowTarget = silverTarget;
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_target_null);
                    return inputBean;
                }
            }
            // ThrowInfo is set only after every check passed or was skipped; an early return
            // leaves whatever ThrowInfo the bean already had.
            inputBean.ThrowInfo = silverInfo;
        }

        inputBean.isStepTwoSilverComplete = true;
        return inputBean;
    }

    /**
     * Applies only for type 1. In order, it checks the target, then the person count against the
     * host's normal minimum and the remaining count, then the start time and validity, stopping at
     * the first failure.
     */
    private ThrowBean fillNormalInfo(ThrowBean inputBean, int checkLevel) {
        inputBean.isStepTwoNormalComplete = false;
        if (((AdvertAddActivity) mActivity).getThrowType() == 1) {
            ArrayList array = (ArrayList) mTvNormalProduct
                    .getTag();
            if (array != null && !array.isEmpty()) {
                normalInfo.ProductList = array;
                inputBean.isStepTwoAllNull = false;
            }
            if (normalTarget != null) {
                normalInfo.ThrowTarget = normalTarget;
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_target_null);
                    return inputBean;
                }
            }
            // 投放人数
            String count = mEtdNormalPersonCount.getText().toString().trim();
            if (!TextUtils.isEmpty(count)) {
                normalInfo.ThrowQty = Integer.parseInt(count);
                inputBean.isStepTwoAllNull = false;
                // With a minimum of 100, a count of 80 shows the error naming 100 and stops here.
                if (normalInfo.ThrowQty < ((AdvertAddActivity) mActivity)
                        .getNormalMinThrow()
                        && !isValidationSkipped(checkLevel)) {
                    showToast(ResourceUtil.getString(
                            R.string.advert_step_two_normal_person_count_error,
                            ((AdvertAddActivity) mActivity).getNormalMinThrow()));
                    return inputBean;
                }
                // A count above the host's remaining count opens the buy dialog and stops the
                // fill.
                if (!checkRemainCount(normalInfo.ThrowQty, checkLevel)) {
                    return inputBean;
                }
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_normal_person_count_null);
                    return inputBean;
                }
            }
            // 开始时间
            String startTime = mTvNormalStartTime.getText().toString().trim();
            // An unset start shows the not-set text. The picker text yyyy-MM-dd HH:mm gets :00
            // appended to match the format addTimeRange parses.
            if (!TextUtils.equals(startTime,
                    ResourceUtil.getString(R.string.advert_step_two_not_set))) {
                normalInfo.StartTime = startTime + ":00";
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_start_time_null);
                    return inputBean;
                }
            }
            // 投放时段
            String validity = mTvNormalValidity.getText().toString().trim();
            if (!TextUtils.equals(validity,
                    ResourceUtil.getString(R.string.advert_step_two_not_set))) {
                // The end needs the start just built; when the start is missing and validation is
                // skipped, the end is left unset without any message.
                if (!TextUtils.isEmpty(normalInfo.StartTime)) {
                    String endLimit = addTimeRange(normalInfo.StartTime,
                            mTvNormalValidity);
                    if (!TextUtils.isEmpty(endLimit)) {
                        normalInfo.EndTime = endLimit;
                        inputBean.isStepTwoAllNull = false;
                    }
                }
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_validity_null);
                    return inputBean;
                }
            }
            // Set only once every check has passed or been skipped, as in the other two fill
            // methods.
            inputBean.NormalThrowInfo = normalInfo;
        }

        inputBean.isStepTwoNormalComplete = true;
        return inputBean;
    }

    /**
     * Applies only for type 2. It checks the user filter and the throw count, then either the
     * person count (mode 1) or the range (mode 2), then the start, validity and VIP flag. With
     * checkLevel 0, both the person count and the range are stored whatever the mode.
     */
    private ThrowBean fillDirectInfo(ThrowBean inputBean, int checkLevel) {
        inputBean.isStepTwoDirectComplete = false;
        if (((AdvertAddActivity) mActivity).getThrowType() == 2) {
            ArrayList array = (ArrayList) mTvDirectProduct
                    .getTag();
            if (array != null && !array.isEmpty()) {
                directInfo.ProductList = array;
                inputBean.isStepTwoAllNull = false;
            }
            if (directTarget != null) {
                directInfo.ThrowTarget = directTarget;
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_direct_user_null);
                    return inputBean;
                }
            }
            // 投放次数
            String count = mEtDirectCount.getText().toString().trim();
            // Kept in a local because the ratio check below divides it by the person count.
            int throwQty = 0;
            if (!TextUtils.isEmpty(count)) {
                throwQty = Integer.parseInt(count);
                directInfo.ThrowQty = throwQty;
                inputBean.isStepTwoAllNull = false;
                if (directInfo.ThrowQty < ((AdvertAddActivity) mActivity)
                        .getDirectMinThrow()
                        && !isValidationSkipped(checkLevel)) {
                    showToast(ResourceUtil.getString(
                            R.string.advert_step_two_direct_count_error,
                            ((AdvertAddActivity) mActivity).getDirectMinThrow()));
                    return inputBean;
                }
                if (!checkRemainCount(directInfo.ThrowQty, checkLevel)) {
                    return inputBean;
                }
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_direct_count_null);
                    return inputBean;
                }
            }
            // 人数
            directInfo.ThrowMode = throwMode;
            // The person count must reach half the direct minimum. The throw count divided by it
            // must be at least 2 in integer division: 100 throws over 60 people gives 1 and fails,
            // over 50 people gives 2 and passes. The person count is also checked against the
            // remaining count.
            if (throwMode == 1 || isValidationSkipped(checkLevel)) {
                String personCount = mEtDirectPersonCount.getText().toString()
                        .trim();
                if (!TextUtils.isEmpty(personCount)) {
                    directInfo.ThrowUserQty = Integer.parseInt(personCount);
                    inputBean.isStepTwoAllNull = false;
                    if (directInfo.ThrowUserQty < ((AdvertAddActivity) mActivity)
                            .getDirectMinThrow() / 2
                            && !isValidationSkipped(checkLevel)) {
                        showToast(ResourceUtil
                                .getString(R.string.advert_step_two_direct_person_count_error,
                                        ((AdvertAddActivity) mActivity)
                                                .getDirectMinThrow() / 2));
                        return inputBean;
                    }
                    // The toast shows the required 2:1 ratio, the same figures shown in the scale
                    // label in initData.
                    if (throwQty / directInfo.ThrowUserQty < 2
                            && !isValidationSkipped(checkLevel)) {
                        showToast(ResourceUtil.getString(
                                R.string.advert_step_two_scale_error, 2, 1));
                        return inputBean;
                    }
                    if (!checkRemainCount(directInfo.ThrowUserQty, checkLevel)) {
                        return inputBean;
                    }
                } else {
                    if (!isValidationSkipped(checkLevel)) {
                        showErrorToast(R.string.advert_step_two_direct_person_count_null);
                        return inputBean;
                    }
                }
            }
            // 范围
            if (throwMode == 2 || isValidationSkipped(checkLevel)) {
                // Range values count as user input only once moved off their defaults: a minimum
                // above 1 or a maximum below 1000.
                directInfo.RangeMin = offsetToPercent(mMmsbDirectRangeCount
                        .getMinOffset());
                if (directInfo.RangeMin > 1) {
                    inputBean.isStepTwoAllNull = false;
                }
                directInfo.RangeMax = offsetToCount(mMmsbDirectRangeCount
                        .getMaxOffset());
                if (directInfo.RangeMax < 1000) {
                    inputBean.isStepTwoAllNull = false;
                }
            }
            // 开始时间
            String startTime = mTvDirectStartTime.getText().toString().trim();
            if (!TextUtils.equals(startTime,
                    ResourceUtil.getString(R.string.advert_step_two_not_set))) {
                directInfo.StartTime = startTime + ":00";
                inputBean.isStepTwoAllNull = false;
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_start_time_null);
                    return inputBean;
                }
            }
            String validity = mTvDirectValidity.getText().toString().trim();
            if (!TextUtils.equals(validity,
                    ResourceUtil.getString(R.string.advert_step_two_not_set))) {
                if (!TextUtils.isEmpty(directInfo.StartTime)) {
                    String endLimit = addTimeRange(directInfo.StartTime,
                            mTvDirectValidity);
                    if (!TextUtils.isEmpty(endLimit)) {
                        directInfo.EndTime = endLimit;
                        inputBean.isStepTwoAllNull = false;
                    }
                }
            } else {
                if (!isValidationSkipped(checkLevel)) {
                    showErrorToast(R.string.advert_step_two_validity_null);
                    return inputBean;
                }
            }
            // 指定超会
            boolean isVip = mCbDirectVip.isChecked();
            // An unchecked box is the default and does not clear isStepTwoAllNull, but OnlySendVip
            // is written either way.
            if (isVip) {
                inputBean.isStepTwoAllNull = false;
            }
            directInfo.OnlySendVip = isVip;
            inputBean.DirectThrowInfo = directInfo;
        }

        inputBean.isStepTwoDirectComplete = true;
        return inputBean;
    }

    /**
     * Shows the available value and stores it in playValue, which fillSilverInfo reads later.
     */
    private void showLiveValue(long value) {
        String liveValueStr = PriceFormatter.formatAmount((double) (value));
        mLiveValue.setText(liveValueStr);
        playValue = value;
        // At or below 5000 the lack message replaces the seek bar. Above it, the bar runs from
        // 5000 to the value and starts at the saved PlayTimes (at least 5000), or at 0 when there
        // is no silver info.
        if (value <= 5000L) {
            mValueSeekContainer.setVisibility(View.GONE);
            mLackContainer.setVisibility(View.VISIBLE);
        } else {
            mValueSeekContainer.setVisibility(View.VISIBLE);
            mLackContainer.setVisibility(View.GONE);
            mSeekValueBar.setMin(5000);
            mSeekValueBar.setMax((int) value);
            if (silverInfo != null) {
                mSeekValueBar
                        .setOffset((int) silverInfo.PlayTimes > 5000 ? (int) silverInfo.PlayTimes
                                : 5000);
                // Viewing under add type 6 locks the bar at the exact saved PlayTimes, without the
                // 5000 floor.
                if (((AdvertAddActivity) mActivity).getAddType() == 6) {
                    mSeekValueBar.setEnabled(false);
                    mSeekValueBar.setOffset((int) silverInfo.PlayTimes);
                }
            } else {
                mSeekValueBar.setOffset(0);
            }
            mSeekValueBar.setLeftLabel("5000");
            mSeekValueBar.setRightLabel(liveValueStr);
            mSeekValueBar.setListner(new MzSeekBar.OnSeekListener() {
                @Override
                public void onValueChanged(int progress) {
                }

                @Override
                public String formatValue(int progress) {
                    // Labels round down to whole thousands, the same rounding fillSilverInfo
                    // applies to the offset.
                    return PriceFormatter.formatAmount((double) ((progress / 1000) * 1000));
                }
            });
        }
    }


    private void showErrorToast(int resId) {
        showToast(ResourceUtil.getString(resId));
    }

    private void showToast(String info) {
        ToastUtil.show(mActivity, info);
    }

    /**
     * Offers only the first two labels, silver and normal, so the direct type is never chosen
     * here. Under add type 5 without permission to change the throw, types 1, 2 and 100 open no
     * dialog.
     */
    private void showThrowTypeDialog() {
        String[] options = null;
        if (((AdvertAddActivity) mActivity).getAddType() == 5
                && !((AdvertAddActivity) mActivity).isChangeForThrow()) {
            switch (((AdvertAddActivity) mActivity).getThrowType()) {
                case 1:
                case 2:
                case 100:
                    return;
                default:
                    break;
            }
        } else {
            options = new String[2];
            System.arraycopy(throwOptions, 0, options, 0, 2);
        }
        // The preselection is the option whose text equals the current label, defaulting to the
        // first entry.
        String visibleText = mTvThrow.getText().toString();
        int selectedIndex = 0;
        if (!TextUtils.isEmpty(visibleText)) {
            for (int i = 0; i < options.length; i++) {
                if (TextUtils.equals(options[i], visibleText)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        MzDataPicker.showArea(mActivity, options, selectedIndex, null,
                0, "", "", new MzDataPicker.SimplePickListener() {
                    @Override
                    public void onSimplePicked(int index, String value,
                                               int index2, String value2) {
                        // Picker index 0 maps to type 100 and index 1 to type 1, matching the
                        // throwOptions order.
                        switch (index) {
                            case 0:
                                switchThrowType(100);
                                break;
                            case 1:
                                switchThrowType(1);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * A merchant counts as VIP when the current user's OrgVipLevel is 1 or 3; with no current user
     * it counts as not VIP.
     */
    private boolean isMerchantVip() {
        return AppState.currentUser != null
                && (AppState.currentUser.OrgVipLevel == 1
                || AppState.currentUser.OrgVipLevel == 3);
    }

    /**
     * 根据投放状态判断能否使用，不能使用时弹出提示
     *
     * @return 能使用返回true
     */
    public boolean handleOpenType() {
        // Status 0 always refuses and shows an info dialog. Status 1 allows VIP merchants and
        // otherwise shows a dialog whose main button only shows a toast. Any other status refuses
        // without a dialog.
        boolean open = false;
        switch (((AdvertAddActivity) mActivity).getThrowStatus()) {
            case 0:
                final CommonDialog dialog = new CommonDialog(mActivity, ResourceUtil.getString(R.string.advert_main_error_msg1), 0);
                dialog.setPositiveButton(R.string.my_exchange_order_detail_i_know, new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case 1:
                if (!isMerchantVip()) {
                    final CommonDialog dialog2 = new CommonDialog(mActivity, ResourceUtil.getString(R.string.advert_main_error_msg2), R.string.advert_main_error_title2);
                    dialog2.setPositiveButton(R.string.advert_main_error_button,
                            new CommonDialog.DialogButtonListener() {

                                @Override
                                public void onClick() {
                                    dialog2.dismiss();
                                    ToastUtil.show(mActivity, R.string.buy_merchant_vip_tip);
                                }
                            });
                    dialog2.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
                        @Override
                        public void onClick() {
                            dialog2.dismiss();
                        }
                    });
                    dialog2.show();
                    break;
                } else {
                    open = true;
                }
                break;
            default:
                break;
        }
        return open;
    }

    /**
     * Fetches the advert snapshot asynchronously and passes it to applySnap; failures are ignored,
     * so the live value keeps whatever is shown. The request key is registered with the host
     * BaseActivity.
     */
    private void requestSnap() {
        String requestKey = AdvertApiHelper.requestAdvertList(mActivity,
                new ResponseCallback<JSONObject>(mActivity) {
                    @Override
                    public void onSuccess(JSONObject t) {
                        SnapBean sb = AdvertApiHelper.parseSnap(t.toString());
                        applySnap(sb);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
        ((BaseActivity) mActivity).addRequestKey(requestKey);
    }


    /**
     * A null snapshot changes nothing. When a silver advert is viewed under add type 6, it shows
     * the saved PlayTimes (0 without silver info) with the use tip; otherwise AdvertLimit goes to
     * showLiveValue, which may reset the seek bar.
     */
    private void applySnap(SnapBean sb) {
        if (sb != null) {
            if (((AdvertAddActivity) mActivity).getAddType() == 6
                    && ((AdvertAddActivity) mActivity).getThrowType() == 100) {
                double playTimes = 0;
                if (silverInfo != null) {
                    playTimes = silverInfo.PlayTimes;
                }
                String liveValueStr = PriceFormatter.formatAmount(playTimes);
                mLiveValue.setText(liveValueStr);
                mLiveValueTip
                        .setText(R.string.advert_step_two_silver_use_tip);
            } else {
                showLiveValue((long) sb.AdvertLimit);
            }
        }

    }

    /**
     * Opens a date picker at today and writes the result as yyyy-MM-dd into the silver start or
     * end view. A start is refused when DateFormatter reports today as a day after it, or when it
     * falls after an existing end. An end is refused unless it is after the start.
     */
    private void showDatePicker(final boolean isStart) {
        Calendar c = Calendar.getInstance();
        final Date now = new Date(System.currentTimeMillis());
        MzDataPicker.showDateWithOffset(mActivity, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new MzDataPicker.DatePickListener() {

                    @Override
                    public void onDatePicked(int year, int month, int day,
                                             int hour, int minute) {
                        // Month and day are zero-padded by hand, so month 3 and day 7 give -03-07.
                        String dateStr = year + "-";
                        if (month < 10) {
                            dateStr += "0" + month;
                        } else {
                            dateStr += month;
                        }
                        dateStr += "-";
                        if (day < 10) {
                            dateStr += "0" + day;
                        } else {
                            dateStr += day;
                        }
                        // A start is compared with the end only when an end is already shown; with
                        // no end it is written directly.
                        if (isStart) {
                            if (!TextUtils.isEmpty(dateStr)) {
                                Date input = DateFormatter.parse(dateStr, "yyyy-MM-dd");
                                if (DateFormatter.isDayAfter(now, input)) {
                                    ToastUtil.show(getActivity(), R.string.advert_step_two_silver_start_time_error);
                                } else {
                                    if (TextUtils.isEmpty(mTvSilverEndTime.getText().toString())) {
                                        mTvSilverStartTime.setText(dateStr);
                                    } else {
                                        Date tempEnd = DateFormatter.parse(mTvSilverEndTime.getText().toString(), "yyyy-MM-dd");
                                        if (DateFormatter.isAfter(input, tempEnd)) {
                                            ToastUtil.show(getActivity(), R.string.advert_step_two_silver_end_time_error);
                                        } else {
                                            mTvSilverStartTime.setText(dateStr);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(dateStr)) {
                                Date input = DateFormatter.parse(dateStr, "yyyy-MM-dd");
                                Date tempStart = DateFormatter.parse(mTvSilverStartTime.getText().toString(), "yyyy-MM-dd");
                                // An end on the same day as the start is refused, as well as one
                                // before it.
                                if (DateFormatter.isNotBefore(tempStart, input)) {
                                    ToastUtil.show(getActivity(), R.string.advert_step_two_silver_end_time_error);
                                } else {
                                    mTvSilverEndTime.setText(dateStr);
                                }
                            }
                        }
                    }
                }, 0);
    }

    /**
     * Opens a date-time picker at the view's current value, or now if the text is empty or
     * unparsable. Its minute column lists the host's allowed minutes, with the tagged option
     * preselected by MinuteDesc.
     */
    private void showMinuteRangePicker(final TextView timeView3) {
        Calendar c = Calendar.getInstance();
        String dateStr = timeView3.getText().toString();
        Date date = null;
        if (!TextUtils.isEmpty(dateStr)) {
            date = DateFormatter.parse(dateStr, "yyyy-MM-dd HH:mm");
        }
        if (date != null) {
            c.setTime(date);
        }
        // The tag holds the MinuteRangeBean chosen earlier, or null before any choice.
        MinuteRangeBean mr = (MinuteRangeBean) timeView3.getTag();
        final List<MinuteRangeBean> minuteRangeList = ((AdvertAddActivity) mActivity)
                .getMinuteRangeList();
        int sIndex = 0;
        ArrayList<Integer> areaMinutes = null;
        if (minuteRangeList != null && minuteRangeList.size() > 0) {
            areaMinutes = new ArrayList<Integer>();
            for (int i = 0; i < minuteRangeList.size(); i++) {
                MinuteRangeBean timeRange = minuteRangeList.get(i);
                if (timeRange != null) {
                    areaMinutes.add(timeRange.Minute);
                    if (mr != null
                            && TextUtils.equals(mr.MinuteDesc,
                            timeRange.MinuteDesc)) {
                        sIndex = i;
                    }
                }
            }
        }
        MzDataPicker.showDateTime(mActivity, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), areaMinutes, sIndex, "", new MzDataPicker.DatePickListener() {
                    @Override
                    public void onDatePicked(int year, int month, int day,
                                             int hour, int minuteIndex) {
                        // A null host list or an out-of-range index throws here and is caught,
                        // leaving the view unchanged.
                        try {
                            MinuteRangeBean minuteRange = minuteRangeList
                                    .get(minuteIndex);
                            String dateStr = year
                                    + "-"
                                    + padTwoDigits(month)
                                    + "-"
                                    + padTwoDigits(day)
                                    + " "
                                    + padTwoDigits(hour)
                                    + ":"
                                    + padTwoDigits(minuteRange.Minute);
                            if (!TextUtils.isEmpty(dateStr)) {
                                // A start in the past is refused with a toast; otherwise the text
                                // and tag are updated together, so the tag always matches the
                                // shown minute.
                                if (isStartTimeInPast(dateStr)) {
                                    ToastUtil.show(mActivity,
                                            R.string.advert_step_two_start_time_error);
                                } else {
                                    timeView3.setText(dateStr);
                                    timeView3.setTag(minuteRange);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Lists the host's TimeRangeBean descriptions, preselecting the one equal to the current text;
     * it does nothing when the list is null or empty.
     */
    private void showTimeRangePicker(final TextView view) {
        final List<TimeRangeBean> timeRangeList = ((AdvertAddActivity) mActivity)
                .getTimeRangeList();
        if (timeRangeList != null && timeRangeList.size() > 0) {
            String[] arrs = new String[timeRangeList.size()];
            for (int i = 0; i < timeRangeList.size(); i++) {
                TimeRangeBean timeRange = timeRangeList.get(i);
                arrs[i] = timeRange.TimeDesc;
            }
            String dateStr = view.getText().toString();
            int sIndex = 0;
            if (!TextUtils.isEmpty(dateStr)) {
                for (int j = 0; j < arrs.length; j++) {
                    if (TextUtils.equals(arrs[j], dateStr)) {
                        sIndex = j;
                        break;
                    }
                }
            }
            MzDataPicker.showArea(mActivity, arrs, sIndex, null,
                    0, "", "", new MzDataPicker.SimplePickListener() {
                        @Override
                        public void onSimplePicked(int index, String value,
                                                   int index2, String value2) {
                            // The chosen bean goes into the tag, where addTimeRange reads its
                            // Time.
                            view.setTag(timeRangeList.get(index));
                            view.setText(value);
                        }
                    });
        }
    }

    /**
     * Add type 0 shows the throw-type tip after scrolls the host reports. Add type 6 is read-only:
     * the type row is locked and the active type's inputs are disabled with their arrows removed.
     * Product rows that hold a selection stay clickable, so the products can still be viewed with
     * just_look.
     */
    private void showGuide() {
        if (((AdvertAddActivity) mActivity).getAddType() == 0) {
            ((AdvertAddActivity) mActivity)
                    .focusUp(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            // Each scroll reported by the host posts the tip 500 ms later; the
                            // guide object is created only once but shown on every such callback.
                            mTvThrow.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (tipGuide == null) {
                                        tipGuide = new TipGuide(mActivity, new View[]{mTvThrow},
                                                new int[]{R.drawable.icon_advert_tip},
                                                ADVERT_TIP_FLAG);
                                    }
                                    tipGuide.show();
                                }
                            }, 500);

                        }
                    });
        } else if (((AdvertAddActivity) mActivity).getAddType() == 6) {
            // Add type 6 removes the throw-type arrow and disables the row whatever the type.
            mTvThrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLlThrow.setEnabled(false);
            switch (((AdvertAddActivity) mActivity).getThrowType()) {
                case 100:
                    // The silver check compares against the bundle not-set text, not the generic
                    // not-set text the other types use.
                    if (TextUtils.equals(mTvNormalSilverProduct.getText().toString().trim(),
                            ResourceUtil.getString(R.string.advert_step_two_silver_buddle_product_not_set))) {
                        mTvNormalSilverProduct.setEnabled(false);
                        mTvNormalSilverProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    mEtdSilverSumNum.setEnabled(false);
                    mEtdSilverOneNum.setEnabled(false);
                    mTvSilverStartTime.setEnabled(false);
                    mTvSilverEndTime.setEnabled(false);
                    mActiveValue.setVisibility(View.GONE);
                    mValueLine.setVisibility(View.GONE);
                    mLackContainer.setVisibility(View.GONE);
                    mValueSeekContainer.setVisibility(View.GONE);
                    mImgHelp.setVisibility(View.GONE);
                    mLiveValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                case 1:
                    if (TextUtils.equals(mTvNormalProduct.getText().toString().trim(),
                            ResourceUtil.getString(R.string.advert_step_two_not_set))) {
                        mLlNormalProduct.setEnabled(false);
                        mTvNormalProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    mEtdNormalPersonCount.setEnabled(false);
                    mTvNormalStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvNormalValidity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mRlNormalStartTime.setEnabled(false);
                    mRlNormalValidity.setEnabled(false);
                    break;
                case 2:
                    if (TextUtils.equals(mTvDirectProduct.getText().toString().trim(),
                            ResourceUtil.getString(R.string.advert_step_two_not_set))) {
                        mLlDirectProduct.setEnabled(false);
                        mTvDirectProduct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    mEtDirectCount.setEnabled(false);
                    mEtDirectPersonCount.setEnabled(false);
                    mMmsbDirectRangeCount.setEnabled(false);
                    mTvDirectRange.setEnabled(false);
                    mTvDirectStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvDirectValidity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mRlDirectStartTime.setEnabled(false);
                    mRlDirectValidity.setEnabled(false);
                    mRlDirectVip.setEnabled(false);
                    mCbDirectVip.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Explains a shortfall with the requested count highlighted; callers pass a throw count even
     * though the parameter is named price. The sure button only shows a toast before closing.
     */
    private void showNeedBuyDialog(int price) {
        String title = ResourceUtil.getString(R.string.advert_add_need_buy_content,
                price);
        CharSequence ssb = SpanUtil.highlight(title,
                Integer.toString(price), ResourceUtil.getColor(R.color.red_font));
        final CommonDialog dialog = new CommonDialog(mActivity, ssb, 0);
        dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                ToastUtil.show(mActivity, R.string.advert_no_support_redbag);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Pads 0..9 with a leading zero: 5 gives 05, while 12 stays 12.
     */
    private String padTwoDigits(int dateUnit) {
        if (dateUnit < 10) {
            return "0" + dateUnit;
        } else {
            return "" + dateUnit;
        }
    }

    /**
     * Returns true when DateFormatter.isAfter reports the current moment after the parsed start.
     */
    private boolean isStartTimeInPast(String startTime) {
        Date dp = DateFormatter.parse(startTime, "yyyy-MM-dd HH:mm");
        if (DateFormatter.isAfter(new Date(), dp)) {
            return true;
        }
        return false;
    }

    /**
     * Refuses a count above the host's remaining count and opens the buy dialog with that count.
     * Equal counts pass: 100 remaining allows 100 but not 101. With validation skipped it always
     * returns true.
     */
    private boolean checkRemainCount(int throwCount, int checkLevel) {
        boolean enough = true;
        int remainCount = ((AdvertAddActivity) mActivity).getRemainCount();
        if (remainCount < throwCount) {
            if (!isValidationSkipped(checkLevel)) {
                enough = false;
                showNeedBuyDialog(throwCount);
            }
        }
        return enough;
    }

    /**
     * Passes the current tag list as the preselection, so the picker opens with the earlier
     * choices; the result comes back through onActivityResult under the same request code.
     */
    private void startProductSelect(View currentAnchor, int requestCode, int selectType) {
        ArrayList array = null;
        if (currentAnchor.getTag() != null) {
            array = (ArrayList) currentAnchor.getTag();
        }
        Intent intent = new Intent(mActivity, AdvertSelectProductActivity.class)
                .putExtra("selected_products", array)
                .putExtra("select_type", selectType);
        if (((AdvertAddActivity) mActivity).getAddType() == 6) {
            intent.putExtra("just_look", true);
        }
        ((AdvertAddActivity) mActivity).startActivityForResult(
                intent,
                requestCode, 1);
    }

    /**
     * Same pattern as startProductSelect, but the list travels under selected_merchants and comes
     * back to handleShopResult.
     */
    private void startMerchantSelect(View currentAnchor, int requestCode) {
        ArrayList array = null;
        if (currentAnchor.getTag() != null) {
            array = (ArrayList) currentAnchor.getTag();
        }
        Intent intent = new Intent(mActivity, AdvertSelectMerchantActivity.class)
                .putExtra("selected_merchants", array);
        if (((AdvertAddActivity) mActivity).getAddType() == 6) {
            intent.putExtra("just_look", true);
        }
        ((AdvertAddActivity) mActivity).startActivityForResult(
                intent,
                requestCode, 1);
    }

    /**
     * 获取店铺列表
     */
    private void loadShops() {

        // Only the first page of 20 shops is requested, and only its first shop is used as a
        // default.
        RequestParams rp = new RequestParams();
        rp.put("pageIndex", 0);
        rp.put("pageSize", 20);
        showProgress(HttpClient.getInstance(mActivity).get(ApiUrls.SHOP_LIST,
                rp, new ResponseCallback<JSONObject>(mActivity) {

                    @Override
                    public void onFailure(int errorCode,
                                          String error_msg) {
                        // On failure the progress is closed and the extracted message is toasted;
                        // the shop stays as it was.
                        closeProgress();
                        String errorMessage = ShareApi
                                .extractErrorMessage(error_msg);
                        ToastUtil.show(mActivity, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        // Parse errors are printed and ignored, which leaves no default shop.
                        try {
                            Gson gson = new Gson();
                            BaseResponseBean<PageBean<ShopInfoBean>> baseResponse = gson
                                    .fromJson(response.toString(),
                                            new TypeToken<BaseResponseBean<PageBean<ShopInfoBean>>>() {
                                            }.getType());
                            if (baseResponse != null && baseResponse.Data != null) {
                                List<ShopInfoBean> pageData = baseResponse.Data.PageData;
                                if (pageData != null && pageData.size() > 0) {
                                    setShopInfo(pageData.get(0));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }), false);
    }

    /**
     * Fills the default shop only when the view is empty or shows the not-set text (compared
     * ignoring case), so a shop restored or picked before the response arrives is kept.
     */
    private void setShopInfo(ShopInfoBean shopInfoBean) {
        CharSequence text = mTvNormalSilverShop.getText();
        if (TextUtils.isEmpty(text) || ResourceUtil.getString(R.string.advert_step_two_not_set).equalsIgnoreCase(text.toString())) {
            ArrayList<ShopInfoBean> list = new ArrayList<>();
            list.add(shopInfoBean);
            mTvNormalSilverShop.setTag(list);
            mTvNormalSilverShop.setText(shopInfoBean.ShopName);
        }
    }


    /**
     * A null bean keeps the previous bean and info beans. Either way, once initData has run the
     * widgets are restored again, which reapplies resetByAddType and requests the snapshot again.
     */
    public void setThrowBean(ThrowBean throwBean) {
        if (throwBean != null) {
            this.throwBean = throwBean;
            silverInfo = this.throwBean.ThrowInfo;
            normalInfo = this.throwBean.NormalThrowInfo;
            directInfo = this.throwBean.DirectThrowInfo;
        }
        // Before initData the data is only stored; initData's own restoreAll call applies it.
        if (initialized) {
            restoreAll();
        }
    }
}
