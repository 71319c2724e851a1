package com.mz.platform.util;

import android.os.Build;
import android.os.HandlerThread;

/**
 * The app's one background worker thread. The application starts it; the launch screen stops it
 * once queued work is done, and a main screen closing ends it at once. start() after either
 * makes a new thread.
 */
public class BackgroundService
{
    private static BackgroundService instance;

    private HandlerThread thread;

    public static synchronized BackgroundService getInstance()
    {
        if (instance == null)
        {
            instance = new BackgroundService();
        }
        return instance;
    }

    public synchronized void start()
    {
        if (thread == null || !thread.isAlive())
        {
            thread = new HandlerThread("BackgroundService");
            thread.start();
        }
    }

    /**
     * Ends the thread after the work already queued.
     */
    public synchronized void stop()
    {
        if (thread != null)
        {
            // Before API 18 there is no safe quit; the thread then ends at once.
            if (Build.VERSION.SDK_INT >= 18)
            {
                thread.quitSafely();
            }
            else
            {
                thread.quit();
            }
            thread = null;
        }
    }

    /**
     * Ends the thread now; queued work is dropped.
     */
    public synchronized void shutdown()
    {
        if (thread != null)
        {
            thread.quit();
            thread = null;
        }
    }
}
