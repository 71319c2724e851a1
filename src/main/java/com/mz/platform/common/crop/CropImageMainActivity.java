/*
 * Lets the user take a photo or pick one from the gallery, then either crops it in CropImageView
 * to the requested aspect or only shrinks it, and returns a JPEG file path as the result. The
 * extras width and height (800 each by default), donotCrop and the need_* flags are read once in
 * addViewIntoContent. A chosen image always passes through a cache file: the camera writes
 * straight to cameraFile, while gallery content is copied by copyToCache. showPicture then decodes
 * it and either saves at once or switches from the menu to the crop panel, whose OK button calls
 * saveAndFinish. cameraFile is kept across activity recreation through the saved instance state.
 */
package com.mz.platform.common.crop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图：拍照或从相册选一张图片，按width x height裁剪(donotCrop时只缩小)后存成文件，
 * 以cropImagePath返回(RESULT_OK)。need_look时可选查看大图(结果3)，need_delete时可选删除(结果2)，need_cover时可选设为封面(结果4)
 */
public class CropImageMainActivity extends BaseActivity
{
    /**
     * Values 2 to 4 differ from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
     * tell the menu choices apart from a finished picture.
     */
    public static final String CROP_IMAGE_PATH = "cropImagePath";
    public static final int RESULT_DELETE = 2;
    public static final int RESULT_LOOK = 3;
    public static final int RESULT_COVER = 4;

    /**
     * onActivityResult uses these request codes to choose where the returned image is read from.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @ViewInject(R.id.crop_menu)
    private View mMenu;

    @ViewInject(R.id.crop_look)
    private View mLook;

    @ViewInject(R.id.crop_delete)
    private View mDelete;

    @ViewInject(R.id.crop_cover)
    private View mCover;

    @ViewInject(R.id.crop_panel)
    private View mCropPanel;

    @ViewInject(R.id.crop_image)
    private CropImageView mCropImage;

    private int width;
    private int height;
    private boolean donotCrop;
    /**
     * Target file for the camera capture. The camera app writes the file and reports only success,
     * so the path is held here and saved across recreation.
     */
    private File cameraFile;

    @Override
    public void addViewIntoContent()
    {
        setHeadVisible(false);
        addView(R.layout.activity_crop_image_main);
        Intent intent = getIntent();
        // Output size in pixels; the crop frame takes the aspect width/height, so 800 by 800 gives
        // a square frame.
        width = intent.getIntExtra("width", 800);
        height = intent.getIntExtra("height", 800);
        donotCrop = intent.getBooleanExtra("donotCrop", false);
        mLook.setVisibility(intent.getBooleanExtra("need_look", false) ? View.VISIBLE : View.GONE);
        mDelete.setVisibility(intent.getBooleanExtra("need_delete", false) ? View.VISIBLE : View.GONE);
        mCover.setVisibility(intent.getBooleanExtra("need_cover", false) ? View.VISIBLE : View.GONE);
    }

    @OnClick({ R.id.crop_menu, R.id.crop_take_photo, R.id.crop_album, R.id.crop_look, R.id.crop_delete,
            R.id.crop_cover, R.id.crop_cancel, R.id.crop_panel_cancel, R.id.crop_panel_ok })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.crop_take_photo:
                // Each capture gets a fresh file named with the current time, so a new photo does
                // not overwrite an earlier one.
                cameraFile = cacheFile("crop_camera_");
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app save the full image into cameraFile, and
                // onActivityResult then reads that path rather than the intent data.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startForPicture(camera, REQUEST_CAMERA);
                break;
            case R.id.crop_album:
                startForPicture(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_ALBUM);
                break;
            case R.id.crop_look:
                setResult(RESULT_LOOK);
                finish();
                break;
            case R.id.crop_delete:
                setResult(RESULT_DELETE);
                finish();
                break;
            case R.id.crop_cover:
                setResult(RESULT_COVER);
                finish();
                break;
            case R.id.crop_panel_ok:
                saveAndFinish(mCropImage.getCroppedBitmap());
                break;
            case R.id.crop_panel_cancel:
                // 回到选图菜单
                mCropPanel.setVisibility(View.GONE);
                mMenu.setVisibility(View.VISIBLE);
                break;
            default:
                // 取消，或点在菜单外
                finish();
                break;
        }
    }

    private File cacheFile(String prefix)
    {
        File dir = new File(CacheUtils.getCacheDirPath());
        // mkdirs creates the cache directory when it is missing; its return value is ignored, so a
        // failure only shows up when the file is opened.
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // cameraFile is set only once a capture starts. Saving it here means an activity recreated
        // while the camera app is in front still knows where the photo went.
        if (cameraFile != null)
        {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives null, and cameraFile is then left as it is.
        String cameraPath = savedInstanceState.getString("cameraFile");
        if (cameraPath != null)
        {
            cameraFile = new File(cameraPath);
        }
    }

    private void startForPicture(Intent intent, int requestCode)
    {
        try
        {
            startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException e)
        {
            // No app can handle the intent, for example no camera app, so a message is shown and
            // the menu stays.
            ToastUtil.show(this, R.string.crop_no_app);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing, and the menu remains.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        String path = null;
        // cameraFile may be null if no capture was started in this instance, and the result is
        // then ignored.
        if (requestCode == REQUEST_CAMERA && cameraFile != null)
        {
            path = cameraFile.getPath();
        }
        else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null)
        {
            // Gallery results are content URIs, so the bytes are copied into a real file before
            // showPicture decodes it by path.
            path = copyToCache(data.getData());
        }
        if (path != null)
        {
            showPicture(path);
        }
    }

    /**
     * 把相册中的图片复制到缓存目录，失败时返回null
     */
    private String copyToCache(Uri uri)
    {
        File file = cacheFile("crop_album_");
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, count);
            }
            // Any exception while opening or copying is caught below and becomes a toast plus a
            // null return, so the caller sees either a path or null.
            return file.getPath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.show(this, R.string.crop_read_failed);
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 不裁剪时缩小到width x height以内直接返回，否则显示裁剪框
     */
    private void showPicture(String path)
    {
        if (donotCrop)
        {
            // The decode is bounded first to limit memory (height first, then width, matching the
            // crop path below); the decoded size is not assumed to fit, so an exact scale follows.
            Bitmap bitmap = BitmapHelper.decodeSampledFile(path, new int[] { height, width }, 0);
            if (bitmap == null)
            {
                ToastUtil.show(this, R.string.crop_read_failed);
                return;
            }
            // The scale fits both sides inside width x height without enlarging. A 1600x1200
            // bitmap with an 800x800 target gives min(0.5, 0.667) = 0.5, that is 800x600, while a
            // 400x300 bitmap keeps scale 1.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            // Math.max(1, ...) keeps each side at least one pixel, because createScaledBitmap
            // rejects a size of zero.
            saveAndFinish(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
            return;
        }
        // 解码到不超过屏幕和输出尺寸中较大者，裁剪后仍够清晰
        int[] bound = new int[] { Math.max(height, ResourceUtil.getScreenHeight()),
                Math.max(width, ResourceUtil.getScreenWidth()) };
        // Example: an 800x800 target on a 1080x1920 screen gives the bound {1920, 1080}.
        Bitmap source = BitmapHelper.decodeSampledFile(path, bound, 0);
        if (source == null)
        {
            ToastUtil.show(this, R.string.crop_read_failed);
            return;
        }
        // The crop view uses only the ratio of width to height for its frame; the exact pixel size
        // is applied later in saveAndFinish.
        mCropImage.setImage(source, width, height);
        mMenu.setVisibility(View.GONE);
        mCropPanel.setVisibility(View.VISIBLE);
    }

    /**
     * 裁剪结果缩放为width x height(不裁剪时按原样)，存成jpg并返回路径
     */
    private void saveAndFinish(Bitmap bitmap)
    {
        if (!donotCrop)
        {
            // Crop output is scaled to exactly width x height. The frame already has this ratio,
            // so this changes resolution, not proportions, apart from rounding to whole pixels.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        File file = cacheFile("crop_");
        OutputStream out = null;
        try
        {
            // Only an exception here shows the failure toast and keeps the activity open. On
            // success the path returns with RESULT_OK.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Intent data = new Intent();
            data.putExtra(CROP_IMAGE_PATH, file.getPath());
            setResult(RESULT_OK, data);
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.show(this, R.string.crop_save_failed);
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
