package com.r2.diablo.arch.component.imageloader;

/**
 * The app's image options: ImageRequestOptions with the setter names the app uses, each
 * returning ImageLoadOptions for chaining.
 */
public class ImageLoadOptions extends ImageRequestOptions {

    /** Image quality asked of the image server, 0 for its default. */
    public int quality;
    /** Whether the url gets the server's optimising flags. */
    public boolean urlFlag = true;

    /**
     * A copy: the same fields, the same callback and listener objects.
     */
    @Override
    public ImageLoadOptions clone() {
        ImageLoadOptions options = copyInto(new ImageLoadOptions());
        options.quality = quality;
        options.urlFlag = urlFlag;
        return options;
    }

    protected <T extends ImageLoadOptions> T copyInto(T options) {
        ImageRequestOptions base = super.clone();
        options.url = base.url;
        options.placeholderResId = base.placeholderResId;
        options.errorResId = base.errorResId;
        options.callback = base.callback;
        options.memoryCacheEnabled = base.memoryCacheEnabled;
        options.firstFrameOnly = base.firstFrameOnly;
        options.blurRadius = base.blurRadius;
        options.placeholder = base.placeholder;
        options.cornerRadiusTop = base.cornerRadiusTop;
        options.cornerRadiusRight = base.cornerRadiusRight;
        options.cornerRadiusBottom = base.cornerRadiusBottom;
        options.cornerRadiusLeft = base.cornerRadiusLeft;
        options.cropCircle = base.cropCircle;
        options.borderWidth = base.borderWidth;
        options.borderColor = base.borderColor;
        options.priority = base.priority;
        options.listener = listener;
        options.fadeIn = fadeIn;
        options.progressive = progressive;
        options.noAnimation = noAnimation;
        options.width = width;
        options.height = height;
        return options;
    }

    public ImageLoadOptions setCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public ImageLoadOptions setPlaceholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    /** A color resource shown while loading. */
    public ImageLoadOptions setPlaceholderColorRes(int colorRes) {
        placeholderResId = colorRes;
        return this;
    }

    public ImageLoadOptions setErrorPlaceholder(int resId) {
        errorResId = resId;
        return this;
    }

    public ImageLoadOptions setFadeInEnabled(boolean enabled) {
        fadeIn = enabled;
        return this;
    }

    public ImageLoadOptions withFadeIn(boolean enabled) {
        return setFadeInEnabled(enabled);
    }

    public ImageLoadOptions setImageLoadListener(OnImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageLoadOptions setLoadImageCallback(LoadImageCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Rounds all four corners, in px. */
    public ImageLoadOptions setRadius(int radius) {
        return setCornerRadius(radius);
    }

    public ImageLoadOptions setRoundRadius(int radius) {
        return setCornerRadius(radius);
    }

    public ImageLoadOptions setRoundCorner(int radius) {
        return setCornerRadius(radius);
    }

    public ImageLoadOptions setCircle(boolean circle) {
        cropCircle = circle;
        return this;
    }

    public ImageLoadOptions blur(int radius) {
        blurRadius = radius;
        return this;
    }

    public ImageLoadOptions withPlaceholderResId(int resId) {
        return setPlaceholderResId(resId);
    }

    public ImageLoadOptions withFlag(boolean flag) {
        urlFlag = flag;
        return this;
    }

    public ImageLoadOptions setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** false shows only the first frame of an animated image. */
    public ImageLoadOptions setAnimate(boolean animate) {
        noAnimation = !animate;
        return this;
    }

    /** The size the image is decoded to. */
    @Override
    public ImageLoadOptions setSize(int width, int height) {
        super.setSize(width, height);
        return this;
    }

    @Override
    public ImageLoadOptions setPlaceholderResId(int placeholderResId) {
        super.setPlaceholderResId(placeholderResId);
        return this;
    }

    @Override
    public ImageLoadOptions setCornerRadius(int cornerRadius) {
        super.setCornerRadius(cornerRadius);
        return this;
    }

    @Override
    public ImageLoadOptions setFadeIn(boolean fadeIn) {
        super.setFadeIn(fadeIn);
        return this;
    }

    @Override
    public ImageLoadOptions setErrorResId(int errorResId) {
        super.setErrorResId(errorResId);
        return this;
    }

    @Override
    public ImageLoadOptions setCropCircle(boolean cropCircle) {
        super.setCropCircle(cropCircle);
        return this;
    }

    @Override
    public ImageLoadOptions setCallback(LoadImageCallback callback) {
        super.setCallback(callback);
        return this;
    }

    @Override
    public ImageLoadOptions setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        return this;
    }

    @Override
    public ImageLoadOptions setBlurRadius(int blurRadius) {
        super.setBlurRadius(blurRadius);
        return this;
    }
}
