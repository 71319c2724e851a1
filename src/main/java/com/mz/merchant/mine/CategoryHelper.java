/*
 * Loads industry categories from the server, parses the response JSON into CategoryBean lists, and
 * caches them in a local SQLite table that can later be queried by parent id. A typical caller
 * fetches from the server and parses the result. It then saves the list, and on later visits reads
 * from the database instead. Each helper is static and takes the table name from its caller, so
 * one helper serves several cache tables.
 */
package com.mz.merchant.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryHelper{
	
	/**
	 * 从服务器获取分类信息
	 */
	public static String loadCategoriesFromServer(Context context, int parentId, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("ParentId", parentId);
		params.put("need_cache_key", true);
		return HttpClient.getInstance(context).get(ApiUrls.GET_INDUSTRY_CATEGORIES, params, callback);
	}
	/**
	 * 从本地数据库获取分类信息
	 */
	public static List<CategoryBean> loadCategoriesFromDb(Context context, String tableName, int parentId){
		List<CategoryBean> beans = null;
		try {
			// Rows are matched on the ParentId column against the id as text; any exception leaves
			// the result null rather than partial.
			List<ContentValues> listValues = CacheCleaner.getInstance(context).queryByColumn(tableName, parentId+"", "ParentId");
			// Returns null, not an empty list, when nothing matches, so callers must check for
			// null.
			if (null == listValues || listValues.size() == 0)
				return beans;
			beans = new ArrayList<CategoryBean>();
			for (int i = 0; i < listValues.size(); i++){
				CategoryBean bean = new CategoryBean();
				ContentValues values = listValues.get(i);
				bean.Name = values.getAsString("Name");
                bean.PictureUrl = values.getAsString("PictureUrl");
                bean.ParentId = values.getAsInteger("ParentId");
                bean.IndustryId =values.getAsInteger("IndustryId");
				beans.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			beans = null;
		}
		return beans;
	}
    /**
     * 解析分类信息json串为List<CategoryBean>
     */
    public static List<CategoryBean> parseCategories(String json){
        // If Gson throws, the empty bean made here stays and its Data is returned. If Gson returns
        // null, as it does for an empty string, this method returns null.
        BaseResponseBean<List<CategoryBean>> beans = new BaseResponseBean<List<CategoryBean>>();
        try {
            beans =  new Gson().fromJson(json, new TypeToken<BaseResponseBean<List<CategoryBean>>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null == beans ? null : beans.Data;
    }
    /**
     * 保存分类信息到数据库中
     */
    public static void saveCategories(Context context, List<CategoryBean> beans, String tableName, boolean clearExisting){
        // A null or empty list writes nothing and, even with clearExisting set, leaves the table
        // untouched.
        if (null != beans && beans.size() > 0) {
            SQLiteDatabase dbWrite = CacheCleaner.getInstance(context).getWritableDatabase();
            try {
                // One transaction covers the clear and all inserts, so a failure mid-way rolls
                // everything back.
                dbWrite.beginTransaction();
                if (clearExisting)
                    CacheCleaner.clearTable(dbWrite, tableName);
                for (int i =0;i< beans.size();i++){
                    CategoryBean bean = beans.get(i);
                    ContentValues values = new ContentValues();
                    values.put("Name", bean.Name);
                    values.put("PictureUrl", bean.PictureUrl);
                    values.put("ParentId", bean.ParentId);
                    values.put("IndustryId", bean.IndustryId);
                    dbWrite.insert(tableName, null, values);
                }
                // Only reached when every insert ran without throwing; otherwise endTransaction
                // discards the work.
                dbWrite.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbWrite.endTransaction();
                // The writable database is closed here, so each call opens its own handle.
                dbWrite.close();
            }
        }
    }
}
