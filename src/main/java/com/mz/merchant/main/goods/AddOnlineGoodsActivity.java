/*
 * An Android screen where a merchant creates or edits online goods through a form. The form has a
 * picture grid, a name, a description, a category, postage, daily and per-account exchange limits,
 * and a stack of per-spec views. initViews reads the launch extras and calls loadAccountLimit. Its
 * callbacks then call loadExistingGoods, so in edit or draft mode the details are fetched and
 * fillGoodsDetail builds the form only after the quota or exchange-code balance is known. The
 * buttons run collectAndSave, which validates the form into an AddGoodsBean. confirmPublish then
 * shows quota or exchange-code dialogs, and submitGoods sends either per-spec stock differences
 * (edit mode) or the whole bean. Pictures go through a crop activity and an upload, and each
 * result is put into the picUrls list that the grid adapter shows.
 */
package com.mz.merchant.main.goods;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.account.AccountLimitApi;
import com.mz.merchant.account.AccountLimitBean;
import com.mz.merchant.main.merchant.FirstCategoryInfoActivity;
import com.mz.merchant.publish.quota.BuyAdvertQuotaActivity;
import com.mz.merchant.publish.quota.ProductSpecListBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.dialog.SingleButtonDialog;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.SpanUtil;
import com.mz.platform.util.StringFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddOnlineGoodsActivity extends BaseActivity implements GoodsAdapter.OnDeleteListener {

	/**
	 * Request code for the crop picker. onActivityResult passes its result to handleCropResult
	 * without checking resultCode.
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 105;
	/**
	 * Picture cap given to GoodsAdapter. Once the adapter reports full, tapping the trailing cell
	 * no longer opens the picker.
	 */
	public static final int MAX_UPLOAD_IMAGE = 10;

	/**
	 * Private request codes matched in onActivityResult. The category result carries an id and a
	 * name, and a RESULT_OK from buying quota reloads the account limits.
	 */
	private static final int REQ_CATEGORY = 1001;
	private static final int REQ_BUY_QUOTA = 1002;
	private static final int REQ_CROP = 2000;

	@ViewInject(R.id.scroller)
	private ScrollView mScroller;

	@ViewInject(R.id.goods_pic_label)
	private TextView mPicLabel;
	@ViewInject(R.id.goods_picture)
	private AdapterGirdView mGridView;
	@ViewInject(R.id.goods_pic_tip_wrapper)
	private View mTipWrapper;
	@ViewInject(R.id.goods_pic_tip)
	private TextView mGoodsPicTip;
	@ViewInject(R.id.silver_goods_wrapper)
	private LinearLayout mSilverGoodsWrapper;
	@ViewInject(R.id.goods_name_wrapper)
	private View mNameWrapper;
	@ViewInject(R.id.goods_name_label)
	private TextView mNameLabel;

	@ViewInject(R.id.goods_name)
	private EditText mName;
	@ViewInject(R.id.goods_desc_label)
	private TextView mDescLabel;
	@ViewInject(R.id.goods_detail_input_wrapper)
	LinearLayout mDescInputWrapper;
	@ViewInject(R.id.goods_detail)
	private EditText mDesc;
	@ViewInject(R.id.goods_detail_read_only)
	TextView mDescReadOnly;
	@ViewInject(R.id.goods_detail_desc_count)
	private TextView mDescCount;
	@ViewInject(R.id.goods_detail_wrapper)
	private View mDetailWrapper;
	@ViewInject(R.id.goods_detail_arrow)
	private ImageView mCategoryArrow;
	@ViewInject(R.id.goods_detail_label)
	private TextView mCategoryLabel;
	@ViewInject(R.id.goods_category_wrapper)
	LinearLayout mGoodsCategoryWrapper;
	@ViewInject(R.id.goods_category)
	private TextView mCategory;
	@ViewInject(R.id.goods_postage_wrapper)
	private View mPostageWrapper;
	@ViewInject(R.id.goods_postage_label)
	private TextView mPostageLabel;
	@ViewInject(R.id.goods_fee)
	private EditText mFee;
	@ViewInject(R.id.available_quota)
	private TextView mQuota;
	@ViewInject(R.id.goods_spec_wrapper)
	private LinearLayout mSpecWrapper;
	@ViewInject(R.id.ex_code_wrapper)
	private View mExCodeWrapper;
	@ViewInject(R.id.ex_code_label)
	private TextView mExCodeLabel;
	@ViewInject(R.id.ex_code)
	private EditText mExCode;
	@ViewInject(R.id.max_exchange_every_day)
	private EditText mMaxExchangeOneDay;
	@ViewInject(R.id.max_exchange_every_account)
	private EditText mMaxExchangeOneAccount;

	@ViewInject(R.id.button1)
	private Button mButton1;
	@ViewInject(R.id.button2)
	private Button mButton2;
	@ViewInject(R.id.button3)
	private Button mButton3;
	@ViewInject(R.id.goods_price_type_wrapper)
	private LinearLayout mGoodsPriceTypeWrapper;
	@ViewInject(R.id.goods_price_type)
	private TextView mGoodsPriceType;

	/**
	 * Pictures shown by the grid and sent as ProductPicUrls. fillGoodsDetail replaces this list
	 * with the server's list, and setupPicGrid then hands the new list to the adapter.
	 */
	private List<PictureBean> picUrls = new ArrayList<PictureBean>();
	private GoodsAdapter picAdapter;
	private int clickedPicPosition;

	/**
	 * Path returned by the crop activity. It is cleared once an upload finishes, on either success
	 * or failure.
	 */
	private String cropImagePath;
	/**
	 * Exchange-code balance read from the type-10 account limit. checkExCodeExchange compares it
	 * with the codes the specs would consume.
	 */
	private int exCodeBalance;

	private int shopType;

	private int goodsType;

	private int goodsStatus;

	/**
	 * Edit mode sends only stock differences in submitGoods and locks most fields. Draft mode only
	 * changes how details are fetched and whether spec views are switched to mode 1.
	 */
	private boolean editMode;

	private boolean isDraft;

	private long goodsId;

	/**
	 * Server copy of the goods. It fills the form, supplies SpecIds and the ProductCode on save,
	 * and is the baseline for isUnchanged.
	 */
	private AddGoodsBean goodsDetail;

	private int cateId;

	private String categoryName;

	/**
	 * Upload insertion index. -1 means a finished upload is appended; any other value inserts at
	 * that index and is then reset to -1.
	 */
	private int pendingPicIndex = -1;

	/**
	 * Balance read from the type-3 account limit. confirmPublish checks the spend against it, and
	 * it is also given to each spec view and to the quota purchase screen.
	 */
	private double availableQuota;

	/**
	 * Specs as loaded from the server. submitGoods pairs them by index with the edited specs to
	 * work out stock differences.
	 */
	private List<SpecBean> originalSpecs = new ArrayList<SpecBean>();

	/**
	 * Square grid cell size computed once in initViews and passed to every GoodsAdapter.
	 */
	private int gridColumnWidth;
	private int gridItemHeight;

	private long shopId;
	private boolean rePutShelves;

	private int perDailyLimit;
	private int perTotalLimit;

	/**
	 * Sums UnitPrice times OnhandQty over all specs, returning 0 for a null or empty list. For
	 * example, specs (12.5, 4) and (3, 10) give 50 + 30 = 80.
	 */
	private double computeTotalPrice(List<SpecBean> listSpec) {
		double totalPrice = 0;
		if (listSpec != null && listSpec.size() > 0) {
			SpecBean specBean;
			for (int index = 0; index < listSpec.size(); index++) {
				specBean = listSpec.get(index);
				totalPrice += GoodsRequests.multiply(specBean.UnitPrice, specBean.OnhandQty);
			}
		}
		return totalPrice;
	}

	/**
	 * Only guards against an empty list, so position must already be within the list's bounds.
	 */
	private void removePic(int position) {
		if (picUrls != null && picUrls.size() > 0) {
			picUrls.remove(position);
		}
	}

	/**
	 * Starts an upload only when the result carries a non-empty cropImagePath extra. A missing
	 * extra, as on a cancelled pick, does nothing.
	 */
	private void handleCropResult(Intent data) {
		if (data != null && data.hasExtra("cropImagePath")) {
			cropImagePath = data.getStringExtra("cropImagePath");
			if (!TextUtils.isEmpty(cropImagePath)) {
				uploadCroppedPic();
			}
		}
	}

	/**
	 * Drafts (isPublished false) are submitted with no dialog. Types 1 and 2 are checked against
	 * the available quota, and every other type goes through the exchange-code check.
	 */
	private void confirmPublish(final AddGoodsBean goods, final boolean isPublished) {
		if (isPublished) {
			if (goodsType == 2 || goodsType == 1) {
				double totalPrice = computeTotalPrice(goods.ProductSpecList);

				// Type 2 is charged 70% of the spec total. For example, a total of 100 becomes 70:
				// against a quota of 80 the confirm dialog appears, and against 60 the
				// insufficient-quota dialog appears.
				if (goodsType == 2) {
					totalPrice = 0.7 * totalPrice;
				}
				if (totalPrice <= availableQuota) {
					int title = R.string.sure_to_publish;
					int tipId = R.string.goods_publish_tips_with_quota1;
					if (rePutShelves) {
						title = R.string.confirm_to_publish_again;
						tipId = R.string.goods_re_publish_tips_with_quota;
					}
					// The spend is rounded up and formatted with no decimals, and the second
					// figure is five times that rounded value. For example, 69.3 shows as 70 and
					// 350.
					Spanned tip =
					        StringFormatter.formatHtml(tipId,
					                PriceFormatter.format(Math.ceil(totalPrice), 0),
					                PriceFormatter.format(Math.ceil(totalPrice) * 5.0, 0));
					final CommonDialog dialog = new CommonDialog(this, tip, R.string.tip);
					dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

						@Override
						public void onClick() {
							dialog.dismiss();
						}
					});
					dialog.setPositiveButton(title, new CommonDialog.DialogButtonListener() {

						@Override
						public void onClick() {
							dialog.dismiss();
							submitGoods(goods, isPublished);
						}
					});
					dialog.show();
				} else {
					Spanned tip =
					        StringFormatter.formatHtml(R.string.quota_insufficient1,
					                PriceFormatter.format(Math.ceil(totalPrice), 0));
					final CommonDialog dialog = new CommonDialog(this, tip, R.string.tip);
					dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

						@Override
						public void onClick() {
							dialog.dismiss();
						}
					});
					dialog.setPositiveButton(R.string.buy_quota, new CommonDialog.DialogButtonListener() {

						@Override
						public void onClick() {
							dialog.dismiss();
							// Passes the current quota to the purchase screen. A RESULT_OK return
							// reloads the limits with isCreate false, which refreshes the spec
							// views.
							Intent intent = new Intent(AddOnlineGoodsActivity.this, BuyAdvertQuotaActivity.class);
							intent.putExtra("advert_limit_lost", availableQuota);
							startActivityForResult(intent, REQ_BUY_QUOTA);
						}
					});
					dialog.show();
				}
			} else if (!checkExCodeExchange(goods, isPublished)) {
				int title = R.string.sure_to_publish;
				if (rePutShelves) {
					title = R.string.confirm_to_publish_again;
				}
				final CommonDialog dialog = new CommonDialog(this, R.string.confirm_publish_goods, R.string.tip);
				dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(title, new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
						submitGoods(goods, isPublished);
					}
				});
				dialog.show();
			}
		} else {
			submitGoods(goods, isPublished);
		}
	}

	/**
	 * Counts the codes needed as GiftBarter, truncated to int, times OnhandQty for each spec. For
	 * example, gift 2 with stock 5 plus gift 1 with stock 3 gives 13. With a balance of at least
	 * 13, a confirm dialog can submit. Otherwise an info-only dialog shows, and nothing is
	 * submitted. The method returns true for any positive count, even when the balance falls
	 * short.
	 */
	private boolean checkExCodeExchange(final AddGoodsBean goods, final boolean isPublished) {
		boolean hasExchangeCode = false;
		int exCodeCount = 0;
		if (goods != null || goods.ProductSpecList != null && goods.ProductSpecList.size() > 0) {
			SpecBean spec;
			int gift;
			for (int index = 0; index < goods.ProductSpecList.size(); index++) {
				spec = goods.ProductSpecList.get(index);
				gift = (int) spec.GiftBarter;
				exCodeCount += gift * spec.OnhandQty;
			}
		}
		if (exCodeCount > 0) {
			hasExchangeCode = true;
			if (exCodeBalance >= exCodeCount) {
				Spanned tip = StringFormatter.formatHtml(R.string.confirm_ex_code, exCodeCount, exCodeCount);
				final CommonDialog dialog = new CommonDialog(this, tip, R.string.tip);
				dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				int title = R.string.sure_to_publish;
				if (rePutShelves) {
					title = R.string.confirm_to_publish_again;
				}
				dialog.setPositiveButton(title, new CommonDialog.DialogButtonListener() {

					@Override
					public void onClick() {
						dialog.dismiss();
						submitGoods(goods, isPublished);
					}
				});
				dialog.show();
			} else {
				final SingleButtonDialog dialog = new SingleButtonDialog(this);
				dialog.setTitle(getString(R.string.tip));
				dialog.setDescription(StringFormatter.formatHtml(R.string.confirm_ex_code_less, exCodeCount));
				dialog.show();
			}
		}
		return hasExchangeCode;
	}

	/**
	 * Runs only for edit or draft, which includes re-shelving because initViews sets isDraft then.
	 * It is called from the account-limit callbacks, so fillGoodsDetail sees the loaded quota.
	 */
	private void loadExistingGoods() {
		if (editMode || isDraft) {
			setTitle(R.string.edit_goods);
			fetchGoodsDetail();
		}
	}

	/**
	 * Edit mode sends one ProductSpecListBean per edited spec, holding the stock change against
	 * the spec at the same index in originalSpecs. Specs beyond that list are compared with a
	 * freshly constructed SpecBean. The other path serialises the whole bean with Gson.
	 */
	private void submitGoods(final AddGoodsBean goods, final boolean isPublished) {

		if (editMode) {
			StockModifyBean stockModify = new StockModifyBean();
			stockModify.ProductCode = goods.ProductCode;
			List<ProductSpecListBean> list = new ArrayList<ProductSpecListBean>();
			SpecBean oldSpec;
			SpecBean newSpec;
			ProductSpecListBean productSpecListBean;
			double totalPrice = 0;
			boolean contentAdded = false;
			for (int index = 0; index < goods.ProductSpecList.size(); index++) {
				if (index >= originalSpecs.size()) {
					oldSpec = new SpecBean();
				} else {
					oldSpec = originalSpecs.get(index);
				}
				newSpec = goods.ProductSpecList.get(index);
				productSpecListBean = new ProductSpecListBean();
				productSpecListBean.ProductSpecId = newSpec.SpecId;
				// Only increases add cost, priced at the original unit price. For example, old
				// stock 10 at price 5 and new stock 14 give Differ 4 and a cost of 20, or 14 for
				// type 2. Decreases are still sent but add nothing.
				productSpecListBean.Differ = newSpec.OnhandQty - oldSpec.OnhandQty;
				if (productSpecListBean.Differ > 0) {
					double tempDouble = oldSpec.UnitPrice * productSpecListBean.Differ;
					if (goodsType == 2) {
						tempDouble = 0.7 * tempDouble;
					}
					totalPrice += tempDouble;
					if (!contentAdded) {
						contentAdded = true;
					}
				}
				list.add(productSpecListBean);
			}
			stockModify.ProductSpec = list;
			// Type 6 stock changes leave out the per-day and per-account limits.
			if (goodsType != 6) {
				stockModify.PerDailyQty = goods.PerDailyQty;
				stockModify.PerTotalQty = goods.PerTotalQty;
			}
			final boolean tempContentAdd = contentAdded;
			final double finalPrice = totalPrice;
			showProgress(GoodsRequests.modifyStock(this, stockModify, new ResponseCallback<JSONObject>(this) {

				@Override
				public void onFailure(int statusCode, String errorMsg) {
					closeProgress();
					ToastUtil.show(AddOnlineGoodsActivity.this, ShareApi.extractErrorMessage(errorMsg));
				}

				@Override
				public void onSuccess(JSONObject result) {
					closeProgress();
					GoodsRequests.refreshGoodsTab(getApplicationContext(), goodsStatus, false);
					// The summary dialog appears only when some stock rose and the type is not 6.
					// It closes the screen in its dismiss callback, so finish waits for the user.
					if (tempContentAdd && goodsType != 6) {
						SingleButtonDialog dialog = new SingleButtonDialog(AddOnlineGoodsActivity.this);
						dialog.setTitle(getString(R.string.modify_success));
						dialog.setDescription(getString(R.string.amount_of_resume_quota,
						        PriceFormatter.format(Math.ceil(finalPrice), 0)));
						dialog.setCallback(new SingleButtonDialog.OnDismissCallback() {

							@Override
							public void onDismiss() {
								finish();
							}
						});
						dialog.show();
					} else {
						ToastUtil.show(AddOnlineGoodsActivity.this, R.string.modify_success);
						finish();
					}
				}
			}), true);
		} else {
			// The bean's SaveType, set in collectAndSave, tells the server whether this is a
			// publish or a save.
			RequestParams params = new RequestParams();
			Gson gson = new Gson();
			params.setBody((Object) gson.toJson(goods));
			showProgress(GoodsRequests.requestGoodsQuery(this, params, new ResponseCallback<JSONObject>(this) {

				@Override
				public void onFailure(int statusCode, String errorMsg) {
					closeProgress();
					ToastUtil.show(AddOnlineGoodsActivity.this, ShareApi.extractErrorMessage(errorMsg));
				}

				@Override
				public void onSuccess(JSONObject result) {
					closeProgress();
					// A publish sends a refresh broadcast whose second argument is 0 for type 6
					// and 1 otherwise. Its last argument is true when goodsStatus is 5.
					if (isPublished) {
						if (goodsType == 6) {
							GoodsRequests.sendRefreshGoodsBroadcast(AddOnlineGoodsActivity.this, -1, 0,
							        goodsStatus == 5);
						} else {
							GoodsRequests.sendRefreshGoodsBroadcast(AddOnlineGoodsActivity.this, -1, 1,
							        goodsStatus == 5);
						}
						ToastUtil.show(AddOnlineGoodsActivity.this, R.string.publish_success);
						finish();
					} else {
						GoodsRequests.refreshGoodsTab(getApplicationContext(), goodsStatus, isPublished);
						ToastUtil.show(AddOnlineGoodsActivity.this, R.string.modify_success);
						finish();
					}
				}
			}), true);
		}

	}

	/**
	 * Loads account limits. Type 6 reads the type-10 limit into exCodeBalance; other types read
	 * the type-3 limit into availableQuota. With isCreate true, loadExistingGoods runs after
	 * both success and failure, so loading the details is never blocked. With isCreate false
	 * (after buying quota), the new quota is pushed into the spec views already on screen.
	 */
	private void loadAccountLimit(final boolean isCreate) {
		addRequestKey(AccountLimitApi.requestEnterpriseAccountLimit(AddOnlineGoodsActivity.this,
		        new ResponseCallback<JSONObject>(this) {

			        @Override
			        public void onFailure(int statusCode, String errorMsg) {
				        if (isCreate) {
					        loadExistingGoods();
				        }
			        }

			        @Override
			        public void onSuccess(JSONObject result) {
				        AccountLimitBean limitBean;
				        if (result != null) {
					        if (goodsType == 6) {
						        limitBean = AccountLimitApi.findAccountType10Limit(result.toString());
						        if (limitBean != null) {
							        exCodeBalance = (int) limitBean.Balance;
							        mQuota.setText(StringFormatter.formatHtml(R.string.ex_code_left_tip, exCodeBalance));
						        }
					        } else {
						        limitBean = AccountLimitApi.findAccountType3Limit(result.toString());
						        if (limitBean != null) {
							        availableQuota = limitBean.Balance;
							        mQuota.setText(StringFormatter.formatHtml(R.string.available_quota_tip2,

							        PriceFormatter.format(availableQuota, 0)));
						        }
					        }
					        if (!isCreate) {
						        updateSpecQuota();
					        }
				        }
				        if (isCreate) {
					        loadExistingGoods();
				        }
			        }
		        }));
	}

	/**
	 * modifyType true comes from button2 and means publish: each empty required field shows a
	 * toast and stops the method. False comes from button1 and means save: fields may be empty,
	 * but isEmpty must turn false through at least one filled picture, name, category, postage,
	 * price or stock field.
	 */
	private void collectAndSave(boolean modifyType) {
		boolean isPublished = true;
		AddGoodsBean goods = new AddGoodsBean();
		// An empty picture list blocks only a publish. For a save it simply leaves isEmpty true.
		if (modifyType && picUrls.size() == 0) {
			ToastUtil.show(this, R.string.goods_pic_empty_tip);
		} else {
			boolean isEmpty = true;
			if (picUrls.size() > 0) {
				isEmpty = false;
			}
			SpanUtil.normalizeList(picUrls);
			goods.ProductPicUrls = picUrls;

			String temp = mName.getText().toString();
			if (modifyType && TextUtils.isEmpty(temp)) {
				ToastUtil.show(this, R.string.goods_name_empty_tip);
			} else {
				if (!TextUtils.isEmpty(temp)) {
					isEmpty = false;
				}
				goods.ProductName = temp;

				goods.ProductDesc = mDesc.getText().toString();

				if (modifyType && TextUtils.isEmpty(mCategory.getText())) {
					ToastUtil.show(this, R.string.input_choice_category);
				} else {

					if (!TextUtils.isEmpty(mCategory.getText())) {
						isEmpty = false;
					}
					goods.CateId = cateId;

					// Postage is read and required only for type 1, the only type whose postage
					// row collectAndSave uses.
					if (goodsType == 1) {
						if (modifyType && TextUtils.isEmpty(mFee.getText().toString())) {
							ToastUtil.show(this, R.string.post_fee_hint);
							return;
						}
						if (!TextUtils.isEmpty(mFee.getText().toString())) {
							isEmpty = false;
						}
						goods.Postage = PriceFormatter.parsePrice(mFee.getText().toString());
					}
					// An empty or non-numeric limit becomes 0. Neither limit counts toward
					// isEmpty.
					temp = mMaxExchangeOneDay.getText().toString();
					int maxExchangeOneDay = 0;
					try {
						maxExchangeOneDay = Integer.parseInt(temp);
					} catch (Exception e) {
					}
					goods.PerDailyQty = maxExchangeOneDay;

					temp = mMaxExchangeOneAccount.getText().toString();
					int maxExchangeOneAccount = 0;
					try {
						maxExchangeOneAccount = Integer.parseInt(temp);
					} catch (Exception e) {
					}
					goods.PerTotalQty = maxExchangeOneAccount;

					// Spec views are read in screen order. View i takes the SpecId of loaded spec
					// i, so ids follow position rather than the view they were loaded into.
					int count = mSpecWrapper.getChildCount();
					SpecView specView;
					if (count > 0) {
						goods.ProductSpecList = new ArrayList<SpecBean>();
						for (int index = 0; index < count; index++) {
							SpecBean spec = new SpecBean();
							specView = (SpecView) mSpecWrapper.getChildAt(index);
							// Only type 6 collects a market price and an exchange-code count per
							// spec.
							if (goodsType == 6) {
								temp = specView.getMarketPrice().getText().toString();
								if (modifyType && TextUtils.isEmpty(temp)) {
									ToastUtil.show(this, R.string.market_price_empty_tip);
									return;
								} else {
									if (!TextUtils.isEmpty(temp)) {
										isEmpty = false;
									}
								}
								spec.OldPrice = PriceFormatter.parsePrice(temp);
								spec.GiftBarter = specView.getExCode();
							}

							temp = specView.getRealPrice().getText().toString();
							if (modifyType && TextUtils.isEmpty(temp)) {
								ToastUtil.show(this, R.string.goods_real_price_empty_tip);
								return;
							} else {
								if (!TextUtils.isEmpty(temp)) {
									isEmpty = false;
								}
							}
							spec.UnitPrice = PriceFormatter.parsePrice(temp);

							temp = specView.getStock().getText().toString();
							if (modifyType && TextUtils.isEmpty(temp)) {
								ToastUtil.show(this, R.string.goods_stock_empty_tip);
								return;
							} else {
								if (!TextUtils.isEmpty(temp)) {
									isEmpty = false;
								}
							}
							// An empty or non-numeric stock becomes 0, which can only happen when
							// saving.
							int onhandQty = 0;
							try {
								onhandQty = Integer.parseInt(temp);
							} catch (Exception e) {
							}
							spec.OnhandQty = onhandQty;

							spec.SpecDesc = specView.getDesc().getText().toString();
							if (goodsDetail != null && goodsDetail.ProductSpecList != null) {
								if (index < goodsDetail.ProductSpecList.size()) {
									spec.SpecId = goodsDetail.ProductSpecList.get(index).SpecId;
								}
							}
							goods.ProductSpecList.add(spec);
						}
					} else {
						// A publish needs at least one spec view, while a save allows none.
						if (modifyType) {
							ToastUtil.show(this, R.string.spec_empty_tip);
							return;
						}
					}
					if (!modifyType && isEmpty) {
						ToastUtil.show(this, R.string.please_input_content);
						return;
					}
					goods.ShopId = shopId;
					goods.ShopType = shopType;
					goods.ProductType = goodsType;
					// The ProductCode is copied only when not re-shelving, so a re-shelved item is
					// sent without the loaded code.
					if (goodsDetail != null && !rePutShelves) {
						goods.ProductCode = goodsDetail.ProductCode;
					}
					if (!modifyType) {
						isPublished = false;
					}
					// SaveType 1 means publish and 2 means save. The same flag goes to
					// confirmPublish, so saves skip the dialogs.
					goods.SaveType = isPublished ? 1 : 2;
					confirmPublish(goods, modifyType);
				}
			}
		}
	}

	/**
	 * Grid scrolling is turned off because the grid sits inside mScroller. setupPicGrid creates
	 * the adapter on the empty list, and fillGoodsDetail later swaps in the loaded pictures.
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_add_online_goods);
		setTitle(R.string.add_goods);
		mGridView.setScrollable(false);
		initViews();
		setupPicGrid();
	}

	private void initViews() {
		// Three columns share the screen width minus the px120 dimension. For example, a 1080 px
		// screen with a 120 px dimension gives 320 px cells.
		gridColumnWidth = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px120)) / 3;
		gridItemHeight = gridColumnWidth;
		mGridView.setColumnWidth(gridColumnWidth);

		Intent intent = getIntent();
		if (intent != null) {
			goodsType = intent.getIntExtra("key_goods_type", 1);
			shopId = IntentUtil.getLongExtra(intent, "key_shop_id", 0L);
			shopType = intent.getIntExtra("key_shop_type", 0);
			goodsStatus = intent.getIntExtra("key_goods_status", 0);
			editMode = intent.getBooleanExtra("key_edit_mode", false);
			goodsId = IntentUtil.getLongExtra(intent, "key_goods_id", 0L);
			rePutShelves = intent.getBooleanExtra("key_re_put_shelves", false);
			isDraft = intent.getBooleanExtra("key_is_draft", false);
		}

		// Re-shelving is treated as a draft. The details are then fetched with the draft flag,
		// spec views skip setMode(1), and loadExistingGoods runs.
		if (rePutShelves) {
			isDraft = rePutShelves;
			mButton2.setText(R.string.on_shelves_again);
		}

		// Both branches show the quota text and load limits with isCreate true. Non-6 types show
		// the silver block, type 2 also hides postage, and type 6 hides the exchange-code row.
		if (goodsType != 6) {

			mQuota.setVisibility(View.VISIBLE);

			mSilverGoodsWrapper.setVisibility(View.VISIBLE);

			if (goodsType == 2) {
				mPostageWrapper.setVisibility(View.GONE);
			}

			loadAccountLimit(true);
		} else {
			mQuota.setVisibility(View.VISIBLE);
			mExCodeWrapper.setVisibility(View.GONE);
			loadAccountLimit(true);
		}

		// Rejects further decimals once two digits follow the decimal point
		mFee.setFilters(new InputFilter[] {
			new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Once the text holds a '.' followed by two characters (the suffix is 3 long,
					// for example ".34" in "12.34"), an insertion after the dot is dropped.
					if (dest.toString().contains(".")) {
						int content = dest.toString().indexOf(".");
						if (dest.toString().substring(content).length() == 3 && dstart > content) {
							return "";
						}
					}
					return null;
				}
			}
		});
		mFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// Shows the current length against 500, or 0 when the text is empty.
		mDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!TextUtils.isEmpty(arg0.toString())) {
					mDescCount.setText(StringFormatter.formatCount(arg0.length(), 500));
				} else {
					mDescCount.setText(StringFormatter.formatCount(0, 500));
				}
			}
		});

		// While the field can scroll itself, the parent is told not to intercept until ACTION_UP,
		// so dragging scrolls the text rather than mScroller. Returning false leaves normal touch
		// handling in place.
		mName.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (v.getId() == R.id.goods_name && SpanUtil.canScrollVertically(mName)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
		mDesc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (v.getId() == R.id.goods_detail && SpanUtil.canScrollVertically(mDesc)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});

		// In edit mode the description is shown read-only and the picture tip and name hint are
		// removed.
		if (editMode) {

			mGoodsPriceTypeWrapper.setVisibility(View.VISIBLE);

			mGoodsPicTip.setVisibility(View.GONE);
			mName.setHint("");

			mDescInputWrapper.setVisibility(View.GONE);
			mDescReadOnly.setVisibility(View.VISIBLE);
			mDescLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Used after a quota purchase to push the new availableQuota into every spec view already on
	 * screen.
	 */
	private void updateSpecQuota() {
		if (mSpecWrapper.getChildCount() > 0) {
			for (int index = 0; index < mSpecWrapper.getChildCount(); index++) {
				((SpecView) mSpecWrapper.getChildAt(index)).setAvailableQuota(availableQuota);
			}
		}
	}

	/**
	 * A failure shows a retry view that calls this method again. A null success result leaves the
	 * form unfilled.
	 */
	private void fetchGoodsDetail() {
		showProgress(GoodsRequests.fetchProductDetailWithDraft(this, goodsId, isDraft,
		        new ResponseCallback<JSONObject>(this) {

			        @Override
			        public void onFailure(int statusCode, String errorMsg) {
				        closeProgress();
				        showFailedView(new View.OnClickListener() {

					        @Override
					        public void onClick(View v) {
						        fetchGoodsDetail();
					        }
				        });
			        }

			        @Override
			        public void onSuccess(JSONObject result) {
				        closeProgress();
				        String temp = null;
				        if (result != null) {
					        temp = result.toString();
					        goodsDetail = GoodsRequests.parseAddGoods(temp);
					        fillGoodsDetail();
				        }
			        }
		        }), false);
	}

	/**
	 * Edit mode disables and greys the fields that stay fixed and hides the category arrow. The
	 * spec views are built afterwards from the loaded specs.
	 */
	private void fillGoodsDetail() {
		if (editMode) {
			mName.setEnabled(false);
			mGoodsCategoryWrapper.setClickable(false);
			mFee.setEnabled(false);
			mExCode.setEnabled(false);

			mPicLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mNameLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mName.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mDescLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mDescReadOnly.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mCategoryLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mCategory.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mPostageLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mFee.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mExCode.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mExCodeLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mCategoryArrow.setVisibility(View.GONE);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCategory.getLayoutParams();
			params.rightMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px30);
		}
		if (goodsDetail != null) {
			// The server's shop id and type replace the launch extras, so later price and
			// validation branches use the loaded type.
			shopId = goodsDetail.ShopId;
			goodsType = goodsDetail.ProductType;
			// Appended rather than replaced, so submitGoods diffs against exactly the specs loaded
			// here.
			originalSpecs.addAll(goodsDetail.ProductSpecList);
			perDailyLimit = goodsDetail.PerDailyQty;
			perTotalLimit = goodsDetail.PerTotalQty;
			if (editMode) {

				if (goodsDetail.ProductType == 6) {
					mGoodsPriceType.setText(getString(R.string.amount));
					mButton1.setText(R.string.save);
					mButton2.setVisibility(View.GONE);
					mButton3.setVisibility(View.GONE);
				} else if (goodsDetail.ProductType == 2) {
					mGoodsPriceType.setText(R.string.cash_and_silver);
					mButton1.setText(R.string.save);
					mButton2.setVisibility(View.GONE);
					mButton3.setVisibility(View.GONE);
				} else {
					mGoodsPriceType.setText(R.string.silver);
					mButton1.setText(R.string.save);
					mButton2.setVisibility(View.GONE);
					mButton3.setVisibility(View.GONE);
				}
				mNameLabel.setText(goodsDetail.ProductName);
				mDescReadOnly.setText(goodsDetail.ProductDesc);
			} else {
				mGoodsPriceTypeWrapper.setVisibility(View.VISIBLE);
				if (goodsDetail.ProductType == 6) {
					mGoodsPriceType.setText(getString(R.string.amount));
				} else if (goodsDetail.ProductType == 2) {
					mGoodsPriceType.setText(R.string.cash_and_silver);
				} else {
					mGoodsPriceType.setText(R.string.silver);
				}
				mName.setText(goodsDetail.ProductName);
				mDesc.setText(goodsDetail.ProductDesc);
			}

			if (!TextUtils.isEmpty(goodsDetail.CateName)) {
				mCategory.setText(goodsDetail.CateName);
			}
			mFee.setText(PriceFormatter.format(goodsDetail.Postage));
			mMaxExchangeOneDay.setText(String.valueOf(goodsDetail.PerDailyQty));
			mMaxExchangeOneAccount.setText(String.valueOf(goodsDetail.PerTotalQty));

			// The loaded picture list replaces the field, and setupPicGrid at the end of this
			// method gives it to the adapter.
			picUrls = goodsDetail.ProductPicUrls;
			cateId = goodsDetail.CateId;

			if (goodsDetail.ProductSpecList.size() > 0) {
				SpecBean spec;
				SpecView specView;
				for (int index = 0; index < goodsDetail.ProductSpecList.size(); index++) {
					spec = goodsDetail.ProductSpecList.get(index);

					specView = new SpecView(this);
					specView.setGoodsType(goodsDetail.ProductType);
					specView.setShopType(shopType);
					specView.getDesc().setText(spec.SpecDesc);
					specView.setExCode((int) spec.GiftBarter);
					specView.getStock().setText(String.valueOf(spec.OnhandQty));
					specView.setRealPrice(spec.UnitPrice);
                    specView.getMarketPrice().setText(PriceFormatter.format(spec.OldPrice));
                    specView.setOnDeleteListener(new SpecView.OnDeleteListener() {

                         @Override
                         public void onDelete() {
                              refreshSpecLabels();
                         }
                    });
					// Labels are numbered from 1 in load order, and refreshSpecLabels renumbers
					// them after a deletion.
					specView.setLabel("规格" + " - " + (index + 1));
					// Loaded specs switch to mode 1 unless the goods are a draft, and re-shelving
					// counts as a draft.
					if (!isDraft) {
						specView.setMode(1);
					}
					// availableQuota is already set here because loadExistingGoods runs only from
					// the account-limit callbacks.
					specView.setAvailableQuota(availableQuota);
					LinearLayout.LayoutParams layoutParams =
					        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					                LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
					specView.setLayoutParams(layoutParams);
					mSpecWrapper.addView(specView);
				}
			}
		}
		setupPicGrid();
	}

    /**
     * Renumbers every remaining spec view from 1 in child order, so labels stay consecutive after
     * one is removed.
     */
    private void refreshSpecLabels() {
         for(int index = 0; index < mSpecWrapper.getChildCount(); index++) {
              ((SpecView) mSpecWrapper.getChildAt(index)).setLabel("规格" + " - " + (index+1));
         }
    }

	/**
	 * A new spec takes the current goods type and the exchange-code count typed in mExCode, and is
	 * labelled one past the existing count.
	 */
	private void addSpecView() {
		SpecView specView = new SpecView(this);
		LinearLayout.LayoutParams layoutParams =
		        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.px20);
		specView.setLayoutParams(layoutParams);
		specView.setGoodsType(goodsType);
		specView.setExCode(PriceFormatter.toInt(mExCode.getText().toString()));
		specView.setLabel("规格" + " - " + (mSpecWrapper.getChildCount() + 1));
        specView.setOnDeleteListener(new SpecView.OnDeleteListener() {

             @Override
             public void onDelete() {
                    refreshSpecLabels();
             }
        });
		mSpecWrapper.addView(specView);
		// Posted so the scroll runs after the new view is laid out and fullScroll can reach its
		// bottom.
		mSpecWrapper.post(new Runnable() {

			@Override
			public void run() {
				mScroller.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Closes at once when nothing changed. Otherwise a confirm dialog, worded for adding or for
	 * editing, must be accepted first.
	 */
	private void confirmExit() {
		if (isUnchanged()) {
			finish();
		} else {
			int title = R.string.confirm_quit_add_goods;
			if (editMode) {
				title = R.string.confirm_quit_modify;
			}
			final CommonDialog dialog = new CommonDialog(this, title, R.string.tip);
			dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(R.string.ok, new CommonDialog.DialogButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		}
	}

	/**
	 * For new goods, any content counts as a change; postage and the two limits count only for
	 * type 1. Draft mode outside edit mode always reports unchanged. Edit mode compares the fields
	 * with goodsDetail and returns false at the first difference.
	 */
	private boolean isUnchanged() {
		boolean isUnchanged = true;
		if (!editMode && !isDraft) {
			if (picUrls.size() > 0 || !TextUtils.isEmpty(mName.getText().toString())
			        || !TextUtils.isEmpty(mDesc.getText().toString())
			        || !TextUtils.isEmpty(mCategory.getText().toString()) || (mSpecWrapper.getChildCount() > 0)
			        || (goodsType == 1 && (!TextUtils.isEmpty(mFee.getText().toString())
			                || !TextUtils.isEmpty(mMaxExchangeOneDay.getText().toString()) || !TextUtils
			                    .isEmpty(mMaxExchangeOneAccount.getText().toString())))) {
				isUnchanged = false;
			}
		} else {
			if (editMode && goodsDetail != null) {
				if (goodsType == 1) {
					double fee = 0;
					String temp = mFee.getText().toString();
					try {
						fee = Double.parseDouble(temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A blank or non-numeric postage compares as 0. For example, a loaded postage
					// of 8.0 with "8" typed is unchanged, while an empty field counts as changed.
					if (goodsDetail.Postage != fee) {
						return false;
					}
					temp = mMaxExchangeOneDay.getText().toString();
					int maxDay = 0;
					try {
						maxDay = Integer.parseInt(temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (goodsDetail.PerDailyQty != maxDay) {
						return false;
					}
					temp = mMaxExchangeOneAccount.getText().toString();
					int maxAccount = 0;
					try {
						maxAccount = Integer.parseInt(temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (goodsDetail.PerTotalQty != maxAccount) {
						return false;
					}
				}

				// Having no spec views, or more spec views than loaded specs, counts as a change.
				// Each remaining view is compared by index on stock and price, plus market price
				// for type 6.
				if (mSpecWrapper.getChildCount() == 0) {
					return false;
				}
				SpecView specView;
				SpecBean spec;
				for (int index = 0; index < mSpecWrapper.getChildCount(); index++) {
					if (index >= goodsDetail.ProductSpecList.size()) {
						return false;
					}
					specView = (SpecView) mSpecWrapper.getChildAt(index);
					spec = goodsDetail.ProductSpecList.get(index);
					if (!GoodsRequests.equalsInt(specView.getStock().getText().toString(), spec.OnhandQty)
					        || !GoodsRequests.equalsDouble(specView.getRealPrice().getText().toString(), spec.UnitPrice)
					        || (goodsType == 6 && !GoodsRequests.equalsDouble(specView.getMarketPrice()
					                .getText().toString(), spec.OldPrice))) {
						return false;
					}

				}
			}
			return true;
		}
		return isUnchanged;
	}

	/**
	 * Back arrow asks before leaving, button2 publishes, button1 saves, the category row opens the
	 * category picker, and button3 adds a spec view.
	 */
	@OnClick({
	           2131297241, 2131297243, 2131296377, 2131296363, 2131296362, 2131296385
	})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			confirmExit();
			break;
		case R.id.button2:
			collectAndSave(true);
			break;
		case R.id.button1:
			collectAndSave(false);
			break;
		case R.id.goods_category_wrapper:
			Intent intent = new Intent(this, FirstCategoryInfoActivity.class);
			intent.putExtra("overCurrentActivity", true);
			startActivityForResult(intent, REQ_CATEGORY);
			break;
		case R.id.button3:
			addSpecView();
			break;
		}
	}

	/**
	 * Asks the crop screen for a 750 by 750 image and returns through REQUEST_CODE_SELECT_IMAGE.
	 */
	private void openCropPicker() {
		Intent intent = new Intent();
		intent.setClass(AddOnlineGoodsActivity.this, CropImageMainActivity.class);
		intent.putExtra("height", 750);
		intent.putExtra("width", 750);
		startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
	}

	/**
	 * Creates the adapter once, editable only outside edit mode. Tapping the trailing cell opens
	 * the picker while the adapter is editable and not full. Later calls only hand the adapter the
	 * current list and cap.
	 */
	private void setupPicGrid() {
		if (picAdapter == null) {
			picAdapter = new GoodsAdapter(this, picUrls, MAX_UPLOAD_IMAGE, !editMode, gridColumnWidth, gridItemHeight);
			picAdapter.setStyle(2);
			picAdapter.setOnDeleteListener(this);
			mGridView.setAdapter(picAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					clickedPicPosition = position;
					if (!picAdapter.isFull() && picAdapter.isEditable()
					        && (position == picAdapter.getCount() - 1)) {
						openCropPicker();
					}
				}
			});
		} else {
			picAdapter.setPicturesWithMax(picUrls, MAX_UPLOAD_IMAGE);
		}
	}

	/**
	 * Matches setupPicGrid except that, when it creates the adapter, its click check skips
	 * isEditable. Upload and removal results call this to redraw the grid.
	 */
	private void refreshPicGrid() {
		if (picAdapter == null) {
			picAdapter = new GoodsAdapter(this, picUrls, MAX_UPLOAD_IMAGE, !editMode, gridColumnWidth, gridItemHeight);

			picAdapter.setStyle(2);

			picAdapter.setOnDeleteListener(this);
			mGridView.setAdapter(picAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					clickedPicPosition = position;
					if (!picAdapter.isFull() && (position == picAdapter.getCount() - 1)) {
						openCropPicker();
					}
				}
			});
		} else {
			picAdapter.setPicturesWithMax(picUrls, MAX_UPLOAD_IMAGE);
		}
	}

	/**
	 * Uploads the cropped file and parses the response as BaseResponseBean<PictureBean>. It copies
	 * PictureId into PicGuid and adds the picture at pendingPicIndex or at the end. A parse error
	 * is caught and printed, so the picture is not added, but cropImagePath is still cleared.
	 */
	private void uploadCroppedPic() {
		try {
			if (!TextUtils.isEmpty(cropImagePath)) {
				showProgressDialog(PictureUploader.uploadImage(this, cropImagePath, new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						closeProgressDialog();
						pendingPicIndex = -1;
						cropImagePath = null;
						ToastUtil.show(AddOnlineGoodsActivity.this, ShareApi.extractErrorMessage(errorMsg));
					}

					@Override
					public void onSuccess(JSONObject result) {
						closeProgressDialog();
						// The server message is shown as a toast even on success.
						ToastUtil.show(AddOnlineGoodsActivity.this, ShareApi.getErrorMessage(result));
						BaseResponseBean<PictureBean> bean = null;
						try {
							Gson gson = new Gson();

							Type jsonType = new TypeToken<BaseResponseBean<PictureBean>>() {
							}.getType();
							bean = gson.fromJson(result.toString(), jsonType);
							if (picUrls == null) {
								picUrls = new ArrayList<PictureBean>();
							}
							PictureBean bean2 = bean.Data;
							if (bean2 != null) {
								bean2.PicGuid = bean2.PictureId;
							}
							if (pendingPicIndex != -1) {
								picUrls.add(pendingPicIndex, bean2);
								pendingPicIndex = -1;

							} else {
								picUrls.add(bean2);
							}
							refreshPicGrid();
						} catch (Exception e) {
							e.printStackTrace();
						}
						cropImagePath = null;
					}
				}), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker result is handled whatever the resultCode. For REQ_CROP, result code 2 removes
	 * the picture at pendingPicIndex. A null category result, as on cancel, keeps the current
	 * category.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_IMAGE:
			handleCropResult(data);
			break;
		case REQ_CROP:
			switch (resultCode) {
			case RESULT_OK:
				handleCropResult(data);
				break;
			case 2:
				removePic(pendingPicIndex);
				refreshPicGrid();
				break;
			}
			break;
		case REQ_CATEGORY:
			if (data != null) {
				cateId = data.getIntExtra("currentId", 0);
				categoryName = data.getStringExtra("title_name");
				mCategory.setText(categoryName);
			}
			break;
		case REQ_BUY_QUOTA:
			if (resultCode == RESULT_OK) {
				loadAccountLimit(false);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The system back key follows the same unsaved-changes check as the title bar's back arrow.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * Adapter callback when a picture's delete control is used. It removes that position from
	 * picUrls.
	 */
	@Override
	public void onDelete(int position) {
		removePic(position);
	}
}
