/*
 * Builds GET requests for server dictionaries, which are lists of items keyed by a code, and turns
 * the JSON replies into bean lists with Gson. The request methods put the codes into RequestParams
 * and pass them to the shared HttpClient, returning its result so a caller such as
 * AdvertComplainActivity can tie a progress view to it. The parse methods take the callback's JSON
 * as a string. requestDictionary and requestDictionaryNoCache hit the same URL and differ only in
 * whether need_cache_key is set.
 */
package com.mz.platform.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class DictionaryApi {

	 /**
     * 获取一个数据字典列表
     * 
     * @param context
     * @param dictionaryCode 字典编号
     * @param callback
     */
	public static String requestDictionary(Context context, String dictionaryCode,
        ResponseCallback<JSONObject> callback)
    {
        RequestParams params = new RequestParams();
        params.put("DictionaryCode", dictionaryCode);

        // by default, this is cached
        params.put("need_cache_key", true);
        return HttpClient.getInstance(context).get(ApiUrls.DICTIONARY, params, callback);
    }
	
	/**
     * 获取多个数据字典
     * 
     * @param context
     * @param dictionaryCodes 字典编号的列表
     * @param needCache 是否需要缓存（正常流程的页面脚本要为true）
     * @param callback
     */
    public static String requestDictionaries(Context context, List<String> dictionaryCodes,
        boolean needCache, ResponseCallback<JSONObject> callback)
    {
        RequestParams params = new RequestParams();
        for (int i = 0; i < dictionaryCodes.size(); i++)
        {
            // Keys are indexed, so ["A","B"] becomes DictionaryCodes[0]=A and DictionaryCodes[1]=B
            // in list order; an empty list sends only the cache flag, and a null list throws at
            // size().
            params.put("DictionaryCodes[" + i + "]", dictionaryCodes.get(i));
        }
        params.put("need_cache_key", needCache);
        return HttpClient.getInstance(context).get(ApiUrls.DICTIONARIES, params, callback);
    }

    /**
     * 数据字典的返回数据格式
     */
    public static List<DictBean> parseDictBeans(String jsonResponse)
    {
        BaseResponseBean<List<DictBean>> resp = null;
        try
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
            // DictBean items inside the wrapper instead of plain maps.
            resp = gson.fromJson(jsonResponse,
                    new TypeToken<BaseResponseBean<List<DictBean>>>()
                    {
                    }.getType());
        }
        catch (Exception e)
        {
            // Malformed JSON is swallowed here and leaves resp null, so the method returns null
            // instead of throwing.
            e.printStackTrace();
        }
        if (resp != null)
        {
            // This can still be null when the reply has no Data field.
            return resp.Data;
        }
        return null;
    }
    
    /**
	 * 获取一个数据字典列表，这里获取的数据是不需要本地缓存的
	 * 
	 * @param dictionaryCode 字典编号
	 * @param callback
	 */
	public static String requestDictionaryNoCache(Context context,
			String dictionaryCode, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		// need_cache_key is not put here, unlike in requestDictionary.
		params.put("DictionaryCode", dictionaryCode);

		return HttpClient.getInstance(context).get(ApiUrls.DICTIONARY, params,
				callback);
	}

   /**
   * 数据字典的返回数据格式
   */
	public static List<DictionaryBean> parseDictionaryBeans(String jsonResponse) {
		BaseResponseBean<List<DictionaryBean>> resp = null;
		try {
			Gson gson = new Gson();
			// Same parse as parseDictBeans but into DictionaryBean items; callers must null-check
			// the result, as AdvertComplainActivity does.
			resp = gson
				.fromJson(jsonResponse,
					new TypeToken<BaseResponseBean<List<DictionaryBean>>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resp != null) {
			return resp.Data;
		}
		return null;
	}


}
