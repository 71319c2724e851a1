/*
 * Binds mail-order rows in a pull-to-refresh list and turns each row's two buttons into order
 * actions. The base adapter calls createItemView, getViewHolder and bindItem, and parseResponse
 * hands it pages decoded from JSON. bindViewHolder fills a row from a MailListBean and, keyed on
 * the numeric Status, sets the status label, its colour, and which buttons show with what text and
 * style. The two click handlers switch on the same Status, either to open another screen for
 * result or, in most cases after a confirmation dialog, to post a request by order code. Each
 * request shows a progress indicator keyed by its request id, closes it in both callbacks and
 * calls refresh on success.
 */
package com.mz.merchant.main.order.mail;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.dialog.CommonDialog.DialogButtonListener;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 邮购订单列表
 */
public class MailListAdapter extends PullToRefreshAdapter {
    /**
     * Field initializers run after the superclass constructor returns, so this copies the
     * inherited context field as that constructor left it. The rest of the adapter casts mContext
     * to BaseActivity for progress and startActivityForResult, so the context must be a
     * BaseActivity or those casts throw.
     */
    private final Context mContext = context;

    /**
     * Adds nothing of its own: the list view, endpoint URL and parameters go straight to the base
     * adapter.
     */
    public MailListAdapter(Context context, PullToRefreshSwipeListView listView, String apiUrl, RequestParams requestParams) {
        super(context, listView, apiUrl, requestParams);
    }

    @Override
    protected View createItemView(int position) {
        // Inflating with a null parent means the root layout_* attributes in mail_list_item are
        // not applied at this point. The position is ignored, so every row gets the same layout.
        return LayoutInflater.from(mContext).inflate(R.layout.mail_list_item, null);
    }

    @Override
    protected void bindItem(Object obj, Object dataInfo, int position) {
        // The holder comes from getViewHolder and the data from the list filled by parseResponse, so
        // both casts rely on this adapter producing those types.
        ViewHolder holder = (ViewHolder) obj;
        MailListBean item = (MailListBean) dataInfo;
        bindViewHolder(holder, item, position);
    }

    /**
     * Builds a fresh holder for the inflated row. bindItem casts whatever this returns back to
     * ViewHolder, so the two methods must stay in step.
     */
    @Override
    protected Object getViewHolder(View view) {
        return createViewHolder(view);
    }

    /**
     * Looks up every child view once per row. findViewById returns null for an id missing from the
     * inflated layout, and bindViewHolder dereferences every one of these fields, so a missing id
     * would surface later as a NullPointerException during binding.
     */
    protected ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.status = (TextView)convertView.findViewById(R.id.mail_list_status);
        viewHolder.code = (TextView)convertView.findViewById(R.id.mail_list_code);
        viewHolder.productImg = (ImageView)convertView.findViewById(R.id.mail_product_img);
        viewHolder.productName = (TextView)convertView.findViewById(R.id.mail_product_name);
        viewHolder.productSpec = (TextView)convertView.findViewById(R.id.mail_product_spec);
        viewHolder.productPrice = (TextView)convertView.findViewById(R.id.mail_product_price);
        viewHolder.productNum = (TextView)convertView.findViewById(R.id.mail_product_num);
        viewHolder.listPrice = (TextView)convertView.findViewById(R.id.mail_list_price);
        viewHolder.postage = (TextView)convertView.findViewById(R.id.mail_list_postage);
        viewHolder.line = convertView.findViewById(R.id.mail_list_line);
        viewHolder.btnLayout = (LinearLayout)convertView.findViewById(R.id.mail_list_btn_layout);
        viewHolder.btn1 = (Button) convertView.findViewById(R.id.mail_list_btn1);
        viewHolder.btn2 = (Button)convertView.findViewById(R.id.mail_list_btn2);
        viewHolder.productItem = (LinearLayout)convertView.findViewById(R.id.mail_product_item);
        viewHolder.barterLine = convertView.findViewById(R.id.order_barter_line);
        viewHolder.barterNum = (TextView)convertView.findViewById(R.id.order_send_barter_num);
        return viewHolder;
    }

    protected void bindViewHolder(ViewHolder holder, final MailListBean bean, final int position){
        // The order code becomes text through string concatenation and is placed into the
        // order_code format. The result is parsed as HTML, so that resource may carry markup.
        holder.code.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.order_code), "" + bean.OrderCode)));

        // Only the first product is shown, even when the order holds several. A null or empty list
        // falls to the else branch, which clears every product field.
        if(bean.Products != null && bean.Products.size() >= 1){
            ImageLoader.getInstance(mContext).displayImage(bean.Products.get(0).PictureUrl, holder.productImg, BitmapHelper.buildOptionsForStyle(3008));
            holder.productNum.setText("X " +bean.Products.get(0).TransQty);
            // TextUtils.isEmpty is true for both null and an empty string, so a missing name shows
            // as blank text and null is never passed to setText.
            if(TextUtils.isEmpty(bean.Products.get(0).ProductName)){
                holder.productName.setText("");
            }else{
                holder.productName.setText(bean.Products.get(0).ProductName);
            }

            // Unlike the name, an empty spec still goes through the product_spec format with an
            // empty argument, so any fixed text in that resource still shows. In the no-product
            // branch, the spec is set to plain empty text instead.
            if(TextUtils.isEmpty(bean.Products.get(0).ProductSpec)){
                holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.product_spec), "")));
            }else{
                holder.productSpec.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.product_spec), bean.Products.get(0).ProductSpec)));
            }
            // The first product's cash price and silver price go to formatPrice together, with the
            // silver value converted to long by the cast.
            holder.productPrice.setText(PriceFormatter.formatPrice(bean.Products.get(0).CashPrice,(long) bean.Products.get(0).SilverPrice));
        }else{
            // Calls the image loader with a null URL and option style 3005, where the product
            // branch uses 3008, rather than leaving the image view untouched.
            ImageLoader.getInstance(mContext).displayImage(null, holder.productImg, BitmapHelper.buildOptionsForStyle(3005));
            // A missing product list counts as quantity zero.
            holder.productNum.setText("X 0");
            holder.productName.setText("");
            holder.productSpec.setText("");
            holder.productPrice.setText("");
        }
        // The subtotal comes from the order-level cash and silver amounts, not from any single
        // product.
        String listPriceStr = PriceFormatter.formatPrice(bean.CashAmount,(long) bean.SilverAmount);
        String listPriceTips = ResourceUtil.getString(R.string.subtotal);
        String listPriceLabel = listPriceTips + listPriceStr;
        // The span range covers only the price part: it starts at the end of the tip and stops at
        // the end of the joined label. For example, a 3-character tip and a 5-character price give
        // an 8-character label and the range 3 to 8. The colour #dc1243 and the value 15 are
        // passed for that range.
        holder.listPrice.setText(SpanUtil.buildSpan(listPriceLabel, listPriceTips.length(), listPriceLabel.length(), 15, "#dc1243"));
        // Postage is formatted with PriceFormatter.format and inserted into the postage resource,
        // which is parsed as HTML like the order code.
        holder.postage.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.postage), PriceFormatter.format(bean.Postage,2,false))));
        // A GiftBarter of zero or below hides both the divider and the text. A positive value
        // shows both, with the formatted amount followed by the trade string. Both branches set
        // both views, so their visibility never depends on an earlier bind.
        if(bean.GiftBarter > 0){
            holder.barterLine.setVisibility(View.VISIBLE);
            holder.barterNum.setVisibility(View.VISIBLE);
            holder.barterNum.setText(Html.fromHtml(String.format(ResourceUtil.getString(R.string.buy_send_barter_args), PriceFormatter.format(bean.GiftBarter, 2, false) + ResourceUtil.getString(R.string.trade))));
        }else{
            holder.barterLine.setVisibility(View.GONE);
            holder.barterNum.setVisibility(View.GONE);
        }

        // Each listed status sets the label, its colour and the button area. A status not listed
        // here matches no case and changes none of them, so the row keeps whatever text, colour
        // and buttons these views already had. When adding a status, also add it to both click
        // switches below, which must agree with the buttons shown here.
        switch (bean.Status){
            case 101: //待支付  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.waiting_pay));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                // These no-button cases only call setButtonsVisible(false), which hides the
                // divider and the whole button layout, so btn1 and btn2 need no separate handling.
                setButtonsVisible(holder, false);
                break;
            case 102: //支付处理中  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.pay_processing));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.blue_font));
                setButtonsVisible(holder, false);
                break;
            case 103: //支付异常  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.pay_exception));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            case 201: //等待发货
                holder.status.setText(ResourceUtil.getString(R.string.waiting_post));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                // Showing the button layout does not decide btn2 on its own, so each case with
                // buttons sets btn2 explicitly right after. Here only btn1 remains, labelled to
                // send goods.
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.send_goods));
                //白底灰边
                styleActionButton(holder, true, true);
                break;
            case 202: //发货超时
                holder.status.setText(ResourceUtil.getString(R.string.post_timeout));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.send_goods));
                //白底灰边
                styleActionButton(holder, true, true);
                break;
            case 203: //用户申请退款
                holder.status.setText(ResourceUtil.getString(R.string.user_refund));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.VISIBLE);
                // For a refund request, btn1 keeps the send-goods flow under a different label.
                // btn2 is styled red by passing false for both the button flag and the grey flag.
                holder.btn1.setText(ResourceUtil.getString(R.string.continue_send_goods));
                holder.btn2.setText(ResourceUtil.getString(R.string.agree_refund));
                //白底灰边  白底红边
                styleActionButton(holder, true, true);
                styleActionButton(holder, false, false);
                break;
            case 204: //退款处理中  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.refund_processing));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            case 205: //退款失败   无按钮
                holder.status.setText(ResourceUtil.getString(R.string.refund_failure));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            case 301: //等待用户收货   无按钮
                holder.status.setText(ResourceUtil.getString(R.string.waiting_user_receive));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, false);
                break;
            case 302: //签收少货   无按钮
                holder.status.setText(ResourceUtil.getString(R.string.receive_less));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.orange_font));
                setButtonsVisible(holder, false);
                break;
            case 303: //用户申请延期收货
                holder.status.setText(ResourceUtil.getString(R.string.user_apply_delay_receiving));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.delay_receive_goods));
                //白底灰边
                styleActionButton(holder, true, true);
                break;
            case 304: //商家申请延期收货
                holder.status.setText(ResourceUtil.getString(R.string.merchant_apply_delay_receiving));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.delay_receive_goods));
                //白底灰边
                styleActionButton(holder, true, true);
                break;
            case 401: //用户申请退货退款
                holder.status.setText(ResourceUtil.getString(R.string.user_apply_return));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn1.setText(ResourceUtil.getString(R.string.agree_return));
                holder.btn2.setText(ResourceUtil.getString(R.string.disagree_return));
                //白底灰边
                styleActionButton(holder, true, true);
                // For 401 both buttons are grey, whereas case 203 makes btn2 red.
                styleActionButton(holder, false, true);
                break;
            case 402: //同意退货退款  无按钮
                // The label reuses the agree_return string that case 401 puts on btn1, and case
                // 403 likewise reuses disagree_return.
                holder.status.setText(ResourceUtil.getString(R.string.agree_return));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, false);
                break;
            case 403: //不同意退货退款  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.disagree_return));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            case 404: //等待用户退货
                holder.status.setText(ResourceUtil.getString(R.string.waiting_user_back));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn1.setText(ResourceUtil.getString(R.string.confirm_return));
                holder.btn2.setText(ResourceUtil.getString(R.string.send_complaint));
                //白底灰边
                styleActionButton(holder, true, true);
                styleActionButton(holder, false, true);
                break;
            case 405: //投诉中
                holder.status.setText(ResourceUtil.getString(R.string.in_complaint));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.added_appeal_materials));
                //白底灰边
                styleActionButton(holder, true, true);
                break;
            case 406: //退货退款处理中  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.return_refund_processing));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
                setButtonsVisible(holder, false);
                break;
            case 407: //退货退款失败   无按钮
                holder.status.setText(ResourceUtil.getString(R.string.return_refund_failure));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            case 408: //投诉退款处理中  无按钮
                holder.status.setText(ResourceUtil.getString(R.string.complaint_refund_processing));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            case 409: //投诉退款失败   无按钮
                holder.status.setText(ResourceUtil.getString(R.string.complaint_refund_failure));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
                setButtonsVisible(holder, false);
                break;
            // Cases 501 and 502 put delete on btn1 in red and view-evaluation on btn2 in grey, the
            // reverse of the colouring in the 400s cases with two buttons.
            case 501: //用户已确认收货(交易成功关闭)  删除&查看评价按钮
                holder.status.setText(ResourceUtil.getString(R.string.user_confirm_receive));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                holder.btn2.setText(ResourceUtil.getString(R.string.see_evaluation));
                //白底红边  白底灰边
                styleActionButton(holder, true, false);
                styleActionButton(holder, false, true);
                break;
            case 502: //系统自动确认收货（交易成功关闭）  删除&查看评价按钮
                holder.status.setText(ResourceUtil.getString(R.string.system_receive));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                holder.btn2.setText(ResourceUtil.getString(R.string.see_evaluation));
                //白底红边  白底灰边
                styleActionButton(holder, true, false);
                styleActionButton(holder, false, true);
                break;
            // Cases 503 through 508 differ only in the label string. All use the
            // guid_agree_des_text colour and a single red delete button on btn1.
            case 503: //交易关闭（商家取消）  仅删除按钮
                holder.status.setText(ResourceUtil.getString(R.string.merchant_cancel));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                //白底红边
                styleActionButton(holder, true, false);
                break;
            case 504: //交易关闭（用户取消）  仅删除按钮
                holder.status.setText(ResourceUtil.getString(R.string.user_cancel));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                //白底红边
                styleActionButton(holder, true, false);
                break;
            case 505: //交易关闭（系统取消）  仅删除按钮
                holder.status.setText(ResourceUtil.getString(R.string.system_cancel));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                //白底红边
                styleActionButton(holder, true, false);
                break;
            case 506: //交易关闭（退款完成）  仅删除按钮
                holder.status.setText(ResourceUtil.getString(R.string.refund_succeed));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                //白底红边
                styleActionButton(holder, true, false);
                break;
            case 507: //交易关闭（退货完成）  仅删除按钮
                holder.status.setText(ResourceUtil.getString(R.string.return_over));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                //白底红边
                styleActionButton(holder, true, false);
                break;
            case 508: //交易关闭（投诉完成）  仅删除按钮
                holder.status.setText(ResourceUtil.getString(R.string.end_complaint));
                holder.status.setTextColor(ResourceUtil.getColor(R.color.guid_agree_des_text));
                setButtonsVisible(holder, true);
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setText(ResourceUtil.getString(R.string.order_del));
                //白底红边
                styleActionButton(holder, true, false);
                break;
        }
        // Listeners are set on every bind and replace those from earlier binds, so each click acts
        // on the bean given to this call. The handlers read bean.Status at click time.
        bindButton1Click(holder, bean);
        bindButton2Click(holder, bean);
        // The order code is copied into a final local because the anonymous listener can only
        // capture effectively final values. The position parameter is not used.
        final long orderCode = bean.OrderCode;
        holder.productItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入订单详情
                Intent intent = new Intent(mContext, MailDetailActivity.class);
                // Puts the code under the orderCode key, the same key the send-goods and complaint
                // intents use. The result returns to the BaseActivity with request code 1114,
                // apart from the 1110 used by the action screens.
                intent.putExtra("orderCode", orderCode);
                ((BaseActivity) mContext).startActivityForResult(intent,1114);
            }
        });
    }

    /**
     * 控制按钮是否显示
     */
    private void setButtonsVisible(ViewHolder holder, boolean visible){
        // Toggles the divider and the button layout together. GONE rather than INVISIBLE is used,
        // so hidden buttons take up no space in the row.
        if(visible){
            holder.line.setVisibility(View.VISIBLE);
            holder.btnLayout.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.GONE);
            holder.btnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param isButton1 true 按钮1   false 按钮2
     * @param isGrey true 白底灰边黑色字体   false 白底红边红色字体
     */
    private void styleActionButton(ViewHolder holder, boolean isButton1, boolean isGrey){
        // The first flag picks the button and the second picks the look. For example, the call
        // with (false, false) in case 203 gives btn2 layout_red_main text and the red corner
        // selector.
        Button button = null;
        if(isButton1){
            button = holder.btn1;
        }else{
            button = holder.btn2;
        }
        // Each branch sets both the text colour and the background, so restyling a button that was
        // bound before leaves none of its previous look behind.
        if(isGrey){
            button.setTextColor(ResourceUtil.getColor(R.color.common_black));
            button.setBackgroundResource(R.drawable.white_bg_grey_corner_selector);
        }else{
            button.setTextColor(ResourceUtil.getColor(R.color.layout_red_main));
            button.setBackgroundResource(R.drawable.white_bg_red_corner_selector);
        }
    }

    /**
     * Holder fields are filled once by createViewHolder and read by bindViewHolder and the helper
     * methods. It is a non-static inner class, so each instance also holds a reference to this
     * adapter.
     */
    public class ViewHolder {
        TextView status;
        TextView code;
        ImageView productImg;
        TextView productName;
        TextView productSpec;
        TextView productPrice;
        TextView productNum;
        TextView listPrice;
        TextView postage;
        View line;
        LinearLayout btnLayout;
        Button btn1;
        Button btn2;
        LinearLayout productItem;
        /**
         * Only these two fields are public; the rest are package-private, which is still enough
         * for the adapter's own code.
         */
        public TextView barterNum;
        public View barterLine;
    }

    /**
     * 邮购 按钮1
     */
    private void bindButton1Click(ViewHolder holder, final MailListBean bean){
        // The statuses handled here are exactly the ones that make the button layout visible in
        // bindViewHolder. Any other status, such as 101 or 402, does nothing on tap.
        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮一 操作
                switch (bean.Status){
                    case 201: //等待发货
                    case 202: //发货超时
                    case 203: //用户申请退款
                        //进入发货界面
                        startSendGoodsActivity(bean);
                        break;
                    case 303: //用户申请延期收货
                    case 304: //商家申请延期收货
                        //延迟收货
                        confirmDelayReceive(bean);
                        break;
                    case 401: //用户申请退货退款
                        //同意退货退款
                        requestAgreeReturn(bean);
                        break;
                    case 404: //等待用户退货
                        //确认退货
                        confirmReceiveReturn(bean);
                        break;
                    case 405: //投诉中
                        //补充投诉材料
                        startComplaintActivity(2, bean);
                        break;
                    case 501: //用户已确认收货
                    case 502: //系统自动确认收货
                    case 503: //交易关闭（商家取消）
                    case 504: //交易关闭（用户取消）
                    case 505: //交易关闭（系统取消）
                    case 506: //交易关闭（退款完成）
                    case 507: //交易关闭（退货完成）
                    case 508: //交易关闭（投诉完成）
                        confirmDeleteOrder(bean);
                        break;
                }
            }
        });
    }

    /**
     * 邮购 按钮2
     */
    private void bindButton2Click(ViewHolder holder, final MailListBean bean){
        // btn2 is visible only for 203, 401, 404, 501 and 502, and each of those has a case here.
        holder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮二 操作
                switch (bean.Status){
                    case 203: //用户申请退款
                    case 204: //退款处理中
                        //同意退款
                        confirmAgreeRefund(bean);
                        break;
                    case 401: //用户申请退货退款
                        //拒绝退货退款
                        startSendGoodsForDisagreeReturn(bean);
                        break;
                    case 404: //等待用户退货
                        //商家发起申诉
                        startComplaintActivity(1, bean);
                        break;
                    case 501: //用户已确认收货
                    case 502: //系统自动确认收货
                        //查看评价
                        startLookCommentActivity(bean);
                        break;
                }
            }
        });
    }

    /**
     * 申请延期收货
     */
    private void requestDelayReceive(MailListBean bean) {
        //同意用户延期收货请求
        RequestParams requestParams = new RequestParams();
        // The only parameter is the order code. A failure just closes the progress indicator, so
        // the row keeps its old status until the next reload.
        requestParams.put("OrderCode", bean.OrderCode);
        // post returns a request id, and showProgress is called with that id after post returns.
        // Both callbacks close the progress through the same BaseActivity cast.
        String requestId = HttpClient.getInstance(mContext).post(ApiUrls.DELAY_RECEIVE, requestParams, new ResponseCallback<JSONObject>(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((BaseActivity) mContext).closeProgress();
                refresh();
            }

            @Override
            public void onFailure(int i, String s) {
                ((BaseActivity) mContext).closeProgress();
            }
        });
        ((BaseActivity) mContext).showProgress(requestId,false);
    }

    /**
     * 延期收货
     */
    private void confirmDelayReceive(final MailListBean bean) {
        // The dialog is final so its button listeners can dismiss it. Cancel only dismisses; only
        // the sure button goes on to requestDelayReceive, for both 303 and 304.
        final CommonDialog dialog = new CommonDialog(mContext, R.string.confirm_delay_receive_tip, R.string.confirm_delay_receive_title);
        dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.sure, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                //同意用户延期收货请求
                requestDelayReceive(bean);
            }
        });
        dialog.show();
    }



    /**
     * 确认同意退款
     */
    private void confirmAgreeRefund(final MailListBean bean) {
        // Passes 0 as the last argument, where confirmDelayReceive passes a string resource. The
        // other confirmation dialogs here use the same form.
        final CommonDialog dialog = new CommonDialog(mContext, R.string.confirm_agree_refund, 0);
        dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.sure, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                //同意退款
                requestAgreeRefund(bean);
            }
        });
        dialog.show();
    }

    /**
     * 同意退款
     */
    private void requestAgreeRefund(final MailListBean bean) {
        RequestParams requestParams = new RequestParams();
        // Same request shape as the delay request, posted to AGREE_REFUND. The bean is only read
        // to build the parameters.
        requestParams.put("OrderCode", bean.OrderCode);
        String requestId = HttpClient.getInstance(mContext).post(ApiUrls.AGREE_REFUND, requestParams, new ResponseCallback<JSONObject>(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((BaseActivity) mContext).closeProgress();
                refresh();
            }

            @Override
            public void onFailure(int i, String s) {
                ((BaseActivity) mContext).closeProgress();
            }
        });
        ((BaseActivity) mContext).showProgress(requestId,false);
    }

    /**
     * 同意退货退款
     */
    private void requestAgreeReturn(final MailListBean bean) {
        //同意退货退款
        RequestParams requestParams = new RequestParams();
        // Posts to AGREE_RETURN with the order code as the only parameter; success calls refresh,
        // as the other requests do.
        requestParams.put("OrderCode", bean.OrderCode);
        String requestId = HttpClient.getInstance(mContext).post(ApiUrls.AGREE_RETURN, requestParams, new ResponseCallback<JSONObject>(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((BaseActivity) mContext).closeProgress();
                refresh();
            }

            @Override
            public void onFailure(int i, String s) {
                ((BaseActivity) mContext).closeProgress();
            }
        });
        ((BaseActivity) mContext).showProgress(requestId,false);
    }

    /**
     * type should be 1 or 2, as the comment below states. It is sent under orderOperation together
     * with the order code, with request code 1110.
     */
    private void startComplaintActivity(int type, MailListBean bean) {
        //2补充投诉材料，1发起申诉
        //进入投诉界面
        Intent intent = new Intent(mContext, SendComplaintActivity.class);
        intent.putExtra("orderCode", bean.OrderCode);
        intent.putExtra("orderOperation",type);
        ((BaseActivity) mContext).startActivityForResult(intent,1110);
    }

    /**
     * 拒绝退货退款
     */
    private void startSendGoodsForDisagreeReturn(MailListBean bean) {
        //进入发货界面
        Intent intent = new Intent(mContext, SendGoodsActivity.class);
        intent.putExtra("orderCode", bean.OrderCode);
        // The extra flag separates this refusal path from the ordinary send-goods path, which
        // opens the same activity without it.
        intent.putExtra("disagreeReturnGoods", true);
        ((BaseActivity)mContext).startActivityForResult(intent,1110);
    }

    /**
     * 确认退货
     */
    private void confirmReceiveReturn(final MailListBean bean) {
        // Cancelling only dismisses, so CONFIRM_RECEIVE_RETURN is posted only after the sure
        // button.
        final CommonDialog dialog = new CommonDialog(mContext, R.string.confirm_receive_return, 0);
        dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.sure, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                //确认收到退货
                requestConfirmReceiveReturn(bean);
            }
        });
        dialog.show();
    }

    /**
     * 请求确认收到退货
     */
    private void requestConfirmReceiveReturn(MailListBean bean) {
        RequestParams requestParams = new RequestParams();
        // Sends only the order code to CONFIRM_RECEIVE_RETURN; on failure the list is not
        // refreshed.
        requestParams.put("OrderCode", bean.OrderCode);
        String requestId = HttpClient.getInstance(mContext).post(ApiUrls.CONFIRM_RECEIVE_RETURN, requestParams, new ResponseCallback<JSONObject>(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((BaseActivity) mContext).closeProgress();
                refresh();
            }

            @Override
            public void onFailure(int i, String s) {
                ((BaseActivity) mContext).closeProgress();
            }
        });
        ((BaseActivity) mContext).showProgress(requestId,false);
    }

    /**
     * 删除订单
     */
    private void confirmDeleteOrder(final MailListBean bean) {
        // Shared by every closed status from 501 to 508, so the same prompt appears whatever the
        // reason for closing.
        final CommonDialog dialog = new CommonDialog(mContext, R.string.confirm_delete_order, 0);
        dialog.setNegativeButton(R.string.cancel, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.sure, new DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                //请求删除订单
                requestDeleteOrder(bean);
            }
        });
        dialog.show();
    }

    /**
     * 请求删除订单
     */
    private void requestDeleteOrder(MailListBean bean) {
        //删除操作
        RequestParams requestParams = new RequestParams();
        requestParams.put("OrderCode", bean.OrderCode);
        // Delete is the only request here with a second parameter; OrderType 1 marks the order as
        // mail order, following the inline note.
        requestParams.put("OrderType", 1);//订单类型，1邮购
        String requestId = HttpClient.getInstance(mContext).post(ApiUrls.DELETE_ORDER, requestParams, new ResponseCallback<JSONObject>(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((BaseActivity) mContext).closeProgress();
                refresh();
            }

            @Override
            public void onFailure(int i, String s) {
                ((BaseActivity) mContext).closeProgress();
            }
        });
        ((BaseActivity) mContext).showProgress(requestId,false);
    }

    /**
     * 查看评价
     */
    private void startLookCommentActivity(MailListBean bean) {
        Intent intent = new Intent(mContext, LookCommentActivity.class);
        // All guards must pass for productCode to be added. With a null bean or no products, the
        // screen still opens, but without a productCode extra. Only the first product's code is
        // sent, matching the product shown in the row.
        if(bean != null && bean.Products != null && bean.Products.size() > 0){
            intent.putExtra("productCode",bean.Products.get(0).ProductCode);
        }
        ((BaseActivity) mContext).startActivityForResult(intent,1110);
    }

    private void startSendGoodsActivity(MailListBean bean){
        //商家发货
        Intent intent = new Intent(mContext, SendGoodsActivity.class);
        // Opens the plain send-goods flow with only the order code, under the same request code
        // 1110 as the other action screens.
        intent.putExtra("orderCode", bean.OrderCode);
        ((BaseActivity) mContext).startActivityForResult(intent,1110);
    }

    @Override
    protected void parseResponse(String data) {
        try{
            // A new Gson is made for each response. The TypeToken subclass keeps the generic
            // argument, so PageData is decoded as MailListBean items rather than generic maps.
            Gson gson = new Gson();
            PageBean<MailListBean> pb = gson.fromJson(data,  new TypeToken<PageBean<MailListBean>>() {}.getType());
            if(pb != null){
                // PageData is passed on as decoded and is not checked for null here.
                setData(pb.PageData);
            }else{
                // The cast gives null the List type, so the call binds to the List-taking
                // setData.
                setData((List) null);
            }
        } catch (Exception e) {
            // The stack trace goes to standard error, and the exception is not rethrown.
            e.printStackTrace();
            // Any parse exception still ends in one setData call with null, so the caller is
            // never left without a result for this page.
            setData((List) null);
        }
    }
}
