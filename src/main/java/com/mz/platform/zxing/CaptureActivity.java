/*
 * Scans a QR code from the camera preview. In onResume a fresh decode thread starts, and each
 * preview frame from CameraFrameSource is handed to it unless a frame is already being decoded or
 * a code was already found; the volatile decoding and scanned flags are the only state the camera
 * callback and the decode thread share. decode runs zxing's QRCodeReader on the frame's luminance
 * and, on success, posts to the main thread to return the text under SCAN_RESULT_KEY with result
 * code RESULT_SCAN and finish. onPause stops the frames and ends the thread, and init is the hook
 * subclasses override to set up the screen.
 */
package com.mz.platform.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.zxing.camera.CameraFrameSource;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：把相机的预览帧交给zxing解码，解出后以scanResultKey返回文字(结果码10011)
 */
public class CaptureActivity extends BaseActivity
{
    /**
     * The caller must compare against this code, not RESULT_OK, since setResult uses it.
     */
    public static final int RESULT_SCAN = 10011;
    public static final String SCAN_RESULT_KEY = "scanResultKey";

    @ViewInject(R.id.capture_preview)
    private SurfaceView mPreview;

    @ViewInject(R.id.capture_result_image)
    private ImageView mResultImage;

    @ViewInject(R.id.capture_scanner_items)
    private View mScannerItems;

    private CameraFrameSource frameSource;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private QRCodeReader reader = new QRCodeReader();
    /**
     * Filled once in addViewIntoContent and read by every decode call on the decode thread.
     */
    private Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    // 正在解码时到来的帧丢弃
    private volatile boolean decoding;
    /**
     * Becomes true on the first decoded code and stays true, so every later frame is dropped.
     */
    private volatile boolean scanned;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_capture);
        // TRY_HARDER spends more time per frame for better accuracy; CHARACTER_SET makes the text
        // decode as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        frameSource = new CameraFrameSource(this);
        // Runs after frameSource exists, so a subclass's init may already rely on it.
        init();
    }

    /**
     * 界面初始化，子类可在此设置标题等
     */
    public void init()
    {
        setTitle(R.string.capture_title);
    }

    /**
     * 显示或隐藏底部的操作项(取消按钮)
     */
    public void setScannerItemVisible(boolean visible)
    {
        mScannerItems.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 在扫描框中显示一张图片
     */
    public void drawResultBitmap(Bitmap bitmap)
    {
        mResultImage.setImageBitmap(bitmap);
    }

    @OnClick({ R.id.left_view, R.id.scan_code_cancel_btn })
    public void onClick(View v)
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new thread is made on each resume because onPause quits the old one, and a quit
        // HandlerThread cannot be started again.
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        frameSource.start(mPreview.getHolder(), new CameraFrameSource.FrameCallback()
        {
            @Override
            public void onFrame(final byte[] data, final int width, final int height)
            {
                if (decoding || scanned)
                {
                    return;
                }
                // Set before posting so that frames arriving meanwhile see it and are skipped; at
                // most one frame waits for decoding.
                decoding = true;
                decodeHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        decode(data, width, height);
                    }
                });
            }
        });
    }

    @Override
    protected void onPause()
    {
        // Frames stop before the thread quits; decoding is cleared here because a decode still
        // queued when the looper quits never runs its finally block, and the flag would otherwise
        // block every frame after the next resume.
        frameSource.stop();
        decodeThread.quit();
        decoding = false;
        super.onPause();
    }

    /**
     * 在解码线程上解一帧(亮度平面)，解出时回到主线程返回结果
     */
    private void decode(byte[] data, int width, int height)
    {
        // The whole frame is used with no crop, and only its first width*height bytes (the Y
        // plane) are read; false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try
        {
            final String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            // Set on the decode thread before posting, so frames are ignored even before finish
            // takes effect.
            scanned = true;
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT_KEY, text);
                    setResult(RESULT_SCAN, intent);
                    finish();
                }
            });
        }
        catch (ReaderException e)
        {
            // 这一帧中没有可识别的二维码，等下一帧
        }
        finally
        {
            // Runs whether or not a code was found: the reader is reset for the next frame, and
            // decoding is cleared so the next frame is accepted.
            reader.reset();
            decoding = false;
        }
    }
}
