/*
 * Shows one same-city shop's details and lets the merchant edit them field by field. initData
 * reads the launch extras, then loadShop fetches the shop and fillShopViews copies the parsed bean
 * into the views. Most rows open an editor screen for a result, and onActivityResult writes each
 * returned value into both the views and shopInfo, so later editors and saves see the new value.
 * The area picker, the map location and the operating toggle are sent to the server straight from
 * this screen through ShopApi. Leaving by the title's left view or the back key returns RESULT_OK
 * only after a tracked edit or for a newly added shop.
 */
package com.mz.merchant.main.merchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mz.merchant.R;
import com.mz.merchant.main.msgcenter.MessageMainActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 同城商家信息界面
 */
public class MyMerchantSameCityActivity extends BaseActivity {

    /**
     * Read from the "shop_id" launch extra, defaulting to 0L; most editor intents and the status,
     * location and operating requests send this value.
     */
    private long shopId;
    @ViewInject(R.id.merchant_reduce)
    private TextView mMerchantReduce;
    @ViewInject(R.id.contry_toggle)
    private ToggleButton mPauseBusiness;
    @ViewInject(R.id.merchant_name)
    private TextView mMerchantName;
    @ViewInject(R.id.merchant_category)
    private TextView mMerchantCategory;
    @ViewInject(R.id.merchant_time)
    private TextView mMerchantTime;
    @ViewInject(R.id.contacts)
    private TextView mContacts;
    @ViewInject(R.id.contact_phone)
    private TextView mContactsPhone;
    @ViewInject(R.id.merchant_address)
    private TextView mMerchantAddress;
    @ViewInject(R.id.location_circle)
    private TextView mLocationCircle;
    @ViewInject(R.id.auto_image_layout)
    private LinearLayout mAutoImageLayout;
    @ViewInject(R.id.map_location)
    private TextView mMapLocation;//已标注、未标注
    /**
     * Stays null until the status request succeeds and parses. The click handlers ignore rows
     * that need it until then, and onActivityResult dereferences it without a check.
     */
    private MyMerchantSameCityBean shopInfo;
    /**
     * Scratch copies of the last values returned by editor screens; onActivityResult fills them
     * and then updates the views and shopInfo from them.
     */
    private String shopName;
    /**
     * A value of 1 shows the toggle unchecked (operating); any other value shows it checked. It is
     * flipped before the save request is sent.
     */
    private int operateStatus;
    private int openHour;
    private int closeHour;
    private String weekDayStr;
    private ArrayList<Integer> weekDayList = new ArrayList<>();
    private String introduction;
    private String contacts;
    private String contactPhone;
    private String address;
    /**
     * Copied from shopInfo on load and from the map screen's result; openMapSelect sends an
     * existing point only when lat is nonzero.
     */
    private double lat, lng;
    /**
     * Reused between map launches: it carries the current point to the map screen and is replaced
     * by the bean it returns.
     */
    private AreaBean mapArea;
    /**
     * Created only once there is at least one picture URL, so it can stay null; onPause and
     * onResume check for that.
     */
    private ShopBannerView imageCarousel;
    /**
     * Set only by name, address and picture edits.
     */
    private boolean infoChanged = false;//店铺信息是否有改动过
    /**
     * Replaced by the list returned from the picture editor.
     */
    private List<PictureBean> pictures = new ArrayList<>();
    /**
     * From the "merchant_city_new_add" extra; when true, leaving always returns RESULT_OK.
     */
    private boolean isNewAdd = false;

    @Override
    public void addViewIntoContent() {
        // initData runs last, after the layout is added, because loading ends by writing into that
        // layout's views.
        setTitle(R.string.my_merchant);
        addView(R.layout.activity_merchant_same);
        setRightTxt(R.string.message);
        initData();

    }

    /**
     * Reads the launch extras and then starts loading the shop. shopId must be set before
     * loadShop uses it.
     */
    private void initData() {
        // A missing extra leaves shopId at 0L.
        shopId = IntentUtil.getLongExtra(getIntent(), "shop_id", 0L);
        //是否是新增的店铺
        isNewAdd = getIntent().getBooleanExtra("merchant_city_new_add",false);
        loadShop();
    }

    private void loadShop() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int statusCode, String content) {
                // The failed view's click runs loadShop again, so a retry repeats the same request
                // and callback.
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadShop();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();
                // When parsing gives null, the views stay empty and shopInfo stays null, so the
                // click guard ignores most rows.
                shopInfo = ShopApi.parseSameCityMerchant(json.toString());
                if (shopInfo != null) {
                    fillShopViews();
                }
            }
        };
        showProgress(ShopApi.getShopStatus(this, shopId, callback), true);
    }

    /**
     * 填充数据到 views中
     */
    private void fillShopViews() {
        // 加载店铺的照片
        List<String> list = new ArrayList<>();
                // With no pictures, the carousel is not built here; the picture editor's result
                // builds it later.
                if (shopInfo.ShopImgList != null && shopInfo.ShopImgList.size() > 0) {
                    for (PictureBean bean : shopInfo.ShopImgList) {
                        list.add(bean.PictureUrl);
                    }
                    imageCarousel = new ShopBannerView(this, mAutoImageLayout, list);
                }
        mMerchantReduce.setText(shopInfo.ShopName);
        mMerchantName.setText(shopInfo.ShopName);
        mMerchantCategory.setText(shopInfo.CateName);
        // The days text runs straight into the hours, e.g. WeekDayStr "Mon-Fri", OpenHour 9 and
        // CloseHour 18 show "Mon-Fri9:00-18:00".
        mMerchantTime.setText(shopInfo.WeekDayStr + String.valueOf(shopInfo.OpenHour) + ":00-" + String.valueOf(shopInfo.CloseHour) + ":00");
        mContacts.setText(shopInfo.ContactUser);
        mContactsPhone.setText(shopInfo.ContactPhone);
        // The three names are joined with no separator, while pickArea joins them with two tabs
        // each.
        mLocationCircle.setText(shopInfo.Province + shopInfo.City + shopInfo.District);
        mMerchantAddress.setText(shopInfo.Address);
        lat = shopInfo.Lat;
        lng = shopInfo.Lng;

        // Either coordinate being nonzero counts as marked; otherwise the label keeps the layout's
        // text.
        if (shopInfo.Lat != 0 || shopInfo.Lng != 0) {
            mMapLocation.setText(R.string.marked);
        }

        // IsOperate 1 leaves the toggle unchecked; e.g. 0 or 2 leaves it checked.
        operateStatus = shopInfo.IsOperate;
        if (operateStatus == 1) {
            mPauseBusiness.setChecked(false);
        } else {
            mPauseBusiness.setChecked(true);
        }
    }

    @OnClick({R.id.contry_toggle, R.id.merchant_name_ll,
            R.id.left_view, R.id.watch, R.id.merchant_category_ll, R.id.right_view, R.id.contacts_ll,
            R.id.location_circle_ll, R.id.store_photos_ll,
            R.id.merchant_brie_ll, R.id.map_location_ll,
            R.id.contact_phone_ll, R.id.merchant_address_ll,
            R.id.merchant_time_ll})
    public void OnClick(View v) {
        // Only the toggle, back, message, view-details and category rows act before shopInfo is
        // loaded; every other case below reads shopInfo.
        if (shopInfo == null && v.getId() != R.id.contry_toggle && v.getId() != R.id.left_view
                && v.getId() != R.id.right_view && v.getId() != R.id.watch
                && v.getId() != R.id.merchant_category_ll) {
            return;
        }
        switch (v.getId()) {
            case R.id.contry_toggle:
                // The status is flipped before the request is sent, and 1 is the only value that
                // becomes 0. The toggle is set again from operateStatus when the save succeeds,
                // and the status is flipped back first when it fails.
                if (operateStatus == 0) {
                    operateStatus = 1;
                } else {
                    operateStatus = 0;
                }
                saveOperateStatus();
                break;
            case R.id.merchant_name_ll:
                Intent intent = new Intent(this, ModifyMerchantNameActivity.class);
                intent.putExtra("merchant_name", shopInfo.ShopName);
                intent.putExtra("shop_id", shopId);
                // 10087 is matched in onActivityResult, where a non-empty name updates both name
                // labels.
                startActivityForResult(intent, 10087);
                break;
            case R.id.merchant_category_ll:
                // The category result (1001) only changes the label text; shopInfo.CateName keeps
                // its loaded value.
                Intent intent_sj = new Intent(this, FirstCategoryInfoActivity.class);
                intent_sj.putExtra("overCurrentActivity", true);
                intent_sj.putExtra("which_type", 1);
                intent_sj.putExtra("shop_id", shopId);
                startActivityForResult(intent_sj, 1001);
                break;
            case R.id.contacts_ll:
                Intent intent_lxr = new Intent(this, ModifyMerchantContactsActivity.class);
                intent_lxr.putExtra("merchant_contacts", shopInfo.ContactUser);
                intent_lxr.putExtra("shop_id", shopId);
                startActivityForResult(intent_lxr, 10088);
                break;
            case R.id.contact_phone_ll:
                Intent intent_dh = new Intent(this, ModifyMerchantContactsPhoneActivity.class);
                intent_dh.putExtra("merchant_contacts_phone", shopInfo.ContactPhone);
                intent_dh.putExtra("shop_id", shopId);
                startActivityForResult(intent_dh, 10089);
                break;
            case R.id.location_circle_ll:
                pickArea();
                break;
            case R.id.merchant_address_ll:
                Intent intent_dz = new Intent(this, ModifyMerchantAddressActivity.class);
                intent_dz.putExtra("merchant_address", shopInfo.Address);
                intent_dz.putExtra("shop_id", shopId);
                startActivityForResult(intent_dz, 10090);
                break;
            case R.id.map_location_ll:
                openMapSelect();
                break;
            case R.id.merchant_time_ll:
                Intent businessTime = new Intent(this, BusinessHoursActivity.class);
                businessTime.putExtra("open_hour", shopInfo.OpenHour);
                businessTime.putExtra("close_hour", shopInfo.CloseHour);
                businessTime.putExtra("merchant_date", shopInfo.WeekDayStr);
                // Uses the bean's ShopId instead of the shopId field.
                businessTime.putExtra("shop_id", shopInfo.ShopId);
                // The day list is added only when it is non-empty, and is copied into an ArrayList
                // because putIntegerArrayListExtra needs that type.
                if (shopInfo.WeekDay != null && shopInfo.WeekDay.size() > 0) {
                    businessTime.putIntegerArrayListExtra("merchant_date_list",new ArrayList<Integer>(shopInfo.WeekDay));
                }
                startActivityForResult(businessTime, 1002);

                break;
            case R.id.merchant_brie_ll:
                Intent intent_js = new Intent(this, MerchantBriefIntroductionActivity.class);
                intent_js.putExtra("shop_id", shopId);
                intent_js.putExtra("merchant_introduction", shopInfo.ShopDesc);
                startActivityForResult(intent_js, 10086);
                break;
            case R.id.store_photos_ll:
                Intent intent_dp = new Intent(this, ModifyMerchantPicActivity.class);
                intent_dp.putExtra("shop_id", shopId);
                intent_dp.putExtra("modify_merchant_pic", (Serializable) shopInfo.ShopImgList);
                startActivityForResult(intent_dp, 10100);
                break;
            case R.id.watch:
                // Started without a result, so returning from the detail screen changes nothing
                // here.
                Intent intent_ckgd = new Intent(this, ShopDetailActivity.class);
                intent_ckgd.putExtra("shop_id", shopId);
                startActivity(intent_ckgd);
                break;
            case R.id.left_view:
                // RESULT_OK is set only when a name, address or picture edit happened or the shop
                // is new; otherwise finish leaves the default result.
                if (infoChanged || isNewAdd) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.right_view:
                startActivity(new Intent(this, MessageMainActivity.class));
                break;
            default:
                break;
        }
    }

    //打开地图标注位置
    private void openMapSelect() {
        Intent intent = new Intent(this, MapSelectActivity.class);
        // The current point is taken from shopInfo, which onActivityResult keeps equal to lat and
        // lng.
        if (lat != 0) {
            if (mapArea == null)
                mapArea = new AreaBean();
            mapArea.Lat = shopInfo.Lat;
            mapArea.Lng = shopInfo.Lng;
            intent.putExtra("mapDataKey", mapArea);
        }
        intent.putExtra("mapTypeKey", 301);
        // The chosen point comes back under request code 201 in onActivityResult.
        startActivityForResult(intent, 201);
    }

    //保存标注的经纬度
    private void saveLocation() {
        // The longitude is passed before the latitude. The request is registered with
        // addRequestKey, not showProgress.
        addRequestKey(ShopApi.updateShopLocation(this, shopId, shopInfo.Lng, shopInfo.Lat, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int statusCode, String content) {
                closeProgress();
                // On failure only a toast is shown; the "marked" label and the coordinates already
                // written into shopInfo stay as they are.
                ToastUtil.show(MyMerchantSameCityActivity.this, ShareApi.extractErrorMessage(content));
            }

            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();

            }
        }));
    }

    //保存店铺所在的省市区
    private void saveArea() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int statusCode, String content) {
                closeProgress();
                ToastUtil.show(MyMerchantSameCityActivity.this,ShareApi.extractErrorMessage(content));
            }

            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();
            }
        };
        // Reads the codes and names that pickArea wrote into shopInfo just before calling this.
        showProgress(ShopApi.updateShopRegion(this,shopInfo.ShopId,shopInfo.ProvinceCode,shopInfo.CityCode,shopInfo.DistrictCode,
                shopInfo.Province,shopInfo.City,shopInfo.District,callback),false);

    }

    //保存营业状态（是否暂停营业）
    private void saveOperateStatus() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>(this) {
            @Override
            public void onFailure(int statusCode, String content) {
                closeProgress();
                // Undoes the earlier flip so the toggle again matches the server's state: checked
                // means not operating.
                operateStatus = (operateStatus == 1) ? 0 : 1;
                mPauseBusiness.setChecked(operateStatus != 1);
                ToastUtil.show(MyMerchantSameCityActivity.this, ShareApi.extractErrorMessage(content));
            }

            @Override
            public void onSuccess(JSONObject json) {
                closeProgress();
                // On success the toggle is set again from the new operateStatus.
                if (operateStatus == 1) {
                    mPauseBusiness.setChecked(false);
                } else {
                    mPauseBusiness.setChecked(true);
                }
            }
        };
        showProgress(ShopApi.setShopOperating(this, shopId, operateStatus, callback), false);
    }

    //打开区域选择
    private void pickArea() {
        // The picker opens on the shop's current province, city and district codes.
        MzDataPicker.showWithInitialIds(3, this, "", shopInfo.ProvinceCode, shopInfo.CityCode,shopInfo.DistrictCode,
                new MzDataPicker.CustomPickListener() {
                    @Override
                    public void onResult(int provinceId, int provinceIndex, String province,
                                         int cityId, int cityIndex, String city
                            , int districtId, int districtIndex, String district) {
                        // The picked values go into shopInfo before saveArea runs, because
                        // saveArea reads them from there.
                        shopInfo.ProvinceCode = provinceId;
                        shopInfo.CityCode = cityId;
                        shopInfo.DistrictCode = districtId;
                        shopInfo.Province = province;
                        shopInfo.City = city;
                        shopInfo.District = district;
                        mLocationCircle.setText(province + "\t\t" + city + "\t\t" + district);
                        saveArea();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled editor or a null intent is ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 201:
                    if (resultCode == RESULT_OK && data != null) {
                        // A null bean from the map screen leaves the label, the coordinates and
                        // the server untouched.
                        mapArea = (AreaBean) data.getSerializableExtra("mapDataKey");
                        if (mapArea != null) {
                            lat = mapArea.Lat;
                            lng = mapArea.Lng;
                            mMapLocation.setText(R.string.marked);
                            // Copied into shopInfo so that saveLocation sends them and the next
                            // map launch starts from them.
                            shopInfo.Lat = lat;
                            shopInfo.Lng = lng;
                            saveLocation();
                        }
                    }
                    break;
                case 1001:
                    mMerchantCategory.setText(data.getStringExtra("title_name"));
                    break;
                case 1002:
                    if (resultCode == RESULT_OK) {
                        openHour = data.getIntExtra("open_hour", 0);
                        closeHour = data.getIntExtra("close_hour", 0);
                        weekDayStr = data.getStringExtra("merchant_date");
                        // The label changes only for a non-empty day list, but shopInfo takes the
                        // returned hours, text and list in every case, even a null list.
                        weekDayList = data.getIntegerArrayListExtra("merchant_date_list");
                        if (weekDayList != null && weekDayList.size() > 0) {
                            // Unlike fillShopViews this adds spaces around the dash, e.g. days, 9
                            // and 18 give "...9:00 - 18:00".
                            mMerchantTime.setText(weekDayStr + String.valueOf(openHour) + ":00 - " + String.valueOf(closeHour) + ":00");
                        }

                        shopInfo.OpenHour = openHour;
                        shopInfo.CloseHour = closeHour;
                        shopInfo.WeekDayStr = weekDayStr;
                        shopInfo.WeekDay = weekDayList;
                    }
                    break;
                case 10086:
                    introduction = data.getStringExtra("merchant_introduction");
                    // An empty or missing introduction keeps the old ShopDesc; no view on this
                    // screen shows it.
                    if (!TextUtils.isEmpty(introduction)) {
                        shopInfo.ShopDesc = introduction;
                    }
                    break;
                case 10087:
                    shopName = data.getStringExtra("merchant_name");
                    if (!TextUtils.isEmpty(shopName)) {
                        // The name is shown in two views, and both are updated.
                        mMerchantName.setText(shopName);
                        mMerchantReduce.setText(shopName);
                        shopInfo.ShopName = shopName;
                        infoChanged = true;
                    }
                    break;
                case 10088:
                    contacts = data.getStringExtra("merchant_contacts");
                    if (!TextUtils.isEmpty(contacts)) {
                        mContacts.setText(contacts);
                        shopInfo.ContactUser = contacts;
                    }
                    break;
                case 10089:
                    contactPhone = data.getStringExtra("merchant_contacts_phone");
                    if (!TextUtils.isEmpty(contactPhone)) {
                        mContactsPhone.setText(contactPhone);
                        shopInfo.ContactPhone = contactPhone;
                    }
                    break;
                case 10090:
                    address = data.getStringExtra("merchant_address");
                    if (!TextUtils.isEmpty(address)) {
                        mMerchantAddress.setText(address);
                        shopInfo.Address = address;
                        infoChanged = true;
                    }
                    break;
                case 10100:
                    // A missing or empty list leaves the carousel and shopInfo unchanged.
                    pictures = (List<PictureBean>) data.getSerializableExtra("merchant_pics");
                    if (pictures!=null && pictures.size()>0) {
                        List<String> urls = new ArrayList<>();
                        for (PictureBean bean : pictures) {
                            urls.add(bean.PictureUrl);
                        }
                        // The carousel is built here when the shop had no pictures at load,
                        // otherwise its images are replaced.
                        if (imageCarousel == null) {
                            imageCarousel = new ShopBannerView(this, mAutoImageLayout, urls);
                        } else {
                            imageCarousel.updateImages(urls);
                        }
                        shopInfo.ShopImgList = pictures;
                        infoChanged = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Forwarded to super for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK for a newly added shop or after a tracked edit. It calls
        // finish before passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infoChanged || isNewAdd) {
                setResult(RESULT_OK);
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto scroll stops while paused and restarts in onResume.
        if (imageCarousel != null) {
            imageCarousel.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageCarousel != null) {
            imageCarousel.startAutoScroll();
        }
    }
}
