/*
 * Holds the splash-screen data that MainActivity parses from the server: picture URL, link URL and
 * a validity window stored as strings.
 */
package com.mz.merchant.main;

import com.mz.platform.base.BaseBean;

public class SplashScreenBean extends BaseBean{
    /**
     * 图片链接
     */
    public String PictureUrl;

    /**
     * 跳转链接
     */
    public String LinkUrl;

    /**
     * 有效期开始时间
     */
    public String StartTime;

    /**
     * 有效期结束时间
     */
    public String EndTime;
}
