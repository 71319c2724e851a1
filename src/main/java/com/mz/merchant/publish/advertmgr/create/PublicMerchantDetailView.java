/*
 * Compound view that shows a merchant's logo and name from an OrgInfoBean and reports taps on its
 * detail area to one registered listener. Both constructors inflate the layout into this
 * LinearLayout and wire up the click handler, so setMerchantDetail can be called right after
 * construction.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

public class PublicMerchantDetailView extends LinearLayout {
	private View rootView;
	private Context context;
	private LinearLayout detailLayout;
	private RoundedImageView logoImage;
	private ImageView vipImage;
	private TextView nameText;
	private MerchantDetailListener listener;
	/**
	 * Only the detail layout is registered with this handler, and taps are dropped while no
	 * listener is set.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.advert_template_public_advert_layout:
				if (listener != null) {
					listener.onMerchantDetailClick();
				}
				break;
			default:
				break;
			}
		}
	};

	public PublicMerchantDetailView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PublicMerchantDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's views under this view.
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_public_advert_merchant_detail, this);
		detailLayout = (LinearLayout) rootView.findViewById(R.id.advert_template_public_advert_layout);
		logoImage = (RoundedImageView) rootView.findViewById(R.id.advert_template_merchant_logo);
		vipImage = (ImageView) rootView.findViewById(R.id.advert_template_merchant_vip_img);
		nameText = (TextView) rootView.findViewById(R.id.advert_template_merchant_name);

		detailLayout.setOnClickListener(clickListener);
	}

	public void setMerchantDetail(OrgInfoBean orgInfo) {
		// Loads the logo asynchronously through the shared ImageLoader. orgInfo must not be null,
		// since both of its fields are read directly.
		ImageLoader.getInstance(context).displayImage(orgInfo.OrgLogo, logoImage, BitmapHelper.buildOptionsForStyle(3008));
		nameText.setText(orgInfo.OrgName + "");
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnPublicMerchantDetailListener(MerchantDetailListener listener) {
		this.listener = listener;
	}

	public interface MerchantDetailListener {
		public void onMerchantDetailClick();
	}
}
