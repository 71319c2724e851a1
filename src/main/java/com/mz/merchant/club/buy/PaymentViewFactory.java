/*
 * Builds the order summary view shown on the payment page from an OrderCheckInfoBean. It inflates
 * one layout, finds three text fields and fills them, leaving the fields untouched when the bean
 * is null. It keeps no state, so each call returns a new view.
 */
package com.mz.merchant.club.buy;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.payment.OrderCheckInfoBean;

/**
 * 支付页上的视图
 */
public class PaymentViewFactory
{
    /**
     * 支付方式列表上方的订单信息：服务商品、公司名称和订单号；缺少的一项显示为空
     */
    public static View createOrderInfoView(Context context, OrderCheckInfoBean orderInfo)
    {
        // Inflated with a null root, so the caller must attach the view to a parent itself, and
        // the XML root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_info_view, null);
        TextView product = (TextView) view.findViewById(R.id.order_info_product);
        TextView company = (TextView) view.findViewById(R.id.order_info_company);
        TextView code = (TextView) view.findViewById(R.id.order_info_code);
        if (orderInfo != null)
        {
            product.setText(TextUtils.isEmpty(orderInfo.ServiceProduct) ? "" : orderInfo.ServiceProduct);
            company.setText(TextUtils.isEmpty(orderInfo.CompanyName) ? "" : orderInfo.CompanyName);
            // The order_code string is formatted with the code and then parsed as HTML, so markup
            // in the resource is rendered. A missing code still gives the label, with an empty
            // value.
            code.setText(Html.fromHtml(String.format(context.getString(R.string.order_code),
                    TextUtils.isEmpty(orderInfo.OrderCode) ? "" : orderInfo.OrderCode)));
        }
        return view;
    }
}
