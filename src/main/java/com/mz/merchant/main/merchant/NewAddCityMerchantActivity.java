/*
 * Collects a local shop's details, checks them, and posts them as JSON to the save-shop endpoint.
 * Text fields are read only when saving. Category, business hours, map coordinates and region
 * arrive through onActivityResult or the area picker and are held in fields. validateInput then
 * copies everything into the shared SaveShopBean. Store pictures are cropped and uploaded one at a
 * time, then kept in pictureList, which the grid adapter displays; editPosition and pendingCrop
 * decide whether an upload adds a picture or replaces one. After a successful save it opens the
 * shop screen, and when that screen returns, it finishes with RESULT_OK.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地商家数据填写页面
 */
public class NewAddCityMerchantActivity extends BaseActivity {

    /**
     * Extra key carrying the newly created shop id to MyMerchantSameCityActivity.
     */
    public static final String SHOP_ID = "shop_id";

    /**
     * Extra key set to true when the shop screen is opened straight after a save.
     */
    public static final String MERCHANT_CITY_NEW_ADD = "merchant_city_new_add";

    /**
     * Request code for adding a new picture, handled in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 105;

    @ViewInject(R.id.merchant_name)
    private EditTextDel mMerchantName;

    @ViewInject(R.id.merchant_category)
    private TextView mMerchantCategory;

    @ViewInject(R.id.business_time)
    private TextView mOnlineTime;

    @ViewInject(R.id.contacts)
    private EditTextDel mContactPerson;

    @ViewInject(R.id.contact_phone)
    private EditTextDel mContactPhone;

    @ViewInject(R.id.map_location)
    private TextView mMapLocation;

    @ViewInject(R.id.location_circle)
    private TextView mLocationCircle;

    @ViewInject(R.id.merchant_address)
    private EditTextDel mMerchantAddress;

    @ViewInject(R.id.suggest_info_et)
    private EditText mMerchantReduce;

    @ViewInject(R.id.store_pics)
    private AdapterGirdView mGridView;

    public static final int CATEGORY_CODE = 1000;

    public static final int NEW_GOOD_CATEGORIES = 1001;

    public static final int SHOP_DATE_TIME = 1002;

    /**
     * Cap handed to the picture adapter; the grid treats its last cell as an add slot only while
     * the adapter's isFull returns false.
     */
    public static final int MAX_UPLOAD_IMAGE = 15;

    private String merchantNameInput;
    private int categoryId;
    /**
     * Whole hours returned by BusinessHoursActivity; validateInput treats openHour and closeHour
     * both being 0 as hours not yet chosen.
     */
    private int openHour;
    private int closeHour;
    /**
     * Can become null if the hours screen returns without a day list, so every reader checks for
     * null first.
     */
    private List<Integer> weekDays = new ArrayList<Integer>();//营业日（周）
    private String merchantDate;//营业日
    private String contactPersonInput;
    private String contactPhoneInput;

    private String merchantAddressInput;

    /**
     * Kept between map visits so openMapSelect can send the previous pick back to the map screen.
     */
    private AreaBean mapArea;
    /**
     * A latitude of 0 is read as no location chosen yet, both in openMapSelect and in
     * validateInput.
     */
    private double latitude;
    private double longitude;
    private String shopDescInput;

    private List<PictureBean> pictureList = new ArrayList<PictureBean>();

    private PictureGridAdapter pictureAdapter;

    public static final String OPEN_HOUR = "open_hour";
    public static final String CLOSE_HOUR = "close_hour";
    public static final String MERCHANT_DATE = "merchant_date";
    public static final String MERCHANT_DATE_LIST = "merchant_date_list";

    /**
     * Request body for the save call; the area picker writes region fields into it at once, and
     * validateInput fills the rest at save time.
     */
    private SaveShopBean shopData;

    /**
     * Last grid cell tapped; previewPictures uses it as the index at which the viewer opens.
     */
    private int clickedPosition;

    /**
     * Path of the most recent crop; set to null after each upload succeeds or fails.
     */
    private String cropImagePath;
    /**
     * Set when a crop of an existing picture returns OK, so the next successful upload removes the
     * old picture before inserting the new one.
     */
    private boolean pendingCrop;
    /**
     * Index of the picture being edited, or -1 when the next upload should be appended.
     */
    private int editPosition = -1;

    /**
     * Character cap for the description box, enforced while typing by the LengthFilter set in
     * addViewIntoContent.
     */
    private int maxDescLength = 200;

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.merchant_data);
        addView(R.layout.activity_merchant_data);
        //设置描述字数限制
        InputFilter[] filters = {new InputFilter.LengthFilter(maxDescLength)};
        mMerchantReduce.setFilters(filters);
        // Created before the grid and before any picker opens, because openAreaPicker reads its
        // region codes (0 until chosen).
        shopData = new SaveShopBean();
        setupPictureGrid();
    }

    /**
     * Opens the cropper on an existing picture with delete and view options. Its result arrives
     * under request 2000, where the result code chooses between replace, remove and preview. The
     * index being edited is not sent; the click handler keeps it in editPosition.
     */
    private void startCropActivity(int position) {
        Intent intent1 = new Intent();
        intent1.setClass(NewAddCityMerchantActivity.this, CropImageMainActivity.class);
        intent1.putExtra("need_delete", true);
        intent1.putExtra("need_look", true);
        intent1.putExtra("width", ResourceUtil.getScreenWidth());
        intent1.putExtra("height", ResourceUtil.getDimensionPixelSize(R.dimen.px404));
        startActivityForResult(intent1, 2000);
    }

    /**
     * Uploads only when the result carries a non-empty cropImagePath; a cancelled crop with no
     * data leaves the list untouched.
     */
    private void handleCropResult(Intent data) {
        if (data != null && data.hasExtra("cropImagePath")) {
            cropImagePath = data.getStringExtra("cropImagePath");
            if (!TextUtils.isEmpty(cropImagePath)) {
                uploadCroppedImage();
            }
        }
    }

    /**
     * Builds the adapter and click handling once; on later calls it only hands the current list to
     * the existing adapter.
     */
    private void setupPictureGrid() {
        if (pictureAdapter == null) {
            mGridView.setHorizontalSpacing(ResourceUtil.getDimensionPixelSize(R.dimen.px30));
            pictureAdapter = new PictureGridAdapter(this, pictureList, MAX_UPLOAD_IMAGE,true);
            mGridView.setAdapter(pictureAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickedPosition = position;
                    // If the adapter is not full and reports 4 cells, tapping index 3 adds a
                    // picture and tapping 0 to 2 edits that picture.
                    if (!pictureAdapter.isFull() && position == pictureAdapter.getCount() - 1) {
                        // Reset so that an index left over from an earlier edit cannot turn this
                        // add into a replacement.
                        editPosition = -1;
                        openCropper();

                    } else if (position < pictureAdapter.getCount()) {
                        editPosition = position;
                        startCropActivity(position);
                    }
                }
            });
        } else {
            pictureAdapter.setPicturesWithMax(pictureList, MAX_UPLOAD_IMAGE);
        }
    }

    /**
     * Does nothing on an empty list; otherwise position must be a valid index into pictureList.
     */
    private void removePicture(int position) {
        if (pictureList != null && pictureList.size() > 0) {
            pictureList.remove(position);
        }
    }

    /**
     * Opens the crop screen without delete or preview options, to add a new picture. Results
     * arrive under REQUEST_CODE_SELECT_IMAGE.
     */
    private void openCropper() {
        Intent intent1 = new Intent();
        intent1.setClass(NewAddCityMerchantActivity.this, CropImageMainActivity.class);
        intent1.putExtra("width", ResourceUtil.getScreenWidth());
        intent1.putExtra("height", ResourceUtil.getDimensionPixelSize(R.dimen.px404));
        startActivityForResult(intent1, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Serializes every public field of shopData with Gson as the request body, so call it only
     * after validateInput has returned true and filled the bean.
     */
    private void submitShop() {
        RequestParams requestParams = new RequestParams();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        requestParams.setBody((Object) gson.toJson(shopData));
        showProgressDialog(HttpClient.getInstance(this).post(ApiUrls.SAVE_SHOP, requestParams
                , new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String msg) {
                closeProgressDialog();
                ToastUtil.show(NewAddCityMerchantActivity.this
                        , ShareApi.extractErrorMessage(msg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // A parsed id of 0 is treated as no shop created: the dialog closes and the screen
                // stays open.
                int shop_id = ShopApi.parseInteger(response.toString());
                if (shop_id != 0) {
                    Intent intent = new Intent(NewAddCityMerchantActivity.this, MyMerchantSameCityActivity.class);
                    intent.putExtra(SHOP_ID, shop_id);
                    intent.putExtra(MERCHANT_CITY_NEW_ADD, true);
                    // The 10034 result is handled in onActivityResult, which then closes this
                    // screen.
                    startActivityForResult(intent,10034);
                }
            }
        }), true);
    }

    /**
     * Sends the previous coordinates when latitude is non-zero so the map reopens on the earlier
     * pick; the result comes back under request 201.
     */
    private void openMapSelect() {
        Intent intent = new Intent(NewAddCityMerchantActivity.this, MapSelectActivity.class);
        if (latitude != 0) {
            if (mapArea == null) {
                mapArea = new AreaBean();
            }
            mapArea.Lat = latitude;
            mapArea.Lng = longitude;
            intent.putExtra("mapDataKey", mapArea);
        }
        intent.putExtra("mapTypeKey", 301);
        startActivityForResult(intent, 201);
    }

    private void openAreaPicker() {
        // Starts the picker from the codes already in shopData, so reopening it shows the last
        // selection.
        MzDataPicker.showWithInitialIds(3, this, "", shopData.ProvinceCode, shopData.CityCode, shopData.DistrictCode, new MzDataPicker.CustomPickListener() {
            @Override
            public void onResult(int province_id, int city_id, String province, int c_id, int c_id2, String city, int area_id, int area_id2, String area) {
                // Region codes and names are written straight into shopData here rather than in
                // validateInput, so they are sent without further checks.
                shopData.ProvinceCode = province_id;
                shopData.CityCode = c_id;
                shopData.DistrictCode = area_id;
                shopData.Province = province;
                shopData.City = city;
                shopData.District = area;
                mLocationCircle.setText(province + "\t\t" + city + "\t\t" + area);
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. Each check that
     * passes copies its value into shopData, so after a failure the earlier fields are updated and
     * the later ones keep their old values.
     */
    private boolean validateInput() {
        merchantNameInput = mMerchantName.getText().toString().trim();
        contactPersonInput = mContactPerson.getText().toString().trim();
        contactPhoneInput = mContactPhone.getText().toString().trim();
        merchantAddressInput = mMerchantAddress.getText().toString().trim();
        shopDescInput = mMerchantReduce.getText().toString().trim();

        if (TextUtils.isEmpty(merchantNameInput)) {
            ToastUtil.show(this, R.string.input_merchant_name);
            return false;
        } else {
            shopData.ShopName = merchantNameInput;
        }

        if (categoryId == 0) {
            ToastUtil.show(this, R.string.input_choice_category);
            return false;
        } else {
            shopData.CateId = categoryId;
        }

        // Example: openHour 9, closeHour 18 and weekDays [1, 2] pass; 0 and 0 fail even when days
        // are chosen, as does any empty or null day list.
        if ((openHour == 0 && closeHour == 0) || weekDays == null || weekDays.size() <= 0) {
            ToastUtil.show(this, R.string.input_business_time);
            return false;
        } else {
            shopData.OpenHour = openHour;
            shopData.CloseHour = closeHour;
            shopData.WeekDay = weekDays;
        }

        if (TextUtils.isEmpty(contactPersonInput)) {
            ToastUtil.show(this, R.string.input_contacts);
            return false;
        } else {
            shopData.ContactUser = contactPersonInput;
        }

        if (TextUtils.isEmpty(contactPhoneInput)) {
            ToastUtil.show(this, R.string.input_contact_phone);
            return false;
        } else {
            shopData.ContactPhone = contactPhoneInput;
        }

        if (TextUtils.isEmpty(merchantAddressInput)) {
            ToastUtil.show(this, R.string.input_merchant_address);
            return false;
        } else {
            shopData.Lat = latitude;
            shopData.Lng = longitude;
        }

        // Both coordinates being 0 means the map screen never returned a location.
        if (latitude == 0 && longitude == 0) {
            ToastUtil.show(this, R.string.input_map_location);
            return false;
        } else {
            shopData.Address = merchantAddressInput;
        }

        if (TextUtils.isEmpty(shopDescInput)) {
            ToastUtil.show(this, R.string.please_reduce_your_merchant);
            return false;
        } else {
            shopData.ShopDesc = shopDescInput;
        }

        // Cleared and rebuilt from pictureList on every save attempt, so pressing save repeatedly
        // does not pile up duplicate picture ids.
        if (shopData.ShopImgList != null && shopData.ShopImgList.size() > 0) {
            shopData.ShopImgList.clear();
        }

        List<String> mNewImageList = new ArrayList<String>();

        for (PictureBean pictureBean : pictureList) {
            mNewImageList.add(pictureBean.PictureId);
        }

        shopData.ShopImgList.addAll(mNewImageList);

        // At least one uploaded picture is required; an empty pictureList fails here.
        if (shopData.ShopImgList == null || shopData.ShopImgList.size() <= 0) {
            ToastUtil.show(this, R.string.new_bind_exchange_good_no_pic_toast_tip);
            return false;
        }

        return true;
    }

    /**
     * Uploads cropImagePath, parses the reply as BaseResponseBean<PictureBean>, and places the new
     * picture in pictureList. Example of a replace: with [A, B, C], editPosition 1 and pendingCrop
     * true, B is removed to give [A, C], then the new picture N is inserted at 1 to give [A, N,
     * C]. For an add, editPosition is -1 and N is appended.
     */
    private void uploadCroppedImage() {
        try {
            if (!TextUtils.isEmpty(cropImagePath)) {
                showProgressDialog(PictureUploader.uploadImage(this, cropImagePath, new ResponseCallback<JSONObject>(this) {

                    @Override
                    public void onFailure(int code, String msg) {
                        closeProgressDialog();
                        // Clears the edit state on failure so the next tap on the grid starts
                        // fresh.
                        pendingCrop = false;
                        editPosition = -1;
                        cropImagePath = null;
                        ToastUtil.show(NewAddCityMerchantActivity.this, ShareApi.extractErrorMessage(msg));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgressDialog();
                        // The old picture is removed only when this upload comes from editing an
                        // existing cell; the new one is then inserted at that same index below.
                        if (pendingCrop) {
                            if (editPosition != -1 && pictureList.size() > 0) {
                                pictureList.remove(editPosition);
                                pendingCrop = false;
                            }
                        }
                        ToastUtil.show(NewAddCityMerchantActivity.this
                                , ShareApi.getErrorMessage(response));
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        com.google.gson.reflect.TypeToken<BaseResponseBean<PictureBean>>
                                picture = new com.google.gson.reflect.TypeToken<BaseResponseBean<PictureBean>>() {
                        };
                        // If the reply cannot be parsed, the error is only printed and pictureList
                        // and the grid stay as they were.
                        try {
                            BaseResponseBean<PictureBean> baseResponse = gson.fromJson(response.toString()
                                    , picture.getType());

                            if (pictureList == null) {
                                pictureList = new ArrayList<PictureBean>();
                            }
                            if (editPosition != -1) {
                                pictureList.add(editPosition, baseResponse.Data);
                                editPosition = -1;
                            } else {
                                pictureList.add(baseResponse.Data);
                            }
                            refreshPictureGrid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared whether or not parsing succeeded.
                        cropImagePath = null;
                    }
                }), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as setupPictureGrid, used after the list changes.
     */
    private void refreshPictureGrid() {
        // Once setupPictureGrid has run, only the else branch is taken here, which pushes the
        // changed list into the existing adapter.
        if (pictureAdapter == null) {
            pictureAdapter = new PictureGridAdapter(this, pictureList, MAX_UPLOAD_IMAGE,true);
            mGridView.setAdapter(pictureAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickedPosition = position;
                    if (!pictureAdapter.isFull() && position == pictureAdapter.getCount() - 1) {
                        openCropper();
                    } else if (position < pictureAdapter.getCount()) {
                        editPosition = position;
                        startCropActivity(position);
                    }
                }
            });
        } else {
            pictureAdapter.setPicturesWithMax(pictureList, MAX_UPLOAD_IMAGE);
        }
    }

    /**
     * Builds the URL list in pictureList order, so clickedPosition points the viewer at the same
     * picture that was tapped.
     */
    private void previewPictures() {

        ArrayList<String> imagePaths = new ArrayList<>();
        for (PictureBean bean : pictureList) {
            imagePaths.add(bean.PictureUrl);
        }

        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagePathKey", imagePaths);
        intent.putExtra("imagePositionKey", clickedPosition);
        startActivity(intent);

    }

    @OnClick({R.id.merchant_category_ll, R.id.left_view, R.id.save, R.id.business_time_ll, R.id.location_circle_ll, R.id.map_location_ll})
    public void OnClick(View view) {
        switch (view.getId()) {
            //保存商户数据
            case R.id.save:
                if (validateInput()) {
                    submitShop();
                }
                break;
            //营业时间
            case R.id.business_time_ll:
                Intent dateTime = new Intent(this, BusinessHoursActivity.class);
                dateTime.putExtra(OPEN_HOUR, openHour);
                dateTime.putExtra(CLOSE_HOUR, closeHour);
                dateTime.putExtra(MERCHANT_DATE, merchantDate);
                // Sends the current days back so the hours screen can show the earlier choice;
                // they are copied into a new ArrayList because the extra needs that type.
                if (weekDays != null && weekDays.size() > 0) {
                    dateTime.putIntegerArrayListExtra(MERCHANT_DATE_LIST, new ArrayList<>(weekDays));
                }
                startActivityForResult(dateTime, SHOP_DATE_TIME);
                break;
            //点击退出本界面
            case R.id.left_view:
                finish();
                break;
            //商户分类
            case R.id.merchant_category_ll:
                Intent intentCategory = new Intent(this, FirstCategoryInfoActivity.class);
                intentCategory.putExtra("overCurrentActivity", true);
                intentCategory.putExtra("which_type", 1);
                startActivityForResult(intentCategory, NEW_GOOD_CATEGORIES);
                break;
            //地区圈
            case R.id.location_circle_ll:
                openAreaPicker();
                break;
            //地图选址
            case R.id.map_location_ll:
                openMapSelect();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //添加商家分类
            case NEW_GOOD_CATEGORIES:
                if (resultCode == RESULT_OK && data != null) {
                    categoryId = data.getIntExtra("currentId", 0);
                    mMerchantCategory.setText(data.getStringExtra("title_name"));
                }
                break;
            //营业时间
            case SHOP_DATE_TIME:
                if (resultCode == RESULT_OK && data != null) {
                    openHour = data.getIntExtra("open_hour", 0);
                    closeHour = data.getIntExtra("close_hour", 0);
                    merchantDate = data.getStringExtra("merchant_date");
                    // May be null; the summary text is updated only when a non-empty day list
                    // comes back.
                    weekDays = data.getIntegerArrayListExtra("merchant_date_list");
                    if (weekDays != null && weekDays.size() > 0) {
                        // Example: merchantDate followed by open 9 and close 18 shows as
                        // merchantDate + "9:00 - 18:00".
                        mOnlineTime.setText(merchantDate + String.valueOf(openHour) + ":00 - " + String.valueOf(closeHour) + ":00");
                    }
                }
                break;
            //地址选择地图
            case 201:
                if (resultCode == RESULT_OK && data != null) {
                    mapArea = (AreaBean) data.getSerializableExtra("mapDataKey");
                    if (mapArea != null) {
                        latitude = mapArea.Lat;
                        longitude = mapArea.Lng;
                        mMapLocation.setText(R.string.marked);
                    }
                }
                break;
            //照片处理
            case 2000:
                // Result codes from the cropper opened by startCropActivity: OK re-uploads as a
                // replacement, 2 removes the picture at editPosition, and 3 opens the preview.
                switch (resultCode) {
                    case RESULT_OK:
                        // Set before the upload starts so its success callback removes the old
                        // picture first.
                        pendingCrop = true;
                        handleCropResult(data);
                        break;
                    case 2:
                        removePicture(editPosition);
                        refreshPictureGrid();
                        break;
                    case 3:
                        previewPictures();
                        break;
                }
                break;
            case REQUEST_CODE_SELECT_IMAGE:
                // Add path: the click handler left editPosition at -1 and pendingCrop is not set
                // here, so the upload appends.
                handleCropResult(data);
                break;
            case 10034:
                // Runs for any result code from the shop screen: this screen reports OK to its
                // caller and closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
