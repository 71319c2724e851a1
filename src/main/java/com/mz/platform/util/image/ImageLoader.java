/*
 * Loads images from web addresses, local file paths or drawable resource ids on a daemon thread
 * pool and shows them in ImageViews on the main thread. displayImage first looks in an in-memory
 * LRU cache. On a miss it shows the loading image, records a Task for the view and runs load. load
 * reads the bytes (web addresses go through a disk cache), decodes with subsampling, resizes,
 * applies any transform and caches the result. The result is applied only if the view's recorded
 * Task is still the same object, so a reused view shows only its latest request. loadImage runs
 * the same load path without a view.
 */
package com.mz.platform.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.mz.platform.util.CacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：地址可以是http(s)网址、本地文件路径（或file://）、drawable://资源id。
 * 在后台线程读取和解码，在主线程显示；内存缓存解码后的图片，磁盘缓存下载的原图（CacheUtils的图片目录）。
 */
public class ImageLoader
{
    /**
     * The text after this prefix must parse as an int resource id; otherwise load throws and the
     * load is reported as failed with that cause.
     */
    private static final String DRAWABLE_SCHEME = "drawable://";

    private static final String FILE_SCHEME = "file://";

    private static ImageLoader instance;

    /**
     * The application context is kept, so the singleton does not hold on to an Activity.
     */
    private final Context context;

    /**
     * Sized in bytes, because sizeOf below returns each bitmap's byte count.
     */
    private final LruCache<String, Bitmap> memoryCache;

    /**
     * Up to three images load at once; daemon threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 每个ImageView当前要显示的图片及其任务，复用的View只显示最后一次请求的图片
     */
    private final Map<ImageView, Task> viewTasks = new WeakHashMap<ImageView, Task>();

    /**
     * Used when displayImage gets null options, and always used by loadImage.
     */
    private final ImageOptions defaultOptions = new ImageOptions.Builder().setCacheInMemory(true)
            .setCacheOnDisk(true).build();

    /**
     * Compared by identity on the main thread to decide whether a finished load still belongs to
     * its view.
     */
    private static class Task
    {
        final String key;

        Future<?> future;

        Task(String key)
        {
            this.key = key;
        }
    }

    private ImageLoader(Context context)
    {
        this.context = context.getApplicationContext();
        // One eighth of the maximum heap; for example, a 256 MB heap gives a 32 MB cache. The min
        // with Integer.MAX_VALUE keeps the cast from overflowing.
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memoryCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // Row bytes times height is the bitmap's pixel memory, matching the byte-based
                // cache size.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still create only one loader.
     */
    public static synchronized ImageLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView)
    {
        displayImage(uri, imageView, defaultOptions, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options)
    {
        displayImage(uri, imageView, options, null);
    }

    /**
     * 显示图片：地址为空时显示空图，加载中显示加载图，失败时显示失败图
     */
    public void displayImage(final String uri, final ImageView imageView, ImageOptions options,
            final ImageLoadingListener listener)
    {
        final ImageOptions opts = options == null ? defaultOptions : options;
        // Any earlier load for this view is dropped first, so its late result cannot overwrite
        // this request.
        cancelDisplayTask(imageView);
        if (TextUtils.isEmpty(uri))
        {
            // An empty address shows the empty image and reports failure with a null cause; no
            // task is started.
            setDrawable(imageView, opts.getEmptyImage(context));
            if (listener != null)
            {
                listener.onLoadingFailed(uri, imageView, new FailReason(null));
            }
            return;
        }
        if (listener != null)
        {
            listener.onLoadingStarted(uri, imageView);
        }
        final String key = memoryKey(uri, opts);
        // With cacheInMemory off, the cache is neither read here nor filled by load.
        Bitmap cached = opts.cacheInMemory ? memoryCache.get(key) : null;
        if (cached != null)
        {
            // A cache hit sets the bitmap synchronously on the calling thread, so displayImage
            // must be called on the main thread.
            imageView.setImageBitmap(cached);
            if (listener != null)
            {
                listener.onLoadingComplete(uri, imageView, cached);
            }
            return;
        }
        setDrawable(imageView, opts.getLoadingImage(context));
        final Task task = new Task(key);
        synchronized (viewTasks)
        {
            // The task is recorded before it is submitted, so its result always finds its own
            // entry unless the view was given a newer request.
            viewTasks.put(imageView, task);
        }
        task.future = executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap;
                Throwable error = null;
                Bitmap loaded = null;
                try
                {
                    // Throwable is caught so that OutOfMemoryError or a bad resource id become a
                    // failure instead of killing the worker thread.
                    loaded = load(uri, opts, key);
                }
                catch (Throwable e)
                {
                    error = e;
                }
                bitmap = loaded;
                final Throwable cause = error;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (viewTasks)
                        {
                            // A different or missing task means the view was reused or cancelled;
                            // the listener hears onLoadingCancelled and the bitmap is not shown.
                            if (viewTasks.get(imageView) != task)
                            {
                                if (listener != null)
                                {
                                    listener.onLoadingCancelled(uri, imageView);
                                }
                                return;
                            }
                            // The entry is removed once handled, so a later cancelDisplayTask
                            // finds nothing to cancel.
                            viewTasks.remove(imageView);
                        }
                        if (bitmap != null)
                        {
                            imageView.setImageBitmap(bitmap);
                            if (listener != null)
                            {
                                listener.onLoadingComplete(uri, imageView, bitmap);
                            }
                        }
                        else
                        {
                            // A null bitmap with a null cause means the bytes could not be read or
                            // decoded without an exception.
                            setDrawable(imageView, opts.getFailImage(context));
                            if (listener != null)
                            {
                                listener.onLoadingFailed(uri, imageView, new FailReason(cause));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 只加载不显示，结果通过listener得到（view为null）
     */
    public void loadImage(final String uri, final ImageLoadingListener listener)
    {
        // The listener must not be null; onLoadingStarted is called on the caller's thread before
        // anything is queued.
        listener.onLoadingStarted(uri, null);
        if (TextUtils.isEmpty(uri))
        {
            listener.onLoadingFailed(uri, null, new FailReason(null));
            return;
        }
        // No Task is recorded, so this load cannot be cancelled and never reports
        // onLoadingCancelled.
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap loaded = null;
                Throwable error = null;
                try
                {
                    // The memory key matches what displayImage computes for default options, so
                    // both calls share the same cache entry.
                    loaded = load(uri, defaultOptions, memoryKey(uri, defaultOptions));
                }
                catch (Throwable e)
                {
                    error = e;
                }
                final Bitmap bitmap = loaded;
                final Throwable cause = error;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (bitmap != null)
                        {
                            listener.onLoadingComplete(uri, null, bitmap);
                        }
                        else
                        {
                            listener.onLoadingFailed(uri, null, new FailReason(cause));
                        }
                    }
                });
            }
        });
    }

    /**
     * 取消该View上还没完成的加载，复用的View不会再显示以前请求的图片
     */
    public void cancelDisplayTask(ImageView imageView)
    {
        Task task;
        synchronized (viewTasks)
        {
            task = viewTasks.remove(imageView);
        }
        // cancel(false) does not interrupt a running load. Such a load may still fill the caches,
        // but its result is dropped because the view's task entry is gone.
        if (task != null && task.future != null)
        {
            task.future.cancel(false);
        }
    }

    private static void setDrawable(ImageView imageView, Drawable drawable)
    {
        imageView.setImageDrawable(drawable);
    }

    private static String memoryKey(String uri, ImageOptions opts)
    {
        // The key records size, size mode, scale mode and flags, so the same address shown at
        // 100x80 and at 200x160 is cached twice. It marks only whether a transform is set, not
        // which one.
        return uri + "_" + opts.width + "x" + opts.height + "_" + opts.sizeMode + "_" + opts.scaleMode
                + (opts.showOriginal ? "_o" : "") + (opts.transform != null ? "_r" : "");
    }

    /**
     * 后台线程：读取、解码、按选项处理并放入内存缓存；读不到或解码失败时返回null
     */
    private Bitmap load(String uri, ImageOptions opts, String key) throws IOException
    {
        // A null at any stage means failure without an exception; thrown errors propagate to the
        // caller's catch.
        byte[] data = readBytes(uri, opts);
        if (data == null)
        {
            return null;
        }
        Bitmap bitmap = decode(data, opts);
        if (bitmap == null)
        {
            return null;
        }
        bitmap = resize(bitmap, opts);
        if (opts.transform != null)
        {
            // The transform runs after resizing and before caching, so the cache holds the final
            // bitmap.
            bitmap = opts.transform.transform(bitmap);
        }
        if (opts.cacheInMemory)
        {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    private byte[] readBytes(String uri, ImageOptions opts) throws IOException
    {
        if (uri.startsWith(DRAWABLE_SCHEME))
        {
            int resId = Integer.parseInt(uri.substring(DRAWABLE_SCHEME.length()));
            // openRawResource returns the resource's stored file bytes, which are then decoded
            // like any other image.
            return readAll(context.getResources().openRawResource(resId));
        }
        if (uri.startsWith("http://") || uri.startsWith("https://"))
        {
            // The disk cache file is named by the MD5 hex of the full address, so one address
            // always maps to one file.
            File cacheFile = new File(CacheUtils.getImageCachePath(), md5(uri));
            // A disk cache hit skips the network entirely.
            if (opts.cacheOnDisk && cacheFile.isFile())
            {
                return readAll(new FileInputStream(cacheFile));
            }
            byte[] data = download(uri);
            if (data != null && opts.cacheOnDisk)
            {
                cacheFile.getParentFile().mkdirs();
                // Each thread writes its own temporary file and renames it into place, so readers
                // never open a half-written cache file. The finally block then deletes the
                // temporary file, which after a successful rename no longer exists; after a failed
                // write, the partial temp file is what gets removed.
                File tmpFile = new File(cacheFile.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                OutputStream out = new FileOutputStream(tmpFile);
                try
                {
                    out.write(data);
                    out.close();
                    tmpFile.renameTo(cacheFile);
                }
                finally
                {
                    out.close();
                    tmpFile.delete();
                }
            }
            return data;
        }
        String path = uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length()) : uri;
        File file = new File(path);
        return file.isFile() ? readAll(new FileInputStream(file)) : null;
    }

    private static byte[] download(String uri) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(30 * 1000);
        try
        {
            // Any non-2xx status returns null instead of throwing, so it shows as a failure with a
            // null cause.
            if (conn.getResponseCode() / 100 != 2)
            {
                return null;
            }
            return readAll(conn.getInputStream());
        }
        finally
        {
            conn.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it, whether reading succeeds or fails.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * 按目标尺寸缩小采样解码（ScaleMode.NONE时按原尺寸）
     */
    private static Bitmap decode(byte[] data, ImageOptions opts)
    {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Subsampling needs the sampled scale mode, no showOriginal flag and at least one positive
        // target size. For example, a 1000 px wide image with target width 200 halves to 500 and
        // then 250, stops before 125 < 200, and decodes with inSampleSize 4.
        if (opts.scaleMode == ScaleMode.SAMPLED && !opts.showOriginal && (opts.width > 0 || opts.height > 0))
        {
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int sample = 1;
            while (fits(decodeOptions.outWidth / (sample * 2), opts.width)
                    && fits(decodeOptions.outHeight / (sample * 2), opts.height))
            {
                sample *= 2;
            }
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = sample;
        }
        try
        {
            // Running out of memory while decoding is treated like an undecodable image.
            return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        }
        catch (OutOfMemoryError e)
        {
            return null;
        }
    }

    /**
     * A target of zero or less leaves that side unconstrained.
     */
    private static boolean fits(int size, int target)
    {
        return target <= 0 || size >= target;
    }

    /**
     * 按尺寸模式缩放和裁剪
     */
    private static Bitmap resize(Bitmap source, ImageOptions opts)
    {
        int w = opts.width;
        int h = opts.height;
        // Unlike decode, resizing needs both target sizes to be positive.
        if (opts.scaleMode == ScaleMode.NONE || opts.showOriginal || w <= 0 || h <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0)
        {
            return source;
        }
        float scaleX = (float) w / source.getWidth();
        float scaleY = (float) h / source.getHeight();
        switch (opts.sizeMode)
        {
        case ImageOptions.SIZE_COVER:
            // For example, a 1000x500 source with a 200x200 target gives scales 0.2 and 0.4; cover
            // uses 0.4 (400x200), while fit uses 0.2 (200x100).
            return scale(source, Math.max(scaleX, scaleY));
        case ImageOptions.SIZE_FIT:
            return scale(source, Math.min(scaleX, scaleY));
        case ImageOptions.SIZE_CROP:
            return crop(source, w, h);
        case ImageOptions.SIZE_COVER_CROP:
            // Continuing the example, cover-crop scales to 400x200 and then takes the centered
            // 200x200 area starting at x 100.
            return crop(scale(source, Math.max(scaleX, scaleY)), w, h);
        default:
            return source;
        }
    }

    private static Bitmap scale(Bitmap source, float scale)
    {
        // Each side is kept at least 1 px, because createScaledBitmap rejects zero sizes.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    private static Bitmap crop(Bitmap source, int w, int h)
    {
        // The crop is centered and never larger than the source, so a source smaller than the
        // target is returned at its own size.
        int width = Math.min(w, source.getWidth());
        int height = Math.min(h, source.getHeight());
        int x = (source.getWidth() - width) / 2;
        int y = (source.getHeight() - height) / 2;
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    private static String md5(String text)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest(text.getBytes("UTF-8")))
            {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        catch (Exception e)
        {
            // If MD5 is unavailable, the name falls back to the hex form of the text's hashCode.
            return Integer.toHexString(text.hashCode());
        }
    }
}
