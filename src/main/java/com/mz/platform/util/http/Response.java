/*
 * Pairs the HTTP status with the result a download produced; HttpClient passes the downloaded File
 * as the result.
 */
package com.mz.platform.util.http;

/**
 * 下载的结果：HTTP状态码和下载得到的内容
 */
public class Response<T>
{
    public int statusCode;

    public T result;

    public Response(int statusCode, T result)
    {
        this.statusCode = statusCode;
        this.result = result;
    }
}
