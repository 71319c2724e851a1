/*
 * Turns a JSON reply into a ProductDetailBean. It uses Gson to parse the text into a
 * BaseResponseBean wrapper and returns the wrapper's Data.
 */
package com.mz.merchant.main.product;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

public class ProductDetailParser
{
    public static ProductDetailBean parseProductDetail(String json)
    {
        BaseResponseBean<ProductDetailBean> result = new BaseResponseBean<ProductDetailBean>();
        try
        {
            Gson gson = new Gson();
            // The anonymous subclass keeps the generic type, so Gson fills Data as a
            // ProductDetailBean.
            TypeToken<BaseResponseBean<ProductDetailBean>> token = new TypeToken<BaseResponseBean<ProductDetailBean>>()
            {
            };
            result = gson.fromJson(json, token.getType());
        }
        catch (Exception e)
        {
            // On a parse error, result is still the wrapper built above, and its Data is returned.
            e.printStackTrace();
        }
        return result == null ? null : result.Data;
        
    }
}
