/*
 * Builds a vertical ad-template preview from an AdvertModuleDetailBean. bindDetail sorts the
 * modules, makes one child view per known module type and places each at its sort position, then
 * appends an optional product list, the merchant info block and the open-ad button bar. viewList
 * and viewHeightList are parallel lists kept index for index; each bindDetail call refills them
 * and then turns them into child views with per-section heights and spacing. open() plays a
 * top-down unfold, and hideOpenView() hides the button bar made by the latest bindDetail.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdvertTemplatePreview extends LinearLayout {
	
	/**
	 * Views in display order. A module type with no case in the switch leaves its slot null, and
	 * null slots are skipped when children are added.
	 */
	private ArrayList<View> viewList = new ArrayList<>();
	/**
	 * Requested height for the slot at the same index of viewList; 0 means wrap content.
	 */
	private ArrayList<Integer> viewHeightList = new ArrayList<>();
	private OpenAdvertView openAdvertView;
	protected Context context;
	/**
	 * Kept across bindDetail calls, so an openType other than 10 or 11 reuses the text from the
	 * previous call, or stays null before any.
	 */
	private String openBtnText;
	
	public AdvertTemplatePreview(Context context) {
		super(context);
		this.context = context;
	}

	public AdvertTemplatePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Sorts the caller's list in place by ascending SortNo, then renumbers SortNo to 0..n-1 so it
	 * can index viewList directly. For example, SortNo values 5, 2, 9 become modules ordered 2, 5,
	 * 9 with SortNo 0, 1, 2. Equal values keep their relative order because Collections.sort is
	 * stable.
	 */
	private ArrayList<AdvertModuleBean> sortModules(ArrayList<AdvertModuleBean> list){
		ArrayList<AdvertModuleBean> tempList = new ArrayList<>();
		Collections.sort(list, new Comparator<AdvertModuleBean>() {
			@Override
			public int compare(AdvertModuleBean lhs, AdvertModuleBean rhs) {
				int result = 0;
				if(lhs.SortNo < rhs.SortNo){
					result = -1;
				}else if(lhs.SortNo > rhs.SortNo){
					result = 1;
				}
				return result;
			}
		});
		for(int i = 0;i < list.size();i++){
			AdvertModuleBean module = list.get(i);
			module.SortNo = i;
			tempList.add(module);
		}
		return tempList;
	}
	
	/**
	 * Appends after the module slots, so the added sections always come after every module.
	 */
	private void addSection(View view,int height){
		viewList.add(view);
		viewHeightList.add(height);
	}
	
	/**
	 * Replaces a pre-filled slot. A hidden section stays in the list and is still added as a
	 * child, only with GONE visibility.
	 */
	private void setSectionAt(View view,int index,int height,boolean isShow){
		if(!isShow){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		viewList.set(index, view);
		viewHeightList.set(index, height);
	}
	
	/**
	 * 展开预览：自上而下展开
	 */
	public void open(){
		setVisibility(View.VISIBLE);
		// Scales Y from 0 to 1 around the default pivot at the top edge, so the view unfolds
		// downward over 300 ms.
		ScaleAnimation unfold = new ScaleAnimation(1f, 1f, 0f, 1f);
		unfold.setDuration(300);
		startAnimation(unfold);
	}
	
	public void hideOpenView(){
		if(openAdvertView != null){
			openAdvertView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定数据
	 * @param detailBean
	 */
	public void bindDetail(AdvertModuleDetailBean detailBean,int openType,boolean isCanBack){
		// When isCanBack is true, the description can expand and collapse and the product list is
		// cut to ProductInfo.ShowCount. When it is false, descriptions show in full and up to 99
		// products show. A null detailBean is replaced by an empty bean, so only the merchant
		// block and the button bar appear.
		setOrientation(VERTICAL);
		if(detailBean == null){
			detailBean = new AdvertModuleDetailBean();
		}
		if(openType == 11){
			openBtnText = ResourceUtil.getString(R.string.open_red_packet);
		}else if(openType == 10){
			openBtnText = ResourceUtil.getString(R.string.advert_watch_ad_detail_pick_sliver);
		}
		// Any exception stops the build and is only printed, leaving whatever sections were
		// already added.
		try{
			viewList.clear();
			viewHeightList.clear();
			removeAllViews();
			//处理模板项,结果存入viewList中,按顺序显示
			ArrayList<AdvertModuleBean> moduleList = detailBean.ModuleList;
			if(moduleList != null && moduleList.size() > 0){
				moduleList = sortModules(moduleList);
				// Pre-fills one slot per module so that setSectionAt can write at index SortNo in
				// any order.
				for(int i = 0;i < moduleList.size();i++){
					viewList.add(null);
					viewHeightList.add(0);
				}
				
				for(AdvertModuleBean bean : moduleList){
					int sortNo = bean.SortNo;
					int height = bean.Height;
					boolean contentFlag = bean.ContentFlag;
					String content = "";
					if(bean.Content != null){
						content = bean.Content;
					}
					switch(bean.ModuleType){
					case 1://轮播组件
						AdvertPictureCarouselView carouselView = new AdvertPictureCarouselView(context);
						ArrayList<String> urlList = new ArrayList<String>();
						if(bean.PictureList != null){
							for(AdvertModuleBean.ModulePicture pic : bean.PictureList){
								urlList.add(pic.PictureUrl);
							}
						}
						carouselView.setIsCanClick(true);
						carouselView.setAdapter(urlList);
						if(height == 0){
							//获取屏幕宽度
							DisplayMetrics metrics = ResourceUtil.getDisplayMetrics();
							double maxWidth = metrics.widthPixels;
							// The height is about 1.45 screen widths; for example, a width of 1080
							// px gives (int)(1080/0.69) = 1565 px.
							height = (int)(maxWidth/0.69);
						}
						setSectionAt(carouselView, sortNo,height, contentFlag);
						
						break;
					case 2://名称组件
						AdvertNameView nameView = new AdvertNameView(context);
						nameView.setAdvertName(content);
						setSectionAt(nameView, sortNo,height, contentFlag);
						break;
					case 3://企业介绍模板
						MerchantDescriptView descriptView = new MerchantDescriptView(context);
						descriptView.setIsCanClick(isCanBack);
						descriptView.setDescriptContent(content);
						// An empty description is hidden whatever ContentFlag says.
						if(TextUtils.isEmpty(content)){
							contentFlag = false;
						}
						setSectionAt(descriptView, sortNo,height, contentFlag);
						break;
					case 5:
						// The context must be a BaseActivity; otherwise the cast throws and the
						// catch below ends the build.
						com.mz.platform.common.webview.WebContentView advertWeb =
								new com.mz.platform.common.webview.WebContentView((BaseActivity) context);
						advertWeb.setContent(content, true);
						setSectionAt(advertWeb, sortNo,height, contentFlag);
						break;
					case 6:
						com.mz.platform.common.webview.WebContentView textWebView =
								new com.mz.platform.common.webview.WebContentView((BaseActivity) context);
						textWebView.setContent(content, false);
						setSectionAt(textWebView, sortNo,height, contentFlag);
						break;
					case 7://独图组件
						BannerImageView bannerImageView = new BannerImageView(context);
						// Only the first picture is used, and the module content becomes the
						// banner's link.
						if(bean.PictureList != null && bean.PictureList.size() > 0){
							bannerImageView.setBanner(bean.PictureList.get(0).PictureUrl+"", content);
						}else{
							bannerImageView.setBanner("", "");
						}
						setSectionAt(bannerImageView, sortNo,height, contentFlag);
						break;
					}
				}
			}
			
			//添加商品列表项
			if(detailBean.ProductInfo != null && detailBean.ProductInfo.ProductList != null && detailBean.ProductInfo.ProductList.size() > 0){
				GoodsListView goodsView = new GoodsListView(context);
				goodsView.setIsCanClick(false);
				if(isCanBack){
					goodsView.setProducts(detailBean.ProductInfo.ProductList, detailBean.ProductInfo.ShowCount);
				}else{
					goodsView.setProducts(detailBean.ProductInfo.ProductList, 99);
				}
				addSection(goodsView,0);
			}
			
			//添加商户信息组件
			MerchantDetailInfoView merchantView = new MerchantDetailInfoView(context);
			merchantView.bindShopInfo(detailBean.ShopInfo,true,true);
			addSection(merchantView,0);
			//最后,添加打开广告按钮
			openAdvertView = new OpenAdvertView(context);
			// The open button starts disabled in the preview.
			openAdvertView.setOpenBtnEnable(false);
			openAdvertView.setOpenBtnContent(openBtnText);
			openAdvertView.setCollectBtn(detailBean.IsCollect);
			openAdvertView.setConsultBtnState(VISIBLE, false);
			addSection(openAdvertView,0);
			for(int i = 0;i < viewList.size();i++){
				if(viewList.get(i) == null){
					continue;
				}
				int contentHeight= viewHeightList.get(i);
				if(contentHeight == 0){
					contentHeight = LayoutParams.WRAP_CONTENT;
				}
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
				int bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
				// The last section gets no bottom gap; every other section is followed by the px20
				// dimension.
				if(i == viewList.size() - 1){
					bottomMargin = 0;
				}
				lp.setMargins(0,0, 0, bottomMargin);
				addView(viewList.get(i),lp);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
