/*
 * Feeds a ViewPager with banner pages that loop: with two or more banners it reports
 * Integer.MAX_VALUE pages and maps each page position back onto the list by modulo. Every page is
 * inflated anew in instantiateItem, filled through the shared ImageLoader with the options chosen
 * in the constructor, and removed again in destroyItem. Taps on a page go to the
 * OnBannerClickListener.
 */
package com.mz.merchant.main.club;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 俱乐部-banner适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

    public interface OnBannerClickListener{
        void onBannerClick(ClubBannerBean bannerBean);
    }

	private List<ClubBannerBean> banners;
	private Context context;
	private ImageLoader imageLoader;
    private OnBannerClickListener listener;


	private ImageOptions bitmapOptions;

	public BannerPagerAdapter(Context context, List<ClubBannerBean> banners, int bitmapOptionsType, OnBannerClickListener listener) {
		this.context = context;
		this.banners = banners;

		imageLoader = ImageLoader.getInstance(context);

		// Only style types from 3000 to 3078 build options; any other value prints a stack trace
		// and leaves bitmapOptions null, and that null is what every later displayImage call
		// receives.
		if(bitmapOptionsType >= 3000 &&
			bitmapOptionsType <= 3078 ){
			this.bitmapOptions = BitmapHelper.buildOptionsForStyle(bitmapOptionsType);

		}else{
			try {
				throw new Throwable("bitmapOptionsType error");
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}

        this.listener = listener;

	}

	@Override
	public int getCount() {
		// A null list gives no pages and a single banner gives exactly one page, so looping only
		// starts from two banners up.
		return banners == null ? 0 : (banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = View.inflate(context, R.layout.layout_club_item_banner, null);
		ImageView club_item_banner_image = (ImageView) v.findViewById(R.id.club_item_banner_image);
		// For example, with three banners, position 7 shows banners.get(1).
		final ClubBannerBean banner = banners.get(position % banners.size());
		String picURL = banner != null ? banner.Image : null;
		imageLoader.displayImage(picURL, club_item_banner_image, bitmapOptions);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(banner != null && listener != null)
                    listener.onBannerClick(banner);
            }
        });
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
	}

}
