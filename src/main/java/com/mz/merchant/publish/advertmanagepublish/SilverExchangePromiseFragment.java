/*
 * Shows the exchange promise pictures of a silver product as a vertical column of full-width
 * images, each opening a full-screen viewer at its own position when tapped. The bean may arrive
 * before or after the view exists: setDetailInfo always stores it, and initData replays it once
 * the image loader and display options are ready. When the view exists, each call clears the
 * column and rebuilds it, and hides the description text held in the shared introduction layout.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SilverExchangePromiseFragment extends BaseFragment {

	@ViewInject(R.id.intro_des)
	private TextView mDes;

	@ViewInject(R.id.intro_root)
	private LinearLayout mRoot;

	private SilverProductDetailBean detailInfo;

	private ImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * The horizontal and top margin of every image, read once when the fragment is constructed.
	 */
	private int imageMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px30);

	private void openPictureViewer(int start, final List<PictureBean> pictures) {
		final ArrayList<String> imagePathList = new ArrayList<String>();
		for( PictureBean item:pictures){
			imagePathList.add(item.PictureUrl);
		}
		// An out-of-range start index opens nothing; otherwise the viewer gets every picture URL,
		// in order, along with the tapped index.
		if (start >= 0 && start < imagePathList.size()) {
			Intent localIntent = new Intent(getActivity(),
					ImageViewActivity.class);
			localIntent.putStringArrayListExtra("imagePathKey", imagePathList);
			localIntent.putExtra("imagePositionKey", start);
			startActivity(localIntent);
		}
	}

	@Override
	public View getContainerView() {
		View conView = View.inflate(getActivity(),
				R.layout.layout_product_introduction, null);
		ViewUtils.inject(this, conView);
		return conView;
	}

	@Override
	public void initData() {
		displayOptions = BitmapHelper.buildOptionsForStyle(3016);
		imageLoader = ImageLoader.getInstance(mContext);
		// Replays a bean passed in before initData ran, now that imageLoader and displayOptions
		// are set.
		if (detailInfo != null) {
			setDetailInfo(detailInfo);
		}
	}

	public void setDetailInfo(final SilverProductDetailBean bean) {
		detailInfo = bean;
		if (mDes != null) {
			mDes.setVisibility(View.GONE);
		}
		if (mRoot != null) {
			// Children are removed from last to first so that the indexes still to be removed do
			// not shift.
			for (int i = mRoot.getChildCount() - 1; i >= 0; i--) {
				mRoot.removeViewAt(i);
			}
			if (bean.ExchangePromisePictures != null) {
				int count = bean.ExchangePromisePictures.size();
				RoundedImageView exchangePromiseImage;
				for (int i = 0; i < count; i++) {
					exchangePromiseImage = new RoundedImageView(mContext);
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = imageMargin;
					layoutParams.rightMargin = imageMargin;
					// Only the last image gets an extra bottom margin, closing the column; with
					// three pictures, index 2 gets it.
					if (i == (count - 1)) {
						layoutParams.bottomMargin = ResourceUtil
								.getDimensionPixelOffset(R.dimen.px40);
					}
					layoutParams.topMargin = imageMargin;
					mRoot.addView(exchangePromiseImage, layoutParams);
					exchangePromiseImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					exchangePromiseImage.setCornerRadius(0f);
					imageLoader.displayImage(bean.ExchangePromisePictures.get(i).PictureUrl,
							exchangePromiseImage, displayOptions);
					
					// A final copy of the loop index lets each click listener open the viewer at
					// its own picture.
					final int currentIndex = i;
					exchangePromiseImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openPictureViewer(currentIndex, bean.ExchangePromisePictures);
						}
					});
				}
			}
		}
	}
}
