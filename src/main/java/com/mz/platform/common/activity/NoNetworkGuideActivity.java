/*
 * Explains what to do when there is no network and has a button that opens the system wireless
 * settings screen.
 */
package com.mz.platform.common.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;

/**
 * 无网络时的说明：告诉用户如何打开网络，并可直接进入系统的网络设置
 */
public class NoNetworkGuideActivity extends BaseActivity
{
    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_no_network_guide);
        setTitle(R.string.no_network_title);
    }

    @OnClick({ R.id.left_view, R.id.no_network_setting })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_view:
                finish();
                break;
            case R.id.no_network_setting:
                // The settings screen opens on top of this one, so returning from it lands back on
                // the guide.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            default:
                break;
        }
    }
}
