/*
 * Builds the header view of a mail order's detail screen from a MailDetailBean in a single static
 * call: status label, order code, buyer and receiver details, the first product and money
 * summaries. It inflates order_product_info and looks up every child view, but fills them only
 * when the bean is non-null; a null bean returns the inflated layout with its XML defaults. The
 * status code chooses the label text and color. Statuses 501 and 502 show a settlement summary
 * block, and other statuses show a single discount row. The subtotal and postage rows are filled
 * for every status.
 */
package com.mz.merchant.main.order.mail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.image.ImageLoader;

/**
 * Stateless holder for a view factory; no instance is needed.
 */
public class OrderProductViews {


    /**
     * 商品与用户信息的表头布局
     */
    public static View createProductInfoView(Context context, MailDetailBean detailBean) {

        // Inflated with a null root, so the view is not attached here and the caller must add it
        // to a parent.
        View layout = LayoutInflater.from(context).inflate(R.layout.order_product_info, null);


        // OrderCode is bound to order_product_status and receives the status label below, while
        // status is bound to order_product_code and receives the order code.
        TextView OrderCode = (TextView) layout.findViewById(R.id.order_product_status);
        TextView status = (TextView) layout.findViewById(R.id.order_product_code);
        TextView userName = (TextView) layout.findViewById(R.id.order_product_person);
        TextView phone = (TextView) layout.findViewById(R.id.order_product_phone);
        TextView orderTime = (TextView) layout.findViewById(R.id.order_product_time);
        TextView receiver = (TextView) layout.findViewById(R.id.order_product_receive_person);
        TextView receivePhone = (TextView) layout.findViewById(R.id.order_product_receive_phone);
        TextView receiveAddress = (TextView) layout.findViewById(R.id.order_product_receive_addr);
        ImageView productImg = (ImageView) layout.findViewById(R.id.order_product_img);
        TextView productName = (TextView) layout.findViewById(R.id.order_product_name);
        TextView productSpec = (TextView) layout.findViewById(R.id.order_product_spec);
        TextView productPrice = (TextView) layout.findViewById(R.id.order_product_price);
        TextView productNum = (TextView) layout.findViewById(R.id.order_product_num);


        // Discount row views, made visible only for statuses other than 501 and 502 when
        // DiscountList has entries.
        View lineClubDiscount = layout.findViewById(R.id.club_discount_line);
        LinearLayout itemClubDiscount = (LinearLayout) layout.findViewById(R.id.club_discount_item);
        TextView tvClubDiscount = (TextView) layout.findViewById(R.id.club_discount_price);
        TextView clubDiscountContent = (TextView) layout.findViewById(R.id.club_discount_content);

        TextView postage = (TextView) layout.findViewById(R.id.order_product_postage);
        TextView itemSubTotal = (TextView) layout.findViewById(R.id.order_product_subtotal);
        LinearLayout subTotalLayout = (LinearLayout) layout.findViewById(R.id.order_product_subtotal_item);

        // Settlement summary views, made visible only for statuses 501 and 502 with a non-empty
        // DiscountList.
        LinearLayout llClubCostFinishing = (LinearLayout) layout.findViewById(R.id.club_cost_finishing_item);
        TextView finishingDiscount = (TextView) layout.findViewById(R.id.club_cost_finishing_discount);
        TextView finishingSubTotal = (TextView) layout.findViewById(R.id.club_cost_finishing_subtotal);
        TextView finishingPostage = (TextView) layout.findViewById(R.id.club_cost_finishing_postage);
        TextView finishingCommission = (TextView) layout.findViewById(R.id.club_cost_finishing_commission);
        TextView finishingActual = (TextView) layout.findViewById(R.id.club_cost_finishing_actual);

        // Divider and text, shown together only when GiftBarter is positive.
        View line = layout.findViewById(R.id.order_barter_line);
        TextView commissionFare = (TextView) layout.findViewById(R.id.order_send_barter_num);

        if (null != detailBean) {
            // Each listed status code selects one string resource and one color for the label. A
            // code not listed matches no case, so the label keeps the text and color from the
            // layout XML.
            switch (detailBean.Status) {
                case 101:
                    OrderCode.setText(ResourceUtil.getString(R.string.waiting_pay));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                    break;
                case 102:
                    OrderCode.setText(ResourceUtil.getString(R.string.pay_processing));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.blue_font));
                    break;
                case 103:
                    OrderCode.setText(ResourceUtil.getString(R.string.pay_exception));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 201:
                    OrderCode.setText(ResourceUtil.getString(R.string.waiting_post));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                    break;
                case 202:
                    OrderCode.setText(ResourceUtil.getString(R.string.post_timeout));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 203:
                    OrderCode.setText(ResourceUtil.getString(R.string.user_refund));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 204:
                    OrderCode.setText(ResourceUtil.getString(R.string.refund_processing));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 205:
                    OrderCode.setText(ResourceUtil.getString(R.string.refund_failure));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 301:
                    OrderCode.setText(ResourceUtil.getString(R.string.waiting_user_receive));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 302:
                    OrderCode.setText(ResourceUtil.getString(R.string.receive_less));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                    break;
                case 303:
                    OrderCode.setText(ResourceUtil.getString(R.string.user_apply_delay_receiving));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 304:
                    OrderCode.setText(ResourceUtil.getString(R.string.merchant_apply_delay_receiving));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 401:
                    OrderCode.setText(ResourceUtil.getString(R.string.user_apply_return));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 402:
                    OrderCode.setText(ResourceUtil.getString(R.string.agree_return));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 403:
                    OrderCode.setText(ResourceUtil.getString(R.string.disagree_return));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 404:
                    OrderCode.setText(ResourceUtil.getString(R.string.waiting_user_back));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 405:
                    OrderCode.setText(ResourceUtil.getString(R.string.in_complaint));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
                    break;
                case 406:
                    OrderCode.setText(ResourceUtil.getString(R.string.return_refund_processing));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
                    break;
                case 407:
                    OrderCode.setText(ResourceUtil.getString(R.string.return_refund_failure));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 408:
                    OrderCode.setText(ResourceUtil.getString(R.string.return_refund_processing));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
                    break;
                case 409:
                    OrderCode.setText(ResourceUtil.getString(R.string.return_refund_failure));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                    break;
                case 501:
                    OrderCode.setText(ResourceUtil.getString(R.string.user_confirm_receive));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 502:
                    OrderCode.setText(ResourceUtil.getString(R.string.system_receive));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 503:
                    OrderCode.setText(ResourceUtil.getString(R.string.merchant_cancel));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 504:
                    OrderCode.setText(ResourceUtil.getString(R.string.user_cancel));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 505:
                    OrderCode.setText(ResourceUtil.getString(R.string.system_cancel));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 506:
                    OrderCode.setText(ResourceUtil.getString(R.string.refund_succeed));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 507:
                    OrderCode.setText(ResourceUtil.getString(R.string.return_over));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
                case 508:
                    OrderCode.setText(ResourceUtil.getString(R.string.end_complaint));
                    OrderCode.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                    break;
            }


            // Concatenating with "" turns OrderCode into text whatever its type before it goes
            // into the template, which is then parsed as HTML.
            status.setText(Html.fromHtml(String.format(context.getString(R.string.order_code_arg), detailBean.OrderCode + "")));

            // An empty name still goes through the template with "", so the label part of the
            // template stays visible.
            if (TextUtils.isEmpty(detailBean.UserName)) {
                userName.setText(Html.fromHtml(String.format(context.getString(R.string.order_person_arg), "")));
            } else {
                userName.setText(Html.fromHtml(String.format(context.getString(R.string.order_person_arg), detailBean.UserName)));
            }
            // Phone numbers are shown raw, without a template.
            if (TextUtils.isEmpty(detailBean.UserTel)) {
                phone.setText("");
            } else {
                phone.setText(detailBean.UserTel);
            }
            if (TextUtils.isEmpty(detailBean.OrderTime)) {
                orderTime.setText(Html.fromHtml(String.format(context.getString(R.string.order_time_arg), "")));
            } else {

                // Reformatted to second precision, finer than the minute precision used in the
                // process list.
                String orderTimeStr = DateFormatter.format(detailBean.OrderTime, "yyyy-MM-dd HH:mm:ss");
                orderTime.setText(Html.fromHtml(String.format(context.getString(R.string.order_time_arg), orderTimeStr)));
            }

            if (TextUtils.isEmpty(detailBean.ContactName)) {
                receiver.setText(Html.fromHtml(String.format(context.getString(R.string.receive_person_arg), "")));
            } else {
                receiver.setText(Html.fromHtml(String.format(context.getString(R.string.receive_person_arg), detailBean.ContactName)));
            }
            if (TextUtils.isEmpty(detailBean.ContactTel)) {
                receivePhone.setText("");
            } else {
                receivePhone.setText(detailBean.ContactTel);
            }
            if (TextUtils.isEmpty(detailBean.Address)) {
                receiveAddress.setText(Html.fromHtml(String.format(context.getString(R.string.receive_address_arg), "")));
            } else {
                receiveAddress.setText(Html.fromHtml(String.format(context.getString(R.string.receive_address_arg), detailBean.Address)));
            }
            if (TextUtils.isEmpty(detailBean.ContactTel)) {
                receivePhone.setText("");
            } else {
                receivePhone.setText(detailBean.ContactTel);
            }
            // Only the first product is shown. The URL starts empty so that the image call below
            // runs in both branches.
            String pictureUrl0 = "";

            // With no products, every product field is cleared and the quantity reads "X 0".
            if (null != detailBean.Products && detailBean.Products.size() > 0) {
                pictureUrl0 = detailBean.Products.get(0).PictureUrl;
                if (TextUtils.isEmpty(detailBean.Products.get(0).ProductName)) {
                    productName.setText("");
                } else {
                    productName.setText(detailBean.Products.get(0).ProductName);
                }
                if (TextUtils.isEmpty(detailBean.Products.get(0).ProductSpec)) {
                    productSpec.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.product_spec), "")));
                } else {
                    productSpec.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.product_spec), detailBean.Products.get(0).ProductSpec)));
                }

                // SilverPrice is cast to long before formatting; CashPrice is passed as is.
                productPrice.setText(PriceFormatter.formatPrice(detailBean.Products.get(0).CashPrice, (long) detailBean.Products.get(0).SilverPrice));
                // The quantity follows "X "; a TransQty of 2 gives "X 2".
                productNum.setText("X " + detailBean.Products.get(0).TransQty);
            } else {
                productName.setText("");
                productSpec.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.product_spec), "")));
                productPrice.setText("");
                productNum.setText("X 0");
            }

            // The style argument 3005 is passed to BitmapHelper to build the display options.
            ImageLoader.getInstance(context).displayImage(pictureUrl0, productImg, BitmapHelper.buildOptionsForStyle(3005));

            // A GiftBarter of zero or less hides both the divider and the text.
            if (detailBean.GiftBarter > 0) {
                line.setVisibility(View.VISIBLE);
                commissionFare.setVisibility(View.VISIBLE);
                // The amount is formatted with 2 as its decimal argument, followed by the trade
                // string, and inserted into the buy_send_barter_args template.
                commissionFare.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.buy_send_barter_args), PriceFormatter.format(detailBean.GiftBarter, 2, false) + ResourceUtil.getString(R.string.trade))));
            } else {
                line.setVisibility(View.GONE);
                commissionFare.setVisibility(View.GONE);
            }

            // Both statuses take this branch, and the discount row is always hidden here because
            // the summary shows the discount instead.
            if (501 == detailBean.Status || 502 == detailBean.Status) {
                //已收货时显示费用结算汇总
                llClubCostFinishing.setVisibility(View.VISIBLE);

                lineClubDiscount.setVisibility(View.GONE);
                itemClubDiscount.setVisibility(View.GONE);

                // The summary depends on a non-empty DiscountList; without one the whole block is
                // hidden again, even for 501 and 502.
                if (null != detailBean.DiscountList && detailBean.DiscountList.size() > 0) {
                    // Only the first discount entry is used. Its sign is dropped with abs and a
                    // minus sign is prefixed, so -12.5 and 12.5 both display as a deduction of
                    // 12.5. A zero amount leaves the view's existing text in place.
                    if (Math.abs(detailBean.DiscountList.get(0).Amount) > 0) {
                        finishingDiscount.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.club_partner_discount_arg), "-\uffe5" + PriceFormatter.format(Math.abs(detailBean.DiscountList.get(0).Amount), 2, false))));
                    }
                    // The subtotal combines the cash and silver amounts, with SilverAmount cast to
                    // long, in the same way as the product price.
                    String subTotal = PriceFormatter.formatPrice(detailBean.CashAmount, (long) detailBean.SilverAmount);
                    finishingSubTotal.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.subtotal_arg), subTotal)));

                    // Postage is shown with the currency sign and no minus, even when it is zero.
                    String postageStr = "\uffe5" + PriceFormatter.format(detailBean.Postage, 2, false);
                    finishingPostage.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.postage_arg), postageStr)));

                    // Any non-zero commission, positive or negative, is shown as a deduction after
                    // abs.
                    if (Math.abs(detailBean.Commission) > 0)
                    {
                        finishingCommission.setVisibility(View.VISIBLE);
                        String commissionStr = "-\uffe5" + PriceFormatter.format(Math.abs(detailBean.Commission), 2, false);
                        finishingCommission.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.commission_arg), commissionStr)));
                    } else {
                        //如果佣金为0不显示
                        finishingCommission.setVisibility(View.GONE);
                    }


                    // The span starts at the label's length and ends at the string's end, so only
                    // the amount gets the size 16 and color arguments. With a 5-character label
                    // and "30.00", it covers characters 5 to 10.
                    String actualTotal = PriceFormatter.format(detailBean.MerchantCashAmount, 2, false);
                    String actuakStr = ResourceUtil.getString(R.string.actual_account);
                    String actualStrs = actuakStr + actualTotal;
                    finishingActual.setText(SpanUtil.buildSpan(actualStrs, actuakStr.length(), actualStrs.length(), 16, "#4779bf"));
                } else {
                    // Hides this block and the discount row, undoing the VISIBLE set just before.
                    finishingDiscount.setVisibility(View.GONE);
                    lineClubDiscount.setVisibility(View.GONE);
                    itemClubDiscount.setVisibility(View.GONE);
                    llClubCostFinishing.setVisibility(View.GONE);
                }


            } else {
                //不显示俱乐部费用说明
                llClubCostFinishing.setVisibility(View.GONE);
                // For all other statuses the first discount entry, if any, appears as its own row.
                if (null != detailBean.DiscountList && detailBean.DiscountList.size() > 0) {
                    lineClubDiscount.setVisibility(View.VISIBLE);
                    itemClubDiscount.setVisibility(View.VISIBLE);


                    // Empty content leaves the layout's default text in the row.
                    if (!TextUtils.isEmpty(detailBean.DiscountList.get(0).Content)) {
                        clubDiscountContent.setText(detailBean.DiscountList.get(0).Content);
                    }
                    // The amount is always rendered as negative, whatever sign is stored.
                    tvClubDiscount.setText("-\uffe5" + PriceFormatter.format(Math.abs(detailBean.DiscountList
                            .get(0).Amount), 2, false));
                } else {
                    lineClubDiscount.setVisibility(View.GONE);
                    itemClubDiscount.setVisibility(View.GONE);
                }
            }
            // Runs for every status, outside the branches above, so for 501 and 502 the subtotal
            // appears both here and in the summary.
            String subTotal = PriceFormatter.formatPrice(detailBean.CashAmount, (long) detailBean.SilverAmount);
            String str = ResourceUtil.getString(R.string.subtotal);
            String str1 = str + subTotal;
            // As with the actual amount, the span covers only the part after the label, here with
            // size 15 and its own color.
            itemSubTotal.setText(SpanUtil.buildSpan(str1, str.length(), str1.length(), 15, "#dc1243"));

            // Postage is formatted with 2 as the decimal argument and inserted into the postage
            // template without a currency prefix, unlike the summary line.
            postage.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.postage), PriceFormatter
                    .format(detailBean.Postage, 2, false))));
        }


        return layout;
    }
}
