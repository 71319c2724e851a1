/*
 * Shows one product's details. The product comes either from a bean passed in the launching Intent
 * or from a server request made with the product code. addViewIntoContent reads the extras and
 * then either calls showProductDetail directly or first calls loadProductDetail, whose success
 * callback parses the reply and calls showProductDetail. showProductDetail sets the shared
 * cashOnly flag from the price ranges, and that flag picks both the price text and the sold-count
 * wording. It then fills postage, gift points, ship-from area, the first comment, shop info,
 * description and detail images. The banner's auto-scroll is started in showBanner and onResume
 * and stopped in onPause and onDestroy.
 */
package com.mz.merchant.main.product;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.banner.BannerBean;
import com.mz.platform.common.banner.BannerPagerAdapter;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the current bean in productDetail, which showProductDetail reads and which
 * loadProductDetail replaces after a successful response.
 */
public class ProductDetailActivity extends BaseActivity {
    //商品详情
    public static final String TAG_PRODUCT_BEAN = "productBean";
    //商品ID
    public static final String TAG_PRODUCT_CODE = "productCode";
    //商品详情解析类
    private ProductDetailBean productDetail;
    //商品ID
    private long productCode;
    
    //是否是现金商品
    private boolean cashOnly = false;
    //商品详情图片底部居下边距
    private int descriptionPicBottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px10);
    //商品详情图片两边距离界面给间距
    private int descriptionPicSideMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
    
    //商品图片列表
    @ViewInject(R.id.product_detail_banner)
    private ScrollerViewPager mScrollerViewPager;
    //商品名称
    @ViewInject(R.id.product_detail_name)
    private TextView mProductName;
    //商品优惠价格
    @ViewInject(R.id.product_detail_discount_price)
    private TextView mDiscountPrice;
    //商品成本价/原价文字
    @ViewInject(R.id.product_detail_cost_price_txt)
    private TextView mCostPriceTxt;
    //商品成本价/原价
    @ViewInject(R.id.product_detail_cost_price)
    private TextView mCostPrice;
    //商品邮费
    @ViewInject(R.id.product_detail_postage)
    private TextView mProductPostage;
    //商品已售出
    @ViewInject(R.id.product_detail_sold)
    private TextView mProductSold;
    //赠送积分布局
    @ViewInject(R.id.send_barter_item)
    private LinearLayout mSendBartItem;
    //赠送积分数量
    @ViewInject(R.id.send_barter_num)
    private TextView mSendBartNum;
    //发货区域
    @ViewInject(R.id.product_detail_address)
    private TextView mProductAddress;
    //评论人数
    @ViewInject(R.id.product_detail_comment)
    private TextView mCommentNum;
    //有评论布局
    @ViewInject(R.id.product_detail_has_comment)
    private LinearLayout mCommentLayout;
    //评论人的星级评分
    @ViewInject(R.id.product_detail_ratingbar)
    private RatingBar mRatingBar;
    //评论人的头像
    @ViewInject(R.id.product_detail_comment_img)
    private RoundedImageView mCommentImg;
    //评论人的昵称
    @ViewInject(R.id.product_detail_comment_name)
    private TextView mCommentName;
    //购买商品的规格
    @ViewInject(R.id.product_detail_comment_spec)
    private TextView mCommentSpec;
    //评论内容
    @ViewInject(R.id.product_detail_comment_content)
    private TextView mCommentContent;
    //无评论文字提示
    @ViewInject(R.id.product_detail_no_comment)
    private TextView mNoComment;
    //店铺头像
    @ViewInject(R.id.product_detail_shop_img)
    private RoundedImageView mShopImg;
    //店铺名称
    @ViewInject(R.id.product_detail_shop_name)
    private TextView mShopName;
    //商品详情文字
    @ViewInject(R.id.product_detail_description)
    private TextView mProductDescription;
    //商品详情图片列表
    @ViewInject(R.id.product_detail_description_pic)
    private LinearLayout mDescriptionPic;
    
    /**
     * 展示商品图片的轮播
     * 
     * @param productImg 轮播图片的数据列表:商品图片
     */
    private void showBanner(List<String> productImg)
    {
        
        //有商品图片
        if (productImg != null && productImg.size() > 0)
        {
            // Builds one BannerBean per URL with only Image set, keeping the list order so the
            // banner pages follow ProductImgList.
            List<BannerBean> mBannerDatas = new ArrayList<BannerBean>();
            for (int index = 0; index < productImg.size(); index++)
            {
                BannerBean bannerBean = new BannerBean();
                bannerBean.Image = productImg.get(index);
                mBannerDatas.add(bannerBean);
            }
            // A new adapter replaces any earlier one on each call, so a later call shows only the
            // new list; the other constructor arguments are passed as they stand.
            mScrollerViewPager.setAdapter(new BannerPagerAdapter(this,
                    mBannerDatas,
                    3011,
                    true,
                    true));
            // Auto-scroll is started here only when there is at least one image; a null or empty
            // list leaves the pager untouched.
            mScrollerViewPager.startAutoScroll();
        }
    }
    
    /**
     * 网络请求：获取商品详情
     */
    private void loadProductDetail()
    {
        RequestParams params = new RequestParams();
        // productCode is whatever addViewIntoContent read from the Intent; the request is sent
        // with that value even if the extra was absent.
        params.put("ProductCode", this.productCode);
        
        // The progress indicator wraps the request, and each callback closes it before doing
        // anything else.
        this.showProgress(HttpClient.getInstance(this)
                .get(ApiUrls.PRODUCT_DETAIL,
                        params,
                        new ResponseCallback<JSONObject>(this)
                        {
                            
                            /**
                             * 错误回调
                             * @param errorCode 错误码
                             * @param message 错误信息
                             */
                            @Override
                            public void onFailure(int errorCode, String message)
                            {
                                // Failure closes the progress indicator, shows the extracted error
                                // text and closes the screen instead of leaving it with unfilled
                                // views.
                                closeProgress();
                                ToastUtil.show(ProductDetailActivity.this,
                                        ShareApi.extractErrorMessage(message));
                                finish();
                            }
                            
                            /**
                             * 成功回调
                             * @param result 返回数据
                             */
                            @Override
                            public void onSuccess(JSONObject result)
                            {
                                // The parser can return null. showProductDetail then returns at once
                                // and no view is filled.
                                productDetail = ProductDetailParser.parseProductDetail(result.toString());
                                // The progress indicator is closed before the views are filled, so
                                // it also goes away when the parsed bean is null.
                                closeProgress();
                                showProductDetail();
                            }
                            
                        }),
                false);
    }
    
    /**
     * 初始化商品详情信息
     */
    private void showProductDetail()
    {
        // Guards both entry paths: a null Intent bean that was not reloaded, or a parse that
        // produced no data.
        if (this.productDetail == null)
            return;
        
        // Width -1 is MATCH_PARENT and the height is the screen width, so the banner is square;
        // for example, a 1080 px wide screen gives a 1080 by 1080 banner.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
                ResourceUtil.getScreenWidth());
        mScrollerViewPager.setLayoutParams(lp);

        //展示商品图片的轮播
        showBanner(this.productDetail.ProductImgList);
        
        //判断是否为现金商品
        boolean isCashPrice = this.productDetail.StartPrice > 0 ? true
                : (this.productDetail.EndPrice > 0 ? true : false);
        // Trace: StartPrice 10, EndPrice 20 and both silver prices 0 give isCashPrice true and
        // isMixPrice false, so cashOnly is true. Any silver price above 0, or all four prices at
        // 0, sends the product down the mixed branch.
        boolean isMixPrice = this.productDetail.MinSilverPrice > 0 ? true
                : (this.productDetail.MaxSilverPrice > 0 ? true : false);
        // cashOnly is a field rather than a local because both the price text and the sold-count
        // label below depend on it.
        if (isCashPrice && !isMixPrice)
            cashOnly = true;
        else
            cashOnly = false;
        
        //商品名称
        if (TextUtils.isEmpty(this.productDetail.ProductName))
            mProductName.setText("");
        else
            mProductName.setText(((new StringBuilder()).append(this.productDetail.ProductName)).toString());
        
        if (TextUtils.isEmpty(this.productDetail.ProductName))
            mProductName.setText("");
        else
            mProductName.setText(this.productDetail.ProductName);
        
        //商品价格
        StringBuffer sb = new StringBuffer();
        // Cash-only trace: StartPrice 10 and EndPrice 25 give "￥" + format(10) + "~" + format(25).
        // When EndPrice is not greater than StartPrice, only the start price is shown.
        if (cashOnly)
        {
            //现金商品
            sb.append("￥");
            sb.append(PriceFormatter.format(this.productDetail.StartPrice, 2, false));
            if (this.productDetail.EndPrice > this.productDetail.StartPrice)
            {
                sb.append("~");
                sb.append(PriceFormatter.format(this.productDetail.EndPrice, 2, false));
            }
        }
        else
        {
            //混合商品
            if (this.productDetail.StartPrice > 0)
            {
                // In the mixed branch, the cash part and its "+" joiner appear only when
                // StartPrice is above 0. Otherwise the text starts directly with the silver
                // amount.
                sb.append("￥");
                sb.append(PriceFormatter.format(this.productDetail.StartPrice, 2, false));
                sb.append("+");
            }
            
            // The cast to long drops the fraction, so a MinSilverPrice of 12.7 shows as 12,
            // followed by the silver unit text.
            sb.append((long)this.productDetail.MinSilverPrice);
            sb.append(ResourceUtil.getString(R.string.silver));
            // Only the minimum silver price is shown. When the maximum is higher, a suffix string
            // is appended instead of a range.
            if (this.productDetail.MaxSilverPrice > this.productDetail.MinSilverPrice)
                sb.append(getString(R.string.rise));
        }
        if (TextUtils.isEmpty(sb.toString()))
            mDiscountPrice.setText("");
        else
            mDiscountPrice.setText(sb.toString());
        
        //成本价字样
        mCostPriceTxt.setText(R.string.product_cash_price);
        
        //成本价
        mCostPrice.setText(PriceFormatter.format(this.productDetail.CashPrice, 2, false));
        
        //添加中划线
        mCostPrice.getPaint().setFlags(mCostPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        
        //设置邮费
        if (this.productDetail.Postage > 0)
            mProductPostage.setText(Html.fromHtml(String.format(getString(R.string.need_postage),
                    "￥" + PriceFormatter.format(this.productDetail.Postage, 2, false))));
        else
            mProductPostage.setText(Html.fromHtml(String.format(getString(R.string.need_postage),
                    getString(R.string.include_postage))));
        
        //已售出
        if (cashOnly)
            mProductSold.setText(Html.fromHtml(String.format(getString(R.string.product_sold_num),
                    this.productDetail.SaledNum)));
        else
            mProductSold.setText(Html.fromHtml(String.format(getString(R.string.product_exchange_num),
                    this.productDetail.SaledNum)));
        
        //赠送积分
        if (this.productDetail.GiftBarter > 0)
        {
            // The gift-points row is visible only when GiftBarter is above 0. At 0 or below it is
            // GONE, so it takes no space.
            mSendBartItem.setVisibility(View.VISIBLE);
            mSendBartNum.setText(PriceFormatter.format(this.productDetail.GiftBarter, 2, false));
        }
        else
            mSendBartItem.setVisibility(View.GONE);
        
        //发货区域
        if (!TextUtils.isEmpty(this.productDetail.Province))
        {
            // When Province equals City, or City is empty, the province is shown once. Otherwise
            // the two are joined with no separator, so Province "A" and City "B" give "AB".
            // District is not used.
            if (this.productDetail.Province.equals(this.productDetail.City))
                mProductAddress.setText(this.productDetail.Province);
            else if (TextUtils.isEmpty(this.productDetail.City))
                mProductAddress.setText(this.productDetail.Province);
            else
                mProductAddress.setText(((new StringBuilder()).append(this.productDetail.Province)).append(this.productDetail.City)
                        .toString());
        }
        else
        {
            // With an empty Province the area is cleared, even if City has a value.
            mProductAddress.setText("");
        }
        
        //评论信息
        
        //评论人数
        mCommentNum.setText(Html.fromHtml(String.format(getString(R.string.product_comment_num),
                this.productDetail.RateNum)));
        
        // Exactly one of the no-comment text and the comment layout is visible. Which one depends
        // only on whether RateInfo is present; RateNum is shown either way.
        if (this.productDetail.RateInfo != null)
        {
            mNoComment.setVisibility(View.GONE);
            mCommentLayout.setVisibility(View.VISIBLE);
            
            //评论人的头像
            ImageLoader.getInstance(this).displayImage(this.productDetail.RateInfo.Avatar,
                    mCommentImg,
                    BitmapHelper.buildOptionsForStyle(3036));
            
            //评论人的昵称
            if (TextUtils.isEmpty(this.productDetail.RateInfo.UserName))
                mCommentName.setText("");
            else
                mCommentName.setText(this.productDetail.RateInfo.UserName);
            
            //评论内容
            if (TextUtils.isEmpty(this.productDetail.RateInfo.Comments))
                mCommentContent.setText("");
            else
                mCommentContent.setText(this.productDetail.RateInfo.Comments);
            
            //购买商品的规格
            if (TextUtils.isEmpty(this.productDetail.RateInfo.Spec))
                mCommentSpec.setText("");
            else
                mCommentSpec.setText(this.productDetail.RateInfo.Spec);
            
            //星级评分
            if (this.productDetail.RateInfo.Score > 0)
            {
                mRatingBar.setVisibility(View.VISIBLE);
                // The score is truncated to an int and used as the star count, so 4.6 gives 4
                // stars.
                mRatingBar.setNumStars((int)this.productDetail.RateInfo.Score);
                mRatingBar.setClickable(false);
            }
            else
            {
                // A score of 0 or below hides the rating bar, while the rest of the comment stays
                // visible.
                mRatingBar.setVisibility(View.GONE);
            }
        }
        else
        {
            //无评论
            mNoComment.setVisibility(View.VISIBLE);
            mCommentLayout.setVisibility(View.GONE);
        }
        
        //店铺信息
        
        //设置店铺头像
        ImageLoader.getInstance(this).displayImage(this.productDetail.ShopLogo,
                mShopImg,
                BitmapHelper.buildOptionsForStyle(3036));
        
        //店铺名称
        if (TextUtils.isEmpty(this.productDetail.ShopName))
            mShopName.setText("");
        else
            mShopName.setText(this.productDetail.ShopName);
        
        //商品详情文字
        if (TextUtils.isEmpty(this.productDetail.Describe))
            mProductDescription.setText("");
        else
            mProductDescription.setText(this.productDetail.Describe);
        
        //商品详情图片列表
        setDetailPic(this.productDetail.ProductImgList);
    }

    /**
     * Entry point for building the screen. It sets the title and layout before reading the extras,
     * so the views exist before showProductDetail fills them.
     */
    @Override
    public void addViewIntoContent()
    {
        setTitle(R.string.product_detail);
        addView(R.layout.activity_product_detail);
        
        // If getIntent returned null, productDetail stays null and productCode keeps its field
        // default of 0, so the request below is sent with 0.
        if (getIntent() != null)
        {
            //商品解析类
            productDetail = (ProductDetailBean)getIntent().getSerializableExtra(TAG_PRODUCT_BEAN);
            //商品ID
            productCode = IntentUtil.getLongExtra(getIntent(), TAG_PRODUCT_CODE, -1L);
        }
        
        // A bean passed in the Intent is shown as is, without any network request to refresh it.
        if (productDetail == null)
            loadProductDetail();
        else
            showProductDetail();
    }
    
    /**
     * ProductDetailActivity的OnClick
     * 
     * @param v 点击事件
     */
    @OnClick(R.id.left_view)
    public void onClick(View v)
    {
        // Only the left title-bar view is handled; it closes the screen. Any other id does
        // nothing.
        switch (v.getId())
        {
            case R.id.left_view:
                finish();
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.mScrollerViewPager != null)
        {
            // Stops the banner timer when the screen is destroyed, so auto-scroll does not keep
            // running for a finished screen.
            this.mScrollerViewPager.stopAutoScroll();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        if (this.mScrollerViewPager != null)
        {
            // Auto-scroll pauses while the screen is not in the foreground and restarts in
            // onResume. startAutoScroll runs there even when showBanner set no adapter.
            this.mScrollerViewPager.stopAutoScroll();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if (this.mScrollerViewPager != null)
        {
            // onResume also runs right after the screen is created, so this call can come before
            // showBanner has run.
            this.mScrollerViewPager.startAutoScroll();
        }
    }
    
    /**
     * 设置商品的详情图片
     * @param imgs 图片地址列表
     */
    public void setDetailPic(List<String> imgs)
    {
        // Rebuilds the description images from scratch on every call. Old views are cleared first,
        // so repeated calls do not stack images. showProductDetail passes the same ProductImgList that
        // feeds the banner.
        ImageOptions options = BitmapHelper.buildOptionsForStyle(3015);
        ImageLoader imageLoader = ImageLoader.getInstance(this);
        // Old detail images are removed first, so each call leaves exactly one ImageView per URL
        // in imgs.
        if (mDescriptionPic != null)
        {
            mDescriptionPic.removeAllViews();
        }
        if (imgs != null)
        {
            String url;
            // The list size is read once before the loop; the list is only read inside it.
            for (int i = 0, len = imgs.size(); i < len; i++)
            {
                url = imgs.get(i);
                ImageView imageView = new ImageView(this);
                // Each image takes the full width (-1) and wraps its height (-2), with the px10
                // bottom margin and px30 side margins read from dimensions when the field is
                // initialised.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.bottomMargin = descriptionPicBottomMargin;
                lp.leftMargin = descriptionPicSideMargin;
                lp.rightMargin = descriptionPicSideMargin;
                // The view is attached before the image load starts, so the loader draws into a
                // view that is already in the layout.
                mDescriptionPic.addView(imageView, lp);
                // FIT_XY stretches each loaded image to fill its view bounds without keeping the
                // aspect ratio.
                imageView.setScaleType(ScaleType.FIT_XY);
                imageLoader.displayImage(url, imageView, options);
            }
        }
    }
    
}
