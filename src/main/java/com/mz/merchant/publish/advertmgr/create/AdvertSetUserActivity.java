/*
 * Shows six on/off audience filters for an advert, each about a past user action, and returns them
 * as a DirectThrowTargetBean. addViewIntoContent reads the bean and a read-only flag from the
 * intent and passes them to loadUserData. loadUserData checks the switches and, in read-only mode,
 * locks every switch and row and hides the finish button. Tapping a row toggles its switch. Finish
 * builds a fresh bean from the six switches through collectUserData and returns it under
 * USER_DATA.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.DirectThrowTargetBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.Switch;

/**
 * 对象-用户
 */
public class AdvertSetUserActivity extends BaseActivity {
    /**
     * Extra key used both for the incoming bean and for the bean returned with RESULT_OK.
     */
    public static final String USER_DATA = "user_data";
    //是否只能查看（不可编辑）
    public static final String JUST_LOOK = "just_look";

    /**
     * 曾收藏过银币广告
     */
    @ViewInject(R.id.collect_silver_advert_switch)
    private Switch mCollectSilverAdvert;

    /**
     * 曾收藏过银币商品
     */
    @ViewInject(R.id.read_silver_advert_switch)
    private Switch mReadSilverAdvert;

    /**
     * 曾收藏过指定品牌商品
     */
    @ViewInject(R.id.collect_exchange_goods_switch)
    private Switch mCollectExchangeGoods;

    /**
     * 曾关注过指定企业
     */
    @ViewInject(R.id.follow_enterprise_switch)
    private Switch mFollowEnterprise;

    /**
     * 曾兑换过指定品牌商品
     */
    @ViewInject(R.id.read_red_advert_switch)
    private Switch mReadRedAdvert;

    /**
     * 曾兑换过银币商品
     */
    @ViewInject(R.id.exchanged_exchange_goods_switch)
    private Switch mExchangedGoods;

    @ViewInject(R.id.collect_silver_advert_layout)
    private RelativeLayout mRlCollectSilver;

    @ViewInject(R.id.read_silver_advert_layout)
    private RelativeLayout mRlReadSilver;

    @ViewInject(R.id.collect_exchange_goods_layout)
    private RelativeLayout mRlCollectExchangeGoods;

    @ViewInject(R.id.follow_enterprise_layout)
    private RelativeLayout mRlFollowEnterprise;

    @ViewInject(R.id.read_red_advert_layout)
    private RelativeLayout mRlReadRed;

    @ViewInject(R.id.exchanged_exchange_goods_layout)
    private RelativeLayout mRlExchangedExchangeGoods;

    @ViewInject(R.id.finish_setting)
    private TextView mTvFinishSetting;

    /**
     * Set once from the intent; it stays false when the extra is absent.
     */
    private boolean justLook;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_set_user);
        setTitle(R.string.advert_step_two_direct_user);
        Intent intent = getIntent();
        // With no intent, nothing is loaded and the screen stays editable with layout defaults.
        if (null != intent) {
            justLook = intent.getBooleanExtra(JUST_LOOK, false);
            DirectThrowTargetBean directThrowTarget = (DirectThrowTargetBean) intent.getSerializableExtra(USER_DATA);
            loadUserData(directThrowTarget);
        }
    }

    @OnClick({R.id.left_view, R.id.finish_setting, R.id.collect_silver_advert_layout, R.id.collect_exchange_goods_layout,
            R.id.read_silver_advert_layout, R.id.follow_enterprise_layout, R.id.read_red_advert_layout,
            R.id.exchanged_exchange_goods_layout})
    public void onClick(View view) {
        // Switch state is the only thing collectUserData reads, so each row handler just toggles
        // its switch.
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.finish_setting:
                // The result is built from the switches alone, so the caller always gets all six
                // flags, even if it passed no bean.
                Intent intent = new Intent();
                intent.putExtra(USER_DATA, collectUserData());
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Each row toggles its own switch, which makes the whole row tappable; in read-only
            // mode the rows are disabled and stop receiving clicks.
            case R.id.collect_silver_advert_layout:
                mCollectSilverAdvert.toggle();
                break;
            case R.id.read_silver_advert_layout:
                mReadSilverAdvert.toggle();
                break;
            case R.id.collect_exchange_goods_layout:
                mCollectExchangeGoods.toggle();
                break;
            case R.id.follow_enterprise_layout:
                mFollowEnterprise.toggle();
                break;
            case R.id.read_red_advert_layout:
                mReadRedAdvert.toggle();
                break;
            case R.id.exchanged_exchange_goods_layout:
                mExchangedGoods.toggle();
                break;
        }
    }

    /**
     * 加载定向数据
     */
    private void loadUserData(DirectThrowTargetBean directThrowTarget) {
        // Switches and bean fields are paired by this fixed mapping, not by view id names:
        // mReadSilverAdvert holds CollectedSilverProduct and mReadRedAdvert holds
        // ExchangedBrandProduct. collectUserData must use the same pairs. A null bean
        // leaves every switch at its layout default.
        if (directThrowTarget != null) {
            mCollectSilverAdvert.setChecked(directThrowTarget.CollectedSilverAdvert);
            mReadSilverAdvert.setChecked(directThrowTarget.CollectedSilverProduct);
            mCollectExchangeGoods.setChecked(directThrowTarget.CollectedBrandProduct);
            mFollowEnterprise.setChecked(directThrowTarget.FollowingOrg);
            mReadRedAdvert.setChecked(directThrowTarget.ExchangedBrandProduct);
            mExchangedGoods.setChecked(directThrowTarget.ExchangedSilverProduct);
        }
        // Read-only mode disables both the switches and their rows, so neither kind of tap changes
        // state; left_view still finishes, but without setting a result.
        if (justLook) {
            mCollectSilverAdvert.setEnabled(false);
            mReadSilverAdvert.setEnabled(false);
            mCollectExchangeGoods.setEnabled(false);
            mFollowEnterprise.setEnabled(false);
            mReadRedAdvert.setEnabled(false);
            mExchangedGoods.setEnabled(false);

            mRlCollectSilver.setEnabled(false);
            mRlReadSilver.setEnabled(false);
            mRlCollectExchangeGoods.setEnabled(false);
            mRlFollowEnterprise.setEnabled(false);
            mRlReadRed.setEnabled(false);
            mRlExchangedExchangeGoods.setEnabled(false);

            mTvFinishSetting.setVisibility(View.GONE);
        }
    }

    /**
     * 收集输入数据
     */
    private DirectThrowTargetBean collectUserData() {
        // Always a new bean; its field pairs must mirror loadUserData's, so each value that was
        // loaded comes back out in the same field.
        DirectThrowTargetBean directThrowTarget = new DirectThrowTargetBean();
        directThrowTarget.CollectedSilverAdvert = mCollectSilverAdvert.isChecked();
        directThrowTarget.CollectedSilverProduct = mReadSilverAdvert.isChecked();
        directThrowTarget.CollectedBrandProduct = mCollectExchangeGoods.isChecked();
        directThrowTarget.FollowingOrg = mFollowEnterprise.isChecked();
        directThrowTarget.ExchangedBrandProduct = mReadRedAdvert.isChecked();
        directThrowTarget.ExchangedSilverProduct = mExchangedGoods.isChecked();
        return directThrowTarget;
    }
}
