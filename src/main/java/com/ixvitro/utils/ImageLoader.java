/*
 * Wraps Glide image loading behind a lazily created singleton. Every load method goes through
 * getDrawableRequestBuilder. That method first collapses repeated slashes in https addresses, then
 * sets placeholder and error images, a logging request listener and source disk caching. The load
 * method then hands the builder to an ImageView or a Target, and loadTopImage also adds a corner
 * transform.
 */
package com.ixvitro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralveno.yilingFree.R;

/**
 * @des Glide封装
 */

public class ImageLoader {
    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 返回DrawableRequestBuilder
     */
    public DrawableRequestBuilder<String> getDrawableRequestBuilder(Context context, String url, int loadImg, int errorImg) {
        // 去除https地址中多余的斜杠
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https")) {
                String path[] = url.split("/");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < path.length; i++) {
                    if (path[i].length() == 0) {
                        continue;
                    }
                    if (i == 0) {
                        sb.append(path[i]);
                        sb.append("//");
                    } else {
                        sb.append(path[i]);
                        sb.append("/");
                    }
                }
                // Removes the slash appended after the final part. The result then goes into a
                // Glide request that shows loadImg while loading and errorImg on failure, and
                // caches the source data on disk.
                url = sb.substring(0, sb.length() - 1);
            }
        }

        // 设置加载图片和加载失败图片,切换使用缓存
        return Glide.with(context)
                .load(url)
                .placeholder(loadImg).error(errorImg)
                .listener(new CustomRequestListener())    // 监听图片请求结果
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }

    /**
     * 广告数据加载
     *
     * @param imgUrl 图片URL
     * @param target 目标对象
     */
    public void loadADImage(Context context, String imgUrl, Target<GlideDrawable> target) {
        // Ad loads use default_rcmd as both the placeholder and the error image; loading into a
        // Target lets the caller handle the drawable itself.
        getDrawableRequestBuilder(context, imgUrl, R.drawable.default_rcmd, R.drawable.default_rcmd).into(target);
    }

    /**
     * 广告数据加载
     *
     * @param imgUrl 图片URL
     * @param target 目标对象
     */
    public void loadADImage(Context context, String imgUrl, ImageView target) {
        getDrawableRequestBuilder(context, imgUrl, R.drawable.default_rcmd, R.drawable.default_rcmd).into(target);
    }

    /**
     * 加载铃声列表封面
     *
     * @param context   上下文对象
     * @param ringImage 封面URL
     * @param target    目标对象
     */
    public void loadRingListImage(Context context, String ringImage, ImageView target) {
        // Ring list and sort images share default_pic_b as both the placeholder and the error
        // image.
        getDrawableRequestBuilder(context, ringImage, R.drawable.default_pic_b, R.drawable.default_pic_b).into(target);
    }

    /**
     * 分类下加载图片
     *
     * @param context 上下文
     * @param url     图片地址
     * @param target  目标对象
     */
    public void loadSortImage(Context context, String url, ImageView target) {
        getDrawableRequestBuilder(context, url, R.drawable.default_pic_b, R.drawable.default_pic_b).into(target);
    }

    /**
     * 加载专题封面
     *
     * @param context    上下文对象
     * @param themeImage 封面URL
     * @param target     目标对象
     */
    public void loadThemeImage(Context context, String themeImage, ImageView target) {
        getDrawableRequestBuilder(context, themeImage, R.drawable.default_rcmd, R.drawable.default_rcmd).into(target);
    }

    /**
     * 加载图片，设置圆角
     */
    public void loadTopImage(Context context, String imgUrl, ImageView target) {
        // The corner transform, built with 5f, is applied on top of the shared builder settings.
        getDrawableRequestBuilder(context, imgUrl, R.drawable.default_pic_b, R.drawable.default_pic_b)
                .transform(new CornersTransform(context, 5f))
                .into(target);
    }

    /**
     * Both callbacks return false, which tells Glide the event was not consumed, so it still
     * applies the error image or the loaded drawable to the target; the listener only logs
     * exceptions.
     */
    class CustomRequestListener implements RequestListener<String, GlideDrawable> {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            Log.e("tag", "Exception:" + e);
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }

    }
}
