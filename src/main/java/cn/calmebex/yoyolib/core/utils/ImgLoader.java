/*
 * Wraps Glide image loading behind one shared instance. The loading methods build RequestOptions,
 * usually an override size, a placeholder and error drawable, and DiskCacheStrategy.ALL, then
 * start a request through Glide.with(context) into the given view. The overloads differ in the
 * model they load: a String passed as is, a String turned into a File or a Uri, a Uri, or a
 * resource id. Several short overloads only fill in defaults such as 200×155 and delegate to
 * loadImg with a listener or to loadImgV3. Failures are reported through ImageLoadFailed, and the
 * V2 and V3 variants also swap a text view for the image view once a drawable is ready.
 */
package cn.calmebex.yoyolib.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImgLoader {

    /**
     * The instance is created when the holder class is first initialised, on the first getInstance
     * call; the JVM runs that initialisation once.
     */
    private static class ImgLoaderHolder {
        static ImgLoader sLoader = new ImgLoader();
    }

    public static ImgLoader getInstance() {
        return ImgLoaderHolder.sLoader;
    }

    public void clear(Context context, ImageView view) {
    }

    /**
     * Glide requires clearMemory to be called on the main thread.
     */
    public void clearMemory(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * level is the value the system passes to onTrimMemory; Glide shrinks its caches to match it.
     */
    public void trimMemory(@NonNull Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    /**
     * path is a file system path, and the result is fixed at 200×155. defaultImg is shown both
     * while loading and when the load fails.
     */
    public void loadLocalImg(Context context, String path, ImageView target, int defaultImg) {
        RequestOptions options = new RequestOptions().override(200, 155)
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(new File(path)).apply(options).into(target);
    }

    /**
     * The string goes to Glide unchanged, so it can be a URL or a path. imageLoadFailed may be
     * null here.
     */
    public void loadImg(Context context, String uri, ImageView target, int width, int height, ImageLoadFailed imageLoadFailed) {
        RequestOptions options = new RequestOptions().override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageLoadFailed != null) {
                    imageLoadFailed.onLoadFailed();
                }
                Log.e("imageLoadFailed"," 图片加载失败!!! "+uri);
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the drawable on the view as usual.
                return false;
            }
        }).apply(options).into(target);
    }

    /**
     * imageLoadFailed is called without a null check, so it must be non-null. On failure the
     * visibility of both views is left unchanged.
     */
    public void loadImgV2(Context context, String uri, ImageView imageView,TextView textView, int width, int height, ImageLoadFailed imageLoadFailed) {
        RequestOptions options = new RequestOptions().override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageLoadFailed.onLoadFailed();
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Runs before Glide sets the drawable, since returning false hands the resource on
                // to the target afterwards.
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                return false;
            }
        }).apply(options).into(imageView);
    }

    /**
     * Same as loadImgV2, except that uri is wrapped in a File, so it must be a local path rather
     * than a URL.
     */
    public void loadImgV3(Context context, String uri, ImageView imageView,TextView textView, int width, int height, ImageLoadFailed imageLoadFailed) {
        RequestOptions options = new RequestOptions().override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(new File(uri)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageLoadFailed.onLoadFailed();
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                return false;
            }
        }).apply(options).into(imageView);
    }

    /**
     * Fills in the default 200×155 size.
     */
    public void loadImg(Context context, String uri, ImageView target, ImageLoadFailed imageLoadFailed) {
        loadImg(context, uri, target, 200, 155,imageLoadFailed);
    }

    public void loadImg(Context context, String uri, ImageView target, int width, int height) {
        // A null or empty uri returns at once, leaving the target as it was and firing no failure
        // callback.
        if(TextUtils.isEmpty(uri))
            return ;
         loadImg(context, uri, target, width, height, null);
    }

    /**
     * Delegates to loadImgV3, so uri is treated as a file path.
     */
    public void loadImg(Context context, String uri, ImageView target, TextView textView, ImageLoadFailed imageLoadFailed) {
        loadImgV3(context, uri, target,textView, 200, 155, imageLoadFailed);
    }

    /**
     * There is no override here, so Glide sizes the image to the target view.
     */
    public void loadImg(Context context, Uri uri, ImageView target, int defaultImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(uri).apply(options).into(target);
    }

    public void loadImg(Context context, Uri uri, ImageView target, int defaultImg, int width, int height) {
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(uri).apply(options).into(target);
    }

    public void loadImg(Context context, String uri, ImageView target, int defaultImg) {
        // Parses the string into a Uri before loading, whereas the sized String overload below
        // passes the string as is.
        Uri imageUri = Uri.parse(uri);
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(imageUri).apply(options).into(target);
    }

    public void loadImg(Context context, String uri, ImageView target, int defaultImg, int width, int height) {
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(uri).apply(options).into(target);
    }

    /**
     * res is a drawable resource id, loaded through Glide like any other model.
     */
    public void loadImg(Context context, int res, ImageView target, int defaultImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(res).apply(options).into(target);
    }

    public void loadImg(Context context, int res, ImageView target, int defaultImg, int width, int height) {
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(res).apply(options).into(target);
    }

    /**
     * Has the same single method as ImageLoadListener; only this interface is used by the loaders
     * here.
     */
    public interface ImageLoadFailed {
        /**
         ** 加载失败
         **/
        void onLoadFailed();
    }

    public interface ImageLoadListener {
        /**
         ** 加载失败
         **/
        void onLoadFailed();
    }
}
