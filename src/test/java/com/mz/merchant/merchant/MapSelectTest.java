/*
 * Drives the map picking screen through a search by suggestion and by keyword, taps on a result
 * marker and on the map, and a drag of the mark. After each action the address line is checked,
 * and at the end the place returned to the new-shop form is checked. Searches keep to the city of
 * the current place. A search or point with no known place yields no result.
 */
package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.mz.merchant.R;
import com.mz.merchant.main.merchant.NewAddCityMerchantActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;

/** Job 5: picking a shop's place on the map. */
public class MapSelectTest extends ShopTestBase
{
    /**
     * Runs after every test, pass or fail, so the location set in picksAPlaceAndReturnsIt never
     * carries over to a test that expects no current place.
     */
    @After
    public void noLocation()
    {
        System.clearProperty("baidu.location");
    }

    private static BaiduMap map(MapSelectActivity screen)
    {
        return ((MapView) screen.findViewById(R.id.map_select_map_view)).getMap();
    }

    /** Lets a second pass, as between a person's steps, and the screen's delayed work run. */
    private static void pause()
    {
        // Advancing the main looper by one second runs delayed work the screen has posted; settle
        // then drains whatever that work queues next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** The marker of the POI at index of the last search. */
    private static Marker poi(BaiduMap map, int index)
    {
        // A marker matches when its z-index equals the result index, so poi(map, 2) is the third
        // place of the last search; overlays that are not markers are skipped.
        for (Overlay overlay : map.getOverlays())
        {
            if (overlay instanceof Marker && overlay.getZIndex() == index)
            {
                return (Marker) overlay;
            }
        }
        // Fails the test, rather than returning null, when no marker has that index.
        throw new AssertionError("no POI " + index);
    }

    @Test
    public void picksAPlaceAndReturnsIt() throws Exception
    {
        // The current place lies in 深圳市, so the screen opens there and searches keep to that city.
        System.setProperty("baidu.location", "22.5461,113.9531");
        logIn();
        NewAddCityMerchantActivity form = start(NewAddCityMerchantActivity.class);
        click(form, R.id.map_location_ll);
        MapSelectActivity screen = next(form, MapSelectActivity.class);
        assertEquals("广东省深圳市南山区科技园", text(screen, R.id.map_buttom_addr));

        // A suggestion picked from the drop-down is searched in the city and its first place marked.
        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.search_keywords);
        search.setText("海岸城");
        pause();
        // Picking suggestion 0 searches it and marks its first place, whose address is then shown.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        pause();
        assertEquals("广东省深圳市南山区文心五路海岸城", text(screen, R.id.map_buttom_addr));

        search.setText("南山");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pause();
        // The keyboard search action toasts the searching text plus the keyword.
        assertEquals(screen.getString(R.string.searching) + "南山", latestToast());
        // clickMarker reports true when the marker is handled, and the third result's address is
        // then shown.
        assertTrue(map(screen).clickMarker(poi(map(screen), 2)));
        pause();
        assertEquals("广东省深圳市南山区滨海大道深圳湾公园", text(screen, R.id.map_buttom_addr));
        // the search keeps to the city of the place: Guangzhou's mall is not found from Shenzhen
        search.setText("天河城");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pause();
        // A place in another city is not found, and a dialog says so.
        assertEquals(screen.getString(R.string.map_not_found),
                ((TextView) dialog().findViewById(R.id.common_dialog_message)).getText().toString());

        map(screen).clickMap(new LatLng(22.549, 114.065));
        pause();
        assertEquals("广东省深圳市福田区福中三路市民中心", text(screen, R.id.map_buttom_addr));
        // The mark of the tapped point is the first overlay; dragging it into Guangzhou moves the
        // address there, so a drag is not held to the search city.
        Marker mark = (Marker) map(screen).getOverlays().get(0);
        map(screen).dragMarker(mark, new LatLng(23.137, 113.329));
        pause();
        assertEquals("广东省广州市天河区天河路天河城", text(screen, R.id.map_buttom_addr));

        click(screen, R.id.right_view);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries an AreaBean under mapDataKey, holding the dragged point's address,
        // city and coordinates.
        AreaBean place = (AreaBean) shadowOf(screen).getResultIntent().getSerializableExtra("mapDataKey");
        assertEquals("广东省广州市天河区天河路天河城", place.DetailAddress);
        assertEquals("广州市", place.City);
        assertEquals(23.137, place.Lat, 1e-9);
        assertEquals(113.329, place.Lng, 1e-9);
        back(form, screen);
        // The form marks its location row 已标注 once it receives the place.
        assertEquals("已标注", text(form, R.id.map_location));
    }

    @Test
    public void unknownPlacesAndNoLocationReturnNothing() throws Exception
    {
        logIn();
        // Started with no location and no tap, confirming sets no result.
        MapSelectActivity screen = start(MapSelectActivity.class);
        click(screen, R.id.right_view);
        assertNull(shadowOf(screen).getResultIntent());

        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.search_keywords);
        search.setText("火星");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(screen.getString(R.string.map_not_found),
                ((TextView) dialog().findViewById(R.id.common_dialog_message)).getText().toString());

        // A point far from any known place has no address, so it cannot be confirmed.
        map(screen).clickMap(new LatLng(30.0, 100.0));
        settle();
        click(screen, R.id.right_view);
        assertNull(shadowOf(screen).getResultIntent());
        // After the refused confirm, the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
