/*
 * Caches the full province, city and district list as a JSON file in the app files folder, and
 * answers child lookups from an in-memory copy. getAreaList loads the file on first use and
 * filters it by ParentId. updateAreaData fetches the list from the server, and saveAreas writes it
 * to the file and then swaps the in-memory copy. getAreaList and saveAreas are both synchronized
 * on the class, so a lookup waits while a save is writing.
 */
package com.mz.platform.common.area;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地区数据(省市区)：从服务器取全部地区，保存在本地文件里，按上级编号读取
 */
public class AreaDataHelper
{
    private static final String FILE_NAME = "area_data.json";

    /**
     * 本地数据在内存中的副本，第一次读取时从文件载入
     */
    private static List<BaiduAreaBean> areas;

    /**
     * 读取某个地区的下级地区，parentId为0时是全部省份；没有本地数据时返回null
     */
    public static synchronized List<BaiduAreaBean> getAreaList(Context context, int parentId)
    {
        if (areas == null)
        {
            // A missing or unreadable file leaves areas null, so the next call tries the file
            // again.
            areas = readAreas(context);
        }
        if (areas == null)
        {
            return null;
        }
        // Returns a new list on each call, e.g. parentId 0 gives every area whose ParentId is 0,
        // which are the provinces.
        List<BaiduAreaBean> children = new ArrayList<BaiduAreaBean>();
        for (BaiduAreaBean area : areas)
        {
            if (area.ParentId == parentId)
            {
                children.add(area);
            }
        }
        return children;
    }

    /**
     * 从服务器获取全部地区，成功后替换本地数据；失败时保留原有数据
     */
    public static void updateAreaData(final Context context)
    {
        final Context appContext = context.getApplicationContext();
        HttpClient.getInstance(context).get(ApiUrls.AREA_LIST, new RequestParams(), new ResponseCallback<JSONObject>(context)
        {
            @Override
            public void onFailure(int errorCode, String message)
            {
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                List<BaiduAreaBean> list = parseAreas(response.toString());
                // An empty or failed parse leaves the current file and the in-memory copy
                // untouched.
                if (list != null && list.size() > 0)
                {
                    long now = System.currentTimeMillis();
                    for (BaiduAreaBean area : list)
                    {
                        // Every area in one download gets the same timestamp in milliseconds.
                        area.Time = now;
                    }
                    saveAreas(appContext, list);
                }
            }
        });
    }

    private static List<BaiduAreaBean> parseAreas(String json)
    {
        try
        {
            BaseResponseBean<List<BaiduAreaBean>> resp = new Gson().fromJson(json,
                    new TypeToken<BaseResponseBean<List<BaiduAreaBean>>>()
                    {
                    }.getType());
            // Only the Data field of the response wrapper is kept.
            return resp == null ? null : resp.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static List<BaiduAreaBean> readAreas(Context context)
    {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists())
        {
            return null;
        }
        Reader reader = null;
        try
        {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // The file holds a bare list, not the response wrapper, matching what saveAreas
            // writes.
            return new Gson().fromJson(reader, new TypeToken<List<BaiduAreaBean>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            close(reader);
        }
    }

    private static synchronized void saveAreas(Context context, List<BaiduAreaBean> list)
    {
        Writer writer = null;
        try
        {
            writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)), "UTF-8");
            new Gson().toJson(list, writer);
            writer.flush();
            // The in-memory copy is replaced only after the whole list has been written and
            // flushed; a failed write keeps the old copy.
            areas = list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(writer);
        }
    }

    private static void close(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                // Close errors are printed and ignored, so they do not replace the result of the
                // read or the write.
                closeable.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
