/*
 * Shows an advert template's video inside the template's content layout. initContent inflates the
 * layout and finds the container. loadVideo later builds a web video player in that container,
 * then either starts the given URL or shows the empty-video tip with the player hidden.
 * initContent has to run before loadVideo, because the player is added to mContainer.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.widget.video.WebVideoPlayer;

/**
 * 
 * 广告管理－创建广告－－模板视频课题
 */
public class AdvertVideoTemplateLayout extends BaseTemplateLayout {
    public LinearLayout mContainer;
    //展示视频
    public WebVideoPlayer mVideoPlayer;
    //加载监听器
    public OnVideoLoadCompleteListener mVideoLoadCompleteListener;
    public interface OnVideoLoadCompleteListener{
    }
    public AdvertVideoTemplateLayout(Context context) {
        super(context);
    }

    @Override
    public void initContent() {
        setContentLayout(R.layout.layout_template_advert_video);
        mContainer = (LinearLayout) contentView.findViewById(R.id.advert_template_container);
    }

    /**
     * 初始化一个播放器
     */
    private void initVideoPlayer(){
        // A new player is built on every loadVideo call and appended after whatever mContainer
        // already holds. It gets px30 padding on all sides and a white background.
        mVideoPlayer = new WebVideoPlayer(context);
        mContainer.addView(mVideoPlayer);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.px30);
        mVideoPlayer.setPadding(padding, padding, padding, padding);
        mVideoPlayer.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
    }

    /**
     * 为播放器加载视频
     *
     * @param activity
     * @param videoUrl
     */
    public void loadVideo(Activity activity, String videoUrl) {
        initVideoPlayer();
        // A null or empty URL shows the tip and makes the player INVISIBLE rather than GONE, so
        // the player still takes up its padded space in the layout.
        if (TextUtils.isEmpty(videoUrl)) {
            showEmptyTip(ResourceUtil.getString(R.string.advert_template_empty_tip_video), true);
            mVideoPlayer.setVisibility(View.INVISIBLE);
        } else {
            showEmptyTip(ResourceUtil.getString(R.string.advert_template_empty_tip_video), false);
            mVideoPlayer.setVisibility(View.VISIBLE);
            mVideoPlayer.prepare(activity, videoUrl);
            mVideoPlayer.load(activity, videoUrl);
        }
    }


    public void setOnVideoLoadCompleteListener(OnVideoLoadCompleteListener l){
        this.mVideoLoadCompleteListener = l;
    }
}
