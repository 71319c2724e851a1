/*
 * Loads, rotates and sizes bitmaps, and builds image-loading options keyed by integer style codes.
 * decodeSampledFile first reads only the file's bounds and picks a sample size from the caller's
 * bound. It then decodes the file and turns the result through rotateBitmap by the angle from
 * getExifRotation plus the caller's angle. buildOptionsForStyle asks getSizeForStyle for a width
 * and height, which uses getScreenWidthTier to index per-tier resource arrays, and then adds the
 * placeholder images, size mode, scale mode and transform for the style. buildDisplayOptions does
 * the same for a few styles but takes width and height from the caller, and no method keeps state
 * between calls.
 */
package com.mz.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;

import com.mz.merchant.R;
import com.mz.platform.util.image.RoundedTransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static helpers and no fields, so every result depends on the arguments, the file on
 * disk, and the screen width and resources that ResourceUtil reports.
 */
public class BitmapHelper {
    // Maps the screen width to an index into the size arrays of the resources.
    public static int getScreenWidthTier() {
        int type;
        // The exact widths 480, 800 and 1080 select tiers 0, 2 and 3, and any other width first
        // falls to 1. For example 720 and 900 both stay at 1, while 1440 and 320 are moved by the
        // clamp below.
        int width = ResourceUtil.getScreenWidth();
        switch(width) {
        case 480:  type = 0; break;
        case 800:  type = 2; break;
        case 1080: type = 3; break;
        default: type = 1;
        }
        // Clamping after the switch keeps the result within 0 to 3, so 1440 becomes 3 and 320
        // becomes 0. getSizeForStyle relies on this range when it indexes the resource arrays.
        if (width > 1080) {
            type = 3;
        } else if (width < 480) {
            type = 0;
        }
        return type;
    }

    /**
     * Returns 90, 180 or 270 for the three rotate values of the EXIF orientation tag. It returns 0
     * for a normal, missing, mirrored or transposed tag, and also when the file cannot be read.
     */
    public static int getExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // ORIENTATION_NORMAL is the fallback when the tag is absent, so such files fall
            // through the switch and give 0.
            int rotType = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotType) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            }
        } catch (IOException e) {
            // A read failure is only logged, and the method returns 0 so callers simply skip
            // rotation.
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns src turned by rotation degrees through a Matrix, and recycles src whenever a new
     * bitmap was made, so after a successful call the caller must use only the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap result = null;
        try {
            // The filter flag true smooths the resampled pixels. createBitmap can hand back src
            // itself, for example when the matrix is an identity at rotation 0.
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // Ignore
        }
        // On OutOfMemoryError the unrotated source is returned instead, so a non-null src never
        // yields null.
        if (result == null) {
            result = src;
        }
        // Only a distinct new bitmap triggers recycling; recycling when result is src would hand
        // the caller a dead bitmap.
        if (src != result) src.recycle();
        return result;
    }

    /**
     * Decodes the whole stream at full size and closes it on every path. It returns null when
     * decoding fails, throws or runs out of memory.
     */
    public static Bitmap decodeStreamSafely(InputStream inputStream) {
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing sits in finally so the stream is released on success and on failure alike; a
            // close error is only logged and does not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Decodes fileName scaled down to fit bound, where bound[0] limits the height and bound[1]
     * limits the width, and then rotates it by the EXIF angle combined with orientation. It
     * returns null when the file is missing, cannot be decoded or memory runs out.
     */
    public static Bitmap decodeSampledFile(String fileName, int[] bound, int orientation) {
        new File(fileName).length();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first pass only fills outWidth and outHeight and
        // allocates no pixels. The same Options object then carries the ARGB_8888 config and the
        // dither setting into the real decode.
        opt.inJustDecodeBounds = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inDither = false;

        BitmapFactory.decodeFile(fileName, opt);
        int width = opt.outWidth;
        int height = opt.outHeight;
        int sample = 1;
        // The larger of the two ratios wins so that both sides fit. For a 4000x3000 file with
        // bound {1000, 800}, 4000/800 = 5 beats 3000/1000 = 3, so sample is 5. Integer division
        // gives 0 for an image smaller than the bound, and a failed bounds pass leaves outWidth at
        // -1, which also gives 0.
        if (width / bound[1] > height / bound[0]) {
            sample = width / bound[1];
        } else {
            sample = height / bound[0];
        }
        // Only values above 1 are applied, so 0 or 1 keeps full resolution. BitmapFactory rounds
        // the sample size down to a power of two, so 5 decodes at one quarter of each side.
        if (sample > 1) {
            opt.inSampleSize = sample;
        }

        // This flag must be cleared, or the second decode would again return only bounds and no
        // bitmap.
        opt.inJustDecodeBounds = false;

        FileInputStream bin = null;
        Bitmap result = null;
        try {
            // A missing file returns null here, before any pixels are decoded and before a stream
            // exists to close.
            bin = new FileInputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            return result;
        }

        try {
            result = BitmapFactory.decodeStream(bin, null, opt);

            // Check image orientation
            int exiftRotation = getExifRotation(fileName);
            int rotation = 0;
            // Rotation runs only for a decoded bitmap and only when at least one angle is nonzero.
            // With orientation 0 the EXIF angle is used as is; otherwise the two add modulo 360,
            // so 90 plus 270 gives 0, which still calls rotateBitmap, and 270 plus 180 gives 90.
            if (result != null && (orientation != 0 || exiftRotation != 0)) {
                if (orientation == 0) {
                    rotation = exiftRotation;
                } else {
                    rotation = (orientation + exiftRotation) % 360;
                }
                // rotateBitmap recycles the unrotated bitmap when it makes a new one, so only the
                // reassigned reference stays valid.
                result = rotateBitmap(result, rotation);
            }
        } catch (OutOfMemoryError e) {
            // Out of memory while decoding drops any result and returns null after asking for a
            // garbage collection; an out-of-memory during rotation is already absorbed inside
            // rotateBitmap.
            System.gc();
            result = null;
        } finally {
            try {
                // bin cannot be null here because the earlier return covers a missing file, and
                // closing in finally releases the file on every path.
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Builds loader options for a style code with a caller-chosen width and height instead of the
     * sizes from getSizeForStyle; caching in memory and on disk is always turned on.
     */
    public static com.mz.platform.util.image.ImageOptions buildDisplayOptions(int style, int width, int height) {
        com.mz.platform.util.image.ImageOptions.Builder builder = new com.mz.platform.util.image.ImageOptions.Builder();
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);

        builder.setWidth(width);
        builder.setHeight(height);

        // Styles not listed here, including those handled only by buildOptionsForStyle, get just
        // the caching flags and the size.
        switch(style) {
        case 3033:
            builder.setLoadingImage(R.drawable.icon_goods_list);
            builder.setEmptyImage(R.drawable.icon_goods_list);
            builder.setFailImage(R.drawable.icon_goods_list);
            // The size mode follows the shape of the box: taller than wide picks 101, while wider
            // or square picks 103. For example 200x300 gives 101 and 300x300 gives 103.
            if (height > width) builder.setSizeMode(101);
            else builder.setSizeMode(103);
            break;
        case 3041:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_120x170);
            break;
        case 3054:
            builder.setLoadingImage(R.drawable.blank_loading_image_720_1000);
            builder.setEmptyImage(R.drawable.blank_loading_image_720_1000);
            builder.setFailImage(R.drawable.blank_loading_image_720_1000);
            builder.setSizeMode(103);
            break;
        case 3057:
            // This style sets no placeholder images, only the size mode.
            builder.setSizeMode(101);
            break;
        case 3060:
            builder.setLoadingImage(R.drawable.icon_user_banner_new);
            builder.setEmptyImage(R.drawable.icon_user_banner_new);
            builder.setFailImage(R.drawable.icon_user_banner_new);
            builder.setSizeMode(103);
            break;
        case 3061:
            builder.setLoadingImage(R.drawable.icon_pkg_list);
            builder.setEmptyImage(R.drawable.icon_pkg_list);
            builder.setFailImage(R.drawable.icon_pkg_list);
            builder.setSizeMode(101);
            // Matches style 3007 in buildOptionsForStyle in placeholder, size mode and transform;
            // only the size differs, since here it comes from the caller.
            builder.setTransform(new RoundedTransform());
            break;
        case 3073:
            // A square box uses icon_goods_list as its placeholder, and any other shape uses
            // icon_image_add; both use size mode 103.
            if (width == height) {
                builder.setLoadingImage(R.drawable.icon_goods_list);
                builder.setEmptyImage(R.drawable.icon_goods_list);
                builder.setFailImage(R.drawable.icon_goods_list);
            } else {
                builder.setLoadingImage(R.drawable.icon_image_add);
                builder.setEmptyImage(R.drawable.icon_image_add);
                builder.setFailImage(R.drawable.icon_image_add);
            }
            builder.setSizeMode(103);
            break;
        default:
        }
        return builder.build();
    }

    /**
     * Maps the codes 100 to 103, the same values these builders pass to setSizeMode, to a fixed
     * suffix string. Any other value falls through the switch and returns the empty starting
     * string unchanged.
     */
    public static String getSuffixForStyle(int style) {
        String suffix = "";
        switch (style) {
        case 100:
            suffix += "_1e_";
            break;
        case 101:
            suffix += "_1c_";
            break;
        case 102:
            suffix += "_2e_";
            break;
        case 103:
            suffix += "_1e_1c_";
            break;
        }
        return suffix;
    }

    /**
     * Builds loader options for a style code using the size from getSizeForStyle, then sets the
     * placeholder drawables and, for some styles, a size mode, scale mode or transform. Caching in
     * memory and on disk is always turned on.
     */
    public static com.mz.platform.util.image.ImageOptions buildOptionsForStyle(int style) {
        com.mz.platform.util.image.ImageOptions.Builder builder = new com.mz.platform.util.image.ImageOptions.Builder();
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        int[] size = getSizeForStyle(style);
        // getSizeForStyle always returns a new two-element array, so this test always passes.
        // Styles it does not list, such as 3020, 3036 and 3043, get width and height 0.
        if (size != null && size.length == 2) {
            builder.setWidth(size[0]);
            builder.setHeight(size[1]);
        }

        // In every case the loading, empty and fail images are the same drawable, so one
        // placeholder shows while loading, for an empty source and after a failed load.
        switch (style) {
        case 3000:
            builder.setLoadingImage(R.drawable.icon_user_banner);
            builder.setEmptyImage(R.drawable.icon_user_banner);
            builder.setFailImage(R.drawable.icon_user_banner);
            break;
        case 3001:
            builder.setLoadingImage(R.drawable.icon_propaganda);
            builder.setEmptyImage(R.drawable.icon_propaganda);
            builder.setFailImage(R.drawable.icon_propaganda);
            break;
        case 3002:
        // 3002 and 3015 share placeholders but differ in size: 290x290 for 3002, and nine tenths
        // of the screen width with height 0 for 3015.
        case 3015:
            builder.setLoadingImage(R.drawable.icon_user_goods);
            builder.setEmptyImage(R.drawable.icon_user_goods);
            builder.setFailImage(R.drawable.icon_user_goods);
            break;
        case 3003:
            builder.setLoadingImage(R.drawable.icon_look_advert);
            builder.setEmptyImage(R.drawable.icon_look_advert);
            builder.setFailImage(R.drawable.icon_look_advert);
            // Only some styles set a size mode, and the others leave the builder's default in
            // place.
            builder.setSizeMode(102);
            break;
        case 3004:
            builder.setLoadingImage(R.drawable.icon_look_advert_small);
            builder.setEmptyImage(R.drawable.icon_look_advert_small);
            builder.setFailImage(R.drawable.icon_look_advert_small);
            builder.setSizeMode(101);
            break;
        case 3005:
        case 3022:
        case 3023:
            builder.setLoadingImage(R.drawable.icon_goods_list);
            builder.setEmptyImage(R.drawable.icon_goods_list);
            builder.setFailImage(R.drawable.icon_goods_list);
            builder.setSizeMode(103);
            break;
        case 3006:
            builder.setLoadingImage(R.drawable.icon_advert_list);
            builder.setEmptyImage(R.drawable.icon_advert_list);
            builder.setFailImage(R.drawable.icon_advert_list);
            builder.setSizeMode(101);
            break;
        case 3007:
            builder.setLoadingImage(R.drawable.icon_pkg_list);
            builder.setEmptyImage(R.drawable.icon_pkg_list);
            builder.setFailImage(R.drawable.icon_pkg_list);
            builder.setSizeMode(101);
            builder.setTransform(new RoundedTransform());
            break;
        case 3008:
            builder.setLoadingImage(R.drawable.icon_logo);
            builder.setEmptyImage(R.drawable.icon_logo);
            builder.setFailImage(R.drawable.icon_logo);
            break;
        case 3009:
            builder.setLoadingImage(R.drawable.icon_ranking_default);
            builder.setEmptyImage(R.drawable.icon_ranking_default);
            builder.setFailImage(R.drawable.icon_ranking_default);
            break;
        case 3010:
            builder.setLoadingImage(R.drawable.icon_shop_gold_banner);
            builder.setEmptyImage(R.drawable.icon_shop_gold_banner);
            builder.setFailImage(R.drawable.icon_shop_gold_banner);
            break;
        case 3011:
            builder.setLoadingImage(R.drawable.icon_default_goods);
            builder.setEmptyImage(R.drawable.icon_default_goods);
            builder.setFailImage(R.drawable.icon_default_goods);
            builder.setSizeMode(103);
            break;
        case 3012:
            builder.setLoadingImage(R.drawable.category_icon);
            builder.setEmptyImage(R.drawable.category_icon);
            builder.setFailImage(R.drawable.category_icon);
            break;
        case 3013:
            builder.setLoadingImage(R.drawable.banner_white_bg);
            builder.setEmptyImage(R.drawable.banner_white_bg);
            builder.setFailImage(R.drawable.banner_white_bg);
            break;
        case 3014:
            builder.setLoadingImage(R.drawable.icon_gold_banner);
            builder.setEmptyImage(R.drawable.icon_gold_banner);
            builder.setFailImage(R.drawable.icon_gold_banner);
            break;
        case 3016:
            builder.setLoadingImage(R.drawable.default_exchange_promise);
            builder.setEmptyImage(R.drawable.default_exchange_promise);
            builder.setFailImage(R.drawable.default_exchange_promise);
            builder.setSizeMode(100);
            break;
        case 3017:
            builder.setLoadingImage(R.drawable.icon_user_banner_new);
            builder.setEmptyImage(R.drawable.icon_user_banner_new);
            builder.setFailImage(R.drawable.icon_user_banner_new);
            break;
        case 3018:
            builder.setLoadingImage(R.drawable.icon_user_banner_new);
            builder.setEmptyImage(R.drawable.icon_user_banner_new);
            builder.setFailImage(R.drawable.icon_user_banner_new);
            // Differs from 3017 only by turning scaling off; its height from getSizeForStyle is 0,
            // while 3017 uses a dimension resource.
            builder.setScaleMode(com.mz.platform.util.image.ScaleMode.NONE);
            break;
        case 3019:
            builder.setLoadingImage(R.drawable.icon_message_center);
            builder.setEmptyImage(R.drawable.icon_message_center);
            builder.setFailImage(R.drawable.icon_message_center);
            builder.setSizeMode(103);
            break;
        case 3020:
            builder.setLoadingImage(R.drawable.icon_home_product_item);
            builder.setEmptyImage(R.drawable.icon_home_product_item);
            builder.setFailImage(R.drawable.icon_home_product_item);
            builder.setSizeMode(103);
            break;
        case 3021:
            builder.setLoadingImage(R.drawable.icon_core_word);
            builder.setEmptyImage(R.drawable.icon_core_word);
            builder.setFailImage(R.drawable.icon_core_word);
            builder.setSizeMode(103);
            break;
        case 3024:
            builder.setLoadingImage(R.drawable.icon_merchant_shop_qualifation);
            builder.setEmptyImage(R.drawable.icon_merchant_shop_qualifation);
            builder.setFailImage(R.drawable.icon_merchant_shop_qualifation);
            builder.setSizeMode(103);
            // A new RoundedTransform is created on each call, so options built here never share
            // one transform instance.
            builder.setTransform(new RoundedTransform());
            break;
        case 3025:
            builder.setLoadingImage(R.drawable.icon_default_round_90x90);
            builder.setEmptyImage(R.drawable.icon_default_round_90x90);
            builder.setFailImage(R.drawable.icon_default_round_90x90);
            builder.setTransform(new RoundedTransform());
            break;
        case 3026:
            builder.setLoadingImage(R.drawable.icon_default_round_120x120);
            builder.setEmptyImage(R.drawable.icon_default_round_120x120);
            builder.setFailImage(R.drawable.icon_default_round_120x120);
            break;
        case 3027:
            builder.setLoadingImage(R.drawable.icon_default_square_120x120);
            builder.setEmptyImage(R.drawable.icon_default_square_120x120);
            builder.setFailImage(R.drawable.icon_default_square_120x120);
            break;
        case 3028:
            builder.setLoadingImage(R.drawable.icon_default_square_140x140);
            builder.setEmptyImage(R.drawable.icon_default_square_140x140);
            builder.setFailImage(R.drawable.icon_default_square_140x140);
            break;
        case 3029:
            builder.setLoadingImage(R.drawable.icon_default_square_180x180);
            builder.setEmptyImage(R.drawable.icon_default_square_180x180);
            builder.setFailImage(R.drawable.icon_default_square_180x180);
            break;
        case 3034:
            builder.setLoadingImage(R.drawable.blank_image_180);
            builder.setEmptyImage(R.drawable.blank_image_180);
            builder.setFailImage(R.drawable.blank_image_180);
            builder.setSizeMode(103);
            break;
        case 3035:
            builder.setLoadingImage(R.drawable.blank_image_140);
            builder.setEmptyImage(R.drawable.blank_image_140);
            builder.setFailImage(R.drawable.blank_image_140);
            builder.setSizeMode(103);
            break;
        case 3036:
            builder.setLoadingImage(R.drawable.default_circle200);
            builder.setEmptyImage(R.drawable.default_circle200);
            builder.setFailImage(R.drawable.default_circle200);
            break;
        case 3037:
            builder.setLoadingImage(R.drawable.default_user_pohto);
            builder.setEmptyImage(R.drawable.default_user_pohto);
            builder.setFailImage(R.drawable.default_user_pohto);
            builder.setSizeMode(103);
            break;
        case 3038:
            builder.setLoadingImage(R.drawable.icon_default_round_110x110);
            builder.setEmptyImage(R.drawable.icon_default_round_110x110);
            builder.setFailImage(R.drawable.icon_default_round_110x110);
            break;
        case 3039:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_200x280);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_200x280);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_200x280);
            break;
        case 3040:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_270x360);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_270x360);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_270x360);
            break;
        case 3041:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_120x170);
            break;
        case 3042:
            builder.setLoadingImage(R.drawable.icon_defalut_circle_180x180);
            builder.setEmptyImage(R.drawable.icon_defalut_circle_180x180);
            builder.setFailImage(R.drawable.icon_defalut_circle_180x180);
            builder.setTransform(new RoundedTransform());
            break;
        case 3043:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_660x956);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_660x956);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_660x956);
            builder.setSizeMode(103);
            break;
        case 3053:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_660x210);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_660x210);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_660x210);
            break;
        case 3055:
            builder.setLoadingImage(R.drawable.blank_loading_image_720_1000);
            builder.setEmptyImage(R.drawable.blank_loading_image_720_1000);
            builder.setFailImage(R.drawable.blank_loading_image_720_1000);
            builder.setSizeMode(100);
            break;
        case 3056:
            builder.setLoadingImage(R.drawable.icon_default_square_140x140);
            builder.setEmptyImage(R.drawable.icon_default_square_140x140);
            builder.setFailImage(R.drawable.icon_default_square_140x140);
            break;
        case 3058:
            builder.setLoadingImage(R.drawable.icon_default_round_110x110);
            builder.setEmptyImage(R.drawable.icon_default_round_110x110);
            builder.setFailImage(R.drawable.icon_default_round_110x110);
            break;
        case 3059:
            builder.setLoadingImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setEmptyImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setFailImage(R.drawable.icon_defalut_rectangle_120x170);
            builder.setSizeMode(103);
            break;
        case 3062:
            builder.setLoadingImage(R.drawable.first_category_icon);
            builder.setEmptyImage(R.drawable.first_category_icon);
            builder.setFailImage(R.drawable.first_category_icon);
            break;
        case 3063:
            builder.setLoadingImage(R.drawable.mall_recommend_business);
            builder.setEmptyImage(R.drawable.mall_recommend_business);
            builder.setFailImage(R.drawable.mall_recommend_business);
            builder.setSizeMode(103);
            break;
        case 3064:
            builder.setLoadingImage(R.drawable.mall_row_two_item);
            builder.setEmptyImage(R.drawable.mall_row_two_item);
            builder.setFailImage(R.drawable.mall_row_two_item);
            break;
        case 3065:
            builder.setLoadingImage(R.drawable.mall_row_three_item);
            builder.setEmptyImage(R.drawable.mall_row_three_item);
            builder.setFailImage(R.drawable.mall_row_three_item);
            break;
        case 3066:
            builder.setLoadingImage(R.drawable.mall_row_four_item);
            builder.setEmptyImage(R.drawable.mall_row_four_item);
            builder.setFailImage(R.drawable.mall_row_four_item);
            break;
        case 3067:
            builder.setLoadingImage(R.drawable.mall_cross_row_item);
            builder.setEmptyImage(R.drawable.mall_cross_row_item);
            builder.setFailImage(R.drawable.mall_cross_row_item);
            break;
        case 3068:
            builder.setLoadingImage(R.drawable.mall_single_row_item);
            builder.setEmptyImage(R.drawable.mall_single_row_item);
            builder.setFailImage(R.drawable.mall_single_row_item);
            break;
        case 3069:
            builder.setLoadingImage(R.drawable.mall_recommend_business);
            builder.setEmptyImage(R.drawable.mall_recommend_business);
            builder.setFailImage(R.drawable.mall_recommend_business);
            break;
        case 3070:
            builder.setLoadingImage(R.drawable.mall_recommend_business);
            builder.setEmptyImage(R.drawable.mall_recommend_business);
            builder.setFailImage(R.drawable.mall_recommend_business);
            builder.setSizeMode(103);
            break;
        case 3071: {
            // A plain colour drawable from the layout_grey_bg resource is used instead of an image
            // resource, and one instance serves all three states. The braces scope the local so
            // its name cannot clash with the other cases.
            ColorDrawable drawable = new ColorDrawable(ResourceUtil.getColor(R.color.layout_grey_bg));
            builder.setLoadingImage(drawable);
            builder.setEmptyImage(drawable);
            builder.setFailImage(drawable);
            builder.setSizeMode(103);
            break;
        }
        case 3072:
            builder.setLoadingImage(R.drawable.icon_default_square_140x140);
            builder.setEmptyImage(R.drawable.icon_default_square_140x140);
            builder.setFailImage(R.drawable.icon_default_square_140x140);
            break;
        case 3074:
            builder.setLoadingImage(R.drawable.merchant_same_city_default);
            builder.setEmptyImage(R.drawable.merchant_same_city_default);
            builder.setFailImage(R.drawable.merchant_same_city_default);
            break;
        case 3075:
            builder.setLoadingImage(R.drawable.club_index_banner_default);
            builder.setEmptyImage(R.drawable.club_index_banner_default);
            builder.setFailImage(R.drawable.club_index_banner_default);
            break;
        case 3076:
            builder.setLoadingImage(R.drawable.default_farmer_product);
            builder.setEmptyImage(R.drawable.default_farmer_product);
            builder.setFailImage(R.drawable.default_farmer_product);
            break;
        case 3078:
            builder.setLoadingImage(R.drawable.club_index_sigle_img_default);
            builder.setEmptyImage(R.drawable.club_index_sigle_img_default);
            builder.setFailImage(R.drawable.club_index_sigle_img_default);
            builder.setSizeMode(103);
            break;
        case 3079:
            builder.setLoadingImage(R.drawable.club_index_many_img_default);
            builder.setEmptyImage(R.drawable.club_index_many_img_default);
            builder.setFailImage(R.drawable.club_index_many_img_default);
            builder.setSizeMode(103);
            break;
        // Styles that have a size but no case here, such as 3044 to 3052, end with caching and
        // size only and no placeholders.
        default:
        }

        return builder.build();
    }

    /**
     * Returns a new {width, height} array in pixels for a style. Unlisted styles leave both at 0,
     * and several listed styles set one side to 0, for example 3015, 3018, 3021 and 3037.
     */
    public static final int[] getSizeForStyle(int style) {
        int[] result = new int[2];
        // The tier is computed on every call, even for fixed-size styles. It indexes the per-tier
        // resource arrays, which therefore need at least four entries.
        int tier = getScreenWidthTier();
        switch (style) {
        case 3000:
        case 3013:
        {
            int[] possibleSizes = ResourceUtil.getIntArray(R.array.user_banner_height);
            // Full screen width with a tier-specific height from resources; 3000 and 3013 share
            // the same array.
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = possibleSizes[tier];
            break;
        }
        case 3001:
        {
            int[] possibleSizes = ResourceUtil.getIntArray(R.array.user_propaganda_height);
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = possibleSizes[tier];
            break;
        }
        // Fixed-pixel styles such as this one ignore both the screen tier and the screen width.
        case 3002:
            result[0] = 290;
            result[1] = 290;
            break;
        case 3003:
            result[0] = 720;
            result[1] = 1060;
            break;
        case 3004:
            result[0] = 300;
            result[1] = 434;
            break;
        case 3005:
            result[0] = 160;
            result[1] = 160;
            break;
        case 3006:
            result[0] = 160;
            result[1] = 230;
            break;
        case 3007:
            result[0] = 140;
            result[1] = 200;
            break;
        case 3008:
            result[0] = 200;
            result[1] = 200;
            break;
        case 3009:
            result[0] = 80;
            result[1] = 80;
            break;
        case 3010:
        {
            // Same source as 3001, so these two styles always get equal sizes.
            int[] possibleSizes = ResourceUtil.getIntArray(R.array.user_propaganda_height);
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = possibleSizes[tier];
            break;
        }
        case 3011:
            result[0] = 720;
            result[1] = 675;
            break;
        case 3012:
        {
            int[] possibleSizes = ResourceUtil.getIntArray(R.array.category_icon_height);
            // A square whose side comes from the tier array instead of the screen width.
            result[0] = possibleSizes[tier];
            result[1] = possibleSizes[tier];
            break;
        }
        case 3014:
        {
            int[] possibleSizes = ResourceUtil.getIntArray(R.array.gold_focus_banner_height);
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = possibleSizes[tier];
            break;
        }
        case 3015:
            // The cast truncates, so a 1080-pixel screen gives a width of 972, and the height
            // stays 0.
            result[0] = (int) (ResourceUtil.getScreenWidth() * 0.9);
            result[1] = 0;
            break;
        case 3016:
            result[0] = 400;
            result[1] = 565;
            break;
        case 3017:
            result[0] = ResourceUtil.getScreenWidth();
            // Full width with a fixed height read from a dimension resource; the cases down to
            // 3053 follow this same pattern with other resources.
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px415);
            break;
        case 3018:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = 0;
            break;
        case 3019:
        case 3022:
            result[0] = 100;
            result[1] = 100;
            break;
        case 3021:
            result[0] = 0;
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px64);
            break;
        case 3023:
        case 3025:
            result[0] = 90;
            result[1] = 90;
            break;
        case 3024:
        case 3026:
        case 3027:
            result[0] = 120;
            result[1] = 120;
            break;
        case 3028:
        case 3035:
            result[0] = 140;
            result[1] = 140;
            break;
        case 3029:
        case 3034:
        case 3042:
            result[0] = 180;
            result[1] = 180;
            break;
        case 3037:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = 0;
            break;
        case 3038:
            result[0] = 110;
            result[1] = 110;
            break;
        case 3039:
            result[0] = 200;
            result[1] = 280;
            break;
        case 3040:
            result[0] = 280;
            result[1] = 370;
            break;
        case 3041:
            result[0] = 120;
            result[1] = 170;
            break;
        case 3044:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px134);
            break;
        case 3045:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px126);
            break;
        case 3046:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px1000);
            break;
        case 3047:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px228);
            break;
        case 3048:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px334);
            break;
        case 3049:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px692);
            break;
        case 3050:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px270);
            break;
        case 3051:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px432);
            break;
        case 3052:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px1234);
            break;
        case 3053:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = ResourceUtil.getDimensionPixelSize(R.dimen.px210);
            break;
        case 3055:
            result[0] = ResourceUtil.getScreenWidth();
            result[1] = (int) (ResourceUtil.getScreenWidth() * 0.69);
            break;
        case 3056:
            result[0] = 130;
            result[1] = 130;
            break;
        case 3058:
            result[0] = 100;
            result[1] = 100;
            break;
        case 3059:
            result[0] = 120;
            result[1] = 174;
            break;
        case 3062:
            result[0] = 100;
            result[1] = 100;
            break;
        case 3063:
            // 0.91f is widened to double by the division. On a 1080 screen 1080 * 0.91 is about
            // 982.8, and dividing by 2.9 gives about 338.9, which truncates to 338 for both sides.
            result[0] = (int) (ResourceUtil.getScreenWidth() * 0.91f / 2.9);
            result[1] = result[0];
            break;
        case 3064:
            // On a 1080 screen the width is 540 and 540 * 0.53 = 286.2, so the height is 286.
            result[0] = ResourceUtil.getScreenWidth() / 2;
            result[1] = (int) (result[0] * 0.53f);
            break;
        case 3065:
            // On a 1080 screen the width is 360, then 360 * 1.65 = 594 for the height.
            result[0] = ResourceUtil.getScreenWidth() / 3;
            result[1] = (int) (result[0] * 1.65f);
            break;
        case 3066:
            // On a 1080 screen the width is 270, then 270 * 1.73 = 467.1, which truncates to 467.
            result[0] = ResourceUtil.getScreenWidth() / 4;
            result[1] = (int) (result[0] * 1.73f);
            break;
        case 3067:
            result[0] = ResourceUtil.getScreenWidth() / 3;
            result[1] = (int) (result[0] * 1.32f);
            break;
        case 3068:
            // Multiplying before dividing keeps more of the width: 800 * 2 / 3 = 533, whereas 800
            // / 3 * 2 would give 532. On a 1080 screen the width is 720 and 720 * 0.33 = 237.6
            // truncates to 237.
            result[0] = ResourceUtil.getScreenWidth() * 2 / 3;
            result[1] = (int) (result[0] * 0.33f);
            break;
        case 3069:
            // On a 1080 screen (1080 - 113) / 2 = 483 after integer division, and 483 * 0.69 is
            // about 333.3, so the height is 333.
            result[0] = (ResourceUtil.getScreenWidth() - 113) / 2;
            result[1] = (int) (result[0] * 0.69f);
            break;
        case 3070:
            // Subtracts a dimension resource from the width before halving, and the result is
            // square.
            result[0] = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px30)) / 2;
            result[1] = result[0];
            break;
        case 3071:
            result[0] = ResourceUtil.getScreenWidth();
            // On a 1080 screen 1080 * 0.105 is about 113.4, so the height is 113.
            result[1] = (int) (result[0] * 0.105f);
            break;
        case 3072:
            result[0] = 150;
            result[1] = 150;
            break;
        case 3074:
            result[0] = ResourceUtil.getScreenWidth();
            // Same 0.69 ratio as 3055, so a 1080 screen gives a height of 745.
            result[1] = (int) (ResourceUtil.getScreenWidth() * 0.69);
            break;
        case 3075:
            result[0] = ResourceUtil.getScreenWidth();
            // The int product comes first and is then divided as a float: 1080 * 360 = 388800, and
            // 388800 / 720 = 540, half the width.
            result[1] = (int) (ResourceUtil.getScreenWidth() * 360 / 720.f);
            break;
        case 3076:
            result[0] = ResourceUtil.getDimensionPixelSize(R.dimen.px210);
            result[1] = result[0];
            break;
        case 3078:
            result[0] = ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px72);
            // Width is the screen minus a margin resource, and the height is 0.575 of that width,
            // truncated.
            result[1] = (int) (result[0] * 0.575);
            break;
        case 3079:
            // Integer division of the remaining width by 3, and the height is three quarters of
            // that, truncated.
            result[0] = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.px104)) / 3;
            result[1] = (int) (result[0] * 0.75);
            break;
        }
        // A fresh array is returned on each call, so a caller may change it without affecting any
        // other caller.
        return result;
    }
}
