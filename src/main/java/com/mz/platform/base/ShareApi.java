/*
 * Static helpers that wrap server calls, device location and sharing for the rest of the app.
 * Requests go through the HttpClient singleton and report back through ResponseCallback, while
 * extractErrorMessage, extractErrorCode and parseProperty turn raw response text into messages,
 * codes and share data. The share flow posts a key, plus type-specific ids for shareByCode, to the
 * share-info endpoint and shows a progress dialog tagged with the request. It then builds a
 * PropertyBean and ShareDataBean and passes them to ShareLauncher. requestLocation feeds
 * updateArea, which stores the server's area code in HttpClient.areaCode; the other shared state
 * is static too: AppState coordinates, pendingCallback and the share keys.
 */
package com.mz.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.common.consts.ShareRequestParamsBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.sharesdk.PropertyBean;
import com.mz.platform.util.sharesdk.ShareCallback;
import com.mz.platform.util.sharesdk.ShareDataBean;
import com.mz.platform.util.sharesdk.ShareLauncher;
import com.mz.platform.util.sharesdk.ShareResultCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShareApi {
    /**
     * Single-method hook; the instance held in pendingCallback is passed to each ShareCallback
     * that shareByCode builds.
     */
    public interface Callback {
        public abstract void onDone();
    }

    /**
     * Passes extra and true through to HttpClient.download against the fixed download URL and
     * returns the request tag it gives back; the file and progress arrive through callback.
     */
    public static String downloadFile(Context context, String extra, DownloadCallback<File> callback) {
        return HttpClient.getInstance(context).download(ApiUrls.fileDownloadUrl, extra, true, callback);
    }

    /**
     * Sends code as the ContentCode form field; the returned string is the request tag from
     * HttpClient.post.
     */
    public static String requestByContentCode(Context context, String code, ResponseCallback<JSONObject> compatibleJsonResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("ContentCode", code);
        return HttpClient.getInstance(context).post(ApiUrls.contentByCodeUrl, params, compatibleJsonResponseHandler);
    }

    /**
     * Arguments are passed by position, so this method's type fills the callee's requestType slot
     * and is sent as Type, while requestType is sent as SmsType; models 0 leaves SendModel out.
     */
    public static String requestCaptcha(Context context, String phone, String uid, int type, int requestType, ResponseCallback<JSONObject> responseHandler) {
        return requestCaptchaWithModel(context, phone, uid, type, requestType, 0, responseHandler);
    }

    /**
     * Phone is sent only when non-empty and SendModel only when models is positive; Type,
     * CaptchaCode (taken from uid) and SmsType are always sent.
     */
    public static String requestCaptchaWithModel(Context context, String phone, String uid, int requestType, int type,
                                                 int models, ResponseCallback<JSONObject> responseHandler) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(phone)) {
            params.put("Phone", phone);
        }
        params.put("Type", requestType);
        params.put("CaptchaCode", uid);
        params.put("SmsType", type);
        if (models > 0) {
            params.put("SendModel", models);
        }
        return HttpClient.getInstance(context).post(ApiUrls.sendCaptchaUrl, params, responseHandler);
    }

    /**
     * Serialises the JSONObject back to text so the same Gson path in extractErrorMessage handles
     * it.
     */
    public static String getErrorMessage(JSONObject result) {
        return extractErrorMessage(result.toString());
    }


    /**
     * 上传省市区，并保存服务器返回的地区编码
     *
     * @param context
     * @param province 省
     * @param city     市
     * @param area     区
     */
    public static void updateArea(final Context context, String province, String city, String area) {
        // Skips the request only when all three are empty; if any one is set, all three are sent,
        // empty ones included.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("Province", province);
        params.put("City", city);
        params.put("District", area);

        params.put("need_cache_key", true);

        // Nothing is returned to the caller, and onFailure does nothing, so on failure
        // HttpClient.areaCode keeps its previous value.
        HttpClient.getInstance(context).post(ApiUrls.updateAreaUrl, params, new ResponseCallback<JSONObject>(context) {

            @Override
            public void onFailure(int code, String responseString) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponseBean<AreaCodeBean> result = null;
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResponseBean<AreaCodeBean>>() {
                    }.getType();
                    result = gson.fromJson(response.toString(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A parse error leaves result null and a missing Data is skipped too, so areaCode
                // changes only when Data arrives; Code is stored in string form, e.g. 110101
                // becomes "110101".
                if (result != null && result.Data != null) {
                    HttpClient.areaCode = String.valueOf(result.Data.Code);
                }
            }

        });
    }

    /**
     * 开启裁剪图片
     *
     * @param activity
     * @param request_code
     * @param need_look    是否显示裁剪后的效果
     * @param need_delete  是否开启删除
     * @param donotCrop    是否需要裁剪。true = 不需要
     * @param width
     * @param height
     */
    public static void startCropActivity(Activity activity, int request_code, boolean need_look, boolean need_delete, boolean donotCrop, int width,
                                         int height) {
        // These extra names are what CropImageMainActivity receives; its result comes back through
        // activity.onActivityResult under request_code.
        Intent intent = new Intent();
        intent.setClass(activity, CropImageMainActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("donotCrop", donotCrop);
        intent.putExtra("need_look", need_look);
        intent.putExtra("need_delete", need_delete);
        activity.startActivityForResult(intent, request_code);
    }

    /**
     * location handler.obj param is String type address info
     *
     * @param context
     * @param handler
     */
    public static void requestLocation(final Context context, final Handler handler) {
        // A new client is made on each call; the listener below stops it after the first usable
        // fix.
        final LocationClient mBaiduLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 设置定位模式
        option.setCoorType("bd09ll");
        // 返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);
        // 返回的定位结果包含地址信息
        mBaiduLocationClient.setLocOption(option);
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                double mLatitude = location.getLatitude();
                double mLongtitude = location.getLongitude();
                // A latitude or longitude of exactly 0 is treated as no fix: another request is
                // made and the listener stays registered, so this repeats until a non-zero pair
                // arrives.
                if (mLatitude == 0 || mLongtitude == 0) {
                    mBaiduLocationClient.requestLocation();
                } else {
                    // Coordinates go to static AppState fields; address parts are stored only when
                    // non-empty, so an empty value keeps whatever was saved before.
                    AppState.latitude = mLatitude;
                    AppState.longitude = mLongtitude;
                    PreferenceStore saveStore = PreferenceStore.getInstance(context);
                    String city = location.getCity();
                    // 获取市
                    String province = location.getProvince();
                    // 获取省份
                    String district = location.getDistrict();
                    // 获取区/县
                    String address = location.getAddrStr();
                    // 获取地址
                    if (!TextUtils.isEmpty(province)) {
                        saveStore.putString("province", province);
                    }
                    if (!TextUtils.isEmpty(city)) {
                        saveStore.putString("city", city);
                    }
                    if (!TextUtils.isEmpty(district)) {
                        saveStore.putString("district", district);
                    }
                    if (!TextUtils.isEmpty(address)) {
                        saveStore.putString("address", address);
                    }
                    // updateArea gets the raw values and reports as long as at least one of the
                    // three is non-empty.
                    updateArea(context, province, city, district);

                    LogUtils.debug("location result", location.getLatitude() + "----" + location.getLongitude()
                            + "--" + location.getAddrStr() + "---" + location.getLocType());
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        // Receivers match on what 10909; obj is the address string, sent without
                        // the emptiness check above, so it can be null or empty.
                        msg.what = 10909;
                        msg.obj = address;
                        handler.sendMessage(msg);
                    }
                    // Unregistering and stopping here ends the session after one good fix; a later
                    // location needs a fresh call.
                    mBaiduLocationClient.unRegisterLocationListener(this);
                    mBaiduLocationClient.stop();
                }
            }

        };
        mBaiduLocationClient.registerLocationListener(listener);
        mBaiduLocationClient.start();
    }

    /**
     * Non-Activity contexts do nothing; Activities share with the default channels and no custom
     * logo.
     */
    public static void share(Context context, String key) {
        if (context instanceof Activity) {
            shareWithLogo(context, key, null, null);
        }

    }

    /**
     * Static, so one value is shared by every shareByCode call and read when each response
     * arrives.
     */
    private static Callback pendingCallback = null;

    /**
     * 按类型分享
     *
     * @param context
     * @param key
     * @param share_type 根据不同值请求返回不同的资源
     * @param params     各种参数
     */
    public synchronized static void shareByType(Context context, String key, int share_type,
                                                ShareRequestParamsBean params) {
        // The method is synchronized on the ShareApi class, so concurrent calls to it don't
        // overlap; calling shareByCode directly takes no lock.
        if (context instanceof Activity) {
            shareByCode(context, key, share_type, params);
        }
    }

    public static void shareWithChannels(Context context, String key, ArrayList<Integer> cannels) {
        if (context instanceof Activity) {
            // A null or empty cannels falls back to the launcher's default channel set inside
            // shareWithLogo.
            shareWithLogo(context, key, cannels, null);
        }
    }

    /**
     * context must be a BaseActivity, because both callbacks and the last line cast it to open and
     * close the progress dialog; the dialog opens after post returns, using its request tag.
     */
    public static void shareWithLogo(Context context, String key, final ArrayList<Integer> cannels, final CustomerLogo customItem) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        String tag = HttpClient.getInstance(context).post(ApiUrls.shareInfoUrl, params, new ResponseCallback<JSONObject>(context) {
            @Override
            public void onFailure(int statusCode, String responseString) {
                ((BaseActivity) context).closeProgressDialog();
                ToastUtil.show(context, ShareApi.extractErrorMessage(responseString));
            }

            @Override
            public void onSuccess(JSONObject result) {
                ((BaseActivity) context).closeProgressDialog();
                // A null bean, from a parse failure or a response without Data, means nothing is
                // shown beyond closing the dialog.
                final PropertyBean bean = parseProperty(result.toString());
                if (bean != null) {
                    // siteUrl and titleUrl both take ClickUrl, and site is set to the app's own
                    // name.
                    bean.siteUrl = bean.ClickUrl;
                    bean.titleUrl = bean.ClickUrl;
                    bean.PictureUrl = bean.PictureUrl;
                    bean.site = context.getString(R.string.app_name);

                    // The share record carries the key plus the reference fields of the returned
                    // bean; the result callback and, unless the key is apiKey1, the ShareCallback
                    // both receive it.
                    ShareDataBean shareDataBean = new ShareDataBean();
                    shareDataBean.Key = key;
                    shareDataBean.RefCode = bean.RefCode;
                    shareDataBean.RefType = bean.RefType;
                    shareDataBean.RefId = bean.RefId;
                    shareDataBean.RefName = bean.RefName;
                    shareDataBean.ShareId = bean.ShareId;
                    bean.callbackResult = new ShareResultCallback(context, shareDataBean, true);
                    bean.customItem = customItem;
                    // When key equals apiKey1, no ShareCallback is attached; the
                    // result callback is set either way.
                    if (!TextUtils.equals(key, ShareApi.apiKey1)) {
                        bean.callback = new ShareCallback(context, shareDataBean);
                    }
                    // A non-empty cannels restricts the share panel to those channels; otherwise
                    // the default set is used.
                    if (cannels == null || cannels.size() == 0) {
                        ShareLauncher.showShare(context, bean);
                    } else {
                        ShareLauncher.showShare(context, bean, cannels);
                    }
                }

            }
        });
        ((BaseActivity) context).showProgressDialog(tag, true);
    }

    /**
     * Same flow as shareWithLogo with type-specific ids added; params must be non-null, since
     * postboard_id and customItem are read for every type, and context must be a BaseActivity.
     */
    public static void shareByCode(Context context, String key, int share_type,
                                   ShareRequestParamsBean params) {

        RequestParams requestParam = new RequestParams();
        requestParam.put("key", key);
        // 不同的分享类型上传不同的参数
        switch (share_type) {
            // Unknown types send only key. Some types send product_id under another name: 1006 as
            // postboard_code and 1014 as product_code. For example, 1009 sends key, lottery_code
            // and ticket_code.
            case 1001:
            case 1003:
                requestParam.put("product_id", params.product_id);
                requestParam.put("advert_id", params.advert_id);
                break;
            case 1002:
                requestParam.put("product_id", params.product_id);
                break;
            case 1004:
                requestParam.put("product_id", params.product_id);
                break;
            case 1005:
                requestParam.put("advert_id", params.advert_id);
                break;
            case 1006:
                requestParam.put("postboard_code", params.product_id);
                break;
            case 1007:
                requestParam.put("product_id", params.product_id);
                requestParam.put("advert_id", params.advert_id);
                break;
            case 1008:
                requestParam.put("bidding_id", params.bidding_id);
                break;
            case 1009:
                requestParam.put("lottery_code", params.lottery_code);
                requestParam.put("ticket_code", params.ticket_code);
                break;
            case 1010:
                requestParam.put("msg_code", params.msg_code);
                break;
            case 1011:
                requestParam.put("org_code", params.org_code);
                break;
            case 1012:
            case 1013:
                requestParam.put("advert_code", params.advert_code);
                break;
            case 1014:
                requestParam.put("product_code", params.product_id);
                break;
            default:
                break;
        }

        // Added for any share_type, unknown ones included, whenever it is non-empty.
        if (!TextUtils.isEmpty(params.postboard_id)) {
            requestParam.put("postboard_id", params.postboard_id);
        }

        String tag = HttpClient.getInstance(context).post(ApiUrls.shareInfoUrl, requestParam, new ResponseCallback<JSONObject>(context) {
            @Override
            public void onFailure(int statusCode, String responseString) {
                ((BaseActivity) context).closeProgressDialog();
                ToastUtil.show(context, ShareApi.extractErrorMessage(responseString));
            }

            @Override
            public void onSuccess(JSONObject result) {
                ((BaseActivity) context).closeProgressDialog();
                PropertyBean bean = parseProperty(result.toString());
                if (bean != null) {
                    bean.siteUrl = bean.ClickUrl;
                    bean.titleUrl = bean.ClickUrl;
                    bean.PictureUrl = bean.PictureUrl;
                    bean.site = context.getString(R.string.app_name);

                    ShareDataBean shareDataBean = new ShareDataBean();
                    shareDataBean.Key = key;
                    shareDataBean.RefCode = bean.RefCode;
                    shareDataBean.RefType = bean.RefType;
                    shareDataBean.RefId = bean.RefId;
                    shareDataBean.RefName = bean.RefName;
                    shareDataBean.ShareId = bean.ShareId;
                    bean.callbackResult = new ShareResultCallback(context, shareDataBean, true);
                    bean.customItem = params.customItem;
                    if (!TextUtils.equals(key, ShareApi.apiKey1)) {
                        // Unlike shareWithLogo, the ShareCallback also receives pendingCallback as
                        // it stands when the response arrives.
                        bean.callback = new ShareCallback(context, shareDataBean, pendingCallback);
                    }
                    // No channel list is passed here, so the launcher always uses its default set.
                    ShareLauncher.showShare(context, bean);
                }
            }
        });
        ((BaseActivity) context).showProgressDialog(tag, true);

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String extractErrorMessage(String responseString) {
        // Falls back to the generic message for empty or unparsable input, or an empty Desc.
        // Callers also show it after a success, e.g. {"Code":0,"Desc":"x"} gives "x".
        String errMsg = ResourceUtil.getString(R.string.get_data_error);
        if (!TextUtils.isEmpty(responseString)) {
            try {
                // Parsing into BaseResponseBean<Object> only needs Desc, so Data of any shape is
                // accepted; a null parse result throws on .Desc and ends in the catch like
                // malformed JSON.
                Gson gson = new Gson();
                Type type = new TypeToken<BaseResponseBean<Object>>() {
                }.getType();
                BaseResponseBean<Object> result = gson.fromJson(responseString.toString(), type);
                if (!TextUtils.isEmpty(result.Desc)) {
                    errMsg = result.Desc;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return errMsg;
    }

    public static int getErrorCode(JSONObject result) {
        return extractErrorCode(result.toString());
    }

    public static int extractErrorCode(String responseString) {
        // Returns -1 for empty or unparsable text and -100 for valid JSON without a usable Code:
        // {"Code":3} gives 3, {"Desc":"x"} gives -100, "abc" gives -1; optInt also turns
        // "Code":"3" into 3.
        int errCode = -1;
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject object = new JSONObject(responseString);
                errCode = object.optInt("Code", -100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return errCode;
    }

    public static boolean isValidPhone(String phone) {
        // Eleven digits: 1, then one of 3, 4, 5, 7 or 8, then nine more; 13800000000 passes and
        // 16800000000 fails. phone must be non-null.
        String REGEX = "^1[34578]\\d{9}$";
        Pattern p = Pattern.compile(REGEX);
        Matcher matcher = p.matcher(phone);
        return matcher.matches();
    }

    public static boolean isValidNumberLength(String number) {
        boolean valid = false;
        // Counts characters only, not whether they are digits: lengths 7, 8, 10, 11 and 12 pass, 9
        // fails, and "abcdefg" passes. number must be non-null.
        int length = number.length();
        if (length == 7 || length == 8 || length == 10 || length == 11 || length == 12) {
            valid = true;
        }
        return valid;
    }

    public static boolean isValidEmail(String email) {
        String REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(REGEX);
        java.util.regex.Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    public static PropertyBean parseProperty(String responseString) {
        // Starting from an empty bean means a parse exception returns that bean's default Data
        // instead of throwing.
        BaseResponseBean<PropertyBean> result = new BaseResponseBean<PropertyBean>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BaseResponseBean<PropertyBean>>() {
            }.getType();
            result = gson.fromJson(responseString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.Data;
    }

    public static BaseResponseBean<Object> parseResponse(String responseString) {
        // Unlike parseProperty, this returns null on any failure, and the exception is dropped
        // without being logged.
        BaseResponseBean<Object> result = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            result = gson.fromJson(responseString, type);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Whether userId is the signed-in user's CustomerId.
     */
    public static boolean isCurrentUser(String userId) {
        // Compares the string form of CustomerId exactly, so 42 matches "42" but not " 42"; false
        // when no user is signed in or userId is null.
        return AppState.currentUser != null && String.valueOf(AppState.currentUser.CustomerId).equals(userId);
    }

    public static boolean isEmptyGuid(String guid) {
        // True for null, for empty, or for this GUID compared case-insensitively.
        return TextUtils.isEmpty(guid) || "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(guid);
    }

    // 分享内容的 key，作为分享请求的 "key" 参数上传
    public static String apiKey1 = "4c30717b684ad02129259d8145df31dc";
    /**
     * Each value is sent verbatim as the key parameter; because these fields aren't final,
     * reassigning one changes what later shares send, and for apiKey1 also whether ShareCallback
     * is attached.
     */
    public static String apiKey2 = "24136331e1654b3fc3df50f99355df05";
    public static String apiKey3 = "61e78ce4250ef6373f6e124b886f7f00";
    public static String apiKey4 = "98140324e1f6eb3a9eb0180cd8c16ffd";
    public static String apiKey5 = "3968e23c7894dd02bc1d311bbc7adeaa";
    public static String apiKey6 = "182bff9c4ddd4c1916fecd73c4bf3bf9";
    public static String apiKey7 = "2a617ba82766d1833e64b71d62743054";
    public static String apiKey8 = "72288c770506b77c64f7869b5ab9cf60";
    public static String apiKey9 = "70db9850bf506eca140306284c615675";
    public static String apiKey10 = "13ee3645caf43e9e217d470b6422e373";
    public static String apiKey11 = "dba702d14bcb1c4eb474d839ca0dde06";
    public static String apiKey12 = "b480a92848c9639e1d40323c9ded5a61";
    public static String apiKey13 = "8af9cc31b94d73be5925069fb8fde4aa";
    public static String apiKey14 = "da646e5a49df164035745b801f61c769";
    public static String apiKey15 = "24467ed95c6cb5dbd8cd3eed92c0a503";
    public static String apiKey16 = "0da384be6dee4dc203203ad4efa4c816";
    public static String apiKey17 = "dab410a8f094ef2d70e7d47916ef2fc2";
    public static String apiKey18 = "3f79e7458893de90cf7d106cf52121cb";
    public static String apiKey19 = "5d856426102342378493d604d870a2df";
    public static String apiKey20 = "fdc03e10ff5082c847c15d09e1f3bbec";
    public static String apiKey21 = "3e92a8bd9f8b4e2cf760162d1f33efc2";
    public static String apiKey22 = "8a0f848f5820c90be5cff18cc897497d";
    public static String apiKey23 = "2dfca19d8640c831fcd61f33d2a7af36";
    public static String apiKey24 = "365a1d212aa97fef18069f6fa38731ef";
    public static String apiKey25 = "580d0c1a1ba27ce062b309216a3b9546";
    public static String apiKey26 = "e5aa7fa8832a81807c411006c9ade159";
    public static String apiKey27 = "37032008d75ee5b845216af330f79403";
    public static String apiKey28 = "978943cc823c9dd955acca26b4089500";
    public static String apiKey29 = "7f0c9dde73ebb6a687fc94406d7de6a7";
    public static String apiKey30 = "3cb26cdeea4e31057400b0d9ae0dce8f";
    public static String apiKey31 = "4361664104071962b9f70c9d0be28ba8";
    public static String apiKey32 = "34f694a1c42e17eae52b95c4d15a1096";
    public static String apiKey33 = "406fc9e20590e6fbf817999198778527";

    // 广告模板页按广告类型分享的 key；代码里没有把它们连到上面哪个 apiKey，值取其名
    public static final String SHARE_RED_PACKET_ADVERT = "red_packet_advert";
    /**
     * Final, unlike the apiKey fields, so these values can't be reassigned at runtime.
     */
    public static final String SHARE_SILVER_ADVERT = "silver_advert";
    public static final String SHARE_PUBLIC_ADVERT = "public_advert";
    public static final String SHARE_BIDDING_ADVERT = "bidding_advert";
    public static final String SHARE_COMMON_ADVERT = "common_advert";
}
