/*
 * Header view for the club home list. It holds a banner pager whose height is half the screen
 * width, a point indicator, shortcut entries for the partner club, ecosystem and my-club screens,
 * and a scrolling hot row that opens the dynamics screen. The owner fills it in after
 * construction: setData supplies banners and starts auto scroll, setHasClub decides what the
 * my-club entry does, and setMarqueeData reveals the hot row. openBanner is static, so a banner
 * tap can be routed by type without an instance. ClubFragment calls stopAutoScroll when it pauses.
 */
package com.mz.merchant.main.club;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.club.ecosystem.EcosystemActivity;
import com.mz.merchant.club.headclub.ClubHomeActivity;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.MarqueeView;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;
import com.mz.platform.widget.video.MarqueeContentBean;

import java.util.List;

public class ClubBannerView extends FrameLayout {
    private PointIndicateView indicator;
    private ScrollerViewPager viewPager;
    private TextView mineView;
    private LinearLayout hotItemLayout;
    private MarqueeView marqueeView;
    /**
     * Kept for click handlers and the dialog; init sets it from whichever constructor ran.
     */
    private Context context;

    public ClubBannerView(Context context) {
        super(context);
        init(context);
    }

    public ClubBannerView(Context context, AttributeSet attrs) {
        super(context);
        init(context);
    }

    public ClubBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_club_banner, this);
        indicator = (PointIndicateView) view.findViewById(R.id.club_banner_point);
        viewPager = (ScrollerViewPager) view.findViewById(R.id.club_banner);
        // Height is 360/720 of the screen width, so the pager keeps a 2:1 shape; on a
        // 1080-pixel-wide screen it is 540 pixels.
        int height = (int) (ResourceUtil.getScreenWidth() * 360/ 720f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(params);
        TextView headView = (TextView) view.findViewById(R.id.fragment_club_head);
        mineView = (TextView) view.findViewById(R.id.fragment_club_mine);
        TextView ecologyView = (TextView) view.findViewById(R.id.fragment_club_ecology);
        marqueeView = (MarqueeView) view.findViewById(R.id.club_hot_content);
        hotItemLayout = (LinearLayout) view.findViewById(R.id.club_hot_item);
        // Stays hidden until setMarqueeData receives a non-empty list.
        hotItemLayout.setVisibility(GONE);
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ClubBannerView.this.context, ClubHomeActivity.class);
                ClubBannerView.this.context.startActivity(intent);
            }
        });
        ecologyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ClubBannerView.this.context, EcosystemActivity.class);
                ClubBannerView.this.context.startActivity(intent);
            }
        });
        // Every marquee item opens the same dynamics list; position is not used.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                Intent intent=new Intent(ClubBannerView.this.context, DynamicsActivity.class);
                ClubBannerView.this.context.startActivity(intent);
            }
        });
    }

    public static void openBanner(Context context, ClubBannerBean banner) {
        int type = banner.Type;
        // Type names one of the header's entries, in their order: 1 partner club, 2 ecosystem,
        // 3 dynamics, 4 my club. Any other type opens nothing.
        Class<?> target = null;
        switch (type) {
            case 1:
                target = ClubHomeActivity.class;
                break;
            case 2:
                target = EcosystemActivity.class;
                break;
            case 3:
                target = DynamicsActivity.class;
                break;
            case 4:
                target = MyClubActivity.class;
                break;
            default:
                break;
        }
        if (target != null) {
            context.startActivity(new Intent(context, target));
        }
    }

    /**
     * Used by the my-club entry when the user is not a member; its only button dismisses it.
     */
    private void showJoinDialog(){
        final CommonDialog dialog =new CommonDialog(context,R.string.not_join_any_club,0);
        dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void stopAutoScroll(){
        if(viewPager!=null){
            viewPager.stopAutoScroll();
        }
    }

    /**
     * Null banners only set the placeholder background; no adapter, indicator or auto scroll is
     * set up. Otherwise the pager gets an adapter, the indicator is bound to the banner count, and
     * auto scroll starts. For example, two banners set the background and show the indicator,
     * while one banner does neither.
     */
    public void setData(List<ClubBannerBean> banners) {
        if (banners == null) {
            viewPager.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_user_banner_new));
        } else {
            viewPager.setInterval(5000);
            if (banners.size()>1) {
                viewPager.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_user_banner_new));
            }
            viewPager.setAdapter(new BannerPagerAdapter(getContext(), banners, 3075, new BannerPagerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(ClubBannerBean banner) {
                    // A banner with null Params is ignored, even though openBanner reads only
                    // Type.
                    if (banner != null) {
                        if (banner.Params != null) {
                            openBanner(context, banner);
                        }
                    }
                }
            }));
            indicator.bindViewPager(viewPager, banners.size(), 0, true, new PointIndicateView.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });
            // One banner or fewer hides the indicator, so a single banner shows no dots.
            indicator.setVisibility(null == banners || banners.size() <= 1 ? GONE : VISIBLE);
            viewPager.startAutoScroll();
        }
    }

    /**
     * Until this is called, the my-club entry has no click handler. The flag is captured in the
     * listener, so call it again when membership changes.
     */
    public void setHasClub(final boolean hasClub) {
       if(null != mineView){
           mineView.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                if(!hasClub){
                    showJoinDialog();
                }else {
                    Intent intent=new Intent(context, MyClubActivity.class);
                    context.startActivity(intent);
                }
               }
           });
       }
    }

    public void setMarqueeData(List<MarqueeContentBean> marqueeData) {
        // A null or empty list leaves the row as it is, so after an earlier non-empty call it
        // stays visible.
        if((null != marqueeData) && (0 < marqueeData.size())){
            hotItemLayout.setVisibility(VISIBLE);
            marqueeView.startWithList(marqueeData,13,"#e60606",true);
        }
    }
}
