/*
 * Runs a two-step advert editing and publishing screen. Startup is a chain of requests:
 * dictionaries, then a snapshot, then either the package module list (new adverts) or the existing
 * throw detail. The resulting ThrowBean goes to the step-one and step-two fragments, and data is
 * collected back from them with getData. The merged submitBean is posted to an endpoint chosen
 * from addType, draftSaved and throwType, and finishAfterSave then picks the next screen. Most
 * methods share the fields currentStep, addType, throwType, submitBean, draftsBean and draftSaved,
 * so the order in which these are set matters.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.AdvertApplication;
import com.mz.merchant.publish.advertmgr.AdvertListActivity;
import com.mz.merchant.publish.advertmgr.MinuteRangeBean;
import com.mz.merchant.publish.advertmgr.RedpacketThrowListActivity;
import com.mz.merchant.publish.advertmgr.SilverThrowInfoBean;
import com.mz.merchant.publish.advertmgr.SilverThrowListActivity;
import com.mz.merchant.publish.advertmgr.SnapBean;
import com.mz.merchant.publish.advertmgr.ThrowBean;
import com.mz.merchant.publish.advertmgr.ThrowResponseBean;
import com.mz.merchant.publish.advertmgr.TimeRangeBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.DictBean;
import com.mz.platform.common.DictionaryApi;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告发布页面
 */
public class AdvertAddActivity extends BaseActivity {
	/**
	 * Intent extra keys read in initPage. ADVERT_LIMIT is read as a double and truncated to a
	 * long.
	 */
	public static final String ADD_TYPE = "add_type";
	public static final String ADVERT_CODE = "advert_code";
	public static final String ADVERT_LIMIT = "advert_limit";
	public static final String THROW_CODE = "throw_code";
	public static final String TP_CODE = "tp_code";
	public static final String THROW_TYPE = "throw_type";
	public static final String VERSION_ID = "version_id";
	/* 保存方式 */
	public static final int SAVE_TYPE_DRAFT = 0;
	public static final int SAVE_TYPE_SUBMIT = 1;
	/* 发布广告类型 */
	public static final int ADD_TYPE_NEW = 0;
	public static final int ADD_TYPE_DRATF = 1;
	public static final int ADD_TYPE_ADVERT_AUDIT_SUCCESS = 2;
	public static final int ADD_TYPE_ADVERT_AUDITING = 3;
	public static final int ADD_TYPE_ADVERT_AUDIT_FAILED = 4;
	public static final int ADD_TYPE_THROW = 5;
	public static final int ADD_TYPE_LOOK = 6;
	/* 投放类型 */
	public static final int THROW_TYPE_UNKNOW = 0;
	public static final int THROW_TYPE_NORMAL = 1;
	public static final int THROW_TYPE_DIRECT = 2;
	public static final int THROW_TYPE_SILVER = 100;
	/* 无权限的错误码 */
	public static final int RESPONSE_ERROR_CODE_VIP1 = 3101;
	public static final int RESPONSE_ERROR_CODE_VIP3 = 3102;
	/* 广告流程步骤 */
	public static final int FRAGMENT_TYPE_ONE = 0;
	public static final int FRAGMENT_TYPE_TWO = 1;
	/** 提交订单的投放信息 */
	private ThrowBean submitBean;
	/** 暂存草稿的内容 */
	private ThrowBean draftsBean;
	/** 是否已经提交 */
	private boolean draftSaved;
	/** 最近一次提交请求是否成功 */
	private boolean submitSucceeded;
	/** 剩余红包数量 */
	private int remainCount;
	/** ============发布订单的各种参数============ */
	private List<TimeRangeBean> timeRangeList;
	private List<MinuteRangeBean> minuteRangeList;
	/**
	 * Filled from the AdvertThrowConfig dictionary by handleThrowConfig; stays 0 when the item is
	 * missing or unparsable.
	 */
	private int normalMinThrow;
	private int directMinThrow;
	/**
	 * Reset to 0 and then taken from the IsSendFixedThrow item in handleThrowConfig.
	 */
	private int throwStatus;
	/** 投放类型 */
	private int throwType;
	/** 广告限额 */
	private long advertLimit;
	/* 状态栏 */
	@ViewInject(R.id.ll_step)
	private LinearLayout mLlStep;
	@ViewInject(R.id.tv_step_one)
	private TextView mTvStepOne;
	@ViewInject(R.id.tv_step_two)
	private TextView mTvStepTwo;
	/* 底部按钮 */
	@ViewInject(R.id.ll_bottom)
	private LinearLayout mLlBottom;
	@ViewInject(R.id.btn_preview)
	private Button mBtnPreview;
	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;
	@ViewInject(R.id.btn_next)
	private Button mBtnNext;
	@ViewInject(R.id.view_bottom_line)
	private View mViewBottomLine;
	@ViewInject(R.id.main_content)
	private LinearLayout mLlContent;
	/* 错误提示 */
	@ViewInject(R.id.error_content)
	private LinearLayout mLlContentError;
	@ViewInject(R.id.error_info)
	private TextView mTvInfoError;
	/** 标识出错的页面步骤，只有当前步骤与之相同时才显示错误提示 */
	private int errorStep = -1;
	/** ============设置Fragment相关============ */
	private int currentStep;
	/**
	 * Built once in initPage, keyed by FRAGMENT_TYPE_ONE and FRAGMENT_TYPE_TWO.
	 */
	private SparseArray<Fragment> fragments;
	/**
	 * The fragment currently visible in main_content; replaceFragment hides it when another step
	 * is shown.
	 */
	private Fragment currentFragment;
	/** ============订单相关============ */
	/** 广告主键 */
	private long advertCode;
	/** 投放Code */
	private long throwCode;
	/** 投放信息关联的套餐Code */
	private long tpCode;
	/**
	 * Read with getIntExtra and passed to requestAdvertDetailByType.
	 */
	private long versionId;
	/** 广告发布类型 */
	private int addType;
	@ViewInject(R.id.sv_root)
	private ScrollView mSvRoot;
	/** 发起跳转的Fragment下标，用于转发返回结果 */
	private int pendingFragmentIndex = -1;
	/** 是否改变了类型 */
	private boolean changeForThrow;

	/**
	 * initPage must run after the layout is added, because switchFragment touches the injected
	 * step and bottom views.
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_advert_add);
		initPage();
	}

	/**
	 * <p>
	 * Title: 保存成功后跳转并关闭页面<br>
	 * </p>
	 *
	 * @param saveType
	 */
	private void finishAfterSave(int saveType) {
		final Intent intent;
		switch (addType) {
		case ADD_TYPE_ADVERT_AUDITING:
		case ADD_TYPE_ADVERT_AUDIT_FAILED:
			// Only called from submit's onSuccess, where submitSucceeded is true, so this intent
			// is delivered with RESULT_OK.
			intent = new Intent(this, AdvertListActivity.class).putExtra("which_type", 3);
			finishWithResult(intent);
			return;
		case ADD_TYPE_THROW:
			/* 直接投放广告 */
			switch (throwType) {
			case THROW_TYPE_NORMAL:
			case THROW_TYPE_DIRECT:
				intent = new Intent(this, RedpacketThrowListActivity.class).putExtra("which_type", 2);
				// changeForThrow means addType became THROW from a new or draft flow, so the list
				// is started directly instead of being handed back to the caller.
				if (changeForThrow) {
					startActivity(intent);
					finishSelf();
				} else {
					finishWithResult(intent);
				}
				break;
			case THROW_TYPE_SILVER:
				intent = new Intent(this, SilverThrowListActivity.class).putExtra("which_type", 2);
				if (changeForThrow) {
					startActivity(intent);
					finishSelf();
				} else {
					finishWithResult(intent);
				}
				break;
			// THROW_TYPE_UNKNOW lands here and nothing happens; the screen stays open.
			default:
				break;
			}
			return;
		case ADD_TYPE_NEW:
		case ADD_TYPE_DRATF:
		case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
			break;
		default:
			return;
		}
		/* 广告发布 */
		if (saveType == SAVE_TYPE_SUBMIT) {
			switch (throwType) {
			case THROW_TYPE_NORMAL:
			case THROW_TYPE_DIRECT:
				startActivity(new Intent(this, RedpacketThrowListActivity.class).putExtra("which_type", 2));
				finishSelf();
				break;
			case THROW_TYPE_SILVER:
				startActivity(new Intent(this, SilverThrowListActivity.class).putExtra("which_type", 2));
				finishSelf();
				break;
			default:
				break;
			}
		} else {
			finishSelf();
		}
	}

	/**
	 * <p>
	 * Title: 提交确认对话框<br>
	 * </p>
	 *
	 * @param saveType
	 * @param finishAfter
	 */
	private void showSubmitConfirmDialog(final int saveType, final boolean finishAfter) {
		int resMessage = R.string.advert_add_submit_sure;
		if (currentStep == FRAGMENT_TYPE_TWO
				&& (addType == ADD_TYPE_ADVERT_AUDIT_SUCCESS || addType == ADD_TYPE_ADVERT_AUDITING || addType == ADD_TYPE_THROW)) {
			resMessage = R.string.advert_add_submit_sure2;
		}
		final CommonDialog commonDialog = new CommonDialog(this, resMessage, R.string.advert_add_submit_sure_title);
		commonDialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
				submit(saveType, finishAfter);
			}
		});
		commonDialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
			}
		});
		commonDialog.show();
	}

	/**
	 * <p>
	 * Title: 关闭页面，提交成功时返回结果<br>
	 * </p>
	 *
	 * @param intent
	 */
	private void finishWithResult(Intent intent) {
		if (submitSucceeded) {
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * <p>
	 * Title: 替换Fragment<br>
	 * </p>
	 *
	 * @param to
	 */
	private void replaceFragment(Fragment to) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			if (currentFragment != to) {
				if (!to.isAdded()) {
					transaction.hide(currentFragment).add(R.id.main_content, to).commit();
				} else {
					transaction.hide(currentFragment).show(to).commit();
				}
				currentFragment = to;
			}
		} else {
			transaction.add(R.id.main_content, to).commit();
			currentFragment = to;
		}
	}

	/**
	 * <p>
	 * Title: 读取参数并初始化页面<br>
	 * </p>
	 */
	private void initPage() {
		setRightTxt(R.string.silver_manage_new_right);
		Intent intent = getIntent();
		if (intent != null) {
			((AdvertApplication) getApplicationContext()).beginLocation();
			advertCode = IntentUtil.getLongExtra(intent, ADVERT_CODE, 0);
			throwCode = IntentUtil.getLongExtra(intent, THROW_CODE, 0);
			tpCode = IntentUtil.getLongExtra(intent, TP_CODE, 0);
			versionId = intent.getIntExtra(VERSION_ID, 0);
			addType = intent.getIntExtra(ADD_TYPE, 0);
			throwType = intent.getIntExtra(THROW_TYPE, THROW_TYPE_UNKNOW);
			// The fractional part is dropped, e.g. 99.9 becomes 99.
			advertLimit = (long) intent.getDoubleExtra(ADVERT_LIMIT, 0);
			fragments = new SparseArray<Fragment>();
			Fragment fragmentOne = new AdvertStepOneFragment();
			Fragment fragmentTwo = new AdvertStepTwoFragment();
			fragments.put(FRAGMENT_TYPE_ONE, fragmentOne);
			fragments.put(FRAGMENT_TYPE_TWO, fragmentTwo);
			loadDictionaries();
			updateDraftButton();
			switchFragment(FRAGMENT_TYPE_ONE);
		}
	}

	/**
	 * <p>
	 * Title: 没有权限时候的处理<br>
	 * </p>
	 *
	 * @param isVip3
	 */
	private void showVipRequiredDialog(boolean isVip3) {
		int resMessage = isVip3 ? R.string.advert_add_competence_error_vip3 : R.string.advert_add_competence_error_vip1;
		final CommonDialog commonDialog = new CommonDialog(this, resMessage, R.string.advert_add_competence_title);
		commonDialog.setPositiveButton(R.string.advert_add_buy_vip, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
				ToastUtil.show(AdvertAddActivity.this, R.string.buy_merchant_vip_tip);
			}
		});
		commonDialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
			}
		});
		commonDialog.show();
	}

	/**
	 * <p>
	 * Title: 右上角暂存按钮显示状态初始化<br>
	 * </p>
	 */
	private void updateDraftButton() {
		setRightVisibility(View.VISIBLE);
		switch (addType) {
		case ADD_TYPE_NEW:
			if (draftSaved) {
				setRightVisibility(View.INVISIBLE);
			}
			break;
		case ADD_TYPE_DRATF:
			if (draftSaved) {
				setRightVisibility(View.INVISIBLE);
			}
			break;
		case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
			setRightVisibility(View.INVISIBLE);
			break;
		case ADD_TYPE_ADVERT_AUDITING:
			setRightVisibility(View.INVISIBLE);
			break;
		case ADD_TYPE_ADVERT_AUDIT_FAILED:
			setRightVisibility(View.INVISIBLE);
			break;
		case ADD_TYPE_THROW:
			setRightVisibility(View.INVISIBLE);
			break;
		case ADD_TYPE_LOOK:
			setRightVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * <p>
	 * Title: 加载推广信息和投放信息<br>
	 * </p>
	 */
	private void loadSnapBean() {
		// 获取推广信息
		addRequestKey(AdvertApiHelper.requestAdvertList(this, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject result) {
				SnapBean snap = AdvertApiHelper.parseSnap(result.toString());
				if (snap != null) {
					remainCount = snap.RedbagCount;
					// 获取发布数据
					if (addType == ADD_TYPE_NEW) {
						loadModuleList();
					} else {
						loadThrowDetail();
					}
				} else {
					closeProgress();
					finishSelf();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
				ToastUtil.show(AdvertAddActivity.this, ShareApi.extractErrorMessage(msg));
				finishSelf();
			}
		}));

	}

	/**
	 * <p>
	 * Title: 加载套餐代码内容<br>
	 * </p>
	 */
	private void loadModuleList() {
		addRequestKey(AdvertApiHelper.requestTpDetail(this, tpCode, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject result) {
				closeProgress();
				throwType = THROW_TYPE_SILVER;
				List<AdvertModuleBean> moduleList = AdvertApiHelper.parseModuleList(result.toString());
				if (moduleList != null && !moduleList.isEmpty()) {
					submitBean = new ThrowBean();
					submitBean.ModuleList = (ArrayList<AdvertModuleBean>) moduleList;
					((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).setThrowBean(submitBean);
				} else {
					finishSelf();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				closeProgress();
				ToastUtil.show(AdvertAddActivity.this, ShareApi.extractErrorMessage(msg));
				finishSelf();
			}
		}));
	}

	/**
	 * <p>
	 * Title: 加载投放信息(可能为空)<br>
	 * </p>
	 */
	private void loadThrowDetail() {
		if (addType == ADD_TYPE_ADVERT_AUDIT_SUCCESS || addType == ADD_TYPE_ADVERT_AUDITING || addType == ADD_TYPE_ADVERT_AUDIT_FAILED) {
			throwCode = 0;
		}
		addRequestKey(AdvertApiHelper.requestAdvertDetailByType(this, advertCode, throwCode, versionId, throwType, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject result) {
				closeProgress();
				submitBean = AdvertApiHelper.parseThrow(result.toString());
				if (submitBean != null) {
					/* 处理查看的时候，投放类型为空的情况 */
					if (throwType == THROW_TYPE_SILVER) {
						submitBean.ThrowType = throwType;
					} else {
						if (throwType == THROW_TYPE_UNKNOW) {
							throwType = THROW_TYPE_SILVER;
						}
					}
					/* 获取默认电话 */
					if ((submitBean.OrgInfo == null || TextUtils.isEmpty(submitBean.OrgInfo.Tel)) && AppState.currentUser != null && !TextUtils.isEmpty(AppState.currentUser.UserName)) {
						submitBean.Tel = AppState.currentUser.UserName;
					}
					((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).setThrowBean(submitBean);
					submitBean.AdvertLimit = advertLimit;
					((AdvertStepTwoFragment) fragments.get(FRAGMENT_TYPE_TWO)).setThrowBean(submitBean);
				} else {
					finishSelf();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				closeProgress();
				ToastUtil.show(AdvertAddActivity.this, ShareApi.extractErrorMessage(msg));
				finishSelf();
			}
		}));
	}

	/**
	 * <p>
	 * Title: 加载字典<br>
	 * </p>
	 */
	private void loadDictionaries() {
		List<String> dictList = new ArrayList<String>();
		dictList.add("RedbagTimes");
		dictList.add("RedbagMinuteRange");
		dictList.add("AdvertThrowConfig");
		showProgress(DictionaryApi.requestDictionaries(this, dictList, false, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject result) {
				List<DictBean> beans = DictionaryApi.parseDictBeans(result.toString());
				if (beans != null && !beans.isEmpty()) {
					for (int i = 0; i < beans.size(); i++) {
						DictBean bean = beans.get(i);
						if (bean != null) {
							if (TextUtils.equals(bean.DictionaryCode, "RedbagTimes")) {
								timeRangeList = AdvertApiHelper.parseTimeRanges(bean.Items);
							} else if (TextUtils.equals(bean.DictionaryCode, "RedbagMinuteRange")) {
								minuteRangeList = AdvertApiHelper.parseMinuteRanges(bean.Items);
							} else if (TextUtils.equals(bean.DictionaryCode, "AdvertThrowConfig")) {
								handleThrowConfig(bean.Items);
							}
						}
					}
				}
				/* 加载此次广告相关信息 */
				loadSnapBean();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				closeProgress();
				ToastUtil.show(AdvertAddActivity.this, ShareApi.extractErrorMessage(msg));
				finishSelf();
			}
		}), false);
	}

	/**
	 * <p>
	 * Title: 左上角返回<br>
	 * </p>
	 */
	private void handleBack() {
		if (currentStep == FRAGMENT_TYPE_TWO) {
			switchFragment(FRAGMENT_TYPE_ONE);
		} else {
			if (hasUnsavedChanges()) {
				showBackDialog();
			} else {
				finishSelf();
			}
		}
	}

	/**
	 * <p>
	 * Title: 关闭此页面<br>
	 * </p>
	 */
	private void finishSelf() {
		finishWithResult(null);
	}

	/**
	 * <p>
	 * Title: 判断是否有未保存的内容<br>
	 * </p>
	 */
	private boolean hasUnsavedChanges() {
		setSubmitBean();
		/** 且有未暂存内容，则提示 */
		return (addType == ADD_TYPE_NEW || addType == ADD_TYPE_DRATF) && !draftSaved && (!submitBean.isStepOneAllNull || !submitBean.isStepTwoAllNull) && !submitBean.equals(draftsBean);
	}

	/**
	 * <p>
	 * Title: 暂存<br>
	 * </p>
	 */
	private void saveDraft() {
		if (hasUnsavedChanges()) {
			submit(SAVE_TYPE_DRAFT, false);
		} else {
			ToastUtil.show(this, R.string.advert_add_save_error);
		}
	}

	/**
	 * The step tabs act as navigation. Tapping step one while on step two runs handleSubmit, which
	 * on step two goes back. Tapping step two on step one runs handleNext with its validation.
	 */
	@OnClick({ R.id.left_view, R.id.right_view, R.id.tv_step_one, R.id.tv_step_two, R.id.btn_preview, R.id.btn_submit, R.id.btn_next })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// 左上角点击
			handleBack();
			break;
		case R.id.right_view:
			// 右上角暂存
			saveDraft();
			break;
		case R.id.tv_step_one: // 第一步
			if (currentStep == FRAGMENT_TYPE_TWO) {
				handleSubmit();
			}
			break;
		case R.id.tv_step_two: // 第二步
			if (currentStep == FRAGMENT_TYPE_ONE) {
				handleNext();
			}
			break;
		case R.id.btn_preview:
			// 底部预览点击
			showPreview();
			break;
		case R.id.btn_submit:
			// 底部发布点击
			handleSubmit();
			break;
		case R.id.btn_next:
			// 底部继续点击
			handleNext();
			break;
		}
	}

	/**
	 * <p>
	 * Title: 预览<br>
	 * </p>
	 */
	private void showPreview() {
		ThrowBean tempBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(submitBean, 0);
		tempBean = ((AdvertStepTwoFragment) fragments.get(FRAGMENT_TYPE_TWO)).getData(tempBean, 0);
		AdvertModuleDetailBean previewBean = AdvertApiHelper.toModuleDetail(tempBean);
		switch (throwType) {
		case THROW_TYPE_NORMAL:
			if (tempBean.NormalThrowInfo != null) {
				AdvertPreviewLauncher.openThrowPreview(this, previewBean);
			} else {
				AdvertPreviewLauncher.openPreview(this, previewBean);
			}
			break;
		case THROW_TYPE_DIRECT:
			if (tempBean.DirectThrowInfo != null) {
				AdvertPreviewLauncher.openThrowPreview(this, previewBean);
			} else {
				AdvertPreviewLauncher.openPreview(this, previewBean);
			}
			break;
		case THROW_TYPE_SILVER:
			if (tempBean.ThrowInfo != null) {
				AdvertPreviewLauncher.openSilverPreview(this, previewBean);
			} else {
				AdvertPreviewLauncher.openPreview(this, previewBean);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * Title: 根据step更新错误提示<br>
	 * </p>
	 */
	private void updateErrorView() {
		if (errorStep == currentStep) {
			mLlContentError.setVisibility(View.VISIBLE);
		} else {
			mLlContentError.setVisibility(View.GONE);
		}

	}

	/**
	 * <p>
	 * Title: 根据step更新状态栏<br>
	 * </p>
	 */
	private void updateStepTitle() {
		switch (currentStep) {
		case FRAGMENT_TYPE_ONE:
			mLlStep.setBackgroundResource(R.drawable.silver_manage_tab_one_bg);
			mTvStepOne.setTextColor(ResourceUtil.getColor(R.color.white_font));
			mTvStepTwo.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
			switch (addType) {
			case ADD_TYPE_NEW:
			case ADD_TYPE_DRATF:
				setTitle(R.string.advert_add_new);
				break;
			case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
			case ADD_TYPE_ADVERT_AUDITING:
			case ADD_TYPE_THROW:
				setTitle(R.string.advert_add_info);
				break;
			case ADD_TYPE_ADVERT_AUDIT_FAILED:
				setTitle(R.string.advert_add_edit);
				break;
			case ADD_TYPE_LOOK:
				setTitle(R.string.advert_add_info_detail);
				break;
			}
			break;
		case FRAGMENT_TYPE_TWO:
			mLlStep.setBackgroundResource(R.drawable.silver_manage_tab_two_bg);
			mTvStepOne.setTextColor(ResourceUtil.getColor(R.color.merchant_blue_txt));
			mTvStepTwo.setTextColor(ResourceUtil.getColor(R.color.white_font));
			switch (addType) {
			case ADD_TYPE_NEW:
			case ADD_TYPE_DRATF:
			case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
			case ADD_TYPE_ADVERT_AUDITING:
			case ADD_TYPE_ADVERT_AUDIT_FAILED:
			case ADD_TYPE_THROW:
				setTitle(R.string.advert_add_set);
				break;
			case ADD_TYPE_LOOK:
				setTitle(R.string.advert_add_info_detail);
				break;
			}
			break;
		}
	}

	/**
	 * <p>
	 * Title: 根据step更新底部<br>
	 * </p>
	 */
	private void updateBottomButtons() {
		mBtnPreview.setText(R.string.advert_add_preview);
		int resNextId = R.string.advert_add_submit_and_throw;
		switch (currentStep) {
		case FRAGMENT_TYPE_ONE:
			/* 直接审核或者追投，没有下一步 */
			switch (addType) {
			case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
			case ADD_TYPE_ADVERT_AUDITING:
			case ADD_TYPE_THROW:
			case ADD_TYPE_LOOK:
				mLlBottom.setVisibility(View.GONE);
				mViewBottomLine.setVisibility(View.GONE);
				break;
			}
			mBtnPreview.setVisibility(View.VISIBLE);
			mBtnSubmit.setText(R.string.advert_add_submit);
			mBtnSubmit.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
			mBtnSubmit.setBackgroundResource(R.drawable.blue_boder_white_grey_solid_corners_selector);
			mBtnNext.setText(R.string.advert_add_next);
			break;
		case FRAGMENT_TYPE_TWO:
			/* 审核或投放时只保留立即投放按钮，查看时隐藏底部 */
			switch (addType) {
			case ADD_TYPE_LOOK:
				mLlBottom.setVisibility(View.GONE);
				break;
			case ADD_TYPE_ADVERT_AUDITING:
				resNextId = R.string.advert_add_throw_now;
				mLlBottom.setVisibility(View.VISIBLE);
				mViewBottomLine.setVisibility(View.VISIBLE);
				mBtnSubmit.setVisibility(View.GONE);
				break;
			case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
			case ADD_TYPE_THROW:
				resNextId = R.string.advert_add_throw_now;
				mLlBottom.setVisibility(View.VISIBLE);
				mViewBottomLine.setVisibility(View.VISIBLE);
				mBtnSubmit.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			mBtnPreview.setVisibility(View.GONE);
			mBtnSubmit.setText(R.string.advert_add_previous);
			mBtnSubmit.setTextColor(ResourceUtil.getColor(R.color.blue_font1));
			mBtnSubmit.setBackgroundResource(R.drawable.blue_boder_white_grey_solid_corners_selector);
			mBtnNext.setText(resNextId);
			break;
		}
	}

	/**
	 * <p>
	 * Title: 获取提交接口地址<br>
	 * </p>
	 *
	 * @return
	 */
	private String getSubmitTypeCode() {
		String requestCode = null;
		/* 接口类型 */
		switch (addType) {
		case ADD_TYPE_NEW:
		case ADD_TYPE_DRATF:
			if (!draftSaved) {
				requestCode = ApiUrls.ADVERT_SAVE;
			} else {
				if (throwType == THROW_TYPE_SILVER) {
					requestCode = ApiUrls.SILVER_THROW_SUBMIT;
				} else {
					requestCode = ApiUrls.ADVERT_THROW_SUBMIT;
				}
			}
			break;
		case ADD_TYPE_ADVERT_AUDIT_SUCCESS:
		case ADD_TYPE_ADVERT_AUDITING:
		case ADD_TYPE_THROW:
			if (throwType == THROW_TYPE_SILVER) {
				requestCode = ApiUrls.SILVER_THROW_SUBMIT;
			} else {
				requestCode = ApiUrls.ADVERT_THROW_SUBMIT;
			}
			break;
		case ADD_TYPE_ADVERT_AUDIT_FAILED:
			if (!draftSaved) {
				requestCode = ApiUrls.ADVERT_SAVE;
			} else {
				if (throwType == THROW_TYPE_SILVER) {
					requestCode = ApiUrls.SILVER_THROW_SUBMIT;
				} else {
					requestCode = ApiUrls.ADVERT_THROW_SUBMIT;
				}
			}
			break;
		case ADD_TYPE_LOOK:
			if (throwType == THROW_TYPE_SILVER) {
				requestCode = ApiUrls.SILVER_THROW_SUBMIT;
			} else {
				requestCode = ApiUrls.ADVERT_THROW_SUBMIT;
			}
			break;
		}
		return requestCode;
	}

	/**
	 * <p>
	 * Title: 提示稍后发布对话框<br>
	 * </p>
	 */
	private void showLaterSubmitDialog() {
		final CommonDialog commonDialog = new CommonDialog(this, R.string.advert_add_later_submit, R.string.advert_add_later_submit_title);
		commonDialog.setCancelable(false);
		commonDialog.setPositiveButton(R.string.advert_add_throw_now, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
				/* 改变状态到投放态 */
				addType = ADD_TYPE_THROW;
				changeForThrow = true;
				/* 刷新第一步的显示后切换到第二步 */
				switchFragment(0);
				((AdvertStepOneFragment) fragments.get(0)).handleShowView();
				// switchFragment recomputes the title and bottom buttons with the new addType
				// THROW.
				switchFragment(1);
			}
		});
		commonDialog.setNegativeButton(R.string.advert_add_throw_later, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
				/* 放弃投放直接返回到列表 */
				finishSelf();
				// finish does not end this method, so the list is still started after finishSelf.
				startActivity(new Intent(AdvertAddActivity.this, AdvertListActivity.class).putExtra("which_type", 3));
			}
		});
		commonDialog.show();
	}

	/**
	 * <p>
	 * Title: 左上角返回弹窗<br>
	 * </p>
	 */
	private void showBackDialog() {
		final CommonDialog commonDialog = new CommonDialog(this, R.string.advert_add_back_content, R.string.advert_add_back_title);
		commonDialog.setPositiveButton(R.string.advert_add_back_save_dratfs, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
				submit(SAVE_TYPE_DRAFT, true);
			}
		});
		commonDialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
			@Override
			public void onClick() {
				commonDialog.dismiss();
				finishSelf();
			}
		});
		commonDialog.show();
	}

	/**
	 * <p>
	 * Title: 焦点到顶端<br>
	 * </p>
	 */
	public void focusUp(final ViewTreeObserver.OnScrollChangedListener listener) {
		mSvRoot.post(new Runnable() {

			@Override
			public void run() {
				mSvRoot.fullScroll(ScrollView.FOCUS_UP);
				if (listener != null) {
					listener.onScrollChanged();
				}
			}
		});
	}

	/**
	 * Accessors for activity state. Dictionary-derived values stay null or 0 until
	 * loadDictionaries succeeds.
	 */
	public int getAddType() {
		return addType;
	}

	public int getDirectMinThrow() {
		return directMinThrow;
	}

	public List<MinuteRangeBean> getMinuteRangeList() {
		return minuteRangeList;
	}

	public int getNormalMinThrow() {
		return normalMinThrow;
	}

	public int getRemainCount() {
		return remainCount;
	}

	/**
	 * @return the mSvRoot
	 */
	public ScrollView getSvRoot() {
		return mSvRoot;
	}

	public int getThrowStatus() {
		return throwStatus;
	}

	public int getThrowType() {
		return throwType;
	}

	public List<TimeRangeBean> getTimeRangeList() {
		return timeRangeList;
	}

	/**
	 * <p>
	 * 底部下一步<br>
	 * </p>
	 */
	public void handleNext() {
		switch (currentStep) {
		case FRAGMENT_TYPE_ONE:
			/* 新增和草稿的保存变更，其他都不需要保存变更 */
			if ((addType == ADD_TYPE_NEW || addType == ADD_TYPE_DRATF) && !draftSaved) {
				submitBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(null, 1);
				if (submitBean.isStepOneComplete) {
					if (hasUnsavedChanges()) {
						submit(SAVE_TYPE_DRAFT, false);
					}
					switchFragment(FRAGMENT_TYPE_TWO);
				}
			} else {
				switchFragment(FRAGMENT_TYPE_TWO);
			}
			break;
		case FRAGMENT_TYPE_TWO:
			submitBean = ((AdvertStepTwoFragment) fragments.get(FRAGMENT_TYPE_TWO)).getData(null, 1);
			if (submitBean.isStepTwoComplete) {
				/* 直接投放时，取第一步数据后直接提示提交 */
				if (addType == ADD_TYPE_THROW) {
					submitBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(submitBean, 0);
					showSubmitConfirmDialog(SAVE_TYPE_SUBMIT, true);
					// Returning here skips the isStepOneComplete check below, so a throw is
					// confirmed without validating step one.
					return;
				} else if (addType == ADD_TYPE_ADVERT_AUDIT_SUCCESS || addType == ADD_TYPE_ADVERT_AUDITING) {
					submitBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(submitBean, 0);
				} else {
					// SAVE_TYPE_SUBMIT (1) is passed as the getData mode, the same value step one
					// uses for validation.
					submitBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(submitBean, SAVE_TYPE_SUBMIT);
				}
				if (submitBean.isStepOneComplete) {
					showSubmitConfirmDialog(SAVE_TYPE_SUBMIT, true);
				} else {
					switchFragment(FRAGMENT_TYPE_ONE);
				}
			}
			break;
		}
	}

	/**
	 * <p>
	 * 底部提交<br>
	 * </p>
	 */
	public void handleSubmit() {
		switch (currentStep) {
		case FRAGMENT_TYPE_ONE:
			submitBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(null, 1);
			if (submitBean.isStepOneComplete) {
				showSubmitConfirmDialog(SAVE_TYPE_SUBMIT, false);
			}
			break;
		case FRAGMENT_TYPE_TWO:
			/* 切换回上一步 */
			switchFragment(FRAGMENT_TYPE_ONE);
			/* 更新预览 */
			if (addType == ADD_TYPE_ADVERT_AUDIT_SUCCESS || addType == ADD_TYPE_ADVERT_AUDITING || addType == ADD_TYPE_THROW) {
				ThrowBean tempBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(submitBean, 0);
				tempBean = ((AdvertStepTwoFragment) fragments.get(FRAGMENT_TYPE_TWO)).getData(tempBean, 0);
				AdvertModuleDetailBean previewBean = AdvertApiHelper.toModuleDetail(tempBean);
				((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).setPreviewView(previewBean, throwType, true, true);
			}
			break;
		}
	}

	/**
	 * <p>
	 * Title: 获取投放参数<br>
	 * </p>
	 * 
	 * @param list
	 */
	public void handleThrowConfig(List<DictionaryBean> list) {
		throwStatus = 0;
		try {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					DictionaryBean bean = list.get(i);
					if (bean != null) {
						if (TextUtils.equals("IsSendFixedThrow", bean.ItemCode)) {
							throwStatus = Integer.parseInt(bean.Value);
						} else if (TextUtils.equals("NormalMinThrow", bean.ItemCode)) {
							normalMinThrow = Integer.parseInt(bean.Value);
						} else if (TextUtils.equals("DirectMinThrow", bean.ItemCode)) {
							directMinThrow = Integer.parseInt(bean.Value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isChangeForThrow() {
		return changeForThrow;
	}

	/**
	 * A result goes only to the fragment recorded by the three-argument startActivityForResult,
	 * and only once; otherwise the default handling runs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (pendingFragmentIndex != -1) {
			fragments.get(pendingFragmentIndex).onActivityResult(requestCode, resultCode, data);
			pendingFragmentIndex = -1;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * <p>
	 * Title: 设置草稿bean<br>
	 * </p>
	 */
	public void setDraftsBean() {
		draftsBean = ((AdvertStepOneFragment) fragments.get(0)).getData(null, 0);
		draftsBean = ((AdvertStepTwoFragment) fragments.get(1)).getData(draftsBean, 0);
	}

	/**
	 * <p>
	 * Title: 设置异常提示<br>
	 * </p>
	 *
	 * @param message
	 */
	public void setErrorMessage(String message) {
		errorStep = currentStep;
		mTvInfoError.setText(message);
		updateErrorView();
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	/**
	 * <p>
	 * Title: 从两步中收集提交数据<br>
	 * </p>
	 */
	public void setSubmitBean() {
		submitBean = ((AdvertStepOneFragment) fragments.get(FRAGMENT_TYPE_ONE)).getData(null, 0);
		submitBean = ((AdvertStepTwoFragment) fragments.get(FRAGMENT_TYPE_TWO)).getData(submitBean, 0);
	}

	public void setThrowStatus(int throwStatus) {
		this.throwStatus = throwStatus;
	}

	public void setThrowType(int throwType) {
		this.throwType = throwType;
	}

	/**
	 * <p>
	 * Title: Fragment start跳转，进行相关响应处理<br>
	 * </p>
	 *
	 * @param requestCode
	 * @param index
	 */
	public void startActivityForResult(Intent intent, int requestCode, int index) {
		pendingFragmentIndex = index;
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 
	 * <p>
	 * Title: 提交修改<br>
	 * </p>
	 */
	public void submit(final int saveType, final boolean finishAfter) {
		String requestCode = getSubmitTypeCode();
		submitBean.AdvertCode = advertCode;
		submitBean.ThrowCode = throwCode;
		submitBean.SaveType = saveType;

		/* 提交请求 */
		RequestParams params = new RequestParams();
		// The silver endpoint sends only the ThrowInfo object. When ThrowInfo is null, no body is
		// set.
		if (TextUtils.equals(ApiUrls.SILVER_THROW_SUBMIT, requestCode)) {
			SilverThrowInfoBean bean = submitBean.ThrowInfo;
			if (bean != null) {
				bean.AdvertCode = advertCode;
				/* 将投放目标拆分为投放区域和投放用户 */
				if (bean.mThrowTarget != null) {
					bean.ThrowRegion = bean.mThrowTarget.ThrowRegion;
					bean.ThrowTarget = bean.mThrowTarget.ThrowUser;
					// Clearing the helper keeps it out of the JSON, since Gson skips null fields
					// by default.
					bean.mThrowTarget = null;
				}
				params.setBody(new Gson().toJson(bean));
			}
		} else {
			if (throwType == THROW_TYPE_SILVER) {
				/* 银币投放时，投放信息放入SilverThrowInfo，并拆分投放目标 */
				submitBean.SilverThrowInfo = submitBean.ThrowInfo;
				if (submitBean.SilverThrowInfo != null && submitBean.SilverThrowInfo.mThrowTarget != null) {
					submitBean.SilverThrowInfo.ThrowRegion = submitBean.SilverThrowInfo.mThrowTarget.ThrowRegion;
					submitBean.SilverThrowInfo.ThrowTarget = submitBean.SilverThrowInfo.mThrowTarget.ThrowUser;
					submitBean.SilverThrowInfo.mThrowTarget = null;
				}
				// Clearing ThrowInfo leaves SilverThrowInfo as the only copy of the silver data in
				// the JSON.
				submitBean.ThrowInfo = null;
			}
			params.setBody(new Gson().toJson(submitBean));
		}
		showProgressDialog(HttpClient.getInstance(this).post(requestCode, params, new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int statusCode, String msg) {
				submitSucceeded = false;
				closeProgressDialog();
				// The error code and message are both parsed from the failure message text.
				int errorCode = ShareApi.extractErrorCode(msg);
				String errorMessage = ShareApi.extractErrorMessage(msg);
				switch (errorCode) {
				case RESPONSE_ERROR_CODE_VIP1:
					showVipRequiredDialog(false);
					break;
				case RESPONSE_ERROR_CODE_VIP3:
					showVipRequiredDialog(true);
					break;
				default:
					ToastUtil.show(AdvertAddActivity.this, errorMessage);
					break;
				}
			}

			@Override
			public void onSuccess(JSONObject result) {
				submitSucceeded = true;
				closeProgressDialog();
				String message = ShareApi.getErrorMessage(result);
				ToastUtil.show(AdvertAddActivity.this, message);
				ThrowResponseBean bean = AdvertApiHelper.parseThrowResponse(result.toString());
				if (bean != null) {
					// Later saves and throws then refer to the records the server returned.
					advertCode = bean.AdvertCode;
					throwCode = bean.ThrowCode;
				}
				if (saveType == SAVE_TYPE_SUBMIT) {
					/* 已提交，隐藏右上角暂存 */
					draftSaved = true;
					updateDraftButton();
				}
				/* 设置草稿的内容 */
				setDraftsBean();
				/* 第一步提交后提示是否立即投放 */
				if (saveType == SAVE_TYPE_SUBMIT && currentStep == FRAGMENT_TYPE_ONE) {
					showLaterSubmitDialog();
				}
				/* 界面跳转 */
				if (finishAfter) {
					finishAfterSave(saveType);
				}
			}
		}), true);
	}

	/**
	 * <p>
	 * Title: 改变Fragment<br>
	 * </p>
	 *
	 * @param nextIndex
	 */
	public void switchFragment(int nextIndex) {
		currentStep = nextIndex;
		Fragment nextFragment = fragments.get(currentStep);
		switch (currentStep) {
		case FRAGMENT_TYPE_ONE:
			if (nextFragment == null) {
				nextFragment = new AdvertStepOneFragment();
			}
			break;
		case FRAGMENT_TYPE_TWO:
			if (nextFragment == null) {
				nextFragment = new AdvertStepTwoFragment();
			}
			break;
		}
		updateErrorView();
		updateStepTitle();
		updateBottomButtons();
		replaceFragment(nextFragment);
	}

}
