/*
 * Builds a full-screen guide overlay once, at construction: a translucent layer with a dashed,
 * shadowed oval over each guided view and, optionally, a hint icon beside each one. initOverlay
 * does all the drawing into an offscreen bitmap using the views' screen positions at that moment.
 * onDraw only copies that bitmap, so the overlay does not follow views that move later. views and
 * imageIds are matched by index.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

/**
 * 引导蒙层
 *
 */
public class GuideOverlayView extends View {

    private Context context;
    /**
     * 蒙层
     */
    private Bitmap buffer;

    /**
     * 受引导控件
     */
    private View[] views;
    /**
     * 屏幕宽高
     */
    private int screenWidth, screenHeight;

    /**
     * 绘图板
     */
    private Paint paint;

    /**
     * 提示图标
     */
    private int[] imageIds;

    /**
     * @param context
     * @param views
     *            受引导控件
     * @param imageIds
     *            提示图标
     */
    public GuideOverlayView(Context context, View[] views, int[] imageIds) {
        super(context);
        this.context = context;
        this.views = views;
        this.imageIds = imageIds;
        // A null imageIds is allowed and skips the hint icons; when present, it must have exactly
        // one entry per view.
        if (views == null) {
            throw new NullPointerException("views is null");
        }
        if (imageIds != null && views.length != imageIds.length) {
            throw new IndexOutOfBoundsException(
                    "views.length != imageIds.length");
        }
        // All drawing happens here, once, so every guided view should already be attached and laid
        // out; otherwise its position and size are read too early.
        initOverlay();
    }

    /**
     * 初始化蒙层
     */
    private void initOverlay() {
        // 取屏幕宽高
        screenWidth = ResourceUtil.getScreenWidth();
        screenHeight = ResourceUtil.getScreenHeight();
        // 绘图板
        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        // 抗锯齿
        paint.setAntiAlias(true);
        // 取重叠区
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // 生成位图
        buffer = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buffer);
        // 填充半透明色
        canvas.drawColor(ResourceUtil.getColor(R.color.translucent_e1));
        for (int i = 0; i < views.length; i++) {
            // 取受引导控件视图
            View v = views[i];
            // 取受引导控件位置
            int v1[] = new int[2];
            // Screen coordinates include the status bar, so the draw below subtracts its height to
            // map them into this overlay's bitmap.
            v.getLocationOnScreen(v1);

            // 测量宽高
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The size comes from an UNSPECIFIED measure, which gives the view's content size
            // rather than its laid-out size. A view measuring zero in either dimension makes
            // Bitmap.createBitmap throw.
            int vw = v.getMeasuredWidth();
            int vh = v.getMeasuredHeight();

            // 新建绘图板
            Paint tempPaint = new Paint();
            tempPaint.setTypeface(Typeface.DEFAULT);
            tempPaint.setAntiAlias(true);
            tempPaint.setStyle(Paint.Style.FILL);

            // 新建位图
            Bitmap vBit = Bitmap
                    .createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
            Canvas vCanvas = new Canvas(vBit);
            // 填充半透明色
            vCanvas.drawColor(ResourceUtil.getColor(R.color.translucent_e1));
            // 新建画笔矩形
            RectF rect = new RectF(1f, 1f, vw - 1, vh - 1);

			/*
             * 创建受引导控件阴影
			 */
            // 创建阴影母图片
            Bitmap b = BitmapFactory.decodeResource(ResourceUtil.getResources(),
                    R.drawable.icon_advert_tip_shadow);
            // The bitmap is vw by vh, and the shadow is stretched into vw by vh.
            Bitmap targetBitmap = Bitmap.createBitmap(vw, vh, b.getConfig());
            Canvas targetCanvas = new Canvas(targetBitmap);
            Rect to = new Rect(0, 0, vw, vh);
            targetCanvas.drawBitmap(b, null, to, null);
            BitmapShader bShader = new BitmapShader(targetBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // 设置着色器
            tempPaint.setShader(bShader);
            // SRC_IN keeps the shadow only where the patch is already painted, so the oval takes
            // the translucent fill's alpha with the shadow's colours.
            tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 绘制受引导控件阴影
            vCanvas.drawOval(rect, tempPaint);

            /*
             * 镂空底板
			 */
            // 设置绘图板，镂空中间
            tempPaint.setStyle(Paint.Style.STROKE);
            // DST_OUT erases the patch along the dashed stroke, cutting a dashed outline one pixel
            // inside the shadow oval (inset 2 instead of 1).
            tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // 取消着色器
            tempPaint.setShader(null);
            // 设置镂空样式--间隔线
            tempPaint.setPathEffect(new DashPathEffect(new float[]{
                    ResourceUtil.getDimensionPixelSize(R.dimen.px10),
                    ResourceUtil.getDimensionPixelSize(R.dimen.px5)}, 1));
            // 将一个空心的椭圆，填充到位图上
            vCanvas.drawOval(new RectF(2, 2, vw - 2, vh - 2), tempPaint);

            // 绘制受引导控件
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            // Each patch is composited onto the full-screen layer at the view's screen position,
            // shifted up by the status bar height.
            canvas.drawBitmap(vBit, v1[0], v1[1] - getStatusBarHeight(), paint);

            /*
             * 取提示图标并绘制
			 */
            if (imageIds != null) {
                int imageId = imageIds[i];
                // 正常叠加
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                // 取提示图标
                Bitmap bitmap = BitmapFactory.decodeResource(
                        ResourceUtil.getResources(), imageId);
                // 采用矩阵处理图片缩放
                Matrix matrix = new Matrix();
                // The icon scale shrinks as the view widens relative to the icon and is capped at
                // 1. With a 200 px wide icon, a 100 px view gives 2 - 1 = 1 and a 150 px view
                // gives 2 - 1.5 = 0.5.
                float scale = 2 - vw * 2f / bitmap.getWidth();
                if (scale > 1) scale = 1;
                int mw = bitmap.getWidth();
                int iw = v1[0] - mw;
                // This is the horizontal offset before scaling. For a view at x 300 that is 100 px
                // wide with a 200 px icon, iw is 100 and ix is 150. iy sits px20 plus half the
                // view height above the view's top.
                int ix = vw / 2 + iw;
                float iy = v1[1] - getStatusBarHeight()
                        - ResourceUtil.getDimensionPixelSize(R.dimen.px20) - vh / 2;
                matrix.setScale(scale, scale, v1[0], v1[1]);
                // Scaling pivots on the view's top-left corner, and the pre-translation is
                // multiplied by 2 - scale, so at scale 1 the icon is simply moved by (ix, iy).
                matrix.preTranslate(ix * (2 - scale), iy * (2 - scale));
                // 将提示图标绘制到蒙层上
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    /**
     * 取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getStatusBarHeight() {
        int h = 0;
        int sbid = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // Reads the platform's status_bar_height dimension; when no such resource is found the
        // identifier is 0 and the height stays 0.
        if (sbid > 0) h = getResources().getDimensionPixelSize(sbid);
        return h;
    }

    /**
     * Drawing only copies the prebuilt buffer, so nothing is recomputed per frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制到屏幕上
        canvas.drawBitmap(buffer, 0, 0, paint);
        super.onDraw(canvas);
    }
}
