/*
 * Wraps ImageLoader with shared defaults for loading images into views or delivering them to a
 * listener. A static ImageRequestOptions sets first-frame-only loading and uses the placeholder
 * color for both placeholder and error. The display methods start from a clone of it and add
 * per-call settings such as circle cropping. toJpgUrl adds a JPG format request to GIF URLs, and
 * the optional display methods hide the view when there is no URL.
 */
package cn.brivovia.library.videoloader.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import app.activity.FrameworkManager;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.videoloader.R;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

public class ImageUtils {
    /**
     * Built once in the static block and never handed out directly.
     */
    private static final ImageRequestOptions defaultOptions;
    static {
        defaultOptions = new ImageRequestOptions().setFirstFrameOnly(true).setPlaceholderResId(R.color.image_load_placeholder_color).setErrorResId(R.color.image_load_placeholder_color);
    }
    public static ImageRequestOptions getDefaultOptions() {
        // Callers chain setters such as setCropCircle on the result, which is why clone() is
        // returned rather than the shared instance.
        return defaultOptions.clone();
    }
    /**
     * gif/.GIF 图片自动处理成 .jpg
     */
    public static String toJpgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Matches ".gif" anywhere in the URL, not only at the end. For example, "a/b.gif" becomes
        // "a/b.gif?x-oss-process=image/format,jpg".
        if (url.contains(".gif") || url.contains(".GIF")) {
            return url + "?x-oss-process=image/format,jpg";
        }
        return url;
    }

    public static void loadImage(String url, ImageLoader.ImageLoadListener listener) {
        // A null listener means the load runs with null options and no callback. Otherwise, only
        // the failure and completion events reach the listener, and start and cancel are ignored.
        ImageLoader.loadImage2(url, listener == null ? null : new ImageRequestOptions().setCallback(new LoadImageCallback() {

            @Override
            public void onLoadingStarted(String uri) {
            }

            @Override
            public void onLoadingFailed(String uri, Throwable e) {
                listener.onImageLoadError(uri, (Exception) e);
            }

            @Override
            public void onLoadingComplete(String uri, Bitmap bitmap) {
                // The Bitmap is wrapped with the framework context's resources so the listener
                // receives a Drawable.
                listener.onImageLoadFinish(uri, new BitmapDrawable(FrameworkManager.getContext().getResources(), bitmap));
            }

            @Override
            public void onLoadingCancelled(String uri) {
            }
        }));
    }

    public static void loadImageWithOptions(String url, ImageRequestOptions options) {
        ImageLoader.loadImage2(url, options);
    }

    /**
     * 显示本地资源
     *
     * @param iv 图片控件
     * @param drawablePlaceHolder 本地图片资源
     */

    public static void displayDrawableRes(ImageView iv, @DrawableRes int drawablePlaceHolder) {
        // A resource id goes through the same loader by being converted to a resource URL, then
        // cropped to a circle.
        ImageRequestOptions options = getDefaultOptions().setCropCircle(true);
        ImageLoader.loadImageInto(iv, ImageLoader.getResourceUrl(drawablePlaceHolder), options);
    }

    public static void displayImage(ImageView iv, String url){
        ImageLoader.loadImageInto(iv, url, getDefaultOptions().setCropCircle(true));
    }

    /**
     * Like displayImage, but uses the defaults without circle cropping.
     */
    public static void displayImageDefault(ImageView iv, String url) {
        displayImageWithOptions(iv, url, getDefaultOptions());
    }

    public static void displayImageWithOptions(ImageView iv, String url, ImageRequestOptions options) {
        ImageLoader.loadImageInto(iv, url, options);
    }

    public static void displayOptionalImage(ImageView iv, String url) {
        displayOptionalImageWithOptions(iv, url, getDefaultOptions());
    }

    public static void displayOptionalImageWithOptions(ImageView iv, String url, ImageRequestOptions options) {
        // A null or empty URL hides the view. A non-empty URL makes the view visible again, which
        // matters for a view hidden by an earlier call.
        if (TextUtils.isEmpty(url)) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ImageLoader.loadImageInto(iv, url, options);
        }
    }
}
