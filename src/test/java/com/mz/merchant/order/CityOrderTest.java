/*
 * Exercises same-city orders from the main and waiter screens: choosing a shop, the counts and
 * lists by status, comments, deletion, the order detail, and confirming an exchange by a typed
 * code or a scanned QR code. qrCode() renders a code and scan() feeds it to a real scanner
 * activity, returning the result intent it finishes with. Screens opened by a click are started by
 * the test from nextStarted(), and results go back through receiveResult, so each hop between
 * screens is explicit. The second test covers refusals and bad codes, and the third the waiter
 * screen's shortcuts into the same flows.
 */
package com.mz.merchant.order;

import static com.mz.merchant.goods.Views.badge;
import static com.mz.merchant.goods.Views.clickInDialog;
import static com.mz.merchant.goods.Views.dialog;
import static com.mz.merchant.goods.Views.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.WaiterMainActivity;
import com.mz.merchant.main.order.OrderManagementActivity;
import com.mz.merchant.main.order.city.CityActivity;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.city.ScanQrCodeActivity;
import com.mz.merchant.main.order.mail.LookCommentActivity;
import com.mz.merchant.main.order.mail.MailActivity;
import com.mz.platform.zxing.camera.CameraFrameSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CityOrderTest extends AppTest
{
    /**
     * Two shops have ShopType 2 and one ShopType 1; the city shop lists show two entries,
     * positions 0 and 1 being shops 21 and 22, so shop 23 is the one left out.
     */
    static final String SHOPS = "[{\"ShopId\":21,\"ShopName\":\"一店\",\"ShopType\":2},{\"ShopId\":22,\"ShopName\":\"二店\",\"ShopType\":2},"
            + "{\"ShopId\":23,\"ShopName\":\"网店\",\"ShopType\":1}]";
    /**
     * A detail reply for order 901 with one product, used wherever a detail must load with
     * content.
     */
    static final String DETAIL = "{\"OrderCode\":901,\"Status\":201,\"UserName\":\"王五\",\"CashAmount\":9,"
            + "\"Products\":[{\"ProductName\":\"蛋糕\",\"ProductCode\":66,\"TransQty\":1,\"CashPrice\":9}]}";

    /**
     * Reads the item_num text inside one of the status items of the city order screen, such as its
     * waiting-exchange item.
     */
    static String itemNum(Activity screen, int item)
    {
        return text(screen.findViewById(item), R.id.item_num);
    }

    static String text(View parent, int id)
    {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** A QR code of the text as the camera would see it. */
    static Bitmap qrCode(String text) throws Exception
    {
        // Encodes the text into a 200 by 200 matrix; each set module becomes a black pixel and
        // every other a white one, matching the bitmap size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++)
        {
            for (int x = 0; x < 200; x++)
            {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static Intent scan(String text) throws Exception
    {
        // setup() creates, starts and resumes the scanner before a frame is fed to it.
        ScanQrCodeActivity scanner = org.robolectric.Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        // The frame must be taken by the camera source; feed's result is asserted true so a lost
        // frame fails here, not in the wait below.
        assertTrue(CameraFrameSource.feed(qrCode(text)));
        // The scanner finishes asynchronously, so the loop sleeps and settles until it does,
        // giving up after 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && !scanner.isFinishing(); i++)
        {
            Thread.sleep(10);
            settle();
        }
        // 10011 is the result code the callers receive from the scanner; the result intent is
        // returned for the caller to hand back through receiveResult.
        assertEquals(10011, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    public void cityOrdersCountsListsAndExchange() throws Exception
    {
        logIn();
        // get_goods_summary lists the shops; home_info's LocaleOrderCount, 3 here, is the city
        // badge on the main screen.
        answer("api/get_goods_summary", SHOPS);
        answer("api/home_info", "{\"LocaleOrderCount\":3}");
        MainActivity main = start(MainActivity.class);
        assertEquals(3, badge(main.findViewById(R.id.message_count_city)));
        click(main, R.id.same_city_order);
        OrderManagementActivity shops = start(OrderManagementActivity.class, nextStarted(main));
        ListView shopList = (ListView) shops.findViewById(R.id.order_mgr_list);
        assertEquals(2, shopList.getAdapter().getCount());
        // Position 1 of the two listed city shops is shop 22, passed on as the long shopId extra.
        shopList.performItemClick(null, 1, 1);
        Intent city = nextStarted(shops);
        assertEquals(22L, city.getLongExtra("shopId", 0));

        // PendingExchangeCount 4 is what the waiting-exchange item shows; the list reply holds
        // order 901 with product code 66.
        answer("api/city_order_count", "{\"PendingPayCount\":1,\"PendingExchangeCount\":4,\"ExchangeSucceedCount\":7,\"ExchangeCancelledCount\":0}");
        answer("api/city_order_list", "{\"PageIndex\":0,\"PageData\":[{\"OrderCode\":901,\"Status\":501,\"CashAmount\":9,"
                + "\"Products\":[{\"ProductName\":\"蛋糕\",\"ProductCode\":66,\"TransQty\":1,\"CashPrice\":9}]}]}");
        CityActivity orders = start(CityActivity.class, city);
        assertEquals("22", server.last("api/city_order_count").fields.get("ShopId"));
        assertEquals("4", itemNum(orders, R.id.city_waiting_exchange));
        // The list opens with SearchType 1; picking the waiting-exchange item reloads it with
        // SearchType 2 and shows the bottom bar.
        assertEquals("1", server.last("api/city_order_list").fields.get("SearchType"));
        click(orders, R.id.city_waiting_exchange);
        assertEquals("2", server.last("api/city_order_list").fields.get("SearchType"));
        assertTrue(orders.findViewById(R.id.city_bottom).isShown());
        View row = orders.findViewById(R.id.order_item_root);
        assertEquals("蛋糕", text(row, R.id.mail_product_name));

        // comments, delete, detail of a row
        row.findViewById(R.id.mail_list_btn2).performClick();
        // btn2 on a row opens the product's comments with ProductCode 66 as the long productCode
        // extra, sent back as ProductCode.
        Intent comments = nextStarted(orders);
        assertEquals(66L, comments.getLongExtra("productCode", 0));
        answer("api/comment_list_url", "{\"PageIndex\":0,\"PageData\":[{\"UserName\":\"赵六\",\"Comments\":\"很好吃\",\"Score\":4}]}");
        LookCommentActivity look = start(LookCommentActivity.class, comments);
        assertEquals("66", server.last("api/comment_list_url").fields.get("ProductCode"));
        assertNotNull(findText(look.getWindow().getDecorView(), "很好吃"));
        // The comment's Score 4 is shown as 4 of 5 stars.
        RatingBar stars = (RatingBar) look.findViewById(R.id.comment_item_ratingbar);
        assertEquals(5, stars.getNumStars());
        assertEquals(4f, stars.getRating(), 0f);
        answer("api/delete_order_url", "null");
        // btn1 deletes the row after the dialog's positive button; city orders send OrderType 2,
        // while mail orders send 1.
        row.findViewById(R.id.mail_list_btn1).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("901", server.last("api/delete_order_url").fields.get("OrderCode"));
        assertEquals("2", server.last("api/delete_order_url").fields.get("OrderType"));
        // Tapping the row opens its detail with OrderCode 901 as the long orderCode extra.
        orders.findViewById(R.id.order_item_root).performClick();
        Intent detail = nextStarted(orders);
        assertEquals(901L, detail.getLongExtra("orderCode", 0));
        answer("api/exchange_detail_url", DETAIL);
        answer("api/delete_order", "null");
        CityDetailActivity shown = start(CityDetailActivity.class, detail);
        assertEquals("901", server.last("api/exchange_detail_url").fields.get("OrderCode"));
        assertEquals("蛋糕", text(shown, R.id.city_detail_product_name));
        // The detail's button deletes through api/delete_order once confirmed, and the detail
        // returns RESULT_OK.
        click(shown, R.id.city_detail_btn);
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("901", server.last("api/delete_order").fields.get("OrderCode"));
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());

        // an exchange code typed in the dialog
        click(orders, R.id.city_entry_code);
        ((EditText) dialog().findViewById(R.id.input_exchange_code)).setText("12345");
        // A typed code is looked up through exchange_detail_url as ExchangeCode and then opens the
        // detail with exchangeWays 2.
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("12345", server.last("api/exchange_detail_url").fields.get("ExchangeCode"));
        Intent confirm = nextStarted(orders);
        assertEquals(2, confirm.getIntExtra("exchangeWays", 0));
        answer("api/confirm_exchange", "null");
        // Confirming posts the order code, the shop 22, the typed code and ConfirmExchangeType 2,
        // and the detail returns RESULT_OK.
        CityDetailActivity exchange = start(CityDetailActivity.class, confirm);
        click(exchange, R.id.city_detail_btn);
        assertEquals("901", server.last("api/confirm_exchange").fields.get("OrderCode"));
        assertEquals("22", server.last("api/confirm_exchange").fields.get("ShopId"));
        assertEquals("12345", server.last("api/confirm_exchange").fields.get("ExchangeCode"));
        assertEquals("2", server.last("api/confirm_exchange").fields.get("ConfirmExchangeType"));
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        // Returning RESULT_OK to the order screen leads to at least two further requests.
        int lists = server.requests().size();
        shadowOf(orders).receiveResult(confirm, Activity.RESULT_OK, null);
        settle();
        assertTrue(server.requests().size() >= lists + 2);

        // an exchange code scanned from its QR code
        click(orders, R.id.city_scan_qr_code);
        Intent scanner = nextStarted(orders);
        assertEquals(ScanQrCodeActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result for text "67890" opens the detail with exchangeCode 67890 as a
        // long.
        shadowOf(orders).receiveResult(scanner, 10011, scan("67890"));
        Intent scanned = nextStarted(orders);
        assertEquals(67890L, scanned.getLongExtra("exchangeCode", 0));
        CityDetailActivity byScan = start(CityDetailActivity.class, scanned);
        assertEquals("67890", server.last("api/exchange_detail_url").fields.get("ExchangeCode"));
        click(byScan, R.id.city_detail_btn);
        assertEquals("67890", server.last("api/confirm_exchange").fields.get("ExchangeCode"));
        // A scanned code confirms with ConfirmExchangeType 1, where a typed one sends 2.
        assertEquals("1", server.last("api/confirm_exchange").fields.get("ConfirmExchangeType"));
    }

    @Test
    public void cityOrderChecksAndRefusals() throws Exception
    {
        logIn();
        // The count is refused and the list is empty; the screen toasts the refusal and leaves its
        // counts at 0.
        refuse("api/city_order_count", 1, "店铺不存在");
        answer("api/city_order_list", "{\"PageIndex\":0,\"PageData\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class).putExtra("shopId", 22L);
        CityActivity orders = start(CityActivity.class, intent);
        assertEquals("店铺不存在", latestToast());
        assertEquals("0", itemNum(orders, R.id.city_waiting_pay));

        // the code dialog: empty, not a number, unknown, refused
        click(orders, R.id.city_entry_code);
        // An empty code gives the input_exchange_code toast; "12a" is not a number and gives
        // input_exchange_code_error.
        clickInDialog(R.id.common_dialog_positive);
        assertEquals(orders.getString(R.string.input_exchange_code), latestToast());
        click(orders, R.id.city_entry_code);
        ((EditText) dialog().findViewById(R.id.input_exchange_code)).setText("12a");
        clickInDialog(R.id.common_dialog_positive);
        assertEquals(orders.getString(R.string.input_exchange_code_error), latestToast());
        // A lookup whose reply is null is reported with the same error as a malformed code.
        answer("api/exchange_detail_url", "null");
        click(orders, R.id.city_entry_code);
        ((EditText) dialog().findViewById(R.id.input_exchange_code)).setText("5");
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals(orders.getString(R.string.input_exchange_code_error), latestToast());
        // A refused lookup shows the server's message instead of the code error.
        refuse("api/exchange_detail_url", 2, "兑换码已使用");
        click(orders, R.id.city_entry_code);
        ((EditText) dialog().findViewById(R.id.input_exchange_code)).setText("5");
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("兑换码已使用", latestToast());

        // a scanned text that is no code opens nothing
        click(orders, R.id.city_scan_qr_code);
        // Scanned text that is not a number shows the code error and starts no screen.
        shadowOf(orders).receiveResult(nextStarted(orders), 10011, scan("http://a.b/c"));
        assertEquals(orders.getString(R.string.input_exchange_code_error), latestToast());
        assertEquals(null, nextStarted(orders));

        // a detail that reads as nothing: its button sends nothing, deleting or confirming
        answer("api/exchange_detail_url", "null");
        // With a null detail, its button sends no delete request, even after the dialog's positive
        // button.
        CityDetailActivity empty = start(CityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityDetailActivity.class).putExtra("orderCode", 901L));
        click(empty, R.id.city_detail_btn);
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertNull(server.last("api/delete_order"));
        // The confirm mode, with exchangeCode 5, and the same null detail sends no confirm either.
        empty = start(CityDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CityDetailActivity.class)
                .putExtra("confirmExchange", true).putExtra("exchangeCode", 5L));
        click(empty, R.id.city_detail_btn);
        assertNull(server.last("api/confirm_exchange"));

        // a refused confirmation stays on the detail
        refuse("api/confirm_exchange", 3, "订单已取消");
        // The same intent is used twice: first with a detail that loads, then with a refused
        // lookup.
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), CityDetailActivity.class)
                .putExtra("confirmExchange", true).putExtra("exchangeCode", 5L);
        answer("api/exchange_detail_url", DETAIL);
        // A refused confirmation toasts its message and the detail stays open.
        CityDetailActivity detail = start(CityDetailActivity.class, confirm);
        click(detail, R.id.city_detail_btn);
        assertEquals("订单已取消", latestToast());
        assertTrue(!detail.isFinishing());
        // a refused detail closes
        refuse("api/exchange_detail_url", 2, "订单不存在");
        // A refused lookup toasts its message and closes the detail.
        detail = start(CityDetailActivity.class, confirm);
        assertEquals("订单不存在", latestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void waiterScreenOpensOrdersAndScans() throws Exception
    {
        logIn();
        // The waiter's shops come from home_info's StaffShopList; LocaleOrderCount 2 is the
        // waiter's city badge.
        answer("api/home_info", "{\"LocaleOrderCount\":2,\"StaffShopList\":" + SHOPS + "}");
        WaiterMainActivity waiter = start(WaiterMainActivity.class);
        assertEquals(2, badge(waiter.findViewById(R.id.waiter_city_count)));
        click(waiter, R.id.waiter_city_item);
        OrderManagementActivity shops = start(OrderManagementActivity.class, nextStarted(waiter));
        ListView shopList = (ListView) shops.findViewById(R.id.order_mgr_list);
        assertEquals(2, shopList.getAdapter().getCount());
        // Again two shops are listed; position 0 is shop 21.
        shopList.performItemClick(null, 0, 0);
        assertEquals(21L, nextStarted(shops).getLongExtra("shopId", 0));
        click(waiter, R.id.waiter_mail_item);
        assertEquals(MailActivity.class.getName(), nextStarted(waiter).getComponent().getClassName());

        click(waiter, R.id.waiter_scan_item);
        Intent scanner = nextStarted(waiter);
        // The waiter's scan opens the detail directly, with exchangeCode 24680 as a long.
        shadowOf(waiter).receiveResult(scanner, 10011, scan("24680"));
        Intent detail = nextStarted(waiter);
        assertEquals(CityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(24680L, detail.getLongExtra("exchangeCode", 0));
        // a scanned text that is no code opens nothing
        click(waiter, R.id.waiter_scan_item);
        // Scanned text that is not a number shows the code error and starts no screen, as on the
        // order screen.
        shadowOf(waiter).receiveResult(nextStarted(waiter), 10011, scan("http://a.b/c"));
        assertEquals(waiter.getString(R.string.input_exchange_code_error), latestToast());
        assertNull(nextStarted(waiter));
    }
}
