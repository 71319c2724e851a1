/*
 * Holds the settings of one image load, filled in only through the nested Builder: caching
 * switches, target size, size and scale modes, an optional rounded transform, and the placeholder
 * images. A placeholder may be given as a Drawable or as a resource id, and the getters resolve it
 * against a Context, preferring the Drawable. build() returns the same instance the Builder has
 * been writing into, so later Builder calls still change it.
 */
package com.mz.platform.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 图片显示的选项，由Builder生成。
 * 尺寸模式：100 等比缩放到铺满目标尺寸，101 居中裁剪为目标尺寸，102 等比缩放到放进目标尺寸，
 * 103 铺满后居中裁剪为目标尺寸；其它值只按目标尺寸缩小采样。
 */
public class ImageOptions
{
    /**
     * The four size modes are plain ints, so setSizeMode accepts any value; when it is never
     * called the field stays 0, which matches none of them.
     */
    static final int SIZE_COVER = 100;

    static final int SIZE_CROP = 101;

    static final int SIZE_FIT = 102;

    static final int SIZE_COVER_CROP = 103;

    boolean cacheInMemory;

    boolean cacheOnDisk;

    int width;

    int height;

    int sizeMode;

    /**
     * Stays SAMPLED when setScaleMode is never called.
     */
    ScaleMode scaleMode = ScaleMode.SAMPLED;

    RoundedTransform transform;

    /**
     * 按原图显示，不缩放裁剪
     */
    public boolean showOriginal;

    /**
     * 0 means no resource is set, and pick then falls back to null.
     */
    private int loadingRes;

    private int emptyRes;

    private int failRes;

    private Drawable loadingDrawable;

    private Drawable emptyDrawable;

    private Drawable failDrawable;

    private ImageOptions()
    {
    }

    Drawable getLoadingImage(Context context)
    {
        return pick(context, loadingDrawable, loadingRes);
    }

    Drawable getEmptyImage(Context context)
    {
        return pick(context, emptyDrawable, emptyRes);
    }

    Drawable getFailImage(Context context)
    {
        return pick(context, failDrawable, failRes);
    }

    /**
     * A Drawable set on the Builder wins over a resource id. With neither set (null and 0) the
     * result is null, so callers must handle a missing placeholder. For example, failDrawable null
     * with failRes nonzero means the resource is looked up in the context's resources on every
     * call.
     */
    private static Drawable pick(Context context, Drawable drawable, int res)
    {
        if (drawable != null)
        {
            return drawable;
        }
        return res != 0 ? context.getResources().getDrawable(res) : null;
    }

    public static class Builder
    {
        /**
         * This single instance is shared by every setter and by build(), so a Builder used after
         * build() keeps changing options that were already handed out.
         */
        private final ImageOptions options = new ImageOptions();

        public Builder setCacheInMemory(boolean cache)
        {
            options.cacheInMemory = cache;
            return this;
        }

        public Builder setCacheOnDisk(boolean cache)
        {
            options.cacheOnDisk = cache;
            return this;
        }

        /**
         * 目标宽度（像素），0为不限
         */
        public Builder setWidth(int width)
        {
            options.width = width;
            return this;
        }

        /**
         * 目标高度（像素），0为不限
         */
        public Builder setHeight(int height)
        {
            options.height = height;
            return this;
        }

        public Builder setSizeMode(int sizeMode)
        {
            options.sizeMode = sizeMode;
            return this;
        }

        public Builder setScaleMode(ScaleMode scaleMode)
        {
            options.scaleMode = scaleMode;
            return this;
        }

        public Builder setTransform(RoundedTransform transform)
        {
            options.transform = transform;
            return this;
        }

        /**
         * 加载中显示的图片
         */
        public Builder setLoadingImage(int resId)
        {
            options.loadingRes = resId;
            return this;
        }

        public Builder setLoadingImage(Drawable drawable)
        {
            options.loadingDrawable = drawable;
            return this;
        }

        /**
         * 地址为空时显示的图片
         */
        public Builder setEmptyImage(int resId)
        {
            options.emptyRes = resId;
            return this;
        }

        public Builder setEmptyImage(Drawable drawable)
        {
            options.emptyDrawable = drawable;
            return this;
        }

        /**
         * 加载失败时显示的图片
         */
        public Builder setFailImage(int resId)
        {
            options.failRes = resId;
            return this;
        }

        public Builder setFailImage(Drawable drawable)
        {
            options.failDrawable = drawable;
            return this;
        }

        /**
         * Makes no copy and does no checks: unset fields keep their defaults of false, 0 and null.
         */
        public ImageOptions build()
        {
            return options;
        }
    }
}
