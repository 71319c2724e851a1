/*
 * Turns the raw JSON of the three ecosystem endpoints into beans with Gson, each method reading
 * the Data field of a BaseResponseBean envelope. None of the methods returns null. On an exception
 * or a missing Data they return an empty list or a new empty bean, and the stack trace is only
 * printed.
 */
package com.mz.merchant.club.ecosystem;

import com.mz.platform.base.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class EcosystemJsonParser {
    public static List<EcosystemBean> parseClubs(String json) {
        List<EcosystemBean> list = new ArrayList<EcosystemBean>();
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // EcosystemBean objects inside the list instead of generic maps.
            BaseResponseBean<List<EcosystemBean>> req = gson.fromJson(json, new com.google.gson.reflect.TypeToken<BaseResponseBean<List<EcosystemBean>>>() {
            }.getType());
            if (req != null && req.Data != null) {
                list = req.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<EcosystemAreaBean> parseAreas(String json) {
        List<EcosystemAreaBean> list = new ArrayList<EcosystemAreaBean>();
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            BaseResponseBean<List<EcosystemAreaBean>> req = gson.fromJson(json, new com.google.gson.reflect.TypeToken<BaseResponseBean<List<EcosystemAreaBean>>>() {
            }.getType());
            if (req != null && req.Data != null) {
                list = req.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static EcosystemAreaBean parseClub(String json) {
        // Default so callers never get null; e.g. invalid JSON yields a bean with null strings and
        // zero numbers.
        EcosystemAreaBean club = new EcosystemAreaBean();
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            BaseResponseBean<EcosystemAreaBean> req = gson.fromJson(json, new com.google.gson.reflect.TypeToken<BaseResponseBean<EcosystemAreaBean>>() {
            }.getType());
            if (req != null && req.Data != null) {
                club = req.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return club;
    }
}
