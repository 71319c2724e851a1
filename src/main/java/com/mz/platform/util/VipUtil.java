package com.mz.platform.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;

/**
 * Shows a merchant's level beside its name: levels 1 to 7 get their badge and a red name, any
 * other level no badge and the plain name colour.
 */
public class VipUtil
{
    private static final int[] LEVEL_ICONS = {R.drawable.icon_circle_vip1, R.drawable.icon_circle_vip2,
            R.drawable.icon_circle_vip3, R.drawable.icon_circle_vip4, R.drawable.icon_circle_vip5,
            R.drawable.icon_circle_vip6, R.drawable.icon_circle_vip7};

    public static void showVipLevel(int level, TextView nameView, ImageView levelIcon)
    {
        boolean vip = level >= 1 && level <= LEVEL_ICONS.length;
        if (vip)
        {
            levelIcon.setImageResource(LEVEL_ICONS[level - 1]);
        }
        levelIcon.setVisibility(vip ? View.VISIBLE : View.GONE);
        nameView.setTextColor(ResourceUtil.getColor(vip ? R.color.red_font : R.color.common_black));
    }
}
