/*
 * A Glide bitmap transformation that redraws an image with rounded corners at its own size. The
 * corner radius is 10 unless another one is passed. The output bitmap comes from Glide's
 * BitmapPool when one of matching size is available and is newly allocated otherwise. getId keys
 * cached results by class name and radius.
 */
package com.ixvitro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角裁剪
 */
public class CornersTransform extends BitmapTransformation {
    private float radius;//圆角弧度

    public CornersTransform(Context context){
        super(context);
        // The default radius in pixels, used for both the x and y corner radii.
        radius = 10;
    }

    public CornersTransform(Context context,float radius){
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A null source yields null instead of a bitmap.
        return toTransform==null?null: transform_(pool, toTransform, outWidth, outHeight);
    }

    private Bitmap transform_(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = toTransform;
        if (bitmap == null) return null;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //设置缩放
        float scale = Math.max(outWidth * 1.0f / bitmap.getWidth(), outHeight * 1.0f / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        return cornersCrop(pool, toTransform);

    }

    /**
     * 裁剪图片
     *
     * @param pool 位图池
     * @param toTransform 原始图片
     * @return 裁剪后的图片
     */
    private Bitmap cornersCrop(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) return null;


        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's width and height, not outWidth and outHeight. ARGB_8888
        // has an alpha channel, so the cut corners can be transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only matters outside the source bounds. The rounded rect below covers exactly the
        // source size, so each pixel maps one to one.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectCommon = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        // Only pixels inside the rounded rectangle are painted, and antialiasing smooths the
        // curved edges.
        canvas.drawRoundRect(rectCommon,radius,radius,paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes the radius, so cached results made with different radii are kept apart.
        return getClass().getName() + radius;
    }
}
