package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

/**
 * 图片信息
 */
public class ClubLogoBean extends BaseBean {
    /***
     * 图片编码
     */
    public String PictureId;
    /***
     * 图片地址
     */
    public String PuctureUrl;
}
