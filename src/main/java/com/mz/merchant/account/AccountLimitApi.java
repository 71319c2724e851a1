/*
 * Requests account limit data for an entity and picks entries out of the JSON reply.
 * requestAccountLimit sends a GET with the entity code and two type values, and
 * requestEnterpriseAccountLimit fills these in from AppState.currentUser, so a user must already
 * be restored before it is called. parseAccountLimits turns a reply string into a list of
 * AccountLimitBean through Gson. Each finder reparses the string on every call and returns the
 * first entry with its AccountType.
 */
package com.mz.merchant.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountLimitApi {

    /**
     * accountType is sent as EntityType and accountGroupType as LimitType. The returned string is
     * whatever HttpClient.get returns; the activities in this document hand such strings to
     * showProgressDialog as a cancel key.
     */
    public static String requestAccountLimit(Context context, long entityCode, int accountType, int accountGroupType, ResponseCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.put("EntityType", accountType);
        params.put("LimitType", accountGroupType);
        params.put("EntityCode", entityCode);
        return HttpClient.getInstance(context).get(ApiUrls.accountLimitUrl, params, callback);
    }

    public static String requestEnterpriseAccountLimit(Context context, ResponseCallback<JSONObject> callback) {
        return requestAccountLimit(context, AppState.currentUser.EnterpriseId, 2, 3, callback);
    }

    /**
     * Any Gson exception is printed and the empty bean created above is kept, so its Data is
     * returned. Gson yields null for null or empty input, and that gives a null result.
     */
    public static ArrayList<AccountLimitBean> parseAccountLimits(String json) {
        BaseResponseBean<ArrayList<AccountLimitBean>> result = new BaseResponseBean<ArrayList<AccountLimitBean>>();
        try {
            result = new Gson().fromJson(json, new TypeToken<BaseResponseBean<ArrayList<AccountLimitBean>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? null : result.Data;
    }

    /**
     * Returns null when parsing gives no list or no entry has AccountType 3. If two entries match,
     * the first one in list order wins.
     */
    public static AccountLimitBean findAccountType3Limit(String json) {
        ArrayList<AccountLimitBean> limits = parseAccountLimits(json);
        if (limits == null) {
            return null;
        }
        for (AccountLimitBean limit : limits) {
            if (limit.AccountType == 3) {
                return limit;
            }
        }
        return null;
    }

    /**
     * Same search as above, for AccountType 10.
     */
    public static AccountLimitBean findAccountType10Limit(String json) {
        ArrayList<AccountLimitBean> limits = parseAccountLimits(json);
        if (limits == null) {
            return null;
        }
        for (AccountLimitBean limit : limits) {
            if (limit.AccountType == 10) {
                return limit;
            }
        }
        return null;
    }

}
