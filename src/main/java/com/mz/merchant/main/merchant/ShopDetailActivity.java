/*
 * Shows one shop's detail screen: addViewIntoContent reads the id and starts loadDetail, whose
 * success callback parses the JSON and hands it to bindDetail. bindDetail builds the photo banner,
 * fills the text fields and sets the product list adapter. A failed load shows a retry view whose
 * click simply calls loadDetail again. The banner field stays null until the first successful
 * bind, and the pause and resume overrides stop and restart its auto scroll.
 */
package com.mz.merchant.main.merchant;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 同城店铺详情：照片轮播、地址电话营业时间、简介和店铺商品；店铺由"shop_id"指定
 */
public class ShopDetailActivity extends BaseActivity
{
    @ViewInject(R.id.city_shop_banner)
    private LinearLayout mBannerLayout;
    @ViewInject(R.id.city_shop_name)
    private TextView mShopName;
    @ViewInject(R.id.city_shop_address)
    private TextView mShopAddress;
    @ViewInject(R.id.city_shop_phone)
    private TextView mShopPhone;
    @ViewInject(R.id.city_shop_time)
    private TextView mShopTime;
    @ViewInject(R.id.city_shop_desc)
    private TextView mShopDesc;
    @ViewInject(R.id.city_shop_goods)
    private ListView mGoodsList;

    private long shopId;
    private ShopBannerView banner;

    @Override
    public void addViewIntoContent()
    {
        setTitle(R.string.shop_detail_title);
        addView(R.layout.activity_city_shop_detail);
        // A missing extra leaves shopId at 0, and the request still goes out with that value.
        shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
        loadDetail();
    }

    private void loadDetail()
    {
        showProgress(ShopApi.getShopSummary(this, shopId, new ResponseCallback<JSONObject>(this)
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                closeProgress();
                ShopDetailBean detail = ShopApi.parseShopDetail(json.toString());
                // If parsing yields null the screen stays unbound, and no retry view is shown
                // either.
                if (detail != null)
                {
                    bindDetail(detail);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg)
            {
                closeProgress();
                showFailedView(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        loadDetail();
                    }
                });
            }
        }), true);
    }

    private void bindDetail(ShopDetailBean detail)
    {
        // A null ShopImgList gives an empty URL list, which produces an empty banner.
        List<String> urls = new ArrayList<String>();
        if (detail.ShopImgList != null)
        {
            for (PictureBean picture : detail.ShopImgList)
            {
                urls.add(picture.PictureUrl);
            }
        }
        // Each bind creates a new banner view, which empties mBannerLayout before adding itself.
        banner = new ShopBannerView(this, mBannerLayout, urls);
        mShopName.setText(detail.ShopName);
        mShopAddress.setText(Html.fromHtml(getString(R.string.shop_address_arg, detail.Address)));
        mShopPhone.setText(Html.fromHtml(getString(R.string.shop_phone_arg, detail.ContactPhone)));
        // Hours are whole numbers with ":00" appended, so OpenHour 9 and CloseHour 18 give
        // WeekDayStr followed directly by 9:00-18:00.
        mShopTime.setText(Html.fromHtml(getString(R.string.shop_time_arg,
                detail.WeekDayStr + detail.OpenHour + ":00-" + detail.CloseHour + ":00")));
        mShopDesc.setText(detail.ShopDesc);
        mGoodsList.setAdapter(new ShopGoodsAdapter(this, detail.ProductList));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Null until the first successful load, so pausing during loading or after a failure skips
        // the banner.
        if (banner != null)
        {
            banner.stopAutoScroll();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (banner != null)
        {
            banner.startAutoScroll();
        }
    }
}
