/*
 * Parses the order detail response: the JSON is read as a BaseResponseBean that wraps an
 * OrderManagementDetailBean, and only its Data is returned.
 */
package com.mz.merchant.club.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

import java.lang.reflect.Type;

/**
 * 订单详情的解析
 */
public class OrderManagementDetailParser
{
    /**
     * 取出返回体的 Data；解析失败或没有 Data 时为 null
     */
    public static OrderManagementDetailBean parse(String json)
    {
        OrderManagementDetailBean detail = null;
        try
        {
            Type type = new TypeToken<BaseResponseBean<OrderManagementDetailBean>>()
            {
            }.getType();
            // The TypeToken keeps the wrapped type, so Gson builds Data as an
            // OrderManagementDetailBean.
            BaseResponseBean<OrderManagementDetailBean> beanObj = new Gson().fromJson(json, type);
            if (beanObj != null)
            {
                detail = beanObj.Data;
            }
        }
        catch (Exception e)
        {
            // Errors are logged and swallowed, so callers must check the result for null.
            e.printStackTrace();
        }
        return detail;
    }
}
