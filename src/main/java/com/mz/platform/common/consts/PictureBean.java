/*
 * Data holder for picture information returned by the upload call, with all three fields public
 * and set by name.
 */
package com.mz.platform.common.consts;

import com.mz.platform.base.BaseBean;

/**
 * 图片信息，上传图片接口返回的数据
 */
public class PictureBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    /**
     * 图片编码
     */
    public String PictureId;

    /**
     * 图片地址
     */
    public String PictureUrl;

    /**
     * 商品图片编码，上传后取自PictureId
     */
    public String PicGuid;
}
