/*
 * Walks mail orders from choosing a shop through the status counts and lists to the action for
 * each status: sending goods with a logistics company and waybill, agreeing to a refund or a
 * return, refusing a return with a reason, confirming a returned parcel, filing a complaint with a
 * picture, delaying receipt and deleting a closed order. order() builds one order reply for a
 * status and listOf() opens a list holding just that order, so each action starts from a fresh
 * list. Results between screens are handed back with receiveResult. The second test covers the
 * form checks, refusals, and how a settled order with a discount shows its amounts.
 */
package com.mz.merchant.order;

import static com.mz.merchant.goods.Views.badge;
import static com.mz.merchant.goods.Views.clickInDialog;
import static com.mz.merchant.goods.Views.clickText;
import static com.mz.merchant.goods.Views.croppedPicture;
import static com.mz.merchant.goods.Views.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.order.OrderManagementActivity;
import com.mz.merchant.main.order.mail.LogisticsCompanyActivity;
import com.mz.merchant.main.order.mail.MailActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.merchant.main.order.mail.MailListActivity;
import com.mz.merchant.main.order.mail.SendComplaintActivity;
import com.mz.merchant.main.order.mail.SendGoodsActivity;
import com.mz.platform.common.ImageViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MailOrderTest extends AppTest
{
    /**
     * Both shops have ShopType 1 and are both listed; position 1 is shop 32, whose name titles the
     * mail screen.
     */
    static final String SHOPS = "[{\"ShopId\":31,\"ShopName\":\"甲网店\",\"ShopType\":1},{\"ShopId\":32,\"ShopName\":\"乙网店\",\"ShopType\":1}]";

    /**
     * The order code is "7" followed by the status, so order(201) is order 7201; this is how each
     * request is tied to its status. Two products at 10 make the cash amount 20.
     */
    static String order(int status)
    {
        return "{\"OrderCode\":7" + status + ",\"Status\":" + status + ",\"CashAmount\":20,\"ShippingName\":\"\","
                + "\"Products\":[{\"ProductName\":\"茶叶\",\"ProductCode\":66,\"TransQty\":2,\"CashPrice\":10}]}";
    }

    /** The list of one status, holding one order of that status. */
    MailListActivity listOf(int status) throws Exception
    {
        // The reply is queued before the list starts; the list gets shop 32 and the status as
        // orderStatus.
        answer("api/mail_order_list", "{\"PageIndex\":0,\"PageData\":[" + order(status) + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class);
        intent.putExtra("shopId", 32L).putExtra("orderStatus", status);
        return start(MailListActivity.class, intent);
    }

    @Test
    public void mailOrdersCountsListsAndActions() throws Exception
    {
        logIn();
        answer("api/get_goods_summary", SHOPS);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.mail_order);
        OrderManagementActivity shops = start(OrderManagementActivity.class, nextStarted(main));
        ((ListView) shops.findViewById(R.id.order_mgr_list)).performItemClick(null, 1, 1);
        // PendingDeliverCount 5 shows on the waiting-post item, while the Count of the Status 201
        // entry, 3, is its badge.
        answer("api/mail_order_count", "{\"PendingDeliverCount\":5,\"StatusCount\":[{\"Status\":201,\"Count\":3},{\"Status\":202,\"Count\":2}]}");
        MailActivity mail = start(MailActivity.class, nextStarted(shops));
        assertEquals("乙网店", text(mail, R.id.middle_view));
        assertEquals("32", server.last("api/mail_order_count").fields.get("ShopId"));
        assertEquals("5", text(mail.findViewById(R.id.mail_waiting_post), R.id.item_num));
        assertEquals(3, badge(mail.findViewById(R.id.waiting_post_count)));
        // Clicking the item shows its operation row; that row's button opens the list for status
        // 201.
        click(mail, R.id.mail_waiting_post);
        assertTrue(mail.findViewById(R.id.mail_operation_waiting_post).isShown());
        click(mail, R.id.waiting_post_operation);
        Intent waiting = nextStarted(mail);
        assertEquals(201, waiting.getIntExtra("orderStatus", 0));

        // waiting to send: the detail, its send button, a company and a waybill
        answer("api/mail_order_list", "{\"PageIndex\":0,\"PageData\":[" + order(201) + "]}");
        MailListActivity list = start(MailListActivity.class, waiting);
        // The list asks for Status 201 and titles itself waiting_post.
        assertEquals("201", server.last("api/mail_order_list").fields.get("Status"));
        assertEquals(mail.getString(R.string.waiting_post), text(list, R.id.middle_view));
        list.findViewById(R.id.mail_product_item).performClick();
        Intent detailIntent = nextStarted(list);
        answer("api/order_detail_url", order(201));
        MailDetailActivity detail = start(MailDetailActivity.class, detailIntent);
        assertEquals("7201", server.last("api/order_detail_url").fields.get("OrderCode"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "茶叶"));
        // btn1 of a waiting-send detail opens the send-goods form.
        click(detail, R.id.mail_detail_btn1);
        Intent sendIntent = nextStarted(detail);
        SendGoodsActivity send = start(SendGoodsActivity.class, sendIntent);
        click(send, R.id.send_goods_logistics_company);
        Intent companyIntent = nextStarted(send);
        // The company list comes from api/order_counts_url; choosing the second entry returns name
        // and Code 4.
        answer("api/order_counts_url", "[{\"Name\":\"顺丰\",\"Code\":3},{\"Name\":\"圆通\",\"Code\":4}]");
        LogisticsCompanyActivity companies = start(LogisticsCompanyActivity.class, companyIntent);
        clickText(companies.getWindow().getDecorView(), "圆通");
        click(companies, R.id.logistics_company_sure_btn);
        // The company screen's result is handed to the form by the test, and its name fills the
        // company field.
        shadowOf(send).receiveResult(companyIntent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("圆通", text(send, R.id.send_goods_logistics_company));
        ((EditText) send.findViewById(R.id.send_goods_logistics_number)).setText("YT123");
        answer("api/url_send_goods", "null");
        click(send, R.id.send_goods_btn);
        // Sending needs the dialog's positive button; the request carries the order 7201,
        // ShippingCode 4, the name and the waybill.
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("7201", server.last("api/url_send_goods").fields.get("OrderCode"));
        assertEquals("4", server.last("api/url_send_goods").fields.get("ShippingCode"));
        assertEquals("圆通", server.last("api/url_send_goods").fields.get("ShippingName"));
        assertEquals("YT123", server.last("api/url_send_goods").fields.get("ShippingNo"));
        // The form's result code reaches the detail, which then finishes with RESULT_OK.
        shadowOf(detail).receiveResult(sendIntent, shadowOf(send).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        // a refund: agreed after confirming
        answer("api/agree_refund", "null");
        list = listOf(203);
        // A refund (status 203) is agreed with btn2 after the confirm dialog.
        list.findViewById(R.id.mail_list_btn2).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("7203", server.last("api/agree_refund").fields.get("OrderCode"));

        // a return: agreed, or refused with a reason
        answer("api/agree_return", "null");
        list = listOf(401);
        // A return (status 401) is agreed with btn1 and no dialog.
        list.findViewById(R.id.mail_list_btn1).performClick();
        settle();
        assertEquals("7401", server.last("api/agree_return").fields.get("OrderCode"));
        list.findViewById(R.id.mail_list_btn2).performClick();
        // btn2 opens the send-goods form in its refusal mode, which posts the reason as Comment
        // and then finishes.
        Intent refuse = nextStarted(list);
        answer("api/order_detail_url", order(401));
        SendGoodsActivity disagree = start(SendGoodsActivity.class, refuse);
        ((EditText) disagree.findViewById(R.id.send_goods_disagree_reason)).setText("商品已拆封");
        answer("api/url_disagree_return_goods", "null");
        click(disagree, R.id.send_goods_btn);
        assertEquals("7401", server.last("api/url_disagree_return_goods").fields.get("OrderCode"));
        assertEquals("商品已拆封", server.last("api/url_disagree_return_goods").fields.get("Comment"));
        assertTrue(disagree.isFinishing());

        // waiting for the parcel back: confirmed, or a complaint with a picture
        answer("api/confirm_receive_return", "null");
        list = listOf(404);
        // For status 404, btn1 confirms the returned parcel after the dialog.
        list.findViewById(R.id.mail_list_btn1).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("7404", server.last("api/confirm_receive_return").fields.get("OrderCode"));
        list.findViewById(R.id.mail_product_item).performClick();
        answer("api/order_detail_url", order(404));
        // The 404 detail also loads order_process_list for the order, and each step's Desc is
        // shown.
        answer("api/order_process_list", "[{\"Desc\":\"买家申请退货\",\"Time\":\"2020-01-02 03:04:05\"}]");
        detail = start(MailDetailActivity.class, nextStarted(list));
        assertEquals("7404", server.last("api/order_process_list").fields.get("OrderCode"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "买家申请退货"));
        // a complaint from the detail reloads it with one product view still
        android.view.ViewGroup products = (android.view.ViewGroup) detail.findViewById(R.id.mail_detail_product_info);
        // Counting product views before the complaint's RESULT_OK reload; the same count after
        // shows the reload replaces the product views rather than adding to them.
        int views = products.getChildCount();
        click(detail, R.id.mail_detail_btn2);
        shadowOf(detail).receiveResult(nextStarted(detail), Activity.RESULT_OK, null);
        settle();
        assertEquals(views, products.getChildCount());
        list.findViewById(R.id.mail_list_btn2).performClick();
        Intent complain = nextStarted(list);
        // btn2 on the 404 list opens the complaint with orderOperation 1, which is sent as
        // OperateType 1.
        assertEquals(1, complain.getIntExtra("orderOperation", 0));
        answer("api/order_detail_url", order(404));
        SendComplaintActivity complaint = start(SendComplaintActivity.class, complain);
        GridView pictures = (GridView) complaint.findViewById(R.id.send_complaint_add_pic);
        // With no picture yet, tapping the first tile starts a pick; the cropped picture is
        // uploaded and the grid then holds 2 items.
        pictures.performItemClick(null, 0, 0);
        answer("api/upload_image", "{\"PictureId\":\"c1\",\"PictureUrl\":\"${base}images/c1.jpg\"}");
        shadowOf(complaint).receiveResult(nextStarted(complaint), Activity.RESULT_OK, croppedPicture());
        settle();
        assertEquals(2, pictures.getAdapter().getCount());
        // Once a picture exists the first tile starts an intent with need_look true; answering it
        // with result code 3 opens ImageViewActivity.
        pictures.performItemClick(null, 0, 0);
        Intent look = nextStarted(complaint);
        assertTrue(look.getBooleanExtra("need_look", false));
        shadowOf(complaint).receiveResult(look, 3, null);
        assertEquals(ImageViewActivity.class.getName(), nextStarted(complaint).getComponent().getClassName());
        ((EditText) complaint.findViewById(R.id.send_complaint_reason)).setText("买家未退货");
        answer("api/url_send_complaint", "null");
        click(complaint, R.id.send_complaint_btn);
        assertEquals("7404", server.last("api/url_send_complaint").fields.get("OrderCode"));
        assertEquals("1", server.last("api/url_send_complaint").fields.get("OperateType"));
        assertEquals("买家未退货", server.last("api/url_send_complaint").fields.get("Comment"));
        // PictureIds holds the PictureId of the upload reply, c1.
        assertTrue(server.last("api/url_send_complaint").fields.get("PictureIds").contains("c1"));
        // A sent complaint ends with the send_complaint_succeed toast.
        assertEquals(complaint.getString(R.string.send_complaint_succeed), latestToast());

        // a delay of receipt, a closed order deleted
        answer("api/delay_receive", "null");
        list = listOf(303);
        // For status 303, btn1 delays receipt after the dialog.
        list.findViewById(R.id.mail_list_btn1).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("7303", server.last("api/delay_receive").fields.get("OrderCode"));
        answer("api/delete_order", "null");
        list = listOf(503);
        // For status 503, btn1 deletes the closed order after the dialog with OrderType 1.
        list.findViewById(R.id.mail_list_btn1).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("7503", server.last("api/delete_order").fields.get("OrderCode"));
        assertEquals("1", server.last("api/delete_order").fields.get("OrderType"));
    }

    @Test
    public void mailOrderChecksAndRefusals() throws Exception
    {
        logIn();
        // A refused count still opens the mail screen and toasts the server's message.
        refuse("api/mail_order_count", 1, "店铺已关闭");
        MailActivity mail = start(MailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MailActivity.class).putExtra("shopId", 32L));
        assertEquals("店铺已关闭", latestToast());

        // sending needs a company and a waybill; a company may be typed
        answer("api/order_detail_url", order(201));
        Intent sendIntent = new Intent(RuntimeEnvironment.getApplication(), SendGoodsActivity.class).putExtra("orderCode", 7201L);
        SendGoodsActivity send = start(SendGoodsActivity.class, sendIntent);
        // An empty form gives complete_information and sends nothing.
        click(send, R.id.send_goods_btn);
        assertEquals(send.getString(R.string.complete_information), latestToast());
        click(send, R.id.send_goods_logistics_company);
        Intent companyIntent = nextStarted(send);
        // A refused company list toasts its message; confirming with no company chosen or typed
        // shows logistics_company_empty_tip.
        refuse("api/order_counts_url", 1, "暂无物流公司");
        LogisticsCompanyActivity companies = start(LogisticsCompanyActivity.class, companyIntent);
        assertEquals("暂无物流公司", latestToast());
        click(companies, R.id.logistics_company_sure_btn);
        assertEquals(companies.getString(R.string.logistics_company_empty_tip), latestToast());
        ((EditText) companies.findViewById(R.id.logistics_company_content)).setText("小马快递");
        // A typed company name is returned to the form just like a chosen one.
        click(companies, R.id.logistics_company_sure_btn);
        shadowOf(send).receiveResult(companyIntent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("小马快递", text(send, R.id.send_goods_logistics_company));
        // A company without a waybill still gives complete_information.
        click(send, R.id.send_goods_btn);
        assertEquals(send.getString(R.string.complete_information), latestToast());
        ((EditText) send.findViewById(R.id.send_goods_logistics_number)).setText("X1");
        // A refused send carries the typed company as ShippingName, toasts the message and leaves
        // the form open.
        refuse("api/url_send_goods", 4, "运单号有误");
        click(send, R.id.send_goods_btn);
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("小马快递", server.last("api/url_send_goods").fields.get("ShippingName"));
        assertEquals("运单号有误", latestToast());
        assertTrue(!send.isFinishing());

        // a refusal of a return and a complaint need their reasons
        SendGoodsActivity disagree = start(SendGoodsActivity.class, new Intent(sendIntent).putExtra("disagreeReturnGoods", true));
        // In the return-refusal mode, a missing reason also gives complete_information.
        click(disagree, R.id.send_goods_btn);
        assertEquals(send.getString(R.string.complete_information), latestToast());
        Intent complain = new Intent(RuntimeEnvironment.getApplication(), SendComplaintActivity.class).putExtra("orderCode", 7404L);
        SendComplaintActivity complaint = start(SendComplaintActivity.class, complain);
        // A complaint without a reason gives fill_complaint_reason.
        click(complaint, R.id.send_complaint_btn);
        assertEquals(complaint.getString(R.string.fill_complaint_reason), latestToast());

        // a settled order with a discount and no commission shows the actual amount, not the commission
        answer("api/order_detail_url", order(501).replace("\"Status\"", "\"DiscountList\":[{\"Content\":\"会员\",\"Amount\":-2}],"
                + "\"Commission\":0,\"MerchantCashAmount\":18,\"Status\""));
        // The replace inserts a discount, Commission 0 and MerchantCashAmount 18 ahead of Status
        // in order 7501; with these, the actual amount is shown and the commission is hidden.
        MailDetailActivity settled = start(MailDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class).putExtra("orderCode", 7501L));
        assertTrue(settled.findViewById(R.id.club_cost_finishing_actual).isShown());
        assertTrue(!settled.findViewById(R.id.club_cost_finishing_commission).isShown());

        // a detail that cannot load closes
        refuse("api/order_detail_url", 2, "订单不存在");
        // A refused detail toasts the message and closes.
        MailDetailActivity detail = start(MailDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class).putExtra("orderCode", 1L));
        assertEquals("订单不存在", latestToast());
        assertTrue(detail.isFinishing());
    }

    /**
     * Reads the text of the TextView with the given id under the given parent; it fails on a
     * missing view or one that is no TextView.
     */
    static String text(android.view.View parent, int id)
    {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
