/*
 * A single instance that init installs as the default uncaught-exception handler, remembering the
 * handler that was there before. On a crash, save writes the thread name, the time and the stack
 * trace to a file named by the second of the crash, and then uncaughtException hands the exception
 * to the remembered handler.
 */
package com.mz.platform.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to crash/ in the app's files folder, then lets
 * the handler that was there before deal with it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler
{
    private static CrashReporter instance;

    private File crashDir;

    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashReporter getInstance()
    {
        if (instance == null)
        {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context)
    {
        crashDir = new File(context.getFilesDir(), "crash");
        // This check stops a second init from recording this object as its own previous handler,
        // which would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this)
        {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        save(thread, ex);
        if (previous != null)
        {
            previous.uncaughtException(thread, ex);
        }
    }

    private void save(Thread thread, Throwable ex)
    {
        long now = System.currentTimeMillis();
        crashDir.mkdirs();
        // Files are named to the second, so two crashes in the same second write to the same file.
        File file = new File(crashDir, "crash-" + DateFormatter.format(now, "yyyyMMdd-HHmmss") + ".txt");
        PrintWriter writer = null;
        try
        {
            writer = new PrintWriter(new FileWriter(file));
            writer.println(DateFormatter.format(now, "yyyy-MM-dd HH:mm:ss") + " thread " + thread.getName());
            ex.printStackTrace(writer);
        }
        catch (IOException e)
        {
            // A failed write is only printed, so the previous handler still runs.
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                writer.close();
            }
        }
    }
}
