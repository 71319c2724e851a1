/*
 * Holds one request's form fields, upload files and an optional whole body, each in insertion
 * order. HttpClient reads them through package-private getters, which also hide the two control
 * keys from what is sent.
 */
package com.mz.platform.util.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：普通字段、上传的文件和整体发送的请求体（JSON）。
 * 以下控制项只给HttpClient看，不作为字段发送：
 * KEY_RSA_ENCRYPT 敏感字段需要加密（本项目没有服务器公钥，不加密），
 * KEY_NEED_CACHE 缓存成功的响应，网络不通时用缓存作答。
 */
public class RequestParams implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String KEY_RSA_ENCRYPT = "key_rsa_encrypt";

    public static final String KEY_NEED_CACHE = "need_cache_key";

    /**
     * Insertion order is kept, so fields are sent in the order they were put. Putting a key again
     * replaces its value in place.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    private final LinkedHashMap<String, FilePart> files = new LinkedHashMap<String, FilePart>();

    private Object body;

    /**
     * Read directly by HttpClient when it builds multipart bodies.
     */
    static class FilePart implements Serializable
    {
        private static final long serialVersionUID = 1L;

        final File file;

        final String contentType;

        FilePart(File file, String contentType)
        {
            this.file = file;
            this.contentType = contentType;
        }
    }

    /**
     * 添加字段；List按 key[0]、key[1]... 发送，null不发送
     */
    public void put(String key, Object value)
    {
        params.put(key, value);
    }

    /**
     * 添加要上传的文件
     * 
     * @param contentType 文件的类型，如 image/jpeg
     * @throws FileNotFoundException 文件不存在时
     */
    public void put(String key, File file, String contentType) throws FileNotFoundException
    {
        // The file is checked when it is added, not when it is uploaded.
        if (file == null || !file.isFile())
        {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        files.put(key, new FilePart(file, contentType));
    }

    /**
     * 整体发送的请求体，通常是Gson生成的JSON
     */
    public void setBody(Object body)
    {
        this.body = body;
    }

    Object getBody()
    {
        return body;
    }

    /**
     * 发送的字段，不含控制项
     */
    Map<String, Object> getFields()
    {
        // Returns a copy, so removing the control keys leaves the stored params untouched.
        Map<String, Object> fields = new LinkedHashMap<String, Object>(params);
        fields.remove(KEY_RSA_ENCRYPT);
        fields.remove(KEY_NEED_CACHE);
        return fields;
    }

    Map<String, FilePart> getFiles()
    {
        return files;
    }

    boolean isCacheNeeded()
    {
        // Only Boolean.TRUE turns caching on; a string such as "true" does not.
        return Boolean.TRUE.equals(params.get(KEY_NEED_CACHE));
    }
}
