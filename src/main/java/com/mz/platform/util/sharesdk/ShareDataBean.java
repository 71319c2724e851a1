package com.mz.platform.util.sharesdk;

import com.mz.platform.base.BaseBean;

/**
 * Names one share for its callbacks: the share key and the thing shared.
 */
public class ShareDataBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public String Key;

    public long RefCode;

    public int RefType;

    public long RefId;

    public String RefName;

    public long ShareId;
}
