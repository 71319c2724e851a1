/*
 * Serializes a list of AreaBean items to JSON with Gson and stores the result as one string in
 * PreferenceStore under a fixed key.
 */
package com.mz.platform.common.area;

import android.content.Context;

import com.google.gson.Gson;
import com.mz.platform.util.PreferenceStore;

import java.util.List;

/**
 * 保存最近一次在地图上选定的多个地域
 */
public class AreaStore
{
    private static final String KEY = "map_select_areas";

    public static void save(Context context, List<AreaBean> areas)
    {
        PreferenceStore.getInstance(context).putString(KEY, new Gson().toJson(areas));
    }
}
