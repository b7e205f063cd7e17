/*
 * Static entry points that set up the image library once, on first use, and then send load
 * requests to DiablobaseImage. A load either targets an ImageView, optionally registering a
 * desired size with ImageLoadFacade first, or has no view: a drawable load when a drawable
 * listener is present, otherwise a plain load. Palette helpers load an image into a view, take its
 * dominant hue, apply fixed saturation and value, and report one color to the caller, falling back
 * to a given color when loading or analysis fails.
 */
package cn.brivovia.library.imageload;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import app.prefs2.SdkEnvironment;

import cn.brivovia.library.imageload.ext.ImageLoadFacade;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.arch.component.imageloader.DrawableLoadOptions;
import com.r2.diablo.base.image.DiablobaseImage;
import com.r2.diablo.base.image.DiablobaseImageSettings;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import imageurl.ImageUrlUtils;
import imageinit.ImageLoaderInitializer;
import log.Logger2;

/**
 * 加载图片工具类
 */
public class ImageLoader {
    /**
     * Volatile so that the first, unlocked check in ensureInitialized sees a true written by
     * another thread only after that thread's setup has finished.
     */
    private static volatile boolean initialized = false;

    public static boolean isAnimated(Drawable drawable) {
        return drawable instanceof Animatable || drawable instanceof AnimatedImageDrawable;
    }

    public static void loadImage2(String url, ImageRequestOptions supplement) {
        ensureInitialized();
        // The supplement is read before anything else, so it must not be null. Only DrawableLoadOptions
        // can carry a drawable listener.
        if (supplement instanceof DrawableLoadOptions && ((DrawableLoadOptions) supplement).drawableListener != null) {
            // Requests with a drawable listener are sent as drawable loads; all others become a
            // plain load with no target view.
            loadDrawable(url, (DrawableLoadOptions) supplement);
        } else {
            DiablobaseImage.getInstance().loadImage(url, supplement);
        }
    }

    public static void loadDrawable(String url, DrawableLoadOptions supplement) {
        ensureInitialized();
        DiablobaseImage.getInstance().loadDrawableImage(url, supplement);
    }

    /**
     * 获取图片
     *
     * @param imageView       图片View
     * @param url             图片地址
     * @param width           图片期望宽度
     * @param height          图片期望高度
     * @param configSupplier  图片操作
     */
    public static void loadImageWithSize(final ImageView imageView, String url, int width, int height,
                                         @Nullable ImageRequestOptions configSupplier) {
        // Stores the desired size under the url before the load starts, so the facade holds it by
        // the time the request is made.
        ImageLoadFacade.getInstance().putImageParams(url, new ImageLoadFacade.ImageParams(width, height));
        loadImageInto(imageView, url, configSupplier);
    }

    public static void loadImageInto(ImageView image, String url, ImageRequestOptions configSupplier) {
        // Does not initialize the library itself; displayImage, displayImageWithSize and
        // loadTintedPalette call ensureInitialized before reaching it.
        DiablobaseImage.getInstance().loadImage(url, image, configSupplier);
    }

    /**
     * @param tintColor                加载失败时回调的默认颜色
     * @param tintColorSaturationRatio 主色的饱和度 0-1.0
     * @param tintColorLightnessRatio  主色的亮度 0-1.0
     */
    public static void loadTintedPalette(ImageView imageView, String url, final int tintColor, final float tintColorSaturationRatio, final float tintColorLightnessRatio, final ColorCallback callback) {
        ensureInitialized();
        // Every outcome except the start calls the callback exactly once: with the computed color
        // on success, otherwise with tintColor.
        loadImageInto(imageView, url, new DrawableLoadOptions().setCallback(new LoadImageCallback() {

            @Override
            public void onLoadingStarted(String unuse) {
            }

            @Override
            public void onLoadingFailed(String originUrl, Throwable e) {
                if (callback != null) {
                    callback.onFinish(tintColor);
                }
            }

            @Override
            public void onLoadingCancelled(String url) {
                if (callback != null) {
                    callback.onFinish(tintColor);
                }
            }

            @Override
            public void onLoadingComplete(String originUrl, Bitmap bitmap) {
                // Recycled or empty bitmaps cannot be analyzed, so the fallback color is reported
                // instead.
                if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    if (callback != null) {
                        callback.onFinish(tintColor);
                    }
                    return;
                }

                // Palette generation runs asynchronously; the result comes back through
                // onGenerated.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@Nullable Palette palette) {
                        if (callback != null) {
                            if (palette == null) {
                                callback.onFinish(tintColor);
                                return;
                            }
                            // Opaque black is used when the palette has no dominant swatch.
                            int color = palette.getDominantColor(0xff000000);

                            float[] hsv = new float[3];
                            // Only the hue of the dominant color is kept; saturation and value are
                            // replaced with the given ratios. For example, a dominant hue of 210
                            // through loadPaletteColor gives HSV (210, 0.18, 0.32).
                            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                            hsv[1] = tintColorSaturationRatio;
                            hsv[2] = tintColorLightnessRatio;

                            color = Color.HSVToColor(hsv);

                            callback.onFinish(color);
                        }
                    }
                });
            }
        }));
    }

    /**
     * 加载图片后，获取主题色
     */
    public static void loadPaletteColor(ImageView imageView, String url, final int defaultColor, final ColorCallback callback) {
        // Fixed ratios give muted, dark versions of the image's main hue.
        loadTintedPalette(imageView, url, defaultColor, 0.18f, 0.32f, callback);

    }

    public static void ensureInitialized() {
        // Double-checked locking: the outer check avoids the lock once setup is done, and the
        // inner check stops a second thread from initializing again. The flag is set last, so if
        // setup throws it stays false and the next call tries again.
        if (!initialized) {
            synchronized (ImageLoader.class) {
                if (!initialized) {
                    long start = System.currentTimeMillis();

                    ImageLoaderInitializer.init(SdkEnvironment.getInstance().getApplication());
                    ImageLoaderInitializer.start();

                    DiablobaseImageSettings config = new DiablobaseImageSettings.Builder()
                            .setOpenABT(false)
                            .build();
                    DiablobaseImage.getInstance().initialize(config);

                    Logger2.debug("ImageLoader init time=" + (System.currentTimeMillis() - start));
                    initialized = true;
                }
            }
        }
    }

    /** Loads without a view; with null options the image is only fetched into the cache. */
    public static void loadImage(String url, @Nullable ImageRequestOptions options) {
        // With no options there is nothing to report back, so the image is only fetched into the
        // cache.
        if (options == null) {
            fetchImage(url, null);
        } else {
            loadImage2(url, options);
        }
    }

    /** Fetches the image into the cache; the options' callback, if any, gets the result. */
    public static void fetchImage(String url, @Nullable ImageRequestOptions options) {
        ensureInitialized();
        // Passes the options straight through, null included, with no target view.
        DiablobaseImage.getInstance().loadImage(url, options);
    }

    public static void displayImage(ImageView imageView, String url, @Nullable ImageRequestOptions options) {
        ensureInitialized();
        loadImageInto(imageView, url, options);
    }

    public static void displayImageWithSize(ImageView imageView, String url, int width, int height,
                                            @Nullable ImageRequestOptions options) {
        ensureInitialized();
        loadImageWithSize(imageView, url, width, height, options);
    }

    /**
     * Same test as isAnimated, kept under a second name.
     */
    public static boolean isAnimatedDrawable(Drawable drawable) {
        return isAnimated(drawable);
    }

    /**
     * Same as getResourceUrl.
     */
    public static String getResourceUri(@DrawableRes int resId) {
        return getResourceUrl(resId);
    }

    public static String getResourceUrl(@DrawableRes int resId) {
        return ImageUrlUtils.getResourceUrl(resId);
    }

    public static String getImageUrl(String appendedUrl) {
        return ImageUrlUtils.getImageUrl(appendedUrl);
    }

    public static String getThumbnailUrl(String imageUrl) {
        return ImageUrlUtils.getThumbnailUrl(imageUrl);
    }

    public interface ImageLoadListener {

        /**
         * 图片加载失败
         */
        void onImageLoadError(String url, Exception error);

        void onImageLoadFinish(String url, Drawable drawable);
    }



    /**
     * 图片处理回调
     */
    public interface ColorCallback {
        void onFinish(int tintColor);
    }
}
