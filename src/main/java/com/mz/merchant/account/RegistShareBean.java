package com.mz.merchant.account;

import com.mz.platform.base.BaseBean;

/**
 * Data holder with four public strings: title, content, picture URL and click URL.
 */
public class RegistShareBean extends BaseBean {

    public String Title;

    public String Content;

    public String PictureUrl;

    public String ClickUrl;

}
