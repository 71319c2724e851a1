/*
 * Carries the exception behind a failed image load, which may be null when no exception was
 * thrown.
 */
package com.mz.platform.util.image;

/**
 * 图片加载失败的原因
 */
public class FailReason
{
    /**
     * Also null when the address is empty, a download returns a non-2xx status, or a local file is
     * missing.
     */
    private final Throwable cause;

    public FailReason(Throwable cause)
    {
        this.cause = cause;
    }

    /**
     * 引起失败的异常，解码失败时为null
     */
    public Throwable getCause()
    {
        return cause;
    }
}
