/*
 * Runs the form for creating, editing or putting back on sale a single goods listing, with one
 * spec, a picture grid and type-dependent fields. Launch extras set the mode flags. The account
 * balance request runs first, and its callback then loads the existing goods detail for edit and
 * draft modes. saveGoods validates the form into an AddGoodsBean, publishGoods asks for
 * confirmation against quota or exchange-code balance when publishing, and submitGoods either
 * sends a stock change in edit mode or posts the whole bean as JSON. The picture list is shared by
 * the loader, the crop-and-upload flow and the adapter's delete callback, and
 * refreshPictureAdapter passes it back to the grid after each change.
 */
package com.mz.merchant.main.goods;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.account.AccountLimitApi;
import com.mz.merchant.account.AccountLimitBean;
import com.mz.merchant.publish.quota.BuyAdvertQuotaActivity;
import com.mz.merchant.publish.quota.ProductSpecListBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加商品
 */
public class AddCityWideGoodsActivity extends BaseActivity implements GoodsAdapter.OnDeleteListener {
    // 获取本地图片
    public static final int REQUEST_CODE_SELECT_IMAGE = 105;
    // 最多上传图片
    public static final int MAX_UPLOAD_IMAGE = 10;
	/**
	 * Picture list shared with the grid adapter. fillGoodsData replaces it with the loaded goods'
	 * list, uploads insert into it and onDelete removes from it, so after a replacement the
	 * adapter must be given the new list again.
	 */
	private List<PictureBean> pictures = new ArrayList<PictureBean>();
	private GoodsAdapter pictureAdapter;
	/**
	 * Position where the next uploaded picture is inserted, with -1 meaning append at the end. It
	 * is set back to -1 after an insert and after a failed upload.
	 */
	private int pendingInsertIndex = -1;
	/**
	 * Specs as loaded from the server. submitGoods matches them by index against the submitted
	 * specs to work out each stock difference, so they must keep the original quantities.
	 */
	private List<SpecBean> specs = new ArrayList<SpecBean>();
	/**
	 * goodsStatus comes from the launch extras and is passed back in the refresh calls after a
	 * save; in draft mode status 3 hides button1. shopType goes into the saved bean and the stock
	 * dialog.
	 */
	private int goodsStatus, shopType;
	/**
	 * Exchange-code balance, filled only for type 6 goods by loadAccountLimit and compared in
	 * checkExCodeBalance; it stays 0 until that request succeeds.
	 */
	private int exCodeBalance;
	private long shopId;
	private int perDailyLimit, perTotalLimit;
	private long goodsId;
	private boolean isDraft;
    @ViewInject(R.id.goods_picture)
    private AdapterGirdView mGridView;
	@ViewInject(R.id.goods_price_type)
	private TextView mGoodsPriceType;
	@ViewInject(R.id.goods_name)
	private EditText mName;
	@ViewInject(R.id.goods_name_label)
	private TextView mNameLabel;
	@ViewInject(R.id.goods_real_price)
	private EditText mRealPrice;
	@ViewInject(R.id.goods_shop_price)
	private EditText mShopPrice;
	@ViewInject(R.id.goods_detail)
	private EditText mDesc;
	
	@ViewInject(R.id.goods_desc_count)
    private TextView mDescCount;
	
	@ViewInject(R.id.order_percent_checked)
	private RadioButton mPercentYes;
	@ViewInject(R.id.order_percent_uncheck)
	private RadioButton mPercentNo;
	@ViewInject(R.id.order_checked)
	private RadioButton mYes;
	@ViewInject(R.id.order_uncheck)
	private RadioButton mNo;

	@ViewInject(R.id.goods_stock)
	private EditText mStock;
	@ViewInject(R.id.ex_code)
	private EditText mExCode;
	@ViewInject(R.id.button1)
	private Button mButton1;
	@ViewInject(R.id.button2)
	private Button mButton2;
	@ViewInject(R.id.goods_name_wrapper)
	private View mNameWrapper;
	@ViewInject(R.id.goods_detail_wrapper)
	private View mDetailWrapper;
	@ViewInject(R.id.goods_detail_input_wrapper)
    LinearLayout mDescInputWrapper;
	
	@ViewInject(R.id.goods_checked_wrapper)
	private View mCheckWrapper;
	
	@ViewInject(R.id.goods_detail_read_only)
    TextView mDescReadOnly;
	
	@ViewInject(R.id.goods_real_price_wrapper)
	private View mRealPriceWrapper;
	@ViewInject(R.id.goods_detail_label)
	private TextView mDescLabel;
	
	@ViewInject(R.id.ex_code_wrapper)
	private View mExCodeWrapper;
	@ViewInject(R.id.goods_percent_checked_wrapper)
	private View mPercentWrapper;
	@ViewInject(R.id.ex_code_label)
	private TextView mExCodeLabel;
	@ViewInject(R.id.goods_percent_check_label)
	private TextView mPercentName;

	@ViewInject(R.id.goods_shop_price_label)
	private TextView mShopPriceLabel;
	
	@ViewInject(R.id.goods_real_price_label)
	private TextView mRealPriceLabel;
	@ViewInject(R.id.goods_shop_price_wrapper)
	private LinearLayout mShopPriceWrapper;
	
	@ViewInject(R.id.max_exchange_every_day_wrapper)
	private LinearLayout mMaxExchangeOneDayWrapper;
    @ViewInject(R.id.max_exchange_every_account_wrapper)
    private LinearLayout mMaxExchangeOneAccountWrapper;
	
	@ViewInject(R.id.goods_check_label)
	private TextView mCheckLabel;
	@ViewInject(R.id.available_quota)
	private TextView mQuota;
	
	@ViewInject(R.id.max_exchange_every_day)
	private EditText mMaxExchangeOneDay;
	@ViewInject(R.id.max_exchange_every_account)
	private EditText mMaxExchangeOneAccount;
	
	@ViewInject(R.id.goods_price_with_silver)
	private TextView mValuePrice;
	@ViewInject(R.id.goods_value_price_wrapper)
	private LinearLayout mValuePriceWrapper;
	
	/**
	 * isEditMode locks most fields and makes submitGoods send only stock and limit changes;
	 * isRepublish also makes saveGoods leave out ProductCode.
	 */
	private boolean  isEditMode, isRepublish;
	/**
	 * Stays null until loadGoodsDetail succeeds; new goods never set it, so code that reads it
	 * runs only in edit or draft flows.
	 */
	private AddGoodsBean editingGoods;
	private int goodsType;
	@ViewInject(R.id.goods_price_type_wrapper)
	private LinearLayout mGoodsPriceTypeWrapper;
	@ViewInject(R.id.goods_pic_label)
	private TextView mPicLabel;
	@ViewInject(R.id.goods_pic_tip)
	private TextView mGoodsPicTip;
	@ViewInject(R.id.goods_pic_tip_wrapper)
	private View mTipWrapper;

	/**
	 * Size of one picture grid cell, computed in initViews and handed to the adapter when it is
	 * created.
	 */
	private int columnWidth, columnHeight;
	/**
	 * Balance read for non-type-6 goods. publishGoods compares the needed quota with it, and it is
	 * also passed to the stock dialog and the quota purchase screen.
	 */
	private double availableQuota;
	
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_add_city_wide_goods);
        setTitle(R.string.add_goods);
		// Missing extras fall back to goods type 6, shop and goods id 0 and all flags false, which
		// is the plain new-goods mode.
		Intent args = getIntent();
		if (null != args) {
			goodsType = args.getIntExtra("key_goods_type", 6);
			shopId = IntentUtil.getLongExtra(args, "key_shop_id", 0L);
			shopType = args.getIntExtra("key_shop_type", 0);
			goodsStatus = args.getIntExtra("key_goods_status", 0);
			isEditMode = args.getBooleanExtra("key_edit_mode", false);
			goodsId = IntentUtil.getLongExtra(args, "key_goods_id", 0L);
			isRepublish = args.getBooleanExtra("key_re_put_shelves", false);
			isDraft = args.getBooleanExtra("key_is_draft", false);
		}
		
		// A republish is treated as a draft. The detail is then fetched with the draft flag, and
		// loadExistingGoods loads it.
		if (isRepublish) {
			isDraft = isRepublish;
			mButton2.setText(R.string.on_shelves_again);
		}
		// initViews must run first because it computes the column width and height that
		// initPictureAdapter passes to the adapter.
		initViews();
		initPictureAdapter();
	}

	private void initViews() {
		// Three columns across the screen after subtracting the px120 dimension; for example, a
		// 1080 px screen with a 120 px dimension gives (1080 - 120) / 3 = 320 wide and (int)(320 *
		// 0.56) = 179 high.
		columnWidth = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px120)) / 3;
		columnHeight = (int) (columnWidth * 0.56f);
		mGridView.setColumnWidth(columnWidth);
		// In edit mode only a save button remains, and the description is shown as read-only text
		// in place of the input box.
		if (isEditMode) {
			mButton1.setText(R.string.save);
			mButton2.setVisibility(View.GONE);
			mGoodsPriceTypeWrapper.setVisibility(View.VISIBLE);
			mGoodsPicTip.setVisibility(View.GONE);
			mDescInputWrapper.setVisibility(View.GONE);
			mDescReadOnly.setVisibility(View.VISIBLE);
			mDescLabel.setVisibility(View.GONE);
		}
		
		// A draft with status 3 keeps only button2, so it can only be published, not saved again.
		if (isDraft) {
			if (goodsStatus == 3) {
			    mButton1.setVisibility(View.GONE);
			}
		}

		// Both branches request the account limit with refresh set to true. Its callback then
		// calls loadExistingGoods, so the goods detail is loaded only after that request ends,
		// whether it succeeds or fails.
		if (goodsType == 6) {
		    mShopPriceWrapper.setVisibility(View.VISIBLE);
		    mPercentWrapper.setVisibility(View.VISIBLE);
			mQuota.setVisibility(View.VISIBLE);
            mExCodeWrapper.setVisibility(View.VISIBLE);
			loadAccountLimit(true);
		} else {
			mQuota.setVisibility(View.VISIBLE);
			loadAccountLimit(true);
		}

		// 优品需要输入每人每天 每人总兑换数
		if (goodsType == 2) {
			mMaxExchangeOneDayWrapper.setVisibility(View.VISIBLE);
			mMaxExchangeOneAccountWrapper.setVisibility(View.VISIBLE);
			mRealPrice.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence paramCharSequence,
										  int paramInt1, int paramInt2, int paramInt3) {
				}

				@Override
				public void beforeTextChanged(CharSequence paramCharSequence,
											  int paramInt1, int paramInt2, int paramInt3) {
				}

				@Override
				public void afterTextChanged(Editable paramEditable) {
					// showValuePrice hides the line again when the parsed price is not above zero.
					if (paramEditable != null) {
						updateValuePriceFromInput();
					} else {
						mValuePriceWrapper.setVisibility(View.GONE);
					}
				}
			});
		}

        // 限制金额输入两位小数
        mRealPrice.setFilters(new InputFilter[] { new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The text after the dot, with the dot, has length 3 once two decimals exist. For
                // example, "12.34" gives ".34". From then on, every insertion after the dot is
                // rejected, while one before the dot is allowed. Deletions still work because
                // their source is empty.
                if (dest.toString().contains(".")) {
                    int posDot = dest.toString().indexOf(".");
                    String num = dest.toString().substring(posDot);
                    if (num.length() == 3 && dstart > posDot) { // 限制输入两位小数
                        return "";
                    }
                }

                return null;
            }
        } });

        // The decimal keypad offers digits and a dot; the decimal count is limited by the
        // filter.
        mRealPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // 限制金额输入两位小数
        mShopPrice.setFilters(new InputFilter[] { new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Same rule as the real-price filter: once two digits follow the dot, further typing
            // after the dot is dropped.
            if (dest.toString().contains(".")) {
                int posDot = dest.toString().indexOf(".");
                String num = dest.toString().substring(posDot);
                if (num.length() == 3 && dstart > posDot) { // 限制输入两位小数
                    return "";
                }
            }

            return null;
        }
    } });

        // The decimal keypad gives digits and a dot, and the filter above caps the decimals.
        mShopPrice
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The watcher only updates the counter shown against 500; it does not shorten the text.
        mDesc.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                    int paramInt3) {
            }
            
            @Override
            public void afterTextChanged(Editable paramEditable) {
                if (!TextUtils.isEmpty(paramEditable.toString())) {
                    mDescCount.setText(StringFormatter.formatCount(paramEditable.length(), 500));
                } else {
                    mDescCount.setText(StringFormatter.formatCount(0, 500));
                }
            }
        });
        
        // While the name box has text to scroll, the parent is asked not to take the touch, so a
        // drag scrolls the box and not the page. The request is released on ACTION_UP, and
        // returning false lets the EditText still handle the event.
        mName.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.goods_name) {
		            if (SpanUtil.canScrollVertically(mName)) {
		                v.getParent().requestDisallowInterceptTouchEvent(true);
		                switch (event.getAction()) {
		                    case MotionEvent.ACTION_UP:
		                    v.getParent().requestDisallowInterceptTouchEvent(
		                        false);
		                    break;
		                }
		            }
		        }
				return false;
			}
        });
        
        // Same scroll handling as the name box, for the description box.
        mDesc.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.goods_detail) {
                    if (SpanUtil.canScrollVertically(mDesc)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                return false;
            }
        });

	}

	/**
	 * Fetches the goods detail, using the draft flag to choose the draft record. A failure shows a
	 * retry view that calls this method again, and a null response leaves the form empty.
	 */
	private void loadGoodsDetail() {
		showProgress(GoodsRequests.fetchProductDetailWithDraft(this, goodsId, isDraft, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int paramInt, String paramString) {
				closeProgress();
				showFailedView(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						loadGoodsDetail();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject paramT) {
				closeProgress();
				if (null != paramT) {
					editingGoods = GoodsRequests.parseAddGoods(paramT.toString());
					fillGoodsData();
				}
			}
		}), false);
	}

	/**
	 * Copies the loaded goods into the form. In edit mode the fixed fields are disabled and
	 * greyed, the name is shown in its label and the description goes to the read-only view;
	 * otherwise name and description are filled in as editable text.
	 */
	private void fillGoodsData() {
		if (isEditMode) {
			mName.setEnabled(false);
			mShopPrice.setEnabled(false);
			mRealPrice.setEnabled(false);
			// goodsType here is still the launch value until it is overwritten below. For non-6
			// types the stock field can't take focus, so a tap reaches onClick, which opens the
			// stock dialog instead of the keyboard.
			if (goodsType != 6) {
				mStock.setFocusable(false);
				mPercentWrapper.setVisibility(View.GONE);
			} else {
				mPercentWrapper.setVisibility(View.VISIBLE);
			}
			mYes.setClickable(false);
			mNo.setClickable(false);
			mPercentYes.setClickable(false);
			mPercentNo.setClickable(false);

            mExCode.setEnabled(false);

			mName.setHint("");
			mNameLabel.setText(editingGoods.ProductName);
			mDescReadOnly.setText(editingGoods.ProductDesc);
			mPicLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mNameLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mName.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mDescLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
            mDescReadOnly.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mShopPriceLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mShopPrice.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mRealPriceLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mRealPrice.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mCheckLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mYes.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mNo.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mValuePrice.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mPercentName.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mPercentYes.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
			mPercentNo.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));

            mExCode.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
            mExCodeLabel.setTextColor(ResourceUtil.getColor(R.color.common_tiny_des_text));
		} else {
			mName.setText(editingGoods.ProductName);
			mDesc.setText(editingGoods.ProductDesc);
		}

		// Plain assignment, so pictures and editingGoods.ProductPicUrls now refer to the same list
		// object, and it can be null if the response had none.
		pictures = editingGoods.ProductPicUrls;

	    // The loaded type and shop replace the launch values, so later saves and checks use the
	    // goods' own type.
	    goodsType = editingGoods.ProductType;
		shopId = editingGoods.ShopId;
		if (null != editingGoods) {
			// The original specs are kept so that submitGoods can compute stock differences
			// against them.
			if (null != editingGoods.ProductSpecList) {
				specs.addAll(editingGoods.ProductSpecList);
			}
			perDailyLimit = editingGoods.PerDailyQty;
			perTotalLimit = editingGoods.PerTotalQty;

            // The price type label is set from the loaded type; other types leave the label
            // unchanged.
            if (editingGoods.ProductType == 6) {
				mGoodsPriceType.setText(getString(R.string.amount));
				mGoodsPriceTypeWrapper.setVisibility(View.VISIBLE);
            } else if (editingGoods.ProductType == 2) {
				mGoodsPriceType.setText(R.string.cash_and_silver);
				mGoodsPriceTypeWrapper.setVisibility(View.VISIBLE);
            } else if (editingGoods.ProductType == 1) {
				mGoodsPriceType.setText(R.string.silver);
				mGoodsPriceTypeWrapper.setVisibility(View.VISIBLE);
			}

			if (editingGoods.IsOrder) {
				mYes.setChecked(true);
				mNo.setChecked(false);
			} else {
				mYes.setChecked(false);
				mNo.setChecked(true);
			}

			if (editingGoods.SilverDeductibleFlag) {
				mPercentYes.setChecked(true);
				mPercentNo.setChecked(false);
			} else {
				mPercentYes.setChecked(false);
				mPercentNo.setChecked(true);
			}

			// Only the first spec is shown and edited. The exchange code is formatted with no
			// decimals, and the value price line is shown only for non-6 types.
			if (editingGoods.ProductSpecList != null
					&& editingGoods.ProductSpecList.size() > 0) {
				SpecBean spec = editingGoods.ProductSpecList.get(0);
				mShopPrice.setText(PriceFormatter.format(spec.OldPrice));
				mRealPrice.setText(PriceFormatter.format(spec.UnitPrice));
				if (goodsType != 6) {
					showValuePrice(spec.UnitPrice);
				}
				mStock.setText(String.valueOf(spec.OnhandQty));
				mExCode.setText(PriceFormatter.format(spec.GiftBarter, 0));
			}
			mMaxExchangeOneDay.setText(String.valueOf(editingGoods.PerDailyQty));
			mMaxExchangeOneAccount.setText(String.valueOf(editingGoods.PerTotalQty));

		}
		
		// The adapter must get the newly assigned list, or the grid keeps showing the old one.
		refreshPictureAdapter();
	}

	/**
	 * 根据输入框更新指导价
	 */
	private void updateValuePriceFromInput() {
		showValuePrice(PriceFormatter.parsePrice(mRealPrice.getText().toString()));
	}

	/**
	 * Any price at or below zero hides the line; with a positive price, the formatted value from
	 * GoodsRequests.formatPriceSplitAlt fills the value_price text.
	 */
	private void showValuePrice(double unitPrice) {
		if (unitPrice > 0) {
			mValuePriceWrapper.setVisibility(View.VISIBLE);
			mValuePrice.setText(getString(R.string.value_price, GoodsRequests.formatPriceSplitAlt(unitPrice)));
		} else {
			mValuePriceWrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Reached only in edit mode for non-6 goods, after editingGoods has loaded. The dialog returns
	 * an amount that is added to the stock field; text that does not parse counts as 0. For
	 * example, a field of 10 and a confirmed 5 gives 15. The dialog is given the first loaded
	 * spec's price and stock, with the maximum stock left at Integer.MAX_VALUE.
	 */
	private void showStockDialog() {
		StockEditDialog dialog = new StockEditDialog(this);
		dialog.setOnConfirmListener(new StockEditDialog.OnConfirmListener() {
			@Override
			public void onConfirm(int paramInt) {
				String stockString = mStock.getText().toString();
				int stockNumber = 0;
				try {
					stockNumber = Integer.parseInt(stockString);
				} catch (Exception e) {
				}
				int finalStock = stockNumber + paramInt;
				mStock.setText(String.valueOf(finalStock));
			}
		});
		dialog.setType(goodsType);
		dialog.setAvailableQuota(availableQuota);

		dialog.setMaxStock(Integer.MAX_VALUE);

		dialog.setPrice(editingGoods.ProductSpecList.get(0).UnitPrice);
		dialog.setStock(editingGoods.ProductSpecList.get(0).OnhandQty);
		dialog.setDiscountType(shopType);
		dialog.setInitialStock(0);
		dialog.showDialog();
	}

	/**
	 * button2 publishes and button1 saves without publishing. A tap on stock opens the dialog only
	 * in edit mode for non-6 types; in other cases the field is edited directly. The goods_stock
	 * case falls through to default, which only breaks.
	 */
	@OnClick({R.id.goods_stock_wrapper, R.id.goods_stock, R.id.button2, R.id.button1, R.id.left_view,
			R.id.close_view})
	private void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.left_view:
			confirmQuit();
			break;
		case R.id.button2: // on shelves
			saveGoods(true);
			break;
		case R.id.button1:
			saveGoods(false);
			break;
		case R.id.goods_stock_wrapper:
		case R.id.goods_stock:
			if (isEditMode && goodsType != 6) {
				showStockDialog();
			}
		default:
			break;
		}
	}

	/**
	 * With refresh true, the goods detail load follows on both success and failure, so the form
	 * still loads when the limit request fails. With false, used after a quota purchase, only the
	 * balance text is updated. Type 6 reads the type-10 limit, cast to int, into exCodeBalance;
	 * other types read the type-3 limit into availableQuota.
	 */
	private void loadAccountLimit(final boolean refresh) {
		// 请求账户额度信息
		addRequestKey(AccountLimitApi.requestEnterpriseAccountLimit(this, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int paramInt, String paramString) {
				if (refresh) {
					loadExistingGoods();
				}
			}

			@Override
			public void onSuccess(JSONObject paramT) {
				if (null != paramT) {
					if (goodsType == 6) {
						// 获取兑换码余额
						AccountLimitBean limit = AccountLimitApi.findAccountType10Limit(paramT.toString());
						if (null != limit) {
							exCodeBalance = (int) limit.Balance;
							mQuota.setText(StringFormatter.formatHtml(R.string.ex_code_left_tip,
									exCodeBalance));
						}
					} else {
						AccountLimitBean limit = AccountLimitApi.findAccountType3Limit(paramT.toString());
						if (null != limit) {
							availableQuota = limit.Balance;
							mQuota.setText(StringFormatter.formatHtml(R.string.available_quota_tip2,
									PriceFormatter.format(availableQuota, 0)));
						}
					}
				}
				if (refresh) {
					loadExistingGoods();
				}
			}
		}));
	}

	/**
	 * 保存商品
	 *
	 *@param isPublish
	 */
	private void saveGoods(boolean isPublish) {
		AddGoodsBean goods = new AddGoodsBean();
		boolean shouldShowTip = false;
		// fillGoodsData can set the list to null from the loaded goods, so it is recreated before
		// size checks.
		if (null == pictures) {
			pictures = new ArrayList<PictureBean>();
		}

        if (isPublish && pictures.size() == 0) {
            ToastUtil.show(this, R.string.goods_pic_empty_tip);
        } else {

			if (pictures.size() <= 0) {
				shouldShowTip = true;
			}

            // 图片信息
			SpanUtil.normalizeList(pictures);
			goods.ProductPicUrls = pictures;

			String name = mName.getText().toString();
			if (isPublish && TextUtils.isEmpty(name)) {
                ToastUtil.show(this, R.string.goods_name_empty_tip);
            } else {
				if (!TextUtils.isEmpty(name)) {
					shouldShowTip = false;
				}
                // 基础信息
				goods.ProductName = name;

				SpecBean spec = new SpecBean();
				// Shop price and exchange code are read only for type 6; other types send the
				// spec's default values for them.
				if (goodsType == 6) {
                    // 门市价格
					String oldPrice = mShopPrice.getText().toString();
					if (isPublish && TextUtils.isEmpty(oldPrice)) {
                        ToastUtil.show(this, R.string.goods_shop_price_empty_tip);
                        return;
                    } 

					if (!TextUtils.isEmpty(oldPrice)) {
						shouldShowTip = false;
					}

					spec.OldPrice = PriceFormatter.parsePrice(oldPrice);
					spec.GiftBarter = PriceFormatter.parsePrice(mExCode.getText().toString());
                }

                String realPrice = mRealPrice.getText().toString();
				if (isPublish && TextUtils.isEmpty(realPrice)) {
                    ToastUtil.show(this, R.string.goods_real_price_empty_tip);
                    return;
                }

				if (!TextUtils.isEmpty(realPrice)) {
					shouldShowTip = false;
				}

				spec.UnitPrice = PriceFormatter.parsePrice(realPrice);
                String stock = mStock.getText().toString();
				if (isPublish && TextUtils.isEmpty(stock)) {
                    ToastUtil.show(this, R.string.goods_stock_empty_tip);
                    return;
                }

				if (!TextUtils.isEmpty(stock)) {
					shouldShowTip = false;
				}

				// Blank or non-numeric stock is sent as 0 on a plain save; publishing has already
				// rejected a blank value.
				int stockNumber = 0;
				try {
					stockNumber = Integer.parseInt(stock);
				} catch (Exception e) {
				}

				spec.OnhandQty = stockNumber;
				
				// 开始组装数据
				goods.ProductSpecList = new ArrayList<SpecBean>();
				goods.ProductSpecList.add(spec);
				
				String desc = mDesc.getText().toString();

				if (!TextUtils.isEmpty(desc)) {
					shouldShowTip = false;
				}

				goods.ProductDesc = desc;
				goods.IsOrder = mYes.isChecked();
				goods.SilverDeductibleFlag = mPercentYes.isChecked();

				// The per-day and per-account limits parse the same way, so a blank field becomes
				// 0.
				String perDayLimitString = mMaxExchangeOneDay.getText()
						.toString();
				int perDayLimitNumber = 0;
				try {
					perDayLimitNumber = Integer.parseInt(perDayLimitString);
				} catch (Exception e) {
				}
				goods.PerDailyQty = perDayLimitNumber;
				
				String perTotalLimitString = mMaxExchangeOneAccount.getText().toString();
				int perTotalLimitNumber = 0;
				try {
					perTotalLimitNumber = Integer.parseInt(perTotalLimitString);
				} catch (Exception e) {
				}
				goods.PerTotalQty = perTotalLimitNumber;
				
				// end基础数据
				if (isPublish || !shouldShowTip) {
					
					goods.ShopId = shopId;
					goods.ShopType = shopType;
					goods.ProductType = goodsType;
					
					// 编辑数据的时候 需要加入ProductCode字段
					if (null != editingGoods) {
					        if (!isRepublish) {
					            goods.ProductCode = editingGoods.ProductCode;
	                        }
						if (null != editingGoods.ProductSpecList && editingGoods.ProductSpecList.size() > 0) {
							goods.ProductSpecList.get(0).SpecId = editingGoods.ProductSpecList.get(0).SpecId;
						}
						
					}
					// SaveType is 1 for publish and 2 for a plain save.
					goods.SaveType = isPublish ? 1 : 2;
					publishGoods(goods, isPublish);

                } else {
                    ToastUtil.show(this, R.string.please_input_content);
				}

			}

        }
	}

	/**
	 * Only publishing asks for confirmation; a plain save goes straight to submitGoods. Type 2
	 * goods are checked against the quota balance, and all other types go through
	 * checkExCodeBalance.
	 */
	private void publishGoods(final AddGoodsBean goods, final boolean isPublish) {
		// 上架的话
		if (isPublish) {

			if (goodsType == 2) {
				// Needed quota is unit price times stock, times 0.8 for type 2. For example, price
				// 12.5 and stock 4 give 50, then 40; the dialog shows ceil 40 and 40 * 5 = 200.
				double needQuota = GoodsRequests.multiply(goods.ProductSpecList.get(0).UnitPrice, goods.ProductSpecList.get(0).OnhandQty);
				if (goodsType == 2) {
					needQuota *= 0.8;
				}

				// An exact match still passes. When the balance is short, nothing is submitted,
				// and the dialog offers the quota purchase screen with the current balance.
				if (needQuota <= availableQuota) {
					int billContent = R.string.sure_to_publish;
					int content = R.string.goods_publish_tips_with_quota1;
					if (isRepublish) {
						billContent = R.string.confirm_to_publish_again;
						content = R.string.goods_re_publish_tips_with_quota;
					}

					Spanned message = StringFormatter.formatHtml(content,
							PriceFormatter.format(Math.ceil(needQuota), 0), PriceFormatter.format(Math.ceil(needQuota) * 5.0, 0));
					final CommonDialog dialog = new CommonDialog(this, message, R.string.tip);
					dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
						@Override
						public void onClick() {
							dialog.dismiss();
						}
					});
					dialog.setPositiveButton(billContent, new CommonDialog.DialogButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            submitGoods(goods, isPublish);
                        }
                    });
					dialog.show();
				} else {

					Spanned message = StringFormatter.formatHtml(R.string.quota_insufficient1,
							PriceFormatter.format(Math.ceil(needQuota), 0));
					final CommonDialog dialog = new CommonDialog(this, message, R.string.tip);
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
                            Intent intent = new Intent(AddCityWideGoodsActivity.this, BuyAdvertQuotaActivity.class);
                            intent.putExtra("advert_limit_lost", availableQuota);
                            // Result 1002 with RESULT_OK only reloads the balance.
                            // loadAccountLimit(false) does not reload the goods detail.
                            startActivityForResult(intent, 1002);
                        }
                    });
					dialog.show();
				}
            } else {
				// checkExCodeBalance returns true whenever it has shown its own dialog, so this
				// generic confirmation appears only when no exchange codes are needed.
				if (!checkExCodeBalance(goods, isPublish)) {
					final CommonDialog dialog = new CommonDialog(this, R.string.confirm_publish_goods, R.string.tip);
					dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
					dialog.setPositiveButton(isRepublish ? R.string.confirm_to_publish_again : R.string.sure_to_publish,
							new CommonDialog.DialogButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();

							submitGoods(goods, isPublish);
                        }
                    });
					dialog.show();
                }
            }

        } else {
			submitGoods(goods, isPublish);
        }
    }

	/**
	 * needExCode is the code value times stock, with the int cast applied to GiftBarter before
	 * multiplying, so 2.7 and a stock of 5 give 2 * 5 = 10. When it is above zero, a dialog is
	 * always shown: a confirmation that submits when the balance covers it, or a single-button
	 * notice that submits nothing. Returns true exactly when a dialog was shown.
	 */
	private boolean checkExCodeBalance(final AddGoodsBean goods, final boolean isPublish) {
		boolean shouldShowToast = false;
		int needExCode;
		if (null == goods && null == goods.ProductSpecList
				&& goods.ProductSpecList.size() <= 0) {
			needExCode = 0;
		} else {
			SpecBean bean = goods.ProductSpecList.get(0);
			needExCode = (int) bean.GiftBarter * bean.OnhandQty;
		}

		if (needExCode > 0) {
			// 提示发布的兑换码，还剩多少不疼不痒的提示
			if (exCodeBalance >= needExCode) {
				shouldShowToast = true;
				// 提示一下
				Spanned message = StringFormatter.formatHtml(R.string.confirm_ex_code,
						needExCode, needExCode);
				final CommonDialog dialog = new CommonDialog(this, message,
						R.string.tip);
				dialog.setNegativeButton(R.string.cancel,
						new CommonDialog.DialogButtonListener() {
							@Override
							public void onClick() {
								dialog.dismiss();
							}
						});
				dialog.setPositiveButton(isRepublish ? R.string.confirm_to_publish_again
						: R.string.sure_to_publish,
						new CommonDialog.DialogButtonListener() {
							@Override
							public void onClick() {
								dialog.dismiss();

								submitGoods(goods, isPublish);
							}
						});
				dialog.show();
			} else {
				shouldShowToast = true;
				// 兑换码不足的提示框
				SingleButtonDialog dialog = new SingleButtonDialog(this);
				dialog.setTitle(getString(R.string.tip));
				dialog.setDescription(StringFormatter.formatHtml(R.string.confirm_ex_code_less, needExCode));
				dialog.show();
			}

		}

		return shouldShowToast;
	}

	/**
	 * Edit mode sends only stock differences and limits through modifyStock; other modes post the
	 * whole bean as JSON. On failure the error message is shown and the screen stays open, so the
	 * user can try again.
	 */
	private void submitGoods(final AddGoodsBean goods, final boolean isPublish) {
		if (isEditMode) {
			final StockModifyBean modify = new StockModifyBean();
			modify.ProductCode = goods.ProductCode;
			// This local list shadows the specs field, which is why the loaded specs are read
			// through this.specs.
			List<ProductSpecListBean> specs = new ArrayList<ProductSpecListBean>();
			double resumedQuota = 0;
			boolean shouldShowTip = false;
			for (int i=0; i< goods.ProductSpecList.size(); i++) {
				SpecBean spec;
				// A spec with no loaded counterpart counts from a new SpecBean, whose stock and
				// price are its defaults.
				if (i >= this.specs.size()) {
					spec = new SpecBean();
				} else {
					spec = this.specs.get(i);
				}
				SpecBean finalSpec = goods.ProductSpecList.get(i);
				ProductSpecListBean bean = new ProductSpecListBean();
				bean.ProductSpecId = finalSpec.SpecId;
				// Only increases are added to the quota total, priced at the loaded spec's unit
				// price and times 0.8 for type 2. For example, loaded stock 10 at price 5 raised
				// to 14 gives 4 * 5 = 20, then 16. Decreases are still sent as a negative Differ.
				bean.Differ = finalSpec.OnhandQty - spec.OnhandQty;
				if (bean.Differ > 0) {
					double price = spec.UnitPrice * bean.Differ;
					if (goodsType == 2) {
						price *= 0.8;
					}

					resumedQuota += price;
					if (!shouldShowTip) {
						shouldShowTip = true;
					}
				}

				specs.add(bean);
			}

			modify.ProductSpec = specs;
			// Type 6 goods send no per-person limits.
			if (goodsType != 6) {
				modify.PerDailyQty = goods.PerDailyQty;
				modify.PerTotalQty = goods.PerTotalQty;
			}
			final boolean finalShouldShowTip = shouldShowTip;
			final double finalResumedQuota = resumedQuota;
			showProgress(GoodsRequests.modifyStock(this, modify, new ResponseCallback<JSONObject>(this) {
				@Override
				public void onFailure(int paramInt, String paramString) {
					closeProgress();
					ToastUtil.show(AddCityWideGoodsActivity.this, ShareApi.extractErrorMessage(paramString));
				}

				@Override
				public void onSuccess(JSONObject result) {
					closeProgress();
					GoodsRequests.refreshGoodsTab(getApplicationContext(), goodsStatus, false);
					// When non-6 stock was raised, a dialog shows the ceiled quota total and the
					// screen closes on dismiss; otherwise a toast is shown and the screen closes
					// at once.
					if (finalShouldShowTip && goodsType != 6) {
						SingleButtonDialog dialog = new SingleButtonDialog(AddCityWideGoodsActivity.this);
						dialog.setTitle(getString(R.string.modify_success));
						dialog.setDescription(getString(R.string.amount_of_resume_quota, PriceFormatter.format(Math.ceil(finalResumedQuota), 0)));
						dialog.setCallback(new SingleButtonDialog.OnDismissCallback() {
							@Override
							public void onDismiss() {
								finish();
							}
						});
						dialog.show();
					} else {
						ToastUtil.show(AddCityWideGoodsActivity.this, R.string.modify_success);
						finish();
					}
				}
			}), true);

		} else {
			RequestParams params = new RequestParams();
			params.setBody((Object) new Gson().toJson(goods));
			showProgress(GoodsRequests.requestGoodsQuery(this, params, new ResponseCallback<JSONObject>(this) {
				@Override
				public void onFailure(int paramInt, String paramString) {
					closeProgress();
					ToastUtil.show(AddCityWideGoodsActivity.this, ShareApi.extractErrorMessage(paramString));
				}

				@Override
				public void onSuccess(JSONObject paramT) {
					closeProgress();
					// The refresh broadcast gets 0 for type 6 and 1 for other types, and its last
					// argument is whether the launch status was 5.
					if (isPublish) {
						if (goodsType == 6) {
							GoodsRequests.sendRefreshGoodsBroadcast(AddCityWideGoodsActivity.this, -1,
									0, goodsStatus == 5);
						} else {
							GoodsRequests.sendRefreshGoodsBroadcast(AddCityWideGoodsActivity.this, -1,
									1, goodsStatus == 5);
						}
						ToastUtil.show(AddCityWideGoodsActivity.this, R.string.publish_success);
						finish();
					} else {
						GoodsRequests.refreshGoodsTab(getApplicationContext(), goodsStatus, isPublish);
						ToastUtil.show(AddCityWideGoodsActivity.this, R.string.modify_success);
						finish();
					}
				}
			}), true);
		}
	}

	/**
	 * Only edit and draft modes, including republish, load an existing record; new goods keep the
	 * blank form and the add title.
	 */
	private void loadExistingGoods() {
		if (isEditMode || isDraft) {
			setTitle(R.string.edit_goods);
			loadGoodsDetail();
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After picture selection the data is uploaded whatever the result code, since
        // handleCropResult ignores data without a crop path. Code 2000 uploads on -1, removes the
        // picture at pendingInsertIndex on 2 and opens the preview on 3.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
				handleCropResult(data);
                break;
            case 2000:
                switch (resultCode) {
                    case -1:
						handleCropResult(data);
						break;
                    case 2:
						removePicture(pendingInsertIndex);
						refreshPictureAdapter();
						break;
                    case 3:
						openImagePreview();
						break;
					default:
						break;
                }
                break;
			case 1002:

				if (Activity.RESULT_OK == resultCode) {
					loadAccountLimit(false);
				}
				break;
            default:
                break;
        }
        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Last grid position tapped, used as the starting image when the preview opens.
     */
    private int selectedPictureIndex;
    /**
     * Local path of the cropped image waiting to be uploaded; it is cleared after each upload
     * attempt finishes.
     */
    private String cropImagePath;

    
    @Override
	public void onBackPressed() {
		confirmQuit();
	}

	/**
	 * 确认退出
	 */
	private void confirmQuit() {
		// Leaves at once when hasNoChanges reports nothing to lose; otherwise asks first, with the
		// message chosen by edit mode.
		if (hasNoChanges()) {
			finish();
		} else {
			int message = isEditMode ? R.string.confirm_quit_modify : R.string.confirm_quit_add_goods;
			final CommonDialog dialog = new CommonDialog(this, message, R.string.tip);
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
	 * 是否没有变动
	 */
	private boolean hasNoChanges() {
		// New goods count as changed if any picture or any of the checked fields is non-empty:
		// shop price for type 6, or both limits for other types. Edit mode compares stock and, for
		// non-6 types, the limits as ints, with blank text read as 0; for example, a loaded
		// PerDailyQty of 0 and a blank field count as unchanged. Drafts outside edit mode and edit
		// mode before loading fall through and report no change.
		boolean hasNoChange = true;
		// 1.新增
		// 2.草稿
		if (!isEditMode && !isDraft) {

			if (pictures.size() > 0) {
				return false;
			}

			if (!TextUtils.isEmpty(mName.getText().toString())) {
				return false;
			}

            if (!TextUtils.isEmpty(mDesc.getText().toString())) {
				return false;
			}

            if (!TextUtils.isEmpty(mRealPrice.getText().toString())) {
				return false;
			}

			if (!TextUtils.isEmpty(mStock.getText().toString())) {
				return false;
			}

			if (goodsType == 6) {
				if (!TextUtils.isEmpty(mShopPrice.getText().toString())) {
					return false;
				}
			} else {
				if (!TextUtils.isEmpty(mMaxExchangeOneDay.getText().toString())) {
					return false;
				}
				if (!TextUtils.isEmpty(mMaxExchangeOneAccount.getText().toString())) {
					return false;
				}
			}
		} else if (isEditMode && null != editingGoods) {
			String stock = mStock.getText().toString();
			int stockNumber = 0;
			try {
				stockNumber = Integer.parseInt(stock);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (editingGoods.ProductSpecList.get(0).OnhandQty != stockNumber) {
				return false;
			}

			// 检查每人每天限制和每人限兑次数
			if (goodsType != 6) {
				String perDayLimit = mMaxExchangeOneDay.getText().toString();
				int perDayLimitNumber = 0;
				try {
					perDayLimitNumber = Integer.parseInt(perDayLimit);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (editingGoods.PerDailyQty != perDayLimitNumber) {
					return false;
				}

				String perTotalLimit = mMaxExchangeOneAccount.getText().toString();
				int perTotaLLimitNumber = 0;
				try {
					perTotaLLimitNumber = Integer.parseInt(perTotalLimit);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (editingGoods.PerTotalQty != perTotaLLimitNumber) {
					return false;
				}
			}
		}
		return hasNoChange;
	}

	/**
	 * Creates the grid adapter, which is editable only outside edit mode. A tap opens the cropper
	 * only when the grid is editable, not full, and the tapped cell is the last position, the add
	 * cell. If the adapter already exists, it is only given the current list.
	 */
	private void initPictureAdapter() {
		if (null == pictureAdapter) {
			pictureAdapter = new GoodsAdapter(this, pictures, MAX_UPLOAD_IMAGE, !isEditMode, columnWidth, columnHeight);
			pictureAdapter.setStyle(1);
			pictureAdapter.setOnDeleteListener(this);
			mGridView.setAdapter(pictureAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					selectedPictureIndex = position;
					if (!pictureAdapter.isFull() && pictureAdapter.isEditable()) {
						if (position == pictureAdapter.getCount() - 1) {
							// 没满，必须在最后一个选项
							openCropImage();
						}
					}
				}
			});
		} else {
			pictureAdapter.setPicturesWithMax(pictures, MAX_UPLOAD_IMAGE);
		}

	}

	/**
	 * Asks for a 750 x 424 crop, a ratio of about 0.565, close to the 0.56 used for the grid
	 * cells.
	 */
	private void openCropImage() {
        Intent intent = new Intent();
        intent.setClass(this, CropImageMainActivity.class);
        intent.putExtra("width", 750);
        intent.putExtra("height", 424);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }
	
	/**
	 * The empty check avoids removing from an empty list, but the position must still be within
	 * range.
	 */
	private void removePicture(int position) {
	    if (null != pictures && pictures.size() > 0) {
            pictures.remove(position);
        }
	}

	/**
	 * addViewIntoContent always creates the adapter first, so the else branch normally runs and
	 * hands over the current list, which may have been replaced.
	 */
	private void refreshPictureAdapter() {
        if (null == pictureAdapter) {
            pictureAdapter = new GoodsAdapter(this, pictures, MAX_UPLOAD_IMAGE, !isEditMode, columnWidth, columnHeight);
            pictureAdapter.setStyle(1);
            pictureAdapter.setOnDeleteListener(this);
            mGridView.setAdapter(pictureAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    selectedPictureIndex = position;
                    if (!pictureAdapter.isFull()) {
                        if (position == pictureAdapter.getCount() - 1) {
                            // 没满，必须在最后一个选项
                            openCropImage();
                        }
                    }
                }
            });
        } else {
            pictureAdapter.setPicturesWithMax(pictures, MAX_UPLOAD_IMAGE);
        }
    }

	/**
	 * A cancelled or empty result has no crop path, and nothing is uploaded.
	 */
	private void handleCropResult(Intent result) {
		if (null != result && result.hasExtra("cropImagePath")) {
			cropImagePath = result.getStringExtra("cropImagePath");
			if (!TextUtils.isEmpty(cropImagePath)) {
				uploadPicture();
			}
		}
	}
	    
    /**
     * On success the response message is shown as a toast, the picture is parsed from the
     * response, PictureId is copied into PicGuid, and the picture is inserted at
     * pendingInsertIndex or appended before the grid is refreshed. On failure the pending index
     * and path are reset so that the next upload starts clean.
     */
    private void uploadPicture() {
        try {
            if (!TextUtils.isEmpty(cropImagePath)) {
                showProgressDialog(PictureUploader.uploadImage(this, cropImagePath, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onFailure(int paramInt, String paramString) {
                        closeProgressDialog();
                        pendingInsertIndex = -1;
                        cropImagePath = null;
                        ToastUtil.show(AddCityWideGoodsActivity.this, ShareApi.extractErrorMessage(paramString));
                    }

                    @Override
                    public void onSuccess(JSONObject paramT) {
                        closeProgressDialog();
                        ToastUtil.show(AddCityWideGoodsActivity.this, ShareApi
                                .getErrorMessage(paramT));
                        try {
                            BaseResponseBean<PictureBean> response = new Gson()
                                    .fromJson(
                                    		paramT.toString(),
                                            new TypeToken<BaseResponseBean<PictureBean>>() {
                                            }.getType());
                            if (null == pictures) {
                                pictures = new ArrayList<PictureBean>();
                            }
                            PictureBean bean = response.Data;
                            if (null != bean) {
                                bean.PicGuid = bean.PictureId;
                            }

                            if (pendingInsertIndex != -1) {
                                pictures.add(pendingInsertIndex, bean);
                                pendingInsertIndex = -1;
                            } else {
                                pictures.add(bean);
                            }
                            refreshPictureAdapter();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        cropImagePath = null;
                    }
                }), true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * URLs are collected in grid order, so selectedPictureIndex points at the tapped picture in
	 * the preview.
	 */
	private void openImagePreview() {
		ArrayList<String> lst = new ArrayList<String>();
		for (PictureBean bean : pictures) {
			lst.add(bean.PictureUrl);
		}
		Intent intent = new Intent(this, ImageViewActivity.class);
		intent.putStringArrayListExtra("imagePathKey", lst);
		intent.putExtra("imagePositionKey", selectedPictureIndex);
		startActivity(intent);
	}

	/**
	 * Adapter delete callback; removes the picture at that position from the shared list.
	 */
	@Override
	public void onDelete(int position) {
		removePicture(position);
	}
}
