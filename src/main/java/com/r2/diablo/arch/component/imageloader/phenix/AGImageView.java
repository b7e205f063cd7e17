/*
 * Image view built on TUrlImageView that adds shape handling, a pluggable delegate and URL
 * rewriting. One GravityImageShapeFeature, kept in configShapeFeature, is configured by the circle
 * and rounded-corner setters and attached to the view. Before each URL load,
 * prepareImageViewForUrl detaches it for animated URLs and reattaches it for static ones. Layout,
 * measure, URL and drawable changes are forwarded to the ImageViewDelegate around the superclass
 * calls. At construction the view installs a PhenixUrlInspector around the loader's AGUrlInspector
 * when one is set.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import app.imageloader.ImageLoaderHolder;

import com.r2.diablo.arch.component.imageloader.AGUrlInspector;
import com.r2.diablo.arch.component.imageloader.ImageViewDelegate;
import com.r2.diablo.arch.component.imageloader.InterceptCallback;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import feature.ViewFeature;

import imageoptions.ImageOptionsBuilder;

/**
 *  加载图片的控件
 */

public class AGImageView extends TUrlImageView {

    /**
     * Set only by setRoundedCorners; when non-null, only the one-argument setImageUrl applies it.
     */
    private ImageOptionsBuilder options;
    /**
     * Kept even while detached, so prepareImageViewForUrl can reattach the same configured feature
     * after an animated URL.
     */
    private GravityImageShapeFeature configShapeFeature = null;
    @DrawableRes
    private int defaultImageResourceId;
    /**
     * Never null after construction: setImageViewDelegate replaces null with EMPTY, so callers use
     * it without checks.
     */
    private ImageViewDelegate delegate = ImageViewDelegate.EMPTY;
    

    public AGImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    public AGImageView(Context context) {
        super(context);
        initView(context);
    }

    public AGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Picks up a shape feature that is already attached, so the later setters change that one
        // rather than adding a second.
        configShapeFeature = (GravityImageShapeFeature) findFeature(GravityImageShapeFeature.class);
        setFadeIn(true);

        // An inspector is installed only when the image loader provides one.
        AGUrlInspector inspector = ImageLoaderHolder.getImageLoader().getUrlInspector();
        if (inspector != null) {
            setFinalUrlInspector(new PhenixUrlInspector(inspector));
        }
    }

    private boolean isAnimated(String iUrl) {
        // An intercept callback, when present, decides alone; otherwise the lower-cased URL is
        // checked by extension.
        InterceptCallback callback = ImageLoaderHolder.getImageLoader().getInterceptCallback();
        if (callback != null) {
            return callback.isAnimated(iUrl);
        }
        if (TextUtils.isEmpty(iUrl)) {
            return false;
        }
        String url = iUrl.toLowerCase();
        // Example: "a.GIF?x-oss-process=image/format,jpg" lower-cases to this ending and counts as
        // static, while "a.gif?w=10" contains ".gif?" and counts as animated.
        if (url.endsWith(".gif?x-oss-process=image/format,jpg")) {
            return false;
        }
        if (url.endsWith(".gif") || url.contains(".gif?")) {
            return true;
        }

        return false;
    }

    public ImageViewDelegate getImageViewDelegate() {
        return delegate;
    }

    public boolean hasFeature(Class<? extends ViewFeature<? super ImageView>> featureClassKey) {
        return findFeature(featureClassKey) != null;
    }

    public void setImageViewDelegate(ImageViewDelegate delegate) {
        this.delegate = delegate != null ? delegate : ImageViewDelegate.EMPTY;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The delegate runs after the superclass layout, so it sees the final bounds.
        delegate.onLayout(this, changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        delegate.onMeasure(this, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置图片以圆形显示，可带描边
     * @param padding 描边宽度，大于0时启用描边
     * @param color 边界线的颜色
     * @param mGravity 根据不同的gravity来调节图片显示在控件中的位置，各个边都按正常的方向来对齐
     */
    public void setCircleOverView(float padding, int color, int mGravity) {
        if (configShapeFeature == null) {
            configShapeFeature = new GravityImageShapeFeature();
        }

        configShapeFeature.setShape(0);
        // The stroke is drawn only when padding > 0, but the width is stored either way.
        configShapeFeature.setStrokeEnable(padding > 0);
        configShapeFeature.setStrokeWidth(padding);
        configShapeFeature.setStrokeColor(color);
        configShapeFeature.setHost(this);
        configShapeFeature.setGravity(mGravity);

        // A different GravityImageShapeFeature instance already attached is swapped for the
        // configured one; if the same instance is attached, the setters above have already changed
        // it in place.
        ViewFeature<? super ImageView> curr = findFeature(GravityImageShapeFeature.class);
        if (curr == null)
            // for not exists yet
            addFeature(configShapeFeature);
        else if (curr != configShapeFeature) {
            // Need change the shape
            this.removeFeature(GravityImageShapeFeature.class);
            addFeature(configShapeFeature);
        }
    }

    /**
     * <p>
     * Default image resource
     * </p>
     *
     * @param defaultImageResId default image resource id
     */
    public void setDefaultImageResource(@DrawableRes int defaultImageResId) {
        // One resource serves as both the placeholder and the error image.
        defaultImageResourceId = defaultImageResId;
        setPlaceHoldImageResId(defaultImageResId);
        setErrorImageResId(defaultImageResId);
    }

    public int getDefaultImageResource() {
        return defaultImageResourceId;
    }

    /**
     * <p>
     * Rounded corners through a bitmap processor
     * </p>
     *
     * @param rounded corner radius value
     */
    @Deprecated
    public void setRoundedCorners(int rounded) {
        if (options == null) {
            options = new ImageOptionsBuilder();
        }
        // Each call replaces the processors on the shared builder; the two-argument setImageUrl
        // ignores this builder.
        options.bitmapProcessors(new RoundedCornersBitmapProcessor(rounded, 0));
    }


    /**
     * 设置图片的显示控件，可以根据不同的背景来设置4个角的圆角，可以设置扁形的椭圆
     * @param topLeft 左上角
     * @param topRight 右上角
     * @param bottomRight 右下角
     * @param bottomLeft 左下角
     * @param padding 描边宽度，大于0时启用描边
     * @param color 边界线的颜色
     * @param mGravity 根据不同的gravity来调节图片显示在控件中的位置，各个边都按正常的方向来对齐
     */
    public void setRoundedCornersOverView(
        float topLeft, float topRight, float bottomRight, float bottomLeft, float padding, int color, int mGravity) {
        if (configShapeFeature == null) {
            configShapeFeature = new GravityImageShapeFeature();
        }

        configShapeFeature.setShape(1);
        configShapeFeature.setStrokeEnable(padding > 0);
        configShapeFeature.setStrokeWidth(padding);
        configShapeFeature.setStrokeColor(color);

        // Radii are given clockwise from the top-left corner.
        configShapeFeature.setCornerRadius(topLeft, topRight,
            bottomRight, bottomLeft);

        configShapeFeature.setHost(this);
        configShapeFeature.setGravity(mGravity);

        ViewFeature<? super ImageView> curr = findFeature(GravityImageShapeFeature.class);
        if (curr == null)
            addFeature(configShapeFeature);
            // for not exists yet
        else if (curr != configShapeFeature) {
            // Need change the shape
            this.removeFeature(GravityImageShapeFeature.class);
            addFeature(configShapeFeature);
        }
    }

    /**
     * Same as the four-corner overload, with one radius for every corner.
     */
    public void setRoundedCornersOverView(float radius, float padding, int color, int mGravity) {
        if (configShapeFeature == null) {
            configShapeFeature = new GravityImageShapeFeature();
        }

        configShapeFeature.setShape(1);
        configShapeFeature.setStrokeEnable(padding > 0);
        configShapeFeature.setStrokeWidth(padding);
        configShapeFeature.setStrokeColor(color);

        configShapeFeature.setCornerRadius(radius, radius, radius, radius);

        configShapeFeature.setHost(this);
        configShapeFeature.setGravity(mGravity);

        ViewFeature<? super ImageView> curr = findFeature(GravityImageShapeFeature.class);
        if (curr == null)
            addFeature(configShapeFeature);
            // for not exists yet
        else if (curr != configShapeFeature) {
            // Need change the shape
            this.removeFeature(GravityImageShapeFeature.class);
            addFeature(configShapeFeature);
        }
    }

    private void prepareImageViewForUrl(String iUrl) {
        // Adjust ImageView state according to url type.

        boolean animated = isAnimated(iUrl);
        // Animated URLs lose the shape feature; static URLs get the saved feature back, if one was
        // ever configured.
        if (animated) {
            // For animated url, remove the image shape feature
            if (hasFeature(GravityImageShapeFeature.class))
                removeFeature(GravityImageShapeFeature.class);
        } else {
            // Otherwise, set the shape feature status back.
            if (!hasFeature(GravityImageShapeFeature.class)) {
                if (configShapeFeature != null)
                    addFeature(configShapeFeature);
            }
        }

        // Auto sizing is skipped only for animated URLs.
        setSkipAutoSize(animated);
    }

    @Override
    public void setImageUrl(String url) {
        // Order: delegate before, shape adjusted for the URL type, superclass load, delegate
        // after.
        delegate.beforeSetImageUrl(this, url);
        prepareImageViewForUrl(url);
        if (options != null) {
            super.setImageUrl(url, options);
        } else {
            super.setImageUrl(url);
        }
        delegate.afterSetImageUrl(this, url);
    }

    @Override
    public void setImageUrl(String url, ImageOptionsBuilder optionsBuilder) {
        delegate.beforeSetImageUrl(this, url);
        prepareImageViewForUrl(url);
        super.setImageUrl(url, optionsBuilder);
        delegate.afterSetImageUrl(this, url);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The local copy makes both delegate calls go to the same object. The null checks matter
        // because this can run during the superclass constructor, before the field initializer
        // sets EMPTY.
        ImageViewDelegate d = delegate;
        if (d != null)
            d.beforeSetImageDrawable(this, drawable);

        super.setImageDrawable(drawable);

        if (d != null)
            d.afterSetImageDrawable(this, drawable);
    }

    /**
     * Adapts an AGUrlInspector to TUrlImageView's inspector; with a null inspector the URL is
     * returned unchanged.
     */
    public static class PhenixUrlInspector implements TUrlImageView.FinalUrlInspector {
        private AGUrlInspector inspector;

        public PhenixUrlInspector(AGUrlInspector inspector) {
            this.inspector = inspector;
        }

        @Override
        public String inspectFinalUrl(String url, int width, int height) {
            return inspector != null ? inspector.inspectFinalUrl(url, width, height) : url;
        }
    }
}
