/*
 * Collects an online shop's logo, name, contact, address, map location and introduction, then
 * saves them through ShopApi.saveShopInfo. The logo is cropped to a square, uploaded at once, and
 * only its returned picture id is kept for the save. Map coordinates come back from
 * MapSelectActivity and are stored in fields. On a successful save it opens the online shop
 * screen, and when that returns OK, this screen finishes with OK.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

public class NewAddOnlineMerchantActivity extends BaseActivity {

    /**
     * Extra key set to true when MyMerchantOnlineActivity is opened after a save.
     */
    public static final String SHOP_EXCHANGE = "shop_exchange";
    public static final String SHOP_ID = "shop_id";

    @ViewInject(R.id.merchant_logo)
    private RoundedImageView mMerchantLogo;

    @ViewInject(R.id.merchant_name)
    private EditTextDel mMerchantNameTx;

    @ViewInject(R.id.contacts)
    private EditTextDel mMerchantContacs;

    @ViewInject(R.id.contact_phone)
    private EditTextDel mMerchantPhone;

    @ViewInject(R.id.map_location)
    private TextView mMapLocation;

    @ViewInject(R.id.merchant_address)
    private EditTextDel mMerchantAddress;

    @ViewInject(R.id.suggest_info_et)
    private EditText mMerchantBriefIntroduction;

    private AreaBean mapArea;//地理位置
    private String logoPictureId;//商户logo
    private String merchantName;//商户名称
    private String contactName;//联系人
    private String contactPhone;//联系电话
    private String merchantAddress;//公司地址
    private String briefIntro;//商户简介

    /**
     * Crop size sent to the cropper as both its width and height, so the logo is square.
     */
    private final int imageSize = 200;
    /**
     * Zero means no location picked yet; openMapSelect seeds the map only when latitude is
     * non-zero.
     */
    private double longitude = 0;
    private double latitude = 0;
    private int maxIntroLength = 200;

    /**
     * Uploads the cropped logo; on success it stores the returned PictureId for the save call and
     * shows the returned URL in the logo view.
     */
    private void uploadLogo(String filePath) {
        showProgressDialog(PictureUploader.uploadImage(this, filePath, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int code, String msg) {
                closeProgressDialog();
                ToastUtil.show(NewAddOnlineMerchantActivity.this
                        , ShareApi.extractErrorMessage(msg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                PictureBean pictureBean = PictureUploader.parsePicture(response.toString());
                logoPictureId = pictureBean.PictureId;
                ImageLoader.getInstance(NewAddOnlineMerchantActivity.this)
                        .displayImage(pictureBean.PictureUrl, mMerchantLogo
                                , BitmapHelper.buildOptionsForStyle(3005));
                ToastUtil.show(NewAddOnlineMerchantActivity.this
                        , ShareApi.getErrorMessage(response));
            }
        }), false);
    }

    private void openMapSelect() {
        Intent intent = new Intent(NewAddOnlineMerchantActivity.this, MapSelectActivity.class);
        if (latitude != 0) {
            if (mapArea == null) {
                mapArea = new AreaBean();
            }
            mapArea.Lat = latitude;
            mapArea.Lng = longitude;
            intent.putExtra("mapDataKey", mapArea);
        }
        intent.putExtra("mapTypeKey", 301);
        startActivityForResult(intent, ENTERPRISE_LOCATION_CODE);
    }

    /**
     * Checks the five text fields in order and shows a toast for the first empty one; it returns
     * true only when all five are filled.
     */
    private boolean validateInput() {
        merchantName = mMerchantNameTx.getText().toString().trim();
        contactName = mMerchantContacs.getText().toString().trim();
        contactPhone = mMerchantPhone.getText().toString().trim();
        merchantAddress = mMerchantAddress.getText().toString().trim();
        briefIntro = mMerchantBriefIntroduction.getText().toString().trim();

        if(TextUtils.isEmpty(merchantName)){
            ToastUtil.show(this, R.string.input_merchant_name);
        }else if(TextUtils.isEmpty(contactName)){
            ToastUtil.show(this, R.string.input_contacts);
        }else if(TextUtils.isEmpty(contactPhone)){
            ToastUtil.show(this, R.string.input_contact_phone);
        }else if(TextUtils.isEmpty(merchantAddress)){
            ToastUtil.show(this, R.string.input_merchant_address);
        }else if(TextUtils.isEmpty(briefIntro)){
            ToastUtil.show(this, R.string.please_reduce_your_merchant);
        }else{
            return true;
        }
        return false;
    }

    /**
     * Sends the logo id, the texts and the coordinates in one call; a non-zero parsed shop id
     * opens the online shop screen under request 10033.
     */
    private void submitOnlineShop() {
        showProgress(ShopApi.saveShopInfo(this, logoPictureId, merchantName, contactName
                , contactPhone, merchantAddress, longitude, latitude, briefIntro, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
                ToastUtil.show(NewAddOnlineMerchantActivity.this
                        , ShareApi.extractErrorMessage(msg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                int shop_id = ShopApi.parseInteger(response.toString());
                if (shop_id != 0) {
                    Intent intent = new Intent(NewAddOnlineMerchantActivity.this, MyMerchantOnlineActivity.class);
                    intent.putExtra(SHOP_ID, shop_id);
                    intent.putExtra(SHOP_EXCHANGE, true);
                    startActivityForResult(intent,10033);
                }
            }
        }), false);
    }

    /**
     * Request code for the map screen, shared by openMapSelect and onActivityResult.
     */
    public static final int ENTERPRISE_LOCATION_CODE = 201;

    @OnClick({R.id.map_location_ll, R.id.merchant_logo_content, R.id.left_view, R.id.save})
    public void OnClick(View view) {
        switch (view.getId()){
            //商家LOGO
            case R.id.merchant_logo_content:
                Intent intent = new Intent(this, CropImageMainActivity.class);
                intent.putExtra("width", imageSize);
                intent.putExtra("height", imageSize);
                startActivityForResult(intent, 200);
                break;
            //退出本界面
            case R.id.left_view:
                finish();
                break;
            //地址详情
            case R.id.map_location_ll:
                openMapSelect();
                break;
            //保存
            case R.id.save:
                if(validateInput()){
                    submitOnlineShop();
                }
                break;
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_merchant_online);
        setTitle(R.string.merchant_data);
        //设置描述字数限制
        InputFilter[] filters = {new InputFilter.LengthFilter(maxIntroLength)};
        mMerchantBriefIntroduction.setFilters(filters);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, so a cancelled crop, map pick or shop screen changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NewAddOnlineMerchantActivity.ENTERPRISE_LOCATION_CODE:
                    //地址选择地图
                    mapArea = (AreaBean) data.getSerializableExtra("mapDataKey");
                    if (mapArea != null) {
                        latitude = mapArea.Lat;
                        longitude = mapArea.Lng;
                        mMapLocation.setText(R.string.marked);
                    }
                    break;
                case 200:
                    String imagePath = data.getStringExtra("cropImagePath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        uploadLogo(imagePath);
                    }
                    break;
                // When the online shop screen returns OK, this screen reports OK to its caller and
                // closes.
                case 10033:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
