package com.mz.platform.util.sharesdk;

import com.mz.platform.base.BaseBean;

import cn.sharesdk.onekeyshare.CustomerLogo;

/**
 * What the server says to share (its share info answer), plus what the app adds before showing
 * the share panel: the addresses, the site name, the callbacks and an extra panel entry.
 */
public class PropertyBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    public String ClickUrl;

    public String PictureUrl;

    public long RefCode;

    public int RefType;

    public long RefId;

    public String RefName;

    public long ShareId;

    public String siteUrl;

    public String titleUrl;

    public String site;

    public transient ShareResultCallback callbackResult;

    public transient ShareCallback callback;

    public transient CustomerLogo customItem;
}
