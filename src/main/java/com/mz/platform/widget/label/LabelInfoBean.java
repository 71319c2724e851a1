/*
 * Plain data holder for a label: name, integer source and long code, as public fields.
 */
package com.mz.platform.widget.label;

import com.mz.platform.base.BaseBean;

/**
 * 标签：名称、来源和编码
 */
public class LabelInfoBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public String LabelName;

    public int LabelSource;

    public long LabelCode;
}
