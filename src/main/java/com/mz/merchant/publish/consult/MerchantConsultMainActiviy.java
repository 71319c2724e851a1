/*
 * Opens the merchant's consult hub: it fetches the counts of advert, e-commerce and shop consults
 * and shows them on three counters. Taps open the favorites list or one of three consult lists.
 * The three lists are started for a result, and a RESULT_OK return runs loadCounts again so the
 * counters refresh after changes there. The favorites list is started without a request code and
 * never triggers a reload.
 */
package com.mz.merchant.publish.consult;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedCountView;

import org.json.JSONObject;

/**
 * 商家-我的厂圈-咨询列表首页
 */
public class MerchantConsultMainActiviy extends BaseActivity implements
        View.OnClickListener {
    public static final String LOOKED_CONSULT_NUM = "looked_consult_num";
    // 广告咨询数量
    @ViewInject(R.id.consult_num1_tv)
    private RoundedCountView mAdvertConsultNumTv;
    // 电商咨询数量
    @ViewInject(R.id.consult_num2_tv)
    private RoundedCountView mEcshopConsultNumTv;
    // 商家咨询数量
    @ViewInject(R.id.consult_num3_tv)
    private RoundedCountView mMerchantConsultNumTv;

    /**
     * Request codes that onActivityResult matches to decide whether to reload; they must stay
     * distinct from one another.
     */
    private final int requestAdvert = 10, requestEcshop = 24,
            requestMerchant = 30;

    /**
     * Replaced on each successful non-null parse; stays null until the first one.
     */
    private MerchantConsultMainBean mainInfo;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_merchant_consult_main);

        setTitle(R.string.MerchantConsultMainActiviy_title);
        loadCounts();
    }

    /**
     * A failed request is ignored, so the counters keep whatever they showed before.
     */
    private void loadCounts() {
        MerchantConsultApi.fetchMainInfo(this,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int statusCode, String responseMsg) {
                        //暂时不做处理
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        mainInfo = MerchantConsultApi.parseMainBean(response
                                .toString());
                        if (mainInfo != null) {
                            // showCounts reads mainInfo without a check, so it is
                            // called only after a non-null parse.
                            showCounts();
                        }
                    }
                });
    }

    protected void showCounts() {
        mAdvertConsultNumTv.setText(mainInfo.AdvertCounselCount);
        mEcshopConsultNumTv.setText(mainInfo.ProductCounselCount);
        mMerchantConsultNumTv.setText(mainInfo.ShopCounselCount);
    }

    @Override
    @OnClick({R.id.collect_consult_ll, R.id.from_advert_ll,
            R.id.from_ecshop_ll, R.id.from_merchant_ll, R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
        // 选择收藏
        case R.id.collect_consult_ll:
            startActivity(new Intent(this, CollectConsultActivity.class));
            break;
        // 选择来自广告
        case R.id.from_advert_ll:
            startActivityForResult(
                    new Intent(this, AdvertConsultActivity.class),
                    requestAdvert);
            break;
        // 来自电商
        case R.id.from_ecshop_ll:
            startActivityForResult(
                    new Intent(this, EcshopConsultActivity.class),
                    requestEcshop);
            break;
        // 来自商家
        case R.id.from_merchant_ll:
            startActivityForResult(new Intent(this,
                    MerchantConsultActivity.class), requestMerchant);
            break;
        // 返回
        case R.id.left_view:
            finish();

            break;
        default:
            break;
        }
    }

    /**
     * Only the three list request codes are handled here; a cancelled return leaves the counts
     * unchanged, and any other code goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestAdvert) {
            if (resultCode == Activity.RESULT_OK) {
                loadCounts();
            }
        } else if (requestCode == requestEcshop) {
            if (resultCode == Activity.RESULT_OK) {
                loadCounts();
            }
        } else if (requestCode == requestMerchant) {
            if (resultCode == Activity.RESULT_OK) {
                loadCounts();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
