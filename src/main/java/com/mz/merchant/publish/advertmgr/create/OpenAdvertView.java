/*
 * Holds the bottom bar with collect, consult and open buttons and forwards their taps to an
 * OpenAdvertListener. setCollectBtn stores the favourite state on the collect button as a Boolean
 * tag, and a tap passes that tag to onCollect, so setCollectBtn has to run before that button is
 * tapped. The other setters change only the look, text, visibility or enabled state of a single
 * button.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

/**
 * 打开广告按钮区域
 */
public class OpenAdvertView extends LinearLayout {
	private OpenAdvertListener advertListener;
	private Button collectBtn;
	private Button openBtn;
	private Button consultBtn;
	private Context context;
	private View rootView;
	
	public OpenAdvertView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public OpenAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_open_advert, this);
		collectBtn = (Button) rootView.findViewById(R.id.advert_template_collect_btn);
		consultBtn = (Button) rootView.findViewById(R.id.advert_template_consult_btn);
		openBtn = (Button) rootView.findViewById(R.id.advert_template_open_btn);
		collectBtn.setOnClickListener(clickListener);
		consultBtn.setOnClickListener(clickListener);
		openBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * 设置咨询按钮状态
	 * @param visible 显示状态
	 * @param clickable 点击状态
	 */
	public void setConsultBtnState(int visible,boolean clickable){
		// visible is a View visibility constant such as VISIBLE or GONE.
		consultBtn.setVisibility(visible);
		consultBtn.setClickable(clickable);
	}
	
	/**
	 * 设置收藏按钮
	 * @param isFav
	 */
	public void setCollectBtn(boolean isFav){
		// Both branches store the state, set the icon, text colour and label, and re-enable the
		// button, which undoes any earlier setEnableCollectBtn(false).
		if(isFav){
			collectBtn.setTag(isFav);
			collectBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.watch_ad_detail_faved_n), null, null);
			//设置色值
			collectBtn.setTextColor(ResourceUtil.getColor(R.color.common_btn_red_text));
			collectBtn.setEnabled(true);
			collectBtn.setText(R.string.advert_watch_ad_detail_faved);
		}else{
			collectBtn.setTag(isFav);
			collectBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.watch_ad_detail_fav_n),null, null);
			//设置色值
			collectBtn.setTextColor(ResourceUtil.getColor(R.color.layout_grey2));
			collectBtn.setEnabled(true);
			collectBtn.setText(R.string.advert_watch_ad_detail_fav);
		}
	}
	
	/**
	 * 设置收藏按钮的显示状态
	 * @param visible
	 */
	public void setCollectBtnVisible(int visible){
		collectBtn.setVisibility(visible);
	}
	
	/**
	 * 设置收藏按钮是否可点状态
	 * @param isEnable
	 */
	public void setEnableCollectBtn(boolean isEnable){
		collectBtn.setEnabled(isEnable);
	}
	
	public void setOnAdvertListener(OpenAdvertListener l){
		this.advertListener = l;
	}
	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.advert_template_collect_btn:
				if(advertListener != null){
					// The tag is unboxed here, so it must hold the Boolean stored by
					// setCollectBtn.
					advertListener.onCollect((Boolean) collectBtn.getTag());
				}
				break;
			case R.id.advert_template_consult_btn:
				if(advertListener != null){
					advertListener.onConsult();
				}
				break;
			case R.id.advert_template_open_btn:
				if(advertListener != null){
					advertListener.onOpen();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置按钮文字内容
	 * @param openBtnContent
	 */
	public void setOpenBtnContent(String openBtnContent){
		// Null or empty text keeps the label the layout already has.
		if(!TextUtils.isEmpty(openBtnContent)){
			openBtn.setText(openBtnContent);
		}
	}
	
	/**
	 * 设置打开按钮是否可点
	 * @param openEnable
	 */
	public void setOpenBtnEnable(boolean openEnable){
		// A disabled button receives no click, so onOpen is not called while it is disabled.
		openBtn.setEnabled(openEnable);
	}
	/**
	 * 打开广告按钮区域的点击事件监听
	 */
	public interface OpenAdvertListener{
		void onCollect(boolean isFav);
		void onConsult();
		void onOpen();
	}
}
