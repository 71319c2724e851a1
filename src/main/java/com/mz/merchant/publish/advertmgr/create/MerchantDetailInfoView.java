/*
 * Shows a merchant header with logo, name, product and follower counts, and contact and follow
 * rows, and forwards taps on the header and rows to a MerchantDetailListener. bindShopInfo fills
 * the views from a ShopInfoBean and keeps it, so the follow tap can report its IsFollowing value.
 * The listener can be set at any time because each tap checks for one first.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.VipUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

/**
 * 商户详情
 */
public class MerchantDetailInfoView extends LinearLayout {
	private Context context;
	private View rootView;
	private LinearLayout merchantLayout;
	private RoundedImageView logoView;
	private ImageView vipIcon;
	private ImageView consumerIcon;
	private TextView nameText; 
	private TextView goodsNumberText;
	private TextView focusNumberText;
	private TextView contactText;
	private TextView focusText;
	private RelativeLayout contactLayout;
	private RelativeLayout focusLayout;
	/**
	 * The last bound bean. It stays null until bindShopInfo runs, and the follow tap reads from
	 * it.
	 */
	private ShopInfoBean shopInfo;
	private MerchantDetailListener detailListener;

	public MerchantDetailInfoView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public MerchantDetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_merchant_detail_info, this);
		merchantLayout = (LinearLayout) rootView.findViewById(R.id.advert_template_merchant_layout);
		logoView = (RoundedImageView) rootView.findViewById(R.id.advert_template_merchant_logo);
		vipIcon = (ImageView) rootView.findViewById(R.id.advert_template_merchant_vip_img);
		consumerIcon = (ImageView) rootView.findViewById(R.id.advert_template_merchant_consumer_icon);
		nameText = (TextView) rootView.findViewById(R.id.advert_template_merchant_name);
		goodsNumberText = (TextView) rootView.findViewById(R.id.advert_template_merchant_goods_number);
		focusNumberText = (TextView) rootView.findViewById(R.id.advert_template_merchant_focus_number);
		contactText = (TextView) rootView.findViewById(R.id.advert_template_contact_merchant);
		focusText = (TextView) rootView.findViewById(R.id.advert_template_focus_merchant);
		contactLayout = (RelativeLayout) rootView.findViewById(R.id.advert_template_contact_merchant_layout);
		focusLayout = (RelativeLayout) rootView.findViewById(R.id.advert_template_focus_merchant_layout);
		merchantLayout.setOnClickListener(clickListener);
		contactLayout.setOnClickListener(clickListener);
		focusLayout.setOnClickListener(clickListener);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.advert_template_merchant_layout:
				if(detailListener != null){
					detailListener.onMerchantClick();
				}
				break;
			case R.id.advert_template_contact_merchant_layout:
				if(detailListener != null){
					detailListener.onContactClick();
				}
				break;
			case R.id.advert_template_focus_merchant_layout:
				if(detailListener != null){
					// Reports the following state as of the last bind; it is not updated by taps.
					detailListener.onFocusClick(shopInfo.IsFollowing);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 绑定数据
	 * @param shopModel
	 */
	public void bindShopInfo(ShopInfoBean shopModel,boolean canClick,boolean hasStats){
		// A null model becomes an empty bean, so the name shows empty and, with stats, both counts
		// show 0.
		if(shopModel == null){
			shopModel = new ShopInfoBean();
		}
		shopInfo = shopModel;
		//设置企业logo
		ImageLoader.getInstance(context).displayImage(shopModel.LogoUrl, logoView, BitmapHelper.buildOptionsForStyle(3008));
		//设置企业名
		nameText.setText(""+ (TextUtils.isEmpty(shopModel.ShopName)?"":shopModel.ShopName));
		
		if(canClick){
			contactLayout.setClickable(false);
			focusLayout.setClickable(false);
		}
		if(!hasStats){
			// Without stats, placeholder strings replace the counts.
			goodsNumberText.setText(""+ResourceUtil.getString(R.string.advert_template_empty_tip_shop_number));
			focusNumberText.setText(""+ResourceUtil.getString(R.string.advert_template_empty_tip_follow_number));
		}else{
			//设置商品数
			goodsNumberText.setText(""+shopModel.ProductCount);
			//设置关注数
			focusNumberText.setText(""+shopModel.FollowerCount);
		}
		
		VipUtil.showVipLevel(shopModel.OrgLevel, nameText, vipIcon);
		// Whatever VipUtil set on vipIcon, the icon ends hidden here.
		vipIcon.setVisibility(View.GONE);
		setIsFollowing(shopModel.IsFollowing);
	}
	
	public void setIsFollowing(boolean isFollowing){
	}
	
	public void setOnMerchantDetailListener(MerchantDetailListener listener){
		this.detailListener = listener;
	}
	
	/**
	 * Callbacks for taps on the merchant header, the contact row and the follow row; onFocusClick
	 * receives IsFollowing from the last bound bean.
	 */
	public interface MerchantDetailListener{
		void onMerchantClick();
		void onContactClick();
		void onFocusClick(boolean isFollowed);
	}
}
