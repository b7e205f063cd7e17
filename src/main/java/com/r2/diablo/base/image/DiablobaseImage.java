package com.r2.diablo.base.image;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.imageloader.AbsImageLoader;
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.DrawableLoadOptions;
import com.r2.diablo.base.DiablobaseApp;

import java.util.Objects;

import app.imageloader.ImageLoaderHolder;

/**
 * The image component: loads images through the app's image loader.
 */
public class DiablobaseImage {

    private DiablobaseImageSettings settings;

    @NonNull
    public static DiablobaseImage getInstance() {
        DiablobaseImage image = DiablobaseApp.getInstance().get(DiablobaseImage.class);
        Objects.requireNonNull(image, "DiablobaseImage component is not present.");
        return image;
    }

    public void initialize(@NonNull DiablobaseImageSettings settings) {
        this.settings = settings;
    }

    private AbsImageLoader loader() {
        return ImageLoaderHolder.getImageLoader();
    }

    public void loadImage(String url, ImageView imageView) {
        loader().loadImage(url, imageView, null);
    }

    public void loadImage(String url, ImageView imageView, ImageRequestOptions options) {
        loader().loadImage(url, imageView, options);
    }

    /**
     * Loads without a view; the options' callback gets the result.
     */
    public void loadImage(String url, ImageRequestOptions options) {
        loader().loadImage(url, options);
    }

    /**
     * Loads without a view; the options' drawable listener gets the result.
     */
    public void loadDrawableImage(String url, DrawableLoadOptions options) {
        if (options != null && options.drawableListener != null) {
            options.listener = options.drawableListener;
        }
        loader().loadDrawableImage(url, options);
    }

    /**
     * Shows the image with rounded corners: radius in px on the sides of the corner type, the
     * placeholder until it arrives.
     */
    public void loadRoundImage(String url, ImageView imageView, int placeholderResId, int radius,
                               float borderWidth, AbsImageLoader.CornerType cornerType) {
        ImageRequestOptions options = new ImageRequestOptions();
        options.setPlaceholderResId(placeholderResId);
        options.setBorderWidth(borderWidth);
        switch (cornerType == null ? AbsImageLoader.CornerType.ALL : cornerType) {
            case TOP:
                options.setCornerRadii(radius, radius, 0, 0);
                break;
            case LEFT:
                options.setCornerRadii(radius, 0, radius, 0);
                break;
            case RIGHT:
                options.setCornerRadii(0, radius, 0, radius);
                break;
            case BOTTOM:
                options.setCornerRadii(0, 0, radius, radius);
                break;
            default:
                options.setCornerRadius(radius);
                break;
        }
        loader().loadImage(url, imageView, options);
    }

    /**
     * Shows the image cropped to a circle, with the placeholder until it arrives.
     */
    public void loadCircleImage(String url, ImageView imageView, int placeholderResId) {
        DrawableLoadOptions options = new DrawableLoadOptions();
        options.setCircle(true);
        options.setPlaceholderResId(placeholderResId);
        options.setErrorResId(placeholderResId);
        loader().loadImage(url, imageView, options);
    }
}
