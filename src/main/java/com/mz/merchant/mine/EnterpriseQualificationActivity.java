/*
 * Lets a merchant enter and submit enterprise qualification details: name, industry categories,
 * region, street address, business-licence picture, licence number, expiry date and sponsor phone.
 * All form values live in one EnterpriseInfoBean. loadEnterpriseInfo fills it from the server and
 * showEnterpriseInfo displays it. The region and date pickers, the category screen and the
 * crop-and-upload flow update it, and submitEnterpriseInfo finally posts it. In read-only mode the
 * save button posts only the address and sponsor phone through saveSponsorInfo. Results from the
 * crop screen (request 2000) and the category screen (CATEGORY_CODE) come back through
 * onActivityResult.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业资质
 * 
 */
public class EnterpriseQualificationActivity extends BaseActivity {

	@ViewInject(R.id.address_arrow)
	public ImageView mAddressArrow;
	@ViewInject(R.id.category_arrow)
	public ImageView mCategoryArrow;
	@ViewInject(R.id.categoryInput)
	private TextView mCategory;
	/**
	 * Industries currently chosen. They are sent to the category screen as its starting selection
	 * and replaced by whatever that screen returns.
	 */
	private List<CategoryBean> categories;
	/**
	 * Industry ids posted as the IndustryIds JSON array. They are rebuilt from the category result
	 * and appended by showEnterpriseInfo for industries under the parent industry.
	 */
	private List<Integer> industryIds;
	@ViewInject(R.id.nameInput)
	private EditTextDel mEnterpriseName;
	@ViewInject(R.id.addressInput)
	private TextView mSelectArea;
	@ViewInject(R.id.detailAddressInput)
	private EditTextDel mEditAddr;
	@ViewInject(R.id.licenseTimeInput)
	private TextView mLicenseTime;
	@ViewInject(R.id.licenseCodeInput)
	private EditTextDel mLicenseNum;
	@ViewInject(R.id.originatorInput)
	private EditText mOriginatorAccount;
	@ViewInject(R.id.license_images)
	private AdapterGirdView mGridView;
	/**
	 * Holds every value that gets posted. It starts as an empty bean in initData and is replaced
	 * by the server copy when loadEnterpriseInfo succeeds.
	 */
	private EnterpriseInfoBean enterpriseInfo;
	@ViewInject(R.id.audit_failed_reasion)
	private TextView mFailedReasonTitle;
	@ViewInject(R.id.audit_failed_reasion_detail)
	private TextView mFailedReason;
	private int lastIndex = -1;
	/**
	 * Expiry text shown in the form, either the server date reformatted to yyyy-MM-dd or the
	 * picker's value; submitEnterpriseInfo refuses to post while it is empty.
	 */
	private String licenseEndDate;
	private int selectedPosition;
	private ItemPicAdapter gridAdapter;
	/**
	 * Backing list for the licence grid; the code only reads or writes index 0, creating that item
	 * when the list is empty.
	 */
	private List<Item> pictureItems;
	/**
	 * Paths handed to the full-screen viewer; each grid tap clears it and adds the current licence
	 * URL, so it holds at most one entry.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Set when the organisation status is 7; it disables most fields and routes Save to
	 * saveSponsorInfo.
	 */
	private boolean isReadOnly = false; // 是否只读
	/**
	 * Request code for the category screen; its result carries the chosen list under
	 * CATEGORY_INPUT and the parent name under currentName.
	 */
	public static final int CATEGORY_CODE = 120;
	public static final String CATEGORY_INPUT = "category";
	/**
	 * Cleared in read-only mode once a sponsor phone is already on file, so saveSponsorInfo then
	 * resends the stored phone instead of the field's text.
	 */
	private boolean canEditSponsorPhone = true; // 是否可以编辑推荐电话

	@OnItemClick(R.id.license_images)
	public void onItemClick(AdapterView<?> adapterView, View v, int index,
			long id) {
		selectedPosition = index;
		// picturePath is reset so only a path returned by this crop round can be uploaded.
		picturePath = null;
		// Opens the crop screen with a requested output size of 1200 by 850.
		Intent intent = new Intent();
		intent.putExtra("width", 1200);
		intent.putExtra("height", 850);
		// need_look is set only when a licence picture exists, and imagePaths is refilled with
		// that single URL so a result code 3 can preview it.
		if (!TextUtils.isEmpty(enterpriseInfo.BusinessLicensePicUrl)) {
			intent.putExtra("need_look", true);
			imagePaths.clear();
			imagePaths.add(enterpriseInfo.BusinessLicensePicUrl);
		} 
		intent.setClass(this, CropImageMainActivity.class);
		startActivityForResult(intent, 2000);
	}

	/**
	 * 初始化数据，已提交过资质时加载企业信息
	 */
	private void initData() {
		// Status 7 makes the form read-only before showEnterpriseInfo first runs, so the initial
		// display already has the fields disabled.
		if (AppState.currentUser.IntOrgStatus == 7) {
			isReadOnly = true;
		}
		enterpriseInfo = new EnterpriseInfoBean();
		imagePaths = new ArrayList<String>();
		industryIds = new ArrayList<Integer>();
		categories = new ArrayList<CategoryBean>();
		pictureItems = new ArrayList<Item>();
		// A non-zero EnterpriseStatus triggers a fetch of the saved record; with zero the form
		// stays blank.
		if (AppState.currentUser.EnterpriseStatus != 0) {
			loadEnterpriseInfo();
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_enterprise_qualification);
		setTitle(R.string.enterpise_qualification_title);
		setRightTxt(R.string.save);
		// showEnterpriseInfo first fills the form from the empty bean, then runs again when
		// loadEnterpriseInfo returns.
		initData();
		showEnterpriseInfo();
	}

	/**
	 * 初始化一些信息
	 */
	private void showEnterpriseInfo() {
		if (enterpriseInfo == null)
			return;
		// Reformats the server timestamp from the yyyy-MM-dd'T'HH:mm:ss pattern to yyyy-MM-dd; the
		// field keeps its previous text when the result is empty.
		licenseEndDate = DateFormatter.format(
				enterpriseInfo.BusinessEndDate,
				"yyyy-MM-dd'T'HH:mm:ss",
				"yyyy-MM-dd");
		if (!TextUtils.isEmpty(licenseEndDate)) {
			mLicenseTime.setText(licenseEndDate);
		}
		mEnterpriseName.setEdtText(enterpriseInfo.Name); // 公司名称
		mEditAddr.setEdtText(enterpriseInfo.Address);
		// Province, city and district are joined with no separator here, whereas the region picker
		// joins them with spaces.
		StringBuffer area = new StringBuffer();
		if (!TextUtils.isEmpty(enterpriseInfo.Province)) {
			area.append(enterpriseInfo.Province);
		}
		if (!TextUtils.isEmpty(enterpriseInfo.City)) {
			area.append(enterpriseInfo.City);
		}
		if (!TextUtils.isEmpty(enterpriseInfo.District)) {
			area.append(enterpriseInfo.District);
		}
		mSelectArea.setText(area.toString());
		StringBuffer category = new StringBuffer();
		if (!TextUtils.isEmpty(enterpriseInfo.ParentIndustry)) {
			category.append(enterpriseInfo.ParentIndustry);
		}
		// Only industries whose ParentId equals ParentIndustryId are displayed and added to
		// industryIds, but the full list becomes categories. For example, parent "Food" with
		// children "Cafe" and "Bakery" displays "Food  Cafe  Bakery".
		if (enterpriseInfo.Industrys != null
				&& enterpriseInfo.Industrys.size() > 0) {
			categories = enterpriseInfo.Industrys;
			for (int i = 0; i < enterpriseInfo.Industrys.size(); i++) {
				if (enterpriseInfo.ParentIndustryId == enterpriseInfo.Industrys
						.get(i).ParentId) {
					if (!TextUtils.isEmpty(enterpriseInfo.Industrys.get(i).Name)) {
						category.append("  "
								+ enterpriseInfo.Industrys.get(i).Name);
						industryIds.add(enterpriseInfo.Industrys.get(i).IndustryId);
					}
				}
			}
		}
		String currentCategory = category.toString();
		if (!TextUtils.isEmpty(currentCategory)) {
			mCategory.setText(currentCategory);
		}
		else {
			mCategory.setText("");
		}

		// The grid works with a single item at index 0, reused if present or created otherwise,
		// and filled from the bean's licence picture.
		Item item = null;
		if (pictureItems != null) {
			if (pictureItems.size() >= 1) {
				item = pictureItems.get(0);
			} else {
				item = new Item();
				pictureItems.add(item);
			}
		}
		if (item != null) {
			item.PictureId = enterpriseInfo.BusinessLicensePicId;
			item.PictureUrl = enterpriseInfo.BusinessLicensePicUrl;
		}
		// The adapter is created once; later calls only hand it the list again.
		if (gridAdapter == null) {
			gridAdapter = new ItemPicAdapter(this, pictureItems, 1);
			mGridView.setAdapter(gridAdapter);
		} else {
			gridAdapter.setItems(pictureItems);
		}
		mLicenseNum.setText(enterpriseInfo.BusinessLicenseNo);
		mOriginatorAccount.setText(enterpriseInfo.SponsorPhone);
		// Read-only mode locks the identity fields and hides the arrows, but leaves the detail
		// address editable. The sponsor phone is locked only if one is already on file.
		if (isReadOnly) { // 只读
			mLicenseTime.setEnabled(false);
			mEnterpriseName.setEnabled(false);
			mSelectArea.setEnabled(false);
			mCategory.setEnabled(false);
			mCategoryArrow.setVisibility(View.INVISIBLE);
			mAddressArrow.setVisibility(View.INVISIBLE);
			mLicenseNum.setEnabled(false);
			mGridView.setEnabled(false);
			if (!TextUtils.isEmpty(enterpriseInfo.SponsorPhone)) {
				mOriginatorAccount.setEnabled(false);
				canEditSponsorPhone = false;
			}
		}
		// Each non-empty audit message is appended after a two-space gap; if none remain, the
		// failure title and text are hidden.
		if (enterpriseInfo != null && enterpriseInfo.AuditMessages != null) { // 审核失败原因
			String failedReason = "";
			if (!TextUtils.isEmpty(enterpriseInfo.AuditMessages.NameErrmsg)) {
				failedReason += enterpriseInfo.AuditMessages.NameErrmsg;
			}
			if (!TextUtils.isEmpty(enterpriseInfo.AuditMessages.AddressErrmsg)) {
				failedReason += "  " + enterpriseInfo.AuditMessages.AddressErrmsg;
			}
			if (!TextUtils.isEmpty(enterpriseInfo.AuditMessages.CertificationErrmsg)) {
				failedReason += "  " + enterpriseInfo.AuditMessages.CertificationErrmsg;
			}
			if (!TextUtils.isEmpty(enterpriseInfo.AuditMessages.OtherErrmsg)) {
				failedReason += "  " + enterpriseInfo.AuditMessages.OtherErrmsg;
			}
			if (!TextUtils.isEmpty(failedReason)) {
				mFailedReasonTitle.setVisibility(View.VISIBLE);
				mFailedReason.setVisibility(View.VISIBLE);
				mFailedReason.setText(failedReason);
			}
			else {
				mFailedReasonTitle.setVisibility(View.GONE);
				mFailedReason.setVisibility(View.GONE);
			}
		}
		else {
			mFailedReasonTitle.setVisibility(View.GONE);
			mFailedReason.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (requestCode == 2000) { // 裁剪图片返回
			// Result codes RESULT_OK and 2 both carry a cropped image path, which is uploaded at
			// once; code 3 means the user chose to view the existing picture.
			switch (resultCode) {
			case RESULT_OK:
			case 2:
				if (data != null
						&& data.hasExtra("cropImagePath")) {
					picturePath = data
							.getStringExtra("cropImagePath");
					if (!TextUtils.isEmpty(picturePath)) {
						uploadLicensePicture();
					}
				}
				break;
			case 3: // 查看大图
				previewImages();
				break;
			}
		}
		else if (requestCode == CATEGORY_CODE && resultCode == RESULT_OK) {
			// The first returned category's ParentId becomes the parent industry id. The text
			// shown is the parent name followed by every chosen name, each after two spaces, and
			// industryIds is rebuilt from scratch. An empty or missing list keeps the previous
			// choice.
			List<CategoryBean> categoryBeans = (List<CategoryBean>) data.getSerializableExtra(CATEGORY_INPUT);
			String industryName = data.getStringExtra("currentName");
			if (categoryBeans != null && categoryBeans.size() > 0) {
				categories = categoryBeans;
				industryIds.clear();
				StringBuffer currentCategory = new StringBuffer();
				enterpriseInfo.Industrys = categoryBeans;
				enterpriseInfo.ParentIndustryId = categoryBeans.get(0).ParentId;
				enterpriseInfo.ParentIndustry = industryName;
				currentCategory.append(industryName);
				for (int i = 0; i < categoryBeans.size(); i++) {
					currentCategory.append("  " + categoryBeans.get(i).Name);
					industryIds.add(categoryBeans.get(i).IndustryId);
				}
				mCategory.setText(currentCategory.toString());
			}
		}
		// super is called for every request code so base-class result handling still runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Local path of the latest cropped licence image; set from the crop result and read by
	 * uploadLicensePicture.
	 */
	private String picturePath;

	private void applyPicture(PictureBean picBean) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		BitmapFactory.decodeFile(picturePath, opts);
		// The uploaded id and URL are written to the bean, which submitEnterpriseInfo checks and
		// posts, and to grid item 0 so the thumbnail changes.
		Item item = new Item();
		item.PictureId = picBean.PictureId;
		item.PictureUrl = picBean.PictureUrl;
		enterpriseInfo.BusinessLicensePicId = picBean.PictureId;
		enterpriseInfo.BusinessLicensePicUrl = picBean.PictureUrl;
		Item currentItem = null;
		if (pictureItems != null) {
			if (pictureItems.size() >= 1) {
				currentItem = pictureItems.get(0);
			} else {
				currentItem = new Item();
				pictureItems.add(currentItem);
			}
		}
		if (currentItem != null) {
			currentItem.PictureId = picBean.PictureId;
			currentItem.PictureUrl = picBean.PictureUrl;
		}
		if (gridAdapter == null) {
			gridAdapter = new ItemPicAdapter(this, pictureItems, 1);
			mGridView.setAdapter(gridAdapter);
		} else {
			gridAdapter.setItems(pictureItems);
		}
	}

	@OnClick({ R.id.left_view, R.id.right_view, R.id.categoryInput,
			R.id.addressInput, R.id.licenseTimeInput })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.licenseTimeInput:
			showExpireDatePicker();
			break;
		// 地址
		case R.id.addressInput:
			// Opens a three-level region picker preset to the current ids. The result sets the
			// visible text, joined by spaces with empty second or third levels skipped, and also
			// the ids that get posted.
			MzDataPicker.showWithInitialIds(
					3, this, "",
					enterpriseInfo.ProvinceId, enterpriseInfo.CityId,
					enterpriseInfo.DistrictId,
					new MzDataPicker.CustomPickListener() {

						@Override
						public void onResult(int firstId, int firstPos,
								String firstStr, int secondId,
								int secondoPos, String secondStr,
								int thirdId, int thirdPos, String thirdStr) {
							StringBuffer area = new StringBuffer();
							area.append(firstStr);
							if (!TextUtils.isEmpty(secondStr)) {
								area.append(" " + secondStr);
							}
							if (!TextUtils.isEmpty(thirdStr)) {
								area.append(" " + thirdStr);
							}
							mSelectArea.setText(area.toString());
							enterpriseInfo.Province = firstStr;
							enterpriseInfo.City = secondStr;
							enterpriseInfo.District = thirdStr;
							enterpriseInfo.ProvinceId = firstId;
							enterpriseInfo.CityId = secondId;
							enterpriseInfo.DistrictId = thirdId;
						}
					});
			break;
		case R.id.categoryInput:
			Intent intent = new Intent();
			intent.setClass(EnterpriseQualificationActivity.this,
					SelectEnterpriseCategroyActivity.class);
			// The current selection is passed only when there is one; otherwise the category
			// screen starts with nothing preselected.
			if (categories != null && categories.size() > 0) {
				intent.putExtra(CATEGORY_INPUT, (Serializable)categories);
			}
			startActivityForResult(intent, CATEGORY_CODE);
			break;
		case R.id.right_view:
			// In read-only mode Save only updates the address and sponsor phone; otherwise the
			// full form is validated and submitted.
			if (isReadOnly) { // 只读
				saveSponsorInfo();
				return;
			}
			submitEnterpriseInfo();
			break;
		}
	}

	/**
	 * 选择证件有效日期
	 */
	private void showExpireDatePicker() {
		// The picker opens at today's date. The chosen date is written as year-month-day with no
		// zero padding and stored directly as BusinessEndDate.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		MzDataPicker.showDateWithTitle(this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new MzDataPicker.DatePickListener() {

					@Override
					public void onDatePicked(int year, int month, int day,
							int hour, int minute) {
						licenseEndDate = year + "-" + month + "-" + day;
						mLicenseTime.setText(licenseEndDate);
						enterpriseInfo.BusinessEndDate = licenseEndDate;
					}

				}, getString(R.string.select_expire_tip));
	}
	
	/**
	 * 只读时保存地址和推荐人手机号
	 */
	private void saveSponsorInfo() {
		String address = mEditAddr.getText().toString();
		// The address is required; without it only a toast is shown and no request is sent.
		if (TextUtils.isEmpty(address)) {
			ToastUtil.show(this, R.string.edit_address_tip);
		}
		else {
			RequestParams ps = new RequestParams();
			ps.put("Address", address);
			// The field's phone replaces the stored one only when editing is allowed and the field
			// is non-empty; otherwise the sponsor phone already in the bean is posted.
			if (canEditSponsorPhone) {
				String sponsorPhone = mOriginatorAccount.getText().toString();
				if (!TextUtils.isEmpty(sponsorPhone)) {
					enterpriseInfo.SponsorPhone = sponsorPhone;
				}
			}
			ps.put("SponsorPhone", enterpriseInfo.SponsorPhone);
			showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.saveSponsorInfo, ps,
					new ResponseCallback<JSONObject>(this) {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							closeProgressDialog();
							showMsg(ShareApi.extractErrorMessage(strMsg),
									R.string.tip);
						}

						@Override
						public void onSuccess(JSONObject json) {
							closeProgressDialog();
							// On success the server's message is toasted and the screen closes
							// without setting a result.
							ToastUtil.show(EnterpriseQualificationActivity.this, ShareApi.getErrorMessage(json));
							finish();
						}}), false);
		}
	}

	/**
	 * 上传企业资质信息
	 */
	private void submitEnterpriseInfo() {
		// Fields are checked in screen order, and the first empty one stops submission with its
		// own toast.
		String name = mEnterpriseName.getText().toString(); // 企业名称
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, R.string.fill_enterprise_name_tip);
			return;
		}
		String category = mCategory.getText().toString(); // 类别
		if (TextUtils.isEmpty(category)) {
			ToastUtil.show(this, R.string.fill_category_tip);
			return;
		}
		String areaStr = mSelectArea.getText().toString();// 省市区
		if (TextUtils.isEmpty(areaStr)) {
			ToastUtil.show(this, R.string.select_map_address_tip);
			return;
		}
		String address = mEditAddr.getText().toString();
		if (TextUtils.isEmpty(address)) {
			ToastUtil.show(this, R.string.edit_address_tip);
			return;
		}
		// A changed name or address clears the matching audit error in the bean, so the old
		// rejection text for that field is dropped.
		if (enterpriseInfo.AuditMessages != null) {
			if (!TextUtils.isEmpty(enterpriseInfo.Name) && !enterpriseInfo.Name.equals(name)) {
				enterpriseInfo.AuditMessages.NameErrmsg = "";
			}
			if (!TextUtils.isEmpty(enterpriseInfo.Address)
					&& !enterpriseInfo.Address.equals(address)) {
				enterpriseInfo.AuditMessages.AddressErrmsg = "";
			}
		}
		// Name and address are stored before the remaining checks, so a later validation failure
		// still leaves them in the bean.
		enterpriseInfo.Name = name;
		enterpriseInfo.Address = address;

		// The licence picture is checked through its uploaded id in the bean, not through the
		// grid.
		if (TextUtils.isEmpty(enterpriseInfo.BusinessLicensePicId)) {// 营业执照图片
			ToastUtil.show(this, R.string.fill_company_business_tip);
			return;
		}
		String licenseNum = mLicenseNum.getText().toString(); // 营业执照编号
		if (TextUtils.isEmpty(licenseNum)) {
			ToastUtil.show(this, R.string.input_business_license_tip);
			return;
		}

		// Only licenseEndDate is checked, while the posted value is BusinessEndDate, which the
		// server data or the date picker fills.
		if (TextUtils.isEmpty(licenseEndDate)) { // 营业执照有效期
			ToastUtil.show(this, R.string.select_expire_tip);
			return;
		}
		String sponsorPhone = mOriginatorAccount.getText().toString(); 
		// An empty sponsor field keeps the sponsor phone already in the bean.
		if (!TextUtils.isEmpty(sponsorPhone)) {
			enterpriseInfo.SponsorPhone = sponsorPhone; // 推荐人手机号
		}
		enterpriseInfo.BusinessLicenseNo = licenseNum;// 营业执照编号

		// Fields not edited on this screen, such as Tel, Lng, Lat, Introduction and LogoPicId, are
		// posted as they came in the loaded bean.
		RequestParams ps = new RequestParams();
		ps.put("EnterpriseId", enterpriseInfo.EnterpriseId);
		ps.put("Name", enterpriseInfo.Name);
		ps.put("Tel", enterpriseInfo.Tel);
		ps.put("ProvinceId", enterpriseInfo.ProvinceId);
		ps.put("CityId", enterpriseInfo.CityId);
		ps.put("DistrictId", enterpriseInfo.DistrictId);
		ps.put("Address", enterpriseInfo.Address);
		ps.put("Lng", enterpriseInfo.Lng);
		ps.put("Lat", enterpriseInfo.Lat);
		ps.put("Introduction", enterpriseInfo.Introduction);
		ps.put("Feature", enterpriseInfo.Feature);
		ps.put("ServicePersonnelNumber", enterpriseInfo.ServicePersonnelNumber);

		ps.put("IndustryIds", buildIndustryIdsJson());
		ps.put("BusinessLicenseNo", enterpriseInfo.BusinessLicenseNo); // 营业执照编号
		ps.put("LogoPicId", enterpriseInfo.LogoPicId);
		ps.put("BusinessLicensePicId", enterpriseInfo.BusinessLicensePicId); // 营业执照图片Id
		ps.put("ClubAccount", enterpriseInfo.ClubAccount);
		ps.put("SponsorPhone", enterpriseInfo.SponsorPhone);
		ps.put("BusinessEndDate", enterpriseInfo.BusinessEndDate);
		showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.submitEnterpriseInfo, ps,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						closeProgressDialog();
						showMsg(ShareApi.extractErrorMessage(strMsg),
								R.string.tip);
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgressDialog();
						// On success the user gets EnterpriseStatus 1 and the submitted name. The
						// logo URL and enterprise id are taken from the response only when it
						// parses. RESULT_OK is then returned to the caller.
						EnterpriseInfoBean tempInfo = parseEnterpriseInfo(json.toString());
						AppState.currentUser.EnterpriseStatus = 1;
						AppState.currentUser.EnterpriseName = enterpriseInfo.Name;
						if (tempInfo != null) {
							AppState.currentUser.EnterpriseLogoUrl = tempInfo.LogoUrl;
							AppState.currentUser.EnterpriseId = tempInfo.EnterpriseId;
						}
						setResult(RESULT_OK);
						finish();
					}}), false);
	}
	
	/**
	 * Copies industryIds into a JSON array in selection order; an empty list gives an empty array.
	 */
	private JSONArray buildIndustryIdsJson() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < industryIds.size(); i++) {
			jsonArray.put(industryIds.get(i));
		}
		return jsonArray;
	}
	
	/**
	 * Opens the full-screen viewer at the first image; does nothing when onItemClick has staged no
	 * licence URL.
	 */
	private void previewImages() {
		if (imagePaths != null && imagePaths.size() > 0) {
			Intent intent = new Intent(this, ImageViewActivity.class);
			intent.putStringArrayListExtra(
					"imagePathKey", imagePaths);
			intent.putExtra("imagePositionKey", 0);
			intent.putExtra("imagePathKey", imagePaths);
			startActivity(intent);
		}
	}
	
	/**
	 * 上传许可证图片
	 */
	private void uploadLicensePicture() {
		// Uploads the file at picturePath. The response is parsed into a PictureBean and applied
		// only when Data is present. Parse errors are only printed, so the form keeps its previous
		// picture.
		try {
			showProgressDialog(PictureUploader.uploadImageAlternate(this, picturePath, 
				new ResponseCallback<JSONObject>(this) {
					
					@Override
					public void onFailure(int errorNo, String msg) {
						closeProgressDialog();
						showMsg(ShareApi.extractErrorMessage(msg), R.string.tip);
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgressDialog();
						try {
							Gson g = new Gson();
							BaseResponseBean<PictureBean> result = g.fromJson(json.toString(),
									new TypeToken<BaseResponseBean<PictureBean>>() {}.getType());
							if (result.Data != null) {
								applyPicture(result.Data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}}), false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取企业资质状况
	 */
	private void loadEnterpriseInfo() {
		// Fetches the saved record. On success it updates the user's enterprise name, logo and id,
		// replaces the bean and redraws the form. On failure the empty bean stays in place.
		showProgressDialog(HttpClient.getInstance(this).get(ApiUrls.getEnterpriseInfo, 
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						closeProgressDialog();
						showMsg(ShareApi.extractErrorMessage(strMsg),
								R.string.tip);
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgressDialog();
						EnterpriseInfoBean tempInfo = parseEnterpriseInfo(json.toString());
						if (tempInfo != null) {
							AppState.currentUser.EnterpriseName = tempInfo.Name;
							AppState.currentUser.EnterpriseLogoUrl = tempInfo.LogoUrl;
							AppState.currentUser.EnterpriseId = tempInfo.EnterpriseId;
							enterpriseInfo = tempInfo;
							showEnterpriseInfo();
						}
					}}), false);
	}
	
	/**
	 * Returns the Data of the parsed response envelope. On a parse error the empty envelope
	 * created first is returned, so the result is null.
	 */
	public static EnterpriseInfoBean parseEnterpriseInfo(String json) {
		BaseResponseBean<EnterpriseInfoBean> result = new BaseResponseBean<EnterpriseInfoBean>();
		try {
			Gson g = new Gson();
			result = g.fromJson(json,
					new TypeToken<BaseResponseBean<EnterpriseInfoBean>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.Data;
	}
}
