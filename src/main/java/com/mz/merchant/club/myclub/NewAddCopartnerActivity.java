/*
 * Runs the recruit-a-partner flow. It loads the selectable titles, the service periods and the
 * club fee, lets the user pick a title and a period, then submits the merchant and referrer
 * accounts and opens order settlement. The picked title lands in selectedTitleId, the period in
 * setMealType through the public setPriceChange, and the fee in clubServerPrice, and createOrder
 * copies all three into the order parameters. Confirm runs submitAccounts; its success calls
 * createOrder, whose success starts OrderSettlementActivity with request code 1245, handled in
 * onActivityResult.
 */
package com.mz.merchant.club.myclub;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.mz.merchant.payment.OrderSettlementBean;
import com.mz.merchant.payment.PaymentRequests;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.List;

import org.json.JSONObject;

/**
 * 新增合作(招募)
 */
public class NewAddCopartnerActivity extends BaseActivity {
	@ViewInject(R.id.recommended_account)
    private EditTextDel mReccoundAccount;
	@ViewInject(R.id.business_account)
	private EditTextDel mBusinessAccount;
	@ViewInject(R.id.service_list)
	private CanInScrollviewListView mListService;
	@ViewInject(R.id.position)
	private TextView mPosition;
	private DictionaryAdapter dictionaryAdapter;
	/**
	 * Null until titles load, and the title picker is offered only when it is non-empty.
	 */
	private List<TitleConfigBean> titleConfigs;
	/**
	 * Parallel to titleIds: entry i of each array describes the same title.
	 */
	private String[] titleNames;
	private Integer[] titleIds;
	private String merchantAccount;//商家账号
	private String recommendAccount;//推荐人账号
	/**
	 * Sent as the type argument of the title request.
	 */
	private int copartnerType = 2;
	/**
	 * Stays 0 until a title is picked, and is sent as TitleId either way.
	 */
	private int selectedTitleId = 0;// 选中的职位Id
	/**
	 * 0 means no period has been chosen, and confirm refuses to submit while it is 0.
	 */
	private int setMealType = 0;// 服务周期编码
	/**
	 * Stays 0 when no ClubServerPrice item is found.
	 */
	private double clubServerPrice;// 俱乐部费用
	/**
	 * Passed to the adapter as its starting selection and not changed here.
	 */
	private int selectedIndex = -1;
	/**
	 * 服务周期列表
	 */
	private void showServiceList(List<DictionaryBean> serviceLists){
		dictionaryAdapter = new DictionaryAdapter(this, serviceLists, selectedIndex);
		mListService.setAdapter(dictionaryAdapter);
	}
	
	/**
	 * 缓存职位配置列表
	 */
	private void cacheTitleConfigs(List<TitleConfigBean> originalTitleLists) {
		// Both arrays are sized to the list, so a list of 3 titles fills indices 0 to 2 of each.
		titleNames = new String[originalTitleLists.size()];
		titleIds = new Integer[originalTitleLists.size()];

		for (int i = 0; i < originalTitleLists.size(); i++) {
			titleNames[i] = originalTitleLists.get(i).TitleName;
			titleIds[i] = originalTitleLists.get(i).TitleId;
		}
	}
	
	/**
	 * 加载职位配置
	 */
	private void loadTitleConfigs() {
		// Loading is chained: titles, then service periods in loadServicePeriods, then the price in
		// loadServerPrice. If the title request fails, nothing further loads. If titles parse
		// empty, the chain still continues.
		showProgress(MyClubApi.requestClubType(this,copartnerType, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				ToastUtil.show(NewAddCopartnerActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject data) {
				closeProgress();
				titleConfigs = MyClubApi.parseTitleConfig(data.toString());
				// With a null or empty result the arrays stay unset. The picker is not reached in
				// that case, because OnClick checks titleConfigs first.
				if(titleConfigs != null && titleConfigs.size() > 0){
					cacheTitleConfigs(titleConfigs);
				}
				loadServicePeriods();
			}
		}), false);
	}
	
	/**
	 * 加载数据并显示
	 */
	private void loadServicePeriods(){
		// Fetched with the no-cache variant under the dictionary name ClubPartnerSetMeal.
		addRequestKey(DictionaryApi.requestDictionaryNoCache(this,"ClubPartnerSetMeal", new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				ToastUtil.show(NewAddCopartnerActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject data) {
				closeProgress();
				List<DictionaryBean> toursList = DictionaryApi.parseDictionaryBeans(data.toString());
				// The fee is requested only after a non-empty period list has been shown.
				if (toursList != null && toursList.size() > 0) {
					showServiceList(toursList);
					loadServerPrice();
				}
			}
		}));
	}
	
	private void loadServerPrice() {
		// The fee comes from the ClubAbout dictionary, fetched with the cached variant.
		addRequestKey(DictionaryApi.requestDictionary(this,"ClubAbout", new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				ToastUtil.show(NewAddCopartnerActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject data) {
				closeProgress();
				List<DictionaryBean> toursList = DictionaryApi.parseDictionaryBeans(data.toString());
				if (toursList != null && toursList.size() > 0) {
					DictionaryBean mDicData = new DictionaryBean();
					// Every item is checked, so if ClubServerPrice appears twice the later one
					// wins. Its Value is parsed with Integer.valueOf and widened, so "198" gives
					// 198.0.
					for(int i = 0; i < toursList.size(); i++){
						mDicData = toursList.get(i);
						if (mDicData.ItemCode.equals("ClubServerPrice")) {
							clubServerPrice = Integer.valueOf(mDicData.Value).intValue();
						}
					}
				}
			}
		}));
	}
	
	/**
	 * 显示职位选择器
	 */
	private void showPositionPicker() {
		String[] maccount = titleNames;

		for (int i = 0; i < titleNames.length; i++) {
			maccount[i] = titleNames[i] + "";
		}

		if (titleNames.length > 0) {
			MzDataPicker.showArea(this, maccount, 0, null, -1, "", null,
					new MzDataPicker.SimplePickListener() {

						@Override
						public void onSimplePicked(int indexFirst,
								String itemFirst, int indexSecond,
								String itemSecond) {
							mPosition.setTextColor(ResourceUtil.getColor(R.color.common_black));
							// indexFirst indexes both parallel arrays, so the name shown and the
							// id stored belong to the same title.
							mPosition.setText(titleNames[indexFirst]);
							selectedTitleId = titleIds[indexFirst];
						}
					});
		}
	}
	
	/**
	 * 提交
	 */
	private void submitAccounts() {
		// The order is created only after this request succeeds.
		showProgress(MyClubApi.submitRecommend(this, merchantAccount, recommendAccount, new ResponseCallback<JSONObject>(this) {
			
			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				ToastUtil.show(NewAddCopartnerActivity.this, ShareApi.extractErrorMessage(message));
			}
			
			@Override
			public void onSuccess(JSONObject data) {
				closeProgress();
				createOrder();
			}
		}), false);
	}
	
	/**
	 * 订单
	 */
	private void createOrder() {
		RequestParams params = new RequestParams();
		// 订单类型
		params.put("OrderType", Integer.valueOf(50));
		// 项目数量
		params.put("ItemCount", Integer.valueOf(1));
		showProgress(PaymentRequests.requestPayment(this, params, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgress();
				ToastUtil.show(NewAddCopartnerActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject data) {
				closeProgress();
				OrderSettlementBean orderSettlementBean = PaymentRequests
						.parseSettlement(data.toString());
				// Without a parsed settlement nothing opens and no message is shown.
				if (orderSettlementBean == null
						|| orderSettlementBean == null) {
					return;
				}
				Intent intent = new Intent(NewAddCopartnerActivity.this, OrderSettlementActivity.class);
				OrderParamsBean orderParamsBean = new OrderParamsBean();
				orderParamsBean.PaymentType = 61;
				// The serial number comes from the settlement response; the remaining fields come
				// from this screen's state.
				orderParamsBean.OrderSerialNo = orderSettlementBean.OrderSerialNo;

				orderParamsBean.MerchantAccount = merchantAccount;
				orderParamsBean.RecommendAccount = recommendAccount;
				orderParamsBean.SetMealType = setMealType;
				orderParamsBean.TitleId = selectedTitleId;
				orderParamsBean.ProductName = ResourceUtil.getString(R.string.club_member_fee);
				// With ItemCount 1 the total equals the unit price, so both get the fee, for
				// example 198.0 each.
				orderParamsBean.ProductTotalPrice = clubServerPrice;
				orderParamsBean.ProductUnitPrice = clubServerPrice;

				intent.putExtra("orderPageParams", orderParamsBean);
				// Request code 1245 is matched in onActivityResult.
				startActivityForResult(intent, 1245);
			}
		}), false);
	}
	
	@OnClick({ R.id.left_view, R.id.choice_position, R.id.comfirm})
	public void OnClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_view:// 返回
			finish();
			break;
		case R.id.choice_position:// 选择职位
			if(titleConfigs != null && titleConfigs.size() > 0){
				showPositionPicker();
			}
			break;
		case R.id.comfirm:// 提交
			// Both accounts are read and trimmed afresh on each confirm.
			merchantAccount = mBusinessAccount.getText().toString().trim();
			recommendAccount = mReccoundAccount.getText().toString().trim();
			// Only the service period is checked here, so the title id may still be 0.
			if(setMealType == 0){//未选择服务周期
				ToastUtil.show(this, R.string.please_choice_service);
				return;
			}
			submitAccounts();
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_new_copartner);
		setTitle(R.string.new_add_partner);
		// Starts the loading chain described in loadTitleConfigs.
		loadTitleConfigs();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1245 is handled here; other codes go straight to the superclass.
		if(requestCode == 1245){//俱乐部费用
			// Both a paid and a cancelled settlement close this screen, so the user does not come
			// back to it; the result goes on to my club, which reloads on RESULT_OK.
			if(resultCode == RESULT_CANCELED || resultCode == RESULT_OK){
				setResult(resultCode);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 修改价格
	 */
	public void setPriceChange(String price){
		// Parses the text as the service-period code, so "3" sets setMealType to 3. Text that is
		// not a whole number makes Integer.valueOf throw NumberFormatException.
		setMealType = Integer.valueOf(price);
	}
}
