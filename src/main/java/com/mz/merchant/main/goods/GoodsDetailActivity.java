/*
 * Shows the detail page of one product, fetched by the product id from the intent.
 * addViewIntoContent prepares the layout, an AreaBean and a disabled buy button, and then
 * loadGoodsDetail sends the request. On success, showGoodsDetail renders the parsed
 * GoodsDetailBean: banner, texts, prices, rating and shop data. It also copies the location into
 * area and enables buying for Status 1. The banner it creates is kept so that onPause and onResume
 * can stop and restart its auto-scroll.
 */
package com.mz.merchant.main.goods;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.merchant.ShopBannerView;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {
    @ViewInject(R.id.auto_image_layout)
    private LinearLayout mLlAutoLayout;
    @ViewInject(R.id.goods_name)
    private TextView mTvGoodsNmae;
    @ViewInject(R.id.goods_sales_number)
    private TextView mTvGoodsSalesNumber;
    @ViewInject(R.id.goods_flag_0)
    private TextView mTvGoodsFlag0;
    @ViewInject(R.id.goods_flag_1)
    private TextView mTvGoodsFlag1;
    @ViewInject(R.id.goods_flag_2)
    private TextView mTvGoodsFlag2;
    @ViewInject(R.id.goods_sale_price)
    private TextView mTvGoodsSalePrice;
    @ViewInject(R.id.goods_store_price)
    private TextView mTvGoodsStorePrice;
    @ViewInject(R.id.shop_user_score)
    private RatingBar mTvShopScore;
    @ViewInject(R.id.shop_user_score_tip)
    private TextView mTvShopScoreTip;
    @ViewInject(R.id.shop_evaluate_count)
    private TextView mTvShopEvaluateCount;
    @ViewInject(R.id.shop_name)
    private TextView mTvShopName;
    @ViewInject(R.id.shop_distance)
    private TextView mTvShopDistance;
    @ViewInject(R.id.shop_address)
    private TextView mTvShopAdress;
    @ViewInject(R.id.goods_introduce)
    private TextView mTvGoodsIntroduce;
    //商品ID
    public long mProductId;
    /**
     * Null until a request succeeds, and it can still be null after a success if parsing returns
     * nothing.
     */
    private GoodsDetailBean detail;

    //图片轮播
    private ShopBannerView imageGallery;
    //商品地址
    private AreaBean area;
    @ViewInject(R.id.goods_buy_now)
    private TextView mTvGoodsBuyNow;

    // 请求商品详情
    private void loadGoodsDetail() {
        // On failure a retry view is shown, and its click sends the same request again. On success
        // the page is filled even if parsing gave null, in which case showGoodsDetail returns early.
        showProgress(GoodsRequests.requestProductSales(this, mProductId, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String message) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadGoodsDetail();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject data) {
                closeProgress();
                detail = GoodsRequests.parseGoodsDetail(data.toString());
                showGoodsDetail();
            }
        }), false);
    }

    private void showGoodsDetail() {
        // The touch listener consumes every event, which makes the rating bar display-only. It is
        // set before the null check, so this holds even when nothing else is filled.
        mTvShopScore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With no detail, every view keeps its layout state and the buy button stays disabled.
        if(null == detail) {
            return;
        }
        // The banner is built inside mLlAutoLayout from the image URL list and kept in
        // imageGallery for the pause and resume hooks.
        imageGallery = new ShopBannerView(this, mLlAutoLayout, detail.ProductImgs);
        mTvGoodsNmae.setText("" + detail.ProductName);
        mTvGoodsSalesNumber.setText(getString(R.string.product_sold, detail.SaleQty));

        //商品特色说明
        if(detail.ProductService != null && detail.ProductService.size() > 0) {
            if(detail.ProductService.size() == 1) {
                mTvGoodsFlag0.setVisibility(View.VISIBLE);
                mTvGoodsFlag0.setText(detail.ProductService.get(0));
            } else if(detail.ProductService.size() == 2) {
                mTvGoodsFlag0.setVisibility(View.VISIBLE);
                mTvGoodsFlag0.setText(detail.ProductService.get(0));
                mTvGoodsFlag1.setVisibility(View.VISIBLE);
                mTvGoodsFlag1.setText(detail.ProductService.get(1));
            } else if(detail.ProductService.size() == 3) {
                mTvGoodsFlag0.setVisibility(View.VISIBLE);
                mTvGoodsFlag0.setText(detail.ProductService.get(0));
                mTvGoodsFlag1.setVisibility(View.VISIBLE);
                mTvGoodsFlag1.setText(detail.ProductService.get(1));
                mTvGoodsFlag2.setVisibility(View.VISIBLE);
                mTvGoodsFlag2.setText(detail.ProductService.get(2));
            }
        }
        //商品现金银贝
        mTvGoodsSalePrice.setText(PriceFormatter.formatAmount(detail.CashPrice) + "+" + (long) detail.SilverPrice + ResourceUtil.getString(R.string.silver));
        // The shown price depends on which parts are positive. Both give the combined
        // cash-and-silver text and cash only gives the amount. Every other case, including both
        // zero, gives the silver text; for example, cash 0 and silver 0 shows formatSilver(0).
        if(detail.CashPrice > 0 && detail.SilverPrice > 0) {
            mTvGoodsSalePrice.setText(PriceFormatter.formatCashAndSilver(detail.CashPrice, detail.SilverPrice));
        } else if(detail.CashPrice > 0 && detail.SilverPrice <= 0) {
            mTvGoodsSalePrice.setText(PriceFormatter.formatAmount(detail.CashPrice));
        } else {
            mTvGoodsSalePrice.setText(PriceFormatter.formatSilver(detail.SilverPrice));
        }

        //门店价格
        mTvGoodsStorePrice.setText(PriceFormatter.formatAmount(detail.ShopPrice));
        //中间线
        mTvGoodsStorePrice.getPaint().setFlags(mTvGoodsStorePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //商家评分
        mTvShopScoreTip.setText(ResourceUtil.getString(R.string.shop_evaluate_score_tip, "" + detail.AvgRate));
        mTvShopEvaluateCount.setText(ResourceUtil.getString(R.string.shop_evaluate_count_tip, "" + detail.RateCount));
        mTvShopScore.setRating((float) detail.AvgRate);

        mTvShopName.setText("" + detail.OrgName);
        mTvShopDistance.setText("" + detail.Distance);
        mTvShopAdress.setText("" + detail.Address);
        mTvShopScore.setRating((float) detail.AvgRate);
        mTvGoodsIntroduce.setText("" + detail.Describe);

        //赋值商品详情
        area.LocationType = 2;
        area.Lat = detail.Lat;
        area.Lng = detail.Lng;
        area.DetailAddress = detail.Address;
        // Only Status 1 enables buying; any other value leaves the button disabled as
        // addViewIntoContent set it.
        switch (detail.Status) {
            case 1:
                mTvGoodsBuyNow.setEnabled(true);
                break;
        }
    }

    /**
     * area and the disabled buy button are set up before loadGoodsDetail, since the
     * response callback writes to both. A missing product_id extra gives -1.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_city_goods_detail);
        mProductId = IntentUtil.getLongExtra(getIntent(), "product_id", -1L);
        setTitle(R.string.product_detail);
        setRightDrawable(R.drawable.share_selector);
        area = new AreaBean();
        area.PutRegionalType = 1;
        area.LocationType = 2;
        mTvGoodsBuyNow.setEnabled(false);
        loadGoodsDetail();
    }

    @OnClick(R.id.left_view)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Auto-scroll runs only while the page is resumed. Before the first successful render there is
     * no banner, so both hooks do nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(null != imageGallery) {
            imageGallery.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != imageGallery) {
            imageGallery.startAutoScroll();
        }
    }
}
