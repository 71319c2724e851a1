/*
 * Shows a read-only preview of an advert template as a vertical stack of placeholder images with
 * tip overlays. addViewIntoContent reads the look type, template code and title from the intent,
 * then loadPictureDictionary fetches the "PicResourceTemplate" dictionary. Only when that returns
 * a non-empty list does loadLookupTemplates fetch the template's modules, sort them by SortNo and
 * pass both lists to buildTemplateViews. That method adds one row per module that maps to a
 * dictionary image, then up to three fixed rows: enterprise, product list, and a button image
 * chosen by lookType. An empty response at either step finishes the activity, while a request
 * failure only shows a toast.
 */
package com.mz.merchant.publish.advertmgr;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * @description:查看模板信息
 */
public class LookUpTemplateActivity extends BaseActivity {
	// 广告模板根布局
	@ViewInject(R.id.lookup_template_item)
	private LinearLayout mRootLayout;
	// 广告模板编号
	private long templateCode;
	// 指定跳转的页面是银元或者是红包广告
	private int lookType = 10;//默认为银元广告

	/**
	 * Module type codes matching LookupTemplateBean.ModuleType. They are final with constant
	 * initializers, so they count as compile-time constants and can serve as switch case labels in
	 * buildTemplateViews.
	 */
	private final int typeCarousel = 1;// 轮播图

	private final int typeTitle = 2;// 标题

	private final int typeContent = 3;// 详情

	private final int typeVideo = 4;// 视频

	private final int typeExtra = 5;// 额外添加

	private final int typeOutWeb = 6;// 外部链接

	private final int typeLink = 7;// 平台内页面链接

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_lookup_template);
		// With no intent, no request is made and the screen stays empty.
		if (getIntent() != null) {
			// The default of 10 makes the last fixed row use the "SilverButton" image. Any other
			// value selects "RedbagButton".
			lookType = getIntent().getIntExtra("look_type", 10);
			// Falls back to -1L when the extra is absent, and that value is still sent to
			// requestTemplateDetail.
			templateCode = IntentUtil.getLongExtra(getIntent(),
					"intent_template_code_key", -1L);
			String templateTitle = getIntent().getStringExtra(
					"intent_template_name_key");
			if (!TextUtils.isEmpty(templateTitle))
				setTitle(templateTitle);
			// 请求模板图片字典
			loadPictureDictionary();
		}
	}

	/**
	 * Returns null when value is empty, and callers then skip the row. Otherwise it inflates
	 * template_item and loads value as an image using the given options. The tip icon and text are
	 * shown only when defaultResId is not -1. When isGone is true the spacer view is made visible,
	 * and when it is false the spacer is hidden.
	 */
	private View createItemView(int defaultResId, String value, int tipResId,
			boolean isGone, int type, ImageOptions options) {
		View v = null;
		if (!TextUtils.isEmpty(value)) {
			v = getLayoutInflater().inflate(R.layout.template_item, null);
			ImageView lookupTemplateImg = (ImageView) v
					.findViewById(R.id.lookup_template_img);
			ImageView lookupTemplateIcon = (ImageView) v
					.findViewById(R.id.lookup_template_icon);
			TextView lookupTemplateTip = (TextView) v
					.findViewById(R.id.lookup_template_tip);
			FrameLayout lookupTemplateTipLayout = (FrameLayout) v
					.findViewById(R.id.lookup_template_tip_layout);
			View lookupTemplateSpace = v
					.findViewById(R.id.lookup_template_space);
			ImageLoader.getInstance(this).displayImage(value, lookupTemplateImg, options);
			if (defaultResId != -1) {
				lookupTemplateTipLayout.setVisibility(View.VISIBLE);
				lookupTemplateIcon.setImageResource(defaultResId);
				lookupTemplateTip.setText(tipResId);
			} else {
				lookupTemplateTipLayout.setVisibility(View.GONE);
			}
			if (isGone) {
				lookupTemplateSpace.setVisibility(View.VISIBLE);
			} else {
				lookupTemplateSpace.setVisibility(View.GONE);
			}
		}
		return v;
	}

	/**
	 * Linear scan that returns the Value of the first entry whose ItemCode matches. It returns
	 * null for a null or empty list, or when nothing matches. itemCode must be non-null because
	 * equals is called on it.
	 */
	private String findDictionaryValue(String itemCode,
			List<DictionaryBean> dictionaryBeans) {
		String value = null;
		if (dictionaryBeans != null && dictionaryBeans.size() >= 1) {
			for (int i = 0; i < dictionaryBeans.size(); i++) {
				if (itemCode.equals(dictionaryBeans.get(i).ItemCode)) {
					value = dictionaryBeans.get(i).Value;
					break;
				}
			}
		}
		return value;
	}

	private void loadPictureDictionary() {
		// Progress is shown while the request runs and is closed in both callbacks before anything
		// else happens.
		showProgress(DictionaryApi.requestDictionary(this,
				"PicResourceTemplate",
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int status, String msg) {
							closeProgress();
						ToastUtil.show(LookUpTemplateActivity.this,
								ShareApi.extractErrorMessage(msg));
					}

					@Override
					public void onSuccess(JSONObject t) {
						closeProgress();
						List<DictionaryBean> dictionaryBeans = DictionaryApi
								.parseDictionaryBeans(t.toString());
						// Without dictionary entries no row could get an image, so the screen is
						// closed instead of staying blank.
						if (dictionaryBeans != null
								&& dictionaryBeans.size() > 0) {

							loadLookupTemplates(dictionaryBeans);
						} else {
							finish();
						}

					}
				}), false);
	}

	private void loadLookupTemplates(final List<DictionaryBean> dictionaryBeans) {
		// Runs only after the dictionary has arrived, so every module row can look up its image
		// from the captured final list.
		showProgress(AdvertApi.requestTemplateDetail(this, templateCode,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int status, String msg) {
						closeProgress();
						ToastUtil.show(LookUpTemplateActivity.this,
								ShareApi.extractErrorMessage(msg));
					}

					@Override
					public void onSuccess(JSONObject t) {
						closeProgress();
						List<LookupTemplateBean> lookupTemplateBeans = AdvertApi
								.parseLookupTemplates(t.toString());
						if (lookupTemplateBeans != null
								&& lookupTemplateBeans.size() > 0) {
							// Sorting first makes rows appear in ascending SortNo order.
							buildTemplateViews(
									sortTemplates(lookupTemplateBeans),
									dictionaryBeans);
						} else {
							finish();
						}
					}
				}), false);
	}

	private void buildTemplateViews(List<LookupTemplateBean> templateBeans,
			List<DictionaryBean> dictionaryBeans) {
		if (templateBeans != null && templateBeans.size() >= 1) {
			LinearLayout[] templateLayouts = new LinearLayout[templateBeans
					.size()];
			// These values carry over between loop iterations. The typeExtra and default cases
			// reset only value to null, which is enough because createItemView then returns null
			// and no row is added with the stale tip ids or options.
			String value = null;
			int tipResId = -1, tipDefaultResId = -1;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageOptions options = null;
			for (int i = 0; i < templateBeans.size(); i++) {
				// Each module gets its own vertical wrapper. The wrapper is attached to
				// mRootLayout only when createItemView produced a view.
				templateLayouts[i] = new LinearLayout(LookUpTemplateActivity.this);
				templateLayouts[i].setOrientation(LinearLayout.VERTICAL);
				switch (templateBeans.get(i).ModuleType) {
				case typeCarousel:
					value = findDictionaryValue("Main",
							dictionaryBeans);
					tipResId = R.string.advert_carouse_tip;
					tipDefaultResId = R.drawable.advert_carouse_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3046);
					break;
				case typeTitle:
					value = findDictionaryValue("Title", dictionaryBeans);
					tipResId = R.string.advert_title_tip;
					tipDefaultResId = R.drawable.advert_tittle_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3045);
					break;
				case typeContent:
					value = findDictionaryValue("Content",
							dictionaryBeans);
					tipResId = R.string.advert_description_tip;
					tipDefaultResId = R.drawable.advert_description_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3047);
					break;
				case typeVideo:
					value = findDictionaryValue("Video", dictionaryBeans);
					tipResId = R.string.advert_vedio_tip;
					tipDefaultResId = R.drawable.advert_vedio_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3051);
					break;
				case typeExtra:
					value = null;
					break;
				case typeOutWeb:
					value = findDictionaryValue("OutWeb",
							dictionaryBeans);
					tipResId = R.string.advert_external_html_tip;
					tipDefaultResId = R.drawable.advert_external_html_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3052);
					break;
				case typeLink:
					value = findDictionaryValue("Link", dictionaryBeans);
					tipResId = R.string.advert_html_tip;
					tipDefaultResId = R.drawable.advert_carouse_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3050);
					break;
				default:
					value = null;
					break;
				}
				// Every module row passes isGone true, so each one shows its spacer.
				View v = createItemView(tipDefaultResId, value, tipResId, true,
						templateBeans.get(i).ModuleType, options);
				if (v != null) {
					templateLayouts[i].addView(v, layoutParams);
					mRootLayout.addView(templateLayouts[i], layoutParams);
				}
			}
			// After the module rows, three fixed rows are appended in this order: 0 for
			// enterprise, 1 for product list, 2 for the button.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			boolean isGone = true;
			tipResId = -1;
			tipDefaultResId = -1;
			LinearLayout[] commonLayouts = new LinearLayout[3];
			for (int i = 0; i < 3; i++) {
				commonLayouts[i] = new LinearLayout(LookUpTemplateActivity.this);
				commonLayouts[i].setOrientation(LinearLayout.VERTICAL);
				if (i == 0) {
					value = findDictionaryValue("Enterprise",
							dictionaryBeans);
					tipResId = R.string.advert_merchant_tip;
					tipDefaultResId = R.drawable.advert_merchant_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3048);
					// Only the enterprise row keeps the spacer visible. The product list and
					// button rows hide it.
					isGone = true;
				} else if (i == 1) {
					value = findDictionaryValue("ProductList",
							dictionaryBeans);
					tipResId = R.string.advert_goods_list_tip;
					tipDefaultResId = R.drawable.advert_external_html_icon;
					options = BitmapHelper
							.buildOptionsForStyle(3049);
					isGone = false;
				} else {
					// Tip ids of -1 make createItemView hide the tip overlay for the button row.
					tipResId = -1;
					tipDefaultResId = -1;
					isGone = false;
					if(lookType == 10){
						//指定查看模板界面是银元广告时的跳转界面
						value = findDictionaryValue("SilverButton", dictionaryBeans);
					}else{
						//指定查看模板界面是红包广告时的跳转界面
						value = findDictionaryValue("RedbagButton", dictionaryBeans);
					}
					
					options = BitmapHelper
							.buildOptionsForStyle(3044);
				}
				// Each fixed row is skipped when its dictionary key is missing, so fewer than
				// three rows may appear.
				View v = createItemView(tipDefaultResId, value, tipResId,
						isGone, -1, options);
				if (v != null) {
					commonLayouts[i].addView(v, layoutParams2);
					mRootLayout.addView(commonLayouts[i], layoutParams2);
				}
			}
		}
	}

	/**
	 * Sorts the given list in place by ascending SortNo. Collections.sort is stable, so equal
	 * SortNo values keep their order. It then overwrites each bean's SortNo with its position and
	 * returns a new list of the same objects. For example, SortNo values 5, 2, 9 are reordered to
	 * 2, 5, 9 and renumbered 0, 1, 2.
	 */
	private List<LookupTemplateBean> sortTemplates(
			List<LookupTemplateBean> templateBeans) {
		List<LookupTemplateBean> lookupTemplateBeans = new ArrayList<LookupTemplateBean>();
		Collections.sort(templateBeans,
				new Comparator<LookupTemplateBean>() {

					@Override
					public int compare(LookupTemplateBean o1,
							LookupTemplateBean o2) {
						// A three-way comparison rather than subtraction, so extreme SortNo values
						// cannot overflow the result.
						return o1.SortNo < o2.SortNo ? -1 : o1.SortNo > o2.SortNo ? 1 : 0;
					}
				});
		for (int i = 0; i < templateBeans.size(); i++) {
			LookupTemplateBean lookupTemplateBean = templateBeans.get(i);
			lookupTemplateBean.SortNo = i;
			lookupTemplateBeans.add(lookupTemplateBean);
		}
		return lookupTemplateBeans;
	}

	/**
	 * Both ids are bound, but only left_view has a case. A right_image click falls to default and
	 * does nothing.
	 */
	@OnClick({ R.id.left_view, R.id.right_image })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}
}
