/*
 * Static helpers that route image loading through ImageLoader, mostly by choosing an
 * ImageLoadOptions before calling displayImage, displayImageWithSize or fetchImage. A single
 * static defaultOptions is the template: cache on, with the placeholder colour for both loading
 * and error. Helpers that need other placeholders or fade-in start from getDefaultOptions and
 * chain setters onto it. The listener variants adapt the library's OnImageLoadListener or
 * LoadImageCallback to ImageLoader.ImageLoadListener, and loadImageOrHide uses that adapter to
 * toggle view visibility.
 */
package cn.brivovia.gamemanager.business.common.media.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.imageload.ImageLoader;

import com.r2.diablo.arch.component.imageloader.ImageLoadOptions;
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.arch.component.imageloader.OnImageLoadListener;

import app.activity.FrameworkManager;

/**
 * 图片加载相关
 */
public class ImageUtils {
    /**
     * Shared template; nothing in this class changes it after creation, and customising helpers
     * work on getDefaultOptions results instead.
     */
    private static final ImageLoadOptions defaultOptions = new ImageLoadOptions()
            .setCacheEnabled(true)
            .setPlaceholder(R.color.image_load_placeholder_color)
            .setErrorPlaceholder(R.color.image_load_placeholder_color);

    public static ImageLoadOptions getDefaultOptions() {
        // Hands out clone() so that the chained setters in loadAvatar, loadGameIcon and the others
        // act on the returned object rather than on the static template.
        return defaultOptions.clone();
    }


    /**
     * Same as getDefaultOptions.
     */
    public static ImageLoadOptions getDefaultOption() {
        return getDefaultOptions();
    }

    /**
     * Fresh options without the default placeholders.
     */
    public static ImageLoadOptions newOptions() {
        return new ImageLoadOptions();
    }

    /**
     * Same as loadImageIntoViewWithDefaults.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        loadImageIntoViewWithDefaults(imageView, imageUrl);
    }

    /**
     * Same as loadImageIntoViewWithOptions.
     */
    public static void loadImageWithOptions(ImageView imageView, String imageUrl, ImageLoadOptions options) {
        loadImageIntoViewWithOptions(imageView, imageUrl, options);
    }

    /**
     * A user avatar: the default "not logged in" avatar shows while loading and on error.
     */
    public static void loadAvatar(ImageView imageView, String imageUrl) {
        loadImageIntoViewWithOptions(imageView, imageUrl, getDefaultOptions()
                .setPlaceholder(R.drawable.ng_me_avatar_nologin_img)
                .setErrorPlaceholder(R.drawable.ng_me_avatar_nologin_img));
    }

    /**
     * A game icon, with the default placeholders and fade-in.
     */
    public static void loadGameIcon(ImageView imageView, String imageUrl) {
        loadImageIntoViewWithOptions(imageView, imageUrl, getDefaultOptions().setFadeInEnabled(true));
    }

    /**
     * 判断附件地址是否时gif
     */
    public static boolean isGifUrl(String url) {
        // A case-sensitive substring test, not an extension check: "a.gif?w=200" and "x.gifts.png"
        // both match, ".Gif" does not, and null or empty gives false.
        return !TextUtils.isEmpty(url) && (url.contains(".gif") || url.contains(".GIF"));
    }

    /**
     * A null listener sends null options. Otherwise the options are a fresh ImageLoadOptions
     * carrying only the adapter, so the default cache and placeholder settings are not applied.
     */
    public static void loadImageWithListener(String imageUrl, ImageLoader.ImageLoadListener listener) {
        ImageLoader.loadImage(imageUrl, listener == null ? null : new ImageLoadOptions()
                .setImageLoadListener(new OnImageLoadListener() {
                    @Override
                    public void onImageLoadError(String url, Exception e) {
                        listener.onImageLoadError(url, e);
                    }

                    @Override
                    public void onImageLoadFinish(String url, Drawable drawable) {
                        listener.onImageLoadFinish(url, drawable);
                    }
                }));
    }

    /**
     * Fetches into the loader without a target view; results arrive only through callbacks set on
     * options.
     */
    public static void preloadImage(String url, ImageRequestOptions options) {
        ImageLoader.fetchImage(url, options);
    }

    public static void loadResourceIntoView(ImageView imageView, @DrawableRes int resId) {
        ImageLoadOptions options = getDefaultOptions().setFadeInEnabled(true);
        ImageLoader.displayImage(imageView, ImageLoader.getResourceUri(resId), options);
    }

    public static void loadImageIntoView(ImageView imageView, String imageUrl) {
        ImageLoader.displayImage(imageView, imageUrl, getDefaultOptions().setFadeInEnabled(true));
    }

    public static void loadImageIntoViewWithDefaults(ImageView imageView, String imageUrl) {
        loadImageIntoViewWithOptions(imageView, imageUrl, getDefaultOptions());
    }

    public static void loadImageIntoViewWithSize(ImageView image, String url, int width, int height) {
        ImageLoader.displayImageWithSize(image, url, width, height, getDefaultOptions());
    }

    /**
     * The caller's options are used as given, with no defaults merged in.
     */
    public static void loadImageIntoViewWithSizeAndOptions(ImageView image, String url, int width, int height, ImageLoadOptions defaultOptions1) {
        ImageLoader.displayImageWithSize(image, url, width, height, defaultOptions1);
    }

    public static void loadImageIntoViewWithListener(ImageView imageView, String imageUrl, ImageLoader.ImageLoadListener listener) {
        // As in loadImageWithListener, a null listener means null options. The adapter forwards
        // only failure and completion, so start and cancel never reach the listener.
        ImageLoader.displayImage(imageView, imageUrl, listener == null ? null : new ImageLoadOptions().setCallback(new LoadImageCallback() {
            @Override
            public void onLoadingStarted(String imageUri) {
                // nothing
            }

            @Override
            public void onLoadingFailed(String imageUri, Throwable failReason) {
                // Keeps the listener's Exception type: null or an Exception passes through as is,
                // and anything else, such as an Error, is wrapped in a new Exception.
                listener.onImageLoadError(imageUri, failReason == null || failReason instanceof Exception
                        ? (Exception) failReason : new Exception(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                // The callback gives a Bitmap, which is wrapped in a BitmapDrawable using the
                // application context's resources to fit the listener's Drawable parameter.
                listener.onImageLoadFinish(imageUri, new BitmapDrawable(FrameworkManager.getContext().getResources(), loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri) {
                // nothing
            }
        }));
    }

    public static void loadImageIntoViewWithOptions(ImageView imageView, String imageUrl, ImageRequestOptions options) {
        ImageLoader.displayImage(imageView, imageUrl, options);
    }

    public static void loadImageOrHide(final ImageView imageView, String imageUrl) {
        // An empty or null URL hides the view at once without starting a load. Otherwise the view
        // becomes visible on success and GONE on failure.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            loadImageIntoViewWithListener(imageView, imageUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onImageLoadError(String url, Exception e) {
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoadFinish(String url, Drawable drawable) {
                    imageView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public interface ProgressCallback {
        void onProgress(int current);
        void onGetFail();
    }

    /**
     * Public, static and shared. It holds at most 100 entries, since LruCache's default sizeOf
     * counts each entry as 1, and evicts the least recently used beyond that.
     */
    public static LruCache<String, Integer> sizeCache = new LruCache<>(100);
}
