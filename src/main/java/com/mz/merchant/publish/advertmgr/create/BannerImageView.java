/*
 * Shows one full-width image inside fixed margins and opens a link when it is tapped. setBanner
 * supplies the image URL and the link, and the click listener reads whichever link was stored
 * last.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.LinkUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;

public class BannerImageView extends LinearLayout {
	private Context context;
	private ImageView bannerImage;
	private String linkUrl;
	
	public BannerImageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	/**
	 * 初始化view
	 */
	private void initViews(){
		bannerImage = new ImageView(context);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
		bannerImage.setBackgroundColor(ResourceUtil.getColor(R.color.layout_white));
		int imageWidth = ResourceUtil.getDisplayMetrics().widthPixels;
		// Keeps a 690:220 aspect ratio based on screen width; for example, 1080 px gives
		// 1080*220/690 = 344 px after integer division. The side margins are not subtracted from
		// the width.
		int imageHeight = imageWidth * 220/690;
		int marginLeft = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
		int marginRight = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
		int marginTop = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
		int marginBottom = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		addView(bannerImage,lp);
		bannerImage.setOnClickListener(clickListener);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// linkUrl stays null until setBanner runs; what happens with a null or empty link is
			// up to LinkUtil.
			LinkUtil.openLink(context, linkUrl);
		}
	};
	
	/**
	 * 设置图片和链接地址
	 * @param picUrl 图片地址
	 * @param linkUrl 跳转地址
	 */
	public void setBanner(String picUrl,String linkUrl){
		//加载图片
		if(!TextUtils.isEmpty(picUrl)){
			// An empty URL loads nothing and leaves the white background, but the link is still
			// replaced below.
			ImageLoader.getInstance(context).displayImage(picUrl, bannerImage, BitmapHelper.buildOptionsForStyle(3013));
		}
		this.linkUrl = linkUrl;
	}
}
