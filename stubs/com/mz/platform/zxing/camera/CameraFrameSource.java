package com.mz.platform.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

/**
 * Stand-in for the phone's camera behind QR scanning: this host has no camera that hands preview
 * frames. It shows no preview. A run feeds it pictures with feed(Bitmap) (for example a picture of
 * a QR code); each one goes to the scanner that has started it as one preview frame, in the
 * camera's NV21 layout of which the scanner reads the luminance (Y) plane: one byte per pixel,
 * row by row.
 */
public class CameraFrameSource
{
    /**
     * Receives the preview frames.
     */
    public interface FrameCallback
    {
        void onFrame(byte[] data, int width, int height);
    }

    private static CameraFrameSource running;

    private FrameCallback callback;

    public CameraFrameSource(Context context)
    {
    }

    /**
     * Starts handing frames to callback. The preview surface is not used here.
     */
    public void start(SurfaceHolder holder, FrameCallback callback)
    {
        this.callback = callback;
        running = this;
    }

    public void stop()
    {
        callback = null;
        if (running == this)
        {
            running = null;
        }
    }

    /**
     * Hands the picture as one frame to the started source, on the calling thread. Returns false
     * when no source is started.
     */
    public static boolean feed(Bitmap picture)
    {
        CameraFrameSource source = running;
        if (source == null || source.callback == null)
        {
            return false;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++)
        {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            frame[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        // The chroma plane stays neutral grey, as in a black-and-white picture.
        for (int i = pixels.length; i < frame.length; i++)
        {
            frame[i] = (byte) 128;
        }
        source.callback.onFrame(frame, width, height);
        return true;
    }
}
