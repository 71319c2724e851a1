/*
 * Shows one city order's detail to a merchant and lets them either confirm an exchange or delete
 * the order, both from one bottom button. addViewIntoContent reads codes, flags and an optional
 * prebuilt detail from the launching Intent. It binds that detail at once, or otherwise fetches it
 * through loadDetail and then binds. bindDetail fills the product, discount, subtotal and shop
 * rows and sets the button's label and visibility from confirmExchangeMode or the order Status.
 * onClick then sends the button to the matching request, and both requests return RESULT_OK and
 * close the screen on success.
 */
package com.mz.merchant.main.order.city;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.order.OrderApi;
import com.mz.merchant.main.order.mail.LookCommentActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class CityDetailActivity extends BaseActivity {
    @ViewInject(R.id.city_detail_status)
    private TextView mStatus;

    @ViewInject(R.id.city_detail_code)
    private TextView mCode;

    @ViewInject(R.id.city_detail_person)
    private TextView mPerson;

    @ViewInject(R.id.city_detail_time)
    private TextView mTime;

    @ViewInject(R.id.city_detail_product_img)
    private ImageView mProductImg;

    @ViewInject(R.id.city_detail_product_name)
    private TextView mProductName;

    @ViewInject(R.id.city_detail_product_spec)
    private TextView mProductSpec;

    @ViewInject(R.id.city_detail_product_price)
    private TextView mProductPrice;

    @ViewInject(R.id.city_detail_product_num)
    private TextView mProductNum;

    @ViewInject(R.id.city_detail_send_barter_num)
    private TextView mBarterNum;

    @ViewInject(R.id.city_detail_barter_line)
    private View mBarterLine;

    @ViewInject(R.id.city_club_discount_line)
    private View mDiscountLine;

    @ViewInject(R.id.city_club_discount_item)
    private LinearLayout mDiscountItem;

    @ViewInject(R.id.city_club_discount_content)
    private TextView mDiscountContent;

    @ViewInject(R.id.city_club_discount_price)
    private TextView mDiscountPrice;

    @ViewInject(R.id.city_detail_subtotal)
    private TextView mSubtotal;

    @ViewInject(R.id.city_detail_rest_payment)
    private TextView mRemainingTime;

    @ViewInject(R.id.city_detail_bottom)
    private LinearLayout mBottomLayout;

    @ViewInject(R.id.city_detail_btn)
    private Button mDetailBtn;

    @ViewInject(R.id.city_commission_subtotal)
    private TextView mCommissionSubtotal;

    @ViewInject(R.id.city_commission)
    private TextView mCommission;

    @ViewInject(R.id.city_commission_item)
    private LinearLayout mCommissionItem;

    @ViewInject(R.id.city_detail_shop_item)
    private LinearLayout mShopItem;

    @ViewInject(R.id.city_detail_shop_address)
    private TextView mShopAddr;

    @ViewInject(R.id.city_detail_shop_phone)
    private TextView mShopPhone;

    @ViewInject(R.id.city_detail_shop_time)
    private TextView mShopTime;

    @ViewInject(R.id.city_detail_remaining_item)
    private LinearLayout mRemainingTimeItem;

    @ViewInject(R.id.city_detail_rest_payment_txt)
    private TextView mRemainingTimeTxt;

    @ViewInject(R.id.city_detail_look_comment)
    private TextView mLookComment;

    @ViewInject(R.id.city_detail_comment_line)
    private View mLine;

    @ViewInject(R.id.city_detail_comment_space)
    private View mCommentSpace;

    /**
     * Order data shown on screen, supplied by the Intent or by loadDetail; while it is null,
     * bindDetail, deleteOrder and submitExchangeConfirm do nothing.
     */
    private CityDetailBean orderDetail;

    /**
     * When true, bindDetail ignores Status and shows the waiting-for-exchange layout with a
     * confirm button, and the button sends a confirm request instead of offering deletion.
     */
    private boolean confirmExchangeMode = false;

    /**
     * Sent as ShopId with the confirm request; stays 0 when the Intent has no shopId extra.
     */
    private long shopId = 0;

    /**
     * Used only by loadDetail; the delete and confirm requests take the order code from
     * orderDetail instead.
     */
    private long orderCode;

    /**
     * Used both to fetch the detail and as ExchangeCode in the confirm request.
     */
    private long exchangeCode;

    /**
     * Sent as ConfirmExchangeType; defaults to 1 both here and when the Intent lacks the extra.
     */
    private int exchangeWays = 1;

    @Override
    public void addViewIntoContent() {
        // The layout is added before any binding, since bindDetail can run synchronously below and
        // writes into its views.
        addView(R.layout.activity_city_detail);
        setTitle(R.string.order_detail);
        if (getIntent() != null) {
            // Missing extras fall back to the getter defaults: codes and shopId 0, confirm mode
            // off, exchangeWays 1, orderDetail null.
            orderCode = getIntent().getLongExtra("orderCode", 0);
            exchangeCode = getIntent().getLongExtra("exchangeCode", 0);
            confirmExchangeMode = getIntent().getBooleanExtra("confirmExchange", false);
            shopId = getIntent().getLongExtra("shopId", 0);
            exchangeWays = getIntent().getIntExtra("exchangeWays", 1);
            orderDetail = (CityDetailBean) getIntent().getSerializableExtra("orderDetailInfo");
        }
        // A serialized detail passed in skips the network request; only when none was passed is it
        // fetched by order and exchange code.
        if (orderDetail != null) {
            bindDetail();
        } else {
            loadDetail();
        }
    }

    private void loadDetail() {
        // On failure the screen is closed, since there is no detail to show. On success the parsed
        // bean is bound; a null result leaves the views unbound because bindDetail returns
        // early on null.
        showProgress(OrderApi.requestExchangeDetail(this, orderCode, exchangeCode,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        closeProgress();
                        ToastUtil.show(CityDetailActivity.this, ShareApi.extractErrorMessage(errMsg));
                        finish();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        // The whole response is handed to OrderApi as a string, which builds the
                        // bean that replaces orderDetail.
                        orderDetail = OrderApi.parseCityDetail(response.toString());
                        bindDetail();
                    }

                }), false);
    }

    /**
     * Keeps the discount row and its divider in step, so one is never shown without the other.
     */
    private void setDiscountVisible(boolean visible) {
        if (visible) {
            mDiscountLine.setVisibility(View.VISIBLE);
            mDiscountItem.setVisibility(View.VISIBLE);
        } else {
            mDiscountLine.setVisibility(View.GONE);
            mDiscountItem.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first product and the first discount entry are shown; later list entries are
     * ignored. The button starts with red text on a red-cornered background, and the status branch
     * below sets its label and visibility.
     */
    private void bindDetail() {
        if (orderDetail != null) {
            mDetailBtn.setTextColor(ResourceUtil.getColor(R.color.red_font));
            mDetailBtn.setBackgroundResource(R.drawable.white_bg_red_corner_selector);
            mCode.setText(Html.fromHtml(String.format(getString(R.string.order_code_arg),
                    "" + orderDetail.OrderCode)));

            // An empty or null name still fills the template with an empty string, so the label
            // part stays on screen.
            if (TextUtils.isEmpty(orderDetail.UserName)) {
                mPerson.setText(Html.fromHtml(String.format(getString(R.string.order_person_arg),
                        "")));
            } else {
                mPerson.setText(Html.fromHtml(String.format(getString(R.string.order_person_arg),
                        orderDetail.UserName)));
            }

            if (TextUtils.isEmpty(orderDetail.OrderTime)) {
                mTime.setText(Html
                        .fromHtml(String.format(getString(R.string.order_time_arg), "")));
            } else {
                // A non-empty order time is rewritten by DateFormatter with the pattern yyyy-MM-dd
                // HH:mm:ss.
                mTime.setText(Html.fromHtml(String.format(getString(R.string.order_time_arg),
                        DateFormatter.format(orderDetail.OrderTime, "yyyy-MM-dd HH:mm:ss"))));
            }

            // imgUrl stays empty when there is no product, yet the loader is still called below,
            // so the image view is always updated with the same display options.
            String imgUrl = "";
            if (orderDetail.Products != null && orderDetail.Products.size() > 0) {
                imgUrl = orderDetail.Products.get(0).PictureUrl;
                if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductName)) {
                    mProductName.setText("");
                } else {
                    mProductName.setText(orderDetail.Products.get(0).ProductName);
                }
                // The spec row is hidden for an empty spec and shown again otherwise, so rebinding
                // with a different product restores it.
                if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductSpec)) {
                    mProductSpec.setVisibility(View.GONE);
                } else {
                    mProductSpec.setVisibility(View.VISIBLE);
                    mProductSpec.setText(Html.fromHtml(String.format(
                            ResourceUtil.getString(R.string.product_spec),
                            orderDetail.Products.get(0).ProductSpec)));
                }
                // The price combines cash and silver prices; the cast drops the silver fraction,
                // so a SilverPrice of 12.9 is passed as 12.
                mProductPrice.setText(PriceFormatter.formatPrice(
                        orderDetail.Products.get(0).CashPrice,
                        (long) orderDetail.Products.get(0).SilverPrice));
                // Quantity appears with an X prefix, for example a TransQty of 3 shows X 3.
                mProductNum.setText("X " + orderDetail.Products.get(0).TransQty);
            } else {
                // With no products every product field is blanked and the quantity reads X 0.
                mProductName.setText("");
                mProductSpec.setText(Html.fromHtml(String.format(
                        ResourceUtil.getString(R.string.product_spec), "")));
                mProductPrice.setText("");
                mProductNum.setText("X 0");
            }
            ImageLoader.getInstance(this).displayImage(imgUrl, mProductImg,
                    BitmapHelper.buildOptionsForStyle(3005));
            // The gift row and its divider appear only for a positive GiftBarter, with the trade
            // unit string appended to the formatted amount.
            if (orderDetail.GiftBarter > 0) {
                mBarterLine.setVisibility(View.VISIBLE);
                mBarterNum.setVisibility(View.VISIBLE);
                mBarterNum.setText(Html.fromHtml(String.format(
                        ResourceUtil.getString(R.string.buy_send_barter_args),
                        PriceFormatter.format(orderDetail.GiftBarter, 2, false) + ResourceUtil.getString(R.string.trade))));
            } else {
                mBarterLine.setVisibility(View.GONE);
                mBarterNum.setVisibility(View.GONE);
            }

            // The discount row appears only when the first discount has non-empty content.
            // Math.abs runs before the -￥ prefix, so an Amount of 5 or -5 both display as -￥
            // followed by the formatted 5.
            if (orderDetail.DiscountList != null && orderDetail.DiscountList.size() > 0 && !TextUtils.isEmpty(orderDetail.DiscountList.get(0).Content)) {
                if (TextUtils.isEmpty(orderDetail.DiscountList.get(0).Content)) {
                    setDiscountVisible(false);
                } else {
                    setDiscountVisible(true);
                    mDiscountContent.setText(orderDetail.DiscountList.get(0).Content);
                    mDiscountPrice.setText("-￥" + PriceFormatter.format(Math.abs(orderDetail.DiscountList.get(0).Amount), 2, false));
                }
            } else {
                setDiscountVisible(false);
            }
            //小计
            String subTotal1 = PriceFormatter.formatPrice(orderDetail.CashAmount,
                    (long) orderDetail.SilverAmount);
            // The amount follows the subtotal label, and the span runs from the label's end to the
            // text's end with size 15 and color #dc1243, so only the amount is highlighted; status
            // 501 later replaces this text.
            String subTotal2 = ResourceUtil.getString(R.string.subtotal1) + subTotal1;
            mSubtotal.setText(SpanUtil.buildSpan(subTotal2, ResourceUtil.getString(R.string.subtotal1).length(),
                    subTotal2.length(), 15, "#dc1243"));

            // Confirm mode overrides Status: the shop block is shown, the comment entry and its
            // line are hidden, and the button stays visible, relabelled to confirm the exchange.
            if (confirmExchangeMode) {
                bindShopInfo();
                mCommentSpace.setVisibility(View.GONE);
                mLookComment.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mStatus.setText(ResourceUtil.getString(R.string.waiting_exchange));
                mStatus.setTextColor(ResourceUtil.getColor(R.color.blue_font));
                mRemainingTimeTxt.setText(R.string.rest_exchange);
                // An empty or null remaining time is shown as a blank rather than left from an
                // earlier bind.
                if (!TextUtils.isEmpty(orderDetail.RemainingTime)) {
                    mRemainingTime.setText(orderDetail.RemainingTime);
                } else {
                    mRemainingTime.setText("");
                }
                mDetailBtn.setText(R.string.confirm_exchange);
            } else {
                // Each listed status sets the status text and color; for any other value this
                // method sets no status text and leaves the button and bottom area as they already
                // were.
                switch (orderDetail.Status) {
                    // Awaiting payment: the remaining-time row is relabelled for payment and the
                    // button is hidden, while the bottom area stays.
                    case 101:
                        mStatus.setText(ResourceUtil.getString(R.string.waiting_pay));
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                        mRemainingTimeTxt.setText(R.string.rest_payment);
                        if (!TextUtils.isEmpty(orderDetail.RemainingTime)) {
                            mRemainingTime.setText(orderDetail.RemainingTime);
                        } else {
                            mRemainingTime.setText("");
                        }
                        mDetailBtn.setVisibility(View.GONE);
                        break;
                    // The payment-processing and payment-exception states, and refund states 204
                    // and 205, hide the whole bottom area rather than only the button.
                    case 102:
                        mStatus.setText(ResourceUtil.getString(R.string.pay_processing));
                        mStatus.setTextColor(ResourceUtil
                                .getColor(R.color.merchant_blue_txt));
                        mBottomLayout.setVisibility(View.GONE);
                        break;
                    case 103:
                        mStatus.setText(ResourceUtil.getString(R.string.pay_exception));
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.red_font));
                        mBottomLayout.setVisibility(View.GONE);
                        break;
                    // Awaiting exchange without confirm mode shows the same countdown as confirm
                    // mode, but hides the button, so no exchange can be confirmed from here.
                    case 201:
                        mStatus.setText(ResourceUtil.getString(R.string.waiting_exchange));
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.blue_font));
                        mRemainingTimeTxt.setText(R.string.rest_exchange);
                        if (!TextUtils.isEmpty(orderDetail.RemainingTime)) {
                            mRemainingTime.setText(orderDetail.RemainingTime);
                        } else {
                            mRemainingTime.setText("");
                        }
                        mDetailBtn.setVisibility(View.GONE);
                        break;
                    case 204:
                        mStatus.setText(ResourceUtil.getString(R.string.refund_processing));
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.blue_font));
                        mBottomLayout.setVisibility(View.GONE);
                        break;
                    case 205:
                        mStatus.setText(ResourceUtil.getString(R.string.refund_failure));
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.red_font));
                        mBottomLayout.setVisibility(View.GONE);
                        break;
                    // Exchange succeeded: the countdown row goes, the button offers deletion, and
                    // the discount item is hidden while its divider stays above the commission
                    // item. The subtotal row is rebuilt to show the merchant's received cash
                    // instead of the customer's total.
                    case 501:
                        mSubtotal.setTextColor(ResourceUtil.getColor(R.color.common_black));
                        mStatus.setText(ResourceUtil.getString(R.string.exchange_succeed));
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                        mRemainingTimeItem.setVisibility(View.GONE);
                        mDetailBtn.setText(R.string.order_del);
                        mDetailBtn.setVisibility(View.VISIBLE);

                        mDiscountLine.setVisibility(View.VISIBLE);
                        mDiscountItem.setVisibility(View.GONE);
                        mCommissionItem.setVisibility(View.VISIBLE);
                        mCommissionSubtotal.setText(Html.fromHtml(String.format(
                                getString(R.string.subtotal1_arg),
                                PriceFormatter.formatPrice(orderDetail.CashAmount, (long) orderDetail.SilverAmount))));
                        // A zero commission hides the line. The value is concatenated unformatted
                        // after Math.abs, so a Commission of -3.5 or 3.5 gives -￥3.5 and 3 gives
                        // -￥3.0.
                        if (Math.abs(orderDetail.Commission) > 0) {
                            mCommission.setVisibility(View.VISIBLE);
                            mCommission.setText(Html.fromHtml(String.format(getString(R.string.commission_arg1),
                                    "-￥" + Math.abs(orderDetail.Commission))));
                        } else {
                            mCommission.setVisibility(View.GONE);
                        }
                        // The received amount comes from MerchantCashAmount alone, and the span
                        // after the actual-account label uses size 16 and color #4779bf.
                        String realSum = "￥" + PriceFormatter.format(orderDetail.MerchantCashAmount, 2, false);
                        String realSumPrice = ResourceUtil.getString(R.string.actual_account) + realSum;
                        mSubtotal.setText(SpanUtil.buildSpan(realSumPrice, ResourceUtil.getString(R.string.actual_account).length(),
                                realSumPrice.length(), 16, "#4779bf"));
                        bindShopInfo();
                        break;
                    // Undone, system-cancelled and refunded orders share one layout and differ
                    // only in status text: shop info is shown, the button offers deletion, and the
                    // countdown and comment entry are hidden.
                    case 504:
                    case 505:
                    case 506:
                        if (orderDetail.Status == 504) {
                            mStatus.setText(ResourceUtil.getString(R.string.undo_exchange));
                        } else if (orderDetail.Status == 505) {
                            mStatus.setText(ResourceUtil.getString(R.string.system_cancel));
                        } else {
                            mStatus.setText(ResourceUtil.getString(R.string.refund_succeed));
                        }
                        bindShopInfo();
                        mDetailBtn.setVisibility(View.VISIBLE);
                        mDetailBtn.setText(R.string.order_del);
                        mRemainingTimeItem.setVisibility(View.GONE);
                        mStatus.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                        mCommentSpace.setVisibility(View.GONE);
                        mLookComment.setVisibility(View.GONE);
                        mLine.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Shows the shop block and fills address, phone and opening time, putting an empty string in
     * each template when a value is missing so the labels still appear. It reads orderDetail
     * without a null check, so it may only run once a detail is present, as it does from
     * bindDetail.
     */
    private void bindShopInfo() {
        mShopItem.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(orderDetail.ShopAddress)) {
            mShopAddr.setText(Html.fromHtml(String.format(
                    getString(R.string.shop_address_arg), "")));
        } else {
            mShopAddr.setText(Html.fromHtml(String.format(
                    getString(R.string.shop_address_arg), orderDetail.ShopAddress)));
        }

        if (TextUtils.isEmpty(orderDetail.ShopTel)) {
            mShopPhone.setText(Html.fromHtml(String.format(
                    getString(R.string.shop_phone_arg), "")));
        } else {
            mShopPhone.setText(Html.fromHtml(String.format(
                    getString(R.string.shop_phone_arg), orderDetail.ShopTel)));
        }

        if (TextUtils.isEmpty(orderDetail.ShopOpenTime)) {
            mShopTime.setText(Html.fromHtml(String.format(
                    getString(R.string.shop_time_arg), "")));
        } else {
            mShopTime.setText(Html.fromHtml(String.format(
                    getString(R.string.shop_time_arg), orderDetail.ShopOpenTime)));
        }
    }

    /**
     * The button's action follows confirmExchangeMode, matching the text bindDetail gave it.
     */
    @OnClick({R.id.city_detail_btn, R.id.left_view, R.id.city_detail_look_comment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_detail_btn:
                if (confirmExchangeMode) {
                    submitExchangeConfirm();
                } else {
                    //confirm delete order
                    showDeleteConfirm();
                }
                break;
            // Closing from the back view sets no result.
            case R.id.left_view:
                finish();
                break;
            case R.id.city_detail_look_comment:
                // The comment screen gets the first product's code; with no product the Intent
                // carries no productCode extra.
                Intent intent = new Intent(this, LookCommentActivity.class);
                if (orderDetail != null && orderDetail.Products != null && orderDetail.Products.size() > 0) {
                    intent.putExtra("productCode", orderDetail.Products.get(0).ProductCode);
                }
                startActivityForResult(intent, 1113);
                break;
            default:
                break;
        }
    }

    /**
     * Deletion starts only from the positive button, after the dialog is dismissed; the negative
     * button just dismisses it.
     */
    private void showDeleteConfirm() {
        final CommonDialog dialog = new CommonDialog(this,
                R.string.confirm_delete_order, 0);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                deleteOrder();
            }
        });
        dialog.show();
    }

    /**
     * Posts the order code with OrderType 2 to the delete endpoint. On failure the server message
     * is toasted and the screen stays open, so the button can be pressed again; on success
     * RESULT_OK is returned before closing.
     */
    private void deleteOrder() {
        if (orderDetail == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderDetail.OrderCode);
        params.put("OrderType", 2);
        showProgress(HttpClient.getInstance(this).post(
                ApiUrls.DELETE_ORDER, params, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        closeProgress();
                        ToastUtil.show(CityDetailActivity.this, ShareApi.extractErrorMessage(errMsg));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        setResult(RESULT_OK);
                        finish();
                    }
                }), false);
    }

    /**
     * Posts the order code from orderDetail together with shopId, exchangeCode and exchangeWays
     * from the Intent. Failure and success are handled as in deleteOrder: a toast and staying
     * open, or RESULT_OK and closing.
     */
    private void submitExchangeConfirm() {
        if (orderDetail == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderDetail.OrderCode);
        params.put("ShopId", shopId);
        params.put("ExchangeCode", exchangeCode);
        params.put("ConfirmExchangeType", exchangeWays);
        showProgress(HttpClient.getInstance(this).post(
                ApiUrls.CONFIRM_EXCHANGE, params, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        closeProgress();
                        ToastUtil.show(CityDetailActivity.this, ShareApi.extractErrorMessage(errMsg));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        setResult(RESULT_OK);
                        finish();
                    }
                }), false);
    }
}
