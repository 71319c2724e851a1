/*
 * Displays and edits a shop's online merchant profile, loaded from the server by the shop id
 * passed in the launching intent. addViewIntoContent sets up the screen and calls initData, which
 * calls loadShopInfo; on success bindDetail fills the views and copies the coordinates into lat
 * and lng. Most rows open an editor activity with a request code, and onActivityResult writes each
 * returned value into both the views and merchantInfo. A cropped logo or a picked map location is
 * sent to the server from this screen. The modified and exchange flags decide whether leaving by
 * the back key or the left view reports RESULT_OK.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.PictureUploader;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

public class MyMerchantOnlineActivity extends BaseActivity {

    /**
     * Request code for the crop screen. Because it is a final int with a constant initializer, it
     * can serve as a case label in onActivityResult.
     */
    private final int cropRequestCode = 200;
    /**
     * Request codes for the editor screens, matched in onActivityResult; they must stay distinct
     * from each other and from 200 and 201.
     */
    public static final int SHOP_REDUCE = 10086;
    public static final int SHOP_NAME = 10087;
    public static final int SHOP_CONTACTS = 10088;
    public static final int SHOP_CONTACTS_PHONE = 10089;
    public static final int SHOP_MERCHANT_ADDRESS = 10090;
    public static final int SHOP_MERCHANT_PIC = 10100;

    /**
     * Intent extra keys. Each editor receives the current value under its key and returns the new
     * value under the same key.
     */
    public static final String SHOP_ID = "shop_id";
    public static final String MERCHANT_NAME = "merchant_name";
    public static final String MERCHANT_CONTACTS = "merchant_contacts";
    public static final String MERCHANT_CONTACTS_PHONE = "merchant_contacts_phone";
    public static final String MERCHANT_ADDRESS = "merchant_address";
    public static final String MERCHANT_INTRODUCTION = "merchant_introduction";
    public static final String MERCHANT_PICS = "merchant_pics";

    @ViewInject(R.id.merchant_logo_header)
    private RoundedImageView mHeaderIcon;
    @ViewInject(R.id.merchant_name_head)
    private TextView mMerchantHeaderName;
    @ViewInject(R.id.merchant_name)
    private TextView mMerchantName;
    @ViewInject(R.id.contacts)
    private TextView mContacts;
    @ViewInject(R.id.contact_phone)
    private TextView mContactsPhone;
    @ViewInject(R.id.merchant_address)
    private TextView mMerchantAddress;
    @ViewInject(R.id.map_location)
    private TextView mMapLocation;

    /**
     * Stays 0 when the launching intent has no SHOP_ID extra.
     */
    private long shopId;// 店铺id
    private MyMerchantOnlineBean merchantInfo;

    private String logoUrl;
    private String pictureId;
    private ImageOptions logoOptions;

    /**
     * Reused between opening the map, where it carries the current point, and the map result,
     * where it is replaced by the returned object.
     */
    private AreaBean mapData;
    /**
     * Last values returned by the editors; only copied into views and merchantInfo when non-empty.
     */
    private String merchantName, contacts, contactPhone, address, introduction;
    /**
     * Local copies of the shop coordinates. openMapSelect treats a lat of 0 as no location.
     */
    private double lng, lat;
    /**
     * Read from the "shop_exchange" intent extra; when true, leaving reports RESULT_OK even if
     * nothing changed here.
     */
    private boolean exchange = false;
    /**
     * Set after a name or address edit and after a successful logo update; contact, phone and
     * introduction edits leave it unchanged.
     */
    private boolean modified = false; // 变动商家信息的标志位

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.my_merchant);
        addView(R.layout.activity_my_merchant_online);
        setRightTxt(R.string.message);
        initData();
    }

    /**
     * Uploads the cropped file. On success it shows the new logo at once, then calls submitPicture
     * if the response carried a picture id. A toast shows the response's message on both success
     * and failure.
     */
    private void uploadLogo(String path) {
        showProgressDialog(PictureUploader.uploadImage(MyMerchantOnlineActivity.this, path, new ResponseCallback<JSONObject>(MyMerchantOnlineActivity.this) {
            @Override
            public void onSuccess(JSONObject jo) {
                closeProgressDialog();
                PictureBean bean = PictureUploader.parsePicture(jo.toString());
                logoUrl = bean.PictureUrl;
                pictureId = bean.PictureId;
                ImageLoader.getInstance(MyMerchantOnlineActivity.this).displayImage(logoUrl, mHeaderIcon,
                        BitmapHelper.buildOptionsForStyle(3005));
                // Without a picture id the new logo is only displayed locally and the shop record
                // is not updated.
                if (!TextUtils.isEmpty(pictureId)) {
                    submitPicture();
                }
                ToastUtil.show(MyMerchantOnlineActivity.this, ShareApi.getErrorMessage(jo));
            }

            @Override
            public void onFailure(int actionId, String msg) {
                closeProgressDialog();
                ToastUtil.show(MyMerchantOnlineActivity.this, ShareApi.extractErrorMessage(msg));
            }
        }), false);
    }

    private void initData() {
        shopId = IntentUtil.getLongExtra(getIntent(), SHOP_ID, 0L);
        exchange = getIntent().getBooleanExtra("shop_exchange", false);
        loadShopInfo();
    }

    /**
     * Both a null parse result and a request failure show the failed view, whose click calls this
     * method again to retry.
     */
    private void loadShopInfo() {
        showProgress(ShopApi.getShopInfo(this, shopId, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject res) {
                closeProgress();
                merchantInfo = ShopApi.parseMerchantOnline(res.toString());
                if (merchantInfo != null) {
                    bindDetail();
                } else {
                    showFailedView(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadShopInfo();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int id, String error) {
                closeProgress();
                showFailedView(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadShopInfo();
                    }
                });
            }
        }), false);
    }

    private void bindDetail() {
        // The options are kept in logoOptions as well as being used for this display.
        logoOptions = BitmapHelper.buildOptionsForStyle(3005);
        ImageLoader.getInstance(this).displayImage(merchantInfo.LogoUrl, mHeaderIcon, logoOptions);
        // Level 1 marks a VIP shop per the bean's field comment, so only those shops get the badge
        // label on the logo.
        if (merchantInfo.ShopLevel == 1) {
            mHeaderIcon.setLabelDrawable(R.drawable.merchant_vip4);
            mHeaderIcon.setLabelGravity(24);
        }
        mMerchantHeaderName.setText(merchantInfo.ShopName);
        mMerchantName.setText(merchantInfo.ShopName);
        mContacts.setText(merchantInfo.ContactUser);
        mContactsPhone.setText(merchantInfo.ContactPhone);
        mMerchantAddress.setText(merchantInfo.Address);
        // Coordinates are copied so that openMapSelect and the map result can work on the local
        // fields.
        lng = merchantInfo.Lng;
        lat = merchantInfo.Lat;
        // If either coordinate is non-zero the row reads as marked. If both are 0 the label keeps
        // its layout text.
        if (merchantInfo.Lat != 0 || merchantInfo.Lng != 0) {
            mMapLocation.setText(ResourceUtil.getString(R.string.marked));
        }
    }

    /**
     * Links the uploaded picture id to the shop. The request is tracked through addRequestKey.
     * Success sets modified so the caller is told something changed.
     */
    private void submitPicture() {
        addRequestKey(ShopApi.updateShopLogo(
                MyMerchantOnlineActivity.this, shopId, pictureId,
                new ResponseCallback<JSONObject>(MyMerchantOnlineActivity.this) {
                    @Override
                    public void onSuccess(JSONObject res) {
                        closeProgress();
                        modified = true;
                    }

                    @Override
                    public void onFailure(int id, String err) {
                        closeProgress();
                        ToastUtil.show(MyMerchantOnlineActivity.this, ShareApi.extractErrorMessage(err));
                    }
                }));
    }

    /**
     * Sends the coordinates read from merchantInfo, so the caller must store the picked point
     * there before calling this.
     */
    private void updateLocation() {
        addRequestKey(ShopApi.updateShopLocation(MyMerchantOnlineActivity.this, shopId,
                merchantInfo.Lng, merchantInfo.Lat, new ResponseCallback<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject res) {
                        closeProgress();
                    }

                    @Override
                    public void onFailure(int id, String err) {
                        closeProgress();
                        ToastUtil.show(MyMerchantOnlineActivity.this, ShareApi.extractErrorMessage(err));
                    }
                }));
    }

    @OnClick({R.id.merchant_name_ll,
            R.id.contacts_ll, R.id.contact_phone_ll,
            R.id.merchant_address_ll, R.id.map_location_ll,
            R.id.watch, R.id.merchant_logo_header,
            R.id.merchant_reduce_ll, R.id.left_view, R.id.right_view})
    public void OnClick(View v) {
        // The handlers below read merchantInfo, so they rely on loadShopInfo having succeeded.
        Intent intent;
        switch (v.getId()) {
            case R.id.merchant_name_ll:
                intent = new Intent(this, ModifyMerchantNameActivity.class);
                // Every editor gets the current value plus shopId, and the request code tells
                // onActivityResult which field came back.
                intent.putExtra(MERCHANT_NAME, merchantInfo.ShopName);
                intent.putExtra(SHOP_ID, shopId);
                startActivityForResult(intent, SHOP_NAME);
                break;
            case R.id.contacts_ll:
                intent = new Intent(this, ModifyMerchantContactsActivity.class);
                intent.putExtra(MERCHANT_CONTACTS, merchantInfo.ContactUser);
                intent.putExtra(SHOP_ID, shopId);
                startActivityForResult(intent, SHOP_CONTACTS);
                break;
            case R.id.contact_phone_ll:
                intent = new Intent(this, ModifyMerchantContactsPhoneActivity.class);
                intent.putExtra(MERCHANT_CONTACTS_PHONE, merchantInfo.ContactPhone);
                intent.putExtra(SHOP_ID, shopId);
                startActivityForResult(intent, SHOP_CONTACTS_PHONE);
                break;
            case R.id.merchant_address_ll:
                intent = new Intent(this, ModifyMerchantAddressActivity.class);
                intent.putExtra(MERCHANT_ADDRESS, merchantInfo.Address);
                intent.putExtra(SHOP_ID, shopId);
                startActivityForResult(intent, SHOP_MERCHANT_ADDRESS);
                break;
            case R.id.map_location_ll:
                openMapSelect();
                break;
            case R.id.watch:
                // Opens the public detail page with data already held in merchantInfo; no result
                // is expected.
                intent = new Intent(this, BusinessDetailOnlineActivity.class);
                intent.putExtra("enterprise_id", shopId);
                intent.putExtra("merchant_name", merchantInfo.ShopName);
                intent.putExtra("merchant_url", merchantInfo.LogoUrl);
                intent.putExtra("merchant_level", merchantInfo.ShopLevel);
                intent.putExtra("merchant_follow_count", merchantInfo.FollowerNum);
                intent.putExtra("merchant_follow_statue", merchantInfo.IsAtte);
                startActivity(intent);
                break;
            case R.id.merchant_logo_header:
                // Asks for a 160 by 160 crop; the resulting file path comes back under
                // "cropImagePath".
                intent = new Intent(this, CropImageMainActivity.class);
                intent.putExtra("width", 160);
                intent.putExtra("height", 160);
                startActivityForResult(intent, cropRequestCode);
                break;
            case R.id.merchant_reduce_ll:
                intent = new Intent(this, MerchantBriefIntroductionActivity.class);
                intent.putExtra(SHOP_ID, shopId);
                intent.putExtra(MERCHANT_INTRODUCTION, merchantInfo.ShopDesc);
                startActivityForResult(intent, SHOP_REDUCE);
                break;
            case R.id.left_view:
                // Same rule as the back key: report RESULT_OK only if something changed or
                // exchange was set.
                if (modified || exchange) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.right_view:
                intent = new Intent(this, MessageMainActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void openMapSelect() {
        Intent intent = new Intent(this, MapSelectActivity.class);
        // Only a non-zero lat pre-fills the map. For example, with lat 0 and lng 113.2 the map
        // opens without a starting point.
        if (lat != 0) {
            if (mapData == null) {
                mapData = new AreaBean();
            }
            mapData.Lat = lat;
            mapData.Lng = lng;
            intent.putExtra("mapDataKey", mapData);
        }
        intent.putExtra("mapTypeKey", 301);
        // Request code 201 is matched by the literal case in onActivityResult.
        startActivityForResult(intent, 201);
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens and results without data are ignored; super is still called below.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SHOP_NAME:
                    merchantName = data.getStringExtra(MERCHANT_NAME);
                    if (!TextUtils.isEmpty(merchantName)) {
                        mMerchantName.setText(merchantName);
                        mMerchantHeaderName.setText(merchantName);
                        // merchantInfo is updated too, so reopening the editor shows the latest
                        // value.
                        merchantInfo.ShopName = merchantName;
                        modified = true;
                    }
                    break;
                // Contact, phone and introduction changes update the display and merchantInfo but
                // do not set modified.
                case SHOP_CONTACTS:
                    contacts = data.getStringExtra(MERCHANT_CONTACTS);
                    if (!TextUtils.isEmpty(contacts)) {
                        mContacts.setText(contacts);
                        merchantInfo.ContactUser = contacts;
                    }
                    break;
                case SHOP_CONTACTS_PHONE:
                    contactPhone = data.getStringExtra(MERCHANT_CONTACTS_PHONE);
                    if (!TextUtils.isEmpty(contactPhone)) {
                        mContactsPhone.setText(contactPhone);
                        merchantInfo.ContactPhone = contactPhone;
                    }
                    break;
                case SHOP_MERCHANT_ADDRESS:
                    address = data.getStringExtra(MERCHANT_ADDRESS);
                    if (!TextUtils.isEmpty(address)) {
                        mMerchantAddress.setText(address);
                        merchantInfo.Address = address;
                        modified = true;
                    }
                    break;
                case SHOP_REDUCE:
                    introduction = data.getStringExtra(MERCHANT_INTRODUCTION);
                    if (!TextUtils.isEmpty(introduction)) {
                        merchantInfo.ShopDesc = introduction;
                    }
                    break;
                case cropRequestCode:
                    String cropImagePath = data.getStringExtra("cropImagePath");
                    if (!TextUtils.isEmpty(cropImagePath)) {
                        uploadLogo(cropImagePath);
                    }
                    break;
                case 201:
                    // The picked point goes into the local fields and merchantInfo before
                    // updateLocation, which reads it from merchantInfo.
                    mapData = (AreaBean) data.getSerializableExtra("mapDataKey");
                    if (mapData != null) {
                        lat = mapData.Lat;
                        lng = mapData.Lng;
                        mMapLocation.setText(R.string.marked);
                        merchantInfo.Lat = lat;
                        merchantInfo.Lng = lng;
                        updateLocation();
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the result. Returning super's value lets the default back handling close the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified || exchange) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
