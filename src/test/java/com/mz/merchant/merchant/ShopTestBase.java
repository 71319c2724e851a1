package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.merchant.MerchantMainActivity;
import com.mz.platform.common.area.AreaDataHelper;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the shop and clerk tests share: the home tab's entries, typing, rows of a list, the newest
 * dialog, and handing a screen's result back to the screen that started it.
 */
abstract class ShopTestBase extends AppTest
{
    /** Logs in, opens the main screen with these shops (GoodsHomeBean JSON) and clicks a home entry. */
    protected MainActivity home(String shops, int entry) throws IOException
    {
        logIn();
        answer("api/get_goods_summary", shops);
        MainActivity main = start(MainActivity.class);
        click(main, entry);
        return main;
    }

    /** The screen that caller started last, set up; fails when it is another one. */
    protected <T extends Activity> T next(Activity caller, Class<T> type)
    {
        Intent intent = nextStarted(caller);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The shop list started by this intent (null: a plain one), showing these lists (MyShopListBean JSON). */
    protected MerchantMainActivity shopList(Intent intent, String lists) throws IOException
    {
        answer("api/get_category_list", lists);
        return intent == null ? start(MerchantMainActivity.class) : start(MerchantMainActivity.class, intent);
    }

    /** Hands callee's result to caller, as for the intent callee was started with. */
    protected static void back(Activity caller, Activity callee)
    {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        settle();
    }

    protected static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the newest dialog. */
    protected static void clickInDialog(int id)
    {
        dialog().findViewById(id).performClick();
        settle();
    }

    /** Picks an item of the newest CommonDialog's list. */
    protected static void pickInDialog(int index)
    {
        ((ListView) dialog().findViewById(R.id.common_dialog_list)).performItemClick(null, index, index);
        settle();
    }

    /** The row view at position of a list or grid, laid out as shown. */
    protected static View row(AbsListView list, int position)
    {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Province, city and district that the area picker offers, kept as the app keeps them. */
    protected void areaData() throws IOException
    {
        answer("api/area_list", "[{\"RegionId\":440000,\"Name\":\"广东省\",\"ParentId\":0},"
                + "{\"RegionId\":440300,\"Name\":\"深圳市\",\"ParentId\":440000},"
                + "{\"RegionId\":440305,\"Name\":\"南山区\",\"ParentId\":440300}]");
        AreaDataHelper.updateAreaData(RuntimeEnvironment.getApplication());
        settle();
    }
}
