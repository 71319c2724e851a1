/*
 * Builds the screen where a merchant creates or edits a good that is exchanged for silver coins:
 * name, RMB price with its silver equivalent, postage, category, description, exchange limits,
 * exchange method (mail, exchange place or both), product pictures and promise pictures.
 * addViewIntoContent makes an empty SilverGoodInfoBean, reads the origin from the intent, then
 * checkExchangePlaces asks the server whether any exchange place exists and, for non-new origins,
 * chains into loadGoodDetail and fillGoodInfo. Child screens started for result write back into
 * goodInfo through onActivityResult, and cropped images reach it through uploadImage. Edits clear
 * isSaved; commitGood collects widget state, validates only real commits and hands goodInfo to
 * saveGood, while exitPage offers a draft save before leaving with unsaved edits.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.merchant.FirstCategoryInfoActivity;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceBean;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceSettingActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.activity.ContentActivity;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnCompoundButtonCheckedChange;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.EditTextDel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description 新建绑定兑换成品界面 
 */
public class NewBindExchangeGoodActivity extends BaseActivity {
    
    // 控件
    @ViewInject(R.id.new_bind_exchange_good_name_edittext)
    private EditTextDel mEtGoodName;// 商品名称编辑框
    @ViewInject(R.id.new_bind_exchange_good_value_edit)
    private EditTextDel mEtGoodRmbValue;// 商品人民币面值编辑框
    @ViewInject(R.id.new_bind_exchange_good_value_silver_value)
    private TextView mTvGoodSilverValue;// 商品银币值展示
    @ViewInject(R.id.new_bind_exchange_good_gridview)
    private AdapterGirdView mGirdView;// 商品图片gridview
    @ViewInject(R.id.new_bind_exchange_good_commitment_gridview)
    private AdapterGirdView mGirdViewGoodCommitment;// 商品承诺图片展示
    /**
     * Underlined in initWidgetListeners; tapping it is routed through onClick, which opens a
     * WebViewActivity with fixed extras.
     */
    @ViewInject(R.id.goods_commitment_license)
    private TextView mTvGoodsLicense;
    @ViewInject(R.id.new_bind_exchange_scroll)
    private ScrollView mScrollView;
    @ViewInject(R.id.new_bind_exchange_good_categories_text)
    private TextView mTvGoodCategories;// 商品分类选择展示
    @ViewInject(R.id.new_bind_exchange_good_description_write_or_not)
    private TextView mTvDescriptionWriteOrNot;// 商品描述显示
    @ViewInject(R.id.new_bind_exchange_good_exchange_limit_set_or_not)
    private TextView mTvLimitSetOrNot;// 兑换限制显示
    @ViewInject(R.id.new_bind_exchange_good_exchange_method_post)
    private CheckBox mCbPost;// 邮寄checkbox
    @ViewInject(R.id.new_bind_exchange_good_exchange_method_scene)
    private CheckBox mCbSence;// 应援点checkbox
    @ViewInject(R.id.new_bind_exchange_good_postage_edit)
    private EditTextDel mEtGoodPostage;// 商品邮费编辑框
    @ViewInject(R.id.new_bind_exchange_good_exchange_method_content)
    private LinearLayout mExchangeAddrContent;// 应援点地址内容
    @ViewInject(R.id.choise_mail_exchange)
    private LinearLayout mIsMailExchange;// 是否选为邮寄兑换
    
    @ViewInject(R.id.error_info)
    private TextView mErrorInfo;// 其它错误信息
    @ViewInject(R.id.error_content)
    private View mOtherErrorContent;// 其它错误布局
    
    @ViewInject(R.id.goods_pic_error)
    private TextView mPicError;// 商品图片错误信息
    @ViewInject(R.id.goods_base_error)
    private TextView mBaseError;// 基本信息错误信息
    
    @ViewInject(R.id.goods_commit_error)
    private TextView mCommitError;// 商品承诺错误信息
    
    @ViewInject(R.id.goods_postage_error)
    private TextView mPostageError;// 商品邮费错误信息
    /**
     * showAuditMessage gives this layout new padding when a basic-info audit error is shown above
     * it.
     */
    @ViewInject(R.id.base_error_below)
    private LinearLayout mBaseBelow;// 商品基本信息内容布局
    
    // 值
    private SilverGoodInfoBean goodInfo;
    // 图片适配器
    private PictureGridAdapter goodPicAdapter;
    /**
     * Rebuilt every time the promise picture list changes; GridItemClickListener reads its isFull
     * and getCount to tell the add cell from an existing picture.
     */
    private PictureGridAdapter commitmentPicAdapter;
    // 兑换方式的应援点状况
    private int exchangeSceneState = EXCHANGE_POST_SENCE;
    // 标志
    // 兑换应援点情况
    public static final int EXCHANGE_NOT_CHOOSE = -1;// 没选择
    /**
     * These codes are used twice: as goodInfo.ExchangeType (written by collectGoodInfo, read by
     * fillGoodInfo and commitGood) and as exchangeSceneState. addExchangeSceneEntry acts only on
     * EXCHANGE_SENCE and EXCHANGE_POST, so the starting value EXCHANGE_POST_SENCE adds no entry
     * row until checkExchangePlaces has answered.
     */
    public static final int EXCHANGE_POST_SENCE = 0;// 选择两者
    public static final int EXCHANGE_SENCE = 1;// 仅选择应援点
    public static final int EXCHANGE_POST = 2;// 仅选择邮寄
    // 保存途径
    public static final int SAVE_TO_COMMIT = 0;
    /**
     * Each caller sets goodInfo.VerifyState just before commitGood: the commit button uses
     * SAVE_TO_COMMIT, which turns on validation and finishing on success, while the toolbar save
     * and the draft option in exitPage use SAVE_TO_DRAFT_BOX, which skips validation and keeps the
     * returned Id.
     */
    public static final int SAVE_TO_DRAFT_BOX = -1;
    // 应援点信息情况
    public static final int UNCLEAR_EXCAHNGE_ADDRESS = 0;
    public static final int SET_EXCAHNGE_ADDRESS = 1;
    public static final int NO_EXCAHNGE_ADDRESS = 2;
    // GridView请求图片的标示
    public static final int GOOD_PIC = 11;
    /**
     * Used both as request codes for the crop screen and as the type argument of uploadImage, so
     * one value decides which picture list a result or upload belongs to.
     */
    public static final int GOOD_COMMITMENT = 12;
    // 来自哪里
    public static final String FROMWHERE = "FromWhere";
    public static final String SILVERGOODID = "SilverGoodId";
    /**
     * Values of the FROMWHERE extra: NEW_BIND only checks exchange places, DRAFT_BOX and EXAM_FAIL
     * also load the good whose Id comes in SILVERGOODID, and EXAM_FAIL additionally shows audit
     * errors. A missing extra reads as 0 and falls into the unknown-origin message.
     */
    public static final int NEW_BIND = 10001;
    public static final int DRAFT_BOX = 10002;
    public static final int EXAM_FAIL = 10003;
    // 图片最大个数
    public static final int PIC_MAX_NUM = 5;
    // 分类选择
    public static final int NEW_GOOD_CATEGORIES = 1001;
    // 商品描述
    public static final int NEW_GOOD_DESCRIPTION = 1002;
    // 兑换限制
    public static final int NEW_GOOD_LIMIT = 1003;
    // 兑换地址
    public static final int NEW_GOOD_EXCHANGE_ADDRESS = 1004;
    // 页面来自哪里
    private int fromWhere = 0;
    // 当前编辑的图片索引
    private int editingPicIndex = -1;
    // 是否已保存
    private boolean isSaved = true;
    // 是否已提交或提交成功
    private boolean saveSucceeded = false;
    // 人民币对银币比例
    public static final float PRICE_INTEGRATION_RATIO = 100.0f;
    
    /**
     * Called from fillGoodInfo only when the page comes from EXAM_FAIL. Each non-empty message in
     * the audit bean reveals its own error view; a description error only puts an error icon on
     * the description row, and its text is later handed to the description editor by onClick. A
     * null bean changes nothing, and nothing is hidden again here, so calls only ever add markers.
     */
    private void showAuditMessage(AduitMessageBean aduitMessageBean){
        //审核信息
    	if(aduitMessageBean != null){
    		if(!TextUtils.isEmpty(aduitMessageBean.OtherErrmsg)){
    			mErrorInfo.setText(aduitMessageBean.OtherErrmsg);
    			mOtherErrorContent.setVisibility(View.VISIBLE);
    		}
    		
    		if(!TextUtils.isEmpty(aduitMessageBean.IntroductionErrmsg)){
                mTvDescriptionWriteOrNot.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icon_error, 0);
    		}
    		
    		if(!TextUtils.isEmpty(aduitMessageBean.PicErrmsg)){// 错误信息
                mPicError.setText(aduitMessageBean.PicErrmsg);
                mPicError.setVisibility(View.VISIBLE);
    		}
    		
            if (!TextUtils.isEmpty(aduitMessageBean.BasicErrmsg)) {
                mBaseError.setText(aduitMessageBean.BasicErrmsg);
                mBaseError.setVisibility(View.VISIBLE);

				mBaseBelow.setPadding(ResourceUtil.getDimensionPixelSize(R.dimen.px30), 0
						, ResourceUtil.getDimensionPixelSize(R.dimen.px68)
						, ResourceUtil.getDimensionPixelSize(R.dimen.px34));
            }
            
            if (!TextUtils.isEmpty(aduitMessageBean.PostageErrmsg)) {
                mPostageError.setText(aduitMessageBean.PostageErrmsg);
                mPostageError.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(aduitMessageBean.PromisePicErrmsg)){// 商品承诺错误信息
                mCommitError.setText(aduitMessageBean.PromisePicErrmsg);
                mCommitError.setVisibility(View.VISIBLE);
            }
    	}
    }
    /**
     * A null or empty list returns before touching anything, so both the shown rows and
     * goodInfo.ProductExchangeAddress stay as they were. Otherwise the given list becomes
     * goodInfo's list and the container is rebuilt from scratch, which also removes any entry row
     * added by addExchangeSceneEntry.
     */
    private void showExchangeAddresses(List<ExchangePlaceBean> addresses){
        if (addresses == null || addresses.size() == 0) {
            return;
        }
        
        goodInfo.ProductExchangeAddress = addresses;
        mExchangeAddrContent.removeAllViews();
        //显示自定义样式设置
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0;i < addresses.size(); i++) {
            ExchangePlaceBean getAddress = addresses.get(i);
            View viewAdd = layoutInflater.inflate(R.layout.layout_new_silver_good_bottom_exchange_place, null);
            TextView tvName = (TextView) viewAdd.findViewById(R.id.new_silver_good_exchange_place_company_name);
            tvName.setText(getAddress.AddressName);
            TextView tel = (TextView) viewAdd.findViewById(R.id.new_silver_good_exchange_place_tel);
            tel.setText(getAddress.Tel);
            TextView adr = (TextView) viewAdd.findViewById(R.id.new_silver_good_exchange_place_adress);
            adr.setText(getAddress.LocationName);
            // Only the first row gets the arrow and a click handler; tapping it reopens the place
            // screen in choose mode with the current selection, and the answer returns under
            // NEW_GOOD_EXCHANGE_ADDRESS to be shown again here.
            if (i == 0) {
                viewAdd.findViewById(R.id.new_silver_good_exchange_place_arrow_right).setVisibility(View.VISIBLE);
                // 创建一个OnClickListener，捕获onClick()
                View.OnClickListener clickListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(NewBindExchangeGoodActivity.this,ExchangePlaceSettingActivity.class);
                        intent.putExtra("choose_mode", true);
                        // The listener reads goodInfo.ProductExchangeAddress at click time, so it
                        // passes whatever selection is stored then, not the list this row was
                        // built from.
                        intent.putExtra("choose_bean", (Serializable)goodInfo.ProductExchangeAddress);
                        startActivityForResult(intent, NEW_GOOD_EXCHANGE_ADDRESS);
                    }
                };
                viewAdd.setOnClickListener(clickListener);// 将onClick绑定到层
            }
            
            mExchangeAddrContent.addView(viewAdd);
            // A 1px divider goes between rows but not after the last: with three places, dividers
            // follow indexes 0 and 1, giving five children.
            if (i != addresses.size() - 1) {
                TextView tv = new TextView(this);
                tv.setBackgroundColor(ResourceUtil.getColor(R.color.layout_grey3));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ResourceUtil.getDimensionPixelSize(R.dimen.px1));
                params.setMargins(ResourceUtil.getDimensionPixelSize(R.dimen.px26), 0, 0, 0);
                tv.setLayoutParams(params);
                mExchangeAddrContent.addView(tv);
            }
        }
    }
    
    /**
     * @description 查询是否已设置兑换地点
     */
    private void checkExchangePlaces() {
        RequestParams params = new RequestParams();
        // Page 0 with size 1 is enough because only the presence of at least one place matters.
        params.put("pageIndex", 0);
        params.put("pageSize", 1);
        String requestKey = SilverManageApi.sendAdvertRequest(this, params,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A known place lets the entry row offer choosing (EXCHANGE_SENCE); none
                        // makes it offer creating one (EXCHANGE_POST) through the enter_new extra.
                        if (SilverManageApi.hasExchangePlaces(data.toString())) {// 已设置
                            exchangeSceneState = EXCHANGE_SENCE;
                        } else {// 没有兑换地址
                            exchangeSceneState = EXCHANGE_POST;
                        }
                        // For a new good the loading ends here; for other origins the same
                        // progress stays open while loadGoodDetail runs, and that method closes
                        // it.
                        if (fromWhere == NEW_BIND) {
                            closeProgress();
                        } else {
                            loadGoodDetail();
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String data) {
                        closeProgress();
                        // The retry view reruns the whole check, and through it the detail load as
                        // well.
                        showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkExchangePlaces();
                            }
                        });
                    }
                });
        showProgress(requestKey, false);
    }
    
    /**
     * @description 提交
     */
    private void commitGood(final boolean exitWhenSaved) {
        // Unless the call is meant to exit, a save with nothing changed since the last load or
        // save shows a toast and stops; the commit button and the draft option in exitPage pass
        // true and so always go on.
        if (fromWhere == EXAM_FAIL) {
			if (isSaved && !exitWhenSaved) {
				ToastUtil.show(this,R.string.history_not_selected);
				return ;
			}
        }else {
            if(isSaved && !exitWhenSaved){
                ToastUtil.show(this,R.string.history_not_selected);
                return ;
            }
        }
        // Name, exchange type and postage live only in the widgets until collected here; the other
        // fields are already written into goodInfo as they change, so this must run before
        // validation and submit.
        collectGoodInfo();// 收集商品信息
        
        // Drafts skip both validation and the address confirmation and go straight to saveGood.
        if (goodInfo.VerifyState == SAVE_TO_COMMIT) {
            if (!validateGoodInfo()) {
                return ;
            }
            // When the exchange type includes an exchange place (0 both, 1 place only), the user
            // must confirm the address first; Cancel sends nothing, OK goes on to saveGood.
            // Mail-only falls through to the call below.
            if (goodInfo.ExchangeType == 0 || goodInfo.ExchangeType == 1) {
                // 提交前确认兑换地址
                final CommonDialog commitDialog = new CommonDialog(this,
                        ResourceUtil.getString(R.string.new_bind_exchange_good_address_commit_tip),
                        R.string.confirm_commit);
                commitDialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick() {
                        commitDialog.dismiss();
                    }
                });
                commitDialog.setPositiveButton(R.string.ok, new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick() {
                        commitDialog.dismiss();
                        saveGood(exitWhenSaved);
                    }
                });
                commitDialog.show();
                return;
            }

        }
        saveGood(exitWhenSaved);
    }
    
    /**
     * @description 保存商品信息
     */
    private void saveGood(final boolean exitWhenSaved) {
        // The whole goodInfo is submitted, including VerifyState, which decides below whether this
        // was a commit or a draft.
        String requestKey = SilverManageApi.submitGood(this, goodInfo, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject data) {
                closeProgressDialog();
                // saveSucceeded stays true for the rest of the screen, so exitPage later returns
                // RESULT_OK even if later edits are discarded.
                isSaved = true;
                saveSucceeded = true;
                if (goodInfo.VerifyState == SAVE_TO_COMMIT) {
                    ToastUtil.show(NewBindExchangeGoodActivity.this, R.string.direct_advert_submit_successful);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        // The draft's server Id comes back in Data and is stored in goodInfo.Id,
                        // which is submitted with every later save. If Data is missing or not an
                        // int, the exception is only printed, the old Id stays and the success
                        // toast still shows.
                        goodInfo.Id = data.getInt("Data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(NewBindExchangeGoodActivity.this, R.string.direct_advert_save_successful);
                    // Set by the draft option of exitPage; because isSaved was just set, exitPage
                    // now finishes at once with RESULT_OK instead of asking again.
                    if (exitWhenSaved) {
                        exitPage();
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String data) {
                closeProgressDialog();
                // The server's message is preferred; a generic save-failed string is shown only
                // when none can be extracted.
                String msg = ShareApi.extractErrorMessage(data);
                if(TextUtils.isEmpty(msg)){
                    ToastUtil.show(NewBindExchangeGoodActivity.this, R.string.silver_add_save_fail);
                }else{
                    ToastUtil.show(NewBindExchangeGoodActivity.this, msg);
                }
                
            }
        });
        showProgressDialog(requestKey, false);

    }
    
    /**
     * @description 加载商品详情
     */
    private void loadGoodDetail() {
        RequestParams params = new RequestParams();
        // goodInfo.Id was read from the SILVERGOODID extra in addViewIntoContent and is 0 when the
        // extra is missing.
        params.put("ProductId", goodInfo.Id);
        String requestKey ;
        requestKey = SilverManageApi.sendAdvertUpdate(this, params,
                new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onSuccess(JSONObject data) {
                        closeProgress();
                        // The parsed bean replaces goodInfo entirely, so anything written to the
                        // old object before the answer is dropped; fillGoodInfo then rebuilds the
                        // widgets from the new object.
                        goodInfo = SilverManageApi.parseGoodInfo(data.toString());
                        fillGoodInfo();
                    }

                    @Override
                    public void onFailure(int resultCode, String data) {
                        closeProgress();
                        showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGoodDetail();
                            }
                        });
                    }
                });
        // The progress is already shown by checkExchangePlaces, which chains into this method,
        // so only the request key is registered here.
        addRequestKey(requestKey);
    }
    
    /**
     * @description 填充商品信息
     */
    private void fillGoodInfo() {
        // 基本信息
        mEtGoodName.setText(goodInfo.Name);
        // Setting these texts fires the watchers added in initWidgetListeners, which recompute
        // UnitPrice and UnitIntegral from the shown text and clear isSaved; isSaved is reset at
        // the end of this method for that reason.
        mEtGoodRmbValue.setText(PriceFormatter.format(goodInfo.UnitPrice, 1));
        
        // Postage -1 means not set: the field keeps its hint instead of showing a number, matching
        // collectGoodInfo, which writes -1 for an unparsable field. Other negative values leave
        // the field untouched.
        if(goodInfo.Postage>=0){
        	mEtGoodPostage.setText(PriceFormatter.format(goodInfo.Postage, 1));
        }else if(goodInfo.Postage==-1){
        	mEtGoodPostage.setHint(R.string.new_bind_exchange_good_postage_hint);
        }
       
        if (TextUtils.isEmpty(goodInfo.Describe)) {
            mTvDescriptionWriteOrNot.setText(R.string.not_write);
        } else {
            mTvDescriptionWriteOrNot.setText(R.string.writed);
        }
        // Limits count as set only when both are non-zero, the same rule validateGoodInfo
        // enforces.
        if (goodInfo.PerPersonNumber != 0 && goodInfo.PerPersonPerDayNumber != 0) {
            mTvLimitSetOrNot.setText(R.string.advert_step_two_set);
        } else {
            mTvLimitSetOrNot.setText(R.string.not_set);
        }
        // 兑换方式
        if (goodInfo.ExchangeType == EXCHANGE_POST_SENCE) {
            mCbPost.setChecked(true);
            mCbSence.setChecked(true);
        } else if (goodInfo.ExchangeType == EXCHANGE_POST) {
            mCbPost.setChecked(true);
        }
        else if (goodInfo.ExchangeType == EXCHANGE_SENCE) {
            mCbSence.setChecked(true);
        }
        // 商品承诺图片
        if (goodInfo.ExchangePromisePictures != null && goodInfo.ExchangePromisePictures.size() != 0){
            // The picture adapters are replaced only for non-empty lists; for empty ones the
            // adapters built in initWidgetListeners stay in place.
            commitmentPicAdapter = new PictureGridAdapter(this,
                    goodInfo.ExchangePromisePictures, 5, false);
            mGirdViewGoodCommitment.setAdapter(commitmentPicAdapter);
        }
        // 商品图片
        if (goodInfo.SilverProductPictures != null && goodInfo.SilverProductPictures.size() != 0){
            goodPicAdapter = new PictureGridAdapter(this, goodInfo.SilverProductPictures,
                    PIC_MAX_NUM, false);
            mGirdView.setAdapter(goodPicAdapter);
        }
        // 商品分类
        if (goodInfo.CategoryCode != 0 && !TextUtils.isEmpty(goodInfo.CategoryName)) {
            // The category is shown only when both its code and its name are present.
            mTvGoodCategories.setText(goodInfo.CategoryName);
        }
        // 兑换地点
        showExchangeAddresses(goodInfo.ProductExchangeAddress);
        // 添加 审核失败的 信息
        if(fromWhere == NewBindExchangeGoodActivity.EXAM_FAIL)
        	showAuditMessage(goodInfo.AuditMessage);
        
        // A freshly loaded good counts as unchanged, so the save guard in commitGood and the draft
        // prompt in exitPage are not triggered by the loading itself.
        isSaved = true;
    }
    
    
    /**
     * Called from addViewIntoContent right after checkExchangePlaces. The adapters wrap the lists
     * of the fresh bean; loadGoodDetail may later swap the bean and fillGoodInfo the adapters.
     * Every watcher below clears isSaved, and the price and postage watchers keep at most one
     * digit after the point and turn a leading point into "0.".
     */
    private void initWidgetListeners() {

        // 商品图片
        goodPicAdapter = new PictureGridAdapter(this, goodInfo.SilverProductPictures, PIC_MAX_NUM,
                false);
        mGirdView.setAdapter(goodPicAdapter);
        // Both grids share one listener class, which tells them apart by the parent view.
        mGirdView.setOnItemClickListener(new GridItemClickListener());
        // 商品承诺图片
        commitmentPicAdapter = new PictureGridAdapter(this, goodInfo.ExchangePromisePictures, PIC_MAX_NUM, false);
        mGirdViewGoodCommitment.setAdapter(commitmentPicAdapter);
        mGirdViewGoodCommitment.setOnItemClickListener(new GridItemClickListener());
        
        // 商品名称， 商品人民币， 商品邮费
        mEtGoodName.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
                isSaved = false;
                // Restores the normal text color as soon as the name is edited.
                mEtGoodName.setTextColor(ResourceUtil.getColor(R.color.black_deep_font));
            }
        });
       
        mEtGoodPostage.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
                isSaved = false;
                String str = s.toString();

                if (!TextUtils.isEmpty(str)) {
                    // Only the first point counts. Trace for a pasted "1.234": position 1, three
                    // digits after it, so index 3 is deleted giving "1.24"; the delete fires this
                    // watcher again, which deletes again giving "1.2", where it stops.
                    int position = str.indexOf(".");
                    if (position>0) {
                        // 小数点后只允许保留一位
                        if (str.length()-position-1>1) {
                            // Whatever this watcher stores in goodInfo.Postage is overwritten by
                            // collectGoodInfo, which parses the field again before each save.
                            str = s.delete(position+2, position+3).toString();
                        }
                    }else if(position == 0){
                        //小数点不能在首位
                        str = "0.";
                        mEtGoodPostage.setText("0.");
                        mEtGoodPostage.setSelection("0.".length());
                        goodInfo.Postage = Double.parseDouble(str);
                    }else{
                        goodInfo.Postage = 0d;
                    }
                }
            }
        });
        
        mEtGoodRmbValue.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
            	mEtGoodRmbValue.setTextColor(ResourceUtil.getColor(R.color.black_deep_font));
                isSaved = false;
                String str = s.toString();
                // 设置对应的银币
                long silverValue;
                // An empty field sets both values to 0 in the else branch, which validateGoodInfo
                // rejects as a missing price.
                if(!TextUtils.isEmpty(str)){
                    int position = str.indexOf(".");
                    
                    if(position>0){
                        // 小数点后只允许保留一位
                        if (str.length()-position-1>1) {
                            str = s.delete(position+2, position+3).toString();
                        }
                    }else if(position == 0){
                        //小数点不能在首位
                        str = "0.";
                        mEtGoodRmbValue.setText("0.");
                        mEtGoodRmbValue.setSelection("0.".length());
                    }
                    
                    BigDecimal big= new BigDecimal(str);
                    // The ratio is turned into a decimal through its string "100.0", so the
                    // product is exact before the cast; with at most one decimal digit the result
                    // is whole, e.g. "12.3" gives 1230 and "0.7" gives 70.
                    silverValue = (long)big.multiply(new BigDecimal(String.valueOf(PRICE_INTEGRATION_RATIO))).doubleValue();
                    mTvGoodSilverValue.setText(ResourceUtil.getString(R.string.new_bind_exchange_good_value_with_silver,
                            PriceFormatter.format(silverValue)));
                    // 设置人民币值
                    goodInfo.UnitPrice = Double.parseDouble(str);
                    goodInfo.UnitIntegral = silverValue;
                }else{
                    mTvGoodSilverValue.setText(
                                    String.format(getString(R.string.new_bind_exchange_good_value_with_silver)
                                    , "0"));
                    goodInfo.UnitPrice = 0;
                    goodInfo.UnitIntegral = 0;
                }
            }
        });
        // Shows a silver value of 0 before any price is typed or loaded.
        mTvGoodSilverValue.setText(
                String.format(getString(R.string.new_bind_exchange_good_value_with_silver), "0"));
        // Underlines the license text so it reads as a link; anti-aliasing keeps the text smooth
        // on the paint that carries the underline.
        mTvGoodsLicense.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTvGoodsLicense.getPaint().setAntiAlias(true);//抗锯齿
        
    }
    
    /**
     * @description 退出页面
     */
    private void exitPage() {
        // With nothing unsaved the page just finishes; RESULT_OK is reported only if a save or
        // commit succeeded during this screen.
        if (isSaved) {
            if(saveSucceeded){
                setResult(RESULT_OK);
            }
            finish();
        } else {
            // 提示存草稿
            final CommonDialog draftDialog = new CommonDialog(this, 0, R.array.save_to_draft, null, 201);
            draftDialog.setOwnerActivity(this);
            draftDialog.setOnItemClickListener(new CommonDialog.OnItemClickListener() {
				@Override
				public void onItemClick(int index, String itemConent) {
					
					switch (index) {
					case 0:
						goodInfo.VerifyState = SAVE_TO_DRAFT_BOX;
						commitGood(true);
						break;
					case 1:
						if (saveSucceeded) {
							setResult(RESULT_OK);
						}
						finish();
						break;
					default:
						break;
					}
				}
			});
            draftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            draftDialog.show();
        }
    }
    
    /**
     * @description 添加应援点入口
     */
    private void addExchangeSceneEntry() {
        TextView tvEntry = new TextView(this);
        tvEntry.setTextColor(ResourceUtil.getColor(R.color.blue_link_font));
        tvEntry.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(R.dimen.font_28px));
        Drawable arrow = ResourceUtil.getDrawable(R.drawable.arrow_right);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the arrow would not show.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        tvEntry.setCompoundDrawables(null, null, arrow, null);
        // The row text depends on whether any place is known; any other state returns before the
        // row is added, leaving the block empty.
        if (exchangeSceneState == EXCHANGE_SENCE) {
            tvEntry.setText(R.string.new_bind_exchange_good_exchange_method_choose_sence);
        } else if (exchangeSceneState == EXCHANGE_POST) {
            tvEntry.setText(R.string.new_bind_exchange_good_exchange_method_new_sence);
        } else {
            return;
        }
        tvEntry.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tvEntry.setGravity(Gravity.CENTER_VERTICAL);
        int margin = ResourceUtil
                .getDimensionPixelSize(R.dimen.px30);
        int spacingV = ResourceUtil
                .getDimensionPixelSize(R.dimen.px31);
        tvEntry.setPadding(margin, spacingV, margin, spacingV);
        tvEntry.setBackgroundDrawable(ResourceUtil
                .getDrawable(R.drawable.white_grey_selector));
        // The state is read when the row is tapped, not when it was built, so a later change by
        // onActivityResult is honored. With no known place the enter_new extra is added to the
        // place screen's intent.
        tvEntry.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (exchangeSceneState == EXCHANGE_SENCE) {
                    intent = new Intent(NewBindExchangeGoodActivity.this,ExchangePlaceSettingActivity.class);
                    intent.putExtra("choose_mode", true);
                } else if (exchangeSceneState == EXCHANGE_POST) {
                    intent = new Intent(NewBindExchangeGoodActivity.this,ExchangePlaceSettingActivity.class);
                    intent.putExtra("choose_mode", true);
                    intent.putExtra("enter_new", true);
                }else{
                    return;
                }
                startActivityForResult(intent, NEW_GOOD_EXCHANGE_ADDRESS);
                
            }
        });
        
        // The row is appended to the address block; showExchangeAddresses later removes it with
        // everything else when real addresses arrive.
        mExchangeAddrContent.addView(tvEntry);
       

    }
    /**
     * @description 收集商品信息
     */
    private void collectGoodInfo(){
        goodInfo.Name = mEtGoodName.getText().toString();
        // Both boxes map to EXCHANGE_POST_SENCE, neither to EXCHANGE_NOT_CHOOSE, otherwise to the
        // single checked one.
        if(mCbPost.isChecked() && mCbSence.isChecked()){
            goodInfo.ExchangeType = EXCHANGE_POST_SENCE;
        }else if(!mCbPost.isChecked() && !mCbSence.isChecked()){
            goodInfo.ExchangeType = EXCHANGE_NOT_CHOOSE;
        }else if(mCbPost.isChecked()){
            goodInfo.ExchangeType = EXCHANGE_POST;
        }else if(mCbSence.isChecked()){
            goodInfo.ExchangeType = EXCHANGE_SENCE;
        }
        try {
            // An empty or non-numeric field throws and stores -1, the marker validateGoodInfo
            // reports as missing postage; "0." parses as 0.0 and passes.
            goodInfo.Postage = Double.parseDouble(mEtGoodPostage.getEditableText().toString());
        } catch (Exception e) {
            goodInfo.Postage = -1;
        }
        
    }
    
    /**
     * @description 校验商品信息
     */
    private boolean validateGoodInfo() {
        // Checks run in a fixed order and the first failure shows its toast and returns false, so
        // the user sees one problem at a time: name, category, price, exchange method with its
        // address or postage, limits, description, product pictures, promise pictures.
        boolean isValidate = false;
        // 校验商品名称
        if (TextUtils.isEmpty(goodInfo.Name)) {
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_name_toast_tip);
            return isValidate;
        }
        
        // 校验分类信息
        if (goodInfo.CategoryCode == 0) {
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_categories_toast_tip);
            return isValidate;
        }
        // 校验人民币和银币
        if (goodInfo.UnitIntegral == 0) {
            // Empty, "0" and "0.0" all leave UnitIntegral at 0 through the price watcher, so each
            // is rejected here.
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_unit_price_toast_tip);
            return isValidate;
        }
        
        // 校验兑换方式
        if(goodInfo.ExchangeType == EXCHANGE_NOT_CHOOSE){
            // When the place box is checked the chain below checks only the address, and postage
            // is checked there only for mail alone; the both-checked case is completed in the next
            // block.
            ToastUtil.show(this, R.string.new_bind_exchange_good_no_choose_exchange_type_toast_tip);
            return isValidate;
        }else if(mCbSence.isChecked()){
            // 校验应援点地址
            if (goodInfo.ProductExchangeAddress == null
                    || goodInfo.ProductExchangeAddress.size() == 0) {
                ToastUtil
                        .show(this, R.string.new_bind_exchange_good_no_address_toast_tip);
                return isValidate;
            }
        }else if(mCbPost.isChecked()){
        	// 校验邮费
        	if(goodInfo.Postage == -1){
                ToastUtil.show(this, R.string.new_bind_exchange_good_no_unit_postage_toast_tip);
                return isValidate;
        	}
        }
        
        // Adds the postage check for goods with both methods; the address check here repeats one
        // the chain above has already passed.
        if(mCbSence.isChecked() && mCbPost.isChecked()){
            // 校验应援点地址
            if (goodInfo.ProductExchangeAddress == null
                    || goodInfo.ProductExchangeAddress.size() == 0) {
                ToastUtil
                        .show(this, R.string.new_bind_exchange_good_no_address_toast_tip);
                return isValidate;
            }
        	// 校验邮费
        	if(goodInfo.Postage == -1){
                ToastUtil.show(this, R.string.new_bind_exchange_good_no_unit_postage_toast_tip);
                return isValidate;
        	}
        }
        
        // 校验兑换限制
        if (goodInfo.PerPersonNumber == 0 || goodInfo.PerPersonPerDayNumber == 0) {
            // Both the per-person and the per-person-per-day limit must be non-zero.
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_limit_toast_tip);
            return isValidate;
        }
        
        // 校验商品描述
        if (TextUtils.isEmpty(goodInfo.Describe)) {
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_des_toast_tip);
            return isValidate;
        }
        
        // 校验商品图片
        if (goodInfo.SilverProductPictures == null
                || goodInfo.SilverProductPictures.size() == 0) {
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_pic_toast_tip);
            return isValidate;
        }
        
        // 校验商品承诺图片
        if (goodInfo.ExchangePromisePictures == null
                || goodInfo.ExchangePromisePictures.size() == 0) {
            ToastUtil.show(this,R.string.new_bind_exchange_good_no_promise_pic_toast_tip);
            return isValidate;
        }

        // Reached only when every check above has passed.
        isValidate = true;
        return isValidate;
    }

    /**
     * Every toggle marks the page unsaved. The mail box shows or hides the mail section. Checking
     * the place box adds the entry row; unchecking it empties the stored address list in place and
     * removes every row, so a later commit needs new addresses.
     */
    @OnCompoundButtonCheckedChange({R.id.new_bind_exchange_good_exchange_method_post,
        R.id.new_bind_exchange_good_exchange_method_scene})
    private void onCheck(CompoundButton buttonView, boolean isChecked){
        isSaved = false;
        switch (buttonView.getId()) {
        case R.id.new_bind_exchange_good_exchange_method_post:
            if(isChecked){
            	mIsMailExchange.setVisibility(View.VISIBLE);
            }else{
            	mIsMailExchange.setVisibility(View.GONE);
            }
            break;
        case R.id.new_bind_exchange_good_exchange_method_scene:
            if(isChecked){
                // 添加展示应援点字段
                addExchangeSceneEntry();
            }else{
                // 清除保存的地址和栏目
                if(goodInfo.ProductExchangeAddress != null){
                    goodInfo.ProductExchangeAddress.clear();
                }
                mExchangeAddrContent.removeAllViews();
            }
        default:
            break;
        }
    }
    
    
    @OnClick({R.id.new_bind_exchange_good_categories_layout, 
        R.id.new_bind_exchange_good_description_layout,
        R.id.new_bind_exchange_good_limit_layout,
        R.id.left_view,
        R.id.right_view,
        R.id.new_bind_exchange_good_bottom_commit_btn,
        R.id.goods_commitment_license})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // The category screen answers under NEW_GOOD_CATEGORIES with currentId and title_name,
        // which onActivityResult stores and shows.
        case R.id.new_bind_exchange_good_categories_layout: //选择商品分类
            intent = new Intent(this, FirstCategoryInfoActivity.class); //一级分类
            intent.putExtra("overCurrentActivity", true);
            startActivityForResult(intent, NEW_GOOD_CATEGORIES);
            break;
        case R.id.new_bind_exchange_good_description_layout: //添加商品描述
            intent = new Intent(this, ContentActivity.class);
            intent.putExtra("content_hint", getString(R.string.new_bind_exchange_good_description_hint));
            // The editor gets a 500-character limit and the current description; on a page with an
            // audit message for the description, that message is passed too.
            intent.putExtra("content_num", 500);
            intent.putExtra("content_title", getString(R.string.new_bind_exchange_good_description_example_title));
            intent.putExtra("content_description", getString(R.string.new_bind_exchange_good_description_example_content));
            intent.putExtra("content_input", goodInfo.Describe);
            if(goodInfo != null && goodInfo.AuditMessage != null 
                    && !TextUtils.isEmpty(goodInfo.AuditMessage.IntroductionErrmsg)){
                intent.putExtra("content_input_error", goodInfo.AuditMessage.IntroductionErrmsg);
            }
            startActivityForResult(intent, NEW_GOOD_DESCRIPTION);
            break;
        case R.id.new_bind_exchange_good_limit_layout://设置兑换限制
            intent = new Intent(this, NewBindExchangeGoodLimitActivity.class);
            // Existing limits are passed only when at least one is non-zero; limit_one carries the
            // per-day value and limit_two the per-person value, the same mapping onActivityResult
            // reads back.
            if(goodInfo.PerPersonNumber != 0 || goodInfo.PerPersonPerDayNumber != 0){
                intent.putExtra("limit_one", goodInfo.PerPersonPerDayNumber);
                intent.putExtra("limit_two", goodInfo.PerPersonNumber);
            }
            startActivityForResult(intent, NEW_GOOD_LIMIT);
            break;
        case R.id.left_view://返回
            exitPage();
            break;
        // Toolbar save stores a draft and stays on the page; with nothing changed the guard in
        // commitGood stops it with a toast.
        case R.id.right_view://保存
            goodInfo.VerifyState = SAVE_TO_DRAFT_BOX;
            commitGood(false);
            break;
        case R.id.new_bind_exchange_good_bottom_commit_btn://提交
            // The commit passes true, so it always goes on to validation and, on success, saveGood
            // finishes the page.
            goodInfo.VerifyState = SAVE_TO_COMMIT;
            commitGood(true);
            break;
        case R.id.goods_commitment_license:
            //查看承诺
            intent = new Intent(this, WebViewActivity.class);
            // The license page is chosen by the two fixed extras passed to WebViewActivity; this
            // screen waits for no result from it.
            intent.putExtra(WebViewActivity.WEB_TYPE_KEY, "d1d23f03edbc383f6c6873822f305584");
            intent.putExtra(WebViewActivity.DOWNLOAD_KEY, "9c0a26d1e61aa98bf7c3a4e65c8604ad");
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void addViewIntoContent() {
        // Sets up the layout, the default title and the right-side draft label before anything
        // reads goodInfo.
        addView(R.layout.activity_new_bind_exchange_good);
        setTitle(R.string.new_bind_silver_exchange_good);//默认标题
        setRightTxt(R.string.save_to_draft_box);
        goodInfo = new SilverGoodInfoBean();
        Intent intent = getIntent();
        
        // An origin of 0, including a missing extra, matches none of the branches and shows the
        // unknown-origin message.
        fromWhere = intent.getIntExtra(FROMWHERE, 0);
        
        if(fromWhere == NEW_BIND){
            if(goodInfo.Postage == -1){

            }
            
        }else if(fromWhere == DRAFT_BOX){
            setTitle(R.string.set_silver_exchange_good);
            // Draft and failed-audit goods share the edit title and take their Id from the intent,
            // 0 if absent; loadGoodDetail later fetches the good by that Id.
            goodInfo.Id = IntentUtil.getLongExtra(getIntent(), SILVERGOODID, 0L);
            
        }else if(fromWhere == EXAM_FAIL){
            setTitle(R.string.set_silver_exchange_good);
            goodInfo.Id = IntentUtil.getLongExtra(getIntent(), SILVERGOODID, 0L);
        }else{
            //没有来自的界面
            showCancelableMsg(getString(R.string.unknow_from_where), R.string.tip);
        }
        
        // Places are checked first; the rest of the loading continues from its callback, while the
        // widget listeners are attached right away.
        checkExchangePlaces();
        initWidgetListeners();//监听初始化
    }
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // The crop screen opened for an existing picture can answer 3 to view it large, 2 to
        // delete it, or RESULT_OK with cropImagePath for a new crop; editingPicIndex, set by
        // GridItemClickListener, names the picture concerned.
        case GOOD_PIC:
            // 启动图片展示大图预览
            if (resultCode == 3) {
                ArrayList<String> picArray = new ArrayList<String>();
                // The viewer gets every picture URL in list order and opens at editingPicIndex, so
                // the tapped picture shows first.
                for (int i = 0; i < goodInfo.SilverProductPictures.size(); i++) {
                    picArray.add(goodInfo.SilverProductPictures.get(i).PictureUrl);
                }
                Intent intent = new Intent(NewBindExchangeGoodActivity.this,
                        ImageViewActivity.class);
                intent.putStringArrayListExtra("imagePathKey", picArray);
                intent.putExtra("imagePositionKey", this.editingPicIndex);
                startActivity(intent);
                break;
            } else if (resultCode == 2) {
                isSaved = false;
                // Removes by position from the list goodInfo owns, then rebuilds the adapter so
                // the add cell can reappear.
                goodInfo.SilverProductPictures.remove(this.editingPicIndex);
                goodPicAdapter = new PictureGridAdapter(this,
                        goodInfo.SilverProductPictures, PIC_MAX_NUM, false);
                mGirdView.setAdapter(goodPicAdapter);
                break;
            } else if(resultCode == RESULT_OK && data != null && data.hasExtra("cropImagePath")){
                // The upload replaces the picture at editingPicIndex when one is set, or appends
                // when the add cell was tapped and the index is -1.
                uploadImage(requestCode, data.getStringExtra("cropImagePath"));
                isSaved = false;
            }
            break;
        case GOOD_COMMITMENT:
            // 启动图片展示大图预览
            if (resultCode == 3) {
                ArrayList<String> picArray = new ArrayList<String>();

                for (int i = 0; i < goodInfo.ExchangePromisePictures.size(); i++) {
                    picArray.add(goodInfo.ExchangePromisePictures.get(i).PictureUrl);
                }
                Intent intent = new Intent(NewBindExchangeGoodActivity.this,
                        ImageViewActivity.class);
                intent.putStringArrayListExtra("imagePathKey", picArray);
                intent.putExtra("imagePositionKey", this.editingPicIndex);
                startActivity(intent);
                break;
            } else if (resultCode == 2) {
                isSaved = false;
                goodInfo.ExchangePromisePictures.remove(this.editingPicIndex);
                commitmentPicAdapter = new PictureGridAdapter(this,
                        goodInfo.ExchangePromisePictures, PIC_MAX_NUM, false);
                mGirdViewGoodCommitment.setAdapter(commitmentPicAdapter);
                break;
            } else if(resultCode == RESULT_OK && data != null && data.hasExtra("cropImagePath")){
                uploadImage(requestCode, data.getStringExtra("cropImagePath"));
                isSaved = false;
            }
            break;
        case NEW_GOOD_CATEGORIES:
            if(data != null){
                isSaved = false;
                // Any returned data is taken, whatever the result code; a missing currentId stores
                // 0, which validateGoodInfo rejects.
                goodInfo.CategoryCode = data.getIntExtra("currentId", 0);
                mTvGoodCategories.setText(data.getStringExtra("title_name"));
                mTvGoodCategories.setCompoundDrawables(null, null, null, null);
                mTvGoodCategories.setTag(null);
            }
            break;
        case NEW_GOOD_DESCRIPTION:
            if(data != null){
                isSaved = false;
                // 获取描述数据并显示
                goodInfo.Describe = data.getStringExtra("content_input");
                mTvDescriptionWriteOrNot.setText(R.string.writed);//显示已填写
                // Removes the error icon that showAuditMessage may have put on the description
                // row, now that the text has been edited.
                mTvDescriptionWriteOrNot.setCompoundDrawables(null, null, null, null);
                mTvDescriptionWriteOrNot.setTag(null);
            }
            break;
        case NEW_GOOD_LIMIT:
            if(data != null){
                isSaved = false;
                // limit_two is the per-person total and limit_one the per-day value, mirroring the
                // extras sent by onClick.
                goodInfo.PerPersonNumber = data.getIntExtra("limit_two", 0);
                goodInfo.PerPersonPerDayNumber = data.getIntExtra("limit_one", 0);
                mTvLimitSetOrNot.setText(R.string.advert_step_two_set);
            }
            break;
        case NEW_GOOD_EXCHANGE_ADDRESS:
            // Only RESULT_OK with data updates the addresses. A result code of 1, equal to
            // EXCHANGE_SENCE, clears the block and shows a single choose-place entry instead.
            if(resultCode == RESULT_OK){
                if(data != null){
                    isSaved = false;
                    // 显示拿到的地址信息
                    showExchangeAddresses((List<ExchangePlaceBean>) data.getSerializableExtra("exchange_place_data_key"));
                }
            }else if(resultCode == EXCHANGE_SENCE){
                mExchangeAddrContent.removeAllViews();
                exchangeSceneState = EXCHANGE_SENCE;
                addExchangeSceneEntry();// 添加应援点入口
            }
            break;

        default:
            break;
        }
        // The superclass still sees every result after the page has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through exitPage so unsaved edits are offered as a draft;
        // returning true consumes the event.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the crop screen for an 800×800 image; needLook and needDelete allow the view (3) and
     * delete (2) answers that onActivityResult handles. The result comes back under requestCode,
     * which callers set to GOOD_PIC or GOOD_COMMITMENT.
     */
    public void startCropImage(int requestCode, boolean needLook, boolean needDelete, boolean isNoCrop) {
        Intent intent = new Intent();
        intent.setClass(NewBindExchangeGoodActivity.this, CropImageMainActivity.class);
        intent.putExtra("width", 800);
        intent.putExtra("height", 800);
        intent.putExtra("donotCrop", isNoCrop);  //不裁剪
        intent.putExtra("need_look", needLook); // 是否允许查看大图
        intent.putExtra("need_delete", needDelete); // 是否允许删除
         startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads the local file at imageUrl; type picks the target list, and editingPicIndex decides
     * between replacing and appending, so it must not change between opening the crop screen and
     * the upload's answer.
     */
    public void uploadImage(final int type, final String imageUrl) {
        String requestKey = PictureUploader.uploadImage(this, imageUrl,
                new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        closeProgressDialog();

                        if (type == GOOD_COMMITMENT) {

                            // The list is created lazily so the first upload works on a bean whose
                            // list was never set.
                            if (null == goodInfo.ExchangePromisePictures) {
                                goodInfo.ExchangePromisePictures = new ArrayList<>();
                            }

                            // Replacing keeps the entry's position and copies only the new id and
                            // url into it, then resets the index so the next upload appends unless
                            // another picture is tapped.
                            if (editingPicIndex != -1) {
                                goodInfo.ExchangePromisePictures.get(editingPicIndex).PictureId = PictureUploader
                                        .parsePicture(data.toString()).PictureId;
                                goodInfo.ExchangePromisePictures.get(editingPicIndex).PictureUrl = PictureUploader
                                        .parsePicture(data.toString()).PictureUrl;
                                editingPicIndex = -1;
                            } else {
                                goodInfo.ExchangePromisePictures.add(PictureUploader
                                        .parsePicture(data.toString()));
                            }
                            // A new adapter is built after each change so the grid shows the
                            // updated list and recomputes its add cell.
                            commitmentPicAdapter = new PictureGridAdapter(
                                    NewBindExchangeGoodActivity.this,
                                    goodInfo.ExchangePromisePictures, PIC_MAX_NUM, false);
                            mGirdViewGoodCommitment.setAdapter(commitmentPicAdapter);
                        } else if (type == GOOD_PIC) {

                            if (null == goodInfo.SilverProductPictures) {
                                goodInfo.SilverProductPictures = new ArrayList<>();
                            }

                            if (editingPicIndex != -1) {
                                goodInfo.SilverProductPictures.get(editingPicIndex).PictureId = PictureUploader
                                        .parsePicture(data.toString()).PictureId;
                                goodInfo.SilverProductPictures.get(editingPicIndex).PictureUrl = PictureUploader
                                        .parsePicture(data.toString()).PictureUrl;
                                editingPicIndex = -1;
                            } else {
                                goodInfo.SilverProductPictures.add(PictureUploader
                                        .parsePicture(data.toString()));
                            }
                            goodPicAdapter = new PictureGridAdapter(
                                    NewBindExchangeGoodActivity.this,
                                    goodInfo.SilverProductPictures, PIC_MAX_NUM, false);
                            mGirdView.setAdapter(goodPicAdapter);
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String data) {
                        // A failed upload leaves the lists and editingPicIndex untouched; the
                        // toast shows whatever message extractErrorMessage finds.
                        closeProgressDialog();

                        ToastUtil.show(NewBindExchangeGoodActivity.this,
                                ShareApi.extractErrorMessage(data));
                    }
                });

        // The progress dialog is tied to this request's key and stays until one of the callbacks
        // closes it.
        showProgressDialog(requestKey, true);
    }
    /** 
     * @description 点击 gridview监听
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The index is cleared first so a value left from an earlier tap cannot make a new
            // upload replace a picture instead of appending.
            NewBindExchangeGoodActivity.this.editingPicIndex = -1;
            if (parent == mGirdView) {
                // When isFull() is false and the last cell is tapped, the crop screen opens
                // without preview or delete and the upload appends. Any other cell opens with
                // both, and its position is kept in editingPicIndex.
                if (!goodPicAdapter.isFull()
                        && position == goodPicAdapter.getCount() - 1) {
                    startCropImage(GOOD_PIC, false, false, false);
                } else {
                    NewBindExchangeGoodActivity.this.editingPicIndex = position;
                    startCropImage(GOOD_PIC, true, true, false);
                }
            } else if (parent == mGirdViewGoodCommitment) {
                // The commitment grid follows the same rule, using its own adapter's count and
                // full state.
                if (!commitmentPicAdapter.isFull()
                        && position == commitmentPicAdapter.getCount() - 1) {
                    startCropImage(GOOD_COMMITMENT, false, false, false);
                } else {
                    NewBindExchangeGoodActivity.this.editingPicIndex = position;
                    startCropImage(GOOD_COMMITMENT, true, true, false);
                }
            }
        }
    }
    
}
