/*
 * Builds stand-alone result views for a payment dialog: a transfer receipt, an order status check,
 * a failure notice with a support call button, and a thin divider. Each factory inflates or
 * creates the view without a parent and returns it for the caller to add. Text values pass through
 * string resources and Html.fromHtml, and amounts pass through PriceFormatter. Empty bean fields
 * become blank text or a placeholder, so the layout rows still appear.
 */
package com.mz.merchant.payment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.gold.TransferGoldBean;
import com.mz.platform.util.PhoneUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;

/**
 * create views to show payment request result in the dialog
 */
public class PaymentResultViews {

    /**
     * Fills the six receipt rows from the bean; type 1001 selects the barter wording for balance
     * and amount, and any other type uses the gold wording.
     */
    public static View createTransferResultView(final Context context, TransferGoldBean bean, int type) {
        // Inflated with no parent, so the caller must attach the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.transfer_gold_succeed_result_item, null);

        TextView tvMerchantAccount = (TextView) view.findViewById(R.id.result_merchant_account);
        TextView tvMerchantName = (TextView) view.findViewById(R.id.result_merchant_name);
        TextView tvMerchantBalance = (TextView) view.findViewById(R.id.result_merchant_balance);
        TextView tvUserAccount = (TextView) view.findViewById(R.id.result_user_account);
        TextView tvUserNum = (TextView) view.findViewById(R.id.result_user_num);
        TextView tvUserNote = (TextView) view.findViewById(R.id.result_user_note);

        // A null or empty account still shows its label, formatted with an empty value.
        if (TextUtils.isEmpty(bean.MerchantAccount)){
            tvMerchantAccount.setText(Html.fromHtml(String.format(context.getString(R.string.merchant_account),"")));
        }else {
            tvMerchantAccount.setText(Html.fromHtml(String.format(context.getString(R.string.merchant_account),bean.MerchantAccount)));
        }

        if (TextUtils.isEmpty(bean.MerchantName)){
            tvMerchantName.setText(Html.fromHtml(String.format(context.getString(R.string.merchant_name_arg),"")));
        }else {
            tvMerchantName.setText(Html.fromHtml(String.format(context.getString(R.string.merchant_name_arg),bean.MerchantName)));
        }

        //1001：以物换物转账
        if (1001 == type){
            // Both amounts are formatted by PriceFormatter with the arguments 2 and false before
            // being inserted into the HTML labels.
            tvMerchantBalance.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.merchant_barter_balance), PriceFormatter.format(bean.MerchantBalance, 2, false))));
            tvUserNum.setText(Html.fromHtml(String.format(context.getString(R.string.merchant_transfer_barter_num),PriceFormatter.format(bean.UserNum, 2, false))));
        }else{
            tvMerchantBalance.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.merchant_gold_balance), PriceFormatter.format(bean.MerchantBalance, 2, false))));
            tvUserNum.setText(Html.fromHtml(String.format(context.getString(R.string.merchant_transfer_num),PriceFormatter.format(bean.UserNum, 2, false))));
        }

        if (TextUtils.isEmpty(bean.UserAccount)){
            tvUserAccount.setText(Html.fromHtml(String.format(context.getString(R.string.user_account),"")));
        }else {
            tvUserAccount.setText(Html.fromHtml(String.format(context.getString(R.string.user_account),bean.UserAccount)));
        }

        // An empty note is replaced by the no_task_note text, so this row is never blank.
        if (TextUtils.isEmpty(bean.UserNote)){
            tvUserNote.setText(Html.fromHtml(String.format(context.getString(R.string.task_note_arg), context.getString(R.string.no_task_note))));
        }else {
            tvUserNote.setText(Html.fromHtml(String.format(context.getString(R.string.task_note_arg),bean.UserNote)));
        }


        return  view;
    }

    /**
     * Fills company, product, order code, payment type and price from the bean. The status code
     * picks the icon, the status text and colour, and the result text.
     */
    public static View createOrderCheckView(final Context context, OrderCheckInfoBean bean, int status) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_check_result_item, null);

        ImageView image = (ImageView) view.findViewById(R.id.check_result_img);
        TextView tvStatus = (TextView) view.findViewById(R.id.check_result_status);
        TextView tvName = (TextView) view.findViewById(R.id.check_result_name);
        TextView tvProduct = (TextView) view.findViewById(R.id.check_result_product);
        TextView tvCode = (TextView) view.findViewById(R.id.check_result_code);
        TextView tvWays = (TextView) view.findViewById(R.id.check_result_ways);
        TextView tvResult = (TextView) view.findViewById(R.id.check_result);
        TextView tvCash = (TextView) view.findViewById(R.id.check_result_cash);
        TextView tvPhone = (TextView) view.findViewById(R.id.check_result_phone);
        // The phone row dials the customer service number from resources through PhoneUtil.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.call(context, ResourceUtil.getString(R.string.contact_customer_phone), R.string.contact_customer_title);
            }
        });

        // Null or empty strings are shown as blank text.
        if (TextUtils.isEmpty(bean.CompanyName)){
            tvName.setText("");
        }else {
            tvName.setText(bean.CompanyName);
        }

        if (TextUtils.isEmpty(bean.ServiceProduct)){
            tvProduct.setText("");
        }else {
            tvProduct.setText(bean.ServiceProduct);
        }

        if (TextUtils.isEmpty(bean.OrderCode)){
            tvCode.setText("");
        }else {
            tvCode.setText(bean.OrderCode);
        }

        //支付方式
        int typeCode = bean.PaymentType;
        // PaymentTypeNames returns null for any code other than 2 or 4, which leaves this row
        // blank.
        String payType = PaymentTypeNames.typeName(typeCode);
        if (TextUtils.isEmpty(payType)) {
            tvWays.setText("");
        } else {
            tvWays.setText(payType);
        }

        // Example: status 501 sets the trade-succeeded icon, the translation_success text and blue
        // text colour. A code not listed leaves the inflated layout's defaults for the image and
        // both status texts.
        switch (status){
            case 101:

                image.setBackgroundResource(R.drawable.icon_wait_payment);
                tvStatus.setText(R.string.status_not_pay);
                tvStatus.setTextColor(ResourceUtil.getColor(R.color.merchant_orange_txt));
                tvResult.setText(R.string.status_not_pay);
                break;
            case 102:

                image.setBackgroundResource(R.drawable.icon_in_paying);
                tvStatus.setText(R.string.status_paying1);
                tvStatus.setTextColor(ResourceUtil.getColor(R.color.merchant_orange_txt1));
                tvResult.setText(R.string.status_paying1);
                break;
            case 103:

                image.setBackgroundResource(R.drawable.icon_trade_exception);
                tvStatus.setText(R.string.status_exception);
                tvStatus.setTextColor(ResourceUtil.getColor(R.color.red_font));
                tvResult.setText(R.string.status_exception);
                break;
            case 501:

                image.setBackgroundResource(R.drawable.icon_trade_succeed);
                tvStatus.setText(R.string.translation_success);
                tvStatus.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
                tvResult.setText(R.string.translation_success);
                break;
            case 504:

                image.setBackgroundResource(R.drawable.icon_trade_colsed);
                tvStatus.setText(R.string.status_close);
                tvStatus.setTextColor(ResourceUtil.getColor(R.color.layout_grey3));
                tvResult.setText(R.string.status_close);
                break;

        }

        // The price is prefixed with the ￥ sign after PriceFormatter formats it.
        tvCash.setText("￥"+PriceFormatter.format(bean.OrderPrice, 2, false));

        return  view;
    }


    /**
     * Inflates the failure layout and wires its call icon to dial customer service; it reads no
     * data.
     */
    public static View createFailureView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.transfer_gold_failure_result_item, null);

        ImageView call = (ImageView) view.findViewById(R.id.transfer_gold_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.call(context, ResourceUtil.getString(R.string.contact_customer_phone), R.string.contact_customer_title);
            }
        });

        return view;
    }

    /**
     * Returns a one-px1-high, full-width line in blue_stroke. isSmallDiv indents it on the left by
     * px30, and its LinearLayout params suit a LinearLayout parent.
     */
    public static View createDividerView(Context context, boolean isSmallDiv){
        View line = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getResources().getDimensionPixelSize(R.dimen.px1));
        line.setBackgroundColor(ResourceUtil.getResources().getColor(R.color.blue_stroke));
        if (isSmallDiv){
            params.leftMargin = (int) ResourceUtil.getResources().getDimension(R.dimen.px30);
        }
        line.setLayoutParams(params);
        return line;
    }
}
