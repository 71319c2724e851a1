/*
 * Checks the main screen after log-in: the home tab shows the served figures, tab 1 loads the club
 * data, tab 2 shows the user, and the splash for the next launch is cached. The enterprise status
 * set on AppState.currentUser before start decides whether the status dialog appears, and a status
 * with no dialog is used for the back key, which needs two presses. The waiter's screen loads
 * home_info and opens its entries, taking the shop for each from StaffShopList by ShopType. With
 * no shop of the city type, scanning only shows a toast.
 */
package com.mz.merchant.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.WaiterMainActivity;
import com.mz.merchant.main.order.city.CityActivity;
import com.mz.merchant.main.order.city.ScanQrCodeActivity;
import com.mz.merchant.main.order.mail.MailActivity;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.merchant.mine.EnterpriseQualificationActivity;
import com.mz.merchant.publish.consult.MerchantConsultMainActiviy;
import com.mz.platform.util.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs, and the waiter's main screen. */
public class MainScreenTest extends AppTest
{
    @Test
    public void threeTabsShowWhatTheServerServes() throws Exception
    {
        logIn();
        MainActivity main = start(MainActivity.class);
        // Fragment 0 is the home tab; its total shows with a group separator and two decimals,
        // 12,800.50.
        View home = main.getFragment(0).getView();
        assertEquals("12,800.50", ((TextView) home.findViewById(R.id.total_price)).getText().toString());

        // Tab 1 loads only when it is selected, so the club requests are checked after the switch.
        main.setCurrentTab(1);
        settle();
        assertNotNull(server.last("api/club_home"));
        assertNotNull(server.last("api/club_article_list"));

        // Tab 2 shows the name of the logged-in user.
        main.setCurrentTab(2);
        settle();
        assertEquals("张三", ((TextView) main.getFragment(2).getView().findViewById(R.id.user_name)).getText().toString());

        // the splash for next time is cached
        assertTrue(CacheUtils.readCache(CacheUtils.getSplashCachePath()).contains("images/splash.png"));
    }

    @Test
    public void merchantStatusDialogAndDoubleBack() throws Exception
    {
        logIn();
        // The status is set before start because the screen decides on the dialog when it opens.
        com.mz.merchant.config.AppState.currentUser.EnterpriseStatus = 0;
        MainActivity main = start(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.not_submit_merchant_qualifications),
                ((TextView) dialog.findViewById(R.id.merchant_statue)).getText().toString());
        // The dialog's button opens the enterprise qualification screen.
        dialog.findViewById(R.id.open_merchant).performClick();
        assertEquals(EnterpriseQualificationActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Back pressed in the dialog goes to the log-in screen.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(RegistLoginEntryActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With status 4 the rest of the test presses back on the screen itself, with no status
        // dialog in the way.
        com.mz.merchant.config.AppState.currentUser.EnterpriseStatus = 4;
        main = start(MainActivity.class);
        // The first back press only shows the exit_again_click toast; the second, sent straight
        // after, finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_again_click), latestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void waiterScreenCountsAndEntries() throws Exception
    {
        logIn();
        // One shop of type 1 (301) and one of type 2 (302) fill StaffShopList.
        answer("api/home_info", "{\"PostOrderCount\":3,\"LocaleOrderCount\":4,\"StaffShopList\":["
                + "{\"ShopId\":301,\"ShopName\":\"网店\",\"ShopType\":1},{\"ShopId\":302,\"ShopName\":\"同城店\",\"ShopType\":2}]}");
        WaiterMainActivity waiter = start(WaiterMainActivity.class);
        assertNotNull(server.last("api/home_info"));

        click(waiter, R.id.waiter_mail_item);
        Intent mail = nextStarted(waiter);
        assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
        // The mail entry gets the type-1 shop's id, 301.
        assertEquals(301L, mail.getLongExtra("shopId", 0));
        click(waiter, R.id.waiter_city_item);
        assertEquals(CityActivity.class.getName(), nextStarted(waiter).getComponent().getClassName());
        click(waiter, R.id.waiter_consult_item);
        assertEquals(MerchantConsultMainActiviy.class.getName(), nextStarted(waiter).getComponent().getClassName());
        click(waiter, R.id.waiter_msg_item);
        assertEquals(MessageMainActivity.class.getName(), nextStarted(waiter).getComponent().getClassName());
        click(waiter, R.id.waiter_scan_item);
        assertEquals(ScanQrCodeActivity.class.getName(), nextStarted(waiter).getComponent().getClassName());

        // no city shop: scanning only says so
        answer("api/home_info", "{\"StaffShopList\":[]}");
        waiter = start(WaiterMainActivity.class);
        // With no city shop, scanning shows no_city_order_tip and opens nothing.
        click(waiter, R.id.waiter_scan_item);
        assertEquals(waiter.getString(R.string.no_city_order_tip), latestToast());
        assertNull(nextStarted(waiter));
    }
}
