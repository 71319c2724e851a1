/*
 * Tests sharing an advert from its detail page. advert() logs in, serves an advert with one text
 * module and a shop, and opens the page with code 11 and look type 50. Tapping the share icon asks
 * share_info_url for the share info, and a successful answer opens a panel of six channels.
 * Choosing a channel closes the panel and hands the click URL, the picture and the app name to
 * that platform, which Platform.getLastShared exposes. A refused request, or a panel that is
 * cancelled, shares nothing.
 */
package com.mz.merchant.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.create.OtherAdvertDetailActivity;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;

/** Sharing an advert: the share info, the panel and its channels, the share service's answer. */
public class ShareTest extends AppTest
{
    private OtherAdvertDetailActivity advert() throws Exception
    {
        logIn();
        answer("api/advert_status", "{\"AdvertCode\":11,\"ModuleList\":[{\"ModuleType\":2,\"SortNo\":1,\"ContentFlag\":true,"
                + "\"Content\":\"春茶上市\"}],\"ShopInfo\":{\"ShopName\":\"小店\"}}");
        // as AdvertPreviewLauncher.openOtherDetail starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherAdvertDetailActivity.class)
                .putExtra("advert_code", 11L).putExtra("look_type", 50);
        OtherAdvertDetailActivity detail = start(OtherAdvertDetailActivity.class, intent);
        // The module's Content fills the advert name, which confirms the page loaded before any
        // share is tried.
        assertEquals("春茶上市", text(detail, R.id.advert_template_advert_name));
        return detail;
    }

    @Test
    public void chosenChannelGetsTheShareAndItsAnswerShows() throws Exception
    {
        OtherAdvertDetailActivity detail = advert();
        answer("api/share_info_url", "{\"ClickUrl\":\"http://s.example/a/11\",\"PictureUrl\":\"http://s.example/a/11.png\",\"ShareId\":5}");
        click(detail, R.id.right_image);
        ApiServer.Request asked = server.last("api/share_info_url");
        // The share request names its kind with key common_advert and passes the advert code taken
        // from the intent.
        assertEquals("common_advert", asked.fields.get("key"));
        assertEquals("11", asked.fields.get("advert_code"));

        Dialog panel = ShadowDialog.getLatestDialog();
        GridView channels = (GridView) panel.findViewById(R.id.share_panel_channels);
        // Index 0 is WeChat and index 4 is Weibo, so clicking position 4 must reach the SinaWeibo
        // platform.
        assertEquals(6, channels.getAdapter().getCount());
        assertEquals(detail.getString(R.string.share_channel_wechat), channels.getAdapter().getItem(0));
        assertEquals(detail.getString(R.string.share_channel_weibo), channels.getAdapter().getItem(4));
        channels.performItemClick(null, 4, 4);
        assertFalse(panel.isShowing());
        Platform shared = Platform.getLastShared();
        assertEquals("SinaWeibo", shared.getName());
        // ClickUrl serves as both the title URL and the site URL, PictureUrl as the image, and the
        // app name as the site.
        assertEquals("http://s.example/a/11", shared.getSharedParams().getTitleUrl());
        assertEquals("http://s.example/a/11", shared.getSharedParams().getSiteUrl());
        assertEquals("http://s.example/a/11.png", shared.getSharedParams().getImageUrl());
        assertEquals(detail.getString(R.string.app_name), shared.getSharedParams().getSite());
        // the share service here never reports a share done
        assertEquals(detail.getString(R.string.share_failed), latestToast());
    }

    @Test
    public void refusedShareOrCancelledPanelSharesNothing() throws Exception
    {
        OtherAdvertDetailActivity detail = advert();
        // The platform shared last before this test is kept, so assertSame at the end can show
        // that no new share happened.
        Platform before = Platform.getLastShared();
        refuse("api/share_info_url", 1, "该广告不能分享");
        click(detail, R.id.right_image);
        // A refusal shows the server's message as the toast.
        assertEquals("该广告不能分享", latestToast());

        // This answer has no PictureUrl, yet the panel still opens, so cancelling it can be tried.
        answer("api/share_info_url", "{\"ClickUrl\":\"http://s.example/a/11\",\"ShareId\":5}");
        click(detail, R.id.right_image);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_panel_cancel).performClick();
        // Cancel only closes the panel: the last shared platform is still the one from before.
        assertFalse(panel.isShowing());
        assertSame(before, Platform.getLastShared());
    }
}
