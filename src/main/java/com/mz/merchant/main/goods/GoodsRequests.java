/*
 * Static helpers that build goods-related HTTP calls through the shared HttpClient and return its
 * request id, so callers such as GoodsListAdapter can tie a progress dialog to the call. Each call
 * about a single product sends that product's code as ProductCode, while modifyStock posts a JSON
 * body built with Gson instead. The parse helpers unwrap the Data field of a BaseResponseBean, and
 * sendRefreshGoodsBroadcast and refreshGoodsTab tell goods lists which tab to refresh. The
 * remaining methods compare strings with numbers and split a price into cash and silver parts.
 */
package com.mz.merchant.main.goods;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class GoodsRequests {

    public static String requestGoodsSummary(Context context,
            ResponseCallback<JSONObject> listener) {
        // A plain GET with no parameters; the callback receives the JSON result.
        return HttpClient.getInstance(context).get(
                ApiUrls.GET_GOODS_SUMMARY, listener);
    }

    public static String requestGoodsQuery(Context context, RequestParams params,
            ResponseCallback callback) {
        // Unlike the single-product calls, this one sends params that the caller builds in full.
        return HttpClient.getInstance(context).post(ApiUrls.QUERY_GOODS,
                params, callback);
    }

    public static String requestProductSales(Context context, long productCode,
            ResponseCallback<JSONObject> listener) {
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        return HttpClient.getInstance(context).get(
                ApiUrls.GET_PRODUCT_SALES, params, listener);
    }

    public static String fetchProductDetail(Context context, long productCode,
            ResponseCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        return HttpClient.getInstance(context).get(ApiUrls.GET_PRODUCT_DETAIL, params,
                callback);
    }

    public static String fetchProductDetailWithDraft(Context context,
            long productCode, boolean isDraft, ResponseCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        // Same as fetchProductDetail, with an added IsDraft flag and sent to a separate endpoint.
        params.put("IsDraft", isDraft);
        return HttpClient.getInstance(context).get(ApiUrls.GET_PRODUCT_DETAIL_WITH_DRAFT,
                params, callback);
    }

    /**
     * 下架商品
     * 
     * @param productCode 产品代码
     */
    public static String requestOffShelves(Context context, long productCode,
            ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        // This is a POST, while the detail reads above use GET. The returned id is what
        // GoodsListAdapter passes to showProgressDialog.
        return HttpClient.getInstance(context).post(ApiUrls.OFF_SHELVES_GOODS,
                params, callback);
    }

    /**
     * 删除商品
     * 
     * @param productCode 产品代码
     */
    public static String requestDeleteGoods(Context context, long productCode,
            ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("ProductCode", productCode);
        return HttpClient.getInstance(context).post(ApiUrls.DELETE_GOODS,
                params, callback);
    }

    /**
     * 增加/减少库存
     */
    public static final String modifyStock(Context context,
            StockModifyBean modifyBean, ResponseCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        // The whole StockModifyBean is serialised by Gson and sent as the request body rather than
        // as key-value params.
        String value = gson.toJson(modifyBean);
        params.setBody(value);
        return HttpClient.getInstance(context).post(ApiUrls.MODIFY_STOCK,
                params, callback);
    }

    /**
     * 解析商品首页店铺列表
     */
    public static List<GoodsHomeBean> parseGoodsHomeList(String string) {
        // The bean starts as an empty instance. If Gson throws, that instance is kept and its Data
        // field is returned; if Gson returns null, as it does for empty input, this method returns
        // null. The other three parse helpers follow the same pattern.
        BaseResponseBean<List<GoodsHomeBean>> bean = new BaseResponseBean<List<GoodsHomeBean>>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(string,
                    new TypeToken<BaseResponseBean<List<GoodsHomeBean>>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean == null ? null : bean.Data;
    }

    /**
     * 解析原因列表
     */
    public static List<ReasonBean> parseReasonList(String string) {
        BaseResponseBean<List<ReasonBean>> bean = new BaseResponseBean<List<ReasonBean>>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(string, new TypeToken<BaseResponseBean<List<ReasonBean>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean == null ? null : bean.Data;
    }

    /**
     * 解析商品详情
     */
    public static GoodsDetailBean parseGoodsDetail(String string) {
        BaseResponseBean<GoodsDetailBean> bean = new BaseResponseBean<GoodsDetailBean>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(string, new TypeToken<BaseResponseBean<GoodsDetailBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean == null ? null : bean.Data;
    }

    public static AddGoodsBean parseAddGoods(String string) {
        BaseResponseBean<AddGoodsBean> bean = new BaseResponseBean<AddGoodsBean>();
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(string,
                    new TypeToken<BaseResponseBean<AddGoodsBean>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean == null ? null : bean.Data;
    }

    /**
     * refreshIndex goes under key_refresh_tab, position under key_target_tab and isNeedFirst under
     * key_refresh_current. Callers pass -1 where they give no tab; for example, offShelves sends
     * 3, -1, true.
     */
    public static void sendRefreshGoodsBroadcast(Context context, int refreshIndex, int position,
            boolean isNeedFirst) {
        Intent intent = new Intent();
        intent.setAction("action_refresh_goods_list");
        intent.putExtra("key_refresh_tab", refreshIndex);
        intent.putExtra("key_target_tab", position);
        intent.putExtra("key_refresh_current", isNeedFirst);
        context.sendBroadcast(intent);
    }

    public static void refreshGoodsTab(Context context, int status, boolean isDraft) {
        // Status 5 or 0 targets tab 1 for drafts and tab 4 otherwise, without the refresh-current
        // flag. Status 1 sets only that flag, and status 3 targets tab 1 with the flag. Any other
        // status sends nothing.
        if (status == 5 || status == 0) {
            if (isDraft)// 草稿箱
            {
                sendRefreshGoodsBroadcast(context, -1, 1, false);
            } else// 其他
            {
                sendRefreshGoodsBroadcast(context, -1, 4, false);
            }
        } else if (status == 1) {
            sendRefreshGoodsBroadcast(context, -1, -1, true);
        } else if (status == 3 || status == 5) {
            sendRefreshGoodsBroadcast(context, -1, 1, true);
        }
    }

    public static boolean equalsDouble(String num, double expectNum) {
        // The result starts at 0 and keeps that value when parsing fails, so a null or non-numeric
        // string compares as 0: equalsDouble("x", 0) is true and equalsDouble("x", 1) is false.
        // The comparison uses exact ==.
        double result = 0;
        try {
            result = Double.parseDouble(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (expectNum == result) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean equalsInt(String num, int expectNum) {
        // Uses the same fallback as equalsDouble: a null, empty or non-integer string such as
        // "2.5" counts as 0.
        int result = 0;
        try {
            result = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (expectNum == result) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatPriceSplit(double price) {
        // Splits the price into 30% cash and 70% silver, with the silver part scaled by 100. For
        // example, a price of 10 gives about 3 cash and about 700 silver.
        double cashPrice = price * 0.3;
        double silverPrice = price * 0.7 * 100;
        return PriceFormatter.formatCashAndSilver(cashPrice, silverPrice);
    }
    
    public static String formatPriceSplitAlt(double price) {
        // The same split at 20% cash and 80% silver: a price of 10 gives about 2 cash and about
        // 800 silver.
        double cashPrice = price * 0.2;
        double silverPrice = price * 0.8 * 100;
        return PriceFormatter.formatCashAndSilver(cashPrice, silverPrice);
    }

    public static double multiply(double num1, int num2) {
        return num1 * num2;
    }
}
