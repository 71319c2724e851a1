package com.mz.platform.util.sharesdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.mz.merchant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The share panel: a bottom sheet with one entry per share channel, plus the custom logo's entry
 * when the share has one. A choice closes the panel and is handed to the share service.
 */
public class ShareLauncher
{
    public static final int CHANNEL_CUSTOM = 0;

    public static final int CHANNEL_WECHAT = 1;

    public static final int CHANNEL_WECHAT_MOMENTS = 2;

    public static final int CHANNEL_QQ = 3;

    public static final int CHANNEL_QZONE = 4;

    public static final int CHANNEL_SINA_WEIBO = 5;

    public static final int CHANNEL_SMS = 6;

    /** Labels of the channels 1 to 6, in order. */
    private static final int[] CHANNEL_LABELS = {R.string.share_channel_wechat, R.string.share_channel_moments,
            R.string.share_channel_qq, R.string.share_channel_qzone, R.string.share_channel_weibo,
            R.string.share_channel_sms};

    /** The share service's platform names of the channels 1 to 6, in order. */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage"};

    /**
     * Offers every channel.
     */
    public static void showShare(Context context, PropertyBean bean)
    {
        showShare(context, bean, Arrays.asList(CHANNEL_WECHAT, CHANNEL_WECHAT_MOMENTS, CHANNEL_QQ, CHANNEL_QZONE,
                CHANNEL_SINA_WEIBO, CHANNEL_SMS));
    }

    /**
     * Offers the given channels in their order; an unknown channel is left out.
     */
    public static void showShare(final Context context, final PropertyBean bean, List<Integer> channels)
    {
        final List<Integer> shown = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        for (Integer channel : channels)
        {
            if (channel != null && channel >= CHANNEL_WECHAT && channel <= CHANNEL_SMS)
            {
                shown.add(channel);
                labels.add(context.getString(CHANNEL_LABELS[channel - 1]));
            }
        }
        if (bean.customItem != null)
        {
            shown.add(CHANNEL_CUSTOM);
            labels.add(context.getString(R.string.share_channel_custom));
        }

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_panel);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);

        GridView grid = (GridView) dialog.findViewById(R.id.share_panel_channels);
        grid.setAdapter(new ArrayAdapter<String>(context, R.layout.share_panel_item, labels));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialog.dismiss();
                share(bean, shown.get(position));
            }
        });
        dialog.findViewById(R.id.share_panel_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hands the choice to the share service with the addresses, picture and site of the share:
     * its failure goes to the result callback, a share done to the share callback. The custom
     * entry has no service behind it and ends as a failure.
     */
    private static void share(final PropertyBean bean, final int channel)
    {
        if (channel == CHANNEL_CUSTOM)
        {
            if (bean.callbackResult != null)
            {
                bean.callbackResult.onError(channel);
            }
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitleUrl(bean.titleUrl);
        params.setUrl(bean.ClickUrl);
        params.setImageUrl(bean.PictureUrl);
        params.setSite(bean.site);
        params.setSiteUrl(bean.siteUrl);
        Platform platform = ShareSDK.getPlatform(PLATFORMS[channel - 1]);
        platform.setPlatformActionListener(new PlatformActionListener()
        {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result)
            {
                if (bean.callback != null)
                {
                    bean.callback.onComplete(channel);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable error)
            {
                if (bean.callbackResult != null)
                {
                    bean.callbackResult.onError(channel);
                }
            }

            @Override
            public void onCancel(Platform platform, int action)
            {
                // 用户取消，不提示
            }
        });
        platform.share(params);
    }
}
