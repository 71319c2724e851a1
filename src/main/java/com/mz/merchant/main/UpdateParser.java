/*
 * Parses a JSON response with Gson as a BaseResponseBean that wraps an UpdateBean, and returns
 * only the wrapped Data.
 */
package com.mz.merchant.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

public class UpdateParser {

    public static UpdateBean parseUpdate(String response){
        try {
            Gson gson = new Gson();
            BaseResponseBean<UpdateBean> baseBean = gson.fromJson(response, new TypeToken<BaseResponseBean<UpdateBean>>() {
                }.getType());
            // Null is returned when parsing fails, the response is empty, or Data is absent.
            if (baseBean != null && baseBean.Data != null) {
                return baseBean.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
