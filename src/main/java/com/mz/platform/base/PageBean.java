/*
 * Holds one page of a list of T items, with its page index and any extra data.
 */
package com.mz.platform.base;

import java.util.List;

/**
 * 分页数据：PageIndex从0开始，ExtraData为列表之外的汇总数据
 */
public class PageBean<T> extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public int PageIndex;

    public List<T> PageData;

    public Object ExtraData;
}
