/*
 * Checks the tip that the main screen adds under its title bar while there is no network.
 * network() sets the active network on Robolectric's ConnectivityManager shadow and then
 * broadcasts CONNECTIVITY_ACTION, since the screen reacts to the broadcast. The test counts
 * base_layout's children to see the tip added only once, clicks it to reach the network guide, and
 * sees it removed with a Wi-Fi toast when a connected Wi-Fi network returns.
 */
package com.mz.merchant.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.common.activity.NoNetworkGuideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main screen losing and finding the network: the tip under the title bar. */
public class OfflineTipTest extends AppTest
{
    /**
     * A null info means there is no active network.
     */
    private static void network(MainActivity main, NetworkInfo info)
    {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    @Test
    public void tipShowsWhileOfflineAndOpensTheGuide() throws Exception
    {
        logIn();
        MainActivity main = start(MainActivity.class);
        ViewGroup base = (ViewGroup) main.findViewById(R.id.base_layout);
        // The child count before any change is the baseline: going offline adds exactly one view,
        // and coming back online removes it again.
        int children = base.getChildCount();

        network(main, null);
        assertEquals(children + 1, base.getChildCount());
        assertEquals(main.getString(R.string.plat_core_no_network_tip), text(main, R.id.header_tip));
        // A second offline broadcast must not add another tip, so the count stays at baseline plus
        // one.
        network(main, null);
        assertEquals(children + 1, base.getChildCount());
        // The tip sits at index 1, right after the layout's first child.
        base.getChildAt(1).performClick();
        assertEquals(NoNetworkGuideActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        network(main, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        assertEquals(children, base.getChildCount());
        assertNull(main.findViewById(R.id.header_tip));
        // The Wi-Fi toast uses its own view, so its text is read from the toast_text view.
        android.view.View toast = ShadowToast.getLatestToast().getView();
        assertEquals(main.getString(R.string.toast_net_wifi), ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
    }
}
