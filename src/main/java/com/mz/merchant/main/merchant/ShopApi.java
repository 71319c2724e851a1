/*
 * Groups the shop-related server calls and the parsers for their responses. Each request method
 * puts its arguments, usually with ShopId, into RequestParams and sends them through the
 * HttpClient singleton to an ApiUrls endpoint, using GET for reads and POST for changes. It
 * returns whatever String HttpClient returns, while the server's answer arrives through the
 * callback. Each parse method reads a BaseResponseBean envelope with Gson and returns its typed
 * Data field, or null when the input is null or parsing throws.
 */
package com.mz.merchant.main.merchant;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 页面名     : ShopApi
 * 功能简介   : 商铺接口
 */
public class ShopApi extends ShareApi {

    /**
     * 获取商铺状态
     */
    public static final String getShopStatus(Context context, long shopId, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // ShopId is the only parameter; the call goes out as a GET with the callback receiving the
        // JSON result.
        return HttpClient.getInstance(context).get(ApiUrls.GET_SHOP_STATUS, requestParams, callback);
    }

    /**
     * 保存商铺信息
     */
    public static final String saveShopInfo(Context context, String logoUrl, String shopName, String contactUser, String contactPhone, String address, double Lng, double Lat, String shopDesc, ResponseCallback<JSONObject> callback) {
        // All shop fields go out in one POST, and unlike the update methods below no ShopId is
        // sent.
        RequestParams params = new RequestParams();
        params.put("LogoUrl", logoUrl);
        params.put("ShopName", shopName);
        params.put("ContactUser", contactUser);
        params.put("ContactPhone", contactPhone);
        params.put("Address", address);
        // Coordinates are passed on as given; no range is checked here.
        params.put("Lng", Lng);
        params.put("Lat", Lat);
        params.put("ShopDesc", shopDesc);
        return HttpClient.getInstance(context).post(ApiUrls.SAVE_SHOP_INFO, params, callback);
    }

    /**
     * 获取商铺概要
     */
    public static final String getShopSummary(Context context, long shopId, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        return HttpClient.getInstance(context).get(ApiUrls.GET_SHOP_SUMMARY, requestParams, callback);
    }

    /**
     * 获取商铺详细数据
     */
    public static final String getShopInfo(Context context, long shopId, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        return HttpClient.getInstance(context).get(ApiUrls.GET_SHOP_INFO, requestParams, callback);
    }

    /**
     * 解析商铺详情数据
     */
    public static ShopDetailBean parseShopDetail(String json) {
        // data stays null unless parsing reaches the assignment, so null input and any exception
        // both return null.
        ShopDetailBean data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                BaseResponseBean<ShopDetailBean> result = gson.fromJson(json, new TypeToken<BaseResponseBean<ShopDetailBean>>() {
                }.getType());
                // Gson returns null for empty input, in which case this line throws, the catch
                // logs the exception, and the method returns null.
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 查询分类
     */
    public static final String getCategoryList(Context context, ResponseCallback<JSONObject> callback) {
        // The category list takes no parameters, so null is passed for RequestParams.
        return HttpClient.getInstance(context).get(ApiUrls.GET_CATEGORY_LIST, null, callback);
    }

    /**
     * 解析分类列表数据
     */
    public static ArrayList<FirstCategoryInfoBean> parseCategoryList(String json) {
        ArrayList<FirstCategoryInfoBean> data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                // The type is nested two levels deep, so each element of Data is built as a
                // FirstCategoryInfoBean rather than a map.
                Type type = new TypeToken<BaseResponseBean<ArrayList<FirstCategoryInfoBean>>>() {
                }.getType();
                BaseResponseBean<ArrayList<FirstCategoryInfoBean>> result = gson.fromJson(json, type);
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 保存商铺图片
     */
    public static final String saveShopImages(Context context, SaveShopImgBean bean, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        // The whole bean is turned into a JSON string and sent as the request body, not as
        // separate named parameters like the other POSTs here.
        String strJoson = new Gson().toJson(bean);
        requestParams.setBody((Object) strJoson);
        HttpClient httpClient = HttpClient.getInstance(context);
        // The value from post is returned unchanged, the same as the one-line methods return it.
        String seq = httpClient.post(ApiUrls.SAVE_SHOP_IMAGES, requestParams, callback);
        return seq;
    }

    /**
     * 修改商铺描述
     */
    public static final String updateShopDesc(Context context, long shopId, String shopDesc, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // Only the description is sent with ShopId, so the other shop fields are left to their own
        // update calls.
        requestParams.put("ShopDesc", shopDesc);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_DESC, requestParams, callback);
    }

    /**
     * 修改商铺所属地区信息
     */
    public static final String updateShopRegion(Context context, long shopId, int ProvinceCode, int CityCode, int DistrictCode, String Province,
                                                String City, String District, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // Region codes and names are sent side by side as given; nothing here checks that they
        // match.
        requestParams.put("ProvinceCode", ProvinceCode);
        requestParams.put("CityCode", CityCode);
        requestParams.put("DistrictCode", DistrictCode);
        requestParams.put("Province", Province);
        requestParams.put("City", City);
        requestParams.put("District", District);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_REGION, requestParams, callback);
    }

    /**
     * 设置商铺营业状态
     */
    public static final String setShopOperating(Context context, long shopId, int isOperate, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // isOperate is forwarded as an int without any check of its value.
        requestParams.put("IsOperate", isOperate);
        return HttpClient.getInstance(context).post(ApiUrls.SET_SHOP_OPERATE, requestParams, callback);
    }

    /**
     * 修改商铺营业时间
     */
    public static final String updateShopBusinessHours(Context context, long shopId, List<Integer> weekDays, int openHour, int closeHour, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // The whole day list goes in under the single key WeekDay; how a list is encoded is left
        // to RequestParams.
        requestParams.put("WeekDay", weekDays);
        requestParams.put("OpenHour", openHour);
        // Open and close hours are not checked here, so their order and range are left to the
        // server.
        requestParams.put("CloseHour", closeHour);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_BUSINESS_HOURS, requestParams, callback);
    }

    /**
     * 修改商铺名称
     */
    public static final String updateShopName(Context context, long shopId, String strShopName, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        requestParams.put("ShopName", strShopName);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_NAME, requestParams, callback);
    }

    /**
     * 修改商铺地址
     */
    public static final String updateShopAddress(Context context, long shopId, String address, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        requestParams.put("Address", address);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_ADDRESS, requestParams, callback);
    }

    /**
     * 修改商铺联系人
     */
    public static final String updateContactUser(Context context, long shopId, String strContactUser, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        requestParams.put("ContactUser", strContactUser);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_CONTACT_USER, requestParams, callback);
    }

    /**
     * 修改商铺联系电话
     */
    public static final String updateContactPhone(Context context, long shopId, String strContactPhone, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        requestParams.put("ContactPhone", strContactPhone);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_CONTACT_PHONE, requestParams, callback);
    }

    /**
     * 修改商铺坐标
     */
    public static final String updateShopLocation(Context context, long shopId, double lng, double lat, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // The key names Lng and Lat match those used by saveShopInfo.
        requestParams.put("Lng", lng);
        requestParams.put("Lat", lat);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_LOCATION, requestParams, callback);
    }

    /**
     * 修改商铺 Logo
     */
    public static final String updateShopLogo(Context context, long shopId, String ShopLogo, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // This endpoint takes the key ShopLogo, while saveShopInfo sends the logo under LogoUrl.
        requestParams.put("ShopLogo", ShopLogo);
        return HttpClient.getInstance(context).post(ApiUrls.UPDATE_SHOP_LOGO, requestParams, callback);
    }

    /**
     * 通用接口返回一个数字数据
     */
    public static Integer parseInteger(String json) {
        // Returns Integer rather than int so that null can signal failure; callers must check for
        // null before unboxing.
        Integer data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                BaseResponseBean<Integer> result = gson.fromJson(json, new TypeToken<BaseResponseBean<Integer>>() {
                }.getType());
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 我拥有的商铺
     */
    public static MyShopListBean parseMyShopList(String json) {
        // Same envelope pattern as parseShopDetail, with MyShopListBean as the Data type.
        MyShopListBean data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                BaseResponseBean<MyShopListBean> result = gson.fromJson(json, new TypeToken<BaseResponseBean<MyShopListBean>>() {
                }.getType());
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析在线商铺数据
     */
    public static MyMerchantOnlineBean parseMerchantOnline(String json) {
        // Same envelope pattern, with MyMerchantOnlineBean as the Data type; null input or a
        // failed parse gives null.
        MyMerchantOnlineBean data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                BaseResponseBean<MyMerchantOnlineBean> result = gson.fromJson(json, new TypeToken<BaseResponseBean<MyMerchantOnlineBean>>() {
                }.getType());
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取在线商铺信息
     */
    public static String getMerchantOnline(Context context, long shopId, ResponseCallback<JSONObject> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShopId", shopId);
        // Same GET shape as getShopInfo, aimed at the online-merchant endpoint.
        return HttpClient.getInstance(context).get(ApiUrls.GET_MERCHANT_ONLINE, requestParams, callback);
    }

    /**
     * 解析同城商铺详细信息
     */
    public static MyMerchantSameCityBean parseSameCityMerchant(String json) {
        // Same envelope pattern, with MyMerchantSameCityBean as the Data type.
        MyMerchantSameCityBean data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                BaseResponseBean<MyMerchantSameCityBean> result = gson.fromJson(json, new TypeToken<BaseResponseBean<MyMerchantSameCityBean>>() {
                }.getType());
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析商家详情数据
     */
    public static BusinessMerchantDetailBean parseMerchantDetail(String json) {
        // Same envelope pattern, with BusinessMerchantDetailBean as the Data type; any exception
        // is logged and null is returned.
        BusinessMerchantDetailBean data = null;
        try {
            if (null != json) {
                Gson gson = new Gson();
                BaseResponseBean<BusinessMerchantDetailBean> result = gson.fromJson(json, new TypeToken<BaseResponseBean<BusinessMerchantDetailBean>>() {
                }.getType());
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
