/*
 * Data holder for one carousel entry: BannerPagerAdapter loads Image into a page and gathers every
 * Image for the full-screen viewer.
 */
package com.mz.platform.common.banner;

import com.mz.platform.base.BaseBean;

/**
 * 轮播图的一项
 */
public class BannerBean extends BaseBean
{
    private static final long serialVersionUID = 1L;

    /**
     * 图片地址
     */
    public String Image;
}
