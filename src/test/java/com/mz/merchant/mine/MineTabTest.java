/*
 * Checks the mine tab of MainActivity against user info served by the test server: the profile
 * fields shown, which activity each entry opens, and the hidden server menu. openMineTab registers
 * the user-info reply before starting the activity and settles before returning. opened and
 * classOf then turn the next started intent into a class to compare. The statuses in the reply
 * (IntOrgStatus, IntAlipayStatus) decide which screen an entry opens, or whether it opens one at
 * all. AppState is static and shared, so the one test that turns debugEnabled on sets it back in a
 * finally block.
 */
package com.mz.merchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The mine tab: the user's information, its entries and the server menu. */
public class MineTabTest extends AppTest
{
    private MainActivity openMineTab(String userInfo) throws Exception
    {
        logIn();
        // The reply is registered before the activity starts so that the user-info request made
        // while the tab loads finds it.
        answer(ApiUrls.USER_INFO, userInfo);
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(2);
        // Lets pending work finish so that the views show the answered user before any assertion
        // reads them.
        settle();
        return main;
    }

    private static Class<?> opened(MainActivity main)
    {
        // nextStarted gives null when nothing was started, and opened passes that null on so a tap
        // that opens nothing can be asserted with assertNull.
        Intent intent = nextStarted(main);
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent)
    {
        try
        {
            return Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e)
        {
            // A component naming a class that cannot be loaded fails the test as an assertion
            // instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void mineTabShowsUserAndOpensEntries() throws Exception
    {
        MainActivity main = openMineTab("{\"TrueName\":\"李四\",\"Tel\":\"13900000000\",\"OrgName\":\"示例公司\","
                + "\"OrgStatus\":\"审核中\",\"IntOrgStatus\":3,\"PersonalInfo\":\"已完善\",\"AlipayStatus\":\"已绑定\",\"IntAlipayStatus\":1}");
        assertEquals("李四", text(main, R.id.user_name));
        assertEquals("13900000000", text(main, R.id.user_phone));
        assertEquals("示例公司", text(main, R.id.user_company));
        assertEquals("审核中", text(main, R.id.enterprise_apitude_des));
        assertEquals("已完善", text(main, R.id.personal_info_des));
        assertEquals("已绑定", text(main, R.id.pay_account_des));
        // The parsed user is kept in AppState.currentUser, so later taps and other screens read
        // these statuses from there.
        assertEquals(3, AppState.currentUser.IntOrgStatus);

        click(main, R.id.user_head);
        assertEquals(PersonalInformationActivity.class, opened(main));
        click(main, R.id.personal_info_container);
        assertEquals(PersonalInformationActivity.class, opened(main));
        click(main, R.id.enterprise_apitude_container);
        assertEquals(EnterpriseQualificationActivity.class, opened(main));
        click(main, R.id.pay_account_container);
        assertEquals(AlipayAccountActivity.class, opened(main));
        click(main, R.id.setting_container);
        assertEquals(CommonSettingActivity.class, opened(main));
        click(main, R.id.left_view);
        assertEquals(CommonSettingActivity.class, opened(main));
    }

    @Test
    public void auditedOrUnboundUserAndRefusedInfo() throws Exception
    {
        // With IntOrgStatus 2 the qualification entry opens nothing, and with IntAlipayStatus 0
        // the pay account entry opens the add-account screen instead of the bound-account one.
        MainActivity main = openMineTab("{\"TrueName\":\"李四\",\"IntOrgStatus\":2,\"IntAlipayStatus\":0}");
        click(main, R.id.enterprise_apitude_container);
        assertNull(opened(main));
        click(main, R.id.pay_account_container);
        assertEquals(AddAlipayAccountActivity.class, opened(main));

        // After a refused user-info request the name stays blank, and the pay account entry still
        // leads to adding an account.
        refuse(ApiUrls.USER_INFO, 500, "服务器忙");
        MainActivity again = start(MainActivity.class);
        again.setCurrentTab(2);
        settle();
        assertEquals("", text(again, R.id.user_name));
        click(again, R.id.pay_account_container);
        assertEquals(AddAlipayAccountActivity.class, opened(again));
    }

    @Test
    public void serverMenuMarksTheCurrentServer() throws Exception
    {
        MainActivity main = openMineTab("{\"TrueName\":\"李四\"}");
        View anchor = main.findViewById(R.id.check_mzApi_ly);
        anchor.performLongClick();
        // While debugEnabled is off, a long press on the anchor shows no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        AppState.debugEnabled = true;
        try
        {
            anchor.performLongClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
            // The menu lists 7 entries, and the one at index maxRetries + 1 is the current server,
            // shown with parentheses around its name.
            assertEquals(7, list.getAdapter().getCount());
            String[] servers = main.getResources().getStringArray(R.array.mzapi_items);
            assertEquals("(" + servers[AppState.maxRetries + 1] + ")", list.getAdapter().getItem(AppState.maxRetries + 1));
            assertEquals(servers[0], list.getAdapter().getItem(0));
            // the current server chosen again: nothing is stored, the app keeps running
            list.performItemClick(list, AppState.maxRetries + 1, 0);
            // -100 is only the default passed to getInt, so reading it back proves that nothing
            // was stored under server_location_switch.
            assertEquals(-100, com.mz.platform.util.PreferenceStore.getInstance(main).getInt("server_location_switch", -100));
        }
        finally
        {
            AppState.debugEnabled = false;
        }
    }
}
