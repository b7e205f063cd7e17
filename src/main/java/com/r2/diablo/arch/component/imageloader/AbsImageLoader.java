/*
 * Declares the image loader contract. One of the init forms prepares the loader from the
 * Application's onCreate, taking either the Application alone, the Application with an ImageSize
 * and AGHttpLoader, or a full ImageLoaderConfig. After that, loadImage either binds a URL into an
 * ImageView or loads it with only ImageRequestOptions, and loadDrawableImage is a third loading
 * form. A pluggable AGUrlInspector can be set and read back.
 */
package com.r2.diablo.arch.component.imageloader;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.imageloader.phenix.AGHttpLoader;

import app.imageloader.ImageLoaderConfig;
import app.imageloader.ImageSize;

/**
 * 支持defaultImage\load\corner\blur\Border\progressive\noAnimation\gif\callback\size
 */
public interface AbsImageLoader {
    /**
     * init App onCreate
     */
    public void init(@NonNull Application application);

    /**
     * init App onCreate
     */
    void init(@NonNull Application application, ImageSize imageSize, AGHttpLoader agHttpLoader);


    /**
     * init App onCreate
     */
    void init(@NonNull ImageLoaderConfig config);

    /**
     * loadImage With ImageRequestOptions
     */
    public void loadImage(String url, ImageRequestOptions options);

    /**
     * loadImage With ImageRequestOptions
     */
    public void loadImage(String url, ImageView imageView, ImageRequestOptions options);

    /**
     * loadDrawableImage With ImageRequestOptions
     */
    void loadDrawableImage(String url, ImageRequestOptions options);

    /**
     * setUrlInspector
     */
    void setUrlInspector(AGUrlInspector urlInspector);

    /**
     * getUrlInspector
     */
    AGUrlInspector getUrlInspector();

    /**
     * getInterceptCallback
     */
    InterceptCallback getInterceptCallback();


    /**
     * Types of corner
     */
    enum CornerType {
        /**
         * Names which edges of an image get rounded corners; ALL covers every corner.
         */
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }


    /**
     * getFirstFrameIfGif
     */
    Drawable getFirstFrameIfGif(Drawable result);
}
