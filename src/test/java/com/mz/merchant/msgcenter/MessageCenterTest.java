/*
 * Drives the message center under Robolectric: the type list opened from the main screen, the
 * message list for a chosen type, the order detail each message opens, and deleting a message
 * through a confirm dialog. Each screen is started here from the Intent the screen before it
 * launched, and the test checks the request fields that reach each API path. The first test
 * follows the whole path. The second covers refused requests and the platform type, whose rows do
 * not open anything. Both tests answer the list request with MESSAGES.
 */
package com.mz.merchant.msgcenter;

import static com.mz.merchant.goods.Views.clickInDialog;
import static com.mz.merchant.goods.Views.dialog;
import static com.mz.merchant.goods.Views.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.msgcenter.MessageListActivity;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.merchant.main.order.city.CityDetailActivity;
import com.mz.merchant.main.order.mail.MailDetailActivity;
import com.mz.platform.widget.swipelistview.SwipeItemLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageCenterTest extends AppTest
{
    /**
     * One page of two messages. The detail screens receive each message's ObjCode as the long
     * orderCode extra, and the delete request carries MessageId 5.
     */
    static final String MESSAGES = "{\"PageIndex\":0,\"PageData\":["
            + "{\"MessageId\":5,\"Title\":\"发货提醒\",\"Content\":\"订单待发货\",\"ObjCode\":\"7201\",\"OrderType\":1,\"MessageTime\":\"2020-01-02 03:04:05\"},"
            + "{\"MessageId\":6,\"Title\":\"兑换提醒\",\"Content\":\"订单已兑换\",\"ObjCode\":\"901\",\"OrderType\":2,\"MessageTime\":\"2020-01-02 03:04:05\"}]}";

    /** The list row showing the text. */
    static SwipeItemLayout row(View root, String text)
    {
        // Precondition: the text must sit inside a SwipeItemLayout, because the loop climbs parent
        // by parent until it meets one.
        View view = findText(root, text);
        while (!(view instanceof SwipeItemLayout))
        {
            view = (View) view.getParent();
        }
        return (SwipeItemLayout) view;
    }

    static void delete(View root, String text)
    {
        // The back view is the part a swipe reveals. Clicking it directly opens the delete confirm
        // dialog with no swipe gesture needed.
        row(root, text).getBackView().performClick();
    }

    @Test
    public void messageTypesListsOrdersAndDelete() throws Exception
    {
        logIn();
        // Two types are listed. The click below picks position 0, type 550, which must come back
        // as the MSG_PLATFORM_TYPE extra.
        answer("api/message_type_list", "[{\"Title\":\"订单通知\",\"Content\":\"您有新订单\",\"MessageType\":550},"
                + "{\"Title\":\"平台通知\",\"Content\":\"系统维护\",\"MessageType\":551,\"IsExist\":1}]");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.message_center);
        // The main screen only records the Intent it launched, so the type screen is started here
        // from that Intent.
        MessageMainActivity types = start(MessageMainActivity.class, nextStarted(main));
        assertNotNull(findText(types.getWindow().getDecorView(), "您有新订单"));
        ((ListView) types.findViewById(R.id.message_main_list)).performItemClick(null, 0, 0);
        Intent orders = nextStarted(types);
        assertEquals(550, orders.getIntExtra(MessageListActivity.MSG_PLATFORM_TYPE, 0));

        // Answered before the list starts, because the list requests its first page on start and
        // sends the chosen type 550 as MessageType.
        answer("api/message_list", MESSAGES);
        MessageListActivity list = start(MessageListActivity.class, orders);
        assertEquals("550", server.last("api/message_list").fields.get("MessageType"));
        View root = list.getWindow().getDecorView();
        // The two messages differ only in OrderType: 1 leads to the mail detail and 2 to the city
        // detail, and each gets its ObjCode as orderCode.
        row(root, "订单待发货").findViewById(R.id.clicked_layout).performClick();
        Intent detail = nextStarted(list);
        assertEquals(MailDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7201L, detail.getLongExtra("orderCode", 0));
        row(root, "订单已兑换").findViewById(R.id.clicked_layout).performClick();
        detail = nextStarted(list);
        assertEquals(CityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(901L, detail.getLongExtra("orderCode", 0));

        // A body of "null" is the successful reply to a delete.
        answer("api/delete_message", "null");
        delete(root, "订单待发货");
        assertEquals(list.getString(R.string.cancel), ((Button) dialog().findViewById(R.id.common_dialog_negative)).getText().toString());
        assertEquals(list.getString(R.string.delete), ((Button) dialog().findViewById(R.id.common_dialog_positive)).getText().toString());
        clickInDialog(R.id.common_dialog_positive);
        // Lets the delete reply arrive, so the checks below see message 5's row gone and the other
        // row kept.
        settle();
        assertEquals("5", server.last("api/delete_message").fields.get("MessageId"));
        assertNull(findText(root, "订单待发货"));
        assertNotNull(findText(root, "订单已兑换"));
    }

    @Test
    public void messageRefusalsAndPlatformMessages() throws Exception
    {
        logIn();
        // A refused type list shows the server's message as a toast.
        refuse("api/message_type_list", 1, "请稍后再试");
        start(MessageMainActivity.class);
        assertEquals("请稍后再试", latestToast());

        // platform messages show their titles and open nothing
        answer("api/message_list", MESSAGES);
        // The list is started directly with the platform type, skipping the type screen.
        Intent platform = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra(MessageListActivity.MSG_PLATFORM_TYPE, MessageMainActivity.PLATFORM_MSG);
        MessageListActivity list = start(MessageListActivity.class, platform);
        View root = list.getWindow().getDecorView();
        View row = row(root, "发货提醒");
        // Platform rows show the Title rather than the Content, and their clickable area is turned
        // off.
        assertFalse(row.findViewById(R.id.clicked_layout).isClickable());
        // a refused delete keeps the row
        refuse("api/delete_message", 1, "消息不存在");
        delete(root, "发货提醒");
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("消息不存在", latestToast());
        assertNotNull(findText(root, "发货提醒"));
    }
}
