/*
 * Pairs one dictionary code with its items, returned when several dictionaries are requested
 * together.
 */
package com.mz.platform.common;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 一个数据字典：字典编号和它的条目，一次请求多个字典时返回
 */
public class DictBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public String DictionaryCode;
    public List<DictionaryBean> Items;
}
