package com.mz.merchant.advert;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.*;
import com.mz.merchant.publish.advertmgr.create.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ScratchAdd extends AppTest
{
    static final String DICTS = "[{\"DictionaryCode\":\"RedbagTimes\",\"Items\":[{\"Value\":\"{\\\"Time\\\":24,\\\"TimeDesc\\\":\\\"24小时\\\"}\"}]},"
        + "{\"DictionaryCode\":\"RedbagMinuteRange\",\"Items\":[{\"ItemCode\":\"0\",\"Text\":\"00分\",\"Value\":\"0\"},{\"ItemCode\":\"30\",\"Text\":\"30分\",\"Value\":\"30\"}]},"
        + "{\"DictionaryCode\":\"AdvertThrowConfig\",\"Items\":[{\"ItemCode\":\"IsSendFixedThrow\",\"Value\":\"1\"},{\"ItemCode\":\"NormalMinThrow\",\"Value\":\"100\"}]}]";

    @Test
    public void add() throws Exception
    {
        logIn();
        answer("api/dictionaries", DICTS);
        answer("api/advert_category_list", "{\"RedbagCount\":3,\"AdvertLimit\":12000}");
        answer("api/tp_detail", "[{\"ModuleType\":2,\"IsMust\":true,\"SortNo\":1},{\"ModuleType\":1,\"IsMust\":true,\"SortNo\":2},{\"ModuleType\":3,\"IsMust\":true,\"SortNo\":3},{\"ModuleType\":4,\"IsMust\":false,\"SortNo\":4},{\"ModuleType\":6,\"IsMust\":false,\"SortNo\":5}]");
        answer("api/shop_list", "{\"PageData\":[{\"ShopId\":7,\"ShopName\":\"小店\"}]}");
        answer("api/advert_save", "{\"AdvertCode\":55,\"ThrowCode\":0}");
        answer("api/upload_image", "{\"PictureId\":\"p1\",\"PictureUrl\":\"http://x/p1.jpg\"}");
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AdvertAddActivity.class).putExtra("add_type", 0).putExtra("throw_type", 100);
        AdvertAddActivity a = start(AdvertAddActivity.class, in);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        System.out.println("FIN " + a.isFinishing() + " toast=" + latestToast());
        System.out.println("name vis " + a.findViewById(R.id.ll_step_one_name).getVisibility());
        ((TextView) a.findViewById(R.id.etd_step_one_name)).setText("新品");
        ((TextView) a.findViewById(R.id.etd_step_one_key_word)).setText("茶");
        click(a, R.id.btn_next);
        System.out.println("toast=" + latestToast());
        // picture
        AbsListView grid = (AbsListView) a.findViewById(R.id.agv_step_one_image);
        System.out.println("grid count " + grid.getAdapter().getCount());
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent crop = shadowOf(a).getNextStartedActivity();
        System.out.println("CROP " + crop + " " + crop.getExtras());
        java.io.File f = java.io.File.createTempFile("crop", ".jpg");
        java.nio.file.Files.write(f.toPath(), new byte[]{1,2,3});
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", f.getPath()));
        settle();
        System.out.println("grid count " + grid.getAdapter().getCount() + " toast=" + latestToast());
        System.out.println("UPLOAD " + server.last("api/upload_image"));
        click(a, R.id.btn_next);
        System.out.println("toast=" + latestToast());
        LinearLayout desc = (LinearLayout) a.findViewById(R.id.ll_step_one_description);
        ((EditText) desc.getChildAt(0).findViewById(R.id.et_step_one_description)).setText("好茶");
        click(a, R.id.btn_next);
        System.out.println("toast=" + latestToast());
        System.out.println("SAVE " + server.last("api/advert_save"));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("step two throw text " + text(a, R.id.tv_step_two_throw) + " shop=" + text(a, R.id.tv_step_two_recommend_shop_target));
        ((TextView) a.findViewById(R.id.etd_step_two_silver_sum_num)).setText("100");
        ((TextView) a.findViewById(R.id.etd_step_two_silver_one_num)).setText("5");
        click(a, R.id.tv_step_two_silver_start_time);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.daypicker_ok).performClick();
        System.out.println("start=" + text(a, R.id.tv_step_two_silver_start_time) + " toast=" + latestToast());
        click(a, R.id.tv_step_two_silver_end_time);
        d = ShadowDialog.getLatestDialog();
        ((com.mz.platform.widget.datapicker.view.TextWheelPicker) d.findViewById(R.id.daypicker_year)).setCurrentItem(1);
        d.findViewById(R.id.daypicker_ok).performClick();
        System.out.println("end=" + text(a, R.id.tv_step_two_silver_end_time) + " toast=" + latestToast());
        click(a, R.id.rl_step_two_silver_target);
        Intent t = shadowOf(a).getNextStartedActivity();
        System.out.println("TARGET " + t);
        AdvertSetTargetActivity st = start(AdvertSetTargetActivity.class, t);
        click(st, R.id.no_add_area_view);
        Intent ar = shadowOf(st).getNextStartedActivity();
        com.mz.platform.common.area.AreaSettingActivity as = start(com.mz.platform.common.area.AreaSettingActivity.class, ar);
        click(as, R.id.area_setting_all);
        shadowOf(st).receiveResult(ar, shadowOf(as).getResultCode(), shadowOf(as).getResultIntent());
        click(st, R.id.finish_setting);
        shadowOf(a).receiveResult(t, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
        System.out.println("target=" + text(a, R.id.tv_step_two_silver_target));
        click(a, R.id.btn_next);
        System.out.println("toast=" + latestToast());
        d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        d.findViewById(R.id.common_dialog_positive).performClick();
        settle();
        System.out.println("toast=" + latestToast() + " fin=" + a.isFinishing() + " next=" + shadowOf(a).getNextStartedActivity());
        for (com.mz.standin.ApiServer.Request r : server.requests()) System.out.println("REQ " + r);
    }
}
