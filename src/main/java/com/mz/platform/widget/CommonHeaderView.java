/*
 * Header bar for a merchant page. It inflates layout_common_header_view into this vertical layout,
 * keeps references to the logo, name, level icon, follow count and follow state views, and has one
 * setter per view. A click on the back view is passed to the OnLeftTopIconClickListener if one is
 * set. Image loading and level display are handed to ImageLoader and VipUtil.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.VipUtil;
import com.mz.platform.util.image.ImageLoader;

/**
 * 商家页头部：左上角返回，商家头像、名称、等级图标、关注人数和关注状态。
 */
public class CommonHeaderView extends LinearLayout
{
    public interface OnLeftTopIconClickListener
    {
        void onLeftTopIconClick();
    }

    private final ImageView logoView;

    private final TextView nameView;

    private final ImageView vipView;

    private final TextView followCountView;

    private final TextView followStateView;

    private OnLeftTopIconClickListener leftTopIconListener;

    public CommonHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xFF3D8CE6);
        // Inflating with attachToRoot true makes the layout's views children of this header, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_common_header_view, this, true);
        logoView = (ImageView) findViewById(R.id.common_header_logo);
        nameView = (TextView) findViewById(R.id.common_header_name);
        vipView = (ImageView) findViewById(R.id.common_header_vip);
        followCountView = (TextView) findViewById(R.id.common_header_follow_count);
        followStateView = (TextView) findViewById(R.id.common_header_follow_state);
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is read at click time, so it can be set or replaced after
                // construction; with none set, the click does nothing.
                if (leftTopIconListener != null)
                {
                    leftTopIconListener.onLeftTopIconClick();
                }
            }
        });
    }

    public void setLeftTopIconListener(OnLeftTopIconClickListener listener)
    {
        leftTopIconListener = listener;
    }

    public void setMerchantLogo(String url)
    {
        // Loading is left to the shared ImageLoader with display options from BitmapHelper; the
        // URL is passed through unchanged.
        ImageLoader.getInstance(getContext()).displayImage(url, logoView, BitmapHelper.buildOptionsForStyle(3005));
    }

    /**
     * 按商家等级显示等级图标
     */
    public void setMerchantVipIcon(int level)
    {
        // Both the name view and the icon view are handed to VipUtil together with the level.
        VipUtil.showVipLevel(level, nameView, vipView);
    }

    public void setMerchantName(String name)
    {
        nameView.setText(name);
    }

    public void setFollowCount(int count)
    {
        // The count fills the placeholder of the common_header_follow_count string resource.
        followCountView.setText(getResources().getString(R.string.common_header_follow_count, count));
    }

    /**
     * 关注状态的文字
     */
    public void setFollowState(int resId)
    {
        followStateView.setText(resId);
    }
}
