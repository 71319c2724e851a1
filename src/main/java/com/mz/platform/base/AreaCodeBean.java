/*
 * A bean with a single field, the long region Code.
 */
package com.mz.platform.base;

/**
 * 上传省市区后服务器返回的地区编码
 */
public class AreaCodeBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public long Code;
}
