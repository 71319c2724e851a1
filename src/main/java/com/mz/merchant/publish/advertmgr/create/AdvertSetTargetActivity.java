/*
 * Lets the user edit an advert's targeting and returns the edited ThrowTargetBean to the caller.
 * The targeting covers regions picked one at a time through AreaSettingActivity, plus optional
 * gender, income and age filters. addViewIntoContent reads the incoming bean and flags, fills the
 * widgets through loadTarget, and only then attaches listeners. onActivityResult appends each
 * picked area to the bean's region list and displays it through showRegions. The listeners, the
 * picker result and the finish button all share hasRegion, throwTarget, gender, minIncome and
 * maxIncome. On finish, collectThrowUser rebuilds the user filter from the widgets, and the
 * regions are read back from the adapter.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.ThrowRegionBean;
import com.mz.merchant.publish.advertmgr.ThrowTargetBean;
import com.mz.merchant.publish.advertmgr.ThrowUserBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.AreaSettingActivity;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.CommonCheckBox;
import com.mz.platform.widget.MaxMinSeekBar;
import com.mz.platform.widget.Switch;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象-地域
 */
public class AdvertSetTargetActivity extends BaseActivity {
    /**
     * Extra key used both for the bean passed in and for the bean returned with RESULT_OK.
     */
    public static final String TARGET = "target";
    //是否只能查看（不可编辑）
    public static final String JUST_LOOK = "just_look";

    /**
     * Value of the where_from extra that hides the income row; the same extra is forwarded
     * unchanged to the area picker.
     */
    public static int FROM_WISH_REDPACKET = 1;
    /**
     * True only while at least one region is held; it enables the finish button and decides
     * whether finish returns the adapter's regions or null.
     */
    private boolean hasRegion;//是否已经设置定向地域

    /**
     * 定向地域列表
     */
    @ViewInject(R.id.display_area_list)
    private AdapterListView mListView;

    /**
     * 完成设置按钮
     */
    @ViewInject(R.id.finish_setting)
    private TextView mFinishView;

    /**
     * 新增定向地域
     */
    @ViewInject(R.id.no_add_area_view)
    private Button mAddAreaBtn;

    /**
     * 性别 是否开关
     */
    @ViewInject(R.id.sex_switch)
    private Switch mSexSwitch;

    /**
     * 收入 开关
     */
    @ViewInject(R.id.monthly_incom_switch)
    private Switch mMonthlyIncomSwitch;

    /**
     * 年龄 开关
     */
    @ViewInject(R.id.age_filed_switch)
    private Switch mAgeFiledSwitch;

    /**
     * 选择男生的复选框
     */
    @ViewInject(R.id.select_male)
    private CommonCheckBox mMaleBox;

    /**
     * 选择女生的复选框
     */
    @ViewInject(R.id.select_female)
    private CommonCheckBox mFemaleBox;

    /**
     * 月收入控制条
     */
    @ViewInject(R.id.monthly_incom_filed)
    private MaxMinSeekBar mMonthlyIncomBar;

    /**
     * 年龄控制条
     */
    @ViewInject(R.id.age_filed)
    private MaxMinSeekBar mAgeBar;

    /**
     * 选择用户性别 布局
     */
    @ViewInject(R.id.select_sex)
    private LinearLayout mSelectSexLayout;

    @ViewInject(R.id.sex_layout)
    private RelativeLayout mSexLayout;

    @ViewInject(R.id.income_layout)
    private RelativeLayout mIncomeLayout;
    @ViewInject(R.id.income_line)
    private ImageView mIncomeLine;
    @ViewInject(R.id.age_layout)
    private RelativeLayout mAgeLayout;
    @ViewInject(R.id.tv_description)
    private TextView mTvDescription;

    /**
     * Last values returned by toMinIncome and toMaxIncome; each of those methods clamps against
     * the other's stored value, so their results depend on the order of calls.
     */
    private int minIncome;
    private int maxIncome;

    private ThrowRegionAdapter regionAdapter;
    private ThrowTargetBean throwTarget;
    private boolean justLook;
    private int whereFrom;
    /**
     * 0 means unrestricted; collectThrowUser forces 0 whenever the sex switch is off, so a
     * leftover 1 or 2 here has no effect while the switch is off.
     */
    private int gender = 0;//1：男 2：女

    /**
     * 固定最大定向区域个数
     */
    private int maxRegionCount = 5;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_common);
        setTitle(R.string.advert_step_two_target);
        // Without an intent, justLook stays false and whereFrom keeps its field default of 0.
        Intent intent = getIntent();
        if (null != intent) {
            justLook = intent.getBooleanExtra(JUST_LOOK, false);
            whereFrom = intent.getIntExtra("where_from", -1);
        }
        if (whereFrom == FROM_WISH_REDPACKET) {
            mIncomeLine.setVisibility(View.GONE);
            mIncomeLayout.setVisibility(View.GONE);
        }
        // Bar limits must be set before loadTarget, because applyIncomeRange and applyAgeRange
        // clamp saved values to getMin and getMax.
        mMonthlyIncomBar.setMin(10000);
        mMonthlyIncomBar.setMax(300000);
        mAgeBar.setMin(10);
        mAgeBar.setMax(60);
        // A null bean leaves the finish button disabled until a region is picked.
        throwTarget = (ThrowTargetBean) getIntent().getSerializableExtra(TARGET);
        loadTarget(throwTarget);
        // Read-only mode disables every input and hides the finish button, so left_view is the
        // only exit, and it sets no result.
        if (justLook) {
            mSexSwitch.setEnabled(false);
            mMonthlyIncomSwitch.setEnabled(false);
            mAgeFiledSwitch.setEnabled(false);
            mMaleBox.setEnabled(false);
            mFemaleBox.setEnabled(false);

            mMonthlyIncomBar.setEnabled(false);
            mAgeBar.setEnabled(false);
            mTvDescription.setVisibility(View.GONE);

            mFinishView.setVisibility(View.GONE);
            mAddAreaBtn.setEnabled(false);

            mSexLayout.setEnabled(false);
            mIncomeLayout.setEnabled(false);
            mAgeLayout.setEnabled(false);
        }

        // Listeners are attached only after loadTarget, so its setChecked calls don't fire them.
        // That is why loadTarget calls applyIncomeRange and applyAgeRange itself, and why
        // applyGenderSwitch doesn't overwrite a saved gender.
        mMonthlyIncomBar.setListner(new MaxMinSeekBar.OnRangeChangeListener() {

            @Override
            public void onMaxChanged(int offset) {
            }

            @Override
            public void onMinChanged(int offset) {
            }

            @Override
            public String getMaxText(int offset) {
                // The offset is the income value itself; toMaxIncome rounds it and keeps it above
                // the current minIncome.
                return getString(R.string.money_max) + toMaxIncome(offset);
            }

            @Override
            public String getMinText(int offset) {
                return getString(R.string.money_min) + toMinIncome(offset);
            }
        });
        mAgeBar.setListner(new MaxMinSeekBar.OnRangeChangeListener() {

            @Override
            public void onMaxChanged(int offset) {
            }

            @Override
            public void onMinChanged(int offset) {
            }

            @Override
            public String getMaxText(int offset) {
                // Age offsets are shown as they are, with no rounding step, unlike income.
                return offset + getString(R.string.age_change);
            }

            @Override
            public String getMinText(int offset) {
                return offset + getString(R.string.age_change);
            }
        });
        mSexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyGenderSwitch();
            }
        });
        mMonthlyIncomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on spreads the bar over its full 10000 to 300000 range and
                // drops any earlier selection; turning it off only hides the bar.
                applyIncomeRange(10000, 300000);
            }
        });
        mAgeFiledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyAgeRange(10, 60);
            }
        });
        mMaleBox.init(R.string.man, new CommonCheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                // The two boxes exclude each other. gender follows whichever box ends up checked.
                mFemaleBox.setCheck(!isChecked);
                gender = isChecked ? 1 : 2;
            }
        });
        mFemaleBox.init(R.string.woman, new CommonCheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                mMaleBox.setCheck(!isChecked);
                gender = isChecked ? 2 : 1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1245 is the request code used when opening AreaSettingActivity from the add-area button.
        if (1245 == requestCode) {
            if (RESULT_OK == resultCode && data != null) {
                List<AreaBean> areas = (List<AreaBean>) data.getSerializableExtra("listDataKey");
                if (throwTarget == null) {
                    throwTarget = new ThrowTargetBean();
                }
                if (areas != null && areas.size() > 0) {
                    mFinishView.setEnabled(true);
                    hasRegion = true;
                    AreaBean areaBean = areas.get(areas.size() - 1);//单选模式
                    ThrowRegionBean throwRegion = new ThrowRegionBean();
                    throwRegion.RegionType = toRegionType(areaBean);
                    // The whole country (PutRegionalType 1) copies only the region type. Every
                    // other type also copies ids, names, coordinates, address and range.
                    if (areaBean.PutRegionalType != 1) {
                        throwRegion.ProvinceId = areaBean.ProvinceId;
                        throwRegion.Province = areaBean.Province;
                        throwRegion.CityId = areaBean.CityId;
                        throwRegion.City = areaBean.City;
                        throwRegion.DistrictId = areaBean.DistrictId;
                        throwRegion.District = areaBean.District;
                        throwRegion.Lat = areaBean.Lat;
                        throwRegion.Lng = areaBean.Lng;
                        throwRegion.Address = areaBean.DetailAddress;
                        throwRegion.Range = areaBean.Range;
                    }
                    //处理新建的地域
                    ArrayList<ThrowRegionBean> throwRegionList = new ArrayList<>();
                    // An existing non-empty list is appended to in place; a null or empty one is
                    // replaced by the new list.
                    if (throwTarget.ThrowRegion != null
                            && throwTarget.ThrowRegion.size() > 0) {
                        throwRegionList = throwTarget.ThrowRegion;
                    }
                    throwRegionList.add(throwRegion);

                    throwTarget.ThrowRegion = throwRegionList;
                    // showRegions creates the adapter on the first pick and hands later lists to
                    // the same adapter.
                    showRegions(throwRegionList);
                } else {
                    //没有定向地域时，设置'完成'按钮不可用
                    hasRegion = false;
                    mFinishView.setEnabled(false);
                    // An empty or missing picker result drops every region held so far, not just
                    // the newest pick.
                    if (throwTarget != null) {
                        throwTarget.ThrowRegion = null;
                    }
                }
            }
        }
        // Every result, including other request codes, is still passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.left_view, R.id.finish_setting, R.id.sex_layout, R.id.income_layout,
            R.id.age_layout, R.id.no_add_area_view})
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.finish_setting:
                // collectThrowUser must run first because it creates throwTarget when none was
                // passed in, and the lines below dereference it.
                collectThrowUser();
                i = new Intent();
                ArrayList<ThrowRegionBean> regions = null;
                // Regions are read back from the adapter rather than from throwTarget; with no
                // region held, the result carries null.
                if (regionAdapter != null && hasRegion) {
                    regions = regionAdapter.getThrowRegions();
                }
                throwTarget.ThrowRegion = regions;
                i.putExtra(TARGET, throwTarget);
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.sex_layout:
                // Tapping the whole row toggles the switch, which fires the switch's listener.
                mSexSwitch.toggle();
                break;
            case R.id.income_layout:
                mMonthlyIncomSwitch.toggle();
                break;
            case R.id.age_layout:
                mAgeFiledSwitch.toggle();
                break;
            case R.id.no_add_area_view:
                // Example: with five regions held, size 5 >= 5 shows the tip formatted with 5
                // instead of opening the picker.
                if (throwTarget != null && throwTarget.ThrowRegion != null && throwTarget.ThrowRegion.size() >= maxRegionCount) {
                    ToastUtil.show(
                            this,
                            String.format(getString(R.string.add_throw_tip), maxRegionCount));
                } else {
                    // The picker's answer arrives in onActivityResult under request code 1245.
                    i = new Intent(this, AreaSettingActivity.class);
                    i.putExtra("title_id", R.string.map_location_area);
                    i.putExtra("where_from", whereFrom);
                    i.putExtra("only_one_throw_type", true); //只能设置一个定向地域
                    i.putExtra("tag_map_show_type", 201);
                    startActivityForResult(i, 1245);
                }
                break;
        }
    }

    /**
     * Hides the list, clears every region and disables finish; throwTarget must already be
     * non-null here.
     */
    public void setListGone() {
        mListView.setVisibility(View.GONE);
        hasRegion = false;
        throwTarget.ThrowRegion = null;
        mFinishView.setEnabled(hasRegion);
    }

    /**
     * 初始化定向地域列表
     *
     * @param regions 定向地域列表
     */
    private void showRegions(ArrayList<ThrowRegionBean> regions) {
        // hasRegion is set first so that the empty case can reset it to false through setListGone
        // before the finish button reads it.
        hasRegion = true;
        if (regions != null && regions.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            // The adapter is created once and then reused for every later list.
            if (regionAdapter == null) {
                regionAdapter = new ThrowRegionAdapter(this, regions, justLook);
                mListView.setAdapter(regionAdapter);
            } else {
                regionAdapter.setThrowRegions(regions);
            }
        } else {
            setListGone();
        }
        //没有定向地域时，设置'完成'按钮不可用
        mFinishView.setEnabled(hasRegion);
    }

    /**
     * 加载定向数据
     */
    private void loadTarget(ThrowTargetBean throwTarget) {
        if (throwTarget != null) {
            ArrayList<ThrowRegionBean> regions = throwTarget.ThrowRegion;
            // Gender, income and age are restored even when no regions were saved.
            if (null != regions && !regions.isEmpty()) {
                showRegions(regions);
            }
            ThrowUserBean throwUser = throwTarget.ThrowUser;
            if (null != throwUser) {
                setGender(throwUser.Gender);
                int min = throwUser.MinYearlyIncome;
                int max = throwUser.MaxYearlyIncome;
                // A range counts as set only when max exceeds min, so the 0/0 that
                // collectThrowUser writes for a disabled filter reads back as switched off.
                // Example: 20000 to 80000 turns the switch on and moves the bar; 0 to 0 leaves it
                // off.
                int deltaIncome = max - min;
                if (deltaIncome > 0) {
                    mMonthlyIncomSwitch.setChecked(true);
                    applyIncomeRange(min, max);
                } else {
                    mMonthlyIncomSwitch.setChecked(false);
                }
                min = throwUser.MinAge;
                max = throwUser.MaxAge;
                int deltaAge = max - min;
                if (deltaAge > 0) {
                    mAgeFiledSwitch.setChecked(true);
                    applyAgeRange(min, max);
                } else {
                    mAgeFiledSwitch.setChecked(false);
                }
            }
        } else {
            hasRegion = false;
            mFinishView.setEnabled(hasRegion);
        }
    }

    /**
     * 设置性别
     *
     * @param gender 0(默认)：不限 1:男 2:女
     */
    private void setGender(int gender) {
        // Only 1 and 2 turn the switch on; any other value hides the box row, yet that value is
        // still stored in the gender field.
        switch (gender) {
            case 1://male
                mSexSwitch.setChecked(true);
                mSelectSexLayout.setVisibility(View.VISIBLE);
                mMaleBox.setCheck(true);
                mFemaleBox.setCheck(false);
                break;
            case 2:
                mSexSwitch.setChecked(true);
                mSelectSexLayout.setVisibility(View.VISIBLE);
                mMaleBox.setCheck(false);
                mFemaleBox.setCheck(true);
                break;
            default:
                mSexSwitch.setChecked(false);
                mSelectSexLayout.setVisibility(View.GONE);
                break;
        }
        this.gender = gender;
    }

    private void applyIncomeRange(int min, int max) {
        // Clamps the requested range into the bar's limits. Example: 5000 to 400000 becomes 10000
        // to 300000, while 20000 to 80000 passes through unchanged.
        if (mMonthlyIncomSwitch.isChecked()) {
            //开始拉条，设置范围
            mMonthlyIncomBar.setVisibility(View.VISIBLE);
            min = (mMonthlyIncomBar.getMin() > min) ? mMonthlyIncomBar.getMin() : min;
            mMonthlyIncomBar.setMinOffset(min);
            max = (mMonthlyIncomBar.getMax() < max) ? mMonthlyIncomBar.getMax() : max;
            mMonthlyIncomBar.setMaxOffset(max);
        } else {
            mMonthlyIncomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same clamping for age: 5 to 70 becomes 10 to 60.
     */
    private void applyAgeRange(int min, int max) {
        if (mAgeFiledSwitch.isChecked()) {
            mAgeBar.setVisibility(View.VISIBLE);
            min = (mAgeBar.getMin() > min) ? mAgeBar.getMin() : min;
            mAgeBar.setMinOffset(min);
            max = (mAgeBar.getMax() < max) ? mAgeBar.getMax() : max;
            mAgeBar.setMaxOffset(max);
        } else {
            mAgeBar.setVisibility(View.GONE);
        }
    }

    /**
     * int type 1:省，2:市，3:区县，4:定向范围（points范围），5:全国
     */
    private int toRegionType(AreaBean areaBean) {
        // Maps the picker's PutRegionalType 1 to 5 onto region types 5, 1, 2, 3 and 4; any other
        // value returns 0xFF.
        int regionType = 0xFF;
        switch (areaBean.PutRegionalType) {
            case 1://所有地区
                regionType = 5;
                break;
            case 2://按省定向
                regionType = 1;
                break;
            case 3://按市定向
                regionType = 2;
                break;
            case 4://按区县定向
                regionType = 3;
                break;
            case 5://按范围定向
                regionType = 4;
                break;
        }
        return regionType;
    }

    /**
     * 最小年收入
     */
    private int toMinIncome(int leftProgress) {
        // Example: with maxIncome 50000, progress 52000 rounds to 50000, which is not below the
        // max, so 50000 - 5000 = 45000 is stored and returned.
        int progress = roundToStep(leftProgress);
        minIncome = progress < maxIncome ?
                progress : (maxIncome <= 100000 ? maxIncome - 5000 : maxIncome - 10000);
        return minIncome;
    }

    /**
     * 最大年收入
     */
    private int toMaxIncome(int rightProgress) {
        // Example: with minIncome 120000, progress 118000 rounds to 120000, which is not above the
        // min, so 120000 + 10000 = 130000 is stored and returned.
        int progress = roundToStep(rightProgress);
        maxIncome = progress > minIncome ?
                progress : (minIncome >= 100000 ? minIncome + 10000 : minIncome + 5000);
        return maxIncome;
    }

    /**
     * 进度数四舍五进整
     */
    private int roundToStep(int progress) {
        // Above 100000, values round to the nearest 10000; at or below it, they round to the
        // nearest 5000. An exact half rounds down. Examples: 123456 gives 120000, 155000 gives
        // 150000, and 47600 gives 50000.
        if (progress > 100000) {
            int page = progress / 10000;
            if (progress % 10000 > 5000) {
                progress = 10000 + page * 10000;
            } else {
                progress = page * 10000;
            }
        } else {
            int page = progress / 5000;
            if (progress % 5000 > 2500) {
                progress = 5000 + page * 5000;
            } else {
                progress = page * 5000;
            }
        }
        return progress;
    }

    /**
     * 收集输入数据
     */
    private void collectThrowUser() {
        if (throwTarget == null) {
            throwTarget = new ThrowTargetBean();
        }
        ThrowUserBean throwUser = new ThrowUserBean();
        // gender is reset to 0 here, so an off switch always exports unrestricted whatever the
        // boxes show.
        if (!mSexSwitch.isChecked()) {
            gender = 0;
        }
        throwUser.Gender = gender;//0(默认)：不限 1:男 2:女
        if (mMonthlyIncomSwitch.isChecked()) {
            // The minimum is computed first, so toMaxIncome compares against the freshly stored
            // minIncome.
            throwUser.MinYearlyIncome = toMinIncome(mMonthlyIncomBar.getMinOffset());
            throwUser.MaxYearlyIncome = toMaxIncome(mMonthlyIncomBar.getMaxOffset());

        } else {
            // 0/0 marks the filter as off, and loadTarget reads that back as an unchecked switch.
            throwUser.MinYearlyIncome = 0;
            throwUser.MaxYearlyIncome = 0;
        }
        if (mAgeFiledSwitch.isChecked()) {
            // Ages are stored as raw bar offsets, with no rounding.
            throwUser.MinAge = mAgeBar.getMinOffset();
            throwUser.MaxAge = mAgeBar.getMaxOffset();
        } else {
            throwUser.MinAge = 0;
            throwUser.MaxAge = 0;
        }
        // A new ThrowUserBean replaces any earlier one, so no field of the previous one carries
        // over.
        throwTarget.ThrowUser = throwUser;
    }

    /**
     * 初始化性别
     */
    private void applyGenderSwitch() {
        // Turning the switch on always shows female pre-selected, and gender is set to match.
        if (mSexSwitch.isChecked()) {
            mSelectSexLayout.setVisibility(View.VISIBLE);
            mMaleBox.setCheck(false);
            mFemaleBox.setCheck(true);
            gender = 2;
        } else {
            mSelectSexLayout.setVisibility(View.GONE);
        }
    }
}
