/*
 * Local cache locations and text cache files. The first getRootDir call runs init, which picks a
 * root folder in this order: a writable folder on sdcardPath, then one under cacheDir, then one
 * under java.io.tmpdir. Every other path is built by appending to that root. writeCache and
 * readCache store UTF-8 text under a key, and getCachePrefix lets callers keep one user's keys
 * apart from another's. The remaining methods delete, expire or measure files under a given path.
 */
package com.mz.platform.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.mz.merchant.config.AppState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地缓存的目录和文件：根目录在SD卡上（不可写时在应用的内部缓存目录），其下 cache/ 为可清除的缓存，
 * cache/image/ 为图片缓存。
 */
public class CacheUtils
{
    /**
     * The folder that init creates under whichever base directory it chooses.
     */
    private static final String APP_FOLDER = "mzmerchant";

    /**
     * SD卡路径，AdvertApplication可改为其它存储卷
     */
    public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 应用的内部缓存目录，由AdvertApplication设置
     */
    public static String cacheDir;

    /**
     * Null until init runs; once it is set, later changes to sdcardPath or cacheDir have no effect
     * unless init is called again.
     */
    private static String rootDir;

    /**
     * 确定根目录并建好各个缓存目录
     */
    public static synchronized void init()
    {
        String root = null;
        // An SD card root needs both mounted storage and a non-empty path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(sdcardPath))
        {
            File dir = new File(sdcardPath, APP_FOLDER);
            // The folder is used whether it already existed or was just created, but only if it
            // can be written to; otherwise init falls back to the internal cache.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite())
            {
                root = dir.getAbsolutePath();
            }
        }
        if (root == null && !TextUtils.isEmpty(cacheDir))
        {
            // No check is made here that this folder exists; the mkdirs call below creates it
            // along with cache/image.
            root = new File(cacheDir, APP_FOLDER).getAbsolutePath();
        }
        if (root == null)
        {
            // Used only when neither the SD card nor cacheDir gave a root.
            root = new File(System.getProperty("java.io.tmpdir"), APP_FOLDER).getAbsolutePath();
        }
        rootDir = root + File.separator;
        // rootDir is already set at this point, so getImageCachePath does not call init again.
        // mkdirs creates the root, cache/ and cache/image/ in one call.
        new File(getImageCachePath()).mkdirs();
    }

    /**
     * 根目录，以"/"结尾
     */
    public static String getRootDir()
    {
        if (rootDir == null)
        {
            init();
        }
        return rootDir;
    }

    /**
     * 可清除的缓存目录，以"/"结尾
     */
    public static String getCacheDirPath()
    {
        return getRootDir() + "cache" + File.separator;
    }

    /**
     * 图片缓存目录，以"/"结尾
     */
    public static String getImageCachePath()
    {
        return getCacheDirPath() + "image" + File.separator;
    }

    /**
     * 闪屏信息的缓存文件
     */
    public static String getSplashCachePath()
    {
        return getCacheDirPath() + "splash_screen";
    }

    /**
     * 当前用户的缓存key前缀，不同用户的缓存互不相见
     */
    public static String getCachePrefix()
    {
        // For example, CustomerId 42 gives "42_". With no user signed in the prefix is "", so such
        // keys are shared.
        return AppState.currentUser == null ? "" : AppState.currentUser.CustomerId + "_";
    }

    /**
     * key为绝对路径时就是该文件，否则是缓存目录中名为key的文件
     */
    private static File cacheFile(String key)
    {
        File file = new File(key);
        // For example, "splash_screen" resolves to <root>/cache/splash_screen. getSplashCachePath
        // returns an absolute path, which is used as is.
        return file.isAbsolute() ? file : new File(getCacheDirPath(), key);
    }

    /**
     * 写缓存
     * 
     * @param key 缓存名或文件的绝对路径
     */
    public static boolean writeCache(String content, String key)
    {
        if (content == null || TextUtils.isEmpty(key))
        {
            return false;
        }
        File file = cacheFile(key);
        // Creates the cache folder if it was deleted, e.g. by deleteDir, since the last init.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try
        {
            // Any existing file is replaced, not appended to.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // close reports its own errors instead of throwing them, so this cannot replace the
            // return value.
            close(out);
        }
    }

    /**
     * 读缓存，没有时返回null
     * 
     * @param key 缓存名或文件的绝对路径
     */
    public static String readCache(String key)
    {
        if (TextUtils.isEmpty(key))
        {
            return null;
        }
        File file = cacheFile(key);
        if (!file.isFile())
        {
            return null;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            close(in);
        }
    }

    public static FileInputStream openFileInputStream(String path) throws IOException
    {
        return new FileInputStream(path);
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file)
    {
        if (file == null || !file.exists())
        {
            return;
        }
        if (file.isDirectory())
        {
            // A directory's contents are removed first because File.delete fails on a directory
            // that is not empty. listFiles returns null on an I/O error, and that child list is
            // then skipped.
            File[] children = file.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 删除目录中的所有内容，目录本身保留
     */
    public static void deleteDir(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteFile(child);
            }
        }
    }

    /**
     * 清除应用内部缓存目录的内容
     */
    public static void clearInternalCache()
    {
        // Does nothing while cacheDir is null or empty.
        deleteDir(cacheDir);
    }

    /**
     * 清除应用的内部和外部缓存目录的内容
     */
    public static void clearAppCache(Context context)
    {
        deleteDir(context.getCacheDir().getAbsolutePath());
        File external = context.getExternalCacheDir();
        if (external != null)
        {
            deleteDir(external.getAbsolutePath());
        }
    }

    /**
     * 删除目录中最后修改早于interval毫秒之前的文件
     */
    public static void clearExpiredFiles(String path, long interval)
    {
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        // For example, now = 1,000,000 ms and interval = 600,000 ms give a deadline of 400,000, so
        // only files last modified before that are deleted.
        long deadline = System.currentTimeMillis() - interval;
        File[] children = new File(path).listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                if (child.isDirectory())
                {
                    // Subfolders are searched but never deleted, even if they end up empty.
                    clearExpiredFiles(child.getAbsolutePath(), interval);
                }
                else if (child.lastModified() < deadline)
                {
                    child.delete();
                }
            }
        }
    }

    /**
     * 目录（或文件）的总字节数
     */
    public static long getDirSize(String path)
    {
        return TextUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file)
    {
        // A path that doesn't exist is not a file and lists no children, so it counts as 0.
        if (file.isFile())
        {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为可读的大小，如 1.2 MB
     */
    public static String formatSize(Context context, long size)
    {
        return Formatter.formatFileSize(context, size);
    }

    private static void close(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
