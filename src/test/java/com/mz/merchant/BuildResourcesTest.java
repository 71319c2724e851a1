/*
 * Checks that the launcher activity, an app string and a layout id all resolve inside the
 * Robolectric application.
 */
package com.mz.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when the build's manifest and resources stop reaching the app. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest
{
    @Test
    public void launcherStringAndLayoutReachTheApp()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // The launcher intent, limited to this package, must resolve to GuidActivity, so the
        // manifest reached the app.
        assertEquals("com.mz.merchant.main.GuidActivity", info.activityInfo.name);
        assertEquals("MZ商家", context.getString(R.string.app_name));
        View base = LayoutInflater.from(context).inflate(R.layout.activity_base, null);
        // base_content being found in the inflated activity_base shows that layouts and ids were
        // packaged together.
        assertNotNull(base.findViewById(R.id.base_content));
    }
}
