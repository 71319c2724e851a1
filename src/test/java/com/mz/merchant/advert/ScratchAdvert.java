package com.mz.merchant.advert;

import android.app.Activity;
import android.content.Intent;
import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.publish.advertmgr.*;
import org.junit.Test;

public class ScratchAdvert extends AppTest
{
    @Test
    public void manager() throws Exception
    {
        logIn();
        answer("api/advert_category_list", "{\"RedbagCount\":3,\"AdvertLimit\":12}");
        AdvertManagerActivity a = start(AdvertManagerActivity.class);
        System.out.println("REMAIN " + text(a, R.id.tv_remain_redpacket_count) + " / " + text(a, R.id.tv_playtimes_count));
        int[] ids = {R.id.silver_manage_add, R.id.silver_manage_draft_box, R.id.silver_advert_list_item,
            R.id.put_silver_list_item, R.id.playtimes_list_item, R.id.put_redpacket_list_item, R.id.manage_templates_item, R.id.manage_bidding_item, R.id.right_view};
        for (int id : ids)
        {
            click(a, id);
            Intent next = nextStarted(a);
            System.out.println("NEXT " + next);
            if (next == null) continue;
            try
            {
                Activity b = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
                System.out.println("SHOWN " + b + " finishing=" + b.isFinishing() + " toast=" + latestToast());
            }
            catch (Throwable t)
            {
                System.out.println("CRASH " + next.getComponent().getClassName());
                t.printStackTrace(System.out);
            }
        }
        for (com.mz.standin.ApiServer.Request r : server.requests()) System.out.println("REQ " + r);
    }
}
