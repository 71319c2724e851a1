package com.mz.platform.util.image;

/**
 * 图片解码时的缩放方式
 */
public enum ScaleMode
{
    /**
     * 按目标尺寸缩小采样后再按尺寸模式处理（默认）
     */
    SAMPLED,
    /**
     * 按原尺寸解码，不缩放
     */
    NONE
}
