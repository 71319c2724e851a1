/*
 * Generic envelope: T types the Data payload per request, beside Code and Desc.
 */
package com.mz.platform.base;

/**
 * 服务器返回的统一格式：{"Code":0,"Desc":"","Data":...}，Code为0表示成功
 */
public class BaseResponseBean<T> extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public int Code;

    public String Desc;

    public T Data;
}
